/*
 * Shows one topic's videos as a vertical list that is navigated by focus with the D-pad. onCreate
 * takes the topic id and title from intent extras, or from the query of a deep-link URI. It then
 * fills mvList and topicImg from the file cache when a saved expiry is set and the cache returns
 * data; otherwise it calls loadTopic to fetch the topic and cache it. Both paths send message 1000
 * to the handler, which loads the background image and redraws TopicAdapter on the main thread.
 * The adapter records the focused row in focusedView, which onKeyDown uses to shake the row at
 * list edges, and row clicks go to playVideo.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ShakeHelper;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.TrialUtil;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.TopicModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The network callback, the handler, the adapter and the key handling all share these fields;
 * onCreate and loadTopic replace mvList and topicImg as a whole and then signal the handler.
 */
public class TopicVerticalActivity extends AppCompatActivity {
    //专题

    public RecyclerViewTV recyclerView;
    public ImageView bgImage;
    public TopicAdapter adapter;
    public Gson gson;
    /**
     * A row's focus listener sets focusedView and clears it when the row loses focus; onKeyDown
     * searches for the next focus from it and keeps the result in nextFocusView.
     */
    public View focusedView, nextFocusView;
    public String title, topicId, topicImg;

    /**
     * A single animation instance is built in onCreate and started on whichever row gains focus.
     */
    public Animation scaleAnimation;

