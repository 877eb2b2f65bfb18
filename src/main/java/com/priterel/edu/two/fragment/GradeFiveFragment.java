/*
 * Shows one grade's lesson home page on a D-pad screen: up to three top banners above a vertical
 * list of recommendation blocks, each block drawn with one, three or six image tiles. When the
 * page becomes visible, a delayed handler message loads the page JSON from a file cache or from
 * the network. The entries are split into top-banner entries and list blocks, and a second handler
 * message renders both. Focus listeners scale and highlight tiles and record the focused view,
 * which onKeyDown uses to shake or swallow moves at an edge. Clicks on every tile go through
 * openItem, which checks network, access and login, then starts the screen picked by the entry's
 * intent type; hiding the page drops images, lists and pending loads.
 */
package com.priterel.edu.two.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import c.g.a.a.input.KeyDownListener;
import app.util.ApiResult;
import app.util.ApiClient;
import app.util.RequestParams;
import app.util.PreferenceStore;
import app.util.LessonAccess;
import app.util.TrialUtil;
import app.util.FileCache;
import app.util.NetworkUtils;
import app.dialog.CourseEditionDialog;
import app.dialog.ShakeHelper;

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
 * Fragment for a single grade page that also serves as the key, focus and click listener for its
 * own banner tiles and refresh button. The host forwards D-pad events through onKeyDown, and the
 * ViewPager base class reports visibility through onVisibleChanged.
 */
