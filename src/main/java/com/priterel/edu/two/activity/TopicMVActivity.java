/*
 * Plays the videos of one topic on a D-pad driven screen: a vertical list of items beside an
 * ExoPlayer view that can be enlarged to fill the screen. onCreate reads the topic id, title and
 * back-key mode from intent extras, then lets the launching URI's query override them.
 * loadCachedOrFetch fills mvList from a file cache or a network request, and then, unless the
 * conf_load_ad preference is "1", posts message 1000 so the handler starts the first item. The
 * player is built in onStart or onResume and released in onPause or onStop, depending on the API
 * level. PlayerListener reacts to buffering, ready and ended states, and playNext wraps back to
 * index 0 after the last item. currentIndex, videoUrl, vId, vName and vPos describe the playing
 * item and are updated together whenever the item changes.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.SpeedMonitor;
import app.util.TrafficMeter;
import app.util.WatchHistory;
import app.dialog.CustomLoadControl;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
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
import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.HomeMVModel;
import com.priterel.edu.two.view.MyFrontTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 专辑底的列表
 */
public class TopicMVActivity extends AppCompatActivity {

    /**
     * Set to the activity in onCreate; initPlayer hands it to the ExoPlayer builders and the data
     * source factory.
     */
    public Context context;
    /**
     * URL of the playing item, null until a list is loaded. onStart and onResume play it again
     * whenever they rebuild the player.
     */
    public String videoUrl;
    public RecyclerViewTV recyclerView;
    public PlayerView playerView;
    public FrameLayout focusBackground;
    /**
     * The whole list is replaced, not appended to, by loadCachedOrFetch and fetchTopic, so the
     * adapter sees new rows only after notifyDataSetChanged. It can become null when the parsed
     * model has no datalist, which is why getItemCount checks for null.
     */
    public ArrayList<HomeMVModel.MVdata> mvList = new ArrayList<>();//视频列表
    public MvAdapter adapter;//视频列表适配器
    /**
     * Index into mvList of the playing item. onBindViewHolder compares each row's position with it
     * to decide that row's colour and playing icon.
     */
    public int currentIndex;//当前播放的视频
    public MyFrontTextView nameView;//视频名称
    public MediaSource mediaSource;
    /**
     * Null between releasePlayer and the next initPlayer. playUrl and playNext call it directly,
     * so they must only be reached while a player exists.
     */
    public SimpleExoPlayer player;
    /**
     * Created in initPlayer. playUrl builds every media source from it, so initPlayer has to run
     * before the first playUrl.
     */
    public DataSource.Factory dataSourceFactory;
    public String logTag = "TopicMVActivity";
    /**
     * vId, vName and vPos together identify the playing item in every reportVideoPlay call, so
     * they must be updated along with currentIndex.
     */
    public String vId;//当前的视频
    public String vName;
    public String vPos;
    public String coverUrl;//专辑封面
    public ImageView coverImage;
    public View fullscreenButton;
    /**
     * True while the video fills the screen. It changes what Enter, D-pad centre, left, right and
     * Back do.
     */
    public boolean fullscreen;
    public FrameLayout fullscreenContainer;
    public Gson gson;
    /**
     * Taken from the intent extra, then replaced by the URI query when a URI is present. It is
     * part of the cache key and of the request path, so it must be final before loadCachedOrFetch
     * runs.
     */
    public String topicId;//专辑的id
    public String topicTitle;//专辑名称
    /**
     * Read once in onCreate. exitFullscreen uses it to pick one of its two fixed windowed layouts.
     */
    public int screenWidth;
    public TextView subNameView;
    public TextView timeText;
    public ImageView playPauseIcon;
    public View controlsView;
    public View bottomBar;
    public SeekBar seekBar;
    public TextView endedView;
    /**
     * 状态  1 返回时启动主页  2 返回时直接关闭
     */
    public String home = "0";
    public MyFrontTextView topicTitleView;
    /**
     * When this is true at STATE_ENDED, the current videoUrl is played once more instead of
     * advancing, and the flag is cleared.
     */
    public boolean autoNext;
    public TextView loadingText;
    public PlayerListener playerListener;
    /**
     * Speed monitor that runs while the player buffers. It is given the handler, whose message
     * 101010 puts a String into loadingText. It is stopped on STATE_READY and in onStop.
     */
    public SpeedMonitor timer;
    /**
     * Set by unhighlightItem when the target row had no laid-out view, and cleared to 0 once a
     * reset succeeds. The scroll listener retries it when scrolling stops. Because 0 also means
     * nothing is pending, row 0 can never be recorded as pending.
     */
    public int pendingFocusIndex;//待复原的item 位置

