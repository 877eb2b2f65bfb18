/*
 * Shows one topic's videos as a horizontal TV row with a poster backdrop, and sends a chosen video
 * to playback or to the payment screen. onCreate takes the topic id and title from intent extras,
 * and query parameters of the intent's data URI replace them when present. It then either parses
 * cached topic JSON or calls loadTopic to fetch it. Both paths fill mvList and topicImage, then
 * send message 1000 to handler, which loads the poster and refreshes the adapter. Card focus
 * changes record focusedView, which onKeyDown uses to shake a card when D-pad focus has nowhere to
 * go.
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

import app.util.ApiResult;
import app.util.ImageLoader;
import app.util.ApiClient;
import app.util.RequestParams;
import app.util.PreferenceStore;
import app.util.TrialUtil;
import app.util.FileCache;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.dialog.ShakeHelper;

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

public class TopicHorizontalActivity extends AppCompatActivity {

    public static String TAG = "TopicHorizontalActivity";

    public RecyclerViewTV recyclerView;

    public MvAdapter adapter;

    /**
     * Replaced as a whole, never appended to, by the cache path or the network path; it can become
     * null when the parsed topic has no datalist.
     */
    public ArrayList<TopicModel.MVdata> mvList = new ArrayList<>();

    /**
     * Forms both the request URL and the cache key, so the cache read and the cache write use the
     * same key for one topic.
     */
    public String topicMvId ;

    public Gson gson;

    public String title ;

    public String topicImage;

    /**
     * Set to the card that gains focus and cleared when a card loses it; nextView keeps the last
     * focusSearch result from onKeyDown.
     */
    public View focusedView;

    public View nextView;

    public ImageView poster;

    /**
     * Stays "0" unless a data URI supplies the "home" parameter; onKeyDown treats null or "0", "1"
     * and "2" differently on Back.
     */
    public String homeMode = "0";

    public Animation scaleAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_topic_horizontal);

        // Grows a card from 100% to 104% about its own center over 150 ms; fillAfter keeps it
        // enlarged until clearAnimation runs on focus loss.
        scaleAnimation = new ScaleAnimation(1.00f, 1.04f, 1.00f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(false);

        poster = (ImageView) findViewById(R.id.poster);
        // The default backdrop is shown at once, so the poster is not empty while the topic loads
        // or when topicImage is not a valid URL.
        poster.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_default_back));

        gson = new GsonBuilder().disableHtmlEscaping().create();
        topicMvId = getIntent().getStringExtra("topicmvid");
        title = getIntent().getStringExtra("title");
        try {
            // Deep-link parameters override the intent extras.
            Uri uri =  getIntent().getData();
            if (uri != null) {
                Log.e(TAG,"host = " + uri.getHost() + " path = " + uri.getPath() + " query = " + uri.getQuery() );
                homeMode = uri.getQueryParameter("home");
                topicMvId = uri.getQueryParameter("topicmvid");
                title = uri.getQueryParameter("title");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        recyclerView = (RecyclerViewTV) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MvAdapter();
        recyclerView.setAdapter(adapter);
        // The list itself does not take focus, so D-pad focus lands on the cards' frame layouts.
        recyclerView.setFocusable(false);

        // "horiexpire" is saved by loadTopic from the server's expire value. While it is 0 (never
        // saved), the cache is skipped and the topic is fetched from the network.
        int expire = (int) PreferenceStore.get("horiexpire",0);
        if(expire != 0){
            // A null result from the cache falls back to loadTopic.
            String data = FileCache.readCache(this,"http://content.learning.example/topic/" + topicMvId,expire) ;
            if(data != null){
                TopicModel topicModel = gson.fromJson(data, TopicModel.class);
                if(topicModel != null) {
                    TopicModel.MVsData topicRoot = topicModel.data;
                    topicImage = topicRoot.t_img;
                    mvList = topicRoot.datalist;
                    // Message 1000 hands the poster load and list refresh to handler, the same way
                    // the network path does.
                    handler.sendEmptyMessage(1000);
                }
            }else{
                loadTopic();
            }
        }else{
            loadTopic();
        }
    }


    /**
     * Posts to the topic URL for topicMvId. On code 200 it parses the data, replaces mvList and
     * topicImage, saves expire and caches the raw JSON under that URL, then sends message 1000.
     * Any other code finishes the activity.
     */
    public void loadTopic(){
        try {
            RequestParams params = new RequestParams(this);
            ApiClient.getInstance().postPlain("http://content.learning.example/topic/" + topicMvId , params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        TopicModel topicModel = gson.fromJson(result.getData().toString(), TopicModel.class);
                        if(topicModel != null ){
                            mvList = topicModel.data.datalist;
                            topicImage = topicModel.data.t_img;
                            // The expiry is saved under one shared key rather than per topic, so
                            // the last fetched topic's expire value governs cache reads for every
                            // topic.
                            PreferenceStore.save("horiexpire",topicModel.expire);
                            FileCache.writeCache(TopicHorizontalActivity.this,result.getData().toString(),"http://content.learning.example/topic/" + topicMvId);
                            handler.sendEmptyMessage(1000);
                        }
                    } else {
                        finish();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles message 1000 only, by loading the poster and refreshing the list. It returns early
     * once the activity is destroyed, so a late response does not touch its views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed())
                return;

            if (msg.what == 1000) {

                // Only a non-null, valid URL is loaded; otherwise the poster keeps the default
                // bitmap. The downloaded source is kept in Glide's disk cache but not in its
                // memory cache.
                if(topicImage != null && URLUtil.isValidUrl(topicImage)){
                    DrawableTypeRequest<String> requestBuilder = Glide.with(TopicHorizontalActivity.this).load(topicImage);
                    requestBuilder.skipMemoryCache(true);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    requestBuilder.placeholder(R.drawable.ic_default_back);
                    requestBuilder.into(poster);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Binds each TopicModel.MVdata to a card that shows its name, duration and thumbnail, and
     * attaches click and focus handling.
     */
    public class MvAdapter extends RecyclerView.Adapter<MvAdapter.MvViewHolder> {

        public class MvViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout frameLayout;
            public ImageView thumbnail;
            public TextView durationText,nameText;

            public MvViewHolder(View view) {
                super(view);

                frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
                thumbnail = (ImageView) view.findViewById(R.id.image);
                nameText = (TextView) view.findViewById(R.id.name);
                durationText = (TextView) view.findViewById(R.id.duration);
            }
        }

        @Override
        public MvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(TopicHorizontalActivity.this).inflate(R.layout.item_hori_mv, parent, false);
            return new MvViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A parsed topic with no datalist leaves mvList null: then there are no rows.
            return mvList == null ? 0 : mvList.size();
        }

        @Override
        public void onBindViewHolder(final MvViewHolder holder, final int position) {

            // The guard keeps an empty or null list from being indexed.
            if(mvList != null && mvList.size() > 0){

                // An empty name or duration hides its text view, and a non-empty one makes it
                // visible again, so recycled cards never show stale text.
                if (TextUtils.isEmpty(mvList.get(position).v_name)){
                    holder.nameText.setVisibility(View.GONE);
                }else{
                    holder.nameText.setVisibility(View.VISIBLE);
                    // The name is shown with three leading spaces.
                    holder.nameText.setText( "   " + mvList.get(position).v_name);
                }

                if (TextUtils.isEmpty(mvList.get(position).v_duration)){
                    holder.durationText.setVisibility(View.GONE);
                }else{
                    holder.durationText.setVisibility(View.VISIBLE);
                    holder.durationText.setText(mvList.get(position).v_duration);
                }



                ImageLoader.create(TopicHorizontalActivity.this).load(mvList.get(position).v_pic)
                        .into(holder.thumbnail);
            }

            // The click reads mvList at click time, at the position captured when the card was
            // bound.
            holder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMv(mvList.get(position).v_id,mvList.get(position).v_url,mvList.get(position).v_name,mvList.get(position).v_pos,mvList.get(position).v_type);
                }
            });

            // On focus gain, the card is recorded as focusedView, switched to the focus
            // background, its name marked selected and the scale-up started. Focus loss reverses
            // each step.
            holder.frameLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        focusedView = holder.frameLayout;
                        holder.frameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_card_foucs));
                        holder.nameText.setSelected(true);
                        holder.frameLayout.startAnimation(scaleAnimation);
                    }else{
                        focusedView = null;
                        holder.frameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.inner_bg_color));
                        holder.nameText.setSelected(false);
                        holder.frameLayout.clearAnimation();
                    }
                }
            });
        }
    }

    /**
     * Acts only on ACTION_DOWN. A key not handled below returns false without calling the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK://返回键
                    // The topic is reported on every Back press before the exit mode is chosen.
                    ApiClient.getInstance().reportTopic(this,topicMvId,title);

                    // Null or "0" uses normal Back. "1" opens TabMainActivity with fromdeeplink=1
                    // and finishes, consuming the key. "2" finishes, then uses normal Back. Any
                    // other value falls to break and returns false.
                    if(homeMode == null || homeMode.equals("0")){
                        return super.onKeyDown(keyCode, event);
                    }else if(homeMode.equals("1")){

                        homeMode = "0";

                        Intent intent = new Intent(this, TabMainActivity.class);
                        intent.putExtra("fromdeeplink", 1);
                        startActivity(intent);
                        finish();
                        return true;

                    }else if(homeMode.equals("2")){
                        homeMode = "0";
                        finish();
                        return super.onKeyDown(keyCode, event);
                    }

                    break;

                // While a ShakeHelper shake runs on either axis, the key is consumed so focus does
                // not move mid-shake. Otherwise, a focused card with no neighbour to the left
                // shakes horizontally and the key is consumed. In every other case the method
                // returns false and does not consume the key.
                case KeyEvent.KEYCODE_DPAD_LEFT://左
                    if (!ShakeHelper.xRunning && !ShakeHelper.yRunning) {
                        if( focusedView != null){
                            nextView = focusedView.focusSearch(View.FOCUS_LEFT);
                            if(nextView == null){
                                ShakeHelper.shakeX(focusedView);
                                return true;
                            }
                        }
                        break;
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT://右
                    if (!ShakeHelper.xRunning && !ShakeHelper.yRunning) {
                        if( focusedView != null){
                            nextView = focusedView.focusSearch(View.FOCUS_RIGHT);
                            if(nextView == null){
                                ShakeHelper.shakeX(focusedView);
                                return true;
                            }
                        }
                        break;
                    }
                    return true;

                // Same rule as left and right, but a card with no neighbour above shakes
                // vertically.
                case KeyEvent.KEYCODE_DPAD_UP://上
                    if (!ShakeHelper.xRunning && !ShakeHelper.yRunning) {
                        if( focusedView != null){
                            nextView = focusedView.focusSearch(View.FOCUS_UP);
                            if(nextView == null){
                                ShakeHelper.shakeY(focusedView);
                                return true;
                            }
                        }
                        break;
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN: //下
                    if (!ShakeHelper.xRunning && !ShakeHelper.yRunning) {
                        if( focusedView != null){
                            nextView = focusedView.focusSearch(View.FOCUS_DOWN);
                            if(nextView == null){
                                ShakeHelper.shakeY(focusedView);
                                return true;
                            }
                        }
                        break;
                    }
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops with a toast when NetworkUtils reports "ACCESS_TYPE_ERROR". Otherwise,
     * TrialUtil.checkPlayCount decides the path: true opens VideoPlayActivity with the video's id,
     * title, URL, position and type as extras. False logs the BTN_PAY_ACTIVITY analytics event and
     * opens MyEduPayActivity.
     */
    public void playMv(String Id,String v_url,String title,String v_pos,String v_type) {

        if(NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR")){
            Toast.makeText(this,"请检查网络，或稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TrialUtil.checkPlayCount()){
            Intent intent = new Intent();
            intent.setClass(this, VideoPlayActivity.class);
            intent.putExtra("vid", Id);
            intent.putExtra("title",title);
            intent.putExtra("playpath", v_url);
            intent.putExtra("vposition", v_pos);
            intent.putExtra("v_type", v_type);
            startActivity(intent);
        }else{
            MobclickAgent.onEvent(this, "BTN_PAY_ACTIVITY");
            Intent intent = new Intent();
            intent.setClass(this, MyEduPayActivity.class);
            startActivity(intent);
        }
    }


}
