/*
 * Drives full-screen playback of one course video on a remote-controlled TV screen with ExoPlayer,
 * plus a horizontal row of recommended videos, favourite toggling and a free-trial cut-off.
 * onCreate reads the target video from intent extras or a deep-link Uri and loads the
 * recommendation list from a file cache or the network. The lifecycle callbacks schedule message
 * 21005 on the shared Handler; that message runs initPlayer, which builds the player and hands the
 * URL to prepareMedia. After that, key presses, touch gestures and player state changes all post
 * numbered messages to the same Handler, which shows or hides the controls, ticks the progress bar
 * and commits seeks. When an item ends or the user leaves, the watched position is reported
 * through ApiClient and WatchHistory.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CustomLoadControl;
import app.dialog.FreeOverDialog;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.SpeedMonitor;
import app.util.ToastHelper;
import app.util.TrafficMeter;
import app.util.TrialUtil;
import app.util.WatchHistory;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.CourseListModel;
import com.priterel.edu.two.model.FullVideoRecModel;
import com.priterel.edu.two.model.PlayedEvent;
import com.priterel.edu.two.model.VideoDetailModel;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * Serves as its own click and focus listener for the four menu buttons and as the
 * PlaybackPreparer, so preparePlayback can rebuild the player when playUrl is set.
 */
public class VideoPlayActivity extends AppCompatActivity implements PlaybackPreparer, View.OnFocusChangeListener,View.OnClickListener {

    public PlayerView playerView;
    public SimpleExoPlayer player;
    public TextView loadingText;
    public FrameLayout controlsContainer;
    public TextView titleView;
    public TextView timeText;
    public ImageView seekIcon;
    public SeekBar progressBar;
    public RecyclerViewTV recommendList;
    public RecommendAdapter recommendAdapter;
    public FrameLayout cancelIcon;
    public TextView loadingHint;
    public LinearLayout episodeButton;
    public LinearLayout menuButton;
    public LinearLayout cancelCollectButton;
    public LinearLayout collectButton;
    public ImageView episodeIcon;
    public ImageView menuIcon;
    public ImageView collectIcon;
    public FrameLayout popupPanel;
    public ImageView cancelCollectIcon;
    public TextView collectText;
    public TextView cancelCollectText;
    /**
     * Mirrors the server's favourite state for videoId. Only the collect callback changes it, and
     * onClick reads it so that "1" is sent only when the video is not yet a favourite and "0" only
     * when it is.
     */
    public boolean collected;

    public Context context;
    /**
     * Set in initPlayer before the first prepareMedia call. prepareMedia uses it for every later
     * source, so it must not be null when prepareMedia runs.
     */
    public DataSource.Factory dataSourceFactory;
    public DefaultTrackSelector trackSelector;
    public String tag = "VideoPlayActivity";
    public SpeedMonitor speedMonitor;
    /**
     * The source last handed to player.prepare. releasePlayer clears it together with the player.
     */
    public MediaSource mediaSource;

    /**
     * Replaced as a whole, never changed item by item, when the cache or the network returns a
     * playlist. The adapter reads it directly, so every replacement is followed by message 1000.
     */
    public ArrayList<FullVideoRecModel.MVdata> fullRecList = new ArrayList<>();
    /**
     * Taken from the "bundle" extra. Bundle.getSerializable returns null for a missing key, which
     * is why the STATE_ENDED branch null-checks both lists.
     */
    public ArrayList<VideoDetailModel.CountData> dramaList = new ArrayList<VideoDetailModel.CountData>();
    public ArrayList<CourseListModel.CourseData> courseList = new ArrayList<CourseListModel.CourseData>();
    public String videoId;
    public String playUrl;
    public String videoUrl;
    public String title;
    /**
     * Opaque string from the "vposition" extra that is passed unchanged as an argument to
     * reportVideoPlay. Several methods declare a local long named position that shadows this
     * field, so those methods write this.position to reach it.
     */
    public String position;
    public String vType;
    /**
     * Index into fullRecList of the recommended item last picked. The STATE_ENDED branch reads it
     * when autoNext is set.
     */
    public int recIndex = 0;
    /**
     * Time in milliseconds of the last Back press that showed the exit toast. A second press
     * within 2000 ms leaves the screen.
     */
    public long lastBackTime;

    /**
     * When true, the next STATE_ENDED plays the fullRecList entry at recIndex and resets the flag,
     * instead of moving through the episode or course list.
     */
    public boolean autoNext;
    /**
     * Index of the next item to play in dramaList or courseList, not of the current one. Both
     * playNextEpisode and playNextCourse share it.
     */
    public int dramaIndex;
    /**
     * Both values are read once from preferences in onCreate. tvCache chooses the load control in
     * initPlayer, and scaleMode chooses the resize mode.
     */
    public int tvCache;
    public int scaleMode;
    public Gson gson;
    public GestureDetector gestureDetector;
    /**
     * "1" only when a deep link passed home=1. In that case the exit path opens TabMainActivity
     * instead of reporting progress.
     */
    public String homeFlag = "0";

    public Animation focusAnimation;
    public Animation slideAnimation;