    /**
     * Created as the activity is constructed, so its messages run on the main thread and may touch
     * views. It handles these messages: 1 shows the controls, 2 hides them, 5 previews an
     * accumulated seek, 6 applies it, 1000 starts the first item, and 101010 shows loading text.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages 2 and 6, and messages from the speed monitor, can arrive after the
            // activity is destroyed. They are dropped here so no view or player is touched.
            if (isDestroyed())
                return;

            switch (msg.what) {
                case 1: {//显示控制栏
                    seekBar.setVisibility(View.VISIBLE);
                    playPauseIcon.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    controlsView.setVisibility(View.VISIBLE);
                }
                break;

                case 2: {
                    //隐藏控制
                    seekBar.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                }
                break;

                case 6://实时定位
                {
                    // Applies seekPosition, the total built up by fast repeated seek presses. Case
                    // 5 posts this message 2 seconds after the latest press.
                    if (player != null) {
                        player.seekTo(seekPosition);

                    }
                }
                break;

                // Shows the controls and previews seekPosition on the time label and seek bar
                // without seeking yet. It removes any pending message 6 and posts a new one, so a
                // burst of presses yields a single seek. Example: at 10 s, pressing right twice
                // within a second seeks to 13 s at once, then sets seekPosition to 16 s; 2 s after
                // the second press, message 6 seeks to 16 s.
                case 5: {

                    seekBar.setVisibility(View.VISIBLE);
                    controlsView.setVisibility(View.VISIBLE);
                    playPauseIcon.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);

                    int currentPosition;
                    currentPosition = (int) seekPosition;
                    if (player != null) {
                        handler.removeMessages(6);
                        int duration = (int) player.getDuration();
                        // The time label only changes while the previewed position lies before the
                        // duration; the seek bar below is still updated.
                        if (currentPosition < duration) {

                            timeText.setText(formatTime(currentPosition) + "/" + formatTime(duration));
                        }

                        // A zero duration is skipped, so the seek bar never gets a maximum of 0.
                        if (duration != 0) {
                            seekBar.setMax(duration);
                            seekBar.setProgress(currentPosition);
                        }
                        // 2秒后定位到累计的快进快退位置
                        handler.sendEmptyMessageDelayed(6, 2000);
                    }

                }
                break;

                // Shows the topic cover with Glide, bypassing the memory cache, then makes item 0
                // current. Focus, highlight and watch history for item 0 are handled even when
                // nothing can be played yet.
                case 1000:
                    if (coverUrl != null && URLUtil.isValidUrl(coverUrl)) {
                        DrawableTypeRequest<String> request = Glide.with(TopicMVActivity.this).load(coverUrl);
                        request.skipMemoryCache(true);
                        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        request.placeholder(R.drawable.default_image_336_w6);
                        request.into(coverImage);
                    }
                    if (mvList != null && mvList.size() > 0) {
                        videoUrl = mvList.get(0).v_url;
                        currentIndex = 0;
                        // When the player does not exist yet, only videoUrl is stored. onStart or
                        // onResume will play it after they build the player.
                        if (player != null) {
                            vId = mvList.get(0).v_id;
                            vPos = mvList.get(0).v_pos;

                            /** 网络检查 */
                            if (NetworkUtils.getNetworkType(TopicMVActivity.this).equals("ACCESS_TYPE_ERROR")) {
                                Toast.makeText(TopicMVActivity.this, "网络差，请检查网络", Toast.LENGTH_SHORT).show();
                            } else {
                                playUrl(videoUrl);
                            }
                            vName = mvList.get(0).v_name;
                            nameView.setText(vName);
                            subNameView.setText(vName);
                        }
                        // focusItem only reaches a row that is already laid out. If row 0 is not,
                        // onBindViewHolder gives it focus when it is bound, because currentIndex
                        // is 0.
                        focusItem(0);
                        highlightItem(currentIndex);
                        WatchHistory.save(mvList.get(currentIndex).v_id, mvList.get(currentIndex).v_url, mvList.get(currentIndex).v_name, mvList.get(currentIndex).v_type);
                    }
                    break;
                // msg.obj must be a String, otherwise the cast throws.
                case 101010:
                    String text = (String) msg.obj;
                    loadingText.setText(text);
                    break;
            }
        }
    };


    /**
     * Enter and D-pad centre, on any action other than ACTION_UP, toggle pause and are consumed
     * while fullscreen is true. Otherwise they pass to super so the focused list row or button
     * handles them. Menu is always consumed on key-down and does nothing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            if (fullscreen) {
                togglePlayPause();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() != KeyEvent.ACTION_UP) {
            if (fullscreen) {
                togglePlayPause();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * While playing, this pauses, shows the full control bar and fills the time label and seek bar
     * with the current position. While paused, it hides the controls and resumes. It does nothing
     * when there is no player.
     */
    public final void togglePlayPause() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                seekBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.VISIBLE);
                playPauseIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                subNameView.setVisibility(View.VISIBLE);

                int currentPosition = (int) player.getCurrentPosition();
                int duration = (int) player.getDuration();
                timeText.setText(formatTime(currentPosition) + "/" + formatTime(duration));
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause_style_normal));
                //暂停
                player.setPlayWhenReady(false);
                if (duration != 0) {
                    seekBar.setMax(duration);
                    seekBar.setProgress(currentPosition);
                }
            } else {
                playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_style_normal));
                bottomBar.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                controlsView.setVisibility(View.GONE);
                playPauseIcon.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                subNameView.setVisibility(View.GONE);
                //播放
                player.setPlayWhenReady(true);
            }
        }
    }


    /**
     * Window flags are set before setContentView so the screen stays on and the layout starts
     * without a status bar. The list is attached to an empty adapter first, and loadCachedOrFetch
     * fills it afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.topic_mv_list_layout);
        NetworkUtils.ScreenInfo screenInfo = new NetworkUtils.ScreenInfo(this);

        screenWidth = screenInfo.width;

        gson = new GsonBuilder().disableHtmlEscaping().create();
        context = this;
        recyclerView = findViewById(R.id.list_mv);
        playerView = findViewById(R.id.video_view);
        focusBackground = findViewById(R.id.focus_bg_layout);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        coverImage = findViewById(R.id.image_cover);

        nameView = findViewById(R.id.video_name);

        fullscreenButton = findViewById(R.id.fullscreen_button);
        //专辑的名称
        topicTitleView = findViewById(R.id.topicid);
        loadingText = findViewById(R.id.loading_text);
        endedView = findViewById(R.id.ended_view);

        coverImage.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.default_image_336_w6));
        nameView.setSelected(true);

        controlsView = findViewById(R.id.exo_controller);

        timeText = findViewById(R.id.exo_position);
        seekBar = findViewById(R.id.exo_progress);

        playPauseIcon = findViewById(R.id.exo_play_pause);

        bottomBar = findViewById(R.id.bottom_bar);

        subNameView = findViewById(R.id.tv_bottom_bar_name);

        //RecyclerView布局

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MvAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setFocusable(false);

        // Intent extras are read first. If a launching URI exists, its query values replace all
        // three, and a parameter missing from the query leaves null.
        topicId = getIntent().getStringExtra("topicmvid");

        home = getIntent().getStringExtra("home");

        topicTitle = getIntent().getStringExtra("title");

        Log.e(logTag, "mtopicmvid-->" + topicId + "   title-->" + topicTitle);

        // Any exception while reading the URI is printed and skipped. The values from the extras
        // then remain only if the exception came before they were overwritten.
        try {

            Uri uri = getIntent().getData();
            if (uri != null) {
                String host = uri.getHost();
                String dataString = uri.getPath();
                String data = uri.getQuery();
                Log.e(logTag, "host = " + host + " path = " + dataString + " query = " + data);

                String h = uri.getQueryParameter("home");

                String mtopicId = uri.getQueryParameter("topicmvid");

                topicId = mtopicId;
                topicTitle = uri.getQueryParameter("title");
                home = h;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        topicTitleView.setText(topicTitle);

        // Runs only after topicId is settled, because the cache key and the request path are both
        // built from it.
        loadCachedOrFetch();

        // While the full-screen button has focus, a white background is shown behind it; otherwise
        // the selector drawable is restored.
        fullscreenButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    focusBackground.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    focusBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
                }
            }
        });

        // Entering full screen happens only once. The list and name are hidden here, and the Back
        // branch in onKeyDown shows them again.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fullscreen) {
                    fullscreen = true;

                    recyclerView.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    enterFullscreen();
                }
            }
        });

        // When scrolling stops, this retries a row reset that failed because the row was off
        // screen. With a pending index that is not the focused row, it calls unhighlightItem on it
        // again. With nothing pending and a current item other than 0, it calls
        // unhighlightItem(0), clearing row 0.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                if (i == RecyclerView.SCROLL_STATE_IDLE) {

                    View view = recyclerView.getFocusedChild();
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (pendingFocusIndex != 0) {
                        if (position != pendingFocusIndex) {
                            unhighlightItem(pendingFocusIndex);
                        }
                    } else {
                        if (currentIndex != 0) {
                            unhighlightItem(pendingFocusIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the player view's overlay layout as the activity is destroyed.
        playerView.getOverlayFrameLayout().removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Enter and centre reach this method only when dispatchKeyEvent passed them to super, so
        // here they are simply handed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {

            return super.onKeyDown(keyCode, event);
        }

        // Left and right seek only in full screen. In both modes they still reach the final super
        // call at the end.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            if (fullscreen) {
                seekBackward();
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            if (fullscreen) {
                seekForward();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back in full screen is consumed and returns to the list instead of leaving the
            // activity. A paused player is resumed first, so playback runs again in the windowed
            // view.
            if (fullscreen) {
                //全屏状态 且暂停
                if (player != null && !player.getPlayWhenReady()) {

                    playPauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_style_normal));
                    seekBar.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                    playPauseIcon.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    subNameView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    player.setPlayWhenReady(true);
                }
                fullscreen = false;
                exitFullscreen();
                recyclerView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                return true;

            } else {

                // Before leaving the screen, the topic and the playing item's position and
                // duration are reported, both sent as strings of milliseconds.
                ApiClient.getInstance().reportTopic(this, topicId, topicTitle);


                if (player != null) {

                    long duration = player.getDuration();
                    long streamPos = player.getCurrentPosition();

                    ApiClient.getInstance().reportVideoPlay(this, vId, "" + streamPos, "" + duration, topicId, topicTitle, vPos, vName);
                }

                // home "1" opens TabMainActivity and finishes, consuming the key. home "2"
                // finishes and still passes the key to super. Any other value, or null, takes the
                // default Back behaviour.
                if (home != null) {
                    if (home.equals("1")) {
                        home = "0";
                        Intent intent = new Intent(this, TabMainActivity.class);
                        startActivity(intent);
                        finish();
                        return true;

                    } else if (home.equals("2")) {
                        home = "0";
                        finish();
                        return super.onKeyDown(keyCode, event);
                    }
                }


                return super.onKeyDown(keyCode, event);


            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            // Reports the process end to analytics, finishes, then ends the whole process with
            // System.exit.
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * On API 23 and lower the player is released here. Above 23 it is released in onStop, because
     * from API 24 an activity can stay visible in multi-window mode while paused.
     */
    @Override
    public void onPause() {
        super.onPause();//统计时长
        MobclickAgent.onPageEnd("TopicMVActivity"); //统计页面
        MobclickAgent.onPause(TopicMVActivity.this);
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicMVActivity");
        MobclickAgent.onResume(TopicMVActivity.this);
        // On newer APIs onStart normally builds the player first, so this branch then runs only
        // when no player exists. Each rebuild plays videoUrl from its beginning, because no
        // playback position is kept across a release.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
            if (player != null) {
                if (videoUrl != null) {
                    playUrl(videoUrl);
                }
            }
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds the player at start on API levels above 23, matching the release in onStop.
        if (Util.SDK_INT > 23) {
            initPlayer();
            if (player != null) {
                if (videoUrl != null) {
                    playUrl(videoUrl);
                }
            }
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        // The speed monitor is stopped on every API level, since it is not tied to the player's
        // lifecycle.
        if (timer != null) {
            timer.stop();
        }
    }


    /**
     * Binds mvList into rows. A row's highlight comes from currentIndex when it is bound, and from
     * highlightItem and unhighlightItem for rows that are already on screen.
     */
    public class MvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(TopicMVActivity.this).inflate(R.layout.topic_mv_list_item_tvlayout, parent, false);
            return new MvViewHolder(view);
        }

        /**
         * Each row stores its own position as the title's tag and compares it with currentIndex.
         * The matching row gets the selected colour and the playing icon; when that row is index
         * 0, it also takes focus.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (mvList != null && mvList.size() > 0) {
                ((MvViewHolder) viewHolder).titleText.setText("   " + mvList.get(position).v_name);
                ((MvViewHolder) viewHolder).durationText.setText(mvList.get(position).v_duration);
                ImageLoader.create(TopicMVActivity.this).load(mvList.get(position).v_pic).into(((MvViewHolder) viewHolder).thumbnail);
            }

            ((MvViewHolder) viewHolder).titleText.setTag(position);


            if (((MvViewHolder) viewHolder).titleText.getTag() != null) {
                if (currentIndex == (int) (((MvViewHolder) viewHolder).titleText.getTag())) {
                    ((MvViewHolder) viewHolder).titleText.setTextColor(getResources().getColor(R.color.mv_item_selected_color));
                    ((MvViewHolder) viewHolder).selectedIcon.setVisibility(View.VISIBLE);
                    if (currentIndex == 0) {

                        ((MvViewHolder) viewHolder).container.requestFocus();
                        ((MvViewHolder) viewHolder).container.setBackgroundDrawable(getResources().getDrawable(R.drawable.topic_item_focus));
                    }
                } else {
                    ((MvViewHolder) viewHolder).titleText.setTextColor(getResources().getColor(R.color.white));
                    ((MvViewHolder) viewHolder).selectedIcon.setVisibility(View.GONE);
                }
            }

            //item 点击
            ((MvViewHolder) viewHolder).container.setOnClickListener(new View.OnClickListener() {
                // Reports progress on the outgoing item using the old vId before switching. It
                // then moves all current-item state to the clicked position and plays it. This row
                // is recoloured directly, because the list is not rebound. Nothing happens when
                // the player is null.
                @Override
                public void onClick(View view) {

                    if (player != null) {

                        long duration = player.getDuration();
                        long streamPos = player.getCurrentPosition();

                        ApiClient.getInstance().reportVideoPlay(TopicMVActivity.this, vId, "" + streamPos, "" + duration, topicId, topicTitle, vPos, vName);

                        unhighlightItem(currentIndex);
                        currentIndex = position;
                        videoUrl = mvList.get(currentIndex).v_url;
                        vId = mvList.get(currentIndex).v_id;
                        vPos = mvList.get(currentIndex).v_pos;
                        playUrl(videoUrl);
                        vName = mvList.get(currentIndex).v_name;

                        nameView.setText(vName);
                        subNameView.setText(vName);
                        ((MvViewHolder) viewHolder).titleText.setTag(currentIndex);
                        ((MvViewHolder) viewHolder).titleText.setTextColor(getResources().getColor(R.color.mv_item_selected_color));
                        ((MvViewHolder) viewHolder).selectedIcon.setVisibility(View.VISIBLE);
                        WatchHistory.save(mvList.get(currentIndex).v_id, mvList.get(currentIndex).v_url, mvList.get(currentIndex).v_name, mvList.get(currentIndex).v_type);


                    }
                }
            });
            ((MvViewHolder) viewHolder).container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Swaps the row background and the title's selected state as D-pad focus enters or
                // leaves the row.
                @Override
                public void onFocusChange(View view, boolean b) {

                    if (b) {
                        ((MvViewHolder) viewHolder).container.setBackgroundDrawable(getResources().getDrawable(R.drawable.topic_item_focused_backgrouns));
                        ((MvViewHolder) viewHolder).titleText.setSelected(true);
                    } else {
                        ((MvViewHolder) viewHolder).container.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
                        ((MvViewHolder) viewHolder).titleText.setSelected(false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mvList == null ? 0 : mvList.size();
        }

        /**
         * Looks up the row's views once, so binding reuses them without further findViewById
         * calls.
         */
        public class MvViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout container;
            public ImageView thumbnail;
            public TextView titleText;
            public TextView durationText;
            public ImageView selectedIcon;

            public MvViewHolder(View view) {
                super(view);

                container = view.findViewById(R.id.topic_item_layout);
                thumbnail = view.findViewById(R.id.topic_thumbnail);
                titleText = view.findViewById(R.id.topic_title);
                durationText = view.findViewById(R.id.topic_duration);
                selectedIcon = view.findViewById(R.id.indicator_playing);
            }
        }
    }

    /**
     * A tvcache preference of 0, the default, selects CustomLoadControl; any other value selects
     * DefaultLoadControl. A scale preference of 1 stretches video to fill; anything else fits it
     * inside the view. This must run before playUrl because it sets both player and
     * dataSourceFactory.
     */
    public final void initPlayer() {

        if ((int) PreferenceStore.get("tvcache", 0) == 0) {

            player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(new DefaultTrackSelector(context)).setLoadControl(new CustomLoadControl()).build();
        } else {
            player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(new DefaultTrackSelector(context)).setLoadControl(new DefaultLoadControl()).build();
        }
        playerView.setPlayer(player);
        //设置视频的缩放
        if ((int) PreferenceStore.get("scale", 0) == 1) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        } else {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyApplication"));
        player.addListener(new PlayerListener());
    }

    /**
     * Stops and releases the player, then sets it to null. onResume treats null as the signal to
     * build a new one.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player.removeListener(playerListener);
            player = null;
        }
    }

    /**
     * Shared by seekForward, seekBackward and handler messages 5 and 6. lastSeekTime is the
     * wall-clock time of the latest press, and seekPosition is the target in milliseconds.
     */
    public long lastSeekTime = 0;
    public long seekPosition = 0;

    /**
     * A press more than 1 s after the previous one seeks at once to the current position plus 3 s.
     * A faster press adds 3 s to seekPosition and lets message 5 schedule the real seek. Example:
     * at 60 s, three presses half a second apart give 63 s immediately, then 66 s and 69 s,
     * applied 2 s after the last press. Each press also re-posts message 2 to hide the controls 2
     * s later.
     */
    public void seekForward() {

        if (player != null) {
            handler.removeMessages(2);
            handler.removeMessages(3);
            long now = System.currentTimeMillis();
            long position = player.getCurrentPosition() + 3000;
            if (now - lastSeekTime > 1 * 1000) {
                lastSeekTime = now;
                seekPosition = position;
                player.seekTo(position);
            } else {
                seekPosition += 3000;
                lastSeekTime = now;
                handler.sendEmptyMessage(5);
            }
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    /**
     * Same timing as seekForward, but steps 3 s back. Example: at 30 s, a lone press seeks to 27
     * s; a second press within a second makes seekPosition 24 s.
     */
    public void seekBackward() {

        if (player != null) {
            handler.removeMessages(3);
            handler.removeMessages(2);
            long now = System.currentTimeMillis();
            long position = player.getCurrentPosition() - 3000;
            if (now - lastSeekTime > 1 * 1000) {
                lastSeekTime = now;
                seekPosition = position;
                player.seekTo(position);
            } else {
                seekPosition -= 3000;
                lastSeekTime = now;
                handler.sendEmptyMessage(5);
            }
            handler.sendEmptyMessageDelayed(2, 2000);
        }

    }


    /**
     * Needs a non-empty mvList and a live player. It reports the finished item, advances or wraps,
     * plays the new item and records it in watch history.
     */
    public void playNext() {
        long duration = player.getDuration();
        player.getCurrentPosition();

        // The duration is passed as both position and length, so the report counts the item as
        // watched to the end. The duration is read before playUrl prepares the next source.
        ApiClient.getInstance().reportVideoPlay(this, vId, "" + duration, "" + duration, topicId, topicTitle, vPos, vName);

        // Advances while currentIndex is before the last index. Otherwise, including an
        // out-of-range index, it clears the current row and wraps to 0. Example: with 3 items,
        // index 1 goes to 2, and index 2 goes to 0.
        if (currentIndex >= 0 && currentIndex < mvList.size() - 1) {
            currentIndex++;
            videoUrl = mvList.get(currentIndex).v_url;
            vId = mvList.get(currentIndex).v_id;
            vPos = mvList.get(currentIndex).v_pos;
            vName = mvList.get(currentIndex).v_name;
            nameView.setText(vName);
            subNameView.setText(vName);
            playUrl(videoUrl);

        } else {
            unhighlightItem(currentIndex);
            currentIndex = 0;
            videoUrl = mvList.get(currentIndex).v_url;
            vId = mvList.get(currentIndex).v_id;
            vName = mvList.get(currentIndex).v_name;
            vPos = mvList.get(currentIndex).v_pos;
            nameView.setText(vName);
            subNameView.setText(vName);
            playUrl(videoUrl);
        }

        WatchHistory.save(mvList.get(currentIndex).v_id, mvList.get(currentIndex).v_url, mvList.get(currentIndex).v_name, mvList.get(currentIndex).v_type);


        // Scrolls so the new row is on screen. The highlight itself is applied on STATE_READY by
        // PlayerListener.
        recyclerView.scrollToPosition(currentIndex);

        //取消上一项的高亮
        if (currentIndex > 0) {
            unhighlightItem(currentIndex - 1);
        }
    }


    /**
     * Picks the source type by substring: ".mp4" gives a progressive source and ".m3u8" gives HLS.
     * ".mp4" is checked first, so a URL containing both is played as progressive. For any other
     * URL it shows a toast, finishes the activity and returns false.
     */
    public boolean playUrl(String url) {
        Uri uri = Uri.parse(url);
        if (url.contains(".mp4")) {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            player.prepare(mediaSource);
            //恢复播放
            player.setPlayWhenReady(true);

        } else if (url.contains(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            player.prepare(mediaSource);
            //恢复播放
            player.setPlayWhenReady(true);
        } else {
            try {
                Toast.makeText(getApplicationContext(), "当前版本不支持播放此视频，请下载最新版本~", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return false;
        }
        return true;

    }


    /**
     * onPlayerStateChanged drives playback; the other callbacks only log or defer to the interface
     * defaults.
     */
    public class PlayerListener implements com.google.android.exoplayer2.Player.EventListener, VideoListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        /**
         * BUFFERING hides the ended view and starts the speed text. READY highlights the current
         * row, hides the loading text and stops the monitor. ENDED starts the speed text again,
         * then either replays the current URL when autoNext is set or moves on with playNext.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case com.google.android.exoplayer2.Player.STATE_IDLE:
                    Log.i(logTag, "onPlayerStateChanged =  STATE_IDLE ");
                    break;

                case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                    endedView.setVisibility(View.INVISIBLE);

                    startProgressTimer();

                    Log.i(logTag, "onPlayerStateChanged =  STATE_BUFFERING ");

                    break;

                // Highlighting here, once the new item is ready, reaches rows that playNext has
                // just scrolled into view.
                case com.google.android.exoplayer2.Player.STATE_READY:

                    highlightItem(currentIndex);

                    loadingText.setVisibility(View.GONE);
                    if (timer != null) {
                        timer.stop();
                    }
                    endedView.setVisibility(View.INVISIBLE);
                    Log.i(logTag, "onPlayerStateChanged =  STATE_READY ");

                    break;

                case com.google.android.exoplayer2.Player.STATE_ENDED:
                    startProgressTimer();
                    Log.i(logTag, "onPlayerStateChanged =  STATE_ENDED ");

                    if (autoNext) {
                        autoNext = false;
                        endedView.setVisibility(View.INVISIBLE);
                        vName = mvList.get(currentIndex).v_name;
                        nameView.setText(vName);
                        playUrl(videoUrl);
                        highlightItem(currentIndex);
                        WatchHistory.save(mvList.get(currentIndex).v_id, mvList.get(currentIndex).v_url, mvList.get(currentIndex).v_name, mvList.get(currentIndex).v_type);
                    } else {
                        playNext();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(@com.google.android.exoplayer2.Player.RepeatMode int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            player.getPlayerError();


            Log.i(logTag, "onPositionDiscontinuity = " + reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onRenderedFirstFrame() {

            Log.i(logTag, "MainActivity.onRenderedFirstFrame.");
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.i(logTag, "VideoSizeChanged.width:" + width + ", height:" + height);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            VideoListener.super.onSurfaceSizeChanged(width, height);
        }
    }

    /**
     * Posts the topic id and handles the reply in a callback. On 200 it replaces mvList and
     * coverUrl, stores the expiry and writes the raw JSON to the file cache, then posts message
     * 1000 unless conf_load_ad is "1". On 404 it shows the server message and leaves, opening
     * TabMainActivity when home is "1". Other codes are ignored.
     */
    public void fetchTopic() {
        try {
            RequestParams params = new RequestParams(TopicMVActivity.this);
            params.getParams().addProperty("topicid", topicId);
            Log.i(logTag, logTag + "  request--->" + params.getParams().toString() + "   请求地址--->http://api.example/topic/");
            ApiClient.getInstance().postPlain("http://api.example/topic/" + topicId, params, new ApiClient.ApiCallback() {

                @Override
                public void onResult(ApiResult result) {

                    if (result.getCode() == 200) {

                        Log.i(logTag, logTag + "  getDatas--->" + result.getData().toString());


                        HomeMVModel homeMVModel = gson.fromJson(result.getData().toString(), HomeMVModel.class);

                        if (homeMVModel != null) {
                            mvList = homeMVModel.data.datalist;
                            coverUrl = homeMVModel.data.t_img;
                            //检查缓存的过期时间更新本地的过期时间
                            PreferenceStore.save("topicmvexpire", homeMVModel.expire);

                            // The cache key is the request URL for this topic, the same key
                            // loadCachedOrFetch reads with.
                            FileCache.writeCache(TopicMVActivity.this, result.getData().toString(), "http://api.example/topic/" + topicId);


                            adapter.notifyDataSetChanged();
                            if (!((String) PreferenceStore.get("conf_load_ad", "0")).equals("1")) {
                                handler.sendEmptyMessage(1000);
                                return;
                            }
                        }

                    } else if (result.getCode() == 404) {
                        Toast.makeText(TopicMVActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        // With home null the activity stays open after the toast; any non-null
                        // value other than "1" just finishes it.
                        if (home != null) {
                            if (home.equals("1")) {
                                home = "0";
                                finish();
                                Intent intent = new Intent(TopicMVActivity.this, TabMainActivity.class);
                                startActivity(intent);
                            } else {
                                finish();
                            }
                        }


                    }
                }
            });


        } catch (Exception e) {

            e.printStackTrace();


        }
    }

    /**
     * 加载视频和专辑的名称
     */
    public final void loadCachedOrFetch() {
        // An expiry of 0 means nothing is cached yet, so it fetches. Otherwise it reads the cached
        // JSON for this topic with that expiry, and fetches when the cache returns null. A parsed
        // cache fills the list and, unless conf_load_ad is "1", posts message 1000 without any
        // network call.
        int expire = (int) PreferenceStore.get("topicmvexpire", 0);
        if (expire != 0) {
            //如果有本地缓存且没有过期则先加载本地缓存
            Log.i(logTag, "TopicMVActivity expire = " + expire);
            String urlCache = FileCache.readCache(this, "http://api.example/topic/" + topicId, expire);
            Log.i(logTag, "TopicMVActivity urlCache = " + urlCache);
            if (urlCache != null) {
                HomeMVModel model = gson.fromJson(urlCache, HomeMVModel.class);
                if (model != null) {
                    Log.i(logTag, "TopicMVActivity mvdata 中 size = " + (model.data.datalist == null ? 0 : model.data.datalist.size()));
                    coverUrl = model.data.t_img;
                    mvList = model.data.datalist;
                    adapter.notifyDataSetChanged();
                    if (!((String) PreferenceStore.get("conf_load_ad", "0")).equals("1")) {
                        handler.sendEmptyMessage(1000);
                        return;
                    }
                }
            } else {

                fetchTopic();

            }
        } else {
            //没有缓存

            fetchTopic();

        }
    }


    /**
     * Switches to sensor landscape and the full-screen flag. FLAG_LAYOUT_NO_LIMITS lets the window
     * extend past the screen decorations. The container is then sized to the display's full pixel
     * size with no margins.
     */
    public void enterFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        //获取屏幕信息
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        fullscreenContainer.getLayoutParams().width = metrics.widthPixels;
        fullscreenContainer.getLayoutParams().height = metrics.heightPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fullscreenContainer.getLayoutParams());
        //全屏位置
        params.setMargins(0, 0, 0, 0);
        fullscreenContainer.setLayoutParams(params);
    }

    /**
     * Reverses enterFullscreen and puts the container back in a fixed box. Widths above 720 get
     * 1037×584 at margins 202,219; other widths get 691×389 at 135,146. These values are raw
     * pixels, so the box does not follow screen density beyond this two-way choice.
     */
    public final void exitFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (screenWidth > 720) {
            fullscreenContainer.getLayoutParams().width = 1037;
            fullscreenContainer.getLayoutParams().height = 584;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fullscreenContainer.getLayoutParams());
            params.setMargins(202, 219, 0, 0);
            fullscreenContainer.setLayoutParams(params);
        } else {

            fullscreenContainer.getLayoutParams().width = 691;
            fullscreenContainer.getLayoutParams().height = 389;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fullscreenContainer.getLayoutParams());
            params.setMargins(135, 146, 0, 0);
            fullscreenContainer.setLayoutParams(params);
        }
    }


    //缓冲时计算网速
    public void startProgressTimer() {
        /**
         * 缓存速度显示  Text
         */
        loadingText.setVisibility(View.VISIBLE);
        // Stops any running monitor before creating a new one, so at most one reports into the
        // handler. It runs on each buffering and ended state and shows the loading text at once.
        if (timer != null) {
            timer.stop();
        }
        timer = new SpeedMonitor(this, new TrafficMeter(), handler);
        timer.setDelay(100);
        timer.setPeriod(1000);
        timer.start();
    }

    /**
     * 当前应该获取焦点的View
     */
    public void focusItem(final int focus) {
        // Acts only on a row that is already laid out. Otherwise it just logs, and
        // onBindViewHolder later gives row 0 focus when it is bound.
        Log.e(logTag, "获取焦点 。。。");
        //获取当前的指定位置的ViewHolder
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(focus);
        if (viewHolder != null && viewHolder instanceof MvAdapter.MvViewHolder) {
            ((MvAdapter.MvViewHolder) viewHolder).container.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.topic_item_focus));
            ((MvAdapter.MvViewHolder) viewHolder).container.requestFocus();
        } else {
            Log.e(logTag, "获取焦点 。。。条件不成立");
        }
    }


    /**
     * 当前的item高亮显示
     */
    public void highlightItem(final int position) {
        // Acts only on a laid-out row. A row bound later gets the same look from onBindViewHolder
        // by comparing its position with currentIndex.
        Log.e(logTag, " 元素 高亮   " + position);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);

        Log.e(logTag, " viewHolder  =   " + viewHolder);
        if (viewHolder != null && viewHolder instanceof MvAdapter.MvViewHolder) {
            Log.e(logTag, " 元素 高亮  符合条件  " + position);
            ((MvAdapter.MvViewHolder) viewHolder).titleText.setTextColor(getResources().getColor(R.color.mv_item_selected_color));
            ((MvAdapter.MvViewHolder) viewHolder).selectedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复ITEM的默认显示
     */
    public void unhighlightItem(final int position) {
        // Resets a laid-out row to white text with no playing icon and clears pendingFocusIndex.
        // When the row has no view holder, the position is kept in pendingFocusIndex so the scroll
        // listener can retry it.
        Log.e(logTag, " 元素 复原  " + position);
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);

        if (viewHolder != null && viewHolder instanceof MvAdapter.MvViewHolder) {
            ((MvAdapter.MvViewHolder) viewHolder).titleText.setTextColor(getResources().getColor(R.color.white));
            ((MvAdapter.MvViewHolder) viewHolder).selectedIcon.setVisibility(View.GONE);
            pendingFocusIndex = 0;
        } else {
            Log.e(logTag, " 元素 复原  失败 " + position);
            pendingFocusIndex = position;
        }
    }

    /**
     * Negative input gives "00:00". Otherwise it splits whole seconds into hours, minutes and
     * seconds, and shows hours only when there are any. Example: 3,725,000 ms is 3725 s, which
     * gives "01:02:05"; 65,000 ms gives "01:05". Hours do not wrap, and digits follow the default
     * locale.
     */
    public final String formatTime(int timeMs) {
        if (timeMs < 0) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        StringBuilder timeDisplay = stringBuilder;
        timeDisplay.setLength(0);
        if (hours > 0) {
            return formatter.format("%02d:%02d:%02d", new Object[]{hours, minutes, seconds}).toString();
        }
        return formatter.format("%02d:%02d", new Object[]{minutes, seconds}).toString();
    }


}
