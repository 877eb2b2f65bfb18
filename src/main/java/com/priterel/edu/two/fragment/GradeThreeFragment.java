/*
 * Runs a TV-style home page for one grade: up to three top cards sit above a vertical list of
 * rows, and each row's layout depends on its template. Becoming visible posts message 30001. That
 * message reads a file cache while a saved expire value is non-zero, and otherwise requests the
 * grade endpoint. Either path parses a HomeAlbumModel, splits its entries into rowItems and
 * topItems, and posts message 1000, which fills the cards and refreshes the adapter. Becoming
 * hidden cancels image loads and empties the lists. Every card click ends in navigateToItem, and
 * focus listeners record focusedView so onKeyDown can consume D-pad presses at the edges.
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
 * The fragment is its own click and focus listener for the search text and the three top cards,
 * and onClick and onFocusChange tell them apart by view id. List rows get anonymous listeners per
 * holder instead. onKeyDown returns true where it consumes a D-pad press and false to let it pass
 * on.
 */
public class GradeThreeFragment extends ViewPagerFragment implements KeyDownListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Holds every entry of the last parsed response. Each parse replaces it with the model's own
     * datalist rather than copying into it, so clearing it on hide empties that parsed list. It is
     * null when a response carried no datalist.
     */
    private ArrayList<HomeAlbumModel.MRecome> allItems = new ArrayList<>();
    /**
     * Source list for RecommendAdapter: the entries accepted by TrialUtil.isTypeKLM, in response
     * order. It is cleared and refilled in place, so the adapter and every bound click listener
     * read the current contents through the same reference.
     */
    private ArrayList<HomeAlbumModel.MRecome> rowItems = new ArrayList<>();
    /**
     * Entries accepted by TrialUtil.isTypeN. Only the first entry is read; its item list feeds the
     * three top cards by index 0, 1 and 2, and onClick reads the same indices.
     */
    private ArrayList<HomeAlbumModel.MRecome> topItems = new ArrayList<>();

    /**
     * Vertical list of rows that trades visibility with emptyLayout. It is shown when a load
     * starts or data arrives, and hidden when a load finds no network, when the 4000 timeout fires
     * without data, or when the page is hidden.
     */
    private RecyclerViewTV recyclerView;
    private RecommendAdapter adapter;
    private FrameLayout emptyLayout;
    /**
     * Top cards. Message 1000 shows as many of them as the first top entry has items, up to three,
     * and sets the rest to GONE, so a hidden card takes neither focus nor clicks.
     */
    private FrameLayout firstCard;
    private FrameLayout secondCard;
    private FrameLayout thirdCard;
    /**
     * Stroke frame around the first card. When the first card gains focus this frame, not the
     * card, is recorded as focusedView, so onKeyDown searches for neighbours starting from the
     * frame.
     */
    private FrameLayout firstCardFrame;
    private ImageView firstPoster;
    private ImageView secondPoster;
    private ImageView thirdPoster;
    /**
     * Layer image loaded from the first top item's v_pic_layer. It scales together with the first
     * card whenever that card gains focus.
     */
    private ImageView posterLayer;
    /**
     * Outer scroller. Selecting the first list row or focusing the first card scrolls it to y 0;
     * focusing the third card scrolls it to y 230.
     */
    private ScrollView scrollView;
    /**
     * Search text: a click reloads from the network, and focus swaps its rounded background.
     */
    private TextView searchText;

    /**
     * Built once in onCreate. It is shared by the cache path and both network callbacks to parse a
     * response into HomeAlbumModel.
     */
    private Gson gson;

    /**
     * Host activity, cast in onCreate. Message 30001 reads getFromDeepLink from it when choosing
     * between cache and network.
     */
    private TabMainActivity tabActivity;

    private int pageState = 0;
    /**
     * Focus grow used by the top cards and the row cards or containers, scaled about the centre.
     * It is built once and shared, so each focus gain restarts the same Animation object.
     */
    private Animation focusScaleAnim;
    /**
     * Focus grow for posterLayer, pivoting on its bottom edge. It is started only together with
     * the first top card.
     */
    private Animation focusScaleBottomAnim;
    /**
     * Result of the last focusSearch in onKeyDown. Null means there is no focusable neighbour in
     * that direction, and the press is then consumed.
     */
    private View nextFocusView;
    /**
     * View treated as focused for D-pad handling. Each focus listener sets it on gain and nulls it
     * on loss. Which view is stored varies: the first card's frame, the second or third top card,
     * a triple row's info container, a sextuple row's card, or a single row's container.
     */
    private View focusedView;
    /**
     * Read by message 4000. Hiding the page leaves this flag as it was.
     */
    private boolean dataLoaded = false;
    /**
     * Poster views bound by the adapter since the last hide, kept so that onVisibleChanged can
     * cancel their Glide loads in one pass. The top-card posters are not added here and are
     * cleared separately.
     */
    private List<ImageView> loadedImages = new ArrayList<>();

    /**
     * Main-thread hub for three message codes: 1000 applies freshly parsed data to the views, 4000
     * shows the empty page if no data has arrived, and 30001 chooses between cache and network.
     * Because it is built with the no-argument constructor, it is tied to the looper of the thread
     * that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 数据已就绪，刷新列表和顶部卡片
                case 1000: {
                    // Setting the flag first means a 4000 message that fires later leaves the list
                    // in place.
                    dataLoaded = true;
                    // The list may have been hidden by the empty state, by an offline load or by
                    // onVisibleChanged. It is shown again before the refresh so the new rows are
                    // visible.
                    if (recyclerView.getVisibility() == View.GONE) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // rowItems was rebuilt in place before this message was sent, so this refresh
                    // makes the adapter re-read its count and rows from that list.
                    adapter.notifyDataSetChanged();
                    // The cards follow the item count of the first top entry. For example, two
                    // items show the first and second cards with posters from items 0 and 1 and
                    // hide the third; four items still show only three cards, using items 0 to 2.
                    if (topItems != null) {
                        if (topItems.size() > 0) {
                            if (topItems.get(0).item != null) {
                                if (topItems.get(0).item.size() > 2) {
                                    firstCard.setVisibility(View.VISIBLE);
                                    secondCard.setVisibility(View.VISIBLE);
                                    thirdCard.setVisibility(View.VISIBLE);
                                    Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(0).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(firstPoster);
                                    Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(1).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(secondPoster);
                                    Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(2).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(thirdPoster);
                                    // In every branch the layer comes from item 0, whatever the
                                    // count. An empty v_pic_layer starts no load for it.
                                    if (!topItems.get(0).item.get(0).v_pic_layer.isEmpty()) {
                                        Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(0).v_pic_layer).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(posterLayer);
                                    }
                                } else if (topItems.get(0).item.size() == 2) {
                                    firstCard.setVisibility(View.VISIBLE);
                                    secondCard.setVisibility(View.VISIBLE);
                                    thirdCard.setVisibility(View.GONE);
                                    Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(0).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(firstPoster);
                                    Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(1).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(secondPoster);
                                    if (!topItems.get(0).item.get(0).v_pic_layer.isEmpty()) {
                                        Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(0).v_pic_layer).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(posterLayer);
                                    }
                                } else if (topItems.get(0).item.size() == 1) {
                                    firstCard.setVisibility(View.VISIBLE);
                                    secondCard.setVisibility(View.GONE);
                                    thirdCard.setVisibility(View.GONE);
                                    Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(0).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(firstPoster);
                                    if (!topItems.get(0).item.get(0).v_pic_layer.isEmpty()) {
                                        Glide.with(GradeThreeFragment.this).load(topItems.get(0).item.get(0).v_pic_layer).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(posterLayer);
                                    }
                                } else {
                                    // An empty item list in the first top entry hides all three
                                    // cards.
                                    firstCard.setVisibility(View.GONE);
                                    secondCard.setVisibility(View.GONE);
                                    thirdCard.setVisibility(View.GONE);
                                }
                            } else {
                                // A null item list in the first top entry hides the cards the same
                                // way.
                                firstCard.setVisibility(View.GONE);
                                secondCard.setVisibility(View.GONE);
                                thirdCard.setVisibility(View.GONE);
                            }
                        } else {
                            // No top entries at all also hides every card.
                            firstCard.setVisibility(View.GONE);
                            secondCard.setVisibility(View.GONE);
                            thirdCard.setVisibility(View.GONE);
                        }
                    }
                }
                break;
                // 仍未加载到数据时显示空页面
                case 4000: {
                    // dataLoaded is set only by message 1000 and cleared only in onCreateView. So
                    // this swap happens only when no data has been applied since the view was last
                    // created.
                    if (!dataLoaded) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // 缓存未过期时读取缓存，否则请求网络
                case 30001: {
                    // The default 0 covers the case where nothing has been saved yet. Otherwise
                    // the value is the expire field of the last 200 response, saved by
                    // loadGradeData or reloadGradeData.
                    int grade3_expire = (int) PreferenceStore.get("threeexpire", 0);
                    // A deep-link start forces the network path by zeroing expire for this load
                    // only; the stored value is not changed.
                    if (tabActivity.getFromDeepLink() == 1) {
                        grade3_expire = 0;
                    }

                    // An expire value of 0, whether never saved or forced by a deep link,
                    // skips the file cache and goes straight to the network.
                    if (grade3_expire == 0) {
                        loadGradeData();
                    } else {
                        // Reads the cache under the same URL key that the network paths write to,
                        // passing the saved expire. A null result sends this load to the network
                        // instead.
                        String jsoncache = FileCache.readCache(getContext(), "http://api.school.example/index/gradethree", grade3_expire);
                        if (jsoncache != null) {
                            if (!jsoncache.isEmpty()) {
                                // Parses and splits exactly as the network callbacks do, so cached
                                // and fresh data fill rowItems and topItems the same way.
                                HomeAlbumModel homeAlbumModel = gson.fromJson(jsoncache, HomeAlbumModel.class);
                                if (homeAlbumModel != null) {
                                    allItems = homeAlbumModel.data.datalist;
                                    rowItems.clear();
                                    topItems.clear();
                                    if (allItems != null && allItems.size() > 0) {
                                        // Each entry is tested against both TrialUtil checks, so
                                        // an entry accepted by both lands in both lists. An entry
                                        // with a null template goes to neither list.
                                        for (HomeAlbumModel.MRecome m : allItems) {
                                            if (m.template != null) {
                                                if (TrialUtil.isTypeKLM(m.template)) {
                                                    rowItems.add(m);
                                                }
                                                if (TrialUtil.isTypeN(m.template)) {
                                                    topItems.add(m);
                                                }
                                            }
                                        }
                                        // sendEmptyMessage only queues message 1000, so it runs
                                        // after this case has created and attached the adapter
                                        // below. On the first visit the adapter is still null at
                                        // this point, and applying the data inline would reach it
                                        // too early.
                                        handler.sendEmptyMessage(1000);
                                    }
                                }
                            }
                        } else {
                            loadGradeData();
                        }
                    }
                    // Created once and kept across visits. Attaching it again after
                    // onVisibleChanged removed every view makes the list lay out afresh from the
                    // current rowItems.
                    if (adapter == null) {
                        adapter = new RecommendAdapter();
                    }
                    recyclerView.setAdapter(adapter);
                    // The list does not take focus itself; focus goes to the cards inside its
                    // rows.
                    recyclerView.setFocusable(false);
                    recyclerView.scrollToPosition(0);
                }
                break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // The 220 ms delay puts off the cache-or-network decision until the page has been
            // shown for a moment.
            handler.sendEmptyMessageDelayed(30001, 220);
        } else {
            // Hiding cancels image work and drops the data, so a hidden page holds no posters and
            // the next show reloads through message 30001. Each tracked row poster is cleared
            // first, and null entries are skipped.
            if (loadedImages != null && loadedImages.size() > 0) {
                for (ImageView iv : loadedImages) {
                    if (iv != null) {
                        Glide.clear(iv);
                    }
                }
            }

            // The top posters and the layer are never added to loadedImages, so they are cleared
            // one by one.
            Glide.clear(firstPoster);
            Glide.clear(secondPoster);
            Glide.clear(thirdPoster);
            Glide.clear(posterLayer);
            loadedImages.clear();

            // A hide that comes before the delayed 30001 fires removes the message, so no load
            // starts for a page that is no longer shown.
            handler.removeMessages(30001);
            // Detaches the row views directly. With the lists emptied just below, a later layout
            // binds nothing until new data arrives.
            recyclerView.removeAllViews();
            // allItems can be null after a response without a datalist. rowItems and topItems are
            // never reassigned, so they need no check.
            if (allItems != null) {
                allItems.clear();
            }
            rowItems.clear();
            topItems.clear();

            if (adapter != null) {
                if (recyclerView.getScrollState() == 0) {
                    recyclerView.getScrollState();
                }
            }
            // The list stays hidden until message 1000 or a network load shows it again.
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(PlayedEvent event) {

        if (pageState == 1) {
            event.getCurrentDur();
        }
    }

    /**
     * Event type 300 starts a six-second timer for message 4000, which shows the empty page if no
     * data has been applied by then. The list is also snapped to its first row; the null check is
     * needed because events can arrive before onCreateView has found the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent event) {
        if (event.getEventType() == 300) {
            handler.sendEmptyMessageDelayed(4000, 6000);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from here until onDestroy, so events arrive even while the page is hidden or
        // has no view yet.
        EventBus.getDefault().register(this);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        int sdk = Build.VERSION.SDK_INT;
        // Precondition: the fragment must be hosted by TabMainActivity, or this cast throws
        // ClassCastException.
        tabActivity = (TabMainActivity) getContext();
        // Grows by 4% about the centre: a card 300 px wide becomes 312 px, gaining 6 px on each
        // side. fillAfter holds the grown size until a focus-loss branch calls clearAnimation.
        focusScaleAnim = new ScaleAnimation(1.00f, 1.04f, 1.00f, 1.04f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusScaleAnim.setDuration(150);
        focusScaleAnim.setFillAfter(true);
        focusScaleAnim.setFillBefore(false);
        // Grows by 5% with the pivot at the bottom centre, so the bottom edge stays put: a layer
        // 200 px tall becomes 210 px, and all of the gain goes upward.
        focusScaleBottomAnim = new ScaleAnimation(1.00f, 1.05f, 1.00f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        focusScaleBottomAnim.setDuration(150);
        focusScaleBottomAnim.setFillAfter(true);
        focusScaleBottomAnim.setFillBefore(false);
        if (NetworkUtils.getNetworkState() != null) {
            NetworkUtils.getNetworkState();
        }

        // NetworkUtils is initialised with the fragment's context. getNetworkType is later queried
        // by both network loads and by navigateToItem.
        NetworkUtils.init(getContext());

    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate. Without it EventBus would keep delivering
        // events to a destroyed fragment and keep holding a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end tracking uses the same page name as onPageStart in onResume, so the two calls
        // pair up.
        MobclickAgent.onPageEnd("GradeThreeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("GradeThreeFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 使用base类的布局，在这里添加自己的特色布局

        dataLoaded = false;
        // The root view is inflated only once and reused on later calls. Every view below is still
        // looked up again and its listeners set again, so the fields point at the current root's
        // views.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragmentlayout_grade, null);
        }

        emptyLayout = (FrameLayout) rootView.findViewById(R.id.empty_layout);

        firstPoster = (ImageView) rootView.findViewById(R.id.poster_first);

        secondPoster = (ImageView) rootView.findViewById(R.id.poster_second);
        thirdPoster = (ImageView) rootView.findViewById(R.id.poster_third);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        firstCard = (FrameLayout) rootView.findViewById(R.id.card_first);
        // Explicit focus targets link this layout to views outside it: up from the first card and
        // from the search text goes to the tab id, and left from any top card goes to the
        // grade-one id.
        firstCard.setNextFocusUpId(R.id.fragment_rxr_tab_id3);
        secondCard = (FrameLayout) rootView.findViewById(R.id.card_second);
        thirdCard = (FrameLayout) rootView.findViewById(R.id.card_third);
        posterLayer = (ImageView) rootView.findViewById(R.id.poster_bottom);
        firstCardFrame = (FrameLayout) rootView.findViewById(R.id.stroke_first);
        // The fragment itself handles focus and clicks for the three cards and the search text.
        firstCard.setOnFocusChangeListener(this);
        secondCard.setOnFocusChangeListener(this);
        thirdCard.setOnFocusChangeListener(this);
        firstCard.setOnClickListener(this);
        secondCard.setOnClickListener(this);
        thirdCard.setOnClickListener(this);
        firstCard.setNextFocusLeftId(R.id.fragment_grade_one_id);
        secondCard.setNextFocusLeftId(R.id.fragment_grade_one_id);
        thirdCard.setNextFocusLeftId(R.id.fragment_grade_one_id);
        searchText = (TextView) rootView.findViewById(R.id.search_view);
        searchText.setOnFocusChangeListener(this);
        searchText.setNextFocusUpId(R.id.fragment_rxr_tab_id3);
        searchText.setOnClickListener(this);
        // initRecyclerView reads rootView, so it must run after the inflate above. The selection
        // listener is set afterwards because it needs the list to exist.
        initRecyclerView();
        recyclerView.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position) {
                // Selecting the first row scrolls the outer ScrollView to the top, pins the list
                // at row 0 and posts MsgEvent 2100. Any other row posts 2001, the same type the
                // top cards post on focus.
                if (position == 0) {
                    scrollView.smoothScrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    MsgEvent eventBusEvent = new MsgEvent(2100);
                    EventBus.getDefault().post(eventBusEvent);
                } else {
                    MsgEvent eventBusEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(eventBusEvent);
                }
            }
        });
        return rootView;
    }


    /**
     * Finds the list in rootView and gives it a vertical, non-reversed MyLinearLayoutManager.
     * rootView must already be inflated when this runs.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.gridview);
        MyLinearLayoutManager gridLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
    }


    @Override
    public void scrollToTop(boolean scrollToTop) {
        // Returns the list to its first row with a smooth scroll, whatever the argument.
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Network path of message 30001, also taken when the cache read returns null. Offline, it
     * shows the empty page and sends nothing. Otherwise it shows the list at once and posts the
     * request; the callback parses and splits the response, refreshes through message 1000, then
     * stores the expire value and the raw response for the next cache read.
     */
    public void loadGradeData() {
        String netaccess = NetworkUtils.getNetworkType(getContext());
        // Only the exact value ACCESS_TYPE_ERROR counts as offline; any other network type lets
        // the request go out.
        if (netaccess.equals("ACCESS_TYPE_ERROR")) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            try {
                RequestParams params = new RequestParams(getContext());
                // The request carries a RequestParams built from this context, and the result
                // comes back through ApiCallback.onResult.
                ApiClient.getInstance().postPlain("http://api.school.example/index/gradethree", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        // Only code 200 is parsed. Any other code shows the server's message in a
                        // toast and leaves the current lists and cache as they are.
                        if (apiResult.getCode() == 200) {
                            // getData() is turned back into a string and parsed as a whole
                            // HomeAlbumModel. The same string is later written to the cache.
                            HomeAlbumModel homeTestModel = gson.fromJson(apiResult.getData().toString(), HomeAlbumModel.class);
                            if (homeTestModel != null) {
                                allItems = homeTestModel.data.datalist;
                                rowItems.clear();
                                topItems.clear();
                                if (allItems != null && allItems.size() > 0) {
                                    for (HomeAlbumModel.MRecome m : allItems) {
                                        if (m.template != null) {
                                            if (TrialUtil.isTypeKLM(m.template)) {
                                                rowItems.add(m);
                                            }
                                            if (TrialUtil.isTypeN(m.template)) {
                                                topItems.add(m);
                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(1000);
                                }
                                // Saving expire before writing the cache prepares the next message
                                // 30001. A saved expire of 0 sends each later visit back to the
                                // network until a non-zero value is saved, while a non-zero value
                                // lets FileCache serve this response. Both steps run even when the
                                // datalist was empty.
                                PreferenceStore.save("threeexpire", homeTestModel.expire);
                                FileCache.writeCache(getContext(), apiResult.getData().toString(), "http://api.school.example/index/gradethree");
                            }
                        } else {
                            Toast.makeText(getContext(), apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown inside the try are printed and otherwise ignored, so the list
                // stays shown with its previous contents.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reload triggered by a click on the search text. Unlike loadGradeData it does nothing at all
     * when offline, keeping the current views, and it clears focus from the search text before
     * showing the list. The callback handles the response exactly as loadGradeData does.
     */
    public void reloadGradeData() {
        String netaccess = NetworkUtils.getNetworkType(getContext());
        if (!netaccess.equals("ACCESS_TYPE_ERROR")) {
            searchText.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            try {
                final RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.school.example/index/gradethree", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        if (apiResult.getCode() == 200) {
                            HomeAlbumModel homeTestModel = gson.fromJson(apiResult.getData().toString(), HomeAlbumModel.class);
                            if (homeTestModel != null) {
                                allItems = homeTestModel.data.datalist;
                                rowItems.clear();
                                topItems.clear();
                                if (allItems != null && allItems.size() > 0) {
                                    for (HomeAlbumModel.MRecome m : allItems) {
                                        if (m.template != null) {
                                            if (TrialUtil.isTypeKLM(m.template)) {
                                                rowItems.add(m);
                                            }
                                            if (TrialUtil.isTypeN(m.template)) {
                                                topItems.add(m);
                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(1000);
                                }

                                PreferenceStore.save("threeexpire", homeTestModel.expire);
                                FileCache.writeCache(getContext(), apiResult.getData().toString(), "http://api.school.example/index/gradethree");
                            }
                        } else {
                            Toast.makeText(getContext(), apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles clicks on the search text and the three top cards. Each card reports its own
     * analytics event and then opens item 0, 1 or 2 of the first top entry.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_view) {
            reloadGradeData();
            return;
        }
        // The search text reloads at any time; the cards wait for a top row with at least one item.
        if (topItems.size() < 1) {
            return;
        }
        // Worked case: if topItems holds one entry whose item list is empty, the method stops here
        // before any card index is read.
        if (topItems.size() > 0 && topItems.get(0).item.size() == 0) {
            return;
        }
        // Message 1000 hides any card beyond the item count, so the index each case reads belongs
        // to a card that is visible.
        switch (v.getId()) {
            case R.id.card_first:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_3_1");
                navigateToItem(topItems.get(0).item.get(0).v_id, topItems.get(0).item.get(0).v_intent_type, topItems.get(0).item.get(0).v_intent_value, topItems.get(0).item.get(0).v_name, topItems.get(0).item.get(0).v_pos, topItems.get(0).item.get(0).v_islogin);
                break;
            case R.id.card_second:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_3_2");
                navigateToItem(topItems.get(0).item.get(1).v_id, topItems.get(0).item.get(1).v_intent_type, topItems.get(0).item.get(1).v_intent_value, topItems.get(0).item.get(1).v_name, topItems.get(0).item.get(1).v_pos, topItems.get(0).item.get(1).v_islogin);
                break;
            case R.id.card_third:
                MobclickAgent.onEvent(getContext(), "INDEX_LF_3_3");
                navigateToItem(topItems.get(0).item.get(2).v_id, topItems.get(0).item.get(2).v_intent_type, topItems.get(0).item.get(2).v_intent_value, topItems.get(0).item.get(2).v_name, topItems.get(0).item.get(2).v_pos, topItems.get(0).item.get(2).v_islogin);
                break;
            default:
                break;
        }
    }

    /**
     * Focus on a top card restyles it, scales it and posts MsgEvent 2001. The first card also
     * scrolls the outer view to y 0 and the third to y 230, while the second leaves the scroll as
     * it is. Each gain records focusedView for onKeyDown and each loss clears it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.search_view:
                if (hasFocus) {
                    searchText.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_selector_rounded_content2));
                } else {
                    searchText.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_selector_rounded_content1));
                }
                break;
            case R.id.card_first:
                if (hasFocus) {

                    scrollView.smoothScrollTo(0, 0);
                    MsgEvent eventBusEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(eventBusEvent);
                    firstCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                    firstCard.startAnimation(focusScaleAnim);
                    focusedView = firstCardFrame;
                    // Both animations start together, and fillAfter holds both grown until the
                    // loss branch clears them.
                    posterLayer.startAnimation(focusScaleBottomAnim);
                } else {
                    firstCard.clearAnimation();
                    posterLayer.clearAnimation();
                    // Background resource 0 removes the highlight.
                    firstCard.setBackgroundResource(0);
                    focusedView = null;
                }
                break;
            case R.id.card_second:
                if (hasFocus) {
                    MsgEvent eventBusEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(eventBusEvent);
                    secondCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                    secondCard.startAnimation(focusScaleAnim);
                    focusedView = secondCard;
                } else {
                    secondCard.setBackgroundResource(0);
                    secondCard.clearAnimation();
                    focusedView = null;
                }
                break;
            case R.id.card_third:
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, 230);
                    MsgEvent eventBusEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(eventBusEvent);
                    focusedView = thirdCard;
                    thirdCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                    thirdCard.startAnimation(focusScaleAnim);
                } else {
                    thirdCard.setBackgroundResource(0);
                    thirdCard.clearAnimation();
                    focusedView = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only UP and DOWN presses. UP is consumed when focusedView has no neighbour above it.
     * DOWN is consumed while a ShakeHelper shake is running, or when there is no neighbour below,
     * in which case the view shakes. Everything else, including presses with no recorded
     * focusedView, returns false so normal focus movement goes ahead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press is handled; key-up events fall through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode1 = event.getKeyCode();
            switch (keyCode1) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // With no recorded focusedView the press is not inspected and passes on.
                    if (focusedView != null) {
                        //寻找当前View的上一个View,如果没有则为空,消耗掉此次事件
                        nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                        if (nextFocusView == null) {
                            return true;
                        }
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // While a shake runs on either axis, further DOWN presses are swallowed, so
                    // shakes do not overlap.
                    if (ShakeHelper.yRunning || ShakeHelper.xRunning) {
                        return true;
                    }
                    if (focusedView != null) {
                        //寻找当前View的下一个View,如果没有则为空,消耗掉此次事件
                        nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                        if (nextFocusView == null) {
                            ShakeHelper.shakeY(focusedView);
                            return true;
                        }
                        // On the third top card, a DOWN press that has a neighbour below still
                        // shakes the card but returns false, so focus also moves down.
                        if (thirdCard.hasFocus()) {
                            ShakeHelper.shakeY(focusedView);
                        }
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
     * The parameters match the item fields every caller passes, in order: v_id, v_intent_type,
     * v_intent_value, v_name, v_pos and v_islogin. Checks run in this order: network, LessonAccess
     * permission with argument 3, loaded data, login, and a non-empty type. The first check that
     * fails returns. The type string then picks the screen, and itemid is read as a URL, an id or
     * a '#'-separated tuple depending on the type.
     */
    public void navigateToItem(String typeid, String modeltype, String itemid, String itemname, String vposition, String needlogin) {
        String netaccess = NetworkUtils.getNetworkType(getContext());
        if (netaccess.equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(getContext(), "请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Returns without a toast when checkPermission refuses.
            if (!LessonAccess.checkPermission(getContext(), "3")) {
                return;
            }

            // Both lists are empty when nothing has loaded yet or the page was hidden and cleared;
            // a toast is shown instead of navigating.
            if (topItems.size() < 1 && rowItems.size() < 1) {
                Toast.makeText(getContext(), "网络慢，请稍后重试~", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only a login state of 0 combined with needlogin 1 diverts to EduLoginActivity. Every
            // other combination, including other login-state values, continues.
            if (MyApplication.getInstance().getLoginState().equals("0")) {
                if (needlogin.equals("1")) {
                    MobclickAgent.onEvent(getActivity(), "BTN_LOGIN");
                    Intent intent = new Intent(getContext(), EduLoginActivity.class);
                    startActivity(intent);
                    return;
                }
            }

            // An empty type opens nothing and shows no message.
            if (modeltype.isEmpty()) {
                return;
            }

            switch (modeltype) {
                case "0":
                    // Type 0 opens the video detail screen only when itemid matches the WEB_URL
                    // pattern or passes URLUtil.isValidUrl. itemid is passed as playpath, together
                    // with the id, name and position.
                    if (Patterns.WEB_URL.matcher(itemid).matches() || URLUtil.isValidUrl(itemid)) {
                        Intent activityintent = new Intent();
                        activityintent.setClass(getContext(), VideoDetailActivity.class);
                        activityintent.putExtra("vid", typeid);
                        activityintent.putExtra("title", itemname);
                        activityintent.putExtra("playpath", itemid);
                        activityintent.putExtra("vposition", vposition);
                        startActivity(activityintent);
                    } else {
                        Toast.makeText(getContext(), "没有找到此课程", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "1": {
                    // Type 1 plays directly while TrialUtil.checkPlayCount allows it. Otherwise
                    // the pay screen opens and the pay event is recorded.
                    if (TrialUtil.checkPlayCount()) {
                        Intent activityintent = new Intent();
                        activityintent.setClass(getContext(), VideoPlayActivity.class);
                        activityintent.putExtra("vid", typeid);
                        activityintent.putExtra("title", itemname);
                        activityintent.putExtra("playpath", itemid);
                        activityintent.putExtra("vposition", vposition);
                        startActivity(activityintent);
                    } else {
                        MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                        Intent activityintent = new Intent();
                        activityintent.setClass(getContext(), MyEduPayActivity.class);
                        startActivity(activityintent);
                    }
                }
                break;
                //专辑竖版
                case "3": {
                    // Types 3 and 4 both pass itemid as topicmvid together with the name; they
                    // differ only in the target activity.
                    Intent activityintent = new Intent();
                    activityintent.putExtra("topicmvid", itemid);
                    activityintent.putExtra("title", itemname);
                    activityintent.setClass(getContext(), TopicVerticalActivity.class);
                    startActivity(activityintent);
                }
                break;
                //专辑横版
                case "4":{
                    Intent activityintent = new Intent();
                    activityintent.putExtra("topicmvid", itemid);
                    activityintent.putExtra("title", itemname);
                    activityintent.setClass(getContext(), TopicHorizontalActivity.class);
                    startActivity(activityintent);}
                break;
                case "5": {
                    // Type 5 opens WebActivity with itemid as the url and typeid as vid.
                    Intent activityintent = new Intent();
                    activityintent.setClass(getContext(), WebActivity.class);
                    activityintent.putExtra("vid", typeid);
                    activityintent.putExtra("url", itemid);
                    startActivity(activityintent);

                }
                break;
                //跳转到vip页面
                case "6":
                    // Type 6 opens the pay screen directly, recording the same analytics event as
                    // the type 1 fallback.
                    MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                    Intent activityintent = new Intent();
                    activityintent.setClass(getContext(), MyEduPayActivity.class);
                    startActivity(activityintent);
                    break;
                //课程列表
                case "7":
                    try{
                    Intent intent = new Intent();

                        // Type 7 expects itemid in the form courseid#grade#course. For example
                        // a#b#c splits into three parts and sets all four extras, title included.
                        // Any other part count sets none of them, but CourseUnitActivity still
                        // opens.
                        String[] splpnames = itemid.split("#");
                        if (null != splpnames && splpnames.length == 3) {
                            intent.putExtra("courseid", splpnames[0]);
                            intent.putExtra("grade", splpnames[1]);
                            intent.putExtra("course", splpnames[2]);
                            intent.putExtra("title", itemname);
                        }
                    intent.setClass(getContext(), CourseUnitActivity.class);
                    startActivity(intent);}
                    catch(Exception e){
                        e.printStackTrace();
                    }
                break;
                //课程seek
                case "8":

                    try{
                        Intent intent = new Intent();
                        intent.setClass(getContext(), VideoDetailActivity.class);
                        // Type 8 needs four '#'-separated parts, the fourth being the unit name.
                        // Unlike type 7, title and vposition are set whatever the part count.
                        String[] splpnames = itemid.split("#");
                        intent.putExtra("title", itemname);
                        if (null != splpnames && splpnames.length == 4) {
                            intent.putExtra("courseid", splpnames[0]);
                            intent.putExtra("grade", splpnames[1]);
                            intent.putExtra("course", splpnames[2]);
                            intent.putExtra("unitname", splpnames[3]);
                        }
                        intent.putExtra("vposition", vposition);
                        startActivity(intent);}
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case "9": {
                    try{
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ChoiceDramasActivity.class);

                        // Same four-part split as type 8, but it opens ChoiceDramasActivity.
                        String[] splits = itemid.split("#");
                        intent.putExtra("title", itemname);

                        if (null != splits && splits.length == 4) {
                            intent.putExtra("courseid", splits[0]);
                            intent.putExtra("grade", splits[1]);
                            intent.putExtra("course", splits[2]);
                            intent.putExtra("unitname", splits[3]);
                        }
                        intent.putExtra("vposition", vposition);
                        startActivity(intent);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                case "10":{
                    // Type 10 shows a CourseEditionDialog, given the argument 3 and itemid,
                    // instead of starting an activity.
                    CourseEditionDialog mCourseDialog = new CourseEditionDialog(getContext(), "3", itemid);
                    mCourseDialog.show();
                }
                break;
                default: {
                    // Any type not listed above shows a toast and opens nothing.
                    Toast.makeText(getContext(), "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    /**
     * Binds rowItems to three row layouts chosen by template. Click listeners call the fragment's
     * navigateToItem, and focus listeners write the fragment's focusedView, so rows share the
     * fragment's state rather than holding their own.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // 未知模板时沿用位置作为类型
        @Override
        public int getItemViewType(int position) {
            // Templates K, L and M map to view types 5, 7 and 4, matching the cases in
            // onCreateViewHolder. For example, a row with template L at position 2 gets type 7 and
            // so a SextupleItemHolder. rowItems holds only entries with a non-null template, so
            // the switch never sees null.
            int itemViewType = position;
            switch (rowItems.get(position).template) {
                case "K":
                    itemViewType = 5;
                    break;
                case "L":
                    itemViewType = 7;
                    break;
                case "M":
                    itemViewType = 4;
                    break;
                default:
                    break;
            }
            return itemViewType;
        }


        /**
         * Type 4 inflates the three-item layout, 5 the single-item layout and 7 the six-item
         * layout. Each is inflated against parent for its layout params without being attached.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 4: {
                    View v = LayoutInflater.from(GradeThreeFragment.this.getContext()).inflate(R.layout.fragment_grade_item_one, parent, false);
                    viewHolder = new TripleItemHolder(v);
                }
                break;
                case 5: {
                    View v = LayoutInflater.from(GradeThreeFragment.this.getContext()).inflate(R.layout.fragment_grade_item_three, parent, false);
                    viewHolder = new SingleItemHolder(v);
                }
                break;
                case 7: {
                    View v = LayoutInflater.from(GradeThreeFragment.this.getContext()).inflate(R.layout.fragment_grade_item_six, parent, false);
                    viewHolder = new SextupleItemHolder(v);
                }
                break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Rows with an empty item list are left unbound. Rows with fewer items than their
            // layout reads are left unbound too: M reads 3 items, L reads 6 and K reads 1.
            if (rowItems.size() == 0) {
                return;
            }
            if (rowItems.get(position).item.size() == 0) {
                return;
            }

            // Binds posters and names for items 0 to 2 into the three cards, in the same order
            // that the click listeners below read them.
            if (holder instanceof TripleItemHolder && rowItems.get(position).item.size() >= 3) {
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(0).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((TripleItemHolder) holder).poster1);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(1).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((TripleItemHolder) holder).poster2);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(2).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((TripleItemHolder) holder).poster3);
                ((TripleItemHolder) holder).name1.setText(rowItems.get(position).item.get(0).v_name);
                ((TripleItemHolder) holder).name2.setText(rowItems.get(position).item.get(1).v_name);
                ((TripleItemHolder) holder).name3.setText(rowItems.get(position).item.get(2).v_name);
                // Recorded so that onVisibleChanged can cancel these loads when the page is
                // hidden.
                loadedImages.add(((TripleItemHolder) holder).poster1);
                loadedImages.add(((TripleItemHolder) holder).poster2);
                loadedImages.add(((TripleItemHolder) holder).poster3);

                // A visible_name of exactly 0 hides all three names; any other value shows them.
                if (rowItems.get(position).visible_name.equals("0")) {
                    ((TripleItemHolder) holder).name1.setVisibility(View.GONE);
                    ((TripleItemHolder) holder).name2.setVisibility(View.GONE);
                    ((TripleItemHolder) holder).name3.setVisibility(View.GONE);
                } else {
                    ((TripleItemHolder) holder).name1.setVisibility(View.VISIBLE);
                    ((TripleItemHolder) holder).name2.setVisibility(View.VISIBLE);
                    ((TripleItemHolder) holder).name3.setVisibility(View.VISIBLE);
                }
                // An empty block_name hides the row title; otherwise the title is shown with that
                // text.
                if (rowItems.get(position).block_name.isEmpty()) {
                    ((TripleItemHolder) holder).blockTitle.setVisibility(View.GONE);
                } else {
                    ((TripleItemHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((TripleItemHolder) holder).blockTitle.setText(rowItems.get(position).block_name);
                }
                ((TripleItemHolder) holder).card1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // On focus, the info container rather than the card is scaled and recorded
                        // as focusedView, and the card takes the highlight background. Focus loss
                        // reverses each of these steps.
                        if (hasFocus) {
                            focusedView = ((TripleItemHolder) holder).info1;
                            ((TripleItemHolder) holder).card1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                            ((TripleItemHolder) holder).info1.startAnimation(focusScaleAnim);
                            ((TripleItemHolder) holder).name1.setSelected(true);
                        } else {
                            ((TripleItemHolder) holder).info1.clearAnimation();
                            ((TripleItemHolder) holder).name1.setSelected(false);
                            focusedView = null;
                            ((TripleItemHolder) holder).card1.setBackgroundResource(0);
                        }
                    }
                });
                ((TripleItemHolder) holder).card2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((TripleItemHolder) holder).info2;
                            ((TripleItemHolder) holder).card2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                            ((TripleItemHolder) holder).info2.startAnimation(focusScaleAnim);
                            ((TripleItemHolder) holder).name2.setSelected(true);
                        } else {
                            ((TripleItemHolder) holder).info2.clearAnimation();
                            ((TripleItemHolder) holder).name2.setSelected(false);
                            focusedView = null;
                            ((TripleItemHolder) holder).card2.setBackgroundResource(0);
                        }
                    }
                });
                ((TripleItemHolder) holder).card3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((TripleItemHolder) holder).info3;
                            ((TripleItemHolder) holder).card3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                            ((TripleItemHolder) holder).info3.startAnimation(focusScaleAnim);
                            ((TripleItemHolder) holder).name3.setSelected(true);
                        } else {
                            ((TripleItemHolder) holder).info3.clearAnimation();
                            ((TripleItemHolder) holder).name3.setSelected(false);
                            focusedView = null;
                            ((TripleItemHolder) holder).card3.setBackgroundResource(0);
                        }
                    }
                });
                ((TripleItemHolder) holder).card1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed at bind time, but rowItems is read when the click
                        // happens, so the click uses whatever row sits at that index at that
                        // moment.
                        navigateToItem(rowItems.get(position).item.get(0).v_id, rowItems.get(position).item.get(0).v_intent_type, rowItems.get(position).item.get(0).v_intent_value, rowItems.get(position).item.get(0).v_name, rowItems.get(position).item.get(0).v_pos, rowItems.get(position).item.get(0).v_islogin);
                    }
                });
                ((TripleItemHolder) holder).card2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(1).v_id, rowItems.get(position).item.get(1).v_intent_type, rowItems.get(position).item.get(1).v_intent_value, rowItems.get(position).item.get(1).v_name, rowItems.get(position).item.get(1).v_pos, rowItems.get(position).item.get(1).v_islogin);
                    }
                });
                ((TripleItemHolder) holder).card3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(2).v_id, rowItems.get(position).item.get(2).v_intent_type, rowItems.get(position).item.get(2).v_intent_value, rowItems.get(position).item.get(2).v_name, rowItems.get(position).item.get(2).v_pos, rowItems.get(position).item.get(2).v_islogin);
                    }
                });
                ((TripleItemHolder) holder).card3.setNextFocusRightId(R.id.fragment_grade_three_id);

            } else if (holder instanceof SextupleItemHolder && rowItems.get(position).item.size() >= 6) {
                // Six-item rows read items 0 to 5, with cards and posters paired by number.
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(0).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SextupleItemHolder) holder).poster1);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(1).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SextupleItemHolder) holder).poster2);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(2).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SextupleItemHolder) holder).poster3);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(3).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SextupleItemHolder) holder).poster4);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(4).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SextupleItemHolder) holder).poster5);
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(5).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SextupleItemHolder) holder).poster6);
                loadedImages.add(((SextupleItemHolder) holder).poster1);
                loadedImages.add(((SextupleItemHolder) holder).poster2);
                loadedImages.add(((SextupleItemHolder) holder).poster3);
                loadedImages.add(((SextupleItemHolder) holder).poster4);
                loadedImages.add(((SextupleItemHolder) holder).poster5);
                loadedImages.add(((SextupleItemHolder) holder).poster6);
                if (rowItems.get(position).block_name.isEmpty()) {
                    ((SextupleItemHolder) holder).blockTitle.setVisibility(View.GONE);
                } else {
                    ((SextupleItemHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((SextupleItemHolder) holder).blockTitle.setText(rowItems.get(position).block_name);
                }

                ((SextupleItemHolder) holder).card1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Here the card itself is scaled, marked selected and recorded as
                            // focusedView. It uses the white2 highlight instead of the selector
                            // the other rows use.
                            focusedView = ((SextupleItemHolder) holder).card1;
                            ((SextupleItemHolder) holder).card1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector_white2));
                            ((SextupleItemHolder) holder).card1.startAnimation(focusScaleAnim);
                            ((SextupleItemHolder) holder).card1.setSelected(true);
                        } else {
                            ((SextupleItemHolder) holder).card1.clearAnimation();
                            ((SextupleItemHolder) holder).card1.setSelected(false);
                            focusedView = null;
                            ((SextupleItemHolder) holder).card1.setBackgroundResource(0);
                        }
                    }
                });
                ((SextupleItemHolder) holder).card2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SextupleItemHolder) holder).card2;
                            ((SextupleItemHolder) holder).card2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector_white2));
                            ((SextupleItemHolder) holder).card2.startAnimation(focusScaleAnim);
                            ((SextupleItemHolder) holder).card2.setSelected(true);
                        } else {
                            ((SextupleItemHolder) holder).card2.clearAnimation();
                            ((SextupleItemHolder) holder).card2.setSelected(false);
                            focusedView = null;
                            ((SextupleItemHolder) holder).card2.setBackgroundResource(0);
                        }
                    }
                });
                ((SextupleItemHolder) holder).card3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SextupleItemHolder) holder).card3;
                            ((SextupleItemHolder) holder).card3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector_white2));
                            ((SextupleItemHolder) holder).card3.startAnimation(focusScaleAnim);
                            ((SextupleItemHolder) holder).card3.setSelected(true);
                        } else {
                            ((SextupleItemHolder) holder).card3.clearAnimation();
                            ((SextupleItemHolder) holder).card3.setSelected(false);
                            focusedView = null;
                            ((SextupleItemHolder) holder).card3.setBackgroundResource(0);
                        }
                    }
                });
                ((SextupleItemHolder) holder).card4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SextupleItemHolder) holder).card4;
                            ((SextupleItemHolder) holder).card4.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector_white2));
                            ((SextupleItemHolder) holder).card4.startAnimation(focusScaleAnim);
                            ((SextupleItemHolder) holder).card4.setSelected(true);
                        } else {
                            ((SextupleItemHolder) holder).card4.clearAnimation();
                            ((SextupleItemHolder) holder).card4.setSelected(false);
                            focusedView = null;
                            ((SextupleItemHolder) holder).card4.setBackgroundResource(0);
                        }
                    }
                });
                ((SextupleItemHolder) holder).card5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SextupleItemHolder) holder).card5;
                            ((SextupleItemHolder) holder).card5.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector_white2));
                            ((SextupleItemHolder) holder).card5.startAnimation(focusScaleAnim);
                            ((SextupleItemHolder) holder).card5.setSelected(true);
                        } else {
                            ((SextupleItemHolder) holder).card5.clearAnimation();
                            ((SextupleItemHolder) holder).card5.setSelected(false);
                            focusedView = null;
                            ((SextupleItemHolder) holder).card5.setBackgroundResource(0);
                        }
                    }
                });
                ((SextupleItemHolder) holder).card6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusedView = ((SextupleItemHolder) holder).card6;
                            ((SextupleItemHolder) holder).card6.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector_white2));
                            ((SextupleItemHolder) holder).card6.startAnimation(focusScaleAnim);
                            ((SextupleItemHolder) holder).card6.setSelected(true);
                        } else {
                            ((SextupleItemHolder) holder).card6.clearAnimation();
                            ((SextupleItemHolder) holder).card6.setSelected(false);
                            focusedView = null;
                            ((SextupleItemHolder) holder).card6.setBackgroundResource(0);
                        }
                    }
                });
                ((SextupleItemHolder) holder).card1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Card n opens item n-1 of this row, read when the click happens, as in
                        // the triple row.
                        navigateToItem(rowItems.get(position).item.get(0).v_id, rowItems.get(position).item.get(0).v_intent_type, rowItems.get(position).item.get(0).v_intent_value, rowItems.get(position).item.get(0).v_name, rowItems.get(position).item.get(0).v_pos, rowItems.get(position).item.get(0).v_islogin);
                    }
                });
                ((SextupleItemHolder) holder).card2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(1).v_id, rowItems.get(position).item.get(1).v_intent_type, rowItems.get(position).item.get(1).v_intent_value, rowItems.get(position).item.get(1).v_name, rowItems.get(position).item.get(1).v_pos, rowItems.get(position).item.get(1).v_islogin);
                    }
                });
                ((SextupleItemHolder) holder).card3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(2).v_id, rowItems.get(position).item.get(2).v_intent_type, rowItems.get(position).item.get(2).v_intent_value, rowItems.get(position).item.get(2).v_name, rowItems.get(position).item.get(2).v_pos, rowItems.get(position).item.get(2).v_islogin);
                    }
                });
                ((SextupleItemHolder) holder).card4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(3).v_id, rowItems.get(position).item.get(3).v_intent_type, rowItems.get(position).item.get(3).v_intent_value, rowItems.get(position).item.get(3).v_name, rowItems.get(position).item.get(3).v_pos, rowItems.get(position).item.get(3).v_islogin);
                    }
                });
                ((SextupleItemHolder) holder).card5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(4).v_id, rowItems.get(position).item.get(4).v_intent_type, rowItems.get(position).item.get(4).v_intent_value, rowItems.get(position).item.get(4).v_name, rowItems.get(position).item.get(4).v_pos, rowItems.get(position).item.get(4).v_islogin);
                    }
                });
                ((SextupleItemHolder) holder).card6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(5).v_id, rowItems.get(position).item.get(5).v_intent_type, rowItems.get(position).item.get(5).v_intent_value, rowItems.get(position).item.get(5).v_name, rowItems.get(position).item.get(5).v_pos, rowItems.get(position).item.get(5).v_islogin);
                    }
                });
                ((SextupleItemHolder) holder).card6.setNextFocusRightId(R.id.fragment_grade_three_id);
            } else if (holder instanceof SingleItemHolder) {
                // The non-empty check at the top of this method guarantees that item 0 exists,
                // which is the only item a single row reads.
                Glide.with(GradeThreeFragment.this).load(rowItems.get(position).item.get(0).v_pic_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SingleItemHolder) holder).poster);
                ((SingleItemHolder) holder).itemName.setText(rowItems.get(position).item.get(0).v_name);
                loadedImages.add(((SingleItemHolder) holder).poster);
                if (rowItems.get(position).block_name.isEmpty()) {
                    ((SingleItemHolder) holder).blockTitle.setVisibility(View.GONE);
                } else {
                    ((SingleItemHolder) holder).blockTitle.setVisibility(View.VISIBLE);
                    ((SingleItemHolder) holder).blockTitle.setText(rowItems.get(position).block_name);
                }
                // Same visible_name rule as the triple rows, applied to the one name.
                if (rowItems.get(position).visible_name.equals("0")) {
                    ((SingleItemHolder) holder).itemName.setVisibility(View.GONE);
                } else {
                    ((SingleItemHolder) holder).itemName.setVisibility(View.VISIBLE);
                }
                ((SingleItemHolder) holder).card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // The container is scaled and recorded as focusedView, while the card
                            // carries the highlight.
                            focusedView = ((SingleItemHolder) holder).container;
                            ((SingleItemHolder) holder).card.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_poster_view_selector));
                            ((SingleItemHolder) holder).container.startAnimation(focusScaleAnim);
                            ((SingleItemHolder) holder).itemName.setSelected(true);
                        } else {
                            ((SingleItemHolder) holder).container.clearAnimation();
                            ((SingleItemHolder) holder).itemName.setSelected(false);
                            focusedView = null;
                            ((SingleItemHolder) holder).card.setBackgroundResource(0);
                        }
                    }
                });
                ((SingleItemHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToItem(rowItems.get(position).item.get(0).v_id, rowItems.get(position).item.get(0).v_intent_type, rowItems.get(position).item.get(0).v_intent_value, rowItems.get(position).item.get(0).v_name, rowItems.get(position).item.get(0).v_pos, rowItems.get(position).item.get(0).v_islogin);
                    }
                });
                ((SingleItemHolder) holder).card.setNextFocusRightId(R.id.fragment_grade_three_id);
            }
        }

        @Override
        public int getItemCount() {
            // 返回每一项的个数
            return rowItems.size();
        }

        /**
         * Cancels Glide loads on a holder's posters when it is recycled, so a late image cannot
         * land in a view that has been rebound to another row. Each poster is null-checked first.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof TripleItemHolder) {
                if (((TripleItemHolder) holder).poster1 != null) {
                    Glide.clear(((TripleItemHolder) holder).poster1);
                }
                if (((TripleItemHolder) holder).poster2 != null) {
                    Glide.clear(((TripleItemHolder) holder).poster2);
                }
                if (((TripleItemHolder) holder).poster3 != null) {
                    Glide.clear(((TripleItemHolder) holder).poster3);
                }
            } else if (holder instanceof SingleItemHolder) {
                if (((SingleItemHolder) holder).poster != null) {
                    Glide.clear(((SingleItemHolder) holder).poster);
                }
            } else if (holder instanceof SextupleItemHolder) {
                if (((SextupleItemHolder) holder).poster1 != null) {
                    Glide.clear(((SextupleItemHolder) holder).poster1);
                }
                if (((SextupleItemHolder) holder).poster2 != null) {
                    Glide.clear(((SextupleItemHolder) holder).poster2);
                }
                if (((SextupleItemHolder) holder).poster3 != null) {
                    Glide.clear(((SextupleItemHolder) holder).poster3);
                }
                if (((SextupleItemHolder) holder).poster4 != null) {
                    Glide.clear(((SextupleItemHolder) holder).poster4);
                }
                if (((SextupleItemHolder) holder).poster5 != null) {
                    Glide.clear(((SextupleItemHolder) holder).poster5);
                }
                if (((SextupleItemHolder) holder).poster6 != null) {
                    Glide.clear(((SextupleItemHolder) holder).poster6);
                }
            }
        }

        /**
         * Views of the three-item row layout, found once per holder. Each of the three slots has a
         * card that takes focus and clicks, an info container that scales, a poster and a name;
         * the row also has a title.
         */
        public class TripleItemHolder extends RecyclerView.ViewHolder {
            public TextView blockTitle;
            public ImageView poster1;
            public ImageView poster2;
            public ImageView poster3;
            public TextView name1;
            public TextView name2;
            public TextView name3;
            public FrameLayout card1;
            public FrameLayout card2;
            public FrameLayout card3;
            public RelativeLayout info1;
            public RelativeLayout info2;
            public RelativeLayout info3;
            public TripleItemHolder(View view) {
                super(view);
                card1 = (FrameLayout) view.findViewById(R.id.item_card1);
                card2 = (FrameLayout) view.findViewById(R.id.item_card2);
                card3 = (FrameLayout) view.findViewById(R.id.item_card3);
                info1 = (RelativeLayout) view.findViewById(R.id.content_container1);
                info2 = (RelativeLayout) view.findViewById(R.id.content_container2);
                info3 = (RelativeLayout) view.findViewById(R.id.content_container3);
                name1 = (TextView) view.findViewById(R.id.image_name1);
                name2 = (TextView) view.findViewById(R.id.image_name2);
                name3 = (TextView) view.findViewById(R.id.image_name3);
                poster1 = (ImageView) view.findViewById(R.id.image_view1);
                poster2 = (ImageView) view.findViewById(R.id.image_view2);
                poster3 = (ImageView) view.findViewById(R.id.image_view3);
                blockTitle = (TextView) view.findViewById(R.id.block_title);
            }
        }

        /**
         * Views of the six-item row layout: six cards, six posters and a title, with no names.
         * Each card is also the view that scales and is recorded as focused.
         */
        public class SextupleItemHolder extends RecyclerView.ViewHolder {
            public TextView blockTitle;
            public ImageView poster1;
            public ImageView poster2;
            public ImageView poster3;
            public ImageView poster4;
            public ImageView poster5;
            public ImageView poster6;
            public FrameLayout card1;
            public FrameLayout card2;
            public FrameLayout card3;
            public FrameLayout card4;
            public FrameLayout card5;
            public FrameLayout card6;

            public SextupleItemHolder(View view) {
                super(view);
                blockTitle = (TextView) view.findViewById(R.id.block_title6);
                poster1 = (ImageView) view.findViewById(R.id.poster1);
                poster2 = (ImageView) view.findViewById(R.id.poster2);
                poster3 = (ImageView) view.findViewById(R.id.poster3);
                poster4 = (ImageView) view.findViewById(R.id.poster4);
                poster5 = (ImageView) view.findViewById(R.id.poster5);
                poster6 = (ImageView) view.findViewById(R.id.poster6);
                card1 = (FrameLayout) view.findViewById(R.id.poster_card1);
                card2 = (FrameLayout) view.findViewById(R.id.poster_card2);
                card3 = (FrameLayout) view.findViewById(R.id.poster_card3);
                card4 = (FrameLayout) view.findViewById(R.id.poster_card4);
                card5 = (FrameLayout) view.findViewById(R.id.poster_card5);
                card6 = (FrameLayout) view.findViewById(R.id.poster_card6);
            }
        }

        /**
         * Views of the single-item row layout. The card takes focus and clicks, while the
         * container scales.
         */
        public class SingleItemHolder extends RecyclerView.ViewHolder {

            public FrameLayout card;
            public TextView blockTitle;
            public TextView itemName;
            public ImageView poster;
            public RelativeLayout container;

            public SingleItemHolder(View view) {
                super(view);
                blockTitle = (TextView) view.findViewById(R.id.block_title3);
                itemName = (TextView) view.findViewById(R.id.item_name3);
                poster = (ImageView) view.findViewById(R.id.poster_single);
                card = (FrameLayout) view.findViewById(R.id.card_three);
                container = (RelativeLayout) view.findViewById(R.id.content_container_three);
            }
        }
    }
}