    /**
     * One Handler on the main thread carries all timed UI work. The message codes are: 1 show seek
     * controls, 2 hide controls, 3 progress tick, 5 preview a batched seek, 6 commit it, 1000
     * refresh recommendations, 21005 build the player, 101010 show a text in loadingText. Because
     * sendEmptyMessageDelayed callers remove pending copies first, each code acts as a restartable
     * timer.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Seek mode: the time label and seek icon are shown and the recommendation row
                    // is hidden, so the left and right keys seek instead of moving focus through
                    // the row.
                    controlsContainer.setVisibility(View.VISIBLE);
                    seekIcon.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    recommendList.setVisibility(View.GONE);
                    break;
                case 2:
                    controlsContainer.setVisibility(View.GONE);
                    recommendList.setVisibility(View.GONE);
                    seekIcon.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    break;
                // Progress tick, repeated every 500 ms while the player is not paused.
                // togglePlayPause and the seek methods remove it; the resume branch of
                // togglePlayPause and the STATE_READY callback start it again.
                case 3:
                    if (player == null) return;
                    int p = (int) player.getCurrentPosition();
                    int d = (int) player.getDuration();
                    //免费条数到达限制
                    if (Integer.parseInt(MyApplication.getInstance().getDuration())*1000 < p && !MyApplication.getInstance().freeValue.equals("0")) {
                        togglePlayPause(true);
                        showTrialDialog();
                        return;
                    }
                    timeText.setText(formatTime(p) + "/" + formatTime(d));
                    // The tick reschedules itself only while d is nonzero, so a zero duration
                    // stops both the progress bar updates and the polling.
                    if (d != 0) {
                        progressBar.setMax(d);
                        progressBar.setProgress(p);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                    break;
                case 1000:
                    recommendAdapter.notifyDataSetChanged();
                    break;
                // Preview of a batched seek. The time label shows seekPosition while the player
                // has not moved yet. Removing message 6 first and posting it again 1500 ms later
                // means only the last of a burst of presses commits.
                case 5:
                    handler.removeMessages(6);
                    if (player != null) {
                        int d_ = (int) player.getDuration();
                        // The label is written only while the target is below the duration. Past
                        // the end it keeps its old text, but the bar is still set.
                        if ((int)seekPosition < d_) {
                            timeText.setText(formatTime((int)seekPosition) + "/" + formatTime(d_));
                        }
                        if (d_ != 0) {
                            progressBar.setMax(d_);
                            progressBar.setProgress((int)seekPosition);
                        }
                        handler.sendEmptyMessageDelayed(6, 1500);
                    }
                    break;
                // Commits the batched seek. Like the tick, it first checks the trial limit against
                // the target, so seeking past the free portion opens the dialog instead of jumping
                // there.
                case 6:
                    if (Integer.parseInt(MyApplication.getInstance().getDuration())*1000 < (int)seekPosition && !MyApplication.getInstance().freeValue.equals("0")) {
                        togglePlayPause(true);
                        showTrialDialog();
                    } else {
                        if (player != null) {
                            player.seekTo(seekPosition);
                        }
                    }
                    break;
                // Posted with a delay from onResume and onStart. onPause and onStop remove it so
                // that a pending build cannot run after the player was released.
                case 21005:
                    initPlayer(playUrl);
                    break;
                // Carries a String in message.obj. startSpeedMonitor makes loadingText visible and
                // gives this Handler to the SpeedMonitor it creates.
                case 101010:
                    String text = (String) message.obj;
                    loadingText.setText(text);
                    break;
            }
        }
    };
    /**
     * Target of a batched seek in ms. It builds up in steps of 3000 while presses come less than
     * 1000 ms apart, measured by lastSeekTime.
     */
    public long seekPosition = 0;
    public long lastSeekTime = 0;

