/*
 * Bottom popup with boy, girl and exit options. Each tap waits 100 ms and closes the popup if it
 * is still showing. It then reports the tapped view to the optional click listener given at
 * construction. Boy and girl also report 1 or 2 to the ChooseGenderListener set through
 * setChooseGenderPopWindow.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brilezo.R;

public class ChooseGenderPopuWindow extends ShadowButtomPopWindow{
	
	private View mView;
	private View.OnClickListener mClicklistener;
	
	private TextView boy;
	private TextView girl;
	private TextView exit;
	private ChooseGenderListener mListener;

	/** 选择性别的回调：1 男，2 女 */
	public interface ChooseGenderListener {
		void Choosed(int type);
	}

	public ChooseGenderPopuWindow(Activity context) {
		// With no click listener, choices arrive only through the ChooseGenderListener.
		this(context, null);
	}

	public ChooseGenderPopuWindow(Activity context, View.OnClickListener clicklistener) {
		super(context,true);
		
		mView = View.inflate(context, R.layout.popu_window_gender_choose, null);
		setContentView(mView);
		
		mClicklistener= clicklistener;
		boy=(TextView)mView.findViewById(R.id.popu_window_gender_choose_boy);
		girl = (TextView)mView.findViewById(R.id.popu_window_gender_choose_girl);
		exit = (TextView)mView.findViewById(R.id.popu_window_gender_choose_exit);
		
		boy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						// Dismissing first means both callbacks run with the popup already closed.
						if (isShowing()) {
							dismiss();
						}
						if (mClicklistener != null)
							mClicklistener.onClick(boy);
						// mListener is read when the delayed task runs, so a listener set any time
						// before then still receives the choice.
						if (mListener != null)
							mListener.Choosed(1);
					}
				}, 100);


				
			}
		});
		
		girl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() { 
						
						if (isShowing()) {
							dismiss();
						}
						if (mClicklistener != null)
							mClicklistener.onClick(girl);
						if (mListener != null)
							mListener.Choosed(2);
					}
				}, 100);
			}
		});
		
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() { 
						
						if (isShowing()) {
							dismiss();
						}
						// Exit reports only to the click listener and never to mListener, so a
						// gender callback always means boy or girl was tapped.
						if (mClicklistener != null)
							mClicklistener.onClick(exit);
					} 
				}, 100);
			}
		});
		
	}

	public void setChooseGenderPopWindow(ChooseGenderListener listener) {
		mListener = listener;
	}
}
