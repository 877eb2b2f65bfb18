/*
 * Builds a D-pad-driven home page of grade-six video lessons: up to three banner slots above a
 * vertical list of poster rows, filled from a server response or from a cached copy. Showing the
 * page posts message 30001 to the handler; that step reads the cache while the stored expiry
 * allows it, or else loads over the network. Either path sorts the blocks into listItems (template
 * passes isTypeKLM) and bannerItems (template passes isTypeN), then sends message 1000 to redraw
 * the list and the banner. The banner slots, the row holders and onKeyDown share focusedView,
 * which drives edge shaking and focus searches. Every click ends in playItem, which checks
 * network, permission, data and login, then opens a screen chosen by the item's intent type.
 */
package com.priterel.edu.two.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import c.g.a.a.input.KeyDownListener;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.LessonAccess;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.TrialUtil;
import app.dialog.CourseEditionDialog;
import app.dialog.ShakeHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.activity.ChoiceDramasActivity;
import com.priterel.edu.two.activity.CourseUnitActivity;
import com.priterel.edu.two.activity.EduLoginActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.activity.MyEduPayActivity;
import com.priterel.edu.two.activity.TabMainActivity;
import com.priterel.edu.two.activity.TopicHorizontalActivity;
import com.priterel.edu.two.activity.TopicVerticalActivity;
import com.priterel.edu.two.activity.VideoDetailActivity;
import com.priterel.edu.two.activity.VideoPlayActivity;
import com.priterel.edu.two.activity.WebActivity;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.HomeAlbumModel;
import com.priterel.edu.two.model.MsgEvent;
import com.priterel.edu.two.view.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 六年级的Fragment
 */

