/*
 * Full-screen transparent popup that plays an intro animation and lets the user jump to asking,
 * expert search or question lists. Construction builds and starts everything at once. The rocket
 * slides up while its frame animation plays, the smoke swells and fades, and the three option
 * icons fade in at 800, 1000 and 1200 ms. A Handler loop also sends waves of meteors across the
 * screen, rescheduling itself while wowMeteor is true; dismiss clears it. Tapping an icon starts
 * its activity and closes the popup, and tapping anywhere else just closes it.
 */
package com.brilezo.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brilezo.R;
import com.brilezo.activity.AskingActivity;
import com.brilezo.activity.ExpertListActivity;
import com.brilezo.activity.QuestionListActivity;

import java.util.Random;

public class LoserPopupWindow extends PopupWindow implements View.OnClickListener {

	RelativeLayout container;
	ImageView rocket;// 火箭
	ImageView asking;// 咨询
	ImageView search;// 搜索
	ImageView question;// 提问
	ImageView smoke;// 飞机尾部的烟
	View view;

	Activity context;
	Handler handler;
	private boolean hasMeasured = false;

	// 初始化流星
	Random random = new Random();
	/**
	 * init fills only slots 0 to 2, matching the one to three meteors recevieMessage draws per
	 * wave.
	 */
	ImageView[] imageViews = new ImageView[5];
	/**
	 * Cleared when the popup is dismissed. The handler schedules the next meteor wave only while
	 * this is true.
	 */
	private volatile boolean wowMeteor;