    public ArrayList<TopicModel.MVdata> mvList = new ArrayList<>();
    public static String TAG = "TopicVerticalActivity";
    /**
     * Stays "0" for normal launches; a deep link overwrites it with its "home" query value, which
     * is null when that parameter is absent, and the back-key branch handles "0", "1", "2" and
     * null.
     */
    public String homeFlag = "0";
    /**
     * The handler is created with the activity on the main thread, so work posted here from the
     * network callback runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A response can arrive after the activity is gone, so its background load and adapter
            // refresh are skipped then.
            if (isDestroyed())
                return;
            switch (msg.what) {
                // Message 1000 means mvList and topicImg have just been replaced, either from the
                // cache or from the server.
                case 1000:
                    // If the image URL is missing or malformed, the raw-decoded default background
                    // from onCreate stays in place.
                    if (topicImg != null && URLUtil.isValidUrl(topicImg)) {
                        DrawableTypeRequest<String> request = Glide.with(TopicVerticalActivity.this).load(topicImg);
                        // The image bypasses Glide's memory cache, its downloaded source data is
                        // kept on disk, and the default background shows while it loads.
                        request.skipMemoryCache(true);
                        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        request.placeholder(R.drawable.new_main_bg2);
                        request.into(bgImage);
                    }
                    // The whole list was swapped, so a full refresh is used rather than item-level
                    // notifications.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Posts to the topic URL built from topicId. On code 200 it parses the data, replaces the list
     * and image, saves the expiry, writes the raw JSON to the file cache and signals the handler.
     * Any other code closes the screen. If parsing yields null, nothing changes. An exception
     * while starting the request is printed and swallowed.
     */
    public void loadTopic() {
        try {
            RequestParams rp = new RequestParams(this);
            ApiClient.getInstance().postPlain("http://api.example/topic/" + topicId, rp, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        TopicModel tm = gson.fromJson(result.getData().toString(), TopicModel.class);
                        if (tm != null) {
                            mvList = tm.data.datalist;
                            topicImg = tm.data.t_img;
                            // A single preference key serves every topic, so the expiry from the
                            // latest fetch becomes the cache age passed to readCache on the next
                            // open of any topic.
                            PreferenceStore.save("verticalexpire", tm.expire);
                            // The cache key is the same URL string that onCreate passes to
                            // readCache, so the next visit to this topic can skip the network.
                            FileCache.writeCache(TopicVerticalActivity.this, result.getData().toString(), "http://api.example/topic/" + topicId);
                            handler.sendEmptyMessage(1000);
                        }
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_topic_vertical);

        // Grows the view from 100% to 104% around its centre over 150 ms. fillAfter keeps it
        // enlarged while focused, and clearAnimation on focus loss returns it to normal size.
        scaleAnimation = new ScaleAnimation(1f, 1.04f, 1f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(false);
        bgImage = (ImageView) findViewById(R.id.bgImage);
        // Gives the screen a background at once, before any topic image has loaded.
        bgImage.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.new_main_bg2));
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // Intent extras come first; a deep link below replaces them.
        topicId = getIntent().getStringExtra("topicmvid");
        title = getIntent().getStringExtra("title");
        try {
            //判断是否通过深度链接打开
            Uri uri = getIntent().getData();
            // With a data URI, all three values are taken from its query parameters; each absent
            // parameter becomes null.
            if (uri != null) {
                Log.e(TAG, "host = " + uri.getHost() + " path = " + uri.getPath() + " query = " + uri.getQuery());
                homeFlag = uri.getQueryParameter("home");
                topicId = uri.getQueryParameter("topicmvid");
                title = uri.getQueryParameter("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        // The list itself does not take focus, so D-pad focus lands on the row containers, whose
        // listeners drive focusedView.
        recyclerView.setFocusable(false);
        // An expiry of 0 means no fetch has saved one yet, so the server is always asked.
        // Otherwise the cache is tried first, and the network is used only when readCache returns
        // null. A cache hit neither refreshes the data nor updates the saved expiry.
        int expire = (int) PreferenceStore.get("verticalexpire", 0);
        if (expire != 0) {
            String ret = FileCache.readCache(TopicVerticalActivity.this, "http://api.example/topic/" + topicId, expire);
            if (ret != null) {
                TopicModel tm = gson.fromJson(ret, TopicModel.class);
                if (tm != null) {
                    mvList = tm.data.datalist;
                    topicImg = tm.data.t_img;
                    handler.sendEmptyMessage(1000);
                }
            } else {
                loadTopic();
            }
        } else {
            loadTopic();
        }
    }


    /**
     * Reads the activity's mvList on every call, so replacing that field and calling
     * notifyDataSetChanged is enough to show new data.
     */
    public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // mvList starts as an empty list; a response whose datalist is missing makes it null,
            // which shows no rows.
            return mvList == null ? 0 : mvList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TopicVerticalActivity.this).inflate(R.layout.item_topic_mv, parent, false);
            return new TopicItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (mvList != null && mvList.size() > 0) {
                // An empty name or duration hides its text view instead of showing a blank label;
                // the name is shown with three leading spaces.
                if (TextUtils.isEmpty(mvList.get(position).v_name))
                    ((TopicItemViewHolder) holder).nameText.setVisibility(View.GONE);
                else {
                    ((TopicItemViewHolder) holder).nameText.setVisibility(View.VISIBLE);
                    ((TopicItemViewHolder) holder).nameText.setText("   " + mvList.get(position).v_name);
                }
                if (TextUtils.isEmpty(mvList.get(position).v_duration))
                    ((TopicItemViewHolder) holder).durationText.setVisibility(View.GONE);
                else {
                    ((TopicItemViewHolder) holder).durationText.setVisibility(View.VISIBLE);
                    ((TopicItemViewHolder) holder).durationText.setText(mvList.get(position).v_duration);
                }
                ((TopicItemViewHolder) holder).nameText.setText("   " + mvList.get(position).v_name);
                ((TopicItemViewHolder) holder).durationText.setText(mvList.get(position).v_duration);
                // The cover image is loaded from the row's v_pic through ImageLoader into the
                // holder's ImageView.
                ImageLoader.create(TopicVerticalActivity.this).load(mvList.get(position).v_pic).into(((TopicItemViewHolder) holder).cover);
            }

            ((TopicItemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(mvList.get(position).v_id, mvList.get(position).v_url, mvList.get(position).v_name, mvList.get(position).v_pos, mvList.get(position).v_type);
                }
            });
            ((TopicItemViewHolder) holder).container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On gaining focus, the row becomes focusedView, switches to the focused
                    // background, marks its name as selected and starts the shared scale
                    // animation. Losing focus reverses each of these steps.
                    if (hasFocus) {
                        focusedView = ((TopicItemViewHolder) holder).container;
                        ((TopicItemViewHolder) holder).container.setBackgroundDrawable(TopicVerticalActivity.this.getResources().getDrawable(R.drawable.topic_vertical_item_cover_container_bg_focused));
                        ((TopicItemViewHolder) holder).nameText.setSelected(true);
                        ((TopicItemViewHolder) holder).container.startAnimation(scaleAnimation);
                    } else {
                        focusedView = null;
                        ((TopicItemViewHolder) holder).container.setBackgroundDrawable(TopicVerticalActivity.this.getResources().getDrawable(R.drawable.topic_vertical_item_cover_container_bg));
                        ((TopicItemViewHolder) holder).nameText.setSelected(false);
                        ((TopicItemViewHolder) holder).container.clearAnimation();
                    }
                }
            });
        }

        /**
         * Caches the row's container, cover and two text views so binding does not repeat
         * findViewById.
         */
        public class TopicItemViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout container;
            public ImageView cover;
            public TextView nameText, durationText;

            public TopicItemViewHolder(View itemView) {
                super(itemView);
                container = (FrameLayout) itemView.findViewById(R.id.item_video_cover_container);
                cover = (ImageView) itemView.findViewById(R.id.item_video_cover);
                nameText = (TextView) itemView.findViewById(R.id.item_video_cover_tv);
                durationText = (TextView) itemView.findViewById(R.id.item_video_cover_tv_duration);
            }
        }
    }

    /**
     * For each D-pad direction, a key press is swallowed while a shake is running. With no focused
     * row it falls through to the default. Otherwise focusSearch looks for the next view in that
     * direction. A null result means the row is at an edge, so the row shakes along that axis (Y
     * for up and down, X for left and right) and the key is consumed. A non-null result returns
     * false so normal focus movement happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning)
                        return true;
                    if (focusedView == null)
                        break;
                    nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeY(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning)
                        return true;
                    if (focusedView == null)
                        break;
                    nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeY(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning)
                        return true;
                    if (focusedView == null)
                        break;
                    nextFocusView = focusedView.focusSearch(View.FOCUS_LEFT);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeX(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning)
                        return true;
                    if (focusedView == null)
                        break;
                    nextFocusView = focusedView.focusSearch(View.FOCUS_RIGHT);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeX(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back reports the topic id and title on every press, before the home flag
                    // decides what happens next.
                    ApiClient.getInstance().reportTopic(this, topicId, title);
                    if (homeFlag == null) {
                        return super.onKeyDown(keyCode, event);
                    }

                    // A deep link with home=1 opens the main tab screen, marked as coming from a
                    // deep link, and closes this one. The flag is reset to "0" first, and the key
                    // is consumed.
                    if (homeFlag.equals("1")) {
                        homeFlag = "0";
                        Intent intent = new Intent(this, TabMainActivity.class);
                        intent.putExtra("fromdeeplink", 1);
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (homeFlag.equals("2")) {
                        homeFlag = "0";
                        finish();
                        return super.onKeyDown(keyCode, event);
                    } else if (homeFlag.equals("0")) {
                        return super.onKeyDown(keyCode, event);

                    }
                    // Any other flag value reaches the final return false.
                    break;
            }
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued handler messages; a response that arrives later is still stopped by the
        // isDestroyed check in handleMessage.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Does nothing but show a toast when the network type reports an error. Otherwise, if
     * TrialUtil.checkPlayCount allows it, the player starts with the video's id, name, path,
     * position and type. If not, a pay-button analytics event is logged and the payment screen
     * opens.
     */
    public void playVideo(String pid, String v_url, String v_name, String v_pos, String v_type) {
        if (NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(this, "请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (TrialUtil.checkPlayCount()) {
                Intent intent = new Intent();
                intent.setClass(this, VideoPlayActivity.class);
                intent.putExtra("vid", pid);
                intent.putExtra("title", v_name);
                intent.putExtra("playpath", v_url);
                intent.putExtra("vposition", v_pos);
                intent.putExtra("v_type", v_type);
                startActivity(intent);
            } else {
                MobclickAgent.onEvent(TopicVerticalActivity.this, "BTN_PAY_ACTIVITY");
                Intent intent = new Intent();
                intent.setClass(this, MyEduPayActivity.class);
                startActivity(intent);
            }
        }
    }

}