public class GradeSixFragment extends ViewPagerFragment implements KeyDownListener,View.OnFocusChangeListener,View.OnClickListener{
    //六年级的数据
    public ArrayList<HomeAlbumModel.MRecome> recomeList = new ArrayList<>();
    //分类后的数据
    public ArrayList<HomeAlbumModel.MRecome> listItems = new ArrayList<>();
    //分类中的轮播图数据
    public ArrayList<HomeAlbumModel.MRecome> bannerItems = new ArrayList<>();
    //数据是否请求成功
    public boolean dataLoaded = false;
    //recyclerView的Adapter
    public RecommendAdapter adapter;
    //三个Banner的焦点布局
    public FrameLayout firstItem,secondItem,thirdItem;
    //第一个Banner获得焦点时记录的布局
    public FrameLayout fourthItem;
    //焦点放大动画
    public Animation enlargeAnim, zoomAnim;
    //顶部Banner的图片布局
    public ImageView imageTop, imageMiddle, imageBottom, imageLayer;
    /**
     * Vertical list of poster rows backed by listItems. It is hidden while errorLayout shows
     * (offline load, or the 6-second timeout), and hidden again when the page is left.
     */
    public RecyclerViewTV recyclerView;
    //重试的按钮
    public TextView refreshButton;
    //请求失败的布局
    public FrameLayout errorLayout;
    //当前获得焦点的View
    public View focusedView;
    //按下后将要获得焦点的下一个View
    public View nextFocusView;
    //处理数据加载和显示的消息
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        // Runs on the Looper of the thread that built the fragment, because new Handler() with no
        // arguments binds to it. That lets network callbacks post 1000 and have the UI work run
        // there. The codes are 4000 (load-timeout check), 1000 (data ready) and 30001 (page shown,
        // start loading).
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Posted 6000 ms after event 300 arrives. If neither cache nor network has sent
                // 1000 by then, dataLoaded is still false and the error layout replaces the list.
                // Otherwise the message does nothing.
                case 4000:
                    if(!dataLoaded){
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1000:
                    dataLoaded = true;
                    // The list can be GONE here after an offline loadData, a 4000 timeout or a
                    // hidden page. Data arriving later swaps the error layout back out for the
                    // list.
                    if(recyclerView.getVisibility() == View.GONE){
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Only the first banner block is read, and the number of slots shown follows
                    // its item count. For example, 4 items show all three slots and the fourth
                    // item is ignored, 2 items hide the bottom slot, and 0 items hide all three.
                    // Clicks in onClick index into this same block.
                    if(null != bannerItems){
                        if(bannerItems.size() > 0){
                            if(bannerItems.get(0).item != null){
                                if(bannerItems.get(0).item.size() > 2){
                                    firstItem.setVisibility(View.VISIBLE);
                                    secondItem.setVisibility(View.VISIBLE);
                                    thirdItem.setVisibility(View.VISIBLE);
                                    // skipMemoryCache(true) with DiskCacheStrategy.SOURCE keeps
                                    // the downloaded original on disk but not decoded in memory,
                                    // so each bind decodes from disk again. Every Glide load in
                                    // this file uses the same pair.
                                    Glide.with(GradeSixFragment.this).
                                            load(bannerItems.get(0).item.get(0).v_pic_url).
                                            skipMemoryCache(true).
                                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            into(imageTop);

                                    Glide.with(GradeSixFragment.this).
                                            load(bannerItems.get(0).item.get(1).v_pic_url).
                                            skipMemoryCache(true).
                                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            into(imageMiddle);

                                    Glide.with(GradeSixFragment.this).
                                            load(bannerItems.get(0).item.get(2).v_pic_url).
                                            skipMemoryCache(true).
                                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            into(imageBottom);
                                    // The overlay image comes from the first item only, whatever
                                    // the slot count. When v_pic_layer is empty nothing new is
                                    // loaded, and imageLayer keeps whatever it last showed, or
                                    // nothing if onVisibleChanged(false) cleared it.
                                    if(!bannerItems.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        Glide.with(GradeSixFragment.this).
                                                load(bannerItems.get(0).item.get(0).v_pic_layer).
                                                skipMemoryCache(true).
                                                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                                into(imageLayer);
                                    }
                                }else if(bannerItems.get(0).item.size() == 2){
                                    firstItem.setVisibility(View.VISIBLE);
                                    secondItem.setVisibility(View.VISIBLE);
                                    thirdItem.setVisibility(View.GONE);
                                    Glide.with(GradeSixFragment.this).
                                            load(bannerItems.get(0).item.get(0).v_pic_url).
                                            skipMemoryCache(true).
                                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            into(imageTop);

                                    Glide.with(GradeSixFragment.this).
                                            load(bannerItems.get(0).item.get(1).v_pic_url).
                                            skipMemoryCache(true).
                                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            into(imageMiddle);

                                    if(!bannerItems.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        Glide.with(GradeSixFragment.this).
                                                load(bannerItems.get(0).item.get(0).v_pic_layer).
                                                skipMemoryCache(true).
                                                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                                into(imageLayer);
                                    }
                                }else if(bannerItems.get(0).item.size() == 1){
                                    firstItem.setVisibility(View.VISIBLE);
                                    secondItem.setVisibility(View.GONE);
                                    thirdItem.setVisibility(View.GONE);
                                    Glide.with(GradeSixFragment.this).
                                            load(bannerItems.get(0).item.get(0).v_pic_url).
                                            skipMemoryCache(true).
                                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                            into(imageTop);
                                    if(!bannerItems.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        Glide.with(GradeSixFragment.this).
                                                load(bannerItems.get(0).item.get(0).v_pic_layer).
                                                skipMemoryCache(true).
                                                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                                into(imageLayer);
                                    }
                                }else{
                                    // The first banner block exists but has no items, so there is
                                    // nothing to show in any slot.
                                    firstItem.setVisibility(View.GONE);
                                    secondItem.setVisibility(View.GONE);
                                    thirdItem.setVisibility(View.GONE);
                                }
                            }else{
                                // The first banner block has a null item list; all slots are
                                // hidden rather than reading from it.
                                firstItem.setVisibility(View.GONE);
                                secondItem.setVisibility(View.GONE);
                                thirdItem.setVisibility(View.GONE);
                            }
                        }else{
                            // No banner block came back (no template passed isTypeN), so all three
                            // slots are hidden.
                            firstItem.setVisibility(View.GONE);
                            secondItem.setVisibility(View.GONE);
                            thirdItem.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Posted with a 220 ms delay by onVisibleChanged(true), and cancelled if the page
                // is hidden first. Every time the page is shown it picks cached data or a network
                // load, then reattaches the adapter.
                case 30001:
                    MobclickAgent.onEvent(getContext(), "MENU_TOP_04");
                    // The expiry comes from the last successful response, saved under "sixexpire".
                    // The default 0 means no earlier response was stored, which sends the code
                    // straight to loadData.
                    Integer savedExpire = (Integer) PreferenceStore.get("sixexpire",0);
                    // When the host activity reports it was opened from a deep link, the cache is
                    // skipped and fresh data is always fetched.
                    if(tabActivity.getFromDeepLink() == 1){
                        savedExpire = 0;
                    }
                    if(savedExpire != 0){
                        // FileCache.readCache receives the saved expiry along with the key. A null
                        // result is treated as missing or expired and falls through to loadData
                        // below.
                        String savedCache = FileCache.readCache(getContext(),"http://api.video-lessons.example/index/gradesix",savedExpire);
                        if(null != savedCache){
                            if(!savedCache.isEmpty()){
                                // This parses and sorts the same way as the network callbacks, so
                                // cached and fresh data fill listItems and bannerItems
                                // identically. The two lists are cleared first so a repeat visit
                                // does not append duplicates.
                                HomeAlbumModel homeAlbumModel = gson.fromJson(savedCache,HomeAlbumModel.class);
                                if(null != homeAlbumModel){
                                    recomeList = homeAlbumModel.data.datalist;
                                    listItems.clear();
                                    bannerItems.clear();
                                    if(recomeList != null && recomeList.size() > 0){
                                        for(HomeAlbumModel.MRecome item : recomeList){
                                            // Blocks with a null template are dropped here. That
                                            // keeps listItems free of null templates, which
                                            // getItemViewType relies on when it switches on the
                                            // template string.
                                            if(null != item.template){
                                                if(TrialUtil.isTypeKLM(item.template)){
                                                    listItems.add(item);
                                                }
                                                if(TrialUtil.isTypeN(item.template)){
                                                    bannerItems.add(item);
                                                }
                                            }
                                        }
                                        // Message 1000 is sent only when the parsed list has at
                                        // least one block. An empty cached list leaves the
                                        // previous screen state and dataLoaded unchanged.
                                        handler.sendEmptyMessage(1000);
                                    }
                                }
                            }
                        }else{
                            loadData();
                        }
                    }else{
                        loadData();
                    }
                    // One adapter is created lazily and then reused across visits. It reads
                    // listItems directly, so refilling that list plus notifyDataSetChanged is
                    // enough to redraw.
                    if(adapter == null) {
                        adapter = new RecommendAdapter();
                    }
                    // setAdapter runs on every visit, which rebinds all rows after
                    // onVisibleChanged(false) removed the child views. The list itself is made
                    // non-focusable so D-pad focus lands on the poster layouts inside its rows,
                    // and it starts scrolled to the first row.
                    recyclerView.setAdapter(adapter);
                    recyclerView.setFocusable(false);
                    recyclerView.scrollToPosition(0);
                    break;
            }
        }
    };
    /**
     * Set in onCreate by casting the context. Its getFromDeepLink() value decides whether message
     * 30001 may use the cache.
     */
    public TabMainActivity tabActivity;
    /**
     * Built in onCreate with HTML escaping turned off. It parses both cached and network JSON into
     * HomeAlbumModel.
     */
    public Gson gson;
    /**
     * Outer scroll container holding the banner and the list. Banner focus changes and selecting
     * row 0 scroll it to fixed offsets.
     */
    public ScrollView scrollView;
    /**
     * Gathers every poster ImageView passed to Glide in onBindViewHolder, so hiding the page can
     * cancel all their loads. Each bind appends, so a recycled holder's views can appear several
     * times until onVisibleChanged(false) clears the list.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    /**
     * Registers with EventBus so onEventBusEvent receives MsgEvent posts; onDestroy unregisters.
     * Also builds the parser and both focus animations used by every focus handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        int systemVersion = Build.VERSION.SDK_INT;
        // The cast requires the hosting activity to be a TabMainActivity; any other host throws
        // ClassCastException here.
        tabActivity = (TabMainActivity)getContext();
        // Grows the view by 4% around its centre in 150 ms. For example, a 300 px wide item
        // becomes 312 px. With fillAfter it stays enlarged until a focus-loss handler calls
        // clearAnimation.
        enlargeAnim = new ScaleAnimation(1.00f,1.04f,1.00f,1.04f, Animation.RELATIVE_TO_SELF,.50f,Animation.RELATIVE_TO_SELF,.50f);
        enlargeAnim.setDuration(150);
        enlargeAnim.setFillAfter(true);
        enlargeAnim.setFillBefore(false);

        // Grows by 5% with the pivot at half the width and the full height, so the bottom edge
        // stays put and the image grows up and sideways. It is used only for the banner overlay
        // image.
        zoomAnim = new ScaleAnimation(1.00f,1.05f,1.00f,1.05f,Animation.RELATIVE_TO_SELF,.50f,Animation.RELATIVE_TO_SELF,1.00f);
        zoomAnim.setDuration(150);
        zoomAnim.setFillAfter(true);
        zoomAnim.setFillBefore(false);

        if(null != NetworkUtils.getNetworkState()){
            NetworkUtils.getNetworkState();
        }
        // Initialises the network helper with this context before loadData, refreshData or
        // playItem ask it for the network type.
        NetworkUtils.init(getContext());
    }

    /**
     * Resets dataLoaded so the 4000 timeout check applies afresh to each new view. The inflated
     * rootView is reused when it already exists, and the lookups and listeners below are
     * reattached to it every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataLoaded = false;
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.six_recommend_layout, null);
        }
        errorLayout = (FrameLayout)rootView.findViewById(R.id.error_layout);
        imageTop = (ImageView)rootView.findViewById(R.id.recommend_grade_banner_top);
        imageMiddle = (ImageView)rootView.findViewById(R.id.recommend_grade_banner_middle);
        imageBottom = (ImageView)rootView.findViewById(R.id.recommend_grade_banner_bottom);
        firstItem = (FrameLayout)rootView.findViewById(R.id.recommend_grade_banner_top_focus_layout);
        scrollView = (ScrollView)rootView.findViewById(R.id.recommend_scroll);
        // Sets an explicit D-pad-up target for the top banner slot, so focus leaves the page
        // upward to that view. The retry button gets the same target.
        firstItem.setNextFocusUpId(2131165552);
        secondItem = (FrameLayout)rootView.findViewById(R.id.recommend_grade_banner_middle_focus_layout);
        thirdItem = (FrameLayout)rootView.findViewById(R.id.recommend_grade_banner_bottom_focus_layout);
        imageLayer = (ImageView) rootView.findViewById(R.id.recommend_grade_banner_layer);
        // This retry-area layout is what focusedView points to while the top banner slot has
        // focus, so onKeyDown searches for neighbours from it.
        fourthItem = (FrameLayout)rootView.findViewById(R.id.recommend_grade_item_retry_layout);
        // Focus changes and clicks on the three slots all come to this fragment's onFocusChange
        // and onClick, which tell them apart by view id.
        firstItem.setOnFocusChangeListener(this);
        secondItem.setOnFocusChangeListener(this);
        thirdItem.setOnFocusChangeListener(this);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        // D-pad left from any banner slot goes to discovery_item, which lives outside this
        // fragment's layout.
        firstItem.setNextFocusLeftId(R.id.discovery_item);
        secondItem.setNextFocusLeftId(R.id.discovery_item);
        thirdItem.setNextFocusLeftId(R.id.discovery_item);
        //重试按钮
        refreshButton = (TextView)rootView.findViewById(R.id.recommend_grade_retry_button);
        refreshButton.setOnFocusChangeListener(this);
        refreshButton.setNextFocusUpId(2131165552);
        refreshButton.setOnClickListener(this);
        // initRecyclerView must run first because it assigns the recyclerView field that the next
        // line uses.
        initRecyclerView();
        // Reacts when RecyclerViewTV reports a row selected. Row 0 scrolls both the outer
        // ScrollView and the list back to the top and posts event 2400. Any other row posts 2001,
        // the same event banner focus posts.
        recyclerView.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                if(position == 0) {
                    scrollView.smoothScrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    MsgEvent event = new MsgEvent(2400);
                    EventBus.getDefault().post(event);
                }else{
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                }
            }
        });
        return rootView;
    }

    //初始化RecyclerView
    public final void initRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recyclerView);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    //加载数据，无网络时显示错误布局
    public void loadData() {

        // "ACCESS_TYPE_ERROR" is the network type that means no usable connection. In that case no
        // request is made and the error layout stays until the retry button or a later visit tries
        // again.
        if(NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")){
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            try{
                //请求参数管理
                RequestParams params = new RequestParams(getContext());
                // The request runs through ApiClient and reports back through onResult. All UI
                // work after parsing is handed to the handler by message 1000.
                ApiClient.getInstance().postPlain("http://api.video-lessons.example/index/gradesix", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        //请求结果成功的话解析请求到的数据
                        if(apiResult.getCode() == 200){
                            // getData() is turned into a JSON string and parsed. The same string
                            // is later written to the file cache, so message 30001 can parse the
                            // cached copy exactly the same way.
                            HomeAlbumModel homeAlbumModel = gson.fromJson(apiResult.getData().toString(),HomeAlbumModel.class);
                            if(null != homeAlbumModel){
                                recomeList = homeAlbumModel.data.datalist;
                                listItems.clear();
                                bannerItems.clear();
                                if(recomeList != null && recomeList.size() > 0){
                                    for(HomeAlbumModel.MRecome item : recomeList){
                                        if(null != item.template){
                                            if(TrialUtil.isTypeKLM(item.template)){
                                                listItems.add(item);
                                            }
                                            if(TrialUtil.isTypeN(item.template)){
                                                bannerItems.add(item);
                                            }
                                        }
                                    }
                                    //通知主线程更新UI
                                    handler.sendEmptyMessage(1000);
                                }
                                //缓存数据及过期时间
                                PreferenceStore.save("sixexpire",homeAlbumModel.expire);
                                FileCache.writeCache(getContext(), apiResult.getData().toString(),"http://api.video-lessons.example/index/gradesix");
                            }
                        }else{
                            // Any code other than 200 shows the server's message as a toast;
                            // lists, cache and expiry stay as they were.
                            Toast.makeText(getContext(),apiResult.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //点击重试时重新加载数据
    public void refreshData() {

        if(!NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")){
            // Clearing focus first matters because the retry button is about to be hidden with
            // errorLayout.
            refreshButton.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            try{
                RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.video-lessons.example/index/gradesix", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        if(apiResult.getCode() == 200){
                            HomeAlbumModel homeAlbumModel = gson.fromJson(apiResult.getData().toString(),HomeAlbumModel.class);
                            if(null != homeAlbumModel){
                                recomeList = homeAlbumModel.data.datalist;
                                listItems.clear();
                                bannerItems.clear();
                                if(recomeList != null && recomeList.size() > 0){
                                    for(HomeAlbumModel.MRecome item : recomeList){
                                        if(null != item.template){
                                            if(TrialUtil.isTypeKLM(item.template)){
                                                listItems.add(item);
                                            }
                                            if(TrialUtil.isTypeN(item.template)){
                                                bannerItems.add(item);
                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(1000);
                                }
                                PreferenceStore.save("sixexpire",homeAlbumModel.expire);
                                FileCache.writeCache(getContext(), apiResult.getData().toString(),"http://api.video-lessons.example/index/gradesix");

                                // Sent whenever parsing succeeds, even with an empty list. For
                                // example, a response with no blocks still sets dataLoaded and,
                                // with bannerItems empty, hides all three banner slots.
                                handler.sendEmptyMessage(1000);
                            }
                        }else{
                            Toast.makeText(getContext(),apiResult.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles the retry button and the three banner slots; list rows have their own listeners set
     * in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recommend_grade_retry_button) {
            refreshData();
            return;
        }
        // The retry button reloads at any time; the banner slots wait for a banner block with
        // items.
        if(bannerItems.size() < 1){
            return;
        }
        if(bannerItems.size() > 0){
            // A banner block with an empty item list has nothing to open, so the click is ignored.
            if(bannerItems.get(0).item.size() == 0){
                return;
            }
        }
        // Each slot opens the item at the same index in the first banner block: top is 0, middle
        // 1, bottom 2. Each also logs its own analytics event first.
        switch (v.getId()){
            case R.id.recommend_grade_banner_top_focus_layout:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_6_1");
                playItem(
                        bannerItems.get(0).item.get(0).v_id,
                        bannerItems.get(0).item.get(0).v_intent_type,
                        bannerItems.get(0).item.get(0).v_intent_value,
                        bannerItems.get(0).item.get(0).v_name,
                        bannerItems.get(0).item.get(0).v_pos,
                        bannerItems.get(0).item.get(0).v_islogin
                );
                break;
            case R.id.recommend_grade_banner_middle_focus_layout:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_6_2");
                playItem(
                        bannerItems.get(0).item.get(1).v_id,
                        bannerItems.get(0).item.get(1).v_intent_type,
                        bannerItems.get(0).item.get(1).v_intent_value,
                        bannerItems.get(0).item.get(1).v_name,
                        bannerItems.get(0).item.get(1).v_pos,
                        bannerItems.get(0).item.get(1).v_islogin
                );
                break;
            case R.id.recommend_grade_banner_bottom_focus_layout:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_6_3");
                playItem(
                        bannerItems.get(0).item.get(2).v_id,
                        bannerItems.get(0).item.get(2).v_intent_type,
                        bannerItems.get(0).item.get(2).v_intent_value,
                        bannerItems.get(0).item.get(2).v_name,
                        bannerItems.get(0).item.get(2).v_pos,
                        bannerItems.get(0).item.get(2).v_islogin
                );
                break;
        }
    }

    /**
     * Handles focus for the retry button and the three banner slots. While a slot has focus it
     * carries the selected background and the enlarge animation, and focusedView points at the
     * view onKeyDown should search from. Losing focus undoes all three.
     */
    @Override
    public void onFocusChange(View v, boolean hasF) {
        switch (v.getId()){
            case R.id.recommend_grade_retry_button:
                if(hasF){
                    // The retry button only swaps between its focused and default backgrounds; it
                    // has no animation and does not touch focusedView.
                    refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_retry_button_focus));
                }else{
                    refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_retry_button_default));
                }
                break;
            case R.id.recommend_grade_banner_top_focus_layout:
                if(hasF){
                    // The top slot scrolls the page to its very top and posts 2001, as the middle
                    // and bottom slots do.
                    scrollView.smoothScrollTo(0,0);
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                    firstItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                    firstItem.startAnimation(enlargeAnim);
                    // This deliberately records fourthItem, the retry-area layout, rather than
                    // firstItem, so D-pad searches in onKeyDown start from that layout.
                    focusedView = fourthItem;
                    // The overlay image grows together with the top slot, using the bottom-pivot
                    // zoom, and shrinks back when the slot loses focus.
                    imageLayer.startAnimation(zoomAnim);
                }else{
                    imageLayer.clearAnimation();
                    firstItem.setBackgroundResource(0);
                    firstItem.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.recommend_grade_banner_bottom_focus_layout:
                if(hasF){
                    // The bottom slot scrolls the page down to y = 230 px so the slot is in view;
                    // the middle slot does not scroll at all.
                    scrollView.smoothScrollTo(0,230);
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                    thirdItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                    thirdItem.startAnimation(enlargeAnim);
                    focusedView = thirdItem;
                }else{
                    thirdItem.setBackgroundResource(0);
                    thirdItem.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.recommend_grade_banner_middle_focus_layout:
                if(hasF){
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                    secondItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                    secondItem.startAnimation(enlargeAnim);
                    focusedView = secondItem;
                }else{
                    secondItem.setBackgroundResource(0);
                    secondItem.clearAnimation();
                    focusedView = null;
                }
                break;
        }
    }

    //事件改变收到的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent msgEvent){
        if(msgEvent.getEventType() == 300){
            handler.sendEmptyMessageDelayed(4000,6000);
            if(null != recyclerView){
                recyclerView.scrollToPosition(0);
            }
        }
    }

    //获取到的按键监听
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (null != focusedView) {
                        // No focusable view above means the key is consumed, so focus stays on the
                        // current view instead of jumping elsewhere.
                        nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                        if (null == nextFocusView) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // While a shake animation is running, further down presses are consumed so
                    // shakes don't stack.
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
                        return true;
                    }
                    if (null != focusedView) {
                        nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                        if (null == nextFocusView) {
                            // No focusable view below: the focused view is shaken vertically as
                            // edge feedback and the key is consumed.
                            ShakeHelper.shakeY(focusedView);
                            return true;
                        }
                        // The bottom banner slot is shaken even when a view below exists. The
                        // method still returns false, so focus moves on normally.
                        if(thirdItem.hasFocus()){
                            ShakeHelper.shakeY(focusedView);
                        }
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so EventBus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session opened in onResume under the same page name.
        MobclickAgent.onPageEnd("GradeSixFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeSixFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //页面来回切换
    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if(isVisible){
            handler.sendEmptyMessageDelayed(30001,220);
        }else{
            if(null != imageViews){
                if(imageViews.size() > 0){
                    for(ImageView image : imageViews){
                        if(null != image){
                            // Glide.clear cancels any pending load for the view and releases its
                            // image, so poster bitmaps are not kept while the page is off screen.
                            Glide.clear(image);
                        }
                    }
                }
            }
            // The banner images are cleared as well, but the slot visibility is kept until the
            // next message 1000 redraws it.
            Glide.clear(imageTop);
            Glide.clear(imageMiddle);
            Glide.clear(imageBottom);
            Glide.clear(imageLayer);
            imageViews.clear();
            // A quick show-then-hide within 220 ms removes the queued load, so no data is fetched
            // for a page that is no longer shown.
            handler.removeMessages(30001);
            recyclerView.removeAllViews();
            // recomeList was assigned the parsed model's own list, so clearing it empties that
            // list too. The next visit replaces it with a fresh parse.
            recomeList.clear();
            listItems.clear();
            bannerItems.clear();
            if(null != adapter){
                if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    recyclerView.getScrollState();
                }
            }
            // Hidden until message 1000 shows it again after new data arrives.
            recyclerView.setVisibility(View.GONE);
        }
    }

    //滑动到顶部
    @Override
    public void scrollToTop(boolean isScrollTop) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Draws one row per entry in listItems. The block template picks the row layout: three
     * posters, one poster or six posters. Each bind wires the focus and click listeners for its
     * posters.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        //创建ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType){
                case 4:
                    ThreePosterHolder threePosterHolder = new ThreePosterHolder(LayoutInflater.from(GradeSixFragment.this.getContext()).inflate(R.layout.six_three_poster_item, parent, false));
                    viewHolder = threePosterHolder;
                    break;
                case 5:
                    SinglePosterHolder singlePosterHolder = new SinglePosterHolder(LayoutInflater.from(GradeSixFragment.this.getContext()).inflate(R.layout.six_single_poster_item, parent, false));
                    viewHolder = singlePosterHolder;
                    break;
                case 7:
                    SixPosterHolder sixPosterHolder = new SixPosterHolder(LayoutInflater.from(GradeSixFragment.this.getContext()).inflate(R.layout.six_recommend_item, parent, false));
                    viewHolder = sixPosterHolder;
                    break;
            }
            return viewHolder;
        }
        //取出数据赋值给控件
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // An empty list, or a block with no items or fewer than its row reads, leaves the
            // recycled holder showing its previous content.
            if(listItems.size() == 0){
                return;
            }
            if(listItems.get(position).item.size() == 0 || (holder instanceof ThreePosterHolder && listItems.get(position).item.size() < 3) || (holder instanceof SixPosterHolder && listItems.get(position).item.size() < 6)){
                return;
            }
            // The three-poster row reads items 0 to 2 and the six-poster row reads items 0 to 5.
            if(holder instanceof ThreePosterHolder){
                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(0).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((ThreePosterHolder) holder).posterImage1);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(1).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((ThreePosterHolder) holder).posterImage2);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(2).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((ThreePosterHolder) holder).posterImage3);

                // Recorded so onVisibleChanged(false) can cancel these loads even for rows not yet
                // recycled.
                imageViews.add(((ThreePosterHolder) holder).posterImage1);

                imageViews.add(((ThreePosterHolder) holder).posterImage2);

                imageViews.add(((ThreePosterHolder) holder).posterImage3);

                ((ThreePosterHolder) holder).titleText1.setText(listItems.get(position).item.get(0).v_name);
                ((ThreePosterHolder) holder).titleText2.setText(listItems.get(position).item.get(1).v_name);
                ((ThreePosterHolder) holder).titleText3.setText(listItems.get(position).item.get(2).v_name);
                // A block's visible_name of "0" hides the poster titles; any other value shows
                // them. Both branches are set because a recycled holder may still hold the other
                // state.
                if(listItems.get(position).visible_name.equals("0")){
                    ((ThreePosterHolder) holder).titleText1.setVisibility(View.GONE);
                    ((ThreePosterHolder) holder).titleText2.setVisibility(View.GONE);
                    ((ThreePosterHolder) holder).titleText3.setVisibility(View.GONE);
                }else{
                    ((ThreePosterHolder) holder).titleText1.setVisibility(View.VISIBLE);
                    ((ThreePosterHolder) holder).titleText2.setVisibility(View.VISIBLE);
                    ((ThreePosterHolder) holder).titleText3.setVisibility(View.VISIBLE);
                }
                // An empty block_name hides the row header; otherwise the header shows the name.
                if(listItems.get(position).block_name.isEmpty()){
                    ((ThreePosterHolder) holder).blockNameText.setVisibility(View.GONE);
                }else{
                    ((ThreePosterHolder) holder).blockNameText.setVisibility(View.VISIBLE);
                    ((ThreePosterHolder) holder).blockNameText.setText(listItems.get(position).block_name);
                }
                ((ThreePosterHolder) holder).focusLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((ThreePosterHolder)holder).infoLayout1;
                            ((ThreePosterHolder) holder).focusLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                            ((ThreePosterHolder) holder).infoLayout1.startAnimation(enlargeAnim);
                            ((ThreePosterHolder) holder).titleText1.setSelected(true);
                        }else{
                            ((ThreePosterHolder) holder).infoLayout1.clearAnimation();
                            ((ThreePosterHolder) holder).titleText1.setSelected(false);
                            focusedView = null;
                            ((ThreePosterHolder) holder).focusLayout1.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreePosterHolder) holder).focusLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((ThreePosterHolder)holder).infoLayout2;
                            ((ThreePosterHolder) holder).focusLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                            ((ThreePosterHolder) holder).infoLayout2.startAnimation(enlargeAnim);
                            ((ThreePosterHolder) holder).titleText2.setSelected(true);
                        }else{
                            ((ThreePosterHolder) holder).infoLayout2.clearAnimation();
                            ((ThreePosterHolder) holder).titleText2.setSelected(false);
                            focusedView = null;
                            ((ThreePosterHolder) holder).focusLayout2.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreePosterHolder) holder).focusLayout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((ThreePosterHolder)holder).infoLayout3;
                            ((ThreePosterHolder) holder).focusLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                            ((ThreePosterHolder) holder).infoLayout3.startAnimation(enlargeAnim);
                            ((ThreePosterHolder) holder).titleText3.setSelected(true);
                        }else{
                            ((ThreePosterHolder) holder).infoLayout3.clearAnimation();
                            ((ThreePosterHolder) holder).titleText3.setSelected(false);
                            focusedView = null;
                            ((ThreePosterHolder) holder).focusLayout3.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreePosterHolder) holder).focusLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(0).v_id,
                                listItems.get(position).item.get(0).v_intent_type,
                                listItems.get(position).item.get(0).v_intent_value,
                                listItems.get(position).item.get(0).v_name,
                                listItems.get(position).item.get(0).v_pos,
                                listItems.get(position).item.get(0).v_islogin
                        );
                    }
                });
                ((ThreePosterHolder) holder).focusLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(1).v_id,
                                listItems.get(position).item.get(1).v_intent_type,
                                listItems.get(position).item.get(1).v_intent_value,
                                listItems.get(position).item.get(1).v_name,
                                listItems.get(position).item.get(1).v_pos,
                                listItems.get(position).item.get(1).v_islogin
                        );
                    }
                });
                ((ThreePosterHolder) holder).focusLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(2).v_id,
                                listItems.get(position).item.get(2).v_intent_type,
                                listItems.get(position).item.get(2).v_intent_value,
                                listItems.get(position).item.get(2).v_name,
                                listItems.get(position).item.get(2).v_pos,
                                listItems.get(position).item.get(2).v_islogin
                        );
                    }
                });
                ((ThreePosterHolder) holder).focusLayout3.setNextFocusRightId(R.id.djy_logo_layout);
            }else if(holder instanceof SinglePosterHolder){
                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(0).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SinglePosterHolder) holder).posterImage);
                ((SinglePosterHolder) holder).titleText.setText(listItems.get(position).item.get(0).v_name);
                imageViews.add(((SinglePosterHolder) holder).posterImage);
                if(listItems.get(position).block_name.isEmpty()){
                    ((SinglePosterHolder) holder).blockNameText.setVisibility(View.GONE);
                }else{
                    ((SinglePosterHolder) holder).blockNameText.setVisibility(View.VISIBLE);
                    ((SinglePosterHolder) holder).blockNameText.setText(listItems.get(position).block_name);
                }
                if(listItems.get(position).visible_name.equals("0")){
                    ((SinglePosterHolder) holder).titleText.setVisibility(View.GONE);
                }else{
                    ((SinglePosterHolder) holder).titleText.setVisibility(View.VISIBLE);
                }
                ((SinglePosterHolder) holder).focusLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            // Same focus pattern as the three-poster row: the background goes on
                            // the focus layout, the animation on the info layout, and focusedView
                            // points at the info layout.
                            focusedView = ((SinglePosterHolder)holder).infoLayout;
                            ((SinglePosterHolder)holder).focusLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_banner_item_background_selected));
                            ((SinglePosterHolder)holder).infoLayout.startAnimation(enlargeAnim);
                            ((SinglePosterHolder)holder).titleText.setSelected(true);
                        }else{
                            ((SinglePosterHolder)holder).infoLayout.clearAnimation();
                            ((SinglePosterHolder)holder).titleText.setSelected(false);
                            focusedView = null;
                            ((SinglePosterHolder)holder).focusLayout.setBackgroundResource(0);
                        }
                    }
                });
                ((SinglePosterHolder)holder).focusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(0).v_id,
                                listItems.get(position).item.get(0).v_intent_type,
                                listItems.get(position).item.get(0).v_intent_value,
                                listItems.get(position).item.get(0).v_name,
                                listItems.get(position).item.get(0).v_pos,
                                listItems.get(position).item.get(0).v_islogin
                        );
                    }
                });
                ((SinglePosterHolder)holder).focusLayout.setNextFocusRightId(R.id.djy_logo_layout);
            }else if(holder instanceof SixPosterHolder){
                if(listItems.get(position).block_name.isEmpty()){
                    ((SixPosterHolder)holder).blockNameText.setVisibility(View.GONE);
                }else{
                    ((SixPosterHolder)holder).blockNameText.setVisibility(View.VISIBLE);
                    ((SixPosterHolder)holder).blockNameText.setText(listItems.get(position).block_name);
                }

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(0).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SixPosterHolder) holder).poster1);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(1).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SixPosterHolder) holder).poster2);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(2).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SixPosterHolder) holder).poster3);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(3).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SixPosterHolder) holder).poster4);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(4).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SixPosterHolder) holder).poster5);

                Glide.with(GradeSixFragment.this).
                        load(listItems.get(position).item.get(5).v_pic_url).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(((SixPosterHolder) holder).poster6);

                imageViews.add(((SixPosterHolder) holder).poster1);

                imageViews.add(((SixPosterHolder) holder).poster2);

                imageViews.add(((SixPosterHolder) holder).poster3);

                imageViews.add(((SixPosterHolder) holder).poster4);

                imageViews.add(((SixPosterHolder) holder).poster5);

                imageViews.add(((SixPosterHolder) holder).poster6);

                ((SixPosterHolder)holder).focusLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            // Unlike the other row types, the focus layout itself is animated,
                            // marked selected and recorded as focusedView. It uses the six-image
                            // selected background.
                            focusedView = ((SixPosterHolder)holder).focusLayout1;
                            ((SixPosterHolder)holder).focusLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_six_image_item_background_selected));
                            ((SixPosterHolder)holder).focusLayout1.startAnimation(enlargeAnim);
                            ((SixPosterHolder)holder).focusLayout1.setSelected(true);
                        }else{
                            ((SixPosterHolder)holder).focusLayout1.clearAnimation();
                            ((SixPosterHolder)holder).focusLayout1.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder)holder).focusLayout1.setBackgroundResource(0);
                        }
                    }
                });
                ((SixPosterHolder)holder).focusLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((SixPosterHolder)holder).focusLayout2;
                            ((SixPosterHolder)holder).focusLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_six_image_item_background_selected));
                            ((SixPosterHolder)holder).focusLayout2.startAnimation(enlargeAnim);
                            ((SixPosterHolder)holder).focusLayout2.setSelected(true);
                        }else{
                            ((SixPosterHolder)holder).focusLayout2.clearAnimation();
                            ((SixPosterHolder)holder).focusLayout2.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder)holder).focusLayout2.setBackgroundResource(0);
                        }
                    }
                });
                ((SixPosterHolder)holder).focusLayout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((SixPosterHolder)holder).focusLayout3;
                            ((SixPosterHolder)holder).focusLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_six_image_item_background_selected));
                            ((SixPosterHolder)holder).focusLayout3.startAnimation(enlargeAnim);
                            ((SixPosterHolder)holder).focusLayout3.setSelected(true);
                        }else{
                            ((SixPosterHolder)holder).focusLayout3.clearAnimation();
                            ((SixPosterHolder)holder).focusLayout3.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder)holder).focusLayout3.setBackgroundResource(0);
                        }
                    }
                });
                ((SixPosterHolder)holder).focusLayout4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((SixPosterHolder)holder).focusLayout4;
                            ((SixPosterHolder)holder).focusLayout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_six_image_item_background_selected));
                            ((SixPosterHolder)holder).focusLayout4.startAnimation(enlargeAnim);
                            ((SixPosterHolder)holder).focusLayout4.setSelected(true);
                        }else{
                            ((SixPosterHolder)holder).focusLayout4.clearAnimation();
                            ((SixPosterHolder)holder).focusLayout4.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder)holder).focusLayout4.setBackgroundResource(0);
                        }
                    }
                });
                ((SixPosterHolder)holder).focusLayout5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((SixPosterHolder)holder).focusLayout5;
                            ((SixPosterHolder)holder).focusLayout5.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_six_image_item_background_selected));
                            ((SixPosterHolder)holder).focusLayout5.startAnimation(enlargeAnim);
                            ((SixPosterHolder)holder).focusLayout5.setSelected(true);
                        }else{
                            ((SixPosterHolder)holder).focusLayout5.clearAnimation();
                            ((SixPosterHolder)holder).focusLayout5.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder)holder).focusLayout5.setBackgroundResource(0);
                        }
                    }
                });
                ((SixPosterHolder)holder).focusLayout6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            focusedView = ((SixPosterHolder)holder).focusLayout6;
                            ((SixPosterHolder)holder).focusLayout6.setBackgroundDrawable(getResources().getDrawable(R.drawable.recommend_grade_six_image_item_background_selected));
                            ((SixPosterHolder)holder).focusLayout6.startAnimation(enlargeAnim);
                            ((SixPosterHolder)holder).focusLayout6.setSelected(true);
                        }else{
                            ((SixPosterHolder)holder).focusLayout6.clearAnimation();
                            ((SixPosterHolder)holder).focusLayout6.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder)holder).focusLayout6.setBackgroundResource(0);
                        }
                    }
                });
                ((SixPosterHolder)holder).focusLayout1.setOnClickListener(new View.OnClickListener() {
                    // Each of the six click listeners opens the item at the matching index, 0 to
                    // 5, from the block at the bound position.
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(0).v_id,
                                listItems.get(position).item.get(0).v_intent_type,
                                listItems.get(position).item.get(0).v_intent_value,
                                listItems.get(position).item.get(0).v_name,
                                listItems.get(position).item.get(0).v_pos,
                                listItems.get(position).item.get(0).v_islogin
                        );
                    }
                });
                ((SixPosterHolder)holder).focusLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(1).v_id,
                                listItems.get(position).item.get(1).v_intent_type,
                                listItems.get(position).item.get(1).v_intent_value,
                                listItems.get(position).item.get(1).v_name,
                                listItems.get(position).item.get(1).v_pos,
                                listItems.get(position).item.get(1).v_islogin
                        );
                    }
                });
                ((SixPosterHolder)holder).focusLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(2).v_id,
                                listItems.get(position).item.get(2).v_intent_type,
                                listItems.get(position).item.get(2).v_intent_value,
                                listItems.get(position).item.get(2).v_name,
                                listItems.get(position).item.get(2).v_pos,
                                listItems.get(position).item.get(2).v_islogin
                        );
                    }
                });
                ((SixPosterHolder)holder).focusLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(3).v_id,
                                listItems.get(position).item.get(3).v_intent_type,
                                listItems.get(position).item.get(3).v_intent_value,
                                listItems.get(position).item.get(3).v_name,
                                listItems.get(position).item.get(3).v_pos,
                                listItems.get(position).item.get(3).v_islogin
                        );
                    }
                });
                ((SixPosterHolder)holder).focusLayout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(4).v_id,
                                listItems.get(position).item.get(4).v_intent_type,
                                listItems.get(position).item.get(4).v_intent_value,
                                listItems.get(position).item.get(4).v_name,
                                listItems.get(position).item.get(4).v_pos,
                                listItems.get(position).item.get(4).v_islogin
                        );
                    }
                });
                ((SixPosterHolder)holder).focusLayout6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playItem(
                                listItems.get(position).item.get(5).v_id,
                                listItems.get(position).item.get(5).v_intent_type,
                                listItems.get(position).item.get(5).v_intent_value,
                                listItems.get(position).item.get(5).v_name,
                                listItems.get(position).item.get(5).v_pos,
                                listItems.get(position).item.get(5).v_islogin
                        );
                    }
                });
                ((SixPosterHolder)holder).focusLayout6.setNextFocusRightId(R.id.djy_logo_layout);
            }
        }
        //获取种类
        @Override
        public int getItemViewType(int position) {
            int viewType = -1;
            String currentTemplate = listItems.get(position).template;
            switch (currentTemplate) {
                case "M":
                    viewType = 0;
                    break;
                case "K":
                    viewType = 1;
                    break;
                case "L":
                    viewType = 2;
                    break;
            }
            switch (viewType){
                case 0:
                    viewType = 4;
                    break;
                case 1:
                    viewType = 5;
                    break;
                case 2:
                    viewType = 7;
                    break;
                default:
                    viewType = position;
                    break;
            }
            return viewType;
        }

        //清除ViewHolder中加载的图片
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if(holder instanceof ThreePosterHolder){
                if(null != ((ThreePosterHolder) holder).posterImage1){
                    Glide.clear(((ThreePosterHolder) holder).posterImage1);
                }
                if(null != ((ThreePosterHolder) holder).posterImage2){
                    Glide.clear(((ThreePosterHolder) holder).posterImage2);
                }
                if(null != ((ThreePosterHolder) holder).posterImage3){
                    Glide.clear(((ThreePosterHolder) holder).posterImage3);
                }
            }else if(holder instanceof SinglePosterHolder){
                if(null != ((SinglePosterHolder) holder).posterImage){
                    Glide.clear(((SinglePosterHolder) holder).posterImage);
                }
            }else if(holder instanceof SixPosterHolder){
                if(null != ((SixPosterHolder) holder).poster1){
                    Glide.clear(((SixPosterHolder) holder).poster1);
                }
                if(null != ((SixPosterHolder) holder).poster2){
                    Glide.clear(((SixPosterHolder) holder).poster2);
                }
                if(null != ((SixPosterHolder) holder).poster3){
                    Glide.clear(((SixPosterHolder) holder).poster3);
                }
                if(null != ((SixPosterHolder) holder).poster4){
                    Glide.clear(((SixPosterHolder) holder).poster4);
                }
                if(null != ((SixPosterHolder) holder).poster5){
                    Glide.clear(((SixPosterHolder) holder).poster5);
                }
                if(null != ((SixPosterHolder) holder).poster6){
                    Glide.clear(((SixPosterHolder) holder).poster6);
                }
            }
        }

        /**
         * Holds the six-poster row's views: a header text, six images and the six focusable
         * layouts around them.
         */
        public class SixPosterHolder extends RecyclerView.ViewHolder {
            public FrameLayout focusLayout1,focusLayout2,focusLayout3,focusLayout4,focusLayout5,focusLayout6;
            public TextView blockNameText;
            public ImageView poster1,poster2,poster3,poster4,poster5,poster6;

            public SixPosterHolder(View itemView) {
                super(itemView);
                blockNameText = (TextView) itemView.findViewById(R.id.recommend_grade_item_7_block_name);
                poster1 = (ImageView) itemView.findViewById(R.id.recommend_grade_item_7_1_image);
                poster2 = (ImageView) itemView.findViewById(R.id.recommend_grade_item_7_2_image);
                poster3 = (ImageView) itemView.findViewById(R.id.recommend_grade_item_7_3_image);
                poster4 = (ImageView) itemView.findViewById(R.id.recommend_grade_item_7_4_image);
                poster5 = (ImageView) itemView.findViewById(R.id.recommend_grade_item_7_5_image);
                poster6 = (ImageView) itemView.findViewById(R.id.recommend_grade_item_7_6_image);
                focusLayout1 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_item_7_item_1);
                focusLayout2 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_item_7_item_2);
                focusLayout3 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_item_7_item_3);
                focusLayout4 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_item_7_item_4);
                focusLayout5 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_item_7_item_5);
                focusLayout6 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_item_7_item_6);
            }
        }
        /**
         * Holds the single-poster row's views. focusLayout takes focus and clicks, and infoLayout
         * is the part that enlarges.
         */
        public class SinglePosterHolder extends RecyclerView.ViewHolder {
            public TextView blockNameText,titleText;
            public ImageView posterImage;
            public FrameLayout focusLayout;
            public RelativeLayout infoLayout;

            public SinglePosterHolder(View itemView) {
                super(itemView);
                blockNameText = (TextView) itemView.findViewById(R.id.recommend_grade_single_poster_item_block_name);
                titleText = (TextView) itemView.findViewById(R.id.recommend_grade_single_poster_item_info_layout_title);
                posterImage = (ImageView) itemView.findViewById(R.id.recommend_grade_single_poster_item_c_poster);
                focusLayout = (FrameLayout) itemView.findViewById(R.id.recommend_grade_single_poster_item_focus_layout);
                infoLayout = (RelativeLayout) itemView.findViewById(R.id.recommend_grade_single_poster_item_info_layout);
            }
        }
        /**
         * Holds the three-poster row's views. Each poster has a focus layout for focus and clicks,
         * an info layout that enlarges, an image and a title.
         */
        public class ThreePosterHolder extends RecyclerView.ViewHolder {
            public FrameLayout focusLayout1,focusLayout2,focusLayout3;
            public TextView titleText1,titleText2,titleText3,blockNameText;
            public ImageView posterImage1,posterImage2,posterImage3;
            public RelativeLayout infoLayout1,infoLayout2,infoLayout3;
            public ThreePosterHolder(View itemView) {
                super(itemView);
                focusLayout1 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_three_poster_1_item_focus_layout);
                focusLayout2 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_three_poster_2_item_focus_layout);
                focusLayout3 = (FrameLayout) itemView.findViewById(R.id.recommend_grade_three_poster_3_item_focus_layout);
                infoLayout1 = (RelativeLayout) itemView.findViewById(R.id.recommend_grade_three_poster_1_item_info_layout);
                infoLayout2 = (RelativeLayout) itemView.findViewById(R.id.recommend_grade_three_poster_2_item_info_layout);
                infoLayout3 = (RelativeLayout) itemView.findViewById(R.id.recommend_grade_three_poster_3_item_info_layout);
                titleText1 = (TextView) itemView.findViewById(R.id.hot_collection_three_poster_1_textview);
                titleText2 = (TextView) itemView.findViewById(R.id.recommend_grade_three_poster_2_item_info_layout_title);
                titleText3 = (TextView) itemView.findViewById(R.id.recommend_grade_three_poster_3_item_info_layout_title);
                posterImage1 = (ImageView) itemView.findViewById(R.id.recommend_grade_three_poster_1_item);
                posterImage2 = (ImageView) itemView.findViewById(R.id.recommend_grade_three_poster_2_item);
                posterImage3 = (ImageView) itemView.findViewById(R.id.recommend_grade_three_poster_3_item);
                blockNameText = (TextView)itemView.findViewById(R.id.recommend_grade_three_poster_block_name);
            }
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }
    }

    /**
     * Opens the target of a clicked banner or poster item. The checks run in order: network,
     * lesson permission, data loaded, then login; failing any of the first three ends the call.
     * For a logged-in user, the intent type picks the screen and value supplies its data.
     */
    public void playItem(String id,String type,String value,String name,String position,String isLogin) {
        // Offline clicks stop here with a toast, before any permission or login check.
        if(NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")){
            Toast.makeText(getContext(),"请检查网络，或稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }

        // LessonAccess.checkPermission is asked about grade "6". When it returns false the click
        // ends here with no toast from this method.
        if (!LessonAccess.checkPermission(getContext(), "6")) {
            return;
        }
        // Both lists being empty is taken to mean the data has not loaded.
        if (bannerItems.size() < 1 && listItems.size() < 1) {
            Toast.makeText(getContext(), "网络慢，请稍后重试~", Toast.LENGTH_SHORT).show();
            return;
        }
        // User id "0" with an item whose v_islogin is "1" opens the login screen instead of the
        // item. Items with any other v_islogin open even with user id "0".
        if(MyApplication.getInstance().getCurrentUserId().equals("0") && isLogin.equals("1")){
            MobclickAgent.onEvent(getActivity(), "BTN_LOGIN");
            Intent notLoginIntent = new Intent(getContext(), EduLoginActivity.class);
            startActivity(notLoginIntent);
        }else{
            // An empty type does nothing. A type not matched by any case reaches the default
            // branch, which shows a toast.
            if (!type.isEmpty()) {
                switch (type) {
                    // Type "5" opens WebActivity with value as the page address.
                    case "5": {
                        // h5页面
                        Intent intent = new Intent();
                        intent.setClass(getContext(), WebActivity.class);
                        intent.putExtra("url", value);
                        startActivity(intent);
                    }
                    break;
                    // Type "1" plays the video at value when TrialUtil.checkPlayCount() allows it;
                    // otherwise it logs an analytics event and opens the payment screen.
                    case "1": {
                        // 可播放的内容
                        if(TrialUtil.checkPlayCount()){
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VideoPlayActivity.class);
                            intent.putExtra("vid", id);
                            intent.putExtra("title", name);
                            intent.putExtra("playpath", value);
                            intent.putExtra("vposition", position);
                            startActivity(intent);
                        }else{
                            MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MyEduPayActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    // Type "10" shows a course-edition dialog for grade "6", passing value as its
                    // argument.
                    case "10":
                        new CourseEditionDialog(getContext(),"6",value).show();
                        break;
                    // Type "0" opens the video detail screen only when value matches the
                    // platform's web-URL pattern or URLUtil accepts it. Anything else gets a
                    // not-found toast.
                    case "0": {
                        if (Patterns.WEB_URL.matcher(value).matches() || URLUtil.isValidUrl(value)) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VideoDetailActivity.class);
                            intent.putExtra("vid", id);
                            intent.putExtra("title", name);
                            intent.putExtra("playpath", value);
                            intent.putExtra("vposition", position);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "没有找到此课程", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    // Types "3" and "4" pass value as the topic id to the vertical and horizontal
                    // topic screens.
                    case "3": {
                        Intent intent = new Intent();
                        intent.putExtra("topicmvid", value);
                        intent.putExtra("title", name);
                        intent.setClass(getContext(), TopicVerticalActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "4": {
                        Intent intent = new Intent();
                        intent.putExtra("topicmvid", value);
                        intent.putExtra("title", name);
                        intent.setClass(getContext(), TopicHorizontalActivity.class);
                        startActivity(intent);
                    }
                    break;
                    // Type "6" logs the pay-button analytics event and opens the payment screen
                    // directly.
                    case "6": {
                        MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MyEduPayActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "7":
                        try {
                            Intent intent = new Intent();
                            // value is split on '#'. Exactly three parts fill the extras: for
                            // example "12#6#math" gives courseid "12", grade "6" and course
                            // "math". With any other count the unit screen still opens, but with
                            // no extras, not even the title.
                            String[] param_values = value.split("#");
                            if (param_values != null && param_values.length == 3) {
                                intent.putExtra("courseid", param_values[0]);
                                intent.putExtra("grade", param_values[1]);
                                intent.putExtra("course", param_values[2]);
                                intent.putExtra("title", name);
                            }
                            intent.setClass(getContext(), CourseUnitActivity.class);
                            startActivity(intent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Type "8" expects four '#'-separated parts: courseid, grade, course and
                    // unitname. The title and vposition extras are added whatever the count. With
                    // a different count the detail screen opens without the course extras.
                    case "8":
                        try {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VideoDetailActivity.class);
                            String[] param_values = value.split("#");
                            intent.putExtra("title",name);
                            if (param_values != null && param_values.length == 4) {
                                intent.putExtra("courseid", param_values[0]);
                                intent.putExtra("grade", param_values[1]);
                                intent.putExtra("course", param_values[2]);
                                intent.putExtra("unitname", param_values[3]);
                            }
                            intent.putExtra("vposition",position);
                            startActivity(intent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Type "9" parses value exactly as type "8" does, but opens
                    // ChoiceDramasActivity.
                    case "9":
                        try {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ChoiceDramasActivity.class);
                            String[] param_values = value.split("#");
                            intent.putExtra("title",name);
                            if (param_values != null && param_values.length == 4) {
                                intent.putExtra("courseid", param_values[0]);
                                intent.putExtra("grade", param_values[1]);
                                intent.putExtra("course", param_values[2]);
                                intent.putExtra("unitname", param_values[3]);
                            }
                            intent.putExtra("vposition",position);
                            startActivity(intent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Any other non-empty type shows a toast and opens nothing.
                    default: {
                        Toast.makeText(getContext(), "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
