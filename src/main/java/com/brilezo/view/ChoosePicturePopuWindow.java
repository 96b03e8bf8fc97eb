/*
 * Bottom popup offering take-a-photo, choose-from-album and exit. Take and choose wait 100 ms and
 * close the popup if it is still showing. They then notify the optional click listener passed to
 * the constructor, with the tapped view, and after it the ChoosePictureListener set through
 * setChoosePictureListener. Exit only closes the popup and calls neither listener.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brilezo.R;

public class ChoosePicturePopuWindow extends ShadowButtomPopWindow {

	private View mView;
	private View.OnClickListener mClickListener;
	private TextView mTake; // 拍照
	private TextView mChoose; // 从相册选择
	private TextView mExit; // 退出
	private ChoosePictureListener mListener;

	/** 拍照和从相册选择时的回调 */
	public interface ChoosePictureListener {
		void TakePicture();

		void ChoosePicture();
	}

	public ChoosePicturePopuWindow(Activity context) {
		// Passing null leaves ChoosePictureListener as the only way to learn what was picked.
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public ChoosePicturePopuWindow(Activity context, View.OnClickListener clickListener) {
		super(context, true);

		mView = View.inflate(context,
				R.layout.popu_window_picture_choose, null);
		setContentView(mView);
		this.mClickListener = clickListener;
		mTake = (TextView) mView
				.findViewById(R.id.popu_window_picture_choose_take);
		mChoose = (TextView) mView
				.findViewById(R.id.popu_window_picture_choose_choise);
		mExit = (TextView) mView
				.findViewById(R.id.popu_window_picture_choose_exit);
		
		mTake.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The work is queued on the view for 100 ms later, so dismissal and callbacks
				// happen after this click handler has returned.
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						if (isShowing()) {
							dismiss();
						}
						if (mClickListener != null)
							mClickListener.onClick(mTake);
						// Read at run time, so a listener installed after construction still gets
						// the event; with none set, only the click listener hears about it.
						if (mListener != null)
							mListener.TakePicture();
					}
				}, 100);
			}
		});
		
		mChoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						if (isShowing()) {
							dismiss();
						}
						if (mClickListener != null)
							mClickListener.onClick(mChoose);
						if (mListener != null)
							mListener.ChoosePicture();
					}
				}, 100);
			}
		});
		
		mExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						if (isShowing()) {
							dismiss();
						}
					}
				}, 100);
			}
		});
	}
 
	public void setChoosePictureListener(ChoosePictureListener listener) {
		mListener = listener;
	}
}
