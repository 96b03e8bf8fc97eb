/*
 * Binds to an already inflated view, finds its checked and unchecked labels, layouts and images by
 * id, and puts the same caption into both labels. startAnimaiton brings the checked layer in: over
 * 300 ms its layout and image go from transparent to opaque while the right-hand layout turns one
 * full circle. backAnimation plays the same mapping in reverse. Each animator is built on its
 * first call and kept in a field, so later calls replay the same object.
 */
package com.brilezo.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilezo.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class FilterButton {
	
	private TextView mUnCheckedText;
	private TextView mCheckedText;
	private RelativeLayout mCheckedRel;
	private RelativeLayout mUnCheckedRel;
	private RelativeLayout mRightRel;
	private ImageView mUnCheckedImg;
	private ImageView mCheckedImg;
	
	private View mView;
	
	private ValueAnimator startAnimation = null; 
	private ValueAnimator backAnimation = null;
	
	public FilterButton(View view, String str){
		
		mView = view;
		
		mUnCheckedText = (TextView)view.findViewById(R.id.filter_button_unchecked_rel_text);
		mCheckedText = (TextView)view.findViewById(R.id.filter_button_checked_rel_text);
		
		mCheckedRel = (RelativeLayout)view.findViewById(R.id.filter_button_checked_rel);
		mUnCheckedRel = (RelativeLayout)view.findViewById(R.id.filter_button_unchecked_rel);
		
		mRightRel = (RelativeLayout)view.findViewById(R.id.filter_button_right_rel);
		
		mUnCheckedImg = (ImageView)view.findViewById(R.id.filter_button_unchecked_img);
		mCheckedImg = (ImageView)view.findViewById(R.id.filter_button_checked_img);
		
		// Only the unchecked label is null-checked; once it is found the checked label is used
		// without a check, so a layout must hold both labels or neither.
		if(mUnCheckedText != null){
			mUnCheckedText.setText(str);
			mCheckedText.setText(str);
		}
	}
	public void startAnimaiton(){
		
		// Built lazily once; the listener and update callback are attached only at creation, so
		// repeated calls do not stack duplicate callbacks.
		if(startAnimation == null){
			startAnimation = ValueAnimator.ofFloat(0, 1);
			startAnimation.setDuration(300);
			startAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
					
				}
			});
			startAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					
					float value = (Float) animation.getAnimatedValue();
					mCheckedRel.setAlpha(value);
					mCheckedImg.setAlpha(value);
					// One value drives both opacity and angle: at 0.5 the checked layer is half
					// visible and the right layout sits at 180 degrees; at 1 it is fully shown at
					// 360 degrees, which looks the same as 0.
					ViewHelper.setRotation(mRightRel, 360*value);
				}
		     });
		}
		startAnimation.start(); 
	}
	public void backAnimation(){
		
		if(backAnimation == null){
			// Runs from 1 down to 0 through the same formulas, so opacity falls to 0 and the
			// rotation unwinds from 360 to 0 degrees.
			backAnimation = ValueAnimator.ofFloat(1, 0);
			backAnimation.setDuration(300);
			backAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
					
				}
			});
			backAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					mCheckedRel.setAlpha(value);
					mCheckedImg.setAlpha(value);
					ViewHelper.setRotation(mRightRel, 360*value);
				}
		     });
		}
		backAnimation.start(); 
	}
}
