/*
 * Base for the app's fragments: it logs each lifecycle callback under the name from
 * getFragmentName and reports page start and end to MobclickAgent in onResume and onPause. On
 * every resume it compares its login snapshot with AppContext and calls refresh() if the state
 * flipped. It then drains updates queued in AppContext.getActivityUpdate() under this class's
 * simple name into updateData. Subclasses override refresh and updateData, which do nothing here,
 * and can use the helpers for toasts, network checks and opening screens from banner links and
 * adverts.
 */
package com.brilezo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brilezo.AppContext;
import com.brilezo.activity.ActivitysDetailActivity;
import com.brilezo.actvity.WebActivity;
import com.brilezo.activity.KnowledgeDetailActivity;
import com.brilezo.activity.QuestionDetailActivity;
import com.brilezo.activity.ServingDetailActivity;
import com.brilezo.activity.VicinityDetailActivity;
import com.brilezo.model.Banner;
import com.brilezo.model.Home;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Login state as last seen by this fragment: taken at construction and flipped in onResume
     * when AppContext reports a change.
     */
    boolean login;

    public BaseFragment() {
        super();
        login = AppContext.isLogin();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.i(getFragmentName() + " onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(getFragmentName() + " onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(getFragmentName() + " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i(getFragmentName() + " onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(getFragmentName() + " onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(getFragmentName() + " onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());
        // Flipping the field keeps it equal to AppContext.isLogin(), so refresh runs once per
        // change. A fragment created while logged out, followed by a login, gets exactly one
        // refresh on its next resume.
        if (login != AppContext.isLogin()) {
            login = !login;
            refresh();
        }

        // Updates are keyed by simple class name, so all instances of one fragment class share an
        // entry and the first to resume consumes it. Removing the key after the loop delivers each
        // queued object only once.
        String key = this.getClass().getSimpleName();
        List<Object> objectList = (List) AppContext.getActivityUpdate().get(key);
        if (objectList != null) {
            for (Object obj : objectList) {
                updateData(obj);
            }
            AppContext.getActivityUpdate().remove(key);
        }

        LogUtil.i(getFragmentName() + " onResume()");
    }

    /**
     * Hook for one queued update object; the default ignores it.
     */
    protected void updateData(Object obj) {
    }

    /**
     * Hook called after onResume detects a login change; does nothing by default.
     */
    protected void refresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
        LogUtil.i(getFragmentName() + " onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(getFragmentName() + " onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i(getFragmentName() + " onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(getFragmentName() + " onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i(getFragmentName() + " onDetach()");
    }

    //打印Toast
    public void toast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    //检测网络
    public boolean isNetworkConnected() {
        // Needs an attached fragment because it goes through getActivity(). A network that is
        // still connecting already counts as connected.
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Maps a banner link type, compared ignoring case, to a screen. question, activity,
     * beautyParlor, beautyParlorService and beautyCanon pass the link's id, url opens the link in
     * WebActivity, and info shows the link's text under a fixed title. Unknown types open nothing.
     */
    public void ShowActivity(String link_type, Banner.linkData link_data) {
        if ("question".equalsIgnoreCase(link_type)) {
            // Only the question screen receives the id as an int. Integer.parseInt throws
            // NumberFormatException when the id is not numeric, while the other branches pass the
            // id string unchanged.
            startActivity(new Intent(getActivity(), QuestionDetailActivity.class).putExtra("id", Integer.parseInt(link_data.getId())));
        } else if ("activity".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), ActivitysDetailActivity.class).putExtra("id", link_data.getId()));
        } else if ("url".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", link_data.getLink()));
        } else if ("beautyParlor".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), VicinityDetailActivity.class).putExtra("id", link_data.getId()));
        } else if ("beautyParlorService".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), ServingDetailActivity.class).putExtra("id", link_data.getId()));
        } else if ("beautyCanon".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), KnowledgeDetailActivity.class).putExtra("id", link_data.getId()));
        } else if ("beautyParlorService".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), ServingDetailActivity.class).putExtra("id", link_data.getId()));
        } else if ("info".equalsIgnoreCase(link_type)) {
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("description", link_data.getInfo()).putExtra("title", "内容详情"));
        }
    }

    /**
     * Type 1 shows the advert's intro text and type 2 its external link, both in WebActivity under
     * the advert title. Any other type, an empty type or an empty content field opens nothing.
     */
    public void showAdverts(Home.Adverts advert) {
        if (!StringUtils.isEmpty(advert.getType())) {
            if ("1".equalsIgnoreCase(advert.getType())) {
                if (!StringUtils.isEmpty(advert.getAdvertisement_intro())) {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("description", advert.getAdvertisement_intro()).putExtra("title", advert.getAdvertisement_title()));
                }
            } else if ("2".equalsIgnoreCase(advert.getType())) {
                if (!StringUtils.isEmpty(advert.getOut_link())) {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", advert.getOut_link()).putExtra("title", advert.getAdvertisement_title()));
                }
            }
        }
    }

    /**
     * Fragment的名字
     */
    public abstract String getFragmentName();
}
