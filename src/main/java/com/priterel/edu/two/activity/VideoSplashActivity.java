/*
 * Runs a full-screen splash that loops a bundled video and plays a frame animation over a poster,
 * while fetching two server responses in the background. onCreate reads the deep-link "from" value
 * and starts the animation and default poster. It then reuses a cached home-album response or
 * requests a fresh one, and requests splash data, whose arrival is handed to messageHandler to
 * swap the poster for a cached or downloaded image. The player is built in onResume, either
 * directly or after the privacy dialog is accepted, and released in onPause or onStop depending on
 * API level; player being null marks that none exists. Back leaves for the main tab, and a click,
 * enter or any D-pad key leaves for the pay screen; both paths finish this activity.
 */
package com.priterel.edu.two.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import c.g.a.a.download.DownloadCallback;
import c.g.a.a.download.Downloader;
import app.dialog.CustomLoadControl;
import app.dialog.PrivacyDialog;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.BitmapUtils;
import app.util.FileCache;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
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
import com.priterel.edu.two.model.HomeAlbumModel;
import com.priterel.edu.two.model.LoadSplashModel;

import java.io.File;

public class VideoSplashActivity extends AppCompatActivity {
    /**
     * Built in onCreate before either request is sent, because both response callbacks parse with
     * it.
     */
    public Gson gson;

    public String logTag = "VideoSplashActivity";
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public DataSource.Factory dataSourceFactory;
    public MediaSource mediaSource;
    /**
     * Set by the splash response callback and read by messageHandler; it stays null until a 200
     * response arrives.
     */
    public LoadSplashModel splashModel;

