/*
 * Shows a grade page for a remote-controlled screen: it fetches a JSON recommendation list from a
 * server or a disk cache, splits it into grid rows and one top banner, and draws them with focus
 * highlighting. When the tab becomes visible, onVisibleChanged posts message 30001 to the handler.
 * That message either parses cached JSON or calls loadData, and both paths fill gridList and
 * bannerList and then post message 1000, which refreshes the adapter and binds up to three banner
 * images. Clicks on banner slots or grid cells go through openItem, which launches a screen chosen
 * by the item's intent type. The lists, focusedView (written by focus listeners, read by
 * onKeyDown) and loadedImages are shared state; hiding the tab clears them, and the EventBus
 * registration made in onCreate is undone in onDestroy.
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
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.TrialUtil;
import app.dialog.CourseEditionDialog;
import app.dialog.ShakeHelper;

import com.bumptech.glide.DrawableRequestBuilder;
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
import com.priterel.edu.two.model.PlayedEvent;
import com.priterel.edu.two.view.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:年级界面
 */
public class GradeTwoFragment extends ViewPagerFragment implements KeyDownListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Set in onCreate by casting the host activity, so the fragment must be hosted by
     * TabMainActivity or that cast throws; read only by message 30001 to check getFromDeepLink.
     */
    public TabMainActivity tabActivity;

    /**
     * Assigned in initRecyclerView, which onCreateView calls; the handler cases and
     * onVisibleChanged use it without null checks, so they rely on onCreateView having run first.
     */
    public RecyclerViewTV recyclerView;
    /**
     * Created lazily by message 30001 and reused afterwards; message 1000 calls
     * notifyDataSetChanged on it, so 30001 must have been handled before any 1000 message arrives.
     */
    public RecommendAdapter adapter;
    /**
     * Replaced, not refilled, with the parsed datalist on every load, so it can become null when
     * the parsed data has no list; onVisibleChanged null-checks it before clearing it.
     */
    public ArrayList<HomeAlbumModel.MRecome> recommendList = new ArrayList<>();
    public FrameLayout networkErrorLayout;
    /**
     * Adapter data source: entries whose template passes TrialUtil.isTypeKLM, in server order;
     * adapter positions index straight into this list.
     */
    public ArrayList<HomeAlbumModel.MRecome> gridList = new ArrayList<>();
    /**
     * Entries whose template passes TrialUtil.isTypeN; only element 0 is ever read, and its first
     * three items feed the three banner slots.
     */
    public ArrayList<HomeAlbumModel.MRecome> bannerList = new ArrayList<>();
    public ScrollView scrollView;
    /**
     * Both animations are built in onCreate; zoomInAnimation is one shared instance started on
     * whichever cell or banner slot gains focus.
     */
    public Animation zoomInAnimation;
    public Animation zoomOutAnimation;

    public FrameLayout item1Layout, item2Layout, item3Layout;
    public FrameLayout extraLayout;
    public TextView searchText;
    public ImageView bannerImage1, bannerImage2, bannerImage3, layerImage;
    /**
     * Starts at 0; the PlayedEvent subscriber checks it against 1 before touching the event.
     */
    public int playState = 0;
    /**
     * Built in onCreate with HTML escaping disabled and used for both network and cached JSON, so
     * the parse code must not run before onCreate.
     */
    public Gson gson;

    /**
     * Reset to false in onCreateView and set to true when message 1000 is handled; message 4000
     * shows the error layout only while it is still false.
     */
    public boolean dataLoaded = false;
    /**
     * Every ImageView handed to Glide in onBindViewHolder is appended here, once per bind, so a
     * holder bound several times appears several times; onVisibleChanged clears each entry's Glide
     * request and then empties the list.
     */
    public List<ImageView> loadedImages = new ArrayList<>();

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ends the analytics page span opened in onResume, so the time recorded for this page covers
     * resume to pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GradeTwoFragment");
    }

    /**
     * Starts an analytics page span under the same page name that onPause closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeTwoFragment");
    }

    /**
     * Loads the page from the network. When NetworkUtils reports "ACCESS_TYPE_ERROR" it only swaps
     * the list for the error layout and sends no request; otherwise it shows the list and posts
     * the request, and the callback parses, sorts and caches the reply.
     */
    public void loadData() {
        String accessType = NetworkUtils.getNetworkType(getActivity());
        if (accessType.equals("ACCESS_TYPE_ERROR")) {
            recyclerView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            try {
                RequestParams req = new RequestParams(getActivity());
                // The endpoint URL passed here also serves as the cache key written in the
                // callback and read by message 30001, so all three strings must stay identical.
                ApiClient.getInstance().postPlain("http://api.edu.example/index/gradetwo", req, new ApiClient.ApiCallback() {

                    @Override
                    public void onResult(ApiResult result) {
                        // On any code other than 200 the server message is shown as a toast, and
                        // the lists keep whatever they held before.
                        if (result.getCode() == 200) {
                            // The raw data is turned back into a string and parsed with the shared
                            // gson; the same string is later written to the cache unchanged.
                            HomeAlbumModel albumModel = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                            if (albumModel != null) {
                                // The list reference is swapped first, then both derived lists are
                                // emptied and rebuilt, so nothing from the previous load remains
                                // in them.
                                recommendList = albumModel.data.datalist;
                                gridList.clear();
                                bannerList.clear();
                                // With a null or empty datalist no 1000 message is posted, so the
                                // adapter and banner are not redrawn; the expiry and the cache are
                                // still written below.
                                if (recommendList != null && recommendList.size() > 0) {
                                    for (HomeAlbumModel.MRecome recome : recommendList) {
                                        // Entries with a null template are skipped, which keeps
                                        // nulls out of gridList; getItemViewType switches on the
                                        // template string and would fail on a null.
                                        if (recome.template != null) {
                                            // The two checks are separate ifs, so an entry
                                            // accepted by both TrialUtil checks is added to both
                                            // gridList and bannerList.
                                            if (TrialUtil.isTypeKLM(recome.template)) {
                                                gridList.add(recome);
                                            }
                                            if (TrialUtil.isTypeN(recome.template)) {
                                                bannerList.add(recome);
                                            }
                                        }
                                    }
                                    // Sent once, after both lists are complete, so the handler
                                    // redraws the grid and banner from finished lists rather than
                                    // partial ones.
                                    handler.sendEmptyMessage(1000);
                                }
                                // The server-supplied expiry is stored under "twoexpire"; message
                                // 30001 reads it back, where 0 forces a network load and any other
                                // value is passed to FileCache.readCache.
                                PreferenceStore.save("twoexpire", albumModel.expire);
                                // Stores the unparsed JSON so that a later 30001 can rebuild the
                                // page without a request.
                                FileCache.writeCache(getActivity(), result.getData().toString(), "http://api.edu.example/index/gradetwo");//写入缓存
                            }
                        } else {
                            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request and parsing as loadData, run when the sign_tv view is clicked. It differs in
     * two ways: it clears focus from searchText first, and when offline it does nothing at all
     * instead of showing the error layout.
     */
    public void refreshData() {
        String accessType = NetworkUtils.getNetworkType(getActivity());
        if (!accessType.equals("ACCESS_TYPE_ERROR")) {
            searchText.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            try {
                RequestParams req = new RequestParams(getActivity());
                ApiClient.getInstance().postPlain("http://api.edu.example/index/gradetwo", req, new ApiClient.ApiCallback() {

                    @Override
                    public void onResult(ApiResult result) {
                        if (result.getCode() == 200) {
                            HomeAlbumModel albumModel = gson.fromJson(result.getData().toString(), HomeAlbumModel.class);
                            if (albumModel != null) {
                                recommendList = albumModel.data.datalist;
                                gridList.clear();
                                bannerList.clear();
                                if (recommendList != null && recommendList.size() > 0) {
                                    for (HomeAlbumModel.MRecome recome : recommendList) {
                                        if (recome.template != null) {
                                            if (TrialUtil.isTypeKLM(recome.template)) {
                                                gridList.add(recome);
                                            }
                                            if (TrialUtil.isTypeN(recome.template)) {
                                                bannerList.add(recome);
                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(1000);
                                }
                                PreferenceStore.save("twoexpire", albumModel.expire);
                                FileCache.writeCache(getActivity(), result.getData().toString(), "http://api.edu.example/index/gradetwo");//写入缓存
                            }
                        } else {
                            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the RecyclerViewTV in rootView and gives it a vertical, non-reversed
     * MyLinearLayoutManager; rootView must already be inflated, which onCreateView does before
     * calling this.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recyclerView);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Runs the page's state machine on its looper: 30001 picks cache or network and attaches the
     * adapter, 1000 redraws the grid and banner from the filled lists, and 4000 shows the error
     * layout when nothing has loaded. Background callbacks post here instead of touching views
     * directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 220 ms after the tab becomes visible. Example: a stored expiry of 0, or a
                // deep-link launch, calls loadData; a stored expiry of 3600 asks readCache for the
                // cached JSON with that value.
                case 30001:
                    int expire = (Integer) PreferenceStore.get("twoexpire", 0);
                    // A deep-link launch forces the network path by treating the cache as expired.
                    if (tabActivity.getFromDeepLink() == 1) {
                        expire = 0;
                    }
                    if (expire == 0) {
                        loadData();
                    } else {
                        // A null result falls through to loadData below. An empty string is
                        // neither parsed nor reloaded, so the lists keep their current contents
                        // and no 1000 message is sent.
                        String response = FileCache.readCache(getActivity(), "http://api.edu.example/index/gradetwo", expire);
                        if (response != null) {
                            if (!response.isEmpty()) {
                                // This parse and split mirrors the network callback, but it
                                // neither writes the cache nor saves the expiry again.
                                HomeAlbumModel albumModel = gson.fromJson(response, HomeAlbumModel.class);
                                if (albumModel != null) {
                                    recommendList = albumModel.data.datalist;
                                    gridList.clear();
                                    bannerList.clear();
                                    if (recommendList != null && recommendList.size() > 0) {
                                        for (HomeAlbumModel.MRecome recome : recommendList) {
                                            if (recome.template != null) {
                                                if (TrialUtil.isTypeKLM(recome.template)) {
                                                    gridList.add(recome);
                                                }
                                                if (TrialUtil.isTypeN(recome.template)) {
                                                    bannerList.add(recome);
                                                }
                                            }
                                        }
                                        // Posted to this same handler, so it runs only after the
                                        // current 30001 case returns; by then the adapter below
                                        // has been created and attached.
                                        handler.sendEmptyMessage(1000);
                                    }
                                }
                            }
                        } else {
                            loadData();
                        }
                    }
                    // The adapter is attached on every 30001 even if it already exists. The
                    // recycler itself is made non-focusable so that D-pad focus lands on its child
                    // cells, and it is scrolled back to the first row.
                    if (adapter == null) {
                        adapter = new RecommendAdapter();
                    }
                    recyclerView.setAdapter(adapter);
                    recyclerView.setFocusable(false);
                    recyclerView.scrollToPosition(0);
                    break;
                // Marks the page as loaded, which stops a pending 4000 from showing the error
                // layout, and brings the list back if a network error or 4000 had hidden it.
                case 1000:
                    dataLoaded = true;
                    if (recyclerView.getVisibility() == View.GONE) {
                        networkErrorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Banner slots follow the item count of the first banner entry. Example: 5
                    // items shows all three slots with items 0–2; 2 items shows slots 1 and 2; 1
                    // item shows slot 1; 0 items, a null item list or no banner entry hides all
                    // three.
                    if (bannerList != null) {
                        if (bannerList.size() > 0) {
                            if (bannerList.get(0).item != null) {
                                if (bannerList.get(0).item.size() > 2) {
                                    item1Layout.setVisibility(View.VISIBLE);
                                    item2Layout.setVisibility(View.VISIBLE);
                                    item3Layout.setVisibility(View.VISIBLE);
                                    DrawableRequestBuilder<String> requestBuilder = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(0).v_pic_url);
                                    // Every banner and grid image load skips Glide's memory cache
                                    // and keeps the source data on disk, so images come back from
                                    // disk rather than from memory on later loads.
                                    requestBuilder.skipMemoryCache(true);
                                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    requestBuilder.into(bannerImage1);
                                    DrawableRequestBuilder<String> requestBuilder2 = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(1).v_pic_url);
                                    requestBuilder2.skipMemoryCache(true);
                                    requestBuilder2.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    requestBuilder2.into(bannerImage2);
                                    DrawableRequestBuilder<String> requestBuilder3 = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(2).v_pic_url);
                                    requestBuilder3.skipMemoryCache(true);
                                    requestBuilder3.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    requestBuilder3.into(bannerImage3);
                                    // The overlay image always comes from item 0 and is loaded
                                    // only when its v_pic_layer string is non-empty; otherwise
                                    // layerImage is left as it was.
                                    if (!bannerList.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        DrawableRequestBuilder<String> requestBuilder4 = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(0).v_pic_layer);
                                        requestBuilder4.skipMemoryCache(true);
                                        requestBuilder4.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        requestBuilder4.into(layerImage);
                                    }
                                } else if (bannerList.get(0).item.size() == 2) {
                                    item1Layout.setVisibility(View.VISIBLE);
                                    item2Layout.setVisibility(View.VISIBLE);
                                    item3Layout.setVisibility(View.GONE);
                                    DrawableRequestBuilder<String> requestBuilder = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(0).v_pic_url);
                                    requestBuilder.skipMemoryCache(true);
                                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    requestBuilder.into(bannerImage1);
                                    DrawableRequestBuilder<String> requestBuilder2 = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(1).v_pic_url);
                                    requestBuilder2.skipMemoryCache(true);
                                    requestBuilder2.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    requestBuilder2.into(bannerImage2);
                                    if (!bannerList.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        DrawableRequestBuilder<String> requestBuilder3 = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(0).v_pic_layer);
                                        requestBuilder3.skipMemoryCache(true);
                                        requestBuilder3.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        requestBuilder3.into(layerImage);
                                    }
                                } else if (bannerList.get(0).item.size() == 1) {
                                    item1Layout.setVisibility(View.VISIBLE);
                                    item2Layout.setVisibility(View.GONE);
                                    item3Layout.setVisibility(View.GONE);
                                    DrawableRequestBuilder<String> requestBuilder = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(0).v_pic_url);
                                    requestBuilder.skipMemoryCache(true);
                                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                    requestBuilder.into(bannerImage1);
                                    if (!bannerList.get(0).item.get(0).v_pic_layer.isEmpty()){
                                        DrawableRequestBuilder<String> requestBuilder4 = Glide.with(GradeTwoFragment.this).load(bannerList.get(0).item.get(0).v_pic_layer);
                                        requestBuilder4.skipMemoryCache(true);
                                        requestBuilder4.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                        requestBuilder4.into(layerImage);
                                    }
                                } else {
                                    item1Layout.setVisibility(View.GONE);
                                    item2Layout.setVisibility(View.GONE);
                                    item3Layout.setVisibility(View.GONE);
                                }
                            } else {
                                item1Layout.setVisibility(View.GONE);
                                item2Layout.setVisibility(View.GONE);
                                item3Layout.setVisibility(View.GONE);
                            }
                        } else {
                            item1Layout.setVisibility(View.GONE);
                            item2Layout.setVisibility(View.GONE);
                            item3Layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Sent 6000 ms after MsgEvent 300. If no 1000 has been handled since onCreateView
                // reset dataLoaded, the list is replaced by the error layout.
                case 4000:
                    if (!dataLoaded) {
                        recyclerView.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Binds gridList rows to one of three row layouts chosen by the entry's template, and wires
     * each cell's focus highlighting and click handling back to the fragment.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof ThreeItemHolder) {
                if (((ThreeItemHolder) holder).image1 != null) {
                    Glide.clear(((ThreeItemHolder) holder).image1);
                }
                if (((ThreeItemHolder) holder).image2 != null) {
                    Glide.clear(((ThreeItemHolder) holder).image2);
                }
                if (((ThreeItemHolder) holder).image3 != null) {
                    Glide.clear(((ThreeItemHolder) holder).image3);
                }
            } else if (holder instanceof SingleItemHolder) {
                if (((SingleItemHolder) holder).image != null) {
                    Glide.clear(((SingleItemHolder) holder).image);
                }
            } else if (holder instanceof SixItemHolder) {
                if (((SixItemHolder) holder).image1 != null) {
                    Glide.clear(((SixItemHolder) holder).image1);
                }
                if (((SixItemHolder) holder).image2 != null) {
                    Glide.clear(((SixItemHolder) holder).image2);
                }
                if (((SixItemHolder) holder).image3 != null) {
                    Glide.clear(((SixItemHolder) holder).image3);
                }
                if (((SixItemHolder) holder).image4 != null) {
                    Glide.clear(((SixItemHolder) holder).image4);
                }
                if (((SixItemHolder) holder).image5 != null) {
                    Glide.clear(((SixItemHolder) holder).image5);
                }
                if (((SixItemHolder) holder).image6 != null) {
                    Glide.clear(((SixItemHolder) holder).image6);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 4:
                    View vm = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_item_three, parent, false);
                    holder = new ThreeItemHolder(vm);
                    break;
                case 5:
                    View vk = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_item_single, parent, false);
                    holder = new SingleItemHolder(vk);
                    break;
                case 7:
                    View vl = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_item_six, parent, false);
                    holder = new SixItemHolder(vl);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Guard clauses: with no data, no items, fewer than 3 items for a three-cell row, or
            // fewer than 6 items for a six-cell row, binding stops and the holder keeps whatever
            // it showed before. Example: a six-cell row whose entry has 4 items stays unbound.
            if (gridList.size() == 0) {
                return;
            }
            if (gridList.get(position).item.size() == 0 || (holder instanceof ThreeItemHolder && gridList.get(position).item.size() < 3) || (holder instanceof SixItemHolder && gridList.get(position).item.size() < 6)) {
                return;
            }
            if (holder instanceof ThreeItemHolder) {
                DrawableRequestBuilder<String> d1 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(0).v_pic_url);
                d1.skipMemoryCache(true);
                d1.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d1.into(((ThreeItemHolder) holder).image1);
                DrawableRequestBuilder<String> d2 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(1).v_pic_url);
                d2.skipMemoryCache(true);
                d2.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d2.into(((ThreeItemHolder) holder).image2);
                DrawableRequestBuilder<String> d3 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(2).v_pic_url);
                d3.skipMemoryCache(true);
                d3.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d3.into(((ThreeItemHolder) holder).image3);
                ((ThreeItemHolder) holder).name1.setText(gridList.get(position).item.get(0).v_name);
                ((ThreeItemHolder) holder).name2.setText(gridList.get(position).item.get(1).v_name);
                ((ThreeItemHolder) holder).name3.setText(gridList.get(position).item.get(2).v_name);
                // Recorded so that onVisibleChanged can clear these images when the tab hides;
                // repeated binds add the same views again.
                loadedImages.add(((ThreeItemHolder) holder).image1);
                loadedImages.add(((ThreeItemHolder) holder).image2);
                loadedImages.add(((ThreeItemHolder) holder).image3);
                // Only the exact string "0" hides the three captions; any other value shows them.
                if (gridList.get(position).visible_name.equals("0")) {
                    ((ThreeItemHolder) holder).name1.setVisibility(View.GONE);
                    ((ThreeItemHolder) holder).name2.setVisibility(View.GONE);
                    ((ThreeItemHolder) holder).name3.setVisibility(View.GONE);
                } else {
                    ((ThreeItemHolder) holder).name1.setVisibility(View.VISIBLE);
                    ((ThreeItemHolder) holder).name2.setVisibility(View.VISIBLE);
                    ((ThreeItemHolder) holder).name3.setVisibility(View.VISIBLE);
                }
                // An empty block_name hides the row title; any other value is shown as the title.
                if (gridList.get(position).block_name.isEmpty()) {
                    ((ThreeItemHolder) holder).blockTitle.setVisibility(View.GONE);
                } else {
                    ((ThreeItemHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((ThreeItemHolder) holder).blockTitle.setText(gridList.get(position).block_name);
                }
                ((ThreeItemHolder) holder).frame1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // On gain, focusedView becomes the inner container rather than the frame, so
                    // onKeyDown searches for the next focus from the container. The frame gets the
                    // border, the container zooms and the caption is selected; on loss all of that
                    // is undone and focusedView is cleared.
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((ThreeItemHolder) holder).container1;
                            ((ThreeItemHolder) holder).frame1.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                            ((ThreeItemHolder) holder).container1.startAnimation(zoomInAnimation);
                            ((ThreeItemHolder) holder).name1.setSelected(true);
                        } else {
                            ((ThreeItemHolder) holder).container1.clearAnimation();
                            ((ThreeItemHolder) holder).name1.setSelected(false);
                            focusedView = null;
                            ((ThreeItemHolder) holder).frame1.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreeItemHolder) holder).frame2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((ThreeItemHolder) holder).container2;
                            ((ThreeItemHolder) holder).frame2.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                            ((ThreeItemHolder) holder).container2.startAnimation(zoomInAnimation);
                            ((ThreeItemHolder) holder).name2.setSelected(true);
                        } else {
                            ((ThreeItemHolder) holder).container2.clearAnimation();
                            ((ThreeItemHolder) holder).name2.setSelected(false);
                            focusedView = null;
                            ((ThreeItemHolder) holder).frame2.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreeItemHolder) holder).frame3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((ThreeItemHolder) holder).container3;
                            ((ThreeItemHolder) holder).frame3.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                            ((ThreeItemHolder) holder).container3.startAnimation(zoomInAnimation);
                            ((ThreeItemHolder) holder).name3.setSelected(true);
                        } else {
                            ((ThreeItemHolder) holder).container3.clearAnimation();
                            ((ThreeItemHolder) holder).name3.setSelected(false);
                            focusedView = null;
                            ((ThreeItemHolder) holder).frame3.setBackgroundResource(0);
                        }
                    }
                });
                ((ThreeItemHolder) holder).frame1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured when the row is bound, so the click reads
                        // whatever gridList holds at that index when the cell is clicked.
                        openItem(gridList.get(position).item.get(0).v_id, gridList.get(position).item.get(0).v_intent_type, gridList.get(position).item.get(0).v_intent_value,
                                gridList.get(position).item.get(0).v_name, gridList.get(position).item.get(0).v_pos, gridList.get(position).item.get(0).v_islogin);
                    }
                });
                ((ThreeItemHolder) holder).frame2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(1).v_id, gridList.get(position).item.get(1).v_intent_type, gridList.get(position).item.get(1).v_intent_value,
                                gridList.get(position).item.get(1).v_name, gridList.get(position).item.get(1).v_pos, gridList.get(position).item.get(1).v_islogin);
                    }
                });
                ((ThreeItemHolder) holder).frame3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(2).v_id, gridList.get(position).item.get(2).v_intent_type, gridList.get(position).item.get(2).v_intent_value,
                                gridList.get(position).item.get(2).v_name, gridList.get(position).item.get(2).v_pos, gridList.get(position).item.get(2).v_islogin);
                    }
                });
                ((ThreeItemHolder) holder).frame3.setNextFocusRightId(2131165549);
            } else if (holder instanceof SingleItemHolder) {
                // The guard above has already ensured at least one item, so item 0 exists here.
                DrawableRequestBuilder<String> d1 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(0).v_pic_url);
                d1.skipMemoryCache(true);
                d1.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d1.into(((SingleItemHolder) holder).image);
                ((SingleItemHolder) holder).itemName.setText(gridList.get(position).item.get(0).v_name);
                loadedImages.add(((SingleItemHolder) holder).image);
                if (gridList.get(position).block_name.isEmpty()) {
                    ((SingleItemHolder) holder).blockTitle.setVisibility(View.GONE);
                } else {
                    ((SingleItemHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((SingleItemHolder) holder).blockTitle.setText(gridList.get(position).block_name);
                }
                // Same rule as the three-cell row: only "0" hides the caption.
                if (gridList.get(position).visible_name.equals("0")) {
                    ((SingleItemHolder) holder).itemName.setVisibility(View.GONE);
                } else {
                    ((SingleItemHolder) holder).itemName.setVisibility(View.VISIBLE);
                }
                ((SingleItemHolder) holder).frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // As in the three-cell row, focus tracking uses the container while
                            // the border goes on the frame.
                            focusedView = ((SingleItemHolder) holder).container;
                            ((SingleItemHolder) holder).frame.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                            ((SingleItemHolder) holder).container.startAnimation(zoomInAnimation);
                            ((SingleItemHolder) holder).itemName.setSelected(true);
                        } else {
                            ((SingleItemHolder) holder).container.clearAnimation();
                            ((SingleItemHolder) holder).itemName.setSelected(false);
                            focusedView = null;
                            ((SingleItemHolder) holder).frame.setBackgroundResource(0);
                        }
                    }
                });
                ((SingleItemHolder) holder).frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Single cells open item 0 of their entry.
                        openItem(gridList.get(position).item.get(0).v_id, gridList.get(position).item.get(0).v_intent_type, gridList.get(position).item.get(0).v_intent_value,
                                gridList.get(position).item.get(0).v_name, gridList.get(position).item.get(0).v_pos, gridList.get(position).item.get(0).v_islogin);
                    }
                });
                ((SingleItemHolder) holder).frame.setNextFocusRightId(2131165549);
            } else if (holder instanceof SixItemHolder) {
                // The six-cell layout has no captions, so only the block title depends on the
                // entry's text fields.
                if (gridList.get(position).block_name.isEmpty()) {
                    ((SixItemHolder) holder).blockTitle.setVisibility(View.GONE);
                } else {
                    ((SixItemHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((SixItemHolder) holder).blockTitle.setText(gridList.get(position).block_name);
                }
                DrawableRequestBuilder<String> d1 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(0).v_pic_url);
                d1.skipMemoryCache(true);
                d1.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d1.into(((SixItemHolder) holder).image1);
                DrawableRequestBuilder<String> d2 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(1).v_pic_url);
                d2.skipMemoryCache(true);
                d2.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d2.into(((SixItemHolder) holder).image2);
                DrawableRequestBuilder<String> d3 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(2).v_pic_url);
                d3.skipMemoryCache(true);
                d3.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d3.into(((SixItemHolder) holder).image3);
                DrawableRequestBuilder<String> d4 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(3).v_pic_url);
                d4.skipMemoryCache(true);
                d4.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d4.into(((SixItemHolder) holder).image4);
                DrawableRequestBuilder<String> d5 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(4).v_pic_url);
                d5.skipMemoryCache(true);
                d5.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d5.into(((SixItemHolder) holder).image5);
                DrawableRequestBuilder<String> d6 = Glide.with(GradeTwoFragment.this).load(gridList.get(position).item.get(5).v_pic_url);
                d6.skipMemoryCache(true);
                d6.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d6.into(((SixItemHolder) holder).image6);
                // Six images per bind are appended for clearing on hide.
                loadedImages.add(((SixItemHolder) holder).image1);
                loadedImages.add(((SixItemHolder) holder).image2);
                loadedImages.add(((SixItemHolder) holder).image3);
                loadedImages.add(((SixItemHolder) holder).image4);
                loadedImages.add(((SixItemHolder) holder).image5);
                loadedImages.add(((SixItemHolder) holder).image6);
                ((SixItemHolder) holder).frame1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // Unlike the other row types, six-cell rows track, scale and select
                            // the frame itself and use the purple border drawable.
                            focusedView = ((SixItemHolder) holder).frame1;
                            ((SixItemHolder) holder).frame1.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_purple_border));
                            ((SixItemHolder) holder).frame1.startAnimation(zoomInAnimation);
                            ((SixItemHolder) holder).frame1.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).frame1.clearAnimation();
                            ((SixItemHolder) holder).frame1.setSelected(false);
                            focusedView = null;
                            ((SixItemHolder) holder).frame1.setBackgroundResource(0);
                        }
                    }
                });
                ((SixItemHolder) holder).frame2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixItemHolder) holder).frame2;
                            ((SixItemHolder) holder).frame2.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_purple_border));
                            ((SixItemHolder) holder).frame2.startAnimation(zoomInAnimation);
                            ((SixItemHolder) holder).frame2.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).frame2.clearAnimation();
                            ((SixItemHolder) holder).frame2.setSelected(false);
                            focusedView = null;
                            ((SixItemHolder) holder).frame2.setBackgroundResource(0);
                        }
                    }
                });
                ((SixItemHolder) holder).frame3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixItemHolder) holder).frame3;
                            ((SixItemHolder) holder).frame3.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_purple_border));
                            ((SixItemHolder) holder).frame3.startAnimation(zoomInAnimation);
                            ((SixItemHolder) holder).frame3.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).frame3.clearAnimation();
                            ((SixItemHolder) holder).frame3.setSelected(false);
                            focusedView = null;
                            ((SixItemHolder) holder).frame3.setBackgroundResource(0);
                        }
                    }
                });
                ((SixItemHolder) holder).frame4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixItemHolder) holder).frame4;
                            ((SixItemHolder) holder).frame4.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_purple_border));
                            ((SixItemHolder) holder).frame4.startAnimation(zoomInAnimation);
                            ((SixItemHolder) holder).frame4.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).frame4.clearAnimation();
                            ((SixItemHolder) holder).frame4.setSelected(false);
                            focusedView = null;
                            ((SixItemHolder) holder).frame4.setBackgroundResource(0);
                        }
                    }
                });
                ((SixItemHolder) holder).frame5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixItemHolder) holder).frame5;
                            ((SixItemHolder) holder).frame5.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_purple_border));
                            ((SixItemHolder) holder).frame5.startAnimation(zoomInAnimation);
                            ((SixItemHolder) holder).frame5.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).frame5.clearAnimation();
                            ((SixItemHolder) holder).frame5.setSelected(false);
                            focusedView = null;
                            ((SixItemHolder) holder).frame5.setBackgroundResource(0);
                        }
                    }
                });
                ((SixItemHolder) holder).frame6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SixItemHolder) holder).frame6;
                            ((SixItemHolder) holder).frame6.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_purple_border));
                            ((SixItemHolder) holder).frame6.startAnimation(zoomInAnimation);
                            ((SixItemHolder) holder).frame6.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).frame6.clearAnimation();
                            ((SixItemHolder) holder).frame6.setSelected(false);
                            focusedView = null;
                            ((SixItemHolder) holder).frame6.setBackgroundResource(0);
                        }
                    }
                });
                ((SixItemHolder) holder).frame1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cells 1 to 6 map to item indexes 0 to 5, all guaranteed by the six-item
                        // guard at the top of the method.
                        openItem(gridList.get(position).item.get(0).v_id, gridList.get(position).item.get(0).v_intent_type, gridList.get(position).item.get(0).v_intent_value,
                                gridList.get(position).item.get(0).v_name, gridList.get(position).item.get(0).v_pos, gridList.get(position).item.get(0).v_islogin);
                    }
                });
                ((SixItemHolder) holder).frame2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(1).v_id, gridList.get(position).item.get(1).v_intent_type, gridList.get(position).item.get(1).v_intent_value,
                                gridList.get(position).item.get(1).v_name, gridList.get(position).item.get(1).v_pos, gridList.get(position).item.get(1).v_islogin);
                    }
                });
                ((SixItemHolder) holder).frame3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(2).v_id, gridList.get(position).item.get(2).v_intent_type, gridList.get(position).item.get(2).v_intent_value,
                                gridList.get(position).item.get(2).v_name, gridList.get(position).item.get(2).v_pos, gridList.get(position).item.get(2).v_islogin);
                    }
                });
                ((SixItemHolder) holder).frame4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(3).v_id, gridList.get(position).item.get(3).v_intent_type, gridList.get(position).item.get(3).v_intent_value,
                                gridList.get(position).item.get(3).v_name, gridList.get(position).item.get(3).v_pos, gridList.get(position).item.get(3).v_islogin);
                    }
                });
                ((SixItemHolder) holder).frame5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(4).v_id, gridList.get(position).item.get(4).v_intent_type, gridList.get(position).item.get(4).v_intent_value,
                                gridList.get(position).item.get(4).v_name, gridList.get(position).item.get(4).v_pos, gridList.get(position).item.get(4).v_islogin);
                    }
                });
                ((SixItemHolder) holder).frame6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridList.get(position).item.get(5).v_id, gridList.get(position).item.get(5).v_intent_type, gridList.get(position).item.get(5).v_intent_value,
                                gridList.get(position).item.get(5).v_name, gridList.get(position).item.get(5).v_pos, gridList.get(position).item.get(5).v_islogin);
                    }
                });
                ((SixItemHolder) holder).frame6.setNextFocusRightId(2131165549);
            }
        }

        /**
         * One row per gridList entry; banner entries are shown outside the RecyclerView.
         */
        @Override
        public int getItemCount() {
            return gridList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // gridList never holds a null template because every load path skips those entries
            // before adding.
            String currentType = gridList.get(position).template;
            int type;
            // Two-step mapping: "K" becomes 1 and then view type 5 (single cell), "L" becomes 2
            // and then 7 (six cells), "M" becomes 0 and then 4 (three cells).
            switch (currentType) {
                case "K":
                    type = 1;
                    break;
                case "L":
                    type = 2;
                    break;
                case "M":
                    type = 0;
                    break;
                default:
                    type = -1;
                    break;
            }
            // Unknown templates fall back to the position as view type
            switch (type) {
                case 0:
                    return 4;
                case 1:
                    return 5;
                case 2:
                    return 7;
            }
            return position;
        }

        /**
         * Holds the views of recommend_item_three, looked up once per inflated row; each of the
         * three cells has a focusable frame, an inner container that is scaled, a caption and an
         * image.
         */
        public class ThreeItemHolder extends RecyclerView.ViewHolder {
            public FrameLayout frame1, frame2, frame3;
            public RelativeLayout container1, container2, container3;
            public TextView name1, name2, name3;
            public ImageView image1, image2, image3;
            public TextView blockTitle;

            public ThreeItemHolder(View itemView) {
                super(itemView);
                frame1 = (FrameLayout) itemView.findViewById(R.id.three_item1_layout);
                frame2 = (FrameLayout) itemView.findViewById(R.id.three_item2_layout);
                frame3 = (FrameLayout) itemView.findViewById(R.id.three_item3_layout);
                container1 = (RelativeLayout) itemView.findViewById(R.id.container_layout1);
                container2 = (RelativeLayout) itemView.findViewById(R.id.container_layout2);
                container3 = (RelativeLayout) itemView.findViewById(R.id.container_layout3);
                name1 = (TextView) itemView.findViewById(R.id.item1_name_tv);
                name2 = (TextView) itemView.findViewById(R.id.item2_name_tv);
                name3 = (TextView) itemView.findViewById(R.id.item3_name_tv);
                image1 = (ImageView) itemView.findViewById(R.id.three_item1_image);
                image2 = (ImageView) itemView.findViewById(R.id.three_item2_image);
                image3 = (ImageView) itemView.findViewById(R.id.three_item3_image);
                blockTitle = (TextView) itemView.findViewById(R.id.block_title);
            }
        }

        /**
         * Holds the views of recommend_item_six: a block title plus six frame and image pairs; the
         * frames take focus and are scaled directly.
         */
        public class SixItemHolder extends RecyclerView.ViewHolder {
            public TextView blockTitle;
            public ImageView image1, image2, image3, image4, image5, image6;
            public FrameLayout frame1, frame2, frame3, frame4, frame5, frame6;

            public SixItemHolder(View itemView) {
                super(itemView);
                blockTitle = (TextView) itemView.findViewById(R.id.block_title_tv);
                image1 = (ImageView) itemView.findViewById(R.id.six_item1_image);
                image2 = (ImageView) itemView.findViewById(R.id.six_item2_image);
                image3 = (ImageView) itemView.findViewById(R.id.six_item3_image);
                image4 = (ImageView) itemView.findViewById(R.id.six_item4_image);
                image5 = (ImageView) itemView.findViewById(R.id.six_item5_image);
                image6 = (ImageView) itemView.findViewById(R.id.six_item6_image);
                frame1 = (FrameLayout) itemView.findViewById(R.id.six_item1_layout);
                frame2 = (FrameLayout) itemView.findViewById(R.id.six_item2_layout);
                frame3 = (FrameLayout) itemView.findViewById(R.id.six_item3_layout);
                frame4 = (FrameLayout) itemView.findViewById(R.id.six_item4_layout);
                frame5 = (FrameLayout) itemView.findViewById(R.id.six_item5_layout);
                frame6 = (FrameLayout) itemView.findViewById(R.id.six_item6_layout);
            }
        }

        /**
         * Holds the views of recommend_item_single: block title, caption, image, the focusable
         * frame and the container that is scaled.
         */
        public class SingleItemHolder extends RecyclerView.ViewHolder {
            public TextView blockTitle;
            public TextView itemName;
            public ImageView image;
            public FrameLayout frame;
            public RelativeLayout container;

            public SingleItemHolder(View itemView) {
                super(itemView);
                blockTitle = (TextView) itemView.findViewById(R.id.block_name_tv);
                itemName = (TextView) itemView.findViewById(R.id.item_name_tv);
                image = (ImageView) itemView.findViewById(R.id.item_image);
                frame = (FrameLayout) itemView.findViewById(R.id.item_layout);
                container = (RelativeLayout) itemView.findViewById(R.id.container_layout);
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            handler.sendEmptyMessageDelayed(30001, 220);
        } else {
            // Clears each recorded grid image before the list is emptied; null entries are
            // skipped.
            if (loadedImages != null && loadedImages.size() > 0) {
                for (ImageView image : loadedImages) {
                    if (image != null) {
                        Glide.clear(image);
                    }
                }
            }
            // The banner and overlay views are cleared directly because they are never added to
            // loadedImages.
            Glide.clear(bannerImage1);
            Glide.clear(bannerImage2);
            Glide.clear(bannerImage3);
            Glide.clear(layerImage);
            loadedImages.clear();
            // Removing the pending 30001 means that showing and then hiding the tab within 220 ms
            // never starts a load.
            handler.removeMessages(30001);
            recyclerView.removeAllViews();
            // recommendList can be null after a parse that had no datalist, hence the check;
            // gridList and bannerList are always non-null.
            if (recommendList != null) {
                recommendList.clear();
            }
            // The adapter is not notified here; the next 1000 message after the tab is shown again
            // calls notifyDataSetChanged.
            gridList.clear();
            bannerList.clear();
            if (adapter != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.getScrollState();
            }
            // The list stays hidden until message 1000 makes it visible again.
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread. Event type 300 schedules message 4000 six seconds later and scrolls
     * the list to its first row; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent msgEvent) {
        switch (msgEvent.getEventType()) {
            case 300:
                handler.sendEmptyMessageDelayed(4000, 6000);
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                break;
        }
    }

    /**
     * Runs on the main thread and reads the current duration from the event only when playState is
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(PlayedEvent playedEvent) {
        if (playState == 1) {
            playedEvent.getCurrentDur();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Reset on every view creation so that message 4000 judges only loads finished after this
        // point.
        dataLoaded = false;
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.tab_fragment_two, null);
        }
        networkErrorLayout = (FrameLayout) rootView.findViewById(R.id.network_error);
        bannerImage1 = (ImageView) rootView.findViewById(R.id.item1_image);
        bannerImage2 = (ImageView) rootView.findViewById(R.id.item2_image);
        bannerImage3 = (ImageView) rootView.findViewById(R.id.item3_image);
        scrollView = (ScrollView) rootView.findViewById(R.id.main_content_nv);
        item1Layout = (FrameLayout) rootView.findViewById(R.id.item1_layout);
        item1Layout.setNextFocusUpId(2131165547);
        item2Layout = (FrameLayout) rootView.findViewById(R.id.item2_layout);
        item3Layout = (FrameLayout) rootView.findViewById(R.id.item3_layout);
        layerImage = (ImageView) rootView.findViewById(R.id.item_new);
        extraLayout = (FrameLayout) rootView.findViewById(R.id.item_extra_pic_layout);
        item1Layout.setOnFocusChangeListener(this);
        item2Layout.setOnFocusChangeListener(this);
        item3Layout.setOnFocusChangeListener(this);
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
        item1Layout.setNextFocusLeftId(2131165547);
        item2Layout.setNextFocusLeftId(2131165547);
        item3Layout.setNextFocusLeftId(2131165547);
        searchText = (TextView) rootView.findViewById(R.id.sign_tv);
        searchText.setOnFocusChangeListener(this);
        searchText.setNextFocusUpId(2131165547);
        searchText.setOnClickListener(this);
        // Must run before the listener below is set, because it assigns recyclerView.
        initRecyclerView();
        recyclerView.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                // Selecting row 0 scrolls the outer ScrollView and the list back to the top and
                // posts event 2099; selecting any other row posts event 2001.
                if (position == 0) {
                    scrollView.smoothScrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    MsgEvent msgEvent2 = new MsgEvent(2099);
                    EventBus.getDefault().post(msgEvent2);
                } else {
                    MsgEvent msgEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(msgEvent);
                }
            }
        });
        return rootView;
    }

    @Override
    public void scrollToTop(boolean top) {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_tv) {
            refreshData();
            return;
        }
        // Both guards stop banner clicks before any data has loaded or when the first banner entry
        // has no items; slot 2 and 3 clicks also depend on message 1000 having hidden slots that
        // have no item.
        if(bannerList.size()<1){
            return;
        }
        if (bannerList.size()>0&&bannerList.get(0).item.size() == 0) {
            return;
        }
        switch (view.getId()) {
            case R.id.item1_layout:
                MobclickAgent.onEvent(getActivity(), "INDEX_LF_2_1");
                openItem(bannerList.get(0).item.get(0).v_id, bannerList.get(0).item.get(0).v_intent_type, bannerList.get(0).item.get(0).v_intent_value,
                        bannerList.get(0).item.get(0).v_name, bannerList.get(0).item.get(0).v_pos, bannerList.get(0).item.get(0).v_islogin);
                break;
            case R.id.item2_layout:
                MobclickAgent.onEvent(getActivity(), "INDEX_LF_2_2");
                openItem(bannerList.get(0).item.get(1).v_id, bannerList.get(0).item.get(1).v_intent_type, bannerList.get(0).item.get(1).v_intent_value,
                        bannerList.get(0).item.get(1).v_name, bannerList.get(0).item.get(1).v_pos, bannerList.get(0).item.get(1).v_islogin);
                break;
            case R.id.item3_layout:
                MobclickAgent.onEvent(getActivity(), "INDEX_LF_2_3");
                openItem(bannerList.get(0).item.get(2).v_id, bannerList.get(0).item.get(2).v_intent_type, bannerList.get(0).item.get(2).v_intent_value,
                        bannerList.get(0).item.get(2).v_name, bannerList.get(0).item.get(2).v_pos, bannerList.get(0).item.get(2).v_islogin);
                break;
        }
    }

    public void openItem(String vid, String vType, String vInvokeName, String name, String pos, String islogin) {
        // Opens the screen chosen by vType with vInvokeName as its payload. Checks run in order:
        // no network shows a toast, no loaded data shows a toast, and a login-only item (islogin
        // "1") while the app login state is "0" opens the login screen instead. An empty vType
        // does nothing.
        String accessType = NetworkUtils.getNetworkType(getActivity());
        if (accessType.equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(getActivity(), "请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (bannerList.size() < 1 && gridList.size() < 1) {
                Toast.makeText(getActivity(), "网络慢，请稍后重试~", Toast.LENGTH_SHORT).show();
                return;
            }
            // The login check needs both strings to be non-null, since equals is called on each of
            // them.
            if (MyApplication.getInstance().getLoginState().equals("0") && islogin.equals("1")) {
                MobclickAgent.onEvent(getContext(), "BTN_LOGIN");
                startActivity(new Intent(getActivity(), EduLoginActivity.class));
                return;
            }
            if (!vType.isEmpty()) {
                switch (vType) {
                    case "0":
                        // Type "0" needs vInvokeName to look like a web URL by either of two
                        // tests; it is passed as the play path to the detail screen, and anything
                        // else shows a "course not found" toast.
                        if (Patterns.WEB_URL.matcher(vInvokeName).matches() || URLUtil.isValidUrl(vInvokeName)) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), VideoDetailActivity.class);
                            i.putExtra("vid", vid);
                            i.putExtra("title", name);
                            i.putExtra("playpath", vInvokeName);
                            i.putExtra("vposition", pos);
                            startActivity(i);
                        } else {
                            Toast.makeText(getActivity(), "没有找到此课程", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "1":
                        // Type "1" plays directly when TrialUtil.checkPlayCount returns true and
                        // otherwise opens the payment screen, logging the same analytics event as
                        // type "6".
                        boolean checkResult = TrialUtil.checkPlayCount();
                        if (checkResult) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), VideoPlayActivity.class);
                            i.putExtra("vid", vid);
                            i.putExtra("title", name);
                            i.putExtra("playpath", vInvokeName);
                            i.putExtra("vposition", pos);
                            startActivity(i);
                        } else {
                            MobclickAgent.onEvent(getActivity(), "BTN_PAY_ACTIVITY");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MyEduPayActivity.class);
                            startActivity(intent);
                        }

                        break;
                    // Types "3" and "4" pass the same topicmvid and title extras to the vertical
                    // and horizontal topic list screens.
                    case "3"://列表1
                        Intent topicVertical = new Intent();
                        topicVertical.putExtra("topicmvid", vInvokeName);
                        topicVertical.putExtra("title", name);
                        topicVertical.setClass(getActivity(), TopicVerticalActivity.class);
                        startActivity(topicVertical);
                        break;
                    case "4"://列表2
                        Intent topicHorizontal = new Intent();
                        topicHorizontal.putExtra("topicmvid", vInvokeName);
                        topicHorizontal.putExtra("title", name);
                        topicHorizontal.setClass(getActivity(), TopicHorizontalActivity.class);
                        startActivity(topicHorizontal);
                        break;
                    // The web screen receives vInvokeName as its url extra, with no URL check
                    // here, unlike type "0".
                    case "5"://webView
                        Intent webIntent = new Intent();
                        webIntent.setClass(getActivity(), WebActivity.class);
                        webIntent.putExtra("vid", vid);
                        webIntent.putExtra("url", vInvokeName);
                        startActivity(webIntent);
                        break;
                    case "6"://支付
                        MobclickAgent.onEvent(getActivity(), "BTN_PAY_ACTIVITY");
                        Intent eduIntent = new Intent();
                        eduIntent.setClass(getActivity(), MyEduPayActivity.class);
                        startActivity(eduIntent);
                        break;
                    case "7"://课程列表
                        try {
                            Intent courseIntent = new Intent();
                            // Expects exactly three "#"-separated parts. Example: "12#2#math"
                            // gives courseid "12", grade "2", course "math". Any other count still
                            // starts CourseUnitActivity, but without these extras and without the
                            // title.
                            String[] courseArray = vInvokeName.split("#");
                            if (courseArray != null && courseArray.length == 3) {
                                courseIntent.putExtra("courseid", courseArray[0]);
                                courseIntent.putExtra("grade", courseArray[1]);
                                courseIntent.putExtra("course", courseArray[2]);
                                courseIntent.putExtra("title", name);
                            }
                            courseIntent.setClass(getActivity(), CourseUnitActivity.class);
                            startActivity(courseIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "8":
                        try {
                            Intent videoDetailIntent = new Intent();
                            videoDetailIntent.setClass(getActivity(), VideoDetailActivity.class);
                            // Types "8" and "9" expect four "#"-separated parts (courseid, grade,
                            // course, unitname) and send title and vposition whatever the count;
                            // "8" opens the video detail screen and "9" the episode choice screen.
                            String[] array = vInvokeName.split("#");
                            videoDetailIntent.putExtra("title", name);
                            if (array != null && array.length == 4) {
                                videoDetailIntent.putExtra("courseid", array[0]);
                                videoDetailIntent.putExtra("grade", array[1]);
                                videoDetailIntent.putExtra("course", array[2]);
                                videoDetailIntent.putExtra("unitname", array[3]);
                            }
                            videoDetailIntent.putExtra("vposition", pos);
                            startActivity(videoDetailIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "9":
                        try {
                            Intent videoChoiceIntent = new Intent();
                            videoChoiceIntent.setClass(getActivity(), ChoiceDramasActivity.class);
                            String[] array = vInvokeName.split("#");
                            videoChoiceIntent.putExtra("title", name);
                            if (array != null && array.length == 4) {
                                videoChoiceIntent.putExtra("courseid", array[0]);
                                videoChoiceIntent.putExtra("grade", array[1]);
                                videoChoiceIntent.putExtra("course", array[2]);
                                videoChoiceIntent.putExtra("unitname", array[3]);
                            }
                            videoChoiceIntent.putExtra("vposition", pos);
                            startActivity(videoChoiceIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "10"://更改册别
                        // Opens the edition dialog with the fixed argument "2" and the item
                        // payload instead of starting an activity.
                        CourseEditionDialog dialog = new CourseEditionDialog(getActivity(), "2", vInvokeName);
                        dialog.show();
                        break;
                    default:
                        // Any unrecognised non-empty type shows a toast telling the user to update
                        // the app.
                        Toast.makeText(getActivity(), "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        int SDK_INT = Build.VERSION.SDK_INT;
        tabActivity = (TabMainActivity) getActivity();
        // Scales to 104% around the view's centre in 150 ms; fillAfter keeps the enlarged size
        // until clearAnimation is called on focus loss.
        zoomInAnimation = new ScaleAnimation(1.0f, 1.04f, 1.0f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomInAnimation.setDuration(150);
        zoomInAnimation.setFillAfter(true);
        zoomInAnimation.setFillBefore(false);
        // Scales to 105% around the horizontal centre and the bottom edge (pivot y 1.0), so the
        // overlay grows upward; it is used only for layerImage when the first banner slot gains
        // focus.
        zoomOutAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        zoomOutAnimation.setDuration(150);
        zoomOutAnimation.setFillAfter(true);
        zoomOutAnimation.setFillBefore(false);
        if (NetworkUtils.getNetworkState() != null) {
            NetworkUtils.getNetworkState();
        }
        NetworkUtils.init(getActivity());

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.item1_layout:
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, 0);
                    MsgEvent bannerEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(bannerEvent);
                    item1Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                    item1Layout.startAnimation(zoomInAnimation);
                    // Slot 1 records extraLayout rather than itself as focusedView, so onKeyDown
                    // searches for the next focus from that layout.
                    focusedView = extraLayout;
                    layerImage.startAnimation(zoomOutAnimation);
                } else {
                    item1Layout.clearAnimation();
                    layerImage.clearAnimation();
                    item1Layout.setBackgroundResource(0);
                    focusedView = null;

                }
                break;
            case R.id.item2_layout:
                if (hasFocus) {
                    MsgEvent bannerEvent2 = new MsgEvent(2001);
                    EventBus.getDefault().post(bannerEvent2);
                    item2Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                    item2Layout.startAnimation(zoomInAnimation);
                    focusedView = item2Layout;
                } else {
                    item2Layout.setBackgroundResource(0);
                    item2Layout.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.item3_layout:
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, 230);
                    MsgEvent bannerEvent3 = new MsgEvent(2001);
                    EventBus.getDefault().post(bannerEvent3);
                    focusedView = item3Layout;
                    item3Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_border));
                    item3Layout.startAnimation(zoomInAnimation);
                } else {
                    item3Layout.setBackgroundResource(0);
                    item3Layout.clearAnimation();
                    focusedView = null;

                }
                break;
            // The search text only swaps between its focused and unfocused background drawables;
            // it does not touch focusedView.
            case R.id.sign_tv:
                if (hasFocus) {
                    searchText.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_search_buttt));
                } else {
                    searchText.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_search_butt));
                }
                break;
        }
    }


    /**
     * Set by focus listeners to the view whose neighbours onKeyDown should search, and set back to
     * null on focus loss; it is null while nothing in this fragment holds focus.
     */
    public View focusedView;
    /**
     * Keeps the most recent focusSearch result from onKeyDown; it is only checked for null there.
     */
    public View nextFocusView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // While ShakeHelper reports yRunning or xRunning, down presses are consumed and
                // nothing else happens.
                if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
                    return true;
                }
                if (focusedView != null) {
                    nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeY(focusedView);// 震动
                        return true;
                    }
                    // On banner slot 3 a down press shakes the view but is not consumed, so focus
                    // can still move to the view found below.
                    if (item3Layout.hasFocus()) {
                        ShakeHelper.shakeY(focusedView);// 震动
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up with no focusable view above is consumed without a shake; with no tracked
                // focusedView the key is passed on.
                if (focusedView != null) {
                    nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                    if (nextFocusView == null) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

}