    /**
     * Handles the two bottom-menu buttons and the two favourite buttons. The favourite actions
     * send the user to login when the current user id is "0".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_button:
                cancelIcon.clearAnimation();
                cancelIcon.setVisibility(View.GONE);
                // Opens the favourite popup with a slide-in and moves focus to its first button so
                // the D-pad can reach it at once.
                popupPanel.startAnimation(slideAnimation);
                cancelCollectIcon.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_my_collection));
                popupPanel.setVisibility(View.VISIBLE);
                collectButton.requestFocus();
                break;
            case R.id.episode_button:
                // Switches from the menu to the recommendation row. The row only becomes visible
                // here; focus stays where it was.
                cancelIcon.clearAnimation();
                cancelIcon.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.VISIBLE);
                break;
            case R.id.collect_button:
                if (MyApplication.getInstance().getCurrentUserId().equals("0")) {
                    MobclickAgent.onEvent(this, "BTN_LOGIN");
                    startActivity(new Intent(this, EduLoginActivity.class));
                } else {
                    collectIcon.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_keep_mine));
                    cancelCollectIcon.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_my_collection));
                    // Sends an add request only when the video is not yet a favourite. The icons
                    // change before the server replies, and the collect callback overwrites them
                    // with the confirmed state.
                    if(!collected) {
                        collect("1");
                    }
                }
                break;
            case R.id.cancel_collect_button:
                if (MyApplication.getInstance().getCurrentUserId().equals("0")) {
                    MobclickAgent.onEvent(this, "BTN_LOGIN");
                    startActivity(new Intent(this, EduLoginActivity.class));
                } else {
                    // A remove request is sent only if the video is currently a favourite, so
                    // repeated presses do not send duplicate "0" requests.
                    if (collected) {
                        collect("0");
                    }
                }
                break;
        }
    }

    /**
     * The order matters: the intent and the deep link set playUrl, videoId and title before
     * WatchHistory.save and the playlist lookup use them. The player itself is not built here but
     * in onResume or onStart through message 21005.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar for the whole time this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        BaseActivity.getInstance().addActivity(this);
        context = this;
        tvCache = (Integer) PreferenceStore.get("tvcache", 0);
        scaleMode = (Integer) PreferenceStore.get("scale", 0);
        gson = new GsonBuilder().disableHtmlEscaping().create();

        // playUrl is only overwritten when the extra is present, so a deep-link URL read later can
        // still take its place. When neither source gives one, playUrl stays null and the
        // lifecycle methods never post 21005.
        if(getIntent().getStringExtra("playpath") != null){
            playUrl = getIntent().getStringExtra("playpath");
        }
        title = getIntent().getStringExtra("title");
        videoId = getIntent().getStringExtra("vid");
        position = getIntent().getStringExtra("vposition");
        vType = getIntent().getStringExtra("v_type");

        Bundle extraBundle = getIntent().getBundleExtra("bundle");
        if(extraBundle != null) {
            dramaList = (ArrayList<VideoDetailModel.CountData>) extraBundle.getSerializable("dramslist");
            courseList = (ArrayList<CourseListModel.CourseData>) extraBundle.getSerializable("recdramslist");
            // playindex is the item now playing, so adding one makes dramaIndex point at the item
            // to play when this one ends. For example, playindex 0 gives dramaIndex 1.
            dramaIndex = getIntent().getIntExtra("playindex",0);
            dramaIndex = dramaIndex + 1;
        }

        playerView = findViewById(R.id.competition_player_view);
        loadingText = findViewById(R.id.loading_text);
        controlsContainer = findViewById(R.id.ll_ui_container);
        titleView = findViewById(R.id.title_text);
        timeText = findViewById(R.id.time_text);
        seekIcon = findViewById(R.id.seek_icon);
        progressBar = findViewById(R.id.progress_bar);
        recommendList = findViewById(R.id.recommend_list);
        loadingHint = findViewById(R.id.loading_hint);

        // Values in the deep-link Uri replace the intent extras except for the video URL, which is
        // only replaced when present. Any exception while parsing is printed and startup goes on
        // with whatever was already set.
        try {
            //获取跳转action的data数据，是Uri类型的数据
            Uri uri = getIntent().getData();
            //获取传递过来的数值
            if (uri != null) {
                if (uri.getQueryParameter("videourl") != null) {
                    playUrl = uri.getQueryParameter("videourl");
                }
                videoId = uri.getQueryParameter("videoid");
                homeFlag = uri.getQueryParameter("home");
                String vtype = uri.getQueryParameter("vtype");
                title = uri.getQueryParameter("title");

                // When no plays are left, the payment screen is opened and finish() is requested.
                // The rest of onCreate still runs, because finish() does not return early.
                if (!TrialUtil.checkPlayCount()) {
                    MobclickAgent.onEvent(this, "BTN_PAY_ACTIVITY");
                    startActivity(new Intent(this, MyEduPayActivity.class));
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records the video in watch history at startup with the final values of videoId, playUrl,
        // title and vType.
        WatchHistory.save(videoId,playUrl,title,vType);

        titleView.setText(title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter();
        recommendList.setAdapter(recommendAdapter);
        recommendList.setFocusable(false);
        //加载推荐列表，带缓存
        int expire = (int) PreferenceStore.get("fullrecexpire",0);
        if(expire != 0) {
            String result = FileCache.readCache(this,"http://api.video-school.example/playlist/" + videoId,expire);
            if(result != null) {
                FullVideoRecModel model = gson.fromJson(result,FullVideoRecModel.class);
                if(model != null) {
                    fullRecList = model.data.datalist;
                    // Refreshes the adapter through the Handler so the row is redrawn after
                    // fullRecList has been replaced.
                    handler.sendEmptyMessage(1000);
                }
            } else {
                loadFullRecList();
            }
        }else {
            loadFullRecList();
        }

        // Grows a focused button to 104% around its centre over 150 ms. fillAfter keeps it
        // enlarged until onFocusChange clears the animation on blur.
        focusAnimation = new ScaleAnimation(1.0F, 1.04F, 1.0F,
                1.04F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        focusAnimation.setDuration(150);
        focusAnimation.setFillAfter(true);
        focusAnimation.setFillBefore(false);

        // Slides a panel in from half its own width to the left over 500 ms. Both the menu panel
        // and the favourite popup use it.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);

        cancelIcon = (FrameLayout)findViewById(R.id.cancel_panel);
        episodeButton = (LinearLayout)findViewById(R.id.episode_button);
        menuButton = (LinearLayout)findViewById(R.id.menu_button);
        episodeIcon = (ImageView)findViewById(R.id.episode_icon);
        menuIcon = (ImageView)findViewById(R.id.menu_icon);
        popupPanel = (FrameLayout)findViewById(R.id.popup_panel);
        collectButton = (LinearLayout) findViewById(R.id.collect_button);
        cancelCollectButton= (LinearLayout) findViewById(R.id.cancel_collect_button);
        collectIcon = (ImageView)findViewById(R.id.collect_icon);
        cancelCollectIcon = (ImageView)findViewById(R.id.cancel_collect_icon);
        collectText= (TextView)findViewById(R.id.collect_text);
        cancelCollectText= (TextView)findViewById(R.id.cancel_collect_text);

        episodeButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        cancelCollectButton.setOnClickListener(this);
        playerView.setOnClickListener(this);
        episodeButton.setOnFocusChangeListener(this);
        menuButton.setOnFocusChangeListener(this);
        collectButton.setOnFocusChangeListener(this);
        cancelCollectButton.setOnFocusChangeListener(this);

        initGesture();
        // Every touch goes to the gesture detector and is consumed by returning true, so the
        // PlayerView's own controller never sees it.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * Unregisters from EventBus and removes this screen from the activity stack kept by
     * BaseActivity.
     */
    @Override
    public void onDestroy() {
        //注销EventBus
        EventBus.getDefault().unregister(this);
        BaseActivity.getInstance().removeActivity(this);
        super.onDestroy();
        // Runs after super.onDestroy and clears any views added to the player overlay.
        playerView.getOverlayFrameLayout().removeAllViews();
    }

