/*
 * Shows a three-icon menu that opens the watch history, settings or about screen. Each icon's
 * focus listener scales its surrounding layout, swaps the icon bitmap and records the layout in
 * focusedView. onKeyDown uses that view to look for a neighbour in the pressed D-pad direction
 * and, when there is none, shakes it instead of letting focus leave. Keys are swallowed while a
 * shake is running.
 */
package com.priterel.edu.two.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.ShakeHelper;
import app.util.FileUtils;

import com.priterel.edu.two.R;
import com.umeng.analytics.MobclickAgent;

public class MenuActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Shared scale for the focused layout: 4% larger about its center over 150 ms, held until
     * cleared.
     */
    public Animation focusAnimation;
    public LinearLayout recentLayout, settingLayout, aboutLayout;
    public ImageView recentIcon, settingIcon, aboutIcon;
    /**
     * focusedView holds the layout, not the icon, of the focused item, or null after focus leaves;
     * nextView only holds the last search result.
     */
    public View focusedView, nextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_menu);

		focusAnimation = new ScaleAnimation(1f, 1.04f, 1f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		focusAnimation.setDuration(150);
		focusAnimation.setFillAfter(true);
		focusAnimation.setFillBefore(false);

		FrameLayout root = (FrameLayout)  findViewById(R.id.layout_root);
		recentIcon = (ImageView) findViewById(R.id.recent_icon);
		settingIcon = (ImageView) findViewById(R.id.setting_icon);
        aboutIcon = (ImageView) findViewById(R.id.about_icon);
        recentLayout = (LinearLayout) findViewById(R.id.recent_layout);
        settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);

		// Listeners sit on the icons, which take focus, while the animation is applied to their
		// parent layouts.
		recentIcon.setOnFocusChangeListener(this);
		settingIcon.setOnFocusChangeListener(this);
        aboutIcon.setOnFocusChangeListener(this);
		recentIcon.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
        aboutIcon.setOnClickListener(this);

		// Icons start with their unfocused bitmaps; onFocusChange swaps them.
		recentIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_playhistory_selector));
        settingIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_android_setting_selector));
        aboutIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_menu_exit_selector));
    }
	/**
	 * Only down events are inspected. Right and left shake horizontally, up and down vertically,
	 * whenever the search from the focused layout finds nothing; returning true consumes the key
	 * so focus stays put. With no focused layout, or when a neighbour is found, the key goes to
	 * the default handling, which moves focus.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// 抖动动画进行中时吞掉按键
					if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
						return true;
					}
					if (focusedView != null) {
						// focusSearch returns null when no focusable view lies in that direction,
						// and that null is what triggers the shake.
						nextView = focusedView.focusSearch(View.FOCUS_RIGHT);
						if (nextView == null) {
							ShakeHelper.shakeX(focusedView);
							return true;
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
						return true;
					}
					if (focusedView != null) {
						nextView = focusedView.focusSearch(View.FOCUS_LEFT);
						if (nextView == null) {
							ShakeHelper.shakeX(focusedView);
							return true;
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
						return true;
					}
					if (focusedView != null) {
						nextView = focusedView.focusSearch(View.FOCUS_UP);
						if (nextView == null) {
							ShakeHelper.shakeY(focusedView);
							return true;
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
						return true;
					}
					if (focusedView != null) {
						nextView = focusedView.focusSearch(View.FOCUS_DOWN);
						if (nextView == null) {
							ShakeHelper.shakeY(focusedView);
							return true;
						}
					}
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Gain sets focusedView, starts the scale and shows the selected bitmap; loss clears
     * focusedView, stops the scale and restores the unselected bitmap.
     */
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        switch(view.getId()){
            case R.id.recent_icon:
                if (isFocus) {
                    focusedView = recentLayout;
                    recentLayout.startAnimation(focusAnimation);
                    recentIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_playhistory_played_selected));
                } else {
					focusedView = null;
                    recentLayout.clearAnimation();
                    recentIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_playhistory_selector));
                }
                break;
            case R.id.setting_icon:
                if (isFocus) {
                    focusedView = settingLayout;
                    settingLayout.startAnimation(focusAnimation);
                    settingIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_android_setting_selected));
                } else {
					focusedView = null;
                    settingLayout.clearAnimation();
                    settingIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_android_setting_selector));
                }
                break;
            case R.id.about_icon:
                if (isFocus) {
                    focusedView = aboutLayout;
                    aboutLayout.startAnimation(focusAnimation);
                    aboutIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_menu_exit_selected));
                } else {
					focusedView = null;
                    aboutLayout.clearAnimation();
                    aboutIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_menu_exit_selector));
                }
                break;
        }
    }

	/**
	 * Each icon logs its analytics event, then opens its screen; this menu is not finished and
	 * stays underneath.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recent_icon:
				MobclickAgent.onEvent(this, "BTN_MORE_RECENT");
				startActivity(new Intent(this, WatchHistoryActivity.class));
				break;
			case R.id.setting_icon:
				MobclickAgent.onEvent(this, "BTN_MORE_SETTING");
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.about_icon:
				MobclickAgent.onEvent(this, "BTN_MORE_ABOUT");
				startActivity(new Intent(this, AboutActivity.class));
				break;
		}
	}

	@Override
    public void onPause() {
		super.onPause();
    }

	@Override
    public void onResume() {
		super.onResume();
    }
}
