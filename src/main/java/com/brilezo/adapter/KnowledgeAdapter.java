/*
 * Lists knowledge intros with a cover, a read count capped at "999+", a summary, a time and a like
 * ("assist") count. Rows not yet assisted get the adapter itself as the click listener on the
 * assist view, with the intro stored in that view's tag. A click posts "beautycanon.assist" with
 * the intro's id, but only when AppContext.mustLogin() returns false. On success status 1 the
 * intro is marked assisted and its count is raised by one, and notifyDataSetChanged re-binds the
 * row with the has_assist icon and no listener.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.KnowledgeIntro;
import com.brilezo.model.StatusMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeAdapter extends BaseAdapter implements View.OnClickListener {
    private List<KnowledgeIntro> introList;
    private LayoutInflater inflater;

    public KnowledgeAdapter(Context context, List<KnowledgeIntro> introList) {
        this.introList = introList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return introList == null ? 0 : introList.size();
    }

    @Override
    public KnowledgeIntro getItem(int position) {
        return introList == null ? null : introList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 for a null list, so getView is only reached with a non-null list.
        KnowledgeIntro intro = introList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_knowledge, parent, false);
            viewHolder.cover = (SimpleDraweeView) convertView.findViewById(R.id.adapter_knowledge_cover);
            viewHolder.pv = (TextView) convertView.findViewById(R.id.adapter_knowledge_pv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.adapter_knowledge_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.adapter_knowledge_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.adapter_knowledge_time);
            viewHolder.assist = (TextView) convertView.findViewById(R.id.adapter_knowledge_assist);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.cover.setImageURI(Uri.parse(intro.getImg_url()));
        viewHolder.title.setText(intro.getTitle());
        // A fit of 1000 shows "999+", while 999 or less shows the exact number.
        if (intro.getFit() > 999) {
            viewHolder.pv.setText("999+位 美人已阅");
        } else {
            viewHolder.pv.setText(intro.getFit() + "位 美人已阅");
        }
        viewHolder.content.setText(intro.getSummary());
        viewHolder.time.setText(intro.getSettime());
        // Concatenating with "" turns the int into text so setText does not treat it as a resource
        // id.
        viewHolder.assist.setText("" + intro.getAssist());
        if (intro.is_assist()) {
            viewHolder.assist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.has_assist, 0, 0, 0);
            // a recycled view may still carry another item's listener
            viewHolder.assist.setOnClickListener(null);
        } else {
            viewHolder.assist.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assist, 0, 0, 0);
            // The tag carries the row's intro to onClick, since one listener serves every row.
            viewHolder.assist.setTag(intro);
            viewHolder.assist.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only assist views are registered with this listener, so the assist id is the one case
        // handled.
        switch (v.getId()) {
            case R.id.adapter_knowledge_assist:
                assistKnowledge((KnowledgeIntro) v.getTag());
                break;
        }
    }

    private void assistKnowledge(final KnowledgeIntro intro) {
        if (!AppContext.mustLogin()) {
            Map<String, Object> params = new HashMap<>();
            params.put("bc_id", intro.getId());
            OkHttpUtil.getInstance().post().params(params).method("beautycanon.assist").build().enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                @Override
                public void onSuccess(StatusMsg statusMsg) {
                    // Any other status leaves the intro and the displayed count unchanged.
                    if (statusMsg.getSuccess() == 1) {
                        intro.setIs_assist(true);
                        intro.setAssist(intro.getAssist() + 1);
                        KnowledgeAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private class ViewHolder {
        private SimpleDraweeView cover;
        private TextView pv;
        private TextView title;
        private TextView content;
        private TextView time;
        private TextView assist;
    }
}
