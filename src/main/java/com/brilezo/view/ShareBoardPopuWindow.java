/*
 * Bottom share panel built on ShadowButtomPopWindow without padding. setShareBoardContent must be
 * called before showing: it creates a ShareUitl for the given Share, inflates the panel, hands it
 * to the parent's setContentView, and wires four share buttons.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.business.Share;
import com.brilezo.util.ShareUitl;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareBoardPopuWindow extends ShadowButtomPopWindow {
    private Activity mActivity;
    private View mView;
    private TextView weixinShare, weixinCycleShare, qqShare, qzoneShare;
    private ShareUitl shareUitl;


    public ShareBoardPopuWindow(Activity context) {
        super(context,false);
        mActivity=context;

    }

    /**
     * Each call replaces both the ShareUitl and the panel view, so the buttons always act on the
     * most recent Share.
     */
    public void setShareBoardContent(Share share){

        shareUitl = new ShareUitl(mActivity,share);

        mView = View.inflate(mActivity, R.layout.popu_share_board, null);

        setContentView(mView);

        weixinShare = (TextView) mView.findViewById(R.id.popu_share_board_weixin);
        weixinCycleShare = (TextView) mView.findViewById(R.id.popu_share_board_weixin_cycle);
        qqShare = (TextView) mView.findViewById(R.id.popu_share_board_qq);
        qzoneShare = (TextView) mView.findViewById(R.id.popu_share_board_qzone);
        // Each button starts sharing to its SHARE_MEDIA target, then calls the overridden dismiss,
        // so the panel slides away with its closing animation.
        weixinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUitl.showWindow(SHARE_MEDIA.WEIXIN);
                dismiss();
            }
        });

        weixinCycleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUitl.showWindow(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
            }
        });

        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUitl.showWindow(SHARE_MEDIA.QQ);
                dismiss();
            }
        });

        qzoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUitl.showWindow(SHARE_MEDIA.QZONE);
                dismiss();
            }
        });
    }


}