public class GradeFiveFragment extends ViewPagerFragment implements KeyDownListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Vertical list of recommendation blocks. It is assigned in initRecyclerView during
     * onCreateView, so handler cases and visibility callbacks that touch it assume the view has
     * been created.
     */
    public RecyclerViewTV recyclerView;
    /**
     * Created lazily the first time a load message is handled and then reused, so it stays bound
     * to the same listItems object across every reload.
     */
    public GradeFiveFragment.RecommendAdapter adapter;
    /**
     * Parsed datalist from the most recent response or cache read. It is replaced by reference on
     * each parse and may be null when the response carries no datalist, which the hide path checks
     * before clearing it.
     */
    public ArrayList<HomeAlbumModel.MRecome> recomList = new ArrayList<>();
    /**
     * Backing list of the adapter: only entries whose template passes TrialUtil.isTypeKLM. It is
     * cleared and refilled in place rather than reassigned, so the adapter and the click listeners
     * always read the current contents.
     */
    public ArrayList<HomeAlbumModel.MRecome> listItems = new ArrayList<>();
    /**
     * Entries whose template passes TrialUtil.isTypeN. Only element 0 is ever read; its item list
     * supplies the pictures and click targets of the three top banners.
     */
    public ArrayList<HomeAlbumModel.MRecome> topItems = new ArrayList<>();
    /**
     * Host screen, cast in onCreate; read only for its deep-link flag when deciding whether the
     * cache may be used.
     */
    public TabMainActivity activity;
    /**
     * Parser for both cached and network page JSON, built in onCreate.
     */
    public Gson gson;
    /**
     * Focus zoom for tiles (1.04 about the centre), shared by every tile and banner.
     */
    public Animation scaleUpAnimation;
    /**
     * Focus zoom for the first banner's overlay picture (1.05, anchored at the bottom edge).
     */
    public Animation scaleUpLargeAnimation;

    /**
     * Three top banner tiles. Which are visible depends on how many items the first top entry
     * holds, decided when the render message is handled.
     */
    public FrameLayout item1Layout;
    public FrameLayout item2Layout;
    public FrameLayout item3Layout;

    /**
     * Set true when a render message is handled and reset to false in onCreateView. Message 4000
     * shows the error layout only while this is still false, so a page that has rendered once is
     * not replaced by the error view.
     */
    public boolean dataReady = false;
    public FrameLayout errorLayout;
    /**
     * View that onKeyDown searches from. Each focus listener sets it on gain and nulls it on loss;
     * for item 1 it is set to focusLayout rather than the tile itself.
     */
    public View focusedView;
    /**
     * Result of the last directional focus search in onKeyDown; only its null check matters to the
     * key logic.
     */
    public View nextFocusView;
    public ImageView bannerImage1;
    public ImageView bannerImage2;
    public ImageView bannerImage3;
    public ImageView bannerLayer;
    /**
     * Refresh button: clicking it reloads from the network through refreshData.
     */
    public TextView moreButton;
    public FrameLayout focusLayout;
    /**
     * Outer scroll container holding the banners and the list; focus changes scroll it to fixed
     * offsets.
     */
    public ScrollView scrollView;

    /**
     * Every image view the adapter has loaded into, appended on each bind, so a recycled view can
     * appear many times. The hide path walks it to clear Glide requests and then empties it.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    /**
     * Drives the page through three message codes: 30001 loads data, 1000 renders it, 4000 shows
     * the error layout if nothing has rendered. Built with the no-argument constructor, so
     * messages run on the looper of the thread that creates the fragment, and all view updates go
     * through here.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes are only posted from within this class: 30001 by onVisibleChanged, 1000 after
            // a successful parse, 4000 six seconds after EventBus event 300.
            switch (msg.what) {
                // Render step. It assumes listItems and topItems were just refilled by a cache
                // read or network callback.
                case 1000:
                    // Marks that content has been shown, so a later 4000 timeout leaves the list
                    // in place.
                    GradeFiveFragment.this.dataReady = true;

                    // The list is hidden on page hide and by message 4000, so rendering restores
                    // it and hides the error layout.
                    if (recyclerView.getVisibility()==View.GONE){
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // The adapter always exists here: it is created in the 30001 case before any
                    // 1000 that case queues can run, and network callbacks arrive even later.
                    adapter.notifyDataSetChanged();

                    // Banner layout by item count of the first top entry: three or more items load
                    // items 0–2 into banners 1–3 and ignore the rest; exactly two hide item 3; one
                    // hides items 2 and 3; zero, a null item list or no top entries hide all
                    // three.
                    if (topItems != null) {
                        if(topItems.size()>0){
                            if (topItems.get(0).item != null) {
                                if(topItems.get(0).item.size()>2){
                                    item1Layout.setVisibility(View.VISIBLE);
                                    item2Layout.setVisibility(View.VISIBLE);
                                    // Each request skips Glide's memory cache and keeps the
                                    // downloaded source on disk, so a page shown again reloads
                                    // pictures from disk instead of holding bitmaps in memory
                                    // while hidden.
                                    DrawableRequestBuilder<String> banner1Request = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(0).v_pic_url));
                                    banner1Request.skipMemoryCache(true);
                                    banner1Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    banner1Request.into(bannerImage1);
                                    DrawableRequestBuilder<String> banner2Request = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(1).v_pic_url));
                                    banner2Request.skipMemoryCache(true);
                                    banner2Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    banner2Request.into(bannerImage2);
                                    DrawableRequestBuilder<String> banner3Request = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(2).v_pic_url));
                                    banner3Request.skipMemoryCache(true);
                                    banner3Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    banner3Request.into(bannerImage3);
                                    // The overlay picture comes only from item 0 and is drawn into
                                    // bannerLayer above banner 1. An empty layer URL skips the
                                    // request and leaves the layer as it was.
                                    if(!topItems.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        DrawableRequestBuilder<String> imageRequest = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(0).v_pic_layer));
                                        imageRequest.skipMemoryCache(true);
                                        imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        imageRequest.into(bannerLayer);
                                    }
                                }else  if(topItems.get(0).item.size()==2){
                                    item1Layout.setVisibility(View.VISIBLE);
                                    item2Layout.setVisibility(View.VISIBLE);
                                    item3Layout.setVisibility(View.GONE);
                                    DrawableRequestBuilder<String> banner1Request = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(0).v_pic_url));
                                    banner1Request.skipMemoryCache(true);
                                    banner1Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    banner1Request.into(bannerImage1);
                                    DrawableRequestBuilder<String> banner2Request = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(1).v_pic_url));
                                    banner2Request.skipMemoryCache(true);
                                    banner2Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    banner2Request.into(bannerImage2);
                                    if(!topItems.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        DrawableRequestBuilder<String> imageRequest = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(0).v_pic_layer));
                                        imageRequest.skipMemoryCache(true);
                                        imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        imageRequest.into(bannerLayer);
                                    }
                                }else if(topItems.get(0).item.size()==1){
                                    item1Layout.setVisibility(View.VISIBLE);
                                    item2Layout.setVisibility(View.GONE);
                                    item3Layout.setVisibility(View.GONE);
                                    DrawableRequestBuilder<String> banner1Request = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(0).v_pic_url));
                                    banner1Request.skipMemoryCache(true);
                                    banner1Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    banner1Request.into(bannerImage1);
                                    if(!topItems.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        DrawableRequestBuilder<String> imageRequest = Glide.with(GradeFiveFragment.this).load((topItems.get(0).item.get(0).v_pic_layer));
                                        imageRequest.skipMemoryCache(true);
                                        imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        imageRequest.into(bannerLayer);
                                    }

                                }else {
                                    item1Layout.setVisibility(View.GONE);
                                    item2Layout.setVisibility(View.GONE);
                                    item3Layout.setVisibility(View.GONE);
                                }
                            }else {
                                item1Layout.setVisibility(View.GONE);
                                item2Layout.setVisibility(View.GONE);
                                item3Layout.setVisibility(View.GONE);
                            }
                        }else {
                            item1Layout.setVisibility(View.GONE);
                            item2Layout.setVisibility(View.GONE);
                            item3Layout.setVisibility(View.GONE);
                        }

                    }
                    break;

                // Load step, posted 220 ms after the page becomes visible. It reads the cache when
                // allowed, otherwise goes to the network, then attaches the adapter.
                case 30001:
                    // Cache lifetime saved by the last successful network load; the default 0
                    // means no network load has stored one yet, and 0 skips the cache entirely.
                    int expire = (int) PreferenceStore.get("fiveexpire", 0);

                    // Opening from a deep link forces the value to 0, so that visit always loads
                    // from the network.
                    if (activity.getFromDeepLink() == 1) {
                        expire = 0;
                    }
                    if (expire != 0) {
                        // The endpoint URL doubles as the cache key, and loadFromNetwork and
                        // refreshData write under the same string. A null result, taken as no
                        // usable copy, falls back to the network; only null does so.
                        String jsonStr = FileCache.readCache(getContext(), "http://api.lessons.example/index/gradefive", expire);
                        if (jsonStr != null) {
                            if (!jsonStr.isEmpty()) {
                                // Cached text is parsed and split exactly as a network response
                                // is; the three copies of this split must stay in step.
                                HomeAlbumModel homeAlbumModelCate = gson.fromJson(jsonStr, HomeAlbumModel.class);
                                if (homeAlbumModelCate != null) {
                                    recomList = homeAlbumModelCate.data.datalist;
                                    listItems.clear();
                                    topItems.clear();
                                    // The render message is queued only when entries exist; an
                                    // empty or missing datalist leaves the current view unchanged.
                                    if (recomList != null && recomList.size() > 0) {
                                        for (HomeAlbumModel.MRecome item : recomList) {
                                            if (item.template != null) {
                                                // The two template checks are separate ifs, so an
                                                // entry accepted by both lands in both lists.
                                                if (TrialUtil.isTypeKLM(item.template)) {
                                                    listItems.add(item);
                                                }
                                                if (TrialUtil.isTypeN(item.template)) {
                                                    topItems.add(item);
                                                }
                                            }

                                        }
                                        handler.sendEmptyMessage(1000);
                                    }

                                }
                            }
                        } else {
                            loadFromNetwork();
                        }

                    } else {
                        loadFromNetwork();
                    }
                    // sendEmptyMessage only queues 1000, so this block finishes and the adapter
                    // exists before the render case calls notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new GradeFiveFragment.RecommendAdapter();
                    }
                    recyclerView.setAdapter(adapter);
                    // The list itself takes no focus, so D-pad focus goes to the tiles inside its
                    // rows.
                    recyclerView.setFocusable(false);
                    recyclerView.scrollToPosition(0);
                    break;

                // Timeout step posted after event 300. It swaps in the error layout only if no
                // render has happened since the view was created.
                case 4000:
                    if (!dataReady) {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds or reuses the root view, looks up every banner view, wires their focus, click and
     * D-pad neighbours, then creates the list and its selection listener. Listeners are set again
     * on each call, so a reused root view keeps working.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // Reset so a 4000 timeout after re-creation can show the error layout until fresh data
        // renders.
        dataReady = false;
        // rootView belongs to the base class and is inflated only once; later calls reuse the same
        // views.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_recommend, null);
        }
        errorLayout = (FrameLayout) rootView.findViewById(R.id.error_layout);
        bannerImage1 = (ImageView) rootView.findViewById(R.id.banner_1);
        bannerImage2 = (ImageView) rootView.findViewById(R.id.banner_2);
        bannerImage3 = (ImageView) rootView.findViewById(R.id.banner_3);
        item1Layout = (FrameLayout) rootView.findViewById(R.id.item_1);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        // Explicit D-pad targets: up from item 1 goes to the page indicator, and left from any
        // banner goes to the logo button.
        item1Layout.setNextFocusUpId(R.id.fragment_indicator);

        item2Layout = (FrameLayout) rootView.findViewById(R.id.item_2);
        item3Layout = (FrameLayout) rootView.findViewById(R.id.item_3);

        bannerLayer = (ImageView) rootView.findViewById(R.id.banner_layer);
        focusLayout = (FrameLayout) rootView.findViewById(R.id.focused_layout);
        item1Layout.setOnFocusChangeListener(this);
        item2Layout.setOnFocusChangeListener(this);
        item3Layout.setOnFocusChangeListener(this);
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
        item1Layout.setNextFocusLeftId(R.id.logo_button);
        item2Layout.setNextFocusLeftId(R.id.logo_button);
        item3Layout.setNextFocusLeftId(R.id.logo_button);
        moreButton = (TextView) rootView.findViewById(R.id.more_button);
        // The refresh button shares onFocusChange for its background swap and onClick for
        // refreshData.
        moreButton.setOnFocusChangeListener(this);
        moreButton.setNextFocusUpId(R.id.fragment_indicator);
        moreButton.setOnClickListener(this);
        // Must run before the selection listener is set, because it assigns recyclerView.
        initRecyclerView();
        recyclerView.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                // Selecting the first row scrolls the outer container and the list back to the top
                // and posts event 2300; every other row posts 2001. Subscribers of these events
                // are elsewhere in the app.
                if(position==0){
                    scrollView.smoothScrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    MsgEvent msgEvent = new MsgEvent(2300);
                    EventBus.getDefault().post(msgEvent);
                }else {
                    MsgEvent msgEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(msgEvent);
                }
            }

        });
        return rootView;
    }

    /**
     * Visible: schedule a load. Hidden: cancel the pending load, clear every picture and list, and
     * hide the list so the next visit starts empty.
     */
    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if(isVisibleToUser){
            // The 220 ms delay gives a short window in which the load can still be cancelled on
            // hide, for example when the user pages past quickly.
            handler.sendEmptyMessageDelayed(30001, 220);
        }else {
            // Clears the Glide request on every image the adapter loaded into, then on the four
            // banner views.
            if (imageViews!=null && imageViews.size()>0){
                for (ImageView imageView : imageViews){
                    if(imageView!=null) {
                        Glide.clear(imageView);
                    }
                }
            }

            Glide.clear(bannerImage1);
            Glide.clear(bannerImage2);
            Glide.clear(bannerImage3);
            Glide.clear(bannerLayer);
            imageViews.clear();
            // Drops a scheduled load that has not run yet, so a hidden page does not start
            // fetching.
            handler.removeMessages(30001);
            // Detaches the row views; together with the cleared listItems, the list is empty until
            // the next render.
            recyclerView.removeAllViews();
            // recomList is null when the last response had no datalist.
            if (recomList != null) {
                recomList.clear();
            }
            listItems.clear();
            topItems.clear();
            if (adapter != null) {
                if (recyclerView.getScrollState() == RecyclerViewTV.SCROLL_STATE_IDLE) {
                    recyclerView.getScrollState();
                }
            }
            // Shown again either by the render message, which restores it when GONE, or by
            // loadFromNetwork, which sets it VISIBLE before the request.
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * The refresh button reloads at once. Banner clicks need at least one top entry whose item
     * list is non-empty; item N then opens element N-1 of that list.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more_button) {
            refreshData();
            return;
        }
        if (topItems.size()<1){
            return;
        }
        // Guards the element lookups below against a first top entry that has no items.
        if (topItems.size()>0 && topItems.get(0).item.size()==0){
            return;
        }
        switch (view.getId()) {
            case R.id.item_1:
                // Analytics event key per banner; the same pattern repeats for items 2 and 3.
                MobclickAgent.onEvent(getContext(), "INDEX_LF_5_1");
                openItem(topItems.get(0).item.get(0).v_id,
                        topItems.get(0).item.get(0).v_intent_type,
                        topItems.get(0).item.get(0).v_intent_value,
                        topItems.get(0).item.get(0).v_name,
                        topItems.get(0).item.get(0).v_pos,
                        topItems.get(0).item.get(0).v_islogin
                );
                break;
            case R.id.item_2:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_5_2");
                openItem(topItems.get(0).item.get(1).v_id,
                        topItems.get(0).item.get(1).v_intent_type,
                        topItems.get(0).item.get(1).v_intent_value,
                        topItems.get(0).item.get(1).v_name,
                        topItems.get(0).item.get(1).v_pos,
                        topItems.get(0).item.get(1).v_islogin
                );
                break;
            case R.id.item_3:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_5_3");
                openItem(topItems.get(0).item.get(2).v_id,
                        topItems.get(0).item.get(2).v_intent_type,
                        topItems.get(0).item.get(2).v_intent_value,
                        topItems.get(0).item.get(2).v_name,
                        topItems.get(0).item.get(2).v_pos,
                        topItems.get(0).item.get(2).v_islogin
                );
                break;
            default:
                break;
        }
    }

    /**
     * Focus gain on a banner posts event 2001, sets the focus background, starts the zoom and
     * records focusedView; loss undoes each of these. Item 1 also scrolls to the top and zooms the
     * overlay, and item 3 scrolls down 230 px so it is fully in view.
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        switch (view.getId()) {
            case R.id.item_1:
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, 0);
                    MsgEvent msgEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(msgEvent);
                    item1Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                    item1Layout.startAnimation(scaleUpAnimation);
                    // For item 1, key searches start from focusLayout rather than from the banner
                    // tile.
                    focusedView = focusLayout;
                    bannerLayer.startAnimation(scaleUpLargeAnimation);
                } else {
                    bannerLayer.clearAnimation();
                    item1Layout.setBackgroundResource(0);
                    item1Layout.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.item_2:
                if (hasFocus) {
                    MsgEvent msgEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(msgEvent);
                    item2Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                    item2Layout.startAnimation(scaleUpAnimation);
                    focusedView = item2Layout;
                } else {
                    item2Layout.setBackgroundResource(0);
                    item2Layout.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.item_3:
                if (hasFocus) {
                    // Scrolls the outer container to y = 230 so the third banner comes into view.
                    scrollView.smoothScrollTo(0, 230);
                    MsgEvent msgEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(msgEvent);
                    item3Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                    item3Layout.startAnimation(scaleUpAnimation);
                    focusedView = item3Layout;
                } else {
                    item3Layout.setBackgroundResource(0);
                    item3Layout.clearAnimation();
                    focusedView = null;
                }
                break;
            // The refresh button only swaps between a focused and an unfocused background; it has
            // no zoom and does not change focusedView.
            case R.id.more_button:
                if (hasFocus) {
                    moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_button_check_red));
                } else {
                    moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_refresh_button));
                }
            default:
                break;
        }
    }


    /**
     * Registers for EventBus, builds the parser, caches the host screen and prepares both focus
     * animations. It runs once per fragment instance, which suits EventBus, as registering the
     * same subscriber twice throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Any JSON this parser writes keeps characters such as < and & unescaped; here it is used
        // for parsing.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The host must be a TabMainActivity, otherwise this cast throws.
        activity = (TabMainActivity) getContext();

        // Animation.RESTART has the same int value, 1, as Animation.RELATIVE_TO_SELF, so the
        // pivots are half of the view's own size. A 300 px wide tile grows to 312 px, 6 px on each
        // side.
        scaleUpAnimation = new ScaleAnimation(1f, 1.04f, 1f, 1.04f,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        scaleUpAnimation.setDuration(150);
        // Keeps the enlarged state after the 150 ms run until the focus-loss path calls
        // clearAnimation.
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setFillBefore(false);

        // Pivot Y of 1 pins the bottom edge, so a 200 px tall overlay grows to 210 px with all 10
        // px added above it.
        scaleUpLargeAnimation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                Animation.RESTART, 0.5f, Animation.RESTART, 1f);
        scaleUpLargeAnimation.setDuration(150);

        scaleUpLargeAnimation.setFillAfter(true);
        scaleUpLargeAnimation.setFillBefore(false);

        if (NetworkUtils.getNetworkState() != null) {
            NetworkUtils.getNetworkState();
        }
        // Prepares the network helper that openItem, loadFromNetwork and refreshData query through
        // getNetworkType.
        NetworkUtils.init(getContext());
    }

    /**
     * Called by the host for D-pad keys. Returning true consumes the key; false lets the host's
     * normal focus movement go ahead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // While a shake animation runs, DOWN is swallowed so focus cannot move
                    // mid-shake.
                    if(ShakeHelper.yRunning || ShakeHelper.xRunning){
                        return true;
                    }
                    if (focusedView != null) {
                        // No view below the focused one means the bottom edge: shake and consume
                        // the key.
                        nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                        if (nextFocusView == null) {
                            ShakeHelper.shakeY(focusedView);
                            return true;
                        } else if(item3Layout.hasFocus()){
                            ShakeHelper.shakeY(focusedView);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (focusedView != null) {
                        // At the top edge, UP is swallowed without a shake.
                        nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                        if (nextFocusView == null) {
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Undoes the EventBus registration from onCreate so the bus holds no reference to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Event 300 starts the six-second timeout that shows the error
     * layout if nothing has rendered, and resets the list to its first row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent msgEvent) {
        if (msgEvent.getEventType()==300){
            handler.sendEmptyMessageDelayed(4000, 6000);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * The enabled flag is not read; the list always smooth-scrolls to its first row.
     */
    @Override
    public void scrollToTop(boolean enabled) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Looks up the list and gives it a vertical, non-reversed layout manager. It needs rootView
     * already inflated, so it is only called from onCreateView.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recycler_view);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Loads from the network. With no connection it shows the error layout; otherwise it shows the
     * list and posts the request. On HTTP-style code 200 it parses, splits, queues a render, and
     * saves the cache lifetime and body; any other code shows the server's message as a toast.
     */
    public void loadFromNetwork() {
        String accessType = NetworkUtils.getNetworkType(getContext());
        // getNetworkType reports no connection with this exact string, which openItem and
        // refreshData check too.
        if (accessType.equals("ACCESS_TYPE_ERROR")) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            try {
                RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.lessons.example/index/gradefive", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.getCode() == 200) {
                            // The response data's string form is both parsed here and written to
                            // the cache below, so a later cache read parses the same text.
                            HomeAlbumModel homeAlbumModelCate = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                            if (homeAlbumModelCate != null) {
                                recomList = homeAlbumModelCate.data.datalist;
                                listItems.clear();
                                topItems.clear();
                                if (recomList != null && recomList.size() > 0) {
                                    for (HomeAlbumModel.MRecome item : recomList) {
                                        if(item.template!=null) {
                                            if (TrialUtil.isTypeKLM(item.template)) {
                                                listItems.add(item);
                                            }
                                            if (TrialUtil.isTypeN(item.template)) {
                                                topItems.add(item);
                                            }
                                        }
                                    }
                                    // The render is queued only when the list has entries.
                                    handler.sendEmptyMessage(1000);
                                }
                                // The lifetime and body are stored even when the list is empty, so
                                // the next visit may read an empty cached page instead of calling
                                // the network.
                                PreferenceStore.save("fiveexpire", homeAlbumModelCate.expire);
                                FileCache.writeCache(getContext(), result.getData().toString(), "http://api.lessons.example/index/gradefive");
                            }
                        } else {
                            // Any non-200 result shows the server's message for a short time and
                            // changes no state.
                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request and handling as loadFromNetwork, started from the refresh button. It differs
     * only when offline, where it does nothing instead of showing the error layout, and it first
     * drops focus from the button.
     */
    public void refreshData() {
        String accessType = NetworkUtils.getNetworkType(getContext());
        if (!accessType.equals("ACCESS_TYPE_ERROR")) {
            // Clears the button's focus before the reload, so its focused background goes away.
            moreButton.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            try {
                RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.lessons.example/index/gradefive", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.getCode() == 200) {
                            HomeAlbumModel homeAlbumModelCate = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                            if (homeAlbumModelCate != null) {
                                recomList = homeAlbumModelCate.data.datalist;
                                listItems.clear();
                                topItems.clear();
                                if (recomList != null && recomList.size() > 0) {
                                    for (HomeAlbumModel.MRecome item : recomList) {
                                        if(item.template!=null) {
                                            if (TrialUtil.isTypeKLM(item.template)) {
                                                listItems.add(item);
                                            }
                                            if (TrialUtil.isTypeN(item.template)) {
                                                topItems.add(item);
                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(1000);
                                }
                                // Refreshing also refreshes the cache lifetime and body used by
                                // the next load message.
                                PreferenceStore.save("fiveexpire", homeAlbumModelCate.expire);
                                FileCache.writeCache(getContext(), result.getData().toString(), "http://api.lessons.example/index/gradefive");
                            }
                        } else {
                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gatekeeper for every tile click. Checks run in this order: network, lesson access for grade
     * key "5", at least one top entry, then login. After that, vtype picks the screen and path
     * supplies its main extra: a URL, topic id, web address or '#'-joined ids.
     */
    public void openItem(String pid, String vtype, String path, String name, String vposition, String islogin) {

        String accessType = NetworkUtils.getNetworkType(getContext());
        // With no connection a toast is shown and nothing opens.
        if (accessType.equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(getContext(), "请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // A false result from the access check stops the click without any further message here.
        if (!LessonAccess.checkPermission(getContext(), "5")) {
            return;
        }
        // Even list tiles are refused while no top entry is loaded, so a page rendered without top
        // entries cannot open anything.
        if (topItems.size()<1){
            Toast.makeText(getContext(), "网络慢，请稍后重试~", Toast.LENGTH_SHORT).show();
            return;
        }
        // A current user id of "0" together with islogin "1" opens the login screen; any other
        // combination continues.
        if (MyApplication.getInstance().getCurrentUserId().equals("0") && islogin.equals("1")) {
            //跳转登录前
            MobclickAgent.onEvent(getActivity(), "BTN_LOGIN");
            startActivity(new Intent(getContext(), EduLoginActivity.class));
            return;
        }

        Intent intent;
        String type = vtype;
        // An empty intent type does nothing at all, with no toast.
        if (!type.isEmpty()) {
            switch (type) {

                // Type "1": plays directly when TrialUtil.checkPlayCount allows it, otherwise
                // opens the pay screen.
                case "1":
                    if (TrialUtil.checkPlayCount()) {
                        intent = new Intent();
                        intent.setClass(getContext(), VideoPlayActivity.class);
                        intent.putExtra("vid", pid);
                        intent.putExtra("title", name);
                        intent.putExtra("playpath", path);
                        intent.putExtra("vposition", vposition);
                        startActivity(intent);
                    } else {
                        //跳转支付页
                        MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                        intent = new Intent();
                        intent.setClass(getContext(), MyEduPayActivity.class);
                        startActivity(intent);
                    }
                    break;

                case "0":
                    // Type "0" needs path to look like a web URL or be a valid URL by URLUtil;
                    // otherwise a toast is shown and nothing opens.
                    if (Patterns.WEB_URL.matcher(path).matches() || URLUtil.isValidUrl(path)) {
                        intent = new Intent();
                        intent.setClass(getContext(), VideoDetailActivity.class);
                        intent.putExtra("vid", pid);
                        intent.putExtra("title", name);
                        intent.putExtra("playpath", path);
                        intent.putExtra("vposition", vposition);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "没有找到此课程", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Types "3" and "4" pass path as the topic id to the vertical or horizontal topic
                // screen.
                case "3":
                    intent = new Intent();
                    intent.putExtra("topicmvid", path);
                    intent.putExtra("title", name);
                    intent.setClass(getContext(), TopicVerticalActivity.class);
                    startActivity(intent);
                    break;
                case "4":
                    intent = new Intent();
                    intent.putExtra("topicmvid", path);
                    intent.putExtra("title", name);
                    intent.setClass(getContext(), TopicHorizontalActivity.class);
                    startActivity(intent);
                    break;
                // Type "5" opens path in the in-app web screen.
                case "5":
                    intent = new Intent();
                    intent.setClass(getContext(), WebActivity.class);
                    intent.putExtra("url", path);
                    startActivity(intent);
                    break;
                // Type "6" always opens the pay screen.
                case "6":
                    //跳转支付页
                    MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                    intent = new Intent();
                    intent.setClass(getContext(), MyEduPayActivity.class);
                    startActivity(intent);
                    break;
                // Type "7" splits path on '#'. For "a#b#c", courseid is a, grade is b and course
                // is c, and the title is added; any other part count starts CourseUnitActivity
                // with none of these extras.
                case "7":
                    try {
                        intent = new Intent();
                        String[] ids = path.split("#");
                        if (ids != null && ids.length == 3) {
                            intent.putExtra("courseid", ids[0]);
                            intent.putExtra("grade", ids[1]);
                            intent.putExtra("course", ids[2]);
                            intent.putExtra("title", name);
                        }
                        intent.setClass(getContext(), CourseUnitActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "8":
                    try {
                        intent = new Intent();
                        intent.setClass(getContext(), VideoDetailActivity.class);
                        // Type "8" always passes the title and position; only a four-part path
                        // such as "a#b#c#d" adds courseid a, grade b, course c and unitname d.
                        String[] ids = path.split("#");
                        intent.putExtra("title", name);
                        if (ids != null && ids.length == 4) {
                            intent.putExtra("courseid", ids[0]);
                            intent.putExtra("grade", ids[1]);
                            intent.putExtra("course", ids[2]);
                            intent.putExtra("unitname", ids[3]);
                        }
                        intent.putExtra("vposition", vposition);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Type "9" uses the same four-part layout as type "8" but opens
                // ChoiceDramasActivity.
                case "9":
                    try {
                        intent = new Intent();
                        intent.setClass(getContext(), ChoiceDramasActivity.class);
                        String[] ids = path.split("#");
                        intent.putExtra("title", name);
                        if (ids != null && ids.length == 4) {
                            intent.putExtra("courseid", ids[0]);
                            intent.putExtra("grade", ids[1]);
                            intent.putExtra("course", ids[2]);
                            intent.putExtra("unitname", ids[3]);
                        }
                        intent.putExtra("vposition", vposition);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Type "10" opens a dialog built from grade key "5" and path instead of starting a
                // screen.
                case "10":
                    CourseEditionDialog courseEditionDialog = new CourseEditionDialog(getContext(), "5", path);
                    courseEditionDialog.show();
                    break;
                // Any other non-empty type shows a toast and opens nothing.
                default:
                    Toast.makeText(getContext(), "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Turns each entry of listItems into one row: template M gives the three-image row, K the
     * one-image row, and L the six-image row. Binding loads pictures, records the image views for
     * later clearing, and wires focus and click listeners that call openItem.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // templates other than K, L and M fall back to the position
            int type = position;
            int i;
            // listItems only holds entries whose template was non-null when filtered, which this
            // string switch needs, since switching on a null String throws.
            switch (listItems.get(position).template) {
                case "M":
                    i = 0;
                    break;
                case "K":
                    i = 1;
                    break;
                case "L":
                    i = 2;
                    break;
                default:
                    i = -1;
                    break;
            }
            // Maps the template index to the view type numbers that onCreateViewHolder expects: 4,
            // 5 and 7.
            switch (i) {
                case 0:
                    type = 4;
                    break;
                case 1:
                    type = 5;
                    break;
                case 2:
                    type = 7;
                    break;
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }

        /**
         * Inflates the row layout that matches the view type from getItemViewType and wraps it in
         * the holder class of the same shape.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 4:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_three, parent, false);
                    viewHolder = new ThreeImageHolder(view);
                    break;
                case 5:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_one, parent, false);
                    viewHolder = new OneImageHolder(view);
                    break;
                case 7:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_six, parent, false);
                    viewHolder = new SixImageHolder(view);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        /**
         * Fills one row from listItems at position. It returns before touching the holder when the
         * entry has no items, when a three-image row has fewer than 3, or when a six-image row has
         * fewer than 6; for example a six-image block with 5 items is left untouched. The last
         * tile of each row sends D-pad right to a fixed anchor view.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (listItems.size()==0){
                return;
            }
            if (listItems.get(position).item.size()==0 || (holder instanceof ThreeImageHolder && listItems.get(position).item.size()<3) || (holder instanceof SixImageHolder && listItems.get(position).item.size()<6)){
                return;
            }
            // All three requests are built before any is started; they share the memory-skip and
            // disk-source settings of the banners.
            if (holder instanceof ThreeImageHolder) {
                DrawableRequestBuilder<String> banner1Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(0).v_pic_url));
                banner1Request.skipMemoryCache(true);
                banner1Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner2Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(1).v_pic_url));
                banner2Request.skipMemoryCache(true);
                banner2Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner3Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(2).v_pic_url));
                banner3Request.skipMemoryCache(true);
                banner3Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                banner1Request.into(((ThreeImageHolder) holder).image1);
                banner2Request.into(((ThreeImageHolder) holder).image2);
                banner3Request.into(((ThreeImageHolder) holder).image3);

                // Recorded so the hide path can clear them; the same view is added again on every
                // bind.
                imageViews.add(((ThreeImageHolder) holder).image1);
                imageViews.add(((ThreeImageHolder) holder).image2);
                imageViews.add(((ThreeImageHolder) holder).image3);

                ((ThreeImageHolder) holder).name1.setText(listItems.get(position).item.get(0).v_name);
                ((ThreeImageHolder) holder).name2.setText(listItems.get(position).item.get(1).v_name);
                ((ThreeImageHolder) holder).name3.setText(listItems.get(position).item.get(2).v_name);

                // A visible_name of "0" hides all three captions; any other value shows them.
                if (listItems.get(position).visible_name.equals("0")) {
                    ((ThreeImageHolder) holder).name1.setVisibility(View.GONE);
                    ((ThreeImageHolder) holder).name2.setVisibility(View.GONE);
                    ((ThreeImageHolder) holder).name3.setVisibility(View.GONE);
                } else {
                    ((ThreeImageHolder) holder).name1.setVisibility(View.VISIBLE);
                    ((ThreeImageHolder) holder).name2.setVisibility(View.VISIBLE);
                    ((ThreeImageHolder) holder).name3.setVisibility(View.VISIBLE);
                }
                // An empty block name hides the row header.
                if (listItems.get(position).block_name.isEmpty()) {
                    ((ThreeImageHolder) holder).blockNameText.setVisibility(View.GONE);
                } else {
                    ((ThreeImageHolder) holder).blockNameText.setVisibility(View.VISIBLE);
                    ((ThreeImageHolder) holder).blockNameText.setText(listItems.get(position).block_name);
                }
                ((ThreeImageHolder) holder).frame1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The focus background goes on the frame while the zoom runs on the inner
                        // container, and focusedView is the container, so key searches start from
                        // it. The caption is selected while focused.
                        if (hasFocus) {
                            focusedView = ((ThreeImageHolder) holder).container1;
                            ((ThreeImageHolder) holder).frame1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                            ((ThreeImageHolder) holder).container1.startAnimation(scaleUpAnimation);
                            ((ThreeImageHolder) holder).name1.setSelected(true);
                        } else {
                            ((ThreeImageHolder) holder).container1.clearAnimation();
                            ((ThreeImageHolder) holder).name1.setSelected(false);
                            focusedView = null;
                            ((ThreeImageHolder) holder).frame1.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreeImageHolder) holder).frame2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((ThreeImageHolder) holder).container2;
                            ((ThreeImageHolder) holder).frame2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                            ((ThreeImageHolder) holder).container2.startAnimation(scaleUpAnimation);
                            ((ThreeImageHolder) holder).name2.setSelected(true);

                        } else {
                            ((ThreeImageHolder) holder).container2.clearAnimation();
                            ((ThreeImageHolder) holder).name2.setSelected(false);
                            focusedView = null;
                            ((ThreeImageHolder) holder).frame2.setBackgroundResource(0);
                        }
                    }
                });

                ((ThreeImageHolder) holder).frame3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((ThreeImageHolder) holder).container3;
                            ((ThreeImageHolder) holder).frame3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                            ((ThreeImageHolder) holder).container3.startAnimation(scaleUpAnimation);
                            ((ThreeImageHolder) holder).name3.setSelected(true);
                        } else {
                            ((ThreeImageHolder) holder).container3.clearAnimation();
                            ((ThreeImageHolder) holder).name3.setSelected(false);
                            focusedView = null;
                            ((ThreeImageHolder) holder).frame3.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreeImageHolder) holder).frame1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up in listItems when clicked, not when bound, so
                        // after a reload the tile opens whatever now sits at that position and
                        // index.
                        openItem(listItems.get(position).item.get(0).v_id,
                               listItems.get(position).item.get(0).v_intent_type,
                               listItems.get(position).item.get(0).v_intent_value,
                               listItems.get(position).item.get(0).v_name,
                               listItems.get(position).item.get(0).v_pos,
                                listItems.get(position).item.get(0).v_islogin
                        );
                    }
                });
                ((ThreeImageHolder) holder).frame2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(1).v_id,
                                listItems.get(position).item.get(1).v_intent_type,
                                listItems.get(position).item.get(1).v_intent_value,
                                listItems.get(position).item.get(1).v_name,
                                listItems.get(position).item.get(1).v_pos,
                                listItems.get(position).item.get(1).v_islogin
                        );
                    }
                });
                ((ThreeImageHolder) holder).frame3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(2).v_id,
                                listItems.get(position).item.get(2).v_intent_type,
                                listItems.get(position).item.get(2).v_intent_value,
                                listItems.get(position).item.get(2).v_name,
                                listItems.get(position).item.get(2).v_pos,
                                listItems.get(position).item.get(2).v_islogin
                        );
                    }
                });
                ((ThreeImageHolder) holder).frame3.setNextFocusRightId(R.id.focus_right_anchor);

            } else if (holder instanceof OneImageHolder) {
                // One-image row: uses only item 0 of the entry.
                DrawableRequestBuilder<String> banner1Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(0).v_pic_url));
                banner1Request.skipMemoryCache(true);
                banner1Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);

                banner1Request.into(((OneImageHolder) holder).image);
                ((OneImageHolder) holder).nameText.setText(listItems.get(position).item.get(0).v_name);

                // Recorded for clearing on page hide, like the three-image row's views.
                imageViews.add(((OneImageHolder) holder).image);

                // Same header rule as the three-image row: an empty block name hides it.
                if (listItems.get(position).block_name.isEmpty()) {
                    ((OneImageHolder) holder).blockNameText.setVisibility(View.GONE);
                } else {
                    ((OneImageHolder) holder).blockNameText.setVisibility(View.VISIBLE);
                    ((OneImageHolder) holder).blockNameText.setText(listItems.get(position).block_name);
                }

                // A visible_name of "0" hides the caption.
                if (listItems.get(position).visible_name.equals("0")) {
                    ((OneImageHolder) holder).nameText.setVisibility(View.GONE);
                } else {
                    ((OneImageHolder) holder).nameText.setVisibility(View.VISIBLE);
                }
                ((OneImageHolder) holder).frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // As in the three-image row, the frame gets the background and the
                            // container gets the zoom and becomes focusedView.
                            focusedView = ((OneImageHolder) holder).container;
                            ((OneImageHolder) holder).frame.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_bg));
                            ((OneImageHolder) holder).container.startAnimation(scaleUpAnimation);
                            ((OneImageHolder) holder).nameText.setSelected(true);
                        } else {
                            ((OneImageHolder) holder).container.clearAnimation();
                            ((OneImageHolder) holder).nameText.setSelected(false);
                            focusedView = null;
                            ((OneImageHolder) holder).frame.setBackgroundResource(0);
                        }
                    }
                });
                ((OneImageHolder) holder).frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads item 0 of the entry at click time.
                        openItem(listItems.get(position).item.get(0).v_id,
                                listItems.get(position).item.get(0).v_intent_type,
                                listItems.get(position).item.get(0).v_intent_value,
                                listItems.get(position).item.get(0).v_name,
                                listItems.get(position).item.get(0).v_pos,
                                listItems.get(position).item.get(0).v_islogin
                        );
                    }
                });
                ((OneImageHolder) holder).frame.setNextFocusRightId(R.id.focus_right_anchor);

            } else if (holder instanceof SixImageHolder) {
                // Six-image row: the header is titleText, and tile captions are not set here.
                if (listItems.get(position).block_name.isEmpty()) {
                    ((SixImageHolder) holder).titleText.setVisibility(View.GONE);
                } else {
                    ((SixImageHolder) holder).titleText.setVisibility(View.VISIBLE);
                    ((SixImageHolder) holder).titleText.setText(listItems.get(position).block_name);
                }
                DrawableRequestBuilder<String> banner1Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(0).v_pic_url));
                banner1Request.skipMemoryCache(true);
                banner1Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner2Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(1).v_pic_url));
                banner2Request.skipMemoryCache(true);
                banner2Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner3Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(2).v_pic_url));
                banner3Request.skipMemoryCache(true);
                banner3Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner4Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(3).v_pic_url));
                banner4Request.skipMemoryCache(true);
                banner4Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner5Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(4).v_pic_url));
                banner5Request.skipMemoryCache(true);
                banner5Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                DrawableRequestBuilder<String> banner6Request = Glide.with(GradeFiveFragment.this).load((listItems.get(position).item.get(5).v_pic_url));
                banner6Request.skipMemoryCache(true);
                banner6Request.diskCacheStrategy(DiskCacheStrategy.SOURCE);

                // Items 0–5 fill images 1–6 in order; the guard above ensures at least six items.
                banner1Request.into(((SixImageHolder) holder).image1);
                banner2Request.into(((SixImageHolder) holder).image2);
                banner3Request.into(((SixImageHolder) holder).image3);
                banner4Request.into(((SixImageHolder) holder).image4);
                banner5Request.into(((SixImageHolder) holder).image5);
                banner6Request.into(((SixImageHolder) holder).image6);

                // Recorded for clearing on page hide.
                imageViews.add(((SixImageHolder) holder).image1);
                imageViews.add(((SixImageHolder) holder).image2);
                imageViews.add(((SixImageHolder) holder).image3);
                imageViews.add(((SixImageHolder) holder).image4);
                imageViews.add(((SixImageHolder) holder).image5);
                imageViews.add(((SixImageHolder) holder).image6);

                ((SixImageHolder) holder).frame1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Six-image tiles zoom and mark the frame itself, which is also recorded
                        // as focusedView, and use a different focus border drawable than the other
                        // rows.
                        if (hasFocus) {
                            focusedView = ((SixImageHolder) holder).frame1;
                            ((SixImageHolder) holder).frame1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_border_6));
                            ((SixImageHolder) holder).frame1.startAnimation(scaleUpAnimation);
                            ((SixImageHolder) holder).frame1.setSelected(true);
                        } else {
                            ((SixImageHolder) holder).frame1.clearAnimation();
                            ((SixImageHolder) holder).frame1.setSelected(false);
                            focusedView = null;
                            ((SixImageHolder) holder).frame1.setBackgroundResource(0);
                        }
                    }
                });
                ((SixImageHolder) holder).frame2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixImageHolder) holder).frame2;
                            ((SixImageHolder) holder).frame2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_border_6));
                            ((SixImageHolder) holder).frame2.startAnimation(scaleUpAnimation);
                            ((SixImageHolder) holder).frame2.setSelected(true);
                        } else {
                            ((SixImageHolder) holder).frame2.clearAnimation();
                            ((SixImageHolder) holder).frame2.setSelected(false);
                            focusedView = null;
                            ((SixImageHolder) holder).frame2.setBackgroundResource(0);
                        }
                    }
                });
                ((SixImageHolder) holder).frame3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixImageHolder) holder).frame3;
                            ((SixImageHolder) holder).frame3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_border_6));
                            ((SixImageHolder) holder).frame3.startAnimation(scaleUpAnimation);
                            ((SixImageHolder) holder).frame3.setSelected(true);
                        } else {
                            ((SixImageHolder) holder).frame3.clearAnimation();
                            ((SixImageHolder) holder).frame3.setSelected(false);
                            focusedView = null;
                            ((SixImageHolder) holder).frame3.setBackgroundResource(0);
                        }
                    }
                });
                ((SixImageHolder) holder).frame4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixImageHolder) holder).frame4;
                            ((SixImageHolder) holder).frame4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_border_6));
                            ((SixImageHolder) holder).frame4.startAnimation(scaleUpAnimation);
                            ((SixImageHolder) holder).frame4.setSelected(true);
                        } else {
                            ((SixImageHolder) holder).frame4.clearAnimation();
                            ((SixImageHolder) holder).frame4.setSelected(false);
                            focusedView = null;
                            ((SixImageHolder) holder).frame4.setBackgroundResource(0);
                        }
                    }
                });
                ((SixImageHolder) holder).frame5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixImageHolder) holder).frame5;
                            ((SixImageHolder) holder).frame5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_border_6));
                            ((SixImageHolder) holder).frame5.startAnimation(scaleUpAnimation);
                            ((SixImageHolder) holder).frame5.setSelected(true);
                        } else {
                            ((SixImageHolder) holder).frame5.clearAnimation();
                            ((SixImageHolder) holder).frame5.setSelected(false);
                            focusedView = null;
                            ((SixImageHolder) holder).frame5.setBackgroundResource(0);
                        }
                    }
                });
                ((SixImageHolder) holder).frame6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixImageHolder) holder).frame6;
                            ((SixImageHolder) holder).frame6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_focus_border_6));
                            ((SixImageHolder) holder).frame6.startAnimation(scaleUpAnimation);
                            ((SixImageHolder) holder).frame6.setSelected(true);
                        } else {
                            ((SixImageHolder) holder).frame6.clearAnimation();
                            ((SixImageHolder) holder).frame6.setSelected(false);
                            focusedView = null;
                            ((SixImageHolder) holder).frame6.setBackgroundResource(0);
                        }
                    }
                });
                ((SixImageHolder) holder).frame1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Frames 1–6 open items 0–5 of the entry, read at click time.
                        openItem(listItems.get(position).item.get(0).v_id,
                                listItems.get(position).item.get(0).v_intent_type,
                                listItems.get(position).item.get(0).v_intent_value,
                                listItems.get(position).item.get(0).v_name,
                                listItems.get(position).item.get(0).v_pos,
                                listItems.get(position).item.get(0).v_islogin
                        );
                    }
                });
                ((SixImageHolder) holder).frame2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(1).v_id,
                                listItems.get(position).item.get(1).v_intent_type,
                                listItems.get(position).item.get(1).v_intent_value,
                                listItems.get(position).item.get(1).v_name,
                                listItems.get(position).item.get(1).v_pos,
                                listItems.get(position).item.get(1).v_islogin
                        );
                    }
                });
                ((SixImageHolder) holder).frame3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(2).v_id,
                                listItems.get(position).item.get(2).v_intent_type,
                                listItems.get(position).item.get(2).v_intent_value,
                                listItems.get(position).item.get(2).v_name,
                                listItems.get(position).item.get(2).v_pos,
                                listItems.get(position).item.get(2).v_islogin
                        );
                    }
                });
                ((SixImageHolder) holder).frame4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(3).v_id,
                                listItems.get(position).item.get(3).v_intent_type,
                                listItems.get(position).item.get(3).v_intent_value,
                                listItems.get(position).item.get(3).v_name,
                                listItems.get(position).item.get(3).v_pos,
                                listItems.get(position).item.get(3).v_islogin
                        );
                    }
                });
                ((SixImageHolder) holder).frame5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(4).v_id,
                                listItems.get(position).item.get(4).v_intent_type,
                                listItems.get(position).item.get(4).v_intent_value,
                                listItems.get(position).item.get(4).v_name,
                                listItems.get(position).item.get(4).v_pos,
                                listItems.get(position).item.get(4).v_islogin
                        );
                    }
                });
                ((SixImageHolder) holder).frame6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(listItems.get(position).item.get(5).v_id,
                                listItems.get(position).item.get(5).v_intent_type,
                                listItems.get(position).item.get(5).v_intent_value,
                                listItems.get(position).item.get(5).v_name,
                                listItems.get(position).item.get(5).v_pos,
                                listItems.get(position).item.get(5).v_islogin
                        );
                    }
                });
                ((SixImageHolder) holder).frame6.setNextFocusRightId(R.id.focus_right_anchor);

            }
        }

        /**
         * Clears Glide on each image of a holder before reuse, so a pending load cannot land in a
         * row now bound to other data. The null checks cover layouts where a lookup found no view.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof ThreeImageHolder) {
                if (((ThreeImageHolder) holder).image1 != null) {
                    Glide.clear(((ThreeImageHolder) holder).image1);
                }
                if (((ThreeImageHolder) holder).image2 != null) {
                    Glide.clear(((ThreeImageHolder) holder).image2);
                }
                if (((ThreeImageHolder) holder).image3 != null) {
                    Glide.clear(((ThreeImageHolder) holder).image3);
                }
            } else if (holder instanceof OneImageHolder) {
                if (((OneImageHolder) holder).image != null) {
                    Glide.clear(((OneImageHolder) holder).image);
                }
            } else if (holder instanceof SixImageHolder) {
                if (((SixImageHolder) holder).image1 != null) {
                    Glide.clear(((SixImageHolder) holder).image1);
                }
                if (((SixImageHolder) holder).image2 != null) {
                    Glide.clear(((SixImageHolder) holder).image2);
                }
                if (((SixImageHolder) holder).image3 != null) {
                    Glide.clear(((SixImageHolder) holder).image3);
                }
                if (((SixImageHolder) holder).image4 != null) {
                    Glide.clear(((SixImageHolder) holder).image4);
                }
                if (((SixImageHolder) holder).image5 != null) {
                    Glide.clear(((SixImageHolder) holder).image5);
                }
                if (((SixImageHolder) holder).image6 != null) {
                    Glide.clear(((SixImageHolder) holder).image6);
                }
            }
        }

        /**
         * Views of the three-image row, looked up by id: frames take focus and clicks, containers
         * are zoomed, captions and one block header.
         */
        public class ThreeImageHolder extends RecyclerView.ViewHolder {
            public FrameLayout frame1;
            public FrameLayout frame2;
            public FrameLayout frame3;
            public RelativeLayout container1;
            public RelativeLayout container2;
            public RelativeLayout container3;
            public TextView name1;
            public TextView name2;
            public TextView name3;
            public TextView blockNameText;
            public ImageView image1;
            public ImageView image2;
            public ImageView image3;

            public ThreeImageHolder(View itemView) {
                super(itemView);
                frame1 = (FrameLayout) itemView.findViewById(R.id.frame_1);
                frame2 = (FrameLayout) itemView.findViewById(R.id.frame_2);
                frame3 = (FrameLayout) itemView.findViewById(R.id.frame_3);
                container1 = (RelativeLayout) itemView.findViewById(R.id.content_container_1);
                container2 = (RelativeLayout) itemView.findViewById(R.id.content_container_2);
                container3 = (RelativeLayout) itemView.findViewById(R.id.content_container_3);
                name1 = (TextView) itemView.findViewById(R.id.name_1);
                name2 = (TextView) itemView.findViewById(R.id.name_2);
                name3 = (TextView) itemView.findViewById(R.id.name_3);
                image1 = (ImageView) itemView.findViewById(R.id.image_1);
                image2 = (ImageView) itemView.findViewById(R.id.image_2);
                image3 = (ImageView) itemView.findViewById(R.id.image_3);
                blockNameText = (TextView) itemView.findViewById(R.id.block_name);
            }
        }

        /**
         * Views of the one-image row: the focusable frame, its zoomed content, caption, block
         * header and picture.
         */
        public class OneImageHolder extends RecyclerView.ViewHolder {
            public FrameLayout frame;
            public RelativeLayout container;
            public TextView nameText;
            public TextView blockNameText;
            public ImageView image;

            public OneImageHolder(View itemView) {
                super(itemView);
                blockNameText = (TextView) itemView.findViewById(R.id.one_block_name);
                nameText = (TextView) itemView.findViewById(R.id.name);
                image = (ImageView) itemView.findViewById(R.id.image);
                frame = (FrameLayout) itemView.findViewById(R.id.frame);
                container = (RelativeLayout) itemView.findViewById(R.id.content);
            }
        }

        /**
         * Views of the six-image row: one header plus six pictures and six focusable frames,
         * paired by index.
         */
        public class SixImageHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ImageView image1;
            public ImageView image2;
            public ImageView image3;
            public ImageView image4;
            public ImageView image5;
            public ImageView image6;
            public FrameLayout frame1;
            public FrameLayout frame2;
            public FrameLayout frame3;
            public FrameLayout frame4;
            public FrameLayout frame5;
            public FrameLayout frame6;


            public SixImageHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.title_text);
                image1 = (ImageView) itemView.findViewById(R.id.six_image_1);
                image2 = (ImageView) itemView.findViewById(R.id.six_image_2);
                image3 = (ImageView) itemView.findViewById(R.id.six_image_3);
                image4 = (ImageView) itemView.findViewById(R.id.six_image_4);
                image5 = (ImageView) itemView.findViewById(R.id.six_image_5);
                image6 = (ImageView) itemView.findViewById(R.id.six_image_6);
                frame1 = (FrameLayout) itemView.findViewById(R.id.six_frame_1);
                frame2 = (FrameLayout) itemView.findViewById(R.id.six_frame_2);
                frame3 = (FrameLayout) itemView.findViewById(R.id.six_frame_3);
                frame4 = (FrameLayout) itemView.findViewById(R.id.six_frame_4);
                frame5 = (FrameLayout) itemView.findViewById(R.id.six_frame_5);
                frame6 = (FrameLayout) itemView.findViewById(R.id.six_frame_6);

            }
        }
    }

    /**
     * Ends the analytics page view that onResume starts, under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GradeFiveFragment");
    }

    /**
     * Starts the analytics page view matched by onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeFiveFragment");
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