    public ImageView animView;
    public ImageView posterView;
    public ImageView logoView;
    /**
     * Deep-link source taken from the launch URI's "from" query; it stays 0 when there is no URI
     * or the value does not parse, and openMainTab forwards it only when nonzero.
     */
    public int fromSource;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views whichever thread the API callback used.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Sent by loadSplashData right after splashModel is set.
                case 10050: {
                    // splash data loaded: show the cached image if its md5 matches, otherwise download it
                    if (splashModel != null && splashModel.data.res_id == 0) {
                        String splashFile = FileUtils.getCacheDirectory(getApplicationContext()) + "/edu000";
                        if (FileUtils.fileExists(splashFile)) {
                            File imgMd5 = new File(splashFile);
                            if (FileUtils.fileMd5(imgMd5).equals(splashModel.data.md5)) {
                                Bitmap loadSplashBitmap = BitmapUtils.decodeFile(splashFile);
                                posterView.setImageBitmap(loadSplashBitmap);
                            } else {
                                downloadSplash(splashModel.data.pic);
                            }
                        } else {
                            downloadSplash(splashModel.data.pic);
                        }
                    }
                    break;
                }
                // This code is accepted but changes nothing.
                case 10010: {
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Requests the home-album data unless the network type reports an error, in which case only a
     * toast is shown and nothing is cached. On a 200 response it saves the expire value under
     * "oneexpire" and caches the raw data keyed by the request URL, which is what onCreate reads
     * back on a later launch. Other codes show the server's message.
     */
    public void loadHomeAlbum() {
        String accessType = NetworkUtils.getNetworkType(VideoSplashActivity.this);
        if (accessType.equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(VideoSplashActivity.this, "网络差，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            try {
                RequestParams requestParams = new RequestParams(VideoSplashActivity.this);
                ApiClient.getInstance().postPlain("http://api.edu.example/index/gradeone", requestParams, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.getCode() == 200) {
                            HomeAlbumModel albumModel = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                            if (albumModel != null) {
                                if (albumModel.data.ad_dangbei.equals("1")) {

                                }
                                PreferenceStore.save("oneexpire", albumModel.expire);
                                FileCache.writeCache(VideoSplashActivity.this, result.getData().toString(), "http://api.edu.example/index/gradeone");
                            }
                        } else {
                            Toast.makeText(VideoSplashActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches splash data with no network check. Only a 200 response stores splashModel and sends
     * message 10050, so any failure keeps the default poster.
     */
    public void loadSplashData() {
        try {
            RequestParams requestParams = new RequestParams(getApplicationContext());
            ApiClient.getInstance().postPlain("http://api.edu.example/index/splash", requestParams, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        splashModel = gson.fromJson(result.getData().toString(), LoadSplashModel.class);
                        messageHandler.sendEmptyMessage(10050);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds "fromdeeplink" only for a nonzero source, then finishes so that back from the main tab
     * does not return to the splash.
     */
    public void openMainTab() {
        Intent tabActivity = new Intent();
        tabActivity.setClass(this, TabMainActivity.class);
        if (fromSource != 0) {
            tabActivity.putExtra("fromdeeplink", fromSource);
        }
        startActivity(tabActivity);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videosplash);

        // HTML escaping is turned off, so strings this instance writes keep characters such as <
        // and = literal.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        playerView = findViewById(R.id.player_view);
        animView = findViewById(R.id.anim_view);
        posterView = findViewById(R.id.poster_view);
        logoView = findViewById(R.id.logo_view);

        // Registered with BaseActivity here and removed in onDestroy, so the two calls must stay
        // paired.
        BaseActivity.getInstance().addActivity(VideoSplashActivity.this);
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                // With no "from" parameter, parseInt receives null and throws
                // NumberFormatException; the catch absorbs it and fromSource stays 0.
                fromSource = Integer.parseInt(data.getQueryParameter("from"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before any network work so the animation and default poster appear at once; the
        // splash handler may later replace the poster.
        setupAnimation();
        // A zero "oneexpire" means no home-album response has been saved yet, so the network is
        // used. Otherwise the cache is read with that value and a null result falls back to the
        // network. A non-null empty string neither parses nor triggers a request.
        int homeExpire = (int) PreferenceStore.get("oneexpire", 0);
        if (homeExpire != 0) {
            String accessUrl = "http://api.edu.example/index/gradeone";
            String albumCache = FileCache.readCache(this, accessUrl, (int) homeExpire);
            if (albumCache != null) {
                if (!albumCache.isEmpty()) {
                    HomeAlbumModel albumModel = gson.fromJson(albumCache, HomeAlbumModel.class);
                    if (albumModel != null) {
                        if (albumModel.data.ad_dangbei.equals("1")) {

                        }
                    }
                }
            } else {
                loadHomeAlbum();
            }
        } else {
            loadHomeAlbum();
        }

        // Splash data is requested on every launch, whatever the cache state above.
        loadSplashData();
        animView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPayActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        BaseActivity.getInstance().removeActivity(VideoSplashActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnFlag;
        // Only the first back press counts; repeats from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openMainTab();
            returnFlag = true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            openPayActivity();
            returnFlag = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            openPayActivity();
            returnFlag = true;
        } else {
            returnFlag = super.onKeyDown(keyCode, event);
        }
        return returnFlag;
    }

    @Override
    public void onPause() {
        // Up to API 23 the player is released here. From API 24 a paused activity can still be
        // visible in multi-window mode, so release waits for onStop there.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until "agreedialog" is nonzero, the privacy dialog appears on each resume and the video
        // starts only when the choice is 1; otherwise playback starts straight away. Because
        // initPlayer does nothing while a player exists, a resume without a prior release does not
        // build a second one.
        int privacyDialog = (int) PreferenceStore.get("agreedialog", 0);
        if (privacyDialog == 0) {
            PrivacyDialog privacyDialog2 = new PrivacyDialog(VideoSplashActivity.this, new PrivacyDialog.ChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    if (choice == 1) {
                        startPlayer(VideoSplashActivity.this);
                    }
                }
            });
            privacyDialog2.show();
        } else {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        super.onStop();
    }

    /**
     * Passes "from" as the string "1" and finishes the splash, so the pay screen replaces it in
     * the back stack.
     */
    public void openPayActivity() {
        Intent openEduPay = new Intent();
        openEduPay.setClass(this, MyEduPayActivity.class);
        openEduPay.putExtra("from", "1");
        startActivity(openEduPay);
        this.finish();
    }

    /**
     * Static entry used by the privacy dialog callback; it only delegates to initPlayer.
     */
    public static void startPlayer(VideoSplashActivity splashActivity) {
        splashActivity.initPlayer();
    }

    /**
     * Builds a player only when none exists. It sets the track selector and custom load control,
     * attaches the player to the view with fill resizing and registers the state listener. It then
     * prepares a progressive source for the raw video, wrapped to repeat, and starts playback at
     * once.
     */
    public final void initPlayer() {
        if (player == null) {
            trackSelector = new DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(getApplicationContext(), new DefaultRenderersFactory(getApplicationContext())).setTrackSelector(trackSelector).setLoadControl(new CustomLoadControl()).build();
            playerView.setPlayer(player);
            // RESIZE_MODE_FILL stretches the video to the view's size and ignores its aspect
            // ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.addListener(new PlayerEventListener());
            dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "MyApplication"));
            Uri uri = Uri.parse("rawresource:///" + R.raw.edu_one);
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            // The source is repeated 100 times, so the player reaches its ended state only after
            // the hundredth pass unless the activity leaves first.
            LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource, 100);
            player.prepare(loopingSource);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Setting player back to null is what lets the next initPlayer call build a fresh instance.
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
     * Inner class so it can reach logTag and player; it logs each playback state and prints errors
     * but never changes playback itself.
     */
    public class PlayerEventListener implements Player.EventListener {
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

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            error.printStackTrace();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            player.getPlayerError();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING: {
                    Log.i(logTag, "onPlayerStateChanged =  STATE_BUFFERING ");
                    break;
                }
                case Player.STATE_ENDED: {
                    Log.i(logTag, "onPlayerStateChanged =  STATE_ENDED ");
                    break;
                }
                case Player.STATE_IDLE: {
                    Log.i(logTag, "onPlayerStateChanged =  STATE_IDLE ");
                    break;
                }
                case Player.STATE_READY: {
                    Log.i(logTag, "onPlayerStateChanged =  STATE_READY ");
                    break;
                }
            }
        }
    }

    /**
     * Builds an animation from drawables named sgo1 to sgo4, looked up by name, so each must exist
     * in the package. At 300 ms per frame one cycle lasts 1200 ms, and oneShot is false by the
     * time start runs, so the cycle repeats. It also sets the default poster that messageHandler
     * may later replace.
     */
    public void setupAnimation() {
        AnimationDrawable dianDrawable = new AnimationDrawable();
        dianDrawable.setOneShot(true);
        for (int i = 1; i <= 4; i++) {
            int resourceId = getResources().getIdentifier("sgo" + i, "drawable", getPackageName());
            Drawable drawable = getResources().getDrawable(resourceId);
            dianDrawable.addFrame(drawable, 300);
        }
        animView.setBackground(dianDrawable);
        dianDrawable.setOneShot(false);
        dianDrawable.start();
        posterView.setImageBitmap(FileUtils.decodeRawBitmap(VideoSplashActivity.this, R.drawable.bg_default_educationone));
    }

    /**
     * Saves into the cache directory as "edu000", the same path messageHandler checks. The
     * callbacks are empty, so nothing shows the new file during this run; it is picked up by the
     * md5 check when splash data arrives on a later launch.
     */
    public final void downloadSplash(String url) {
        Downloader.download(url, FileUtils.getCacheDirectory(getApplicationContext()).getPath(), "edu000", new DownloadCallback<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
