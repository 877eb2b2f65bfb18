/*
 * Shows an exit screen with four recommended items fetched from a server, an exit button that
 * closes every tracked activity, and a close button that finishes only this screen. onCreate binds
 * the views, routes focus and clicks of all six frames to this class, then calls loadRecommend.
 * The request callback stores the items and tip text in fields and sends message 1000 to handler,
 * which fills the images and names. Clicks read the same items list through hasEnoughItems and
 * openItem, so until four items arrive an item click only shows a toast.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CourseEditionDialog;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.TrialUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.ExitRecModel;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ExitActivity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnClickListener {
	/**
	 * One scale animation shared by every focusable frame: it grows a view by 4% about its center
	 * in 150 ms and, with fill-after, stays enlarged until applyFocus calls clearAnimation.
	 */
	public Animation focusAnimation;
	public FrameLayout itemFrame0, itemFrame1, itemFrame2, itemFrame3;
	public FrameLayout exitButton, closeButton;
	public ImageView itemImage0, itemImage1, itemImage2, itemImage3,
			decorImage;
	public ImageView logoImage, cornerImage;
	public TextView tipView;
	public TextView itemName0, itemName1, itemName2, itemName3;
	/**
	 * Starts empty so hasEnoughItems can run before any response arrives; the response replaces
	 * the whole list, and indexes 0 to 3 map to frames 0 to 3.
	 */
	public ArrayList<ExitRecModel.ExitItem> items = new ArrayList<ExitRecModel.ExitItem>();
	public Gson gson;
	/**
	 * Tip shown as HTML under the items; when it is null or empty, handler shows a fixed slogan
	 * instead.
	 */
	public String tipText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_exit);

		// Only used here to parse the response; escaping settings affect serialization, not
		// parsing.
		gson = new GsonBuilder().disableHtmlEscaping().create();

		// Registers with the app manager so the exit button's finishAllActivity also closes this
		// screen.
		BaseActivity.getAppManager().addActivity(this);

		focusAnimation = new ScaleAnimation(1f, 1.04f, 1f, 1.04f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		focusAnimation.setDuration(150);
		focusAnimation.setFillAfter(true);
		focusAnimation.setFillBefore(false);

		itemFrame0 = (FrameLayout) findViewById(R.id.item_frame0);
		itemFrame1 = (FrameLayout) findViewById(R.id.item_frame1);
		itemFrame2 = (FrameLayout) findViewById(R.id.item_frame2);
		itemFrame3 = (FrameLayout) findViewById(R.id.item_frame3);

		exitButton = (FrameLayout) findViewById(R.id.exit_button);
		closeButton = (FrameLayout) findViewById(R.id.close_button);

		itemFrame0.setOnFocusChangeListener(this);
		itemFrame1.setOnFocusChangeListener(this);
		itemFrame2.setOnFocusChangeListener(this);
		itemFrame3.setOnFocusChangeListener(this);
		exitButton.setOnFocusChangeListener(this);
		closeButton.setOnFocusChangeListener(this);

		itemFrame0.setOnClickListener(this);
		itemFrame1.setOnClickListener(this);
		itemFrame2.setOnClickListener(this);
		itemFrame3.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		itemImage0 = (ImageView) findViewById(R.id.itemimage0);
		itemImage1 = (ImageView) findViewById(R.id.itemimage1);
		itemImage2 = (ImageView) findViewById(R.id.itemimage2);
		itemImage3 = (ImageView) findViewById(R.id.itemimage3);

		decorImage = (ImageView) findViewById(R.id.decor_image);
		logoImage = (ImageView) findViewById(R.id.logo);
		cornerImage = (ImageView) findViewById(R.id.delicate);
		tipView = (TextView) findViewById(R.id.tip_text);

		itemName0 = (TextView) findViewById(R.id.item_name0);
		itemName1 = (TextView) findViewById(R.id.item_name1);
		itemName2 = (TextView) findViewById(R.id.item_name2);
		itemName3 = (TextView) findViewById(R.id.item_name3);

		logoImage.setImageBitmap(FileUtils.decodeRawBitmap(this,
				R.drawable.app_logo));
		cornerImage.setImageBitmap(FileUtils.decodeRawBitmap(this,
				R.drawable.advbar_delicate));
		decorImage.setImageBitmap(FileUtils.decodeRawBitmap(this,
				R.drawable.advbar_acginv_small));

		// 把焦点聚焦到第一项。
		itemFrame0.requestFocus();
		// The fetch runs last, after every view it fills has been looked up, because handler
		// writes into those fields.
		loadRecommend();
	}

	/**
	 * Pairs each item frame with its name label so the label's selected state follows focus; the
	 * two buttons have no label and pass null.
	 */
	@Override
	public void onFocusChange(View view, boolean isFocus) {
		switch (view.getId()) {
		case R.id.item_frame0:
			applyFocus(itemFrame0, itemName0, isFocus);
			break;
		case R.id.item_frame1:
			applyFocus(itemFrame1, itemName1, isFocus);
			break;
		case R.id.item_frame2:
			applyFocus(itemFrame2, itemName2, isFocus);
			break;
		case R.id.item_frame3:
			applyFocus(itemFrame3, itemName3, isFocus);
			break;
		case R.id.exit_button:
			applyFocus(exitButton, null, isFocus);
			break;
		case R.id.close_button:
			applyFocus(closeButton, null, isFocus);
			break;
		}
	}

	/**
	 * Focus gain marks the label selected, sets the focus border and starts the shared scale;
	 * focus loss reverses each step, and setBackgroundResource(0) removes the border entirely.
	 */
	public final void applyFocus(View focusView, TextView itemNameView, boolean isOn) {
		if (isOn) {
			if (itemNameView != null) {
				itemNameView.setSelected(true);
			}
			focusView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.focusborder));
			focusView.startAnimation(focusAnimation);
		} else {
			if (itemNameView != null) {
				itemNameView.setSelected(false);
			}
			focusView.clearAnimation();
			focusView.setBackgroundResource(0);
		}
	}

	/**
	 * Opens one recommended item, with checks in this order: no network shows a toast; a
	 * login-required item (islogin "1") while the user id is "0" opens the login screen; an empty
	 * type does nothing. After that, type picks the target screen, and position is passed through
	 * as the vposition extra.
	 */
	public void openItem(String vid, String type, String value, String position,
			String vtitle, String islogin) {
		if (NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR")) {
			Toast.makeText(this, "请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (MyApplication.getInstance().getCurrentUserId().equals("0")
				&& islogin.equals("1")) {
			MobclickAgent.onEvent(this, "BTN_LOGIN");
			Intent i = new Intent(this, EduLoginActivity.class);
			this.startActivity(i);
			return;
		}
		// Returning here keeps an empty type out of the default branch and its upgrade toast.
		if (type.isEmpty()) {
			return;
		}
		switch (type) {
		case "3":
			Intent intent = new Intent();
			intent.putExtra("topicmvid", value);
			intent.putExtra("title", vtitle);
			intent.setClass(this, TopicVerticalActivity.class);
			this.startActivity(intent);
			break;
		case "4":
			intent = new Intent();
			intent.putExtra("topicmvid", value);
			intent.putExtra("title", vtitle);
			intent.setClass(this, TopicHorizontalActivity.class);
			this.startActivity(intent);
			break;
		// Plays directly while TrialUtil.checkPlayCount allows it, otherwise sends the user to the
		// pay screen.
		case "1":
			if (TrialUtil.checkPlayCount()) {
				intent = new Intent(); // 跳转到播放页
				intent.setClass(this, VideoPlayActivity.class);
				intent.putExtra("vid", vid);
				intent.putExtra("title", vtitle);
				intent.putExtra("playpath", value);
				intent.putExtra("vposition", position);
				this.startActivity(intent);
			} else {
				MobclickAgent.onEvent(this, "BTN_PAY_ACTIVITY");
				intent = new Intent(); // 跳转到支付页
				intent.setClass(this, MyEduPayActivity.class);
				this.startActivity(intent);
			}
			break;
		// The value must pass either URL check before the detail screen opens with it as the play
		// path.
		case "0":
			if (Patterns.WEB_URL.matcher(value).matches()
					|| URLUtil.isValidUrl(value)) {
				intent = new Intent();
				intent.setClass(this, VideoDetailActivity.class);
				intent.putExtra("vid", vid);
				intent.putExtra("title", vtitle);
				intent.putExtra("playpath", value);
				intent.putExtra("vposition", position);
				this.startActivity(intent);
			} else {
				Toast.makeText(this, "没有找到此课程", Toast.LENGTH_SHORT).show();
			}
			break;
		case "5":
			intent = new Intent(); // 跳转到网页详情页
			intent.setClass(this, WebActivity.class);
			intent.putExtra("vid", vid);
			intent.putExtra("url", value);
			this.startActivity(intent);
			break;
		case "6":
			MobclickAgent.onEvent(this, "BTN_PAY_ACTIVITY");
			intent = new Intent(); // 跳转到支付页
			intent.setClass(this, MyEduPayActivity.class);
			this.startActivity(intent);
			break;
		// The value is courseid#grade#course; for example "12#5#math" splits into three parts and
		// fills all three extras. Any other part count still opens the screen, just without those
		// extras.
		case "7":
			try {
				intent = new Intent(); // 跳转到课程单元选项页
				String[] array = value.split("#");
				if (array != null && array.length == 3) {
					intent.putExtra("courseid", array[0]);
					intent.putExtra("grade", array[1]);
					intent.putExtra("course", array[2]);
					intent.putExtra("title", vtitle);
				}
				intent.setClass(this, CourseUnitActivity.class);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Same scheme with four parts, the last being the unit name, e.g. "12#5#math#Unit 1";
		// title and vposition are set whatever the count.
		case "8":
			try {
				intent = new Intent(); // 跳转到课程章节选项页
				String[] array = value.split("#");
				intent.setClass(this, VideoDetailActivity.class);
				intent.putExtra("title", vtitle);
				if (array != null && array.length == 4) {
					intent.putExtra("courseid", array[0]);
					intent.putExtra("grade", array[1]);
					intent.putExtra("course", array[2]);
					intent.putExtra("unitname", array[3]);
				}
				intent.putExtra("vposition", position);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "9":
			try {
				intent = new Intent();// 跳转到课程分集选项页
				String[] array = value.split("#");
				intent.setClass(this, ChoiceDramasActivity.class);
				intent.putExtra("title", vtitle);
				if (array != null && array.length == 4) {
					intent.putExtra("courseid", array[0]);
					intent.putExtra("grade", array[1]);
					intent.putExtra("course", array[2]);
					intent.putExtra("unitname", array[3]);
				}
				intent.putExtra("vposition", position);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Shows an edition dialog for the value instead of opening a screen.
		case "10":
			CourseEditionDialog mEditionDlg = new CourseEditionDialog(this,
					"3", value);
			mEditionDlg.show();
			break;
		// Unknown types show a toast asking for a newer version.
		default:
			Toast.makeText(this, "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	/**
	 * Close finishes only this activity after telling analytics the process is ending; exit
	 * finishes every activity the app manager holds. Item frames pass their fixed position tag,
	 * "exit0" to "exit3", with the matching list entry.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_button:
			MobclickAgent.onKillProcess(this);
			this.finish();
			break;
		case R.id.exit_button:
			BaseActivity.getAppManager().finishAllActivity();
			break;
		case R.id.item_frame0:
			if (!hasEnoughItems())
				break;
			openItem(items.get(0).id, items.get(0).intent_type,
					items.get(0).intent_value, "exit0", items.get(0).name,
					items.get(0).islogin);
			break;
		case R.id.item_frame1:
			if (!hasEnoughItems())
				break;
			openItem(items.get(1).id, items.get(1).intent_type,
					items.get(1).intent_value, "exit1", items.get(1).name,
					items.get(1).islogin);
			break;
		case R.id.item_frame2:
			if (!hasEnoughItems())
				break;
			openItem(items.get(2).id, items.get(2).intent_type,
					items.get(2).intent_value, "exit2", items.get(2).name,
					items.get(2).islogin);
			break;
		case R.id.item_frame3:
			if (!hasEnoughItems())
				break;
			openItem(items.get(3).id, items.get(3).intent_type,
					items.get(3).intent_value, "exit3", items.get(3).name,
					items.get(3).islogin);
			break;
		}
	}

	/**
	 * Guards every item click: fewer than four items, including the empty list before the
	 * response, shows a slow-network toast and returns false.
	 */
	public boolean hasEnoughItems() {
		if (items.size() < 4) {
			Toast.makeText(getApplicationContext(), "网络慢，请稍后重试~",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Created with the activity, so message 1000 is handled on the thread that built it; it fills
	 * the four images and names, then the tip.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// Needs at least four items because it reads indexes 0 to 3; a shorter list leaves
				// the images and names as they were but still updates the tip.
				if (items != null && items.size() > 3) {
					// Stops before Glide if the activity was destroyed while the request was
					// running.
					if (isDestroyed()) {
						return;
					}
					// Each image skips the memory cache and keeps the source data in the disk
					// cache.
					Glide.with(ExitActivity.this).load(items.get(0).pic)
							.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(itemImage0);
					Glide.with(ExitActivity.this).load(items.get(1).pic)
							.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(itemImage1);
					Glide.with(ExitActivity.this).load(items.get(2).pic)
							.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(itemImage2);
					Glide.with(ExitActivity.this).load(items.get(3).pic)
							.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(itemImage3);
					itemName0.setText(items.get(0).name);
					itemName1.setText(items.get(1).name);
					itemName2.setText(items.get(2).name);
					itemName3.setText(items.get(3).name);
				}
				if (tipText != null && !tipText.isEmpty()) {
					tipView.setText(Html.fromHtml(tipText));
				} else {
					tipView.setText("关注我们，让学习更简单...");
				}
			}
		};
    };

	/**
	 * Fetches the recommendation list, sending the free state as isvip. With no network it shows a
	 * toast and loads nothing, so items stays empty and item clicks keep showing the retry toast.
	 */
	public void loadRecommend() {
		if (NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR")) {
			Toast.makeText(this, "网络差，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
    try{

		RequestParams requestParams = new RequestParams(this);
		requestParams.getParams().addProperty("isvip", MyApplication.getInstance().getFreeState() + "");

		ApiClient.getInstance().postPlain("http://api.learning.example/index/exit/recommend", requestParams, new ApiClient.ApiCallback() {
			@Override
			public void onResult(ApiResult apiResult) {
				// Any non-200 result leaves the previous items and tip untouched.
				if(apiResult.getCode() != HttpURLConnection.HTTP_OK){
					return;
				}

				ExitRecModel recModel = gson.fromJson(apiResult.getData().toString(), ExitRecModel.class);
				if(recModel == null){
					return;
				}

				// The fields are set before the message is sent so handler reads the new data.
				int expire = recModel.expire;
				items = recModel.data.items;
				tipText = recModel.data.txt;
				handler.sendEmptyMessage(1000);

				// 更新本地缓存数据
				PreferenceStore.save("exitexpire", expire);
				// The expiry goes to preferences and the raw response body to the file cache,
				// keyed by the request address.
				FileCache.writeCache(ExitActivity.this, apiResult.getData().toString(), "http://api.learning.example/index/exit/recommend");
			}
		});
    } catch (Exception e) {
        e.printStackTrace();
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

	/**
	 * Back finishes only this screen; repeated back events from a held key go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