	public LoserPopupWindow(Activity context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		wowMeteor = true;

		view = LayoutInflater.from(context).inflate(
				R.layout.popup_window_brilezo, null);
		container=(RelativeLayout)view.findViewById(R.id.popup_window_container);
		// 点击关闭弹框
		view.setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(view);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));

		rocket = (ImageView) view.findViewById(R.id.popup_window_rocket);
		asking = (ImageView) view.findViewById(R.id.popup_window_asking);
		search = (ImageView) view.findViewById(R.id.popup_window_search);
		question = (ImageView) view.findViewById(R.id.popup_window_question);
		smoke = (ImageView) view.findViewById(R.id.popup_window_smoke);
		
		// 动画
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					recevieMessage();
					if (wowMeteor) {
						// 4 to 6 half-seconds, so the next wave comes 2000, 2500 or 3000 ms later.
						// A message already queued when dismiss runs still draws one last wave but
						// schedules no more.
						int sleepTime = random.nextInt(3) + 4;
						handler.sendEmptyMessageDelayed(0, sleepTime * 500);
					}
				}
			}
		};
		// The first wave is queued right away, before show is called; the no-argument Handler
		// binds to the constructing thread's Looper, so the popup must be built on the UI thread.
		handler.sendEmptyMessage(0);
		// 烟的动画
		AnimationSet animationSet = new AnimationSet(true);
		// 透明度渐变动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setStartOffset(600);
		alphaAnimation.setDuration(300);
		animationSet.addAnimation(alphaAnimation);
		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 2.5f, 0, 2.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
		// The scale grows the smoke from its bottom centre between 200 and 800 ms, the fade takes
		// it to clear between 600 and 900 ms, and fill-after keeps it hidden afterwards.
		scaleAnimation.setStartOffset(200);
		scaleAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation);

		animationSet.setFillAfter(true);
		smoke.setAnimation(animationSet);
		// 火箭
		((AnimationDrawable) rocket.getBackground()).start();
		// 从下方移入
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f);
		ViewTreeObserver observer = rocket.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// On the first pre-draw, once sizes are known, the rocket's bottom margin is set
				// to its own measured height. hasMeasured stops later frames from repeating this,
				// and returning true lets every frame draw.
				if (!hasMeasured) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rocket
							.getLayoutParams();
					lp.setMargins(0, 0, 0, rocket.getMeasuredHeight());
					hasMeasured = true;
				}
				return true;
			}
		});
		// The slide starts two rocket heights below the final spot and lasts 800 ms, ending as the
		// first icon starts to fade in.
		translateAnimation.setDuration(800);
		rocket.setAnimation(translateAnimation);
		// 文字动画1
		asking.postDelayed(new Runnable() {

			@Override
			public void run() {

				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setDuration(400);
				alphaAnimation.setFillAfter(true);
				asking.setVisibility(View.VISIBLE);
				asking.setAnimation(alphaAnimation);
				alphaAnimation.start();

			}
		}, 800);

		// 文字动画2
		search.postDelayed(new Runnable() {

			@Override
			public void run() {

				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setDuration(400);
				alphaAnimation.setFillAfter(true);
				search.setVisibility(View.VISIBLE);
				search.setAnimation(alphaAnimation);

				alphaAnimation.start();

			}
		}, 1000);

		// 文字动画3
		question.postDelayed(new Runnable() {

			@Override
			public void run() {

				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setDuration(400);
				alphaAnimation.setFillAfter(true);
				question.setVisibility(View.VISIBLE);
				question.setAnimation(alphaAnimation);

				alphaAnimation.start();

			}
		}, 1200);
		asking.setOnClickListener(this);
		search.setOnClickListener(this);
		question.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(context);
			imageViews[i] = imageView;
			imageView.setLayoutParams(layoutParams);
			container.addView(imageView);
		}

	}

	/**
	 * 流星
	 */
	private void recevieMessage() {

		// One to three meteors per wave; each uses its own slot, from 0 to meteprNum - 1.
		int meteprNum = random.nextInt(3) + 1;
		float angle = 0.8391f;
		for (int i = 0; i < meteprNum; i++) {
			ImageView imageView = imageViews[i];

			// 动画
			switch (random.nextInt(3)) {
			case 0:
				imageView.setBackgroundResource(R.drawable.meteor1);
				break;
			case 1:
				imageView.setBackgroundResource(R.drawable.meteor2);
				break;
			case 2:
				imageView.setBackgroundResource(R.drawable.meteor3);
				break;
			default:
				imageView.setBackgroundResource(R.drawable.meteor1);
				break;
			}
			// Flight time is 1000 to 1900 ms in 100 ms steps.
			int meteorTime = random.nextInt(10) * 100 + 1000;
			float x = random.nextFloat();
			float s = random.nextFloat();
			// s ends up between 0.5 and 1.2: values up to 0.7 gain 0.5, larger ones stay as they
			// are.
			if (!(s > 0.7f)) {
				s += 0.5f;
			}
			float y = -0.3f;
			x = 0.5f + x / 2;
			// Start x falls in the right half of the parent and start y at -0.3, above the top.
			// The meteor moves left by s and down by s × angle, all as parent fractions: x 0.7
			// with s 0.7 travels from (0.7, -0.3) to (0.0, about 0.287).
			float xs = x - s;
			float ys = y + s * angle;
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, x, Animation.RELATIVE_TO_PARENT,
					xs, Animation.RELATIVE_TO_PARENT, y,
					Animation.RELATIVE_TO_PARENT, ys);
			translateAnimation.setDuration(meteorTime);
			animationSet.addAnimation(translateAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(meteorTime / 2);
			// The fade covers only the second half of the flight: for a 1400 ms flight it starts
			// at 700 ms and lasts 700 ms.
			alphaAnimation.setStartOffset(meteorTime / 2);
			animationSet.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);
			imageView.setAnimation(animationSet);

		}

	}

	public void show() {
		// The root view supplies the window, and the popup is placed at offset 0,0; its
		// MATCH_PARENT size makes it cover the whole window.
		showAtLocation(context.getWindow().getDecorView().getRootView(),
				Gravity.START, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		wowMeteor = false;
	}

	@Override
	public void onClick(View v) {

		// Clicks on the background view match no case and only close the popup.
		switch (v.getId()) {
		case R.id.popup_window_asking:
			Intent intent = new Intent(context, AskingActivity.class);
			context.startActivity(intent);
			break;
		case R.id.popup_window_search:
			intent = new Intent(context, ExpertListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.popup_window_question:
			intent = new Intent(context, QuestionListActivity.class);
			context.startActivity(intent);
			break;
		}
		dismiss();
		wowMeteor = false;
	}

}