    /**
     * Gives each of the four menu buttons the same focus look: while focused, the scale-up
     * animation, a bringToFront so the enlarged button draws over its neighbours, and the selected
     * background. The menu and episode buttons also swap their icons.
     */
    @Override
    public void onFocusChange(View view, boolean hasfocus) {
        switch (view.getId()) {
            case R.id.menu_button:
                if (hasfocus) {
                    menuIcon.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_default_keep_off));
                    menuButton.startAnimation(focusAnimation);
                    menuButton.bringToFront();
                    menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_selected));
                } else {
                    menuIcon.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_default_keep_on));
                    menuButton.clearAnimation();
                    menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_normal));
                }
                break;
            case R.id.episode_button:
                if (hasfocus) {
                    episodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_clicked));
                    episodeButton.startAnimation(focusAnimation);
                    episodeButton.bringToFront();
                    episodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_selected));
                } else {
                    episodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_normal));
                    episodeButton.clearAnimation();
                    episodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_normal));
                }
                break;
            case R.id.collect_button: {
                if (hasfocus) {
                    collectButton.startAnimation(focusAnimation);
                    collectButton.bringToFront();
                    collectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_selected));
                } else {
                    collectButton.clearAnimation();
                    collectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_normal));
                }
                break;
            }
            case R.id.cancel_collect_button: {
                if (hasfocus) {
                    cancelCollectButton.startAnimation(focusAnimation);
                    cancelCollectButton.bringToFront();
                    cancelCollectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_selected));
                } else {
                    cancelCollectButton.clearAnimation();
                    cancelCollectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_normal));
                }
                break;
            }
        }

    }

    /**
     * Remote-control keys. Open overlays take priority: while the menu panel or the favourite
     * popup is visible, the left, right and menu keys are swallowed, and Back closes one layer per
     * press before a double press can leave the screen.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyevent) {
        if(keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
            if (player != null) {
                int p = (int) player.getCurrentPosition();
                // Play and pause only work while the position is within the free limit or
                // freeValue is "0". Past the limit the key does nothing, because the trial dialog
                // already owns that state.
                if (Integer.parseInt(MyApplication.getInstance().getDuration())*1000 >= p || MyApplication.getInstance().freeValue.equals("0")) {
                    togglePlayPause(false);
                }
            }
        }else if(keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down does nothing while a panel is open. Otherwise it resumes playback if paused and
            // shows the recommendation row with the seek icon and time hidden.
            if (cancelIcon.getVisibility() == View.VISIBLE || popupPanel.getVisibility() == View.VISIBLE) {

            } else {
                if (player != null && !player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                }
                controlsContainer.setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.VISIBLE);
                seekIcon.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
            }

        }else if(keycode == KeyEvent.KEYCODE_DPAD_LEFT ) {
            // Left: while the row is shown the key goes to super so focus can move between items.
            // Otherwise it posts message 1 and seeks back 3 s.
            if (cancelIcon.getVisibility() == View.VISIBLE || popupPanel.getVisibility() == View.VISIBLE) {
                return true;
            }
            if (recommendList.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keycode, keyevent);
            }
            seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip_black_90dp));
            handler.sendEmptyMessage(1);
            rewind();
        }else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right mirrors the left key: focus movement in the row, otherwise a 3 s forward seek.
            if(cancelIcon.getVisibility() == View.VISIBLE || popupPanel.getVisibility() == View.VISIBLE) {
                return true;
            }
            if(recommendList.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keycode, keyevent);
            }
            seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip_black_90dp));
            handler.sendEmptyMessage(1);
            fastForward();
        }else if(keycode == KeyEvent.KEYCODE_BACK) {
            // Closing the menu panel also resumes playback when freeValue is "1", which undoes the
            // pause made when the menu key opened it.
            if (cancelIcon.getVisibility() == View.VISIBLE) {
                cancelIcon.clearAnimation();
                cancelIcon.setVisibility(View.GONE);
                if (MyApplication.getInstance().freeValue.equals("1")) {
                    togglePlayPause(false);
                }
                return true;
            }
            if (popupPanel.getVisibility() == View.VISIBLE) {
                popupPanel.clearAnimation();
                popupPanel.setVisibility(View.GONE);
                return true;
            }
            if (recommendList.getVisibility() == View.VISIBLE) {
                recommendList.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.GONE);
                return true;
            }
            // Double-press exit. The first press, or any press more than 2000 ms after the last
            // shown toast, only shows the toast and stores the time.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(this, "再按一次退出当前课程", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
                return true;
            } else {
                // Position and duration are read before releasePlayer, because releasePlayer sets
                // player to null.
                if(player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    releasePlayer();

                    // A screen opened from a deep link with home=1 starts the main tab screen with
                    // "fromdeeplink" set and finishes, without posting PlayedEvent or reporting
                    // progress.
                    if("1".equals(homeFlag)) {
                        homeFlag = "0";
                        Intent intent = new Intent(this, TabMainActivity.class);
                        intent.putExtra("fromdeeplink",1);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                    // PlayedEvent carries the last position in ms for EventBus subscribers. After
                    // the report, the key falls through to super.onKeyDown.
                    PlayedEvent event_ = new PlayedEvent(position);
                    EventBus.getDefault().post(event_);
                    ApiClient.getInstance().reportVideoPlay(this,videoId,""+position,""+duration,"","",this.position,title);
                }
            }
        }else if(keycode == KeyEvent.KEYCODE_MENU ) {
            if(cancelIcon.getVisibility() == View.VISIBLE || popupPanel.getVisibility() == View.VISIBLE) {
                return true;
            }
            if(player == null) return true;

            // The menu panel only opens while playWhenReady is true. When freeValue is "1",
            // playback is paused while the panel is up.
            if(player.getPlayWhenReady()) {
                cancelIcon.setVisibility(View.VISIBLE);
                cancelIcon.startAnimation(slideAnimation);
                episodeButton.requestFocus();
                if(MyApplication.getInstance().freeValue.equals("1")) {
                    togglePlayPause(true);
                }
            }
            return true;
        }else if(keyevent.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
            return true;
        }

        return super.onKeyDown(keycode,keyevent);
    }

    /**
     * Release follows the start: on API 23 and below the player lives between onResume and
     * onPause, and on newer APIs between onStart and onStop, where onStop does the release. The
     * pending 21005 is removed first so it cannot build a new player after the release.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            handler.removeMessages(21005);
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }

        // The speed monitor is stopped on every pause, on any API level.
        if(speedMonitor != null) {
            speedMonitor.stop();
            speedMonitor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果已经登陆，查询是否收藏
        if(!MyApplication.getInstance().getCurrentUserId().equals("0")) {
            // Action "99" only asks whether the video is a favourite. A 200 reply marks it as one,
            // and any other reply marks it as not.
            collect("99");
        }else {
            collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_collection));
        }

        // Also builds the player on newer APIs when player is null here. initPlayer returns early
        // when a player already exists, so an extra 21005 does no harm.
        if (Util.SDK_INT <= 23 || player == null) {
            if (playUrl != null && !playUrl.isEmpty()) {
                controlsContainer.setVisibility(View.GONE);

                handler.sendEmptyMessageDelayed(21005,500);
            }
            if (playerView != null) {
                playerView.onResume();
            }
        }

        // The loading hint stays visible until the listener reaches STATE_READY.
        loadingHint.setText("正在加载 " + title);
        loadingHint.setVisibility(View.VISIBLE);
    }


    /**
     * On API levels above 23 the player is built here, 1500 ms after start, and onResume skips the
     * build unless player is still null.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            if (playUrl != null && !playUrl.isEmpty()) {
                controlsContainer.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(21005,1500);
            }
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    /**
     * Stops the speed monitor on every API level. It releases the player only above API 23, which
     * matches where onStart builds it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(speedMonitor != null) {
            speedMonitor.stop();
            speedMonitor = null;
        }

        if (Util.SDK_INT > 23) {
            handler.removeMessages(21005);
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Called by the player view when it asks for playback to be prepared again. It rebuilds the
     * player through initPlayer, which does nothing if one already exists.
     */
    @Override
    public void preparePlayback() {
        if (playUrl != null && !playUrl.isEmpty()) {
            initPlayer(playUrl);
        }
    }

    /**
     * Walks the whole cause chain of a source error, so a BehindLiveWindowException wrapped in
     * other exceptions is still found. Errors of other types return false at once.
     */
    public static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Reacts to player events. Buffering and ready drive the loading and speed indicators and the
     * progress tick, and the end state chooses what plays next.
     */
    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            if(player.getPlaybackError() != null) {
            }else {
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady,int playbackState) {
            switch(playbackState) {
                case Player.STATE_IDLE:
                    Log.i(tag,"onPlayerStateChanged =  STATE_IDLE ");
                    break;
                case Player.STATE_BUFFERING: //需要缓冲，播放器需要准备好才会播放音频
                    // Each buffering phase shows loadingText and starts a SpeedMonitor. The
                    // STATE_READY branch stops it again.
                    startSpeedMonitor();
                    Log.i(tag,"onPlayerStateChanged =  STATE_BUFFERING ");
                    break;
                case Player.STATE_READY: //准备好，可以播放，能够恢复
                    // First frame or end of buffering: the loading texts are hidden, the monitor
                    // is stopped and the progress tick starts after 500 ms.
                    loadingText.setVisibility(View.INVISIBLE);
                    loadingHint.setVisibility(View.GONE);
                    if(speedMonitor != null) {
                        speedMonitor.stop();
                        speedMonitor = null;
                    }
                    Log.i(tag,"onPlayerStateChanged =  STATE_READY ");
                    handler.sendEmptyMessageDelayed(3,500);

                    break;
                // When a video ends, the next one is chosen in this order: a pending recommended
                // item when autoNext is set, otherwise the next entry of the episode list and of
                // the course list, each only when its list is non-empty.
                case Player.STATE_ENDED: //播放结束
                    Log.i(tag,"onPlayerStateChanged =  STATE_ENDED ");
                    //单个视频播放完毕，自动初始化下一视频
                    if(autoNext) {
                        // Cleared before the switch, so only a single item is played from the
                        // recommendation row. Later ends go back to the episode or course lists.
                        autoNext = false;
                        titleView.setText(fullRecList.get(recIndex).v_name);
                        prepareMedia(videoUrl);
                        WatchHistory.save(fullRecList.get(recIndex).v_id,videoUrl,fullRecList.get(recIndex).v_name,fullRecList.get(recIndex).v_type);
                    }else {
                        if(dramaList != null && !dramaList.isEmpty()) playNextEpisode();
                        if(courseList != null && !courseList.isEmpty()) playNextCourse();
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,TrackSelectionArray trackSelections) {
        }


        /**
         * Every error leads to a long toast and finish(). A behind-live-window error first calls
         * initPlayer, which only builds anything when player is null.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if(isBehindLiveWindow(error)) {
                if (playUrl != null && !playUrl.isEmpty()) {
                    initPlayer(playUrl);
                }
            }else {
            }
            Toast.makeText(getApplicationContext(),"播放出错，请稍后再试",Toast.LENGTH_LONG).show();
            error.printStackTrace();
            finish();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

    }

    /**
     * Example with three episodes opened at playindex 1, so dramaIndex is 2: the first end plays
     * item 2 and sets dramaIndex to 3. The next end finds 3 out of range, so it plays item 0 and
     * sets dramaIndex to 1. Without plays left it opens the trial dialog and nothing advances.
     */
    public final void playNextEpisode() {
        if(TrialUtil.checkPlayCount()) {
            // Advances while dramaIndex is inside the list. In that branch the finished item is
            // reported with its full duration as the watched position; past the end it starts
            // again at the first item. The index moves on once the history is saved.
            if(dramaIndex >= 0 && dramaIndex < dramaList.size()) {
                // player is not null-checked here. The method runs from the STATE_ENDED callback,
                // where the player exists.
                long duration = player.getDuration();
                ApiClient.getInstance().reportVideoPlay(this,videoId,"" + duration,"" +duration,"","",position,title);
                videoUrl = dramaList.get(dramaIndex).v_url;
                videoId = dramaList.get(dramaIndex).v_id;
                title = dramaList.get(dramaIndex).v_name;
                titleView.setText(dramaList.get(dramaIndex).v_name);
                prepareMedia(videoUrl);
            }else {
                dramaIndex = 0;
                videoUrl = dramaList.get(dramaIndex).v_url;
                videoId = dramaList.get(dramaIndex).v_id;
                title = dramaList.get(dramaIndex).v_name;
                titleView.setText(dramaList.get(dramaIndex).v_name);
                prepareMedia(videoUrl);
            }
            // History is saved for the item that now plays, read at dramaIndex before the
            // increment.
            WatchHistory.save(dramaList.get(dramaIndex).v_id,dramaList.get(dramaIndex).v_url,dramaList.get(dramaIndex).v_name,dramaList.get(dramaIndex).v_type);
            dramaIndex++;
        }else {
            showTrialDialog();
        }

    }

    /**
     * The same walk as playNextEpisode but over courseList, and it shares dramaIndex. Reaching the
     * end starts again at item 0 without reporting the finished item.
     */
    public final void playNextCourse() {
        if(TrialUtil.checkPlayCount()) {
            if(dramaIndex >= 0 && dramaIndex < courseList.size()) {
                long duration = player.getDuration();
                ApiClient.getInstance().reportVideoPlay(this,videoId,"" + duration,"" +duration,"","",position,title);
                videoUrl = courseList.get(dramaIndex).v_url;
                videoId = courseList.get(dramaIndex).v_id;
                title = courseList.get(dramaIndex).v_name;
                titleView.setText(courseList.get(dramaIndex).v_name);
                prepareMedia(videoUrl);
            }else {
                dramaIndex = 0;
                videoUrl = courseList.get(dramaIndex).v_url;
                videoId = courseList.get(dramaIndex).v_id;
                title = courseList.get(dramaIndex).v_name;
                titleView.setText(courseList.get(dramaIndex).v_name);
                prepareMedia(videoUrl);
            }
            WatchHistory.save(courseList.get(dramaIndex).v_id,courseList.get(dramaIndex).v_url,courseList.get(dramaIndex).v_name,courseList.get(dramaIndex).v_type);
            dramaIndex++;
        }else {
            showTrialDialog();
        }

    }

    /**
     * Reports how far the current video got and releases the player. The trial dialog calls it
     * before finishing. Position and duration are read before release because release clears the
     * player.
     */
    public void reportPlayProgress() {
        if(player != null) {
            long duration = player.getDuration();
            long position = player.getCurrentPosition();
            releasePlayer();

            PlayedEvent event = new PlayedEvent(position);
            EventBus.getDefault().post(event);
            ApiClient.getInstance().reportVideoPlay(this,videoId,""+position,""+duration,"","",this.position,title);
        }
    }

    /**
     * Seeks forward 3 s. A press more than 1000 ms after the last one seeks at once from the real
     * position. Faster presses add to seekPosition and go through messages 5 and 6. Example at 10
     * s: presses at 0, 400 and 800 ms seek to 13 s at once, then preview 16 s and 19 s, and 6
     * commits 19 s at 2300 ms.
     */
    public void fastForward() {
        if(player != null) {
            // Stops the progress tick so it cannot overwrite the preview in the time label, and
            // restarts the 2000 ms hide timer on every press.
            handler.removeMessages(2);
            handler.removeMessages(3);
            long position = player.getCurrentPosition() + 3 * 1000;
            long curTime = System.currentTimeMillis();
            if(curTime - lastSeekTime > 1000) {
                lastSeekTime = curTime;
                seekPosition = position;
                player.seekTo(position);
            }else {
                // lastSeekTime moves on with each fast press, so a steady stream of presses less
                // than 1 s apart keeps batching for as long as it lasts.
                seekPosition += 3 * 1000;
                lastSeekTime = curTime;
                handler.sendEmptyMessage(5);
            }

            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    /**
     * Mirror of fastForward with a 3 s step backwards. Near the start the computed target can be
     * negative, and formatTime shows a negative value as "00:00".
     */
    public void rewind() {
        if(player != null) {
            handler.removeMessages(3);
            handler.removeMessages(2);
            long position = player.getCurrentPosition() - 3 * 1000;
            long curTime = System.currentTimeMillis();
            if(curTime - lastSeekTime > 1000) {
                lastSeekTime = curTime;
                seekPosition = position;
                player.seekTo(position);
            }else {
                seekPosition -= 3 * 1000;
                lastSeekTime = curTime;
                handler.sendEmptyMessage(5);
            }
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    /**
     * Fetches the recommendation list for videoId. On a 200 reply it stores the list, saves the
     * server's expiry and the raw body for the cache check in onCreate, then refreshes the row
     * through message 1000. Other codes leave the old list in place.
     */
    public void loadFullRecList() {
        try {
            RequestParams params = new RequestParams(this);
            ApiClient.getInstance().postPlain("http://api.video-school.example/playlist/" + videoId, params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if(result.getCode() == 200) {
                        FullVideoRecModel model = gson.fromJson(result.getData().toString(), FullVideoRecModel.class);
                        if(model != null) {
                            fullRecList = model.data.datalist;
                            PreferenceStore.save("fullrecexpire",model.expire);
                            FileCache.writeCache(VideoPlayActivity.this,result.getData().toString(),"http://api.video-school.example/playlist/" + videoId);
                            handler.sendEmptyMessage(1000);
                        }
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds fullRecList into the horizontal row. Clicking an item switches playback to it, and
     * focus gives the item a border and a scrolling title.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.template_recommend_item, viewGroup, false);
            return new RecommendAdapter.ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reads the current list each time, which is why a notify is needed after fullRecList
            // is replaced.
            return fullRecList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ItemViewHolder)holder).titleText.setText(fullRecList.get(position).v_name);
            // Loads the item's screenshot URL into the cover image through ImageLoader.
            ImageLoader.create(VideoPlayActivity.this).load(fullRecList.get(position).v_screen_shot).into(((ItemViewHolder)holder).coverImage);

            ((ItemViewHolder)holder).itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without plays left, the payment screen opens and playback keeps going.
                    // Clicks do nothing while player is null.
                    if(!TrialUtil.checkPlayCount()) {
                        MobclickAgent.onEvent(VideoPlayActivity.this,"BTN_PAY_ACTIVITY");
                        Intent intent = new Intent();
                        intent.setClass(VideoPlayActivity.this, MyEduPayActivity.class);
                        startActivity(intent);

                    }else if(player != null) {
                        handler.removeMessages(2);
                        // Picking the item that is already playing only shows a toast. Otherwise
                        // the current progress is reported first, while videoId still names the
                        // old video.
                        if(!videoId.equals(fullRecList.get(position).v_id)) {
                            long duration = player.getDuration();
                            long position1 = player.getCurrentPosition();
                            ApiClient.getInstance().reportVideoPlay(VideoPlayActivity.this, videoId, "" + position1, "" + duration, "", "", VideoPlayActivity.this.position, title);

                            videoId = fullRecList.get(position).v_id;
                            recIndex = position;
                            title = fullRecList.get(recIndex).v_name;
                            videoUrl = fullRecList.get(position).v_url;

                            titleView.setText(fullRecList.get(position).v_name);

                            // Favourite state belongs to each video, so it is asked for again for
                            // the new videoId, or the icon is reset when no user is logged in.
                            if(!MyApplication.getInstance().getCurrentUserId().equals("0")) {
                                collect("99");
                            }else {
                                collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_collection));
                            }

                            prepareMedia(videoUrl);
                            WatchHistory.save(fullRecList.get(position).v_id, videoUrl, fullRecList.get(position).v_name, fullRecList.get(position).v_type);

                            // prepareMedia starts the new item in the existing player. The row
                            // then hides 2000 ms later through message 2.
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }else {
                            Toast.makeText(VideoPlayActivity.this,"正在播放中",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            ((ItemViewHolder)holder).itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view,boolean b) {
                    // Selecting the title on focus lets a title with marquee ellipsize scroll.
                    if(b) {
                        ((ItemViewHolder)holder).itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_item_border_selected));
                        ((ItemViewHolder)holder).titleText.setSelected(true);
                    }else {
                        ((ItemViewHolder)holder).itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_item_border_normal));
                        ((ItemViewHolder)holder).titleText.setSelected(false);
                    }
                }
            });
        }

        /**
         * Holds the three views of one recommendation item, looked up once when it is created.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout itemLayout;
            public ImageView coverImage;
            public TextView titleText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_layout2);
                coverImage = itemView.findViewById(R.id.cover_image);
                titleText = itemView.findViewById(R.id.item_title);
            }
        }
    }

    /**
     * Touch version of the D-pad: a horizontal drag seeks and a tap plays or pauses. It uses the
     * same fastForward and rewind batching as the keys.
     */
    public void initGesture() {
        gestureDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){

            // Total drag since the last onDown. Since onScroll distances are old minus new,
            // subtracting them makes totalX positive for a drag to the right.
            public float totalX;
            public float totalY;

            @Override
            public boolean onDown(MotionEvent e) {
                totalX = 0.0f;
                totalY = 0.0f;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY) {
                totalX = totalX - distanceX;
                totalY = totalY - distanceY;

                // Applies only when horizontal movement is larger than vertical. Every scroll
                // event after that point calls fastForward or rewind, so one long drag sends many
                // 3 s steps that are batched into one seek.
                if(Math.abs(totalX) > Math.abs(totalY)) {
                    if(totalX > 0.0f) {
                        seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip_black_90dp));
                        handler.sendEmptyMessage(1);
                        fastForward();
                    }else {
                        seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip_black_90dp));
                        handler.sendEmptyMessage(1);
                        rewind();
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if(player != null) {
                    int p = (int) player.getCurrentPosition();

                    // A tap has the same trial limit as the center key: toggling only works while
                    // within the free portion or when freeValue is "0".
                    if (Integer.parseInt(MyApplication.getInstance().getDuration())*1000 >= p || MyApplication.getInstance().freeValue.equals("0")) {
                        togglePlayPause(false);
                    }
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    /**
     * Also clears mediaSource and trackSelector, so that initPlayer, which checks only player,
     * builds a complete new set next time.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    /**
     * Every action of the trial dialog ends the screen after reporting progress. "enterok" also
     * opens the payment screen first.
     */
    public void showTrialDialog() {
        MobclickAgent.onEvent(this,"VIDEO_TRY_COUNT");
        FreeOverDialog dialog = new FreeOverDialog(this, new FreeOverDialog.ActionListener() {
            @Override
            public void onAction(String item) {
                if(item.equals("enterok")) {
                    MobclickAgent.onEvent(VideoPlayActivity.this, "BTN_PAY_TRY_BUY");
                    MobclickAgent.onEvent(VideoPlayActivity.this,"BTN_PAY_ACTIVITY");
                    Intent intent = new Intent();
                    intent.setClass(VideoPlayActivity.this, MyEduPayActivity.class);
                    startActivity(intent);
                }
                reportPlayProgress();
                finish();
            }
        });
        dialog.show();
    }

    //开启网络速度测试
    public void startSpeedMonitor() {
        // Starts a SpeedMonitor with a 100 delay and a 1000 period and keeps it in speedMonitor,
        // so the ready, pause and stop paths can stop it.
        loadingText.setVisibility(View.VISIBLE);
        SpeedMonitor monitor = new SpeedMonitor(this,new TrafficMeter(),handler);
        monitor.setDelay(100);
        monitor.setPeriod(1000);
        speedMonitor = monitor;
        speedMonitor.start();
    }

    /**
     * Builds the player only when none exists, so repeated 21005 messages and preparePlayback
     * calls are harmless. The parameter hides the field of the same name. The play-count analytics
     * event is sent on every call, including calls that build nothing.
     */
    @SuppressWarnings("ConstantConditions")
    public final void initPlayer(String playUrl) {

        if(player == null) {
            // 1. Create a default TrackSelector
            trackSelector = new DefaultTrackSelector();

            // 2. Create the player
            if(tvCache == 0) {
                // A tvCache of 0, the default, uses the app's CustomLoadControl. Any other stored
                // value uses ExoPlayer's DefaultLoadControl.
                player = new SimpleExoPlayer.Builder(context,new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(new CustomLoadControl()).build();
            }else {
                player = new SimpleExoPlayer.Builder(context,new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            }

            // Attach player to the view
            playerView.setPlayer(player);

            // scaleMode 1 stretches the video to fill the view. Any other value keeps the aspect
            // ratio with letterboxing.
            if (scaleMode == 1) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            }

            player.addListener(new PlayerEventListener());
            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyApplication"));
            // The source is prepared only after dataSourceFactory is set, because prepareMedia
            // builds both source types from it.
            prepareMedia(playUrl);
        }

        MobclickAgent.onEvent(this,"BTN_PLAYCOUNT");

    }

    /**
     * With true it always pauses, as the trial limit needs. With false it toggles. Both pause
     * paths show the time, set the pause icon and stop the tick. Resuming hides the controls and
     * starts the tick again after 500 ms.
     */
    public final void togglePlayPause(boolean pause) {
        if(player == null) return;
        boolean playReady = player.getPlayWhenReady();
        if(pause) {
            // Toggle the state.
            MobclickAgent.onEvent(this,"BTN_PLAY_PAUSE");
            controlsContainer.setVisibility(View.VISIBLE);
            seekIcon.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            recommendList.setVisibility(View.GONE);
            int p = (int) player.getCurrentPosition();
            int d = (int) player.getDuration();
            timeText.setText(formatTime(p)+"/"+formatTime(d));
            seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_40dp));
            player.setPlayWhenReady(false);
            handler.removeMessages(3);
        }else {
            if (playReady) {
                // Toggle the state.
                MobclickAgent.onEvent(this,"BTN_PLAY_PAUSE");
                controlsContainer.setVisibility(View.VISIBLE);
                seekIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.GONE);
                int p = (int) player.getCurrentPosition();
                int d = (int) player.getDuration();
                timeText.setText(formatTime(p)+"/"+formatTime(d));
                seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_40dp));
                player.setPlayWhenReady(false);
                handler.removeMessages(3);
            } else {
                // Only the container is hidden here. The seek icon and time inside it keep their
                // visibility until the next show.
                controlsContainer.setVisibility(View.GONE);
                seekIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flip_black_90dp));
                player.setPlayWhenReady(true);
                handler.sendEmptyMessageDelayed(3,500);
            }
        }
    }

    /**
     * Chooses the source type by a substring in the URL, checking ".mp4" before ".m3u8". A URL
     * containing both is treated as progressive. Each accepted URL is prepared in the existing
     * player and starts at once, so player and dataSourceFactory must already be set.
     */
    public boolean prepareMedia(String url) {
        Uri uri = Uri.parse(url);

        if(url.contains(".mp4")) {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            return true;
        }else if(url.contains(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            return true;
        }
        // Any other URL shows a toast, closes the screen and returns false. The try block keeps a
        // failing toast from stopping finish().
        try {
            Toast.makeText(getApplicationContext(),"当前版本不支持播放此视频，请下载最新版本~",Toast.LENGTH_SHORT).show();
        }catch (Exception e) {
            e.printStackTrace();
        }

        finish();
        return false;
    }

    /**
     * Turns milliseconds into a clock string, with hours only when there is at least one. 3725000
     * gives 3725 s, that is 1 h 2 min 5 s, shown as "01:02:05". 65000 gives "01:05", and any
     * negative value gives "00:00".
     */
    public final String formatTime(int i) {
        String timeStr ="00:00";
        if(i < 0) {
            return timeStr;
        }
        i = i / 1000;
        int seconds = i % 60;
        int minutes = ((i/60) % 60);
        int hours = i/3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        if ( hours > 0 ) {
            return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Sends act "1" to add the current videoId as a favourite (with its title), "0" to remove it
     * and "99" to ask for its status. The callback reads the same action to choose the UI update.
     * Any reply other than 200 shows the not-collected state.
     */
    public void collect(final String action) {
        try {
            RequestParams params = new RequestParams(getApplicationContext());
            params.getParams().addProperty("v_id",videoId);
            params.getParams().addProperty("act",action);
            // Only an add request sends the title, next to v_id and act.
            if(action.equals("1")) {
                params.getParams().addProperty("title",title);
            }
            ApiClient.getInstance().postPlain("http://api.video-school.example/collection", params, new ApiClient.ApiCallback() {

                @Override
                public void onResult(ApiResult result) {
                    if(result.getCode() == 200) {
                        switch (action) {
                            // After a removal, the main icon goes back to the plain collection
                            // icon and a toast is shown for 1000 ms.
                            case "0":
                                collectText.setText("收         藏");
                                cancelCollectText.setText("取消收藏");
                                collected = false;
                                collectIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(),R.drawable.ic_my_collection));
                                cancelCollectIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(),R.drawable.ic_keep_mine));
                                ToastHelper helper = new ToastHelper(getApplicationContext(),R.layout.toast_custom,"取消收藏",Toast.LENGTH_LONG);
                                helper.showFor(1000);
                                break;
                            case "1":
                                collectText.setText(" 已  收  藏");
                                cancelCollectText.setText("取消收藏");
                                collected = true;
                                collectIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(),R.drawable.ic_keep_mine));
                                cancelCollectIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(),R.drawable.ic_my_collection));
                                ToastHelper helper_ = new ToastHelper(getApplicationContext(),R.layout.toast_custom,"已收藏",Toast.LENGTH_LONG);
                                helper_.showFor(1000);
                                break;
                            // A status answer of 200 sets the favourite look without any toast, so
                            // onResume and item switches stay quiet.
                            case "99":
                                collectText.setText(" 已  收  藏");
                                cancelCollectText.setText("取消收藏");
                                collected = true;
                                collectIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(),R.drawable.ic_keep_mine));
                                cancelCollectIcon.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(),R.drawable.ic_my_collection));
                                break;
                        }
                    }else {
                        // Any other code, including a failed status query, resets both icons and
                        // sets collected to false, so the add button sends "1" again.
                        collectText.setText("收        藏");
                        cancelCollectText.setText("取消收藏");
                        collectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_collection));
                        cancelCollectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_collection));
                        collected = false;
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
