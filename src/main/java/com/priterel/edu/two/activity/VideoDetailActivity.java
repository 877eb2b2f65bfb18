/*
 * Shows one lesson video's detail page for a D-pad driven screen, with play, episodes, pay and
 * info buttons and a four-column grid of recommended units. onCreate reads identifiers from intent
 * extras, which a deep-link URI replaces when present. It then fills the shared fields either from
 * a file cache, when an expiry saved by an earlier load is nonzero, or by posting to the detail
 * endpoint through loadVideoDetail or loadUnitDetail, which also store the response and its
 * expiry. Every successful path ends by sending message 1000 to uiHandler, which reveals the
 * content, loads the cover and refreshes the grid. Clicking a recommended card rewrites the grade,
 * course and unit fields and runs loadUnitDetail again, so the same handler redraws the page.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ImageLoader;
import app.util.ApiClient;
import app.util.RequestParams;
import app.util.PreferenceStore;
import app.util.TrialUtil;
import app.util.FileCache;
import app.util.NetworkUtils;
import app.util.ApiResult;
import app.dialog.ShakeHelper;
import app.dialog.InfoDialog;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.VideoDetailModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoDetailActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Serves both as the log tag and as the analytics page name passed in onPause and onResume.
     */
    public static String TAG = "VideoDetailActivity";
    public ScrollView scrollView;
    public FrameLayout playFrame;
    public LinearLayout payButtonLayout;
    public LinearLayout playButtonLayout;
    public LinearLayout dramasButtonLayout;
    public TextView titleText;
    public TextView playText;
    public TextView shareButton;
    public TextView infoText;
    public ProgressBar progressBar;
    public TextView statusText;
    public ImageView coverImage;

    /**
     * video info
     */
    public String courseId;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives; each load replaces the list
     * reference with the response's reclist, and the adapter reads this field directly.
     */
    public ArrayList<VideoDetailModel.RecData> recommendList = new ArrayList<>();
    public String unitName;
    public String grade;
    public String course;
    /**
     * Stays "0" unless a deep link supplies home; only "1" makes Back open the main tab screen,
     * and "1".equals also covers a null from a missing query parameter.
     */
    public String homeFlag = "0";
    public String title;
    public String coverUrl;
    public String videoName;
    public String videoInfo;
    public String pageTitle;


    public String playUrl;
    public String currentLesson;
    public String videoId;
    /**
     * Empty unless grade is "1" to "6", so titles for any other grade get nothing in front of the
     * grade word.
     */
    public String gradeNumeral = "";

    /**
     * Becomes true once a recommended card is clicked; from then on loadUnitDetail keeps the title
     * the card handler built instead of rebuilding it.
     */
    public boolean fromRecommend = false;

    /**
     * Size of the episode list; above 1 the play button shows the current lesson number instead of
     * a plain play label.
     */
    public int episodeCount;
    /**
     * Handed to both the episodes screen and the player inside a Bundle under "dramslist".
     */
    public ArrayList<VideoDetailModel.CountData> episodeList;
    public Gson gson;
    /**
     * One scale animation shared by the three buttons and every recommended card; fillAfter keeps
     * a view enlarged until its clearAnimation call on focus loss.
     */
    public Animation focusAnimation;
    public String videoType;
    public RecyclerView recyclerView;
    public VideoDetailAdapter adapter;
    /**
     * Holds the result of the latest focusSearch in onKeyDown; null means the focused card has no
     * neighbour in that direction.
     */
    public View nextFocusView;


    /**
     * Only the recommended-card focus listener sets and clears this, so the shake logic in
     * onKeyDown applies only while a card has focus.
     */
    public View focusedView;
    /**
     * Message 1000 is the only one handled; it is sent after the detail fields have been filled
     * from cache or network.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Hides the loading indicators and shows the content views before any data is
                // drawn.
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                playButtonLayout.setVisibility(View.VISIBLE);
                dramasButtonLayout.setVisibility(View.VISIBLE);
                payButtonLayout.setVisibility(View.VISIBLE);
                playFrame.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);

                // Glide refuses to start a load for a destroyed activity, so a reply that arrives
                // after the page closed stops here.
                if (isDestroyed()) {
                    return;
                }
                if (coverUrl != null && URLUtil.isValidUrl(coverUrl)) {
                    DrawableTypeRequest<String> request = Glide.with(VideoDetailActivity.this).load(coverUrl);
                    // Skips the memory cache and keeps only the original image on disk, so each
                    // reload decodes the cover again.
                    request.skipMemoryCache(true);
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.into(coverImage);

                }
                titleText.setText(pageTitle);
                shareButton.setText(videoInfo);
                // Example: three episodes with currentLesson "2" give "第 2 课"; a single episode
                // shows the plain play label.
                if (episodeCount > 1) {
                    playText.setText("第 " + currentLesson + " 课");
                } else {
                    playText.setText("播 放");
                }

                // The recommendation list reference was replaced, so the grid must be rebound to
                // the new items.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while the detail page is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_detail);
        // One parser for both cached and freshly fetched detail JSON.
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.status_text);
        infoText = findViewById(R.id.info_text);
        // Extras come first; a launch URI below overwrites every one of these fields.
        Intent intent = getIntent();
        videoId = intent.getStringExtra("vid");
        unitName = intent.getStringExtra("unitname");
        grade = intent.getStringExtra("grade");
        courseId = intent.getStringExtra("courseid");
        course = intent.getStringExtra("course");
        title = intent.getStringExtra("title");
        fromRecommend = false;

        // With a URI, each field takes its query parameter, so a parameter missing from the URI
        // leaves that field null even if an extra had set it.
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                Log.e(TAG, "host = " + uri.getHost() + " path = " + uri.getPath() + " query = " + uri.getQuery());
                homeFlag = uri.getQueryParameter("home");
                videoId = uri.getQueryParameter("vid");
                unitName = uri.getQueryParameter("unitname");
                grade = uri.getQueryParameter("grade");
                courseId = uri.getQueryParameter("courseid");
                course = uri.getQueryParameter("course");
                title = uri.getQueryParameter("title");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps grade "1" to "6" to the numeral used in page titles; a null grade matches nothing
        // because the constant is on the left.
        if ("1".equals(grade)) {
            gradeNumeral = "一";
        } else if ("2".equals(grade)) {
            gradeNumeral = "二";
        } else if ("3".equals(grade)) {
            gradeNumeral = "三";
        } else if ("4".equals(grade)) {
            gradeNumeral = "四";
        } else if ("5".equals(grade)) {
            gradeNumeral = "五";
        } else if ("6".equals(grade)) {
            gradeNumeral = "六";
        }
        // Scales to 106% around the view's centre in 150 ms.
        focusAnimation = new ScaleAnimation(1.0f, 1.06f, 1.0f, 1.06f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        focusAnimation.setDuration(150);//设置动画持续时间
        focusAnimation.setFillAfter(true);
        focusAnimation.setFillBefore(false);


        scrollView = findViewById(R.id.scroll_view);
        playButtonLayout = findViewById(R.id.play_button_layout);
        dramasButtonLayout = findViewById(R.id.dramas_button_layout);
        payButtonLayout = findViewById(R.id.pay_button_layout);
        playFrame = findViewById(R.id.play_frame);


        // The four buttons share this activity's onFocusChange and onClick, which switch on the
        // view id.
        playFrame.setOnFocusChangeListener(VideoDetailActivity.this);
        playButtonLayout.setOnFocusChangeListener(VideoDetailActivity.this);
        dramasButtonLayout.setOnFocusChangeListener(VideoDetailActivity.this);
        payButtonLayout.setOnFocusChangeListener(VideoDetailActivity.this);


        playButtonLayout.setOnClickListener(VideoDetailActivity.this);
        dramasButtonLayout.setOnClickListener(VideoDetailActivity.this);
        payButtonLayout.setOnClickListener(VideoDetailActivity.this);
        playFrame.setOnClickListener(VideoDetailActivity.this);


        // Pressing right on the play frame moves focus to the play button.
        playFrame.setNextFocusRightId(R.id.play_button_layout);


        coverImage = findViewById(R.id.cover_image);

        ImageView payButtomIcon = findViewById(R.id.pay_button_icon);
        ImageView dramasButtonIcon = findViewById(R.id.dramas_button_icon);
        ImageView playButtonIcon = findViewById(R.id.play_button_icon);

        titleText = findViewById(R.id.title_text);
        shareButton = findViewById(R.id.share_button);
        playText = findViewById(R.id.play_text);
        TextView dramasButtonText = findViewById(R.id.dramas_button_text);
        TextView payButtonText = findViewById(R.id.pay_button_text);

        shareButton.setOnFocusChangeListener(VideoDetailActivity.this);
        shareButton.setOnClickListener(VideoDetailActivity.this);

        recyclerView = findViewById(R.id.recycler_view);
        // Four cards per row; nested scrolling is off so the outer ScrollView moves the whole
        // page, and the grid itself takes no focus so focus lands on the cards.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        adapter = new VideoDetailAdapter();
        recyclerView.setAdapter(adapter);


        // The video path reuses a cached response only when an earlier loadVideoDetail saved a
        // nonzero "detailexpire"; the cache key is the endpoint plus the vid, and a null read
        // falls back to the network.
        if (videoId != null) {
            int expire = (int) PreferenceStore.get("detailexpire", 0);
            if (expire != 0) {
                String cache = FileCache.readCache(this, "http://api.lessons.example/detail" + videoId, expire);
                if (cache != null) {
                    VideoDetailModel videoDetailModel = gson.fromJson(cache, VideoDetailModel.class);
                    if (videoDetailModel != null) {

                        // Copies the same fields as loadVideoDetail, including the current lesson
                        // from v_cur.
                        recommendList = videoDetailModel.data.reclist;
                        coverUrl = videoDetailModel.data.v_pic;
                        playUrl = videoDetailModel.data.v_playurl;
                        videoName = videoDetailModel.data.v_name;
                        videoInfo = videoDetailModel.data.v_info;
                        episodeCount = videoDetailModel.data.vcountlist.size();
                        episodeList = videoDetailModel.data.vcountlist;
                        videoId = videoDetailModel.data.v_id;
                        currentLesson = videoDetailModel.data.v_cur;
                        videoType = videoDetailModel.data.v_type;
                        uiHandler.sendEmptyMessage(1000);

                    }
                } else {
                    loadVideoDetail();
                }
            } else {
                loadVideoDetail();
            }
        }
        // Runs independently of the vid branch, so when both vid and unitname are present both
        // branches run. The cache key is the endpoint followed by grade, unit name, course id and
        // course; for example "3", "U1", "7", "2" append "3U172".
        if (unitName != null) {
            int expire = (int) PreferenceStore.get("unitdetailexpire", 0);
            if (expire != 0) {
                String cache = FileCache.readCache(this, "http://api.lessons.example/detail" + grade + unitName + courseId + course, expire);
                if (cache != null) {
                    VideoDetailModel videoDetailModel = gson.fromJson(cache, VideoDetailModel.class);
                    if (videoDetailModel != null) {
                        recommendList = videoDetailModel.data.reclist;
                        coverUrl = videoDetailModel.data.v_pic;
                        playUrl = videoDetailModel.data.v_playurl;
                        videoName = videoDetailModel.data.v_name;
                        videoInfo = videoDetailModel.data.v_info;
                        episodeCount = videoDetailModel.data.vcountlist.size();
                        episodeList = videoDetailModel.data.vcountlist;
                        videoId = videoDetailModel.data.v_id;
                        videoType = videoDetailModel.data.v_type;

                        // A unit view always opens at its first lesson.
                        currentLesson = "1";

                        // Type "1" and "2" add an edition suffix to the title; any other type adds
                        // nothing.
                        String videoTypeStr = "";
                        if (videoType.equals("1")) {
                            videoTypeStr = "（基础版）";
                        } else if (videoType.equals("2")) {
                            videoTypeStr = "（提高版）";
                        } else {
                            videoTypeStr = "";
                        }
                        String courseStr = "";
                        if ("1".equals(course)) {
                            courseStr = "语文";
                        } else if ("2".equals(course)) {
                            courseStr = "数学";
                        } else if ("3".equals(course)) {
                            courseStr = "英语";
                        }
                        // An "mtitle" extra leads the title when present. Example: grade "2",
                        // course "2", title "T", unit "U", type "1" give "二年级 数学 T U（基础版）" through
                        // the override below.
                        if (getIntent().getStringExtra("mtitle") != null) {
                            pageTitle = getIntent().getStringExtra("mtitle") + " " + unitName + videoTypeStr;
                        } else {
                            pageTitle = gradeNumeral + "年级 " + courseStr + " " + unitName + videoTypeStr;
                        }

                        // fromRecommend is still false here because onCreate reset it, so a
                        // non-null title always wins.
                        if (title != null) {
                            if (!fromRecommend) {
                                pageTitle = gradeNumeral + "年级 " + courseStr + " " + title + " " + unitName + videoTypeStr;
                            }
                        }
                        uiHandler.sendEmptyMessage(1000);
                    }

                } else {
                    loadUnitDetail();
                }
            } else {
                loadUnitDetail();
            }
        }

        // Initial focus goes to the play button, which triggers its scale animation and scroll to
        // the top.
        playButtonLayout.requestFocus();

    }


    /**
     * FOCUS CHANGE
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused views get a highlight background; the three buttons also scale up and scroll the
        // page to the top, and the share button drops back to a plain colour rather than a
        // drawable.
        switch (v.getId()) {
            case R.id.play_frame:
                if (hasFocus) {
                    playFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_detail_focus02));
                } else {
                    playFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
                }
                break;
            case R.id.play_button_layout:
                if (hasFocus) {
                    playButtonLayout.startAnimation(focusAnimation);
                    scrollView.smoothScrollTo(0, 0);
                    playButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_detail_focus01));
                } else {
                    playButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal02));
                    playButtonLayout.clearAnimation();
                }
                break;
            case R.id.dramas_button_layout:
                if (hasFocus) {
                    dramasButtonLayout.startAnimation(focusAnimation);
                    scrollView.smoothScrollTo(0, 0);
                    dramasButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_detail_focus01));
                } else {
                    dramasButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal02));
                    dramasButtonLayout.clearAnimation();
                }
                break;
            case R.id.pay_button_layout:
                if (hasFocus) {
                    payButtonLayout.startAnimation(focusAnimation);
                    scrollView.smoothScrollTo(0, 0);
                    payButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_detail_focus01));
                } else {
                    payButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal02));
                    payButtonLayout.clearAnimation();
                }
                break;
            case R.id.share_button:
                if (hasFocus) {
                    shareButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_detail_focus01));

                } else {
                    shareButton.setBackgroundColor(getResources().getColor(R.color.alpha_white));
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled; every other case falls through to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    Log.e(TAG, "KEYCODE_DPAD_UP-->");
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    Log.e(TAG, "KEYCODE_DPAD_DOWN-->");
                    // While a shake runs, the key is consumed so focus does not move mid-shake and
                    // shakes do not stack.
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
                        return true;
                    }
                    // Without a focused card, default handling moves focus among the buttons.
                    if (focusedView == null) {
                        break;
                    }
                    // If a view lies below, default handling moves focus there; otherwise the card
                    // shakes vertically to show there is nowhere to go.
                    nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                    if (nextFocusView != null) {
                        return super.onKeyDown(keyCode, event);
                    }
                    if (focusedView != null) {
                        ShakeHelper.shakeY(focusedView);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
                        return true;
                    }
                    if (focusedView == null) {
                        break;
                    }
                    // Same rule as down, with a horizontal shake at the left edge.
                    nextFocusView = focusedView.focusSearch(View.FOCUS_LEFT);
                    if (nextFocusView != null) {
                        return super.onKeyDown(keyCode, event);
                    }
                    if (focusedView != null) {
                        ShakeHelper.shakeX(focusedView);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
                        return true;
                    }
                    if (focusedView == null) {
                        break;
                    }
                    // Same rule as left, for the right edge.
                    nextFocusView = focusedView.focusSearch(View.FOCUS_RIGHT);
                    if (nextFocusView != null) {
                        return super.onKeyDown(keyCode, event);
                    }
                    if (focusedView != null) {
                        ShakeHelper.shakeX(focusedView);
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // A page opened by a deep link with home=1 leads back to the main tab screen
                    // marked "fromdeeplink" and closes itself; otherwise Back behaves normally.
                    if ("1".equals(homeFlag)) {
                        homeFlag = "0";
                        Intent intent = new Intent(this, TabMainActivity.class);
                        intent.putExtra("fromdeeplink", 1);
                        startActivity(intent);
                        this.finish();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause pair with the page start and resume calls in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The cover frame and the play button start the same playback, tagged with source
            // "detail_playbutton".
            case R.id.play_frame:
            case R.id.play_button_layout:
                playVideo(videoId, playUrl, videoName, "detail_playbutton", videoType);
                break;
            case R.id.dramas_button_layout:
                // The episodes screen gets the page title and the episode list, using the same
                // bundle keys as the player.
                Intent i = new Intent();
                i.setClass(VideoDetailActivity.this, ChoiceDramasActivity.class);
                i.putExtra("title", pageTitle);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dramslist", episodeList);
                i.putExtra("bundle", bundle);
                startActivity(i);
                break;
            case R.id.pay_button_layout:
                // Records the pay-button event before opening the payment screen.
                MobclickAgent.onEvent(VideoDetailActivity.this, "BTN_PAY_ACTIVITY");
                Intent intent = new Intent();
                intent.setClass(this, MyEduPayActivity.class);
                startActivity(intent);
                break;
            case R.id.share_button:
                // Opens the info dialog with the video name and description only when a
                // description exists; otherwise the click does nothing.
                if (videoInfo != null && (!videoInfo.isEmpty())) {
                    InfoDialog dialog = new InfoDialog(VideoDetailActivity.this, videoName, videoInfo);
                    dialog.show();
                }
                break;
        }
    }


    /********************************************************************************
     * 获取当前单元的详情
     ********************************************************************************/
    public void loadUnitDetail() {

        // Requests a unit's detail by grade, course id, course and unit name; all view changes go
        // through uiHandler.
        try {
            RequestParams params = new RequestParams(this);
            params.getParams().addProperty("grade", grade);
            params.getParams().addProperty("courseid", courseId);
            params.getParams().addProperty("course", course);
            params.getParams().addProperty("unitname", unitName);
            ApiClient.getInstance().postPlain("http://api.lessons.example/detail",
                    params, new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            // A code other than 200 closes the page and shows the server's
                            // message.
                            if (result.getCode() == 200) {
                                VideoDetailModel videoDetailModel = gson.fromJson(result.getData().toString(), VideoDetailModel.class);
                                if (videoDetailModel != null) {
                                    recommendList = videoDetailModel.data.reclist;
                                    coverUrl = videoDetailModel.data.v_pic;
                                    playUrl = videoDetailModel.data.v_playurl;
                                    videoName = videoDetailModel.data.v_name;
                                    videoInfo = videoDetailModel.data.v_info;
                                    episodeCount = videoDetailModel.data.vcountlist.size();
                                    episodeList = videoDetailModel.data.vcountlist;
                                    videoId = videoDetailModel.data.v_id;
                                    videoType = videoDetailModel.data.v_type;
                                    // Unit loads always start at lesson 1, unlike loadVideoDetail,
                                    // which takes v_cur.
                                    currentLesson = "1";
                                    // The response carries its own expiry; saving it under
                                    // "unitdetailexpire" lets the next onCreate read this unit
                                    // from the file cache. That single key covers all units.
                                    int expire = videoDetailModel.expire;
                                    String videoTypeStr = "";
                                    if (videoType.equals("1")) {
                                        videoTypeStr = "（基础版）";
                                    } else if (videoType.equals("2")) {
                                        videoTypeStr = "（提高版）";
                                    } else {
                                        videoTypeStr = "";
                                    }
                                    String courseStr = "";
                                    if ("1".equals(course)) {
                                        courseStr = "语文";
                                    } else if ("2".equals(course)) {
                                        courseStr = "数学";
                                    } else if ("3".equals(course)) {
                                        courseStr = "英语";
                                    }
                                    // After a card click the title was already built with the
                                    // course edition, so it is kept here.
                                    if (!fromRecommend) {
                                        if (getIntent().getStringExtra("mtitle") != null) {
                                            pageTitle = getIntent().getStringExtra("mtitle") + " " + unitName + videoTypeStr;
                                        } else {
                                            pageTitle = gradeNumeral + "年级 " + courseStr + " " + unitName + videoTypeStr;
                                        }
                                    }
                                    // A title from the launch intent overrides the title above,
                                    // but only for units not reached through a recommendation.
                                    if (title != null) {
                                        if (!fromRecommend) {
                                            pageTitle = gradeNumeral + "年级 " + courseStr + " " + title + " " + unitName + videoTypeStr;
                                        }
                                    }
                                    PreferenceStore.save("unitdetailexpire", expire);
                                    // Stores the raw response under the same key the unit cache
                                    // branch in onCreate reads.
                                    FileCache.writeCache(VideoDetailActivity.this, result.getData().toString(), "http://api.lessons.example/detail" + grade + unitName + courseId + course);
                                    uiHandler.sendEmptyMessage(1000);

                                }
                            } else {
                                // Any failure closes the detail page and then shows the message as
                                // a toast.
                                VideoDetailActivity.this.finish();
                                Toast.makeText(VideoDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests detail by video id alone and takes the current lesson from v_cur.
     */
    public void loadVideoDetail() {
        try {
            RequestParams params = new RequestParams(this);
            params.getParams().addProperty("vid", videoId);
            ApiClient.getInstance().postPlain("http://api.lessons.example/detail",
                    params, new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.getCode() == 200) {
                                VideoDetailModel videoDetailModel = gson.fromJson(result.getData().toString(), VideoDetailModel.class);
                                if (videoDetailModel != null) {
                                    recommendList = videoDetailModel.data.reclist;
                                    coverUrl = videoDetailModel.data.v_pic;
                                    playUrl = videoDetailModel.data.v_playurl;
                                    videoName = videoDetailModel.data.v_name;
                                    videoInfo = videoDetailModel.data.v_info;
                                    episodeCount = videoDetailModel.data.vcountlist.size();
                                    episodeList = videoDetailModel.data.vcountlist;
                                    videoId = videoDetailModel.data.v_id;
                                    currentLesson = videoDetailModel.data.v_cur;
                                    videoType = videoDetailModel.data.v_type;
                                    int expire = videoDetailModel.expire;
                                    // Saving the expiry enables the cache branch for vid launches
                                    // in onCreate.
                                    PreferenceStore.save("detailexpire", expire);
                                    // videoId has just been replaced by the response's v_id, so
                                    // the cache key uses the returned id.
                                    FileCache.writeCache(VideoDetailActivity.this, result.getData().toString(), "http://api.lessons.example/detail" + videoId);
                                    uiHandler.sendEmptyMessage(1000);
                                }

                            } else {
                                VideoDetailActivity.this.finish();
                                Toast.makeText(VideoDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Playback needs a network connection and a passing play-count check from TrialUtil; when the
     * check fails, the payment screen opens instead. The player gets the shown lesson's index in
     * the episode list.
     */
    public void playVideo(String vid, String playUrl, String playTitle, String playSource, String playVideoType) {
        // Any network type other than "ACCESS_TYPE_ERROR" counts as connected.
        String networkType = NetworkUtils.getNetworkType(this);
        if((!networkType.equals("ACCESS_TYPE_ERROR"))) {
            if (TrialUtil.checkPlayCount()) {
                Intent in = new Intent();
                in.setClass(VideoDetailActivity.this, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dramslist", episodeList);
                in.putExtra("bundle", bundle);
                // The player takes a zero-based index, so lesson "3" becomes 2; currentLesson must
                // be numeric text or parseInt throws.
                in.putExtra("playindex", Integer.parseInt(currentLesson) - 1);
                in.putExtra("vid", vid);
                in.putExtra("title", playTitle);
                in.putExtra("playpath", playUrl);
                in.putExtra("vposition", playSource);
                in.putExtra("v_type", playVideoType);
                startActivity(in);
            } else {
                MobclickAgent.onEvent(VideoDetailActivity.this, "BTN_PAY_ACTIVITY");
                Intent intent = new Intent();
                intent.setClass(VideoDetailActivity.this, MyEduPayActivity.class);
                startActivity(intent);
            }
        }else{
            // Without a network, a toast asks the user to check the connection and retry.
            Toast.makeText( VideoDetailActivity.this,"请检查网络，或稍后重试",Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * One card per recommended unit, each showing the unit name and cover; the list, the title
     * fields and the focus state all live in the outer activity.
     */
    public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.item_unit_layout, parent, false);
            return new UnitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Text and cover are set only when the list has items; the listeners below are
            // attached to every card.
            if (recommendList != null && recommendList.size() > 0) {
                ((UnitViewHolder) holder).titleText.setText(recommendList.get(position).unitname);
                ImageLoader.create(VideoDetailActivity.this).load(recommendList.get(position).v_pic).into(((UnitViewHolder) holder).coverImage);
            }
            ((UnitViewHolder) holder).cardFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoTypeStr;
                    // Set first so loadUnitDetail keeps the title composed below.
                    fromRecommend = true;
                    grade = recommendList.get(position).grade;
                    course = recommendList.get(position).course;
                    courseId = recommendList.get(position).courseid;
                    unitName = recommendList.get(position).unitname;

                    videoTypeStr = recommendList.get(position).v_type;

                    // Card data must carry non-null grade, course and v_type because equals is
                    // called on them directly.
                    if (grade.equals("1")) {
                        gradeNumeral = "一";
                    } else if (grade.equals("2")) {
                        gradeNumeral = "二";
                    } else if (grade.equals("3")) {
                        gradeNumeral = "三";
                    } else if (grade.equals("4")) {
                        gradeNumeral = "四";
                    } else if (grade.equals("5")) {
                        gradeNumeral = "五";
                    } else if (grade.equals("6")) {
                        gradeNumeral = "六";
                    }

                    String courseEditon = recommendList.get(position).courseedition;

                    String courseStr = "";
                    if (course.equals("1")) {
                        courseStr = "语文";
                    } else if (course.equals("2")) {
                        courseStr = "数学";
                    } else if (course.equals("3")) {
                        courseStr = "英语";
                    }
                    String videoTypeArg = "";
                    if (videoTypeStr.equals("1")) {
                        videoTypeArg = "（基础版）";
                    } else if (videoTypeStr.equals("2")) {
                        videoTypeArg = "（提高版）";
                    }

                    // Example: grade "4", course "3", edition "E", unit "U2", type "2" give "四年级
                    // 英语 E U2（提高版）".
                    pageTitle = gradeNumeral + "年级 " + courseStr + " " + courseEditon + " " + unitName + videoTypeArg;
                    // Always goes to the network, skipping the unit cache, and the reply replaces
                    // recommendList and redraws the grid.
                    loadUnitDetail();
                }
            });
            ((UnitViewHolder) holder).cardFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Scrolls the page down 300 px so the card row comes into view.
                        scrollView.smoothScrollTo(0, 300);
                        ((UnitViewHolder) holder).cardFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_detail_focus02));
                        ((UnitViewHolder) holder).titleText.setSelected(true);
                        ((UnitViewHolder) holder).focusLayout.startAnimation(focusAnimation);
                        // Stores the scaled inner layout, which onKeyDown shakes when no neighbour
                        // is found.
                        focusedView = ((UnitViewHolder) holder).focusLayout;
                    } else {
                        ((UnitViewHolder) holder).cardFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
                        ((UnitViewHolder) holder).titleText.setSelected(false);
                        ((UnitViewHolder) holder).focusLayout.clearAnimation();
                        focusedView = null;
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            // Reads the same list that each load replaces, so the count follows the latest
            // response after notifyDataSetChanged.
            return recommendList.size();
        }


        /**
         * Holds the card's outer frame, which takes clicks and focus, the inner layout that scales
         * and shakes, and the title and cover views.
         */
        public class UnitViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public ImageView coverImage;
            public FrameLayout cardFrame;
            public RelativeLayout focusLayout;


            public UnitViewHolder(View itemView) {
                super(itemView);
                cardFrame = itemView.findViewById(R.id.frame_layout);
                focusLayout = itemView.findViewById(R.id.focus_layout);
                coverImage = itemView.findViewById(R.id.item_cover_image);
                titleText = itemView.findViewById(R.id.item_title_text);
            }
        }
    }
}
