/*
 * Shows a D-pad driven screen with a header of up to three poster cards above a vertical list of
 * poster rows, filled from one JSON response that is either read from a disk cache or fetched from
 * the server. A delayed message from onActivityCreated starts the load. The cache path and both
 * network paths parse the response with Gson, split its entries into templateKList (list rows) and
 * allRecomes (header cards), and post message 1000, which reveals the list, notifies
 * RecommendAdapter and binds the header posters. Focus listeners record the focused view in
 * focusedView, which onKeyDown uses to swallow or shake D-pad moves at edges. Clicks on any card
 * or poster end in openItem, which checks network, permission and login before starting an
 * activity or dialog chosen by the item's intent type.
 */
package com.priterel.edu.two.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import app.dialog.ShakeHelper;
import app.dialog.CourseEditionDialog;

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
import com.priterel.edu.two.model.HomeAlbumModel.MRecome;
import com.priterel.edu.two.model.MsgEvent;
import com.priterel.edu.two.model.PlayedEvent;
import com.priterel.edu.two.view.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * onKeyDown is the KeyDownListener callback. The fragment itself is the focus and click listener
 * only for the search view and the three header cards; adapter rows install their own anonymous
 * listeners in onBindViewHolder.
 */
public class GradeOneFragment extends ViewPagerFragment implements KeyDownListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Assigned in initRecyclerView, which onCreateView calls, so it is null until the view exists;
     * onEventBusEvent checks for null before using it.
     */
    public RecyclerViewTV recyclerView;
    /**
     * Holds the datalist of the last parsed response and is replaced on each parse. When the
     * response has no list it becomes null, and both filtered lists stay cleared.
     */
    public ArrayList<MRecome> recomeList = new ArrayList<>();
    /**
     * Rows backing RecommendAdapter: the entries whose template TrialUtil.isTypeKLM accepts, in
     * response order. getItemCount, getItemViewType and every bind read this list by position.
     */
    public ArrayList<MRecome> templateKList = new ArrayList<>();
    /**
     * Entries whose template TrialUtil.isTypeN accepts. Only the first one is read: its items feed
     * the three header cards and their clicks. Both checks run on every entry, so one entry can
     * land in both lists.
     */
    public ArrayList<MRecome> allRecomes = new ArrayList<>();
    /**
     * Built in onCreate with HTML escaping turned off. The cache path and the network callbacks
     * both parse with it, so onCreate must run before message 30001 is handled.
     */
    public Gson gson;
    /**
     * Host activity, cast in onCreate; message 30001 reads its deep-link flag to decide whether
     * the cache may be used.
     */
    public TabMainActivity tabActivity;
    /**
     * Compared against 1 in the PlayedEvent subscriber; within this class it is only initialised
     * to 0.
     */
    public int playState = 0;
    public ImageView posterOne;
    public ImageView posterTwo;
    public ImageView posterThree;
    public ImageView layerImage;
    public TextView searchView;
    public FrameLayout emptyView;
    public FrameLayout cardOne;
    public FrameLayout cardTwo;
    public FrameLayout cardThree;
    public FrameLayout cardFour;
    public ScrollView scrollView;
    /**
     * Inner view from which onKeyDown starts its focus search. Focus listeners set it when a view
     * gains focus and set it back to null when that view loses focus. While it is null, D-pad
     * presses fall through to default handling.
     */
    public View focusedView;
    /**
     * Reset to false by every onCreateView and set to true when message 1000 runs. Message 4000
     * switches to the empty view only while it is still false.
     */
    public boolean dataLoaded = false;
    /**
     * Shared by every focusable header card and list row, and built in onCreate. With fillAfter
     * set, a view stays enlarged until its focus-loss branch clears the animation.
     */
    public Animation focusAnimation;
    /**
     * Started only on the first header poster. It uses a different pivot from focusAnimation (see
     * onCreate).
     */
    public Animation focusPulseAnimation;
    /**
     * Created the first time message 30001 runs; later 30001 messages reuse it. Message 1000 calls
     * notifyDataSetChanged on it, so 30001 must already have run.
     */
    public RecommendAdapter adapter;
    /**
     * Every bind appends the bound holder's image views to this list.
     */
    public List<ImageView> focusImages = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the fragment, and every list refresh and
     * view update passes through it. Message 30001 picks cache or network and attaches the
     * adapter. Message 1000 applies parsed data to the views. Message 4000 falls back to the empty
     * view when no data has arrived.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4000: {
                    // Timeout branch, posted 6000 ms after a MsgEvent of type 300. It shows the
                    // empty view only if message 1000 has not run since the view was created.
                    if (!dataLoaded) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 30001:
                    // Cache lifetime saved by the last successful fetch under "oneexpire". The
                    // default of 0 covers a first run with nothing stored and sends the load to
                    // the network.
                    int iEx = (Integer) PreferenceStore.get("oneexpire", 0);
                    // A deep-link launch forces the value to 0, so the cache is skipped and fresh
                    // data is fetched.
                    if (tabActivity.getFromDeepLink() == 1) {
                        iEx = 0;
                    }
                    if (iEx != 0) {
                        // The cache is keyed by the endpoint URL that the network paths write
                        // under, and the stored lifetime is passed along. A null result is treated
                        // as a miss and falls through to loadData.
                        String data = FileCache.readCache(GradeOneFragment.this.getContext(), "http://api.lessons.example/index/gradeone", iEx);
                        if (data != null) {
                            // An empty cached string matches neither branch: nothing is parsed and
                            // no request is made, so the screen stays as it is.
                            if (!data.isEmpty()) {
                                HomeAlbumModel albumMV = gson.fromJson(data, HomeAlbumModel.class);
                                if (albumMV != null) {
                                    // The same split the network callbacks do, so cached and fresh
                                    // data produce identical list contents.
                                    recomeList = albumMV.data.datalist;
                                    templateKList.clear();
                                    allRecomes.clear();
                                    // A null or empty list leaves both filtered lists cleared and
                                    // skips message 1000, so the adapter is not notified.
                                    if (recomeList != null && recomeList.size() > 0) {
                                        for (MRecome temmodel : (ArrayList<MRecome>) recomeList) {
                                            if (temmodel.template != null) {
                                                if (TrialUtil.isTypeKLM(temmodel.template)) {
                                                    templateKList.add(temmodel);
                                                }
                                                if (TrialUtil.isTypeN(temmodel.template)) {
                                                    allRecomes.add(temmodel);
                                                }
                                            }
                                        }
                                        // Posted rather than applied inline so that the cache path
                                        // and both network paths share one view-update step,
                                        // message 1000.
                                        messageHandler.sendEmptyMessage(1000);
                                    }
                                }

                            }
                        } else {
                            loadData();
                        }
                    } else {
                        loadData();
                    }
                    // Runs after either branch, even when loadData has only started an
                    // asynchronous request. The adapter is attached now and fills in when message
                    // 1000 calls notifyDataSetChanged.
                    if(adapter == null) {
                        adapter = new RecommendAdapter();
                    }
                    recyclerView.setAdapter(adapter);
                    // Keeps the RecyclerView itself from taking focus so that focus lands on the
                    // row frames, whose listeners drive the highlight and focusedView.
                    recyclerView.setFocusable(false);
                    recyclerView.scrollToPosition(0);
                    break;
                case 1000:
                    // Marks data as present, which makes a pending message 4000 do nothing.
                    dataLoaded = true;
                    // Undoes the empty-view state that loadData (when offline) or message 4000 may
                    // have set, so data arriving later is still shown.
                    if(recyclerView.getVisibility() == View.GONE){
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Header cards follow the item count of the first allRecomes entry. For
                    // example, 2 items show cards one and two, hide card three and load posters
                    // one and two; 0 items, a null item list or an empty allRecomes hides all
                    // three. Because a card is only visible when its item index exists, onClick
                    // can index items directly.
                    if(allRecomes != null) {
                        if (allRecomes.size() > 0) {
                            if (((MRecome)allRecomes.get(0)).item != null) {
                                if (((MRecome)allRecomes.get(0)).item.size() > 2) {
                                    cardOne.setVisibility(View.VISIBLE);
                                    cardTwo.setVisibility(View.VISIBLE);
                                    cardThree.setVisibility(View.VISIBLE);
                                    DrawableRequestBuilder<String> builderMain;
                                    builderMain = Glide.with(GradeOneFragment.this)
                                            .load(((MRecome)allRecomes.get(0)).item.get(0).v_pic_url);
                                    // With skipMemoryCache and DiskCacheStrategy.SOURCE, Glide
                                    // keeps the downloaded original on disk and bypasses its
                                    // memory cache, so revisits decode from disk instead of
                                    // holding bitmaps in memory.
                                    builderMain.skipMemoryCache(true);
                                    builderMain.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    builderMain.into(posterOne);
                                    builderMain = Glide.with(GradeOneFragment.this)
                                            .load(((MRecome)allRecomes.get(0)).item.get(1).v_pic_url);
                                    builderMain.skipMemoryCache(true);
                                    builderMain.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    builderMain.into(posterTwo);
                                    builderMain = Glide.with(GradeOneFragment.this)
                                            .load(((MRecome)allRecomes.get(0)).item.get(2).v_pic_url);
                                    builderMain.skipMemoryCache(true);
                                    builderMain.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    builderMain.into(posterThree);
                                    // The overlay image comes only from the first item, and it
                                    // loads only when that item's v_pic_layer string is non-empty.
                                    if (!((MRecome)allRecomes.get(0)).item.get(0).v_pic_layer.isEmpty()) {
                                        DrawableRequestBuilder<String> builderImageLayer = Glide.with(GradeOneFragment.this)
                                                .load(((MRecome)allRecomes.get(0)).item.get(0).v_pic_layer);
                                        builderImageLayer.skipMemoryCache(true);
                                        builderImageLayer.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        builderImageLayer.into(layerImage);
                                    }
                                } else if(((MRecome)allRecomes.get(0)).item.size() == 2) {
                                    cardOne.setVisibility(View.VISIBLE);
                                    cardTwo.setVisibility(View.VISIBLE);
                                    cardThree.setVisibility(View.GONE);
                                    DrawableRequestBuilder<String> builderMain;
                                    builderMain = Glide.with(GradeOneFragment.this)
                                            .load(((MRecome)allRecomes.get(0)).item.get(0).v_pic_url);
                                    builderMain.skipMemoryCache(true);
                                    builderMain.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    builderMain.into(posterOne);
                                    builderMain = Glide.with(GradeOneFragment.this)
                                            .load(((MRecome)allRecomes.get(0)).item.get(1).v_pic_url);
                                    builderMain.skipMemoryCache(true);
                                    builderMain.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    builderMain.into(posterTwo);
                                    if (!((MRecome)allRecomes.get(0)).item.get(0).v_pic_layer.isEmpty()) {
                                        DrawableRequestBuilder<String> builderImageLayer = Glide.with(GradeOneFragment.this)
                                                .load(((MRecome)allRecomes.get(0)).item.get(0).v_pic_layer);
                                        builderImageLayer.skipMemoryCache(true);
                                        builderImageLayer.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        builderImageLayer.into(layerImage);
                                    }
                                } else if(((MRecome)allRecomes.get(0)).item.size() == 1) {
                                    cardOne.setVisibility(View.VISIBLE);
                                    cardTwo.setVisibility(View.GONE);
                                    cardThree.setVisibility(View.GONE);
                                    DrawableRequestBuilder<String> builderMain;
                                    builderMain = Glide.with(GradeOneFragment.this)
                                            .load(((MRecome)allRecomes.get(0)).item.get(0).v_pic_url);
                                    builderMain.skipMemoryCache(true);
                                    builderMain.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    builderMain.into(posterOne);
                                    if (!((MRecome)allRecomes.get(0)).item.get(0).v_pic_layer.isEmpty()) {
                                        DrawableRequestBuilder<String> builderImageLayer = Glide.with(GradeOneFragment.this)
                                                .load(((MRecome)allRecomes.get(0)).item.get(0).v_pic_layer);
                                        builderImageLayer.skipMemoryCache(true);
                                        builderImageLayer.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        builderImageLayer.into(layerImage);
                                    }
                                } else {
                                    cardOne.setVisibility(View.GONE);
                                    cardTwo.setVisibility(View.GONE);
                                    cardThree.setVisibility(View.GONE);
                                }
                            } else {
                                cardOne.setVisibility(View.GONE);
                                cardTwo.setVisibility(View.GONE);
                                cardThree.setVisibility(View.GONE);
                            }
                        } else {
                            cardOne.setVisibility(View.GONE);
                            cardTwo.setVisibility(View.GONE);
                            cardThree.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The goback flag is ignored; the list always smooth-scrolls back to its first row.
     */
    @Override
    public void scrollToTop(boolean goback) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Pairs with the register call in onCreate. Unregistering before super.onDestroy stops event
     * delivery to a fragment that is being torn down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ends the analytics page that onResume started, so each visible period is recorded as one
     * page view under the class name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GradeOneFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeOneFragment");
    }

    /**
     * Fetches the index from the network. It runs from message 30001 when the cache cannot be
     * used, and it is the only path that shows the empty view when offline.
     */
    public void loadData() {
        // NetworkUtils reports no connection as the string "ACCESS_TYPE_ERROR". In that case no
        // request is made, the list is hidden and the empty view is shown.
        if(NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            // The list is made visible before any data arrives, so an earlier empty view does not
            // hide rows that are filled in later.
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            try {
                RequestParams params = new RequestParams(getContext());
                // Posts RequestParams built from the context and delivers the result to the
                // callback. Any exception thrown while building or sending is caught below and
                // only printed.
                ApiClient.getInstance().postPlain("http://api.lessons.example/index/gradeone", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        // Any code other than 200 shows the server's message in a toast and leaves
                        // the lists and the cache as they were.
                        if (apiResult.getCode() == 200) {
                            // The payload is turned back into a JSON string and parsed; the same
                            // string is written to the cache below, so the cache path parses
                            // exactly what was fetched here.
                            HomeAlbumModel albumMV = gson.fromJson(apiResult.getData().toString(), HomeAlbumModel.class);
                            if (albumMV != null) {
                                recomeList = albumMV.data.datalist;
                                templateKList.clear();
                                allRecomes.clear();
                                if (recomeList != null && recomeList.size() > 0) {
                                    for (MRecome temmodel : (ArrayList<MRecome>) recomeList) {
                                        if (temmodel.template != null) {
                                            if (TrialUtil.isTypeKLM(temmodel.template)) {
                                                templateKList.add(temmodel);
                                            }
                                            if (TrialUtil.isTypeN(temmodel.template)) {
                                                allRecomes.add(temmodel);
                                            }
                                        }
                                    }
                                    // Posted through messageHandler so that the view changes run
                                    // on the handler's looper, whichever thread this callback runs
                                    // on.
                                    messageHandler.sendEmptyMessage(1000);
                                }
                                // The lifetime and the raw payload are saved even when datalist is
                                // empty. The next message 30001 reads both, with the lifetime
                                // passed to FileCache.readCache.
                                PreferenceStore.save("oneexpire", albumMV.expire);
                                FileCache.writeCache(GradeOneFragment.this.getContext(), apiResult.getData().toString(), "http://api.lessons.example/index/gradeone");
                            }
                        } else {
                            // Server-side failure: the toast text comes from the response.
                            Toast.makeText(GradeOneFragment.this.getContext(), apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                // Failures here are only printed; the screen keeps its current state.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same fetch, parse, save and cache steps as loadData, but it never reads the cache and does
     * nothing at all when offline, without switching to the empty view. Clicking the search view
     * triggers it.
     */
    public void refreshFromNetwork() {
        if(!NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")) {
            // Drops focus from the search view before reloading.
            searchView.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            try {
                RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.lessons.example/index/gradeone", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        if (apiResult.getCode() == 200) {
                            HomeAlbumModel albumMV = gson.fromJson(apiResult.getData().toString(), HomeAlbumModel.class);
                            if (albumMV != null) {
                                recomeList = albumMV.data.datalist;
                                templateKList.clear();
                                allRecomes.clear();
                                if (recomeList != null && recomeList.size() > 0) {
                                    for (MRecome temmodel : (ArrayList<MRecome>) recomeList) {
                                        if (temmodel.template != null) {
                                            if (TrialUtil.isTypeKLM(temmodel.template)) {
                                                templateKList.add(temmodel);
                                            }
                                            if (TrialUtil.isTypeN(temmodel.template)) {
                                                allRecomes.add(temmodel);
                                            }
                                        }
                                    }
                                    messageHandler.sendEmptyMessage(1000);
                                }
                                PreferenceStore.save("oneexpire", albumMV.expire);
                                FileCache.writeCache(GradeOneFragment.this.getContext(), apiResult.getData().toString(), "http://api.lessons.example/index/gradeone");
                            }
                        } else {
                            Toast.makeText(GradeOneFragment.this.getContext(), apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before anything touches recyclerView. onCreateView calls it before installing the
     * child-selected listener.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerViewTV)rootView.findViewById(R.id.presseason_recycler_view);
        // A vertical, non-reversed layout: rows stack top to bottom in templateKList order.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Handles the search view and the three header cards; the adapter's rows are routed to
     * openItem by their own listeners.
     */
    @Override
    public void onClick(View view) {
        // The search view is checked first, so a refresh still works when no data has loaded.
        if (view.getId() == R.id.fragment_one_search_view) {
            refreshFromNetwork();
            return;
        }
        // Header clicks need a first allRecomes entry with at least one item; otherwise the click
        // is ignored.
        if (allRecomes.size() < 1){
            return;
        }
        if (allRecomes.size() > 0) {
            if (((MRecome)allRecomes.get(0)).item.size() == 0){
                return;
            }
        }
        // Card one, two and three map to item indices 0, 1 and 2 of the first entry. Message 1000
        // shows a card only when that index exists.
        switch (view.getId()) {
            case R.id.one_card_one:
                // Each card reports its own analytics event before opening its item.
                MobclickAgent.onEvent(getContext(), "INDEX_LF_1_1");
                openItem(((MRecome)allRecomes.get(0)).item.get(0).v_id,
                        ((MRecome)allRecomes.get(0)).item.get(0).v_intent_type,
                        ((MRecome)allRecomes.get(0)).item.get(0).v_intent_value,
                        ((MRecome)allRecomes.get(0)).item.get(0).v_name,
                        ((MRecome)allRecomes.get(0)).item.get(0).v_pos,
                        ((MRecome)allRecomes.get(0)).item.get(0).v_islogin);
                break;
            case R.id.one_card_two:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_1_2");
                openItem(((MRecome)allRecomes.get(0)).item.get(1).v_id,
                        ((MRecome)allRecomes.get(0)).item.get(1).v_intent_type,
                        ((MRecome)allRecomes.get(0)).item.get(1).v_intent_value,
                        ((MRecome)allRecomes.get(0)).item.get(1).v_name,
                        ((MRecome)allRecomes.get(0)).item.get(1).v_pos,
                        ((MRecome)allRecomes.get(0)).item.get(1).v_islogin);
                break;
            case R.id.one_card_three:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_1_3");
                openItem(((MRecome)allRecomes.get(0)).item.get(2).v_id,
                        ((MRecome)allRecomes.get(0)).item.get(2).v_intent_type,
                        ((MRecome)allRecomes.get(0)).item.get(2).v_intent_value,
                        ((MRecome)allRecomes.get(0)).item.get(2).v_name,
                        ((MRecome)allRecomes.get(0)).item.get(2).v_pos,
                        ((MRecome)allRecomes.get(0)).item.get(2).v_islogin);
                break;
        }
    }

    /**
     * Receives MsgEvents on the main thread. Type 300 starts a 6000 ms timeout (message 4000) and
     * returns the list to its first row. For example, if message 1000 arrives 2000 ms later,
     * dataLoaded is true when 4000 runs and the data stays on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
        if (event.getEventType() == 300) {
            messageHandler.sendEmptyMessageDelayed(4000, 6000);
            if (this.recyclerView != null) {
                this.recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Draws the focus highlight for the search view and the header cards. Each card that gains
     * focus posts MsgEvent 2001 and records a view in focusedView for onKeyDown.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.fragment_one_search_view:
                if (hasFocus) {
                    // The search view swaps between two backgrounds and needs no animation.
                    this.searchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_focus));
                } else {
                    this.searchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bg));
                }
                break;
            case R.id.one_card_one:
                if (hasFocus) {
                    // Focusing the first card scrolls the outer ScrollView back to its top before
                    // highlighting.
                    scrollView.smoothScrollTo(0,0);
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                    cardOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                    cardOne.startAnimation(focusAnimation);
                    focusedView = cardFour;
                    posterOne.startAnimation(focusPulseAnimation);
                } else {
                    // Loss of focus clears both the card scale and the poster pulse, because
                    // fillAfter would otherwise keep them enlarged.
                    cardOne.clearAnimation();
                    posterOne.clearAnimation();
                    cardOne.setBackgroundResource(0);
                    focusedView = null;
                }
                break;
            case R.id.one_card_two:
                if (hasFocus) {
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                    cardTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                    cardTwo.startAnimation(focusAnimation);
                    focusedView = cardTwo;
                } else {
                    cardTwo.setBackgroundResource(0);
                    cardTwo.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.one_card_three:
                if (hasFocus) {
                    // Focusing the third card scrolls the outer ScrollView to y=230 before
                    // highlighting.
                    scrollView.smoothScrollTo(0,230);
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                    focusedView = cardThree;
                    cardThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                    cardThree.startAnimation(focusAnimation);
                } else {
                    cardThree.setBackgroundResource(0);
                    cardThree.clearAnimation();
                    focusedView = null;
                }
                break;
        }
    }

    /**
     * Result of the last focus search in onKeyDown, kept in a field.
     */
    public View nextFocusView;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-up events are ignored, so each press is handled once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (focusedView != null) {
                        // If nothing lies above the tracked view, UP is swallowed so that focus
                        // stays where it is.
                        nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                        if (nextFocusView == null) {
                            return true;
                        }
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // While ShakeHelper is still running a shake on either axis, DOWN presses are
                    // swallowed so that shakes do not stack.
                    if ((ShakeHelper.yRunning || ShakeHelper.xRunning)) {
                        return true;
                    }

                    if (focusedView != null) {
                        // If nothing lies below the tracked view, it shakes vertically and the
                        // press is consumed.
                        nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                        if (nextFocusView == null) {
                            ShakeHelper.shakeY(focusedView);
                            return true;
                        } else if (cardThree.hasFocus()) {
                            ShakeHelper.shakeY(focusedView);
                            return false;
                        }
                    }
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(PlayedEvent playedEvent) {
        if (playState == 1) {
            playedEvent.getCurrentDur();
        }
    }

    /**
     * The load starts through a message delayed by 220 ms, so it runs after the current
     * main-thread work, including view creation, has finished.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageHandler.sendEmptyMessageDelayed(30001, 220);
    }

    /**
     * Sets up state that does not depend on views: the EventBus registration, Gson, the host
     * activity, the focus animations and NetworkUtils.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
        int apiVersion = Build.VERSION.SDK_INT;
        // The host must be a TabMainActivity; any other host makes this cast throw
        // ClassCastException.
        this.tabActivity = (TabMainActivity) getContext();
        // Grows a view to 104% around its centre in 150 ms. fillAfter keeps it enlarged until
        // clearAnimation runs in a focus-loss branch.
        focusAnimation = new ScaleAnimation(1.0F, 1.04F, 1.0F, 1.04F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        focusAnimation.setDuration(150);
        focusAnimation.setFillAfter(true);
        focusAnimation.setFillBefore(false);
        // Grows to 105% with the pivot at horizontal centre and bottom edge, so the poster expands
        // upward and sideways while its bottom stays put.
        focusPulseAnimation = new ScaleAnimation(1.0F, 1.05F, 1.0F, 1.05F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                1.0F);
        focusPulseAnimation.setDuration(150);
        focusPulseAnimation.setFillAfter(true);
        focusPulseAnimation.setFillBefore(false);
        if (NetworkUtils.getNetworkState() != null) {
            NetworkUtils.getNetworkState();
        }
        // NetworkUtils is initialised with the context before loadData or openItem ask it for the
        // network type.
        NetworkUtils.init(getContext());
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Reuses rootView if it was already inflated, but looks up every child view and reattaches
     * every listener on each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, so message 4000 judges only data that arrived for the
        // current view.
        dataLoaded = false;
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_index_edu_one_layout, null);
        }
        emptyView = (FrameLayout) rootView.findViewById(R.id.fragment_one_empty_view);
        posterOne = (ImageView) rootView.findViewById(R.id.fragment_one_poster1);
        posterTwo = (ImageView) rootView.findViewById(R.id.fragment_one_poster2);
        posterThree = (ImageView) rootView.findViewById(R.id.fragment_one_poster3);
        scrollView = (ScrollView) rootView.findViewById(R.id.fragment_one_scrollview);
        cardOne = (FrameLayout) rootView.findViewById(R.id.one_card_one);
        // Pressing UP from the first card or from the search view moves focus to the view with id
        // uc_top_view.
        cardOne.setNextFocusUpId(R.id.uc_top_view);
        cardTwo = (FrameLayout) rootView.findViewById(R.id.one_card_two);
        cardThree = (FrameLayout) rootView.findViewById(R.id.one_card_three);
        layerImage = (ImageView) rootView.findViewById(R.id.fragment_one_layer);
        cardFour = (FrameLayout) rootView.findViewById(R.id.one_recycler_container);
        cardOne.setOnFocusChangeListener(this);
        cardTwo.setOnFocusChangeListener(this);
        cardThree.setOnFocusChangeListener(this);
        cardOne.setOnClickListener(this);
        cardTwo.setOnClickListener(this);
        cardThree.setOnClickListener(this);
        searchView = (TextView)rootView.findViewById(R.id.fragment_one_search_view);
        searchView.setOnFocusChangeListener(this);
        searchView.setNextFocusUpId(R.id.uc_top_view);
        searchView.setOnClickListener(this);
        // Must come before the listener below, which needs recyclerView.
        initRecyclerView();
        recyclerView.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                // Selecting the first row scrolls the outer ScrollView and the list to their tops
                // and posts MsgEvent 2098. Any other row posts MsgEvent 2001, the same event the
                // header cards post on focus.
                if(position == 0) {
                    scrollView.smoothScrollTo(0,0);
                    recyclerView.scrollToPosition(0);
                    MsgEvent event = new MsgEvent(2098);
                    EventBus.getDefault().post(event);
                } else {
                    MsgEvent event = new MsgEvent(2001);
                    EventBus.getDefault().post(event);
                }
            }
        });
        return rootView;
    }

    /**
     * Single entry point for every poster click. The guards run in order: network, lesson
     * permission, data loaded, then login. Only after all of them pass does the intent type choose
     * a target. An empty type does nothing.
     */
    public void openItem(String vid,String type,String playpath,String name,String position,String islogin){
        // Offline clicks stop here with a toast and open nothing.
        if(NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")){
            Toast.makeText(getContext(),"请检查网络，或稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }

        // LessonAccess decides whether to proceed, using the code "1"; when it refuses, the click
        // does nothing more.
        if (!LessonAccess.checkPermission(getContext(), "1")) {
            return;
        }
        // Checks allRecomes even for clicks that come from list rows, which read templateKList.
        if(allRecomes.size() < 1){
            Toast.makeText(getContext(),"网络慢，请稍后重试~",Toast.LENGTH_SHORT).show();
            return;
        }

        // A current user id of "0" together with an item flagged islogin "1" sends the user to the
        // login screen instead of the item.
        if(MyApplication.getInstance().getCurrentUserId().equals("0") && islogin.equals("1")){
            MobclickAgent.onEvent(getActivity(), "BTN_LOGIN");
            startActivity(new Intent(getContext(), EduLoginActivity.class));
            return;
        }
        if (!type.isEmpty()) {
            switch (type) {
                //单视频
                case "0": {
                    // The play path must match the web URL pattern or pass URLUtil's check before
                    // the detail screen opens; otherwise a toast is shown.
                    if(Patterns.WEB_URL.matcher(playpath).matches() || URLUtil.isValidUrl(playpath)) {
                        Intent vPlay = new Intent();
                        vPlay.setClass(getContext(), VideoDetailActivity.class);
                        vPlay.putExtra("vid",vid);
                        vPlay.putExtra("title",name);
                        vPlay.putExtra("playpath",playpath);
                        vPlay.putExtra("vposition",position);
                        startActivity(vPlay);
                    }else {
                        Toast.makeText(getContext(), "没有找到此课程", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                //直接播放
                case "1": {
                    // When TrialUtil.checkPlayCount passes, the player opens directly; otherwise
                    // the pay screen opens.
                    if (TrialUtil.checkPlayCount()) {
                        Intent vPlay = new Intent();
                        vPlay.setClass(getContext(), VideoPlayActivity.class);
                        vPlay.putExtra("vid",vid);
                        vPlay.putExtra("title",name);
                        vPlay.putExtra("playpath",playpath);
                        vPlay.putExtra("vposition",position);
                        startActivity(vPlay);
                    }else{
                        MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MyEduPayActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                //专辑竖版
                case "3": {
                    Intent topic = new Intent();
                    topic.putExtra("topicmvid", playpath);
                    topic.putExtra("title", name);
                    topic.setClass(getContext(), TopicVerticalActivity.class);
                    startActivity(topic);
                    break;
                }
                //专辑横版
                case "4": {
                    Intent topic = new Intent();
                    topic.putExtra("topicmvid", playpath);
                    topic.putExtra("title", name);
                    topic.setClass(getContext(), TopicHorizontalActivity.class);
                    startActivity(topic);
                    break;
                }
                //h5外链
                case "5": {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebActivity.class);
                    intent.putExtra("vid", vid);
                    intent.putExtra("url", playpath);
                    startActivity(intent);
                    break;
                }
                //购买页
                case "6": {
                    MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MyEduPayActivity.class);
                    startActivity(intent);
                    break;
                }
                //课程单元
                case "7": {
                    try {
                        Intent intent = new Intent();
                        // The play path packs its fields separated by '#'. For example,
                        // "12#3#math" splits into courseid "12", grade "3" and course "math". Any
                        // other part count skips all extras, including the title, but the activity
                        // still starts.
                        String[] params = playpath.split("#");
                        if(params != null && params.length == 3){
                            intent.putExtra("courseid", params[0]);
                            intent.putExtra("grade",params[1]);
                            intent.putExtra("course",params[2]);
                            intent.putExtra("title", name);
                        }
                        intent.setClass(getContext(), CourseUnitActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
                //视频详情
                case "8": {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), VideoDetailActivity.class);
                        // Needs exactly four '#' parts, the fourth being unitname. The title and
                        // vposition are added whatever the part count.
                        String[] params = playpath.split("#");
                        intent.putExtra("title", name);
                        if(params != null && params.length == 4){
                            intent.putExtra("courseid", params[0]);
                            intent.putExtra("grade",params[1]);
                            intent.putExtra("course",params[2]);
                            intent.putExtra("unitname",params[3]);
                        }
                        intent.putExtra("vposition", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //剧集剧目
                case "9": {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ChoiceDramasActivity.class);
                        // Parsed exactly like type "8", but the target is ChoiceDramasActivity.
                        String[] params = playpath.split("#");
                        intent.putExtra("title", name);
                        if(params != null && params.length == 4){
                            intent.putExtra("courseid", params[0]);
                            intent.putExtra("grade",params[1]);
                            intent.putExtra("course",params[2]);
                            intent.putExtra("unitname",params[3]);
                        }
                        intent.putExtra("vposition", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //课程版本弹窗
                case "10": {
                    // Opens a dialog instead of an activity, passing the code "1" and the raw play
                    // path.
                    CourseEditionDialog courseEditionDialog = new CourseEditionDialog(getContext(),"1",playpath);
                    courseEditionDialog.show();
                    break;
                }
                default: {
                    // Any type not listed above, "2" included, only shows a toast.
                    Toast.makeText(getContext(), "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * Builds list rows from templateKList. The template letter picks one of three layouts through
     * getItemViewType, and each bind loads posters, sets titles and installs focus and click
     * listeners that call back into the fragment.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types 4, 5 and 7 come from getItemViewType and select the triple, single and
         * six-poster layouts. Any other value leaves holder null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View itemView;
            switch (viewType) {
                //三海报
                case 4:
                    itemView = LayoutInflater.from(GradeOneFragment.this.getContext()).inflate(R.layout.recommend_three_layout, parent, false);
                    holder = new TriplePosterHolder(itemView);
                    break;
                //单海报单标题
                case 5:
                    itemView = LayoutInflater.from(GradeOneFragment.this.getContext()).inflate(R.layout.recommend_single_layout, parent, false);
                    holder = new SinglePosterHolder(itemView);
                    break;
                //六海报
                case 7:
                    itemView = LayoutInflater.from(GradeOneFragment.this.getContext()).inflate(R.layout.recommend_six_layout, parent, false);
                    holder = new SixPosterHolder(itemView);
                    break;
            }
            return holder;
        }

        /**
         * Glide.clear cancels pending loads into the recycled holder's image views and releases
         * their images, so a slow request cannot draw an old row's poster into the reused view.
         * The null checks cover layouts that lack one of the ids.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof TriplePosterHolder) {
                if (((TriplePosterHolder) holder).imageOne != null) {
                    Glide.clear(((TriplePosterHolder) holder).imageOne);
                }
                if (((TriplePosterHolder) holder).imageTwo != null) {
                    Glide.clear(((TriplePosterHolder) holder).imageTwo);
                }
                if (((TriplePosterHolder) holder).imageThree != null) {
                    Glide.clear(((TriplePosterHolder) holder).imageThree);
                }
            } else if (holder instanceof SinglePosterHolder) {
                if (((SinglePosterHolder) holder).posterImage != null) {
                    Glide.clear(((SinglePosterHolder) holder).posterImage);
                }
            } else if (holder instanceof SixPosterHolder) {
                if (((SixPosterHolder) holder).posterOne != null) {
                    Glide.clear(((SixPosterHolder) holder).posterOne);
                }
                if (((SixPosterHolder) holder).posterTwo != null) {
                    Glide.clear(((SixPosterHolder) holder).posterTwo);
                }
                if (((SixPosterHolder) holder).posterThree != null) {
                    Glide.clear(((SixPosterHolder) holder).posterThree);
                }
                if (((SixPosterHolder) holder).posterFour != null) {
                    Glide.clear(((SixPosterHolder) holder).posterFour);
                }
                if (((SixPosterHolder) holder).posterFive != null) {
                    Glide.clear(((SixPosterHolder) holder).posterFive);
                }
                if (((SixPosterHolder) holder).posterSix != null) {
                    Glide.clear(((SixPosterHolder) holder).posterSix);
                }
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Guard for a bind that happens before any rows are loaded.
            if(templateKList.size() == 0){
                return;
            }
            // Stops before indexing past the item list. A triple row needs at least 3 items and a
            // six row at least 6; for example, a six row with 5 items returns here and gets no
            // images or listeners.
            if (((MRecome)templateKList.get(position)).item.size() == 0 || (holder instanceof TriplePosterHolder && ((MRecome)templateKList.get(position)).item.size() < 3) || (holder instanceof SixPosterHolder && ((MRecome)templateKList.get(position)).item.size() < 6)){
                return;
            }
            // Loads three posters with the same Glide cache settings as the header cards.
            if (holder instanceof GradeOneFragment.RecommendAdapter.TriplePosterHolder) {
                DrawableRequestBuilder<String> builderOne = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(0).v_pic_url);
                builderOne.skipMemoryCache(true);
                builderOne.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderOne.into(((TriplePosterHolder) holder).imageOne);
                DrawableRequestBuilder<String> builderTwo = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(1).v_pic_url);
                builderTwo.skipMemoryCache(true);
                builderTwo.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderTwo.into(((TriplePosterHolder) holder).imageTwo);
                DrawableRequestBuilder<String> builderThree = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(2).v_pic_url);
                builderThree.skipMemoryCache(true);
                builderThree.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderThree.into(((TriplePosterHolder) holder).imageThree);
                ((TriplePosterHolder) holder).titleOne.setText(((MRecome)templateKList.get(position)).item.get(0).v_name);
                ((TriplePosterHolder) holder).titleTwo.setText(((MRecome)templateKList.get(position)).item.get(1).v_name);
                ((TriplePosterHolder) holder).titleThree.setText(((MRecome)templateKList.get(position)).item.get(2).v_name);
                focusImages.add(((TriplePosterHolder) holder).imageOne);
                focusImages.add(((TriplePosterHolder) holder).imageTwo);
                focusImages.add(((TriplePosterHolder) holder).imageThree);
                // A visible_name of "0" hides all three titles; any other value shows them. Both
                // branches set visibility, so a reused holder does not keep the state of its
                // previous row.
                if(((MRecome)templateKList.get(position)).visible_name.equals("0")) {
                    ((TriplePosterHolder) holder).titleOne.setVisibility(View.GONE);
                    ((TriplePosterHolder) holder).titleTwo.setVisibility(View.GONE);
                    ((TriplePosterHolder) holder).titleThree.setVisibility(View.GONE);
                } else {
                    ((TriplePosterHolder) holder).titleOne.setVisibility(View.VISIBLE);
                    ((TriplePosterHolder) holder).titleTwo.setVisibility(View.VISIBLE);
                    ((TriplePosterHolder) holder).titleThree.setVisibility(View.VISIBLE);
                }
                // An empty block_name hides the section header; otherwise it is shown with that
                // text.
                if(((MRecome)templateKList.get(position)).block_name.isEmpty()) {
                    ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).blockTitle.setVisibility(View.GONE);
                }else {
                    ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).blockTitle.setText(((MRecome)templateKList.get(position)).block_name);
                }

                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // focusedView is set to the inner row rather than the focusable frame,
                            // so onKeyDown searches for the next view starting from the row. The
                            // row also takes the scale, while the frame takes the border.
                            focusedView = ((TriplePosterHolder) holder).rowOne;
                            ((TriplePosterHolder) holder).frameOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                            ((TriplePosterHolder) holder).rowOne.startAnimation(focusAnimation);
                            ((TriplePosterHolder) holder).titleOne.setSelected(true);
                        } else {
                            ((TriplePosterHolder) holder).rowOne.clearAnimation();
                            ((TriplePosterHolder) holder).titleOne.setSelected(false);
                            focusedView = null;
                            ((TriplePosterHolder) holder).frameOne.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((TriplePosterHolder) holder).rowTwo;
                            ((TriplePosterHolder) holder).frameTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                            ((TriplePosterHolder) holder).rowTwo.startAnimation(focusAnimation);
                            ((TriplePosterHolder) holder).titleTwo.setSelected(true);
                        } else {
                            ((TriplePosterHolder) holder).rowTwo.clearAnimation();
                            ((TriplePosterHolder) holder).titleTwo.setSelected(false);
                            focusedView = null;
                            ((TriplePosterHolder) holder).frameTwo.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameThree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((TriplePosterHolder) holder).rowThree;
                            ((TriplePosterHolder) holder).frameThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                            ((TriplePosterHolder) holder).rowThree.startAnimation(focusAnimation);
                            ((TriplePosterHolder) holder).titleThree.setSelected(true);
                        } else {
                            ((TriplePosterHolder) holder).rowThree.clearAnimation();
                            ((TriplePosterHolder) holder).titleThree.setSelected(false);
                            focusedView = null;
                            ((TriplePosterHolder) holder).frameThree.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures the bind-time position and reads templateKList
                        // again on click, so it opens whatever entry holds that position when the
                        // click happens.
                        openItem(((MRecome)templateKList.get(position)).item.get(0).v_id,
                                ((MRecome)templateKList.get(position)).item.get(0).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(0).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(0).v_name,
                                ((MRecome)templateKList.get(position)).item.get(0).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(0).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(1).v_id,
                                ((MRecome)templateKList.get(position)).item.get(1).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(1).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(1).v_name,
                                ((MRecome)templateKList.get(position)).item.get(1).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(1).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(2).v_id,
                                ((MRecome)templateKList.get(position)).item.get(2).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(2).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(2).v_name,
                                ((MRecome)templateKList.get(position)).item.get(2).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(2).v_islogin);
                    }
                });
                ((GradeOneFragment.RecommendAdapter.TriplePosterHolder) holder).frameThree.setNextFocusRightId(R.id.tabs);
            } else if (holder instanceof GradeOneFragment.RecommendAdapter.SinglePosterHolder) {
                // A single row shows one poster and title taken from item 0.
                DrawableRequestBuilder<String> builderOne = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(0).v_pic_url);
                builderOne.skipMemoryCache(true);
                builderOne.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderOne.into(((SinglePosterHolder) holder).posterImage);
                ((SinglePosterHolder) holder).titleView.setText(((MRecome)templateKList.get(position)).item.get(0).v_name);
                focusImages.add(((SinglePosterHolder) holder).posterImage);

                if(((MRecome)templateKList.get(position)).block_name.isEmpty()) {
                    ((SinglePosterHolder) holder).blockTitle.setVisibility(View.GONE);
                }else {
                    ((SinglePosterHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((SinglePosterHolder) holder).blockTitle.setText(((MRecome)templateKList.get(position)).block_name);
                }

                // A visible_name of "0" hides the title; both branches set visibility so reused
                // holders are reset.
                if(((MRecome)templateKList.get(position)).visible_name.equals("0")) {
                    ((SinglePosterHolder) holder).titleView.setVisibility(View.GONE);
                } else {
                    ((SinglePosterHolder) holder).titleView.setVisibility(View.VISIBLE);
                }

                ((GradeOneFragment.RecommendAdapter.SinglePosterHolder) holder).focusFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // As in the triple row, focusedView points at the inner content row,
                            // and that row is what scales.
                            focusedView = ((SinglePosterHolder) holder).contentRow;
                            ((SinglePosterHolder) holder).focusFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg));
                            ((SinglePosterHolder) holder).contentRow.startAnimation(focusAnimation);
                            ((SinglePosterHolder) holder).titleView.setSelected(true);
                        } else {
                            ((SinglePosterHolder) holder).contentRow.clearAnimation();
                            ((SinglePosterHolder) holder).titleView.setSelected(false);
                            focusedView = null;
                            ((SinglePosterHolder) holder).focusFrame.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SinglePosterHolder) holder).focusFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(0).v_id,
                                ((MRecome)templateKList.get(position)).item.get(0).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(0).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(0).v_name,
                                ((MRecome)templateKList.get(position)).item.get(0).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(0).v_islogin);
                    }
                });
                ((GradeOneFragment.RecommendAdapter.SinglePosterHolder) holder).focusFrame.setNextFocusRightId(R.id.tabs);
            } else if (holder instanceof GradeOneFragment.RecommendAdapter.SixPosterHolder) {
                // The section header is set before the six posters load, using the same empty-name
                // rule as the other layouts.
                if(((MRecome)templateKList.get(position)).block_name.isEmpty()) {
                    ((SixPosterHolder) holder).blockTitle.setVisibility(View.GONE);
                }else {
                    ((SixPosterHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((SixPosterHolder) holder).blockTitle.setText(((MRecome)templateKList.get(position)).block_name);
                }
                // Items 0 to 5 load into posters one to six in order; the guard above ensures six
                // items exist.
                DrawableRequestBuilder<String> builderOne = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(0).v_pic_url);
                builderOne.skipMemoryCache(true);
                builderOne.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderOne.into(((SixPosterHolder) holder).posterOne);
                DrawableRequestBuilder<String> builderTwo = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(1).v_pic_url);
                builderTwo.skipMemoryCache(true);
                builderTwo.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderTwo.into(((SixPosterHolder) holder).posterTwo);
                DrawableRequestBuilder<String> builderThree = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(2).v_pic_url);
                builderThree.skipMemoryCache(true);
                builderThree.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderThree.into(((SixPosterHolder) holder).posterThree);
                DrawableRequestBuilder<String> builderFour = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(3).v_pic_url);
                builderFour.skipMemoryCache(true);
                builderFour.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderFour.into(((SixPosterHolder) holder).posterFour);
                DrawableRequestBuilder<String> builderFive = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(4).v_pic_url);
                builderFive.skipMemoryCache(true);
                builderFive.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderFive.into(((SixPosterHolder) holder).posterFive);
                DrawableRequestBuilder<String> builderSix = Glide.with(GradeOneFragment.this)
                        .load(((MRecome)templateKList.get(position)).item.get(5).v_pic_url);
                builderSix.skipMemoryCache(true);
                builderSix.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builderSix.into(((SixPosterHolder) holder).posterSix);

                focusImages.add(((SixPosterHolder) holder).posterOne);
                focusImages.add(((SixPosterHolder) holder).posterTwo);
                focusImages.add(((SixPosterHolder) holder).posterThree);
                focusImages.add(((SixPosterHolder) holder).posterFour);
                focusImages.add(((SixPosterHolder) holder).posterFive);
                focusImages.add(((SixPosterHolder) holder).posterSix);

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Unlike the other layouts, each of the six frames is its own focus
                            // target, scale target and selected view, and the frames use a
                            // separate border drawable.
                            focusedView = ((SixPosterHolder) holder).focusOne;
                            ((SixPosterHolder) holder).focusOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg_six));
                            ((SixPosterHolder) holder).focusOne.startAnimation(focusAnimation);
                            ((SixPosterHolder) holder).focusOne.setSelected(true);
                        } else {
                            ((SixPosterHolder) holder).focusOne.clearAnimation();
                            ((SixPosterHolder) holder).focusOne.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder) holder).focusOne.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixPosterHolder) holder).focusTwo;
                            ((SixPosterHolder) holder).focusTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg_six));
                            ((SixPosterHolder) holder).focusTwo.startAnimation(focusAnimation);
                            ((SixPosterHolder) holder).focusTwo.setSelected(true);
                        } else {
                            ((SixPosterHolder) holder).focusTwo.clearAnimation();
                            ((SixPosterHolder) holder).focusTwo.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder) holder).focusTwo.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusThree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixPosterHolder) holder).focusThree;
                            ((SixPosterHolder) holder).focusThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg_six));
                            ((SixPosterHolder) holder).focusThree.startAnimation(focusAnimation);
                            ((SixPosterHolder) holder).focusThree.setSelected(true);
                        } else {
                            ((SixPosterHolder) holder).focusThree.clearAnimation();
                            ((SixPosterHolder) holder).focusThree.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder) holder).focusThree.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusFour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixPosterHolder) holder).focusFour;
                            ((SixPosterHolder) holder).focusFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg_six));
                            ((SixPosterHolder) holder).focusFour.startAnimation(focusAnimation);
                            ((SixPosterHolder) holder).focusFour.setSelected(true);
                        } else {
                            ((SixPosterHolder) holder).focusFour.clearAnimation();
                            ((SixPosterHolder) holder).focusFour.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder) holder).focusFour.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusFive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixPosterHolder) holder).focusFive;
                            ((SixPosterHolder) holder).focusFive.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg_six));
                            ((SixPosterHolder) holder).focusFive.startAnimation(focusAnimation);
                            ((SixPosterHolder) holder).focusFive.setSelected(true);
                        } else {
                            ((SixPosterHolder) holder).focusFive.clearAnimation();
                            ((SixPosterHolder) holder).focusFive.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder) holder).focusFive.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusSix.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixPosterHolder) holder).focusSix;
                            ((SixPosterHolder) holder).focusSix.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_border_bg_six));
                            ((SixPosterHolder) holder).focusSix.startAnimation(focusAnimation);
                            ((SixPosterHolder) holder).focusSix.setSelected(true);
                        } else {
                            ((SixPosterHolder) holder).focusSix.clearAnimation();
                            ((SixPosterHolder) holder).focusSix.setSelected(false);
                            focusedView = null;
                            ((SixPosterHolder) holder).focusSix.setBackgroundResource(0);
                        }
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Frames one to six open items 0 to 5, read at click time from the
                        // captured position.
                        openItem(((MRecome)templateKList.get(position)).item.get(0).v_id,
                                ((MRecome)templateKList.get(position)).item.get(0).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(0).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(0).v_name,
                                ((MRecome)templateKList.get(position)).item.get(0).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(0).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(1).v_id,
                                ((MRecome)templateKList.get(position)).item.get(1).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(1).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(1).v_name,
                                ((MRecome)templateKList.get(position)).item.get(1).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(1).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(2).v_id,
                                ((MRecome)templateKList.get(position)).item.get(2).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(2).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(2).v_name,
                                ((MRecome)templateKList.get(position)).item.get(2).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(2).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(3).v_id,
                                ((MRecome)templateKList.get(position)).item.get(3).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(3).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(3).v_name,
                                ((MRecome)templateKList.get(position)).item.get(3).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(3).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(4).v_id,
                                ((MRecome)templateKList.get(position)).item.get(4).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(4).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(4).v_name,
                                ((MRecome)templateKList.get(position)).item.get(4).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(4).v_islogin);
                    }
                });

                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusSix.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(((MRecome)templateKList.get(position)).item.get(5).v_id,
                                ((MRecome)templateKList.get(position)).item.get(5).v_intent_type,
                                ((MRecome)templateKList.get(position)).item.get(5).v_intent_value,
                                ((MRecome)templateKList.get(position)).item.get(5).v_name,
                                ((MRecome)templateKList.get(position)).item.get(5).v_pos,
                                ((MRecome)templateKList.get(position)).item.get(5).v_islogin);
                    }
                });
                ((GradeOneFragment.RecommendAdapter.SixPosterHolder) holder).focusSix.setNextFocusRightId(R.id.tabs);
            }
        }

        /**
         * Maps the template letter to a layout code in two steps: first letter to a small index,
         * then index to the code onCreateViewHolder switches on. For example, "K" becomes 1 and
         * then 5, which builds a SinglePosterHolder. "M" gives 4 (triple) and "L" gives 7 (six).
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            // Switching on a null template would throw; the parse step only adds entries with a
            // non-null template.
            switch (((MRecome)templateKList.get(position)).template) {
                case "M":
                    type = 0;
                    break;
                case "K":
                    type = 1;
                    break;
                case "L":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    return 4;
                case 1:
                    return 5;
                case 2:
                    return 7;
                default:
                    return position;
            }
        }

        // item总数
        @Override
        public int getItemCount() {

            return templateKList.size();
        }

        /**
         * Holds the six posters and their six focus frames. onBindViewHolder indexes items 0 to 5
         * in the same order as these fields.
         */
        public class SixPosterHolder extends RecyclerView.ViewHolder {

            public TextView blockTitle;
            public ImageView posterOne;
            public ImageView posterTwo;
            public ImageView posterThree;
            public ImageView posterFour;
            public ImageView posterFive;
            public ImageView posterSix;

            public FrameLayout focusOne;
            public FrameLayout focusTwo;
            public FrameLayout focusThree;
            public FrameLayout focusFour;
            public FrameLayout focusFive;
            public FrameLayout focusSix;

            /**
             * findViewById returns null for an id missing from the inflated layout; onViewRecycled
             * checks the posters for null before clearing them.
             */
            public SixPosterHolder(View view) {
                super(view);
                this.blockTitle = (TextView) view.findViewById(R.id.six_poster_block_title);
                this.posterOne = (ImageView) view.findViewById(R.id.six_poster_img_one);
                this.posterTwo = (ImageView) view.findViewById(R.id.six_poster_img_two);
                this.posterThree = (ImageView) view.findViewById(R.id.six_poster_img_three);
                this.posterFour = (ImageView) view.findViewById(R.id.six_poster_img_four);
                this.posterFive = (ImageView) view.findViewById(R.id.six_poster_img_five);
                this.posterSix = (ImageView) view.findViewById(R.id.six_poster_img_six);
                this.focusOne = (FrameLayout) view.findViewById(R.id.six_focus_one);
                this.focusTwo = (FrameLayout) view.findViewById(R.id.six_focus_two);
                this.focusThree = (FrameLayout) view.findViewById(R.id.six_focus_three);
                this.focusFour = (FrameLayout) view.findViewById(R.id.six_focus_four);
                this.focusFive = (FrameLayout) view.findViewById(R.id.six_focus_five);
                this.focusSix = (FrameLayout) view.findViewById(R.id.six_focus_six);
            }
        }

        /**
         * Holds one poster, its title, the section header, the focusable frame and the inner row
         * that scales on focus.
         */
        public class SinglePosterHolder extends RecyclerView.ViewHolder {

            public TextView blockTitle;
            public TextView titleView;
            public ImageView posterImage;
            public FrameLayout focusFrame;
            public RelativeLayout contentRow;

            public SinglePosterHolder(View view) {
                super(view);
                this.blockTitle = (TextView) view.findViewById(R.id.single_poster_block_title);
                this.titleView = (TextView) view.findViewById(R.id.single_poster_title);
                this.posterImage = (ImageView) view.findViewById(R.id.single_poster_img);
                this.focusFrame = (FrameLayout) view.findViewById(R.id.one_single_focus_frame);
                this.contentRow = (RelativeLayout) view.findViewById(R.id.one_single_focus_title);
            }
        }

        /**
         * For each of three slots, holds a focusable frame, an inner row that scales, a title and
         * an image, plus one shared section header.
         */
        public class TriplePosterHolder extends RecyclerView.ViewHolder {

            public FrameLayout frameOne;
            public FrameLayout frameTwo;
            public FrameLayout frameThree;
            public RelativeLayout rowOne;
            public RelativeLayout rowTwo;
            public RelativeLayout rowThree;
            public TextView titleOne;
            public TextView titleTwo;
            public TextView titleThree;
            public ImageView imageOne;
            public ImageView imageTwo;
            public ImageView imageThree;
            public TextView blockTitle;

            public TriplePosterHolder(View view) {
                super(view);
                this.frameOne = (FrameLayout) view.findViewById(R.id.one_triple_focus_one);
                this.frameTwo = (FrameLayout) view.findViewById(R.id.one_triple_focus_two);
                this.frameThree = (FrameLayout) view.findViewById(R.id.one_triple_focus_three);
                this.rowOne = (RelativeLayout) view.findViewById(R.id.poster_row_one);
                this.rowTwo = (RelativeLayout) view.findViewById(R.id.poster_row_two);
                this.rowThree = (RelativeLayout) view.findViewById(R.id.poster_row_three);
                this.titleOne = (TextView) view.findViewById(R.id.triple_focus_title_one);
                this.titleTwo = (TextView) view.findViewById(R.id.triple_focus_title_two);
                this.titleThree = (TextView) view.findViewById(R.id.triple_focus_title_three);
                this.imageOne = (ImageView) view.findViewById(R.id.triple_focus_image_one);
                this.imageTwo = (ImageView) view.findViewById(R.id.triple_focus_image_two);
                this.imageThree = (ImageView) view.findViewById(R.id.triple_focus_image_three);
                this.blockTitle = (TextView) view.findViewById(R.id.triple_poster_block_title);
            }
        }
    }
}
