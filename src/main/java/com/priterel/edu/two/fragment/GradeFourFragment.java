/*
 * Builds one scrolling home page for a TV-style, D-pad driven screen: a banner of up to three
 * poster slots above a vertical list of grid rows. When the page becomes visible, the handler
 * either reads a cached JSON response or posts to the server, parses it with Gson into
 * HomeAlbumModel and splits its datalist by template into gridItems and bannerItems. Message 1000
 * then pushes those lists into the poster slots and into ContentAdapter, whose three holder types
 * render single, triple and six-cell rows. Focus listeners record currentFocusView for onKeyDown,
 * and every click ends in openItem, which picks a target screen from the item's intent type.
 * onCreate must run before onCreateView, and onCreateView before any handler message, because they
 * build the animations, Gson instance and views that later steps use.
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
import android.util.Log;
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
import app.util.NetworkUtils;
import app.util.FileCache;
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
import com.priterel.edu.two.view.MyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, focus and key listener for the banner slots and the refresh button, so
 * those three callbacks branch on the view id. The fields below are shared by the handler, the
 * network callbacks, the adapter and the lifecycle methods, and all of them are touched on the
 * handler's thread.
 */
public class GradeFourFragment extends ViewPagerFragment implements KeyDownListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Holds the last parsed datalist. Each load replaces it with a new list, and hiding the page
     * clears it.
     */
    public ArrayList<HomeAlbumModel.MRecome> recommendList = new ArrayList<>();
    public RecyclerViewTV recyclerView;
    public ScrollView scrollView;
    /**
     * Created once by message 30001 and then reused. Its row count and view types come from
     * gridItems.
     */
    public ContentAdapter adapter;
    /**
     * The view that onKeyDown searches from. Focus listeners set it when focus arrives and set it
     * back to null when focus leaves, so it is null whenever no tracked view has focus.
     */
    public View currentFocusView;
    public TabMainActivity tabActivity;
    public Animation focusEnlargeAnim;
    public Animation focusEnlargeLargeAnim;
    /**
     * Built in onCreate with HTML escaping turned off. Both the cache path and the network path
     * parse with it.
     */
    public Gson gson;
    public TextView refreshButton;
    /**
     * Written only by onKeyDown, which checks it for null to decide whether a focus search in that
     * direction found a target.
     */
    public View nextFocusView;
    public FrameLayout errorLayout;
    /**
     * Entries whose template passes TrialUtil.isTypeKLM. The adapter reads its size for the row
     * count and reads each entry's template to choose the row type.
     */
    public ArrayList<HomeAlbumModel.MRecome> gridItems = new ArrayList<>();
    /**
     * Entries whose template passes TrialUtil.isTypeN. Only the first entry is ever displayed, and
     * its item list fills the three poster slots.
     */
    public ArrayList<HomeAlbumModel.MRecome> bannerItems = new ArrayList<>();
    public ImageView posterLayerImage,posterImage1, posterImage2,posterImage3;
    public FrameLayout itemLayout1, itemLayout2, itemLayout3,itemLayout4;
    /**
     * Becomes true only when message 1000 runs, and onCreateView resets it. Message 4000 reads it
     * so that the error layout is never shown over content that has already arrived.
     */
    public boolean dataLoaded = false;
    /**
     * Every ImageView the adapter has loaded an image into. onVisibleChanged uses it to clear
     * those Glide requests. A holder that is bound again adds its views again, and the list is
     * emptied only when the page is hidden.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    /**
     * All UI changes go through this handler by message code, so the cache path and the network
     * callbacks share one code path that updates the views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Entry point posted 190 ms after the page becomes visible. It chooses between the
                // cache and the network, then attaches the adapter whatever the outcome.
                case 30001:
                    //read cache
                    int tExpire = (int) PreferenceStore.get("fourexpire", 0);
                    // A page opened from a deep link always fetches fresh data, because forcing
                    // the value to 0 bypasses the cache branch below.
                    if (tabActivity.getFromDeepLink() == 1) {
                        tExpire = 0;
                    }

                    if (tExpire != 0) {
                        // The expire value is handed to FileCache.readCache along with the request
                        // URL used as the cache key. A null result sends control to the network
                        // load.
                        String tResult = FileCache.readCache(getContext(), "http://api.learning.example/index/gradefour", tExpire);
                        if (tResult != null) {
                            // A non-null but empty cache result falls through with neither a parse
                            // nor a network load, so the page keeps whatever the lists hold at
                            // this point.
                            if (!tResult.isEmpty()) {
                                HomeAlbumModel model = gson.fromJson(tResult, HomeAlbumModel.class);
                                if (model != null) {
                                    recommendList = model.data.datalist;
                                    gridItems.clear();
                                    bannerItems.clear();

                                    // With a null or empty datalist, message 1000 is never sent.
                                    // dataLoaded then stays false, and a later message 4000 can
                                    // still show the error layout.
                                    if (recommendList != null && recommendList.size() > 0) {
                                        // The filter is the same as in both network callbacks. An
                                        // item with a null template is skipped, and an item whose
                                        // template passes both checks lands in both lists.
                                        for (HomeAlbumModel.MRecome item : recommendList) {
                                            if (item.template != null) {
                                                //栅格
                                                if (TrialUtil.isTypeKLM(item.template)) {
                                                    gridItems.add(item);
                                                }
                                                if (TrialUtil.isTypeN(item.template)) {
                                                    bannerItems.add(item);
                                                }
                                            }
                                        }
                                        // The view updates are sent as a message instead of being
                                        // run here, so this path and the network paths share the
                                        // code in case 1000.
                                        handler.sendEmptyMessage(1000);
                                    }
                                }
                            }
                        } else {
                            loadGradeFour();
                        }
                    } else {
                        loadGradeFour();
                    }
                    // The adapter is attached before any data arrives, because loadGradeFour
                    // returns before its callback runs. The list therefore shows only what
                    // gridItems holds at this moment, which is empty after the page was hidden.
                    if (adapter == null) {
                        adapter = new ContentAdapter();
                    }
                    recyclerView.setAdapter(adapter);
                    // The list container itself takes no focus, so D-pad focus can only land on
                    // the item views inside its rows.
                    recyclerView.setFocusable(false);
                    recyclerView.scrollToPosition(0);
                    break;
                // Applies the freshly filled gridItems and bannerItems to the views. It is sent
                // from the cache path and from both network callbacks.
                case 1000:
                    dataLoaded = true;
                    if (recyclerView.getVisibility() == View.GONE) {
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    errorLayout.setVisibility(View.GONE);
                    // Rebinds every grid row from gridItems. Rows whose item count is too small
                    // for their type are left unbound by onBindViewHolder.
                    adapter.notifyDataSetChanged();
                    // The number of visible slots follows the size of the first banner entry's
                    // item list. Five items show slots 1 to 3 with items 0, 1 and 2, and the rest
                    // are ignored. Two items show slots 1 and 2, one item shows slot 1, and zero
                    // items hide all three.
                    if (bannerItems != null) {
                        if (bannerItems.size() > 0) {
                            if (bannerItems.get(0).item != null) {
                                if (bannerItems.get(0).item.size() > 2) {
                                    itemLayout1.setVisibility(View.VISIBLE);
                                    itemLayout2.setVisibility(View.VISIBLE);
                                    itemLayout3.setVisibility(View.VISIBLE);

                                    // Each load skips Glide's memory cache but keeps the source
                                    // data on disk. onVisibleChanged clears these targets when the
                                    // page is hidden.
                                    Glide.with(GradeFourFragment.this)
                                            .load(bannerItems.get(0).item.get(0).v_pic_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(posterImage1);;
                                    Glide.with(GradeFourFragment.this)
                                            .load(bannerItems.get(0).item.get(1).v_pic_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(posterImage2);;
                                    Glide.with(GradeFourFragment.this)
                                            .load(bannerItems.get(0).item.get(2).v_pic_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(posterImage3);;

                                    // The overlay image always comes from item 0, and only when
                                    // its v_pic_layer is non-empty. Otherwise posterLayerImage is
                                    // not touched here.
                                    if (!bannerItems.get(0).item.get(0).v_pic_layer.isEmpty()) {
                                        Glide.with(GradeFourFragment.this)
                                                .load(bannerItems.get(0).item.get(0).v_pic_layer)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(posterLayerImage);;
                                    }

                                } else if (bannerItems.get(0).item.size() == 2) {
                                    itemLayout1.setVisibility(View.VISIBLE);
                                    itemLayout2.setVisibility(View.VISIBLE);
                                    itemLayout3.setVisibility(View.GONE);

                                    Glide.with(GradeFourFragment.this)
                                            .load(bannerItems.get(0).item.get(0).v_pic_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(posterImage1);;
                                    Glide.with(GradeFourFragment.this)
                                            .load(bannerItems.get(0).item.get(1).v_pic_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(posterImage2);;

                                    if (!bannerItems.get(0).item.get(0).v_pic_layer.isEmpty()) {
                                        Glide.with(GradeFourFragment.this)
                                                .load(bannerItems.get(0).item.get(0).v_pic_layer)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(posterLayerImage);;
                                    }

                                } else if (bannerItems.get(0).item.size() == 1) {
                                    itemLayout1.setVisibility(View.VISIBLE);
                                    itemLayout2.setVisibility(View.GONE);
                                    itemLayout3.setVisibility(View.GONE);
                                    Glide.with(GradeFourFragment.this)
                                            .load(bannerItems.get(0).item.get(0).v_pic_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(posterImage1);;
                                    if (!bannerItems.get(0).item.get(0).v_pic_layer.isEmpty()) {
                                        Glide.with(GradeFourFragment.this)
                                                .load(bannerItems.get(0).item.get(0).v_pic_layer)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(posterLayerImage);;
                                    }
                                } else {
                                    // The first banner entry exists but its item list is empty, so
                                    // no slot can be focused or clicked.
                                    itemLayout1.setVisibility(View.GONE);
                                    itemLayout2.setVisibility(View.GONE);
                                    itemLayout3.setVisibility(View.GONE);
                                }
                            } else {
                                itemLayout1.setVisibility(View.GONE);
                                itemLayout2.setVisibility(View.GONE);
                                itemLayout3.setVisibility(View.GONE);
                            }
                        } else {
                            itemLayout1.setVisibility(View.GONE);
                            itemLayout2.setVisibility(View.GONE);
                            itemLayout3.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Scheduled 6000 ms after an event of type 300. It swaps the list for the error
                // layout only if no data has been applied by then.
                case 4000:
                        if (!dataLoaded) {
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
     * Pairs with the EventBus registration in onCreate, so this fragment stops receiving events
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics page time covers only the period
        // the fragment is resumed.
        MobclickAgent.onPageEnd("GradeFourFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeFourFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * First-load fetch used by message 30001. Without a network, it only swaps the list for the
     * error layout. Otherwise it posts to the server, and on code 200 it parses the data, refills
     * the two lists, sends message 1000 and stores both the expire value and the raw text for the
     * next cache read.
     */
    public void loadGradeFour() {
        // Every network check in this class compares NetworkUtils.getNetworkType against the
        // string ACCESS_TYPE_ERROR.
        if (NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            try {
                RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.learning.example/index/gradefour", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult tResult) {
                        // A non-200 result shows the server's message in a toast and leaves the
                        // lists, the cache and the stored expire value as they were.
                        if (tResult.getCode() != 200)
                        {
                            Toast.makeText(getContext(), tResult.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The same getData().toString() text is parsed here and written to the
                            // cache below, so a later cache read parses the identical JSON.
                            HomeAlbumModel model = gson.fromJson(tResult.getData().toString(), HomeAlbumModel.class);
                            if (model != null) {
                                recommendList = model.data.datalist;
                                gridItems.clear();
                                bannerItems.clear();

                                if (recommendList != null && recommendList.size() > 0) {
                                    for (HomeAlbumModel.MRecome item : recommendList) {
                                        if (item.template != null) {
                                            //栅格
                                            if (TrialUtil.isTypeKLM(item.template)) {
                                                gridItems.add(item);
                                            }
                                            if (TrialUtil.isTypeN(item.template)) {
                                                bannerItems.add(item);
                                            }
                                        }
                                    }
                                    // Sent only when the datalist is non-empty, as in the cache
                                    // path.
                                    handler.sendEmptyMessage(1000);
                                }
                                // Saved even when the datalist is empty. The next visibility
                                // therefore reads the cache with this expire value, unless the
                                // page came from a deep link.
                                PreferenceStore.save("fourexpire", model.expire);
                                FileCache.writeCache(getContext(), tResult.getData().toString(), "http://api.learning.example/index/gradefour");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the refresh button is clicked. It issues the same request and applies the result
     * the same way as loadGradeFour. When the network check fails it does nothing, and it leaves
     * hiding the error layout to message 1000.
     */
    public void refreshGradeFour() {
        if (!NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")) {
            // Focus leaves the refresh button before the list is shown. onFocusChange then
            // restores the button's unselected shape.
            refreshButton.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);

            try {
                RequestParams params = new RequestParams(getContext());
                ApiClient.getInstance().postPlain("http://api.learning.example/index/gradefour", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult tResult) {
                        if (tResult.getCode() != 200)
                        {
                            Toast.makeText(getContext(), tResult.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            HomeAlbumModel model = gson.fromJson(tResult.getData().toString(), HomeAlbumModel.class);
                            if (model != null) {
                                recommendList = model.data.datalist;
                                gridItems.clear();
                                bannerItems.clear();

                                if (recommendList != null && recommendList.size() > 0) {
                                    for (HomeAlbumModel.MRecome item : recommendList) {
                                        if (item.template != null) {
                                            //栅格
                                            if (TrialUtil.isTypeKLM(item.template)) {
                                                gridItems.add(item);
                                            }
                                            if (TrialUtil.isTypeN(item.template)) {

                                                bannerItems.add(item);

                                            }
                                        }
                                    }
                                    handler.sendEmptyMessage(1000);
                                }
                                PreferenceStore.save("fourexpire", model.expire);
                                FileCache.writeCache(getContext(), tResult.getData().toString(), "http://api.learning.example/index/gradefour");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the list a vertical MyLinearLayoutManager. onCreateView calls it, and it must run
     * before any handler message touches recyclerView.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.RecyclerViewTV);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Refresh is handled first because it needs no data. Every banner click needs a first banner
     * entry with at least one item.
     */
    @Override
    public void onClick(final View v) {
        // Refresh does not depend on loaded banner data
        if (v.getId() == R.id.refresh) {
            refreshGradeFour();
            return;
        }

        // Clicks are ignored until a load has filled bannerItems, and again after hiding has
        // cleared the list.
        if (bannerItems.size() < 1){
            return;
        }

        if (bannerItems.size() > 0) {
            if (bannerItems.get(0).item.size() == 0) {
                return;
            }
        }

        // Each slot reads its own index in the first banner entry's items. Slot 3 reads index 2
        // and is visible only when that index exists. Each click sends its own analytics event
        // before calling openItem.
        if (v.getId() == R.id.id_layout_item_1) {
            MobclickAgent.onEvent(getContext(), "INDEX_LF_4_1");
            openItem(bannerItems.get(0).item.get(0).v_id, bannerItems.get(0).item.get(0).v_intent_type, bannerItems.get(0).item.get(0).v_intent_value, bannerItems.get(0).item.get(0).v_name, bannerItems.get(0).item.get(0).v_pos, bannerItems.get(0).item.get(0).v_islogin);
        }else if (v.getId() == R.id.id_layout_item_2) {
            MobclickAgent.onEvent(getContext(), "INDEX_LF_4_2");
            openItem(bannerItems.get(0).item.get(1).v_id, bannerItems.get(0).item.get(1).v_intent_type, bannerItems.get(0).item.get(1).v_intent_value, bannerItems.get(0).item.get(1).v_name, bannerItems.get(0).item.get(1).v_pos, bannerItems.get(0).item.get(1).v_islogin);
        }else if (v.getId() == R.id.id_layout_item_3) {
            MobclickAgent.onEvent(getContext(), "INDEX_LF_4_3");
            openItem(bannerItems.get(0).item.get(2).v_id, bannerItems.get(0).item.get(2).v_intent_type, bannerItems.get(0).item.get(2).v_intent_value, bannerItems.get(0).item.get(2).v_name, bannerItems.get(0).item.get(2).v_pos, bannerItems.get(0).item.get(2).v_islogin);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. An event of type 300 starts the
     * six-second wait that ends in message 4000 and returns the list to its first row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(final MsgEvent event) {
        if (event.getEventType() == 300) {
            handler.sendEmptyMessageDelayed(4000,6000);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Handles the three banner slots and the refresh button. A slot that gains focus gets the
     * selected background and the enlarge animation, and an event 2001 is posted. A slot that
     * loses focus clears both and sets currentFocusView to null.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
       if (view.getId() == R.id.id_layout_item_1) {
            if (b) {
                // Slot 1 scrolls the outer ScrollView back to y = 0, and slot 3 scrolls it to y =
                // 230 px, so the focused poster stays in view.
                scrollView.smoothScrollTo(0, 0);
                final MsgEvent msgEvent = new MsgEvent(2001);
                EventBus.getDefault().post(msgEvent);
                itemLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                itemLayout1.startAnimation(focusEnlargeAnim);
                currentFocusView = itemLayout4;
                // Only slot 1 also enlarges the overlay image. Its animation pivots on the bottom
                // edge, so the overlay grows upward.
                posterLayerImage.startAnimation(focusEnlargeLargeAnim);
            } else {
                // The overlay's animation must be cleared together with slot 1's own, because
                // fillAfter would otherwise keep it enlarged.
                posterLayerImage.clearAnimation();
                itemLayout1.setBackgroundResource(0);
                itemLayout1.clearAnimation();
                currentFocusView = null;
            }
        } else if (view.getId() == R.id.id_layout_item_2) {
            if (b) {
                final MsgEvent msgEvent = new MsgEvent(2001);
                EventBus.getDefault().post(msgEvent);
                itemLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                itemLayout2.startAnimation(focusEnlargeAnim);
                currentFocusView = itemLayout2;
            } else {
                itemLayout2.setBackgroundResource(0);
                itemLayout2.clearAnimation();
                currentFocusView = null;
            }
        } else if (view.getId() == R.id.id_layout_item_3) {
            if (b) {
                scrollView.smoothScrollTo(0, 230);
                final MsgEvent msgEvent = new MsgEvent(2001);
                EventBus.getDefault().post(msgEvent);
                itemLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                itemLayout3.startAnimation(focusEnlargeAnim);
                currentFocusView = itemLayout3;
            } else {
                itemLayout3.setBackgroundResource(0);
                itemLayout3.clearAnimation();
                currentFocusView = null;
            }
        }

       else if (view.getId() == R.id.refresh) {
            if (b) {
                refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_button_selected_shape));
            } else {
                refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_button_shape));
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN. Returning true consumes the key, and returning false leaves the
     * normal focus handling to run. Both branches do nothing when currentFocusView is null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (currentFocusView != null) {
                        nextFocusView = currentFocusView.focusSearch(View.FOCUS_UP);
                        // When a view above is found, the key is left to the default handling.
                        // When none is found, the key is consumed, so focus stays where it is.
                        if (nextFocusView != null) {

                        } else {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down presses are swallowed while ShakeHelper reports xRunning or yRunning,
                    // so a second shake cannot start over a running one.
                    if (ShakeHelper.xRunning || ShakeHelper.yRunning) {
                        return true;
                    }
                    if (currentFocusView != null) {
                        nextFocusView = currentFocusView.focusSearch(View.FOCUS_DOWN);
                        if (nextFocusView != null) {

                        } else {
                            ShakeHelper.shakeY(currentFocusView);
                            return true;
                        }

                        // A focused banner slot that is the last visible one is shaken even though
                        // a view below was found. That covers slot 1 with slot 2 hidden, slot 2
                        // with slot 3 hidden, and slot 3. The key is still not consumed, so focus
                        // can move on after the shake.
                        if (itemLayout1.getVisibility() != View.GONE && itemLayout2.getVisibility() == View.GONE) {
                            if (itemLayout1.hasFocus()) {
                                ShakeHelper.shakeY(currentFocusView);
                            }
                        }
                        if (itemLayout2.getVisibility() != View.GONE && itemLayout3.getVisibility() == View.GONE) {
                            if (itemLayout2.hasFocus()) {
                                ShakeHelper.shakeY(currentFocusView);
                            }
                        }
                        if (itemLayout3.getVisibility() != View.GONE) {
                            if (itemLayout3.hasFocus()) {
                                ShakeHelper.shakeY(currentFocusView);
                            }
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Registers with EventBus, which onDestroy undoes. It builds the Gson instance and the two
     * animations that later steps use. The cast requires the hosting context to be a
     * TabMainActivity, because message 30001 calls getFromDeepLink on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        gson = new GsonBuilder().disableHtmlEscaping().create();

        int sdkVersion = Build.VERSION.SDK_INT;
        tabActivity = (TabMainActivity) getContext();

        //焦点放大
        focusEnlargeAnim = new ScaleAnimation(1f, 1.04f, 1f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusEnlargeAnim.setDuration(150);
        focusEnlargeAnim.setFillAfter(true);
        focusEnlargeAnim.setFillBefore(false);

        // The pivot sits at the bottom centre, so a 300 px tall overlay grows to 315 px by
        // extending upward.
        focusEnlargeLargeAnim = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        focusEnlargeLargeAnim.setDuration(150);
        focusEnlargeLargeAnim.setFillAfter(true);
        focusEnlargeLargeAnim.setFillBefore(false);

        if (NetworkUtils.getNetworkState() != null) {
            NetworkUtils.getNetworkState();
        }
        NetworkUtils.init(getContext());
    }

    /**
     * Becoming visible posts message 30001 after 190 ms. Hiding the page removes that pending
     * message, so a page swiped past quickly never loads. Hiding also stops every Glide request,
     * empties the lists and hides the list, so the next visibility rebuilds everything from the
     * cache or the network.
     */
    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("GradeFourFragment", "  4 可见");
            handler.sendEmptyMessageDelayed(30001, 190);
        } else {
            // Without this removal, a 30001 still queued from a brief visibility would load data
            // into a page that is already hidden.
            handler.removeMessages(30001);
            if (imageViews != null) {
                if (imageViews.size() > 0) {
                    for (final ImageView item : imageViews) {
                        if (item != null) {
                            // Cancels any pending image loads for grid images the adapter has
                            // bound, and the four banner images are cleared the same way below.
                            Glide.clear(item);
                        }
                    }
                }
            }
            Glide.clear(posterImage1);
            Glide.clear(posterImage2);
            Glide.clear(posterImage3);
            Glide.clear(posterLayerImage);
            // The list is emptied only after the loop above has used it. Clearing it first would
            // leave those Glide requests running.
            imageViews.clear();
            recyclerView.removeAllViews();
            if (recommendList != null) {
                recommendList.clear();
            }
            gridItems.clear();
            bannerItems.clear();
            if (adapter != null) {
                if (recyclerView.getScrollState() == 0) {
                    recyclerView.getScrollState();
                }
            }
            // The list stays hidden until message 1000 or loadGradeFour makes it visible again.
            recyclerView.setVisibility(View.GONE);
            Log.i("GradeFourFragment", "  4 不可见");
        }
    }

    /**
     * Resets dataLoaded, so message 4000 can show the error layout until fresh data arrives. The
     * root view is inflated only when it does not exist yet, but every view lookup and listener is
     * set again on each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataLoaded = false;
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_grade_four, null);
        }

        errorLayout = (FrameLayout) rootView.findViewById(R.id.error_layout);

        //banner
        posterImage1 = (ImageView) rootView.findViewById(R.id.id_poster_item_1);
        posterImage2 = (ImageView) rootView.findViewById(R.id.id_poster_item_2);
        posterImage3 = (ImageView) rootView.findViewById(R.id.id_poster_item_3);

        itemLayout1 = (FrameLayout) rootView.findViewById(R.id.id_layout_item_1);
        scrollView =rootView.findViewById(R.id.grade_scrollview);
        // Focus neighbours point at menu ids outside this layout. Up from slot 1 and up from
        // refresh go to those menu items, and left from any slot goes to the same menu item.
        itemLayout1.setNextFocusUpId(R.id.menuItem112);

        itemLayout2 = (FrameLayout) rootView.findViewById(R.id.id_layout_item_2);

        itemLayout3 = (FrameLayout) rootView.findViewById(R.id.id_layout_item_3);

        posterLayerImage = (ImageView) rootView.findViewById(R.id.id_poster_layer);

        itemLayout4 = (FrameLayout) rootView.findViewById(R.id.id_layout_item_4);

        itemLayout1.setOnFocusChangeListener(this);
        itemLayout2.setOnFocusChangeListener(this);
        itemLayout3.setOnFocusChangeListener(this);

        itemLayout1.setOnClickListener(this);
        itemLayout2.setOnClickListener(this);
        itemLayout3.setOnClickListener(this);

        itemLayout1.setNextFocusLeftId(R.id.menuItem12);
        itemLayout2.setNextFocusLeftId(R.id.menuItem12);
        itemLayout3.setNextFocusLeftId(R.id.menuItem12);

        refreshButton = (TextView) rootView.findViewById(R.id.refresh);
        refreshButton.setOnFocusChangeListener(this);
        refreshButton.setNextFocusUpId(R.id.menuItem13);
        refreshButton.setOnClickListener(this);

        // Must run before the listener below is attached, because initRecyclerView is what assigns
        // recyclerView.
        initRecyclerView();
        // Selecting row 0 scrolls both the outer ScrollView and the list to the top and posts an
        // event 2200. Any other row posts an event 2001, which is the same event the focus
        // listeners post.
        recyclerView.setOnChildViewHolderSelectedListener(new RecyclerViewTV.OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                if (position == 0) {
                    scrollView.smoothScrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    final MsgEvent msgEvent = new MsgEvent(2200);
                    EventBus.getDefault().post(msgEvent);
                } else {
                    final MsgEvent msgEvent = new MsgEvent(2001);
                    EventBus.getDefault().post(msgEvent);
                }
            }
        });
        return rootView;
    }

    /**
     * The flag is ignored, and the list always scrolls smoothly to its first row.
     */
    @Override
    public void scrollToTop(boolean newSelectState) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Turns gridItems into rows by template: K gives a single-image row, L a six-cell row and M a
     * three-image row. Each bind attaches that row's focus and click listeners.
     */
    public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These constants serve only as view-type ids, so their values need only be distinct from
         * each other.
         */
        private static final int TYPE_ITEM_IMAGE = 4;
        private static final int TYPE_ITEM_FULLIMAGE = 5;

        private static final int TYPE_SIXBLACK = 7;

        /**
         * Clears the Glide requests on every image of a recycled holder, so a slow load cannot
         * land in a row that has been reused for other data.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof TripleItemHolder) {
                if (((TripleItemHolder) holder).leftImage != null) {
                    Glide.clear(((TripleItemHolder) holder).leftImage);
                }

                if (((TripleItemHolder) holder).middleImage != null) {
                    Glide.clear(((TripleItemHolder) holder).middleImage);
                }

                if (((TripleItemHolder) holder).rightImage != null) {
                    Glide.clear(((TripleItemHolder) holder).rightImage);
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

        /**
         * A template other than K, L or M returns its position. onCreateViewHolder has no case for
         * that value.
         */
        @Override
        public int getItemViewType(int position) {
            switch (gridItems.get(position).template) {
                case "K":
                    return TYPE_ITEM_FULLIMAGE;
                case "L":
                    return TYPE_SIXBLACK;
                case "M":
                    return TYPE_ITEM_IMAGE;
                default:
                    return position;
            }
        }

        /**
         * Only the three known view types produce a holder, and any other type leaves viewHolder
         * null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_ITEM_IMAGE:
                    viewHolder = new TripleItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.component_triple_item, parent, false));
                    break;
                case TYPE_SIXBLACK:
                    viewHolder = new SixItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.component_six_item, parent, false));
                    break;
                case TYPE_ITEM_FULLIMAGE:
                    viewHolder = new SingleItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.component_single_item, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return gridItems.size();
        }

        /**
         * Rows with too few items are left unbound. Any row needs at least one item, a triple row
         * needs 3 and a six row needs 6, so an L entry with 5 items keeps whatever its holder
         * showed before. Listeners are attached again on every bind, replacing the previous ones.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (gridItems.size() == 0) {
                return;
            }
            if (gridItems.get(position).item.size() == 0 || (holder instanceof TripleItemHolder && gridItems.get(position).item.size() < 3) || (holder instanceof SixItemHolder && gridItems.get(position).item.size() < 6)) {
                return;
            }
            if (holder instanceof TripleItemHolder) {
                  // Each column loads the matching index of the row's item list. The guard above
                  // has already ensured that indices 0 to 2 exist.
                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(0).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((TripleItemHolder) holder).leftImage);
                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(1).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((TripleItemHolder) holder).middleImage);
                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(2).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((TripleItemHolder) holder).rightImage);

                // Recorded so that onVisibleChanged can clear these requests when the page is
                // hidden.
                imageViews.add(((TripleItemHolder) holder).leftImage);
                imageViews.add(((TripleItemHolder) holder).middleImage);
                imageViews.add(((TripleItemHolder) holder).rightImage);

                ((TripleItemHolder) holder).leftText.setText(gridItems.get(position).item.get(0).v_name);
                ((TripleItemHolder) holder).middleText.setText(gridItems.get(position).item.get(1).v_name);
                ((TripleItemHolder) holder).rightText.setText(gridItems.get(position).item.get(2).v_name);

                // Only the exact string "0" hides the three captions. Any other value shows them.
                if (gridItems.get(position).visible_name.equals("0")) {
                    ((TripleItemHolder) holder).leftText.setVisibility(View.GONE);
                    ((TripleItemHolder) holder).middleText.setVisibility(View.GONE);
                    ((TripleItemHolder) holder).rightText.setVisibility(View.GONE);
                } else {
                    ((TripleItemHolder) holder).leftText.setVisibility(View.VISIBLE);
                    ((TripleItemHolder) holder).middleText.setVisibility(View.VISIBLE);
                    ((TripleItemHolder) holder).rightText.setVisibility(View.VISIBLE);
                }


                // An empty block_name hides the row title. Otherwise the title is shown with that
                // text.
                if (gridItems.get(position).block_name.isEmpty()) {
                    ((TripleItemHolder) holder).titleText.setVisibility(View.GONE);

                } else {
                    ((TripleItemHolder) holder).titleText.setVisibility(View.VISIBLE);
                    ((TripleItemHolder) holder).titleText.setText(gridItems.get(position).block_name);
                }

                ((TripleItemHolder) holder).leftLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            // Records the scaled background, not the focused layout, as
                            // currentFocusView, so onKeyDown searches from it. The highlight
                            // drawable goes on the layout, and the caption is marked selected.
                            currentFocusView = ((TripleItemHolder) holder).leftBackground;
                            ((TripleItemHolder) holder).leftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                            ((TripleItemHolder) holder).leftBackground.startAnimation(focusEnlargeAnim);
                            ((TripleItemHolder) holder).leftText.setSelected(true);
                        } else {
                            ((TripleItemHolder) holder).leftBackground.clearAnimation();
                            ((TripleItemHolder) holder).leftText.setSelected(false);
                            currentFocusView = null;
                            ((TripleItemHolder) holder).leftLayout.setBackgroundResource(0);
                        }
                    }
                });

                ((TripleItemHolder) holder).middleLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((TripleItemHolder) holder).middleBackground;
                            ((TripleItemHolder) holder).middleLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                            ((TripleItemHolder) holder).middleBackground.startAnimation(focusEnlargeAnim);
                            ((TripleItemHolder) holder).middleText.setSelected(true);
                        } else {
                            ((TripleItemHolder) holder).middleBackground.clearAnimation();
                            ((TripleItemHolder) holder).middleText.setSelected(false);
                            currentFocusView = null;
                            ((TripleItemHolder) holder).middleLayout.setBackgroundResource(0);
                        }
                    }
                });

                ((TripleItemHolder) holder).rightLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((TripleItemHolder) holder).rightBackground;
                            ((TripleItemHolder) holder).rightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                            ((TripleItemHolder) holder).rightBackground.startAnimation(focusEnlargeAnim);
                            ((TripleItemHolder) holder).rightText.setSelected(true);
                        } else {
                            ((TripleItemHolder) holder).rightBackground.clearAnimation();
                            ((TripleItemHolder) holder).rightText.setSelected(false);
                            currentFocusView = null;
                            ((TripleItemHolder) holder).rightLayout.setBackgroundResource(0);
                        }
                    }
                });

                ((TripleItemHolder) holder).leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured at bind time, but gridItems is read at click
                        // time. After a reload, the click opens whatever item then sits at that
                        // index.
                        openItem(gridItems.get(position).item.get(0).v_id, gridItems.get(position).item.get(0).v_intent_type, gridItems.get(position).item.get(0).v_intent_value, gridItems.get(position).item.get(0).v_name, gridItems.get(position).item.get(0).v_pos, gridItems.get(position).item.get(0).v_islogin);
                    }
                });

                ((TripleItemHolder) holder).middleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(1).v_id, gridItems.get(position).item.get(1).v_intent_type, gridItems.get(position).item.get(1).v_intent_value, gridItems.get(position).item.get(1).v_name, gridItems.get(position).item.get(1).v_pos, gridItems.get(position).item.get(1).v_islogin);
                    }
                });

                ((TripleItemHolder) holder).rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The right column also has its right focus neighbour set to menuItem13,
                        // so pressing right leaves the list for the menu.
                        openItem(gridItems.get(position).item.get(2).v_id, gridItems.get(position).item.get(2).v_intent_type, gridItems.get(position).item.get(2).v_intent_value, gridItems.get(position).item.get(2).v_name, gridItems.get(position).item.get(2).v_pos, gridItems.get(position).item.get(2).v_islogin);
                    }
                });
                ((TripleItemHolder) holder).rightLayout.setNextFocusRightId(R.id.menuItem13);
            } else if (holder instanceof SingleItemHolder) {

                  // A single row uses only item 0. Its mainLayout also has its right focus
                  // neighbour set to menuItem13.
                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(0).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SingleItemHolder) holder).image);

                ((SingleItemHolder) holder).nameText.setText(gridItems.get(position).item.get(0).v_name);
                // Recorded for clearing when the page is hidden, like the other holder types.
                imageViews.add(((SingleItemHolder) holder).image);

                if (gridItems.get(position).block_name.isEmpty()) {
                    ((SingleItemHolder) holder).titleText.setVisibility(View.GONE);
                } else {
                    ((SingleItemHolder) holder).titleText.setVisibility(View.VISIBLE);
                    ((SingleItemHolder) holder).titleText.setText(gridItems.get(position).block_name);
                }
                // As in triple rows, only "0" hides the name caption.
                if (gridItems.get(position).visible_name.equals("0")) {
                    ((SingleItemHolder) holder).nameText.setVisibility(View.GONE);
                } else {
                    ((SingleItemHolder) holder).nameText.setVisibility(View.VISIBLE);

                }

                ((SingleItemHolder) holder).mainLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFoucs) {
                        if (hasFoucs) {
                            // Records mainBackground as currentFocusView, like the triple row.
                            // Clearing it on focus loss stops onKeyDown from searching from a
                            // stale view.
                            currentFocusView = ((SingleItemHolder) holder).mainBackground;
                            ((SingleItemHolder) holder).mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_item_selected));
                            ((SingleItemHolder) holder).mainBackground.startAnimation(focusEnlargeAnim);
                            ((SingleItemHolder) holder).nameText.setSelected(true);
                        } else {
                            ((SingleItemHolder) holder).mainBackground.clearAnimation();
                            ((SingleItemHolder) holder).nameText.setSelected(false);
                            currentFocusView = null;
                            ((SingleItemHolder) holder).mainLayout.setBackgroundResource(0);
                        }
                    }
                });

                ((SingleItemHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(0).v_id, gridItems.get(position).item.get(0).v_intent_type, gridItems.get(position).item.get(0).v_intent_value, gridItems.get(position).item.get(0).v_name, gridItems.get(position).item.get(0).v_pos, gridItems.get(position).item.get(0).v_islogin);
                    }
                });
                ((SingleItemHolder) holder).mainLayout.setNextFocusRightId(R.id.menuItem13);
            } else if (holder instanceof SixItemHolder) {
                // The title rule is the same as in the other row types. Bind order differs from
                // the triple row, but that has no effect on the result.
                if (gridItems.get(position).block_name.isEmpty()) {
                    ((SixItemHolder) holder).titleText.setVisibility(View.GONE);
                } else {
                    ((SixItemHolder) holder).titleText.setVisibility(View.VISIBLE);
                    ((SixItemHolder) holder).titleText.setText(gridItems.get(position).block_name);
                }

                  // Images 1 to 6 take items 0 to 5 in order. The guard ensured at least 6 items,
                  // and any extra items are ignored.
                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(0).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SixItemHolder) holder).image1);
                                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(1).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SixItemHolder) holder).image2);
                                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(2).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SixItemHolder) holder).image3);
                                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(3).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SixItemHolder) holder).image4);
                                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(4).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SixItemHolder) holder).image5);
                                  Glide.with(GradeFourFragment.this)
                          .load(gridItems.get(position).item.get(5).v_pic_url)
                          .skipMemoryCache(true)
                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                          .into(((SixItemHolder) holder).image6);

                // All six images are recorded, so hiding the page clears every request this row
                // started.
                imageViews.add(((SixItemHolder) holder).image1);
                imageViews.add(((SixItemHolder) holder).image2);
                imageViews.add(((SixItemHolder) holder).image3);
                imageViews.add(((SixItemHolder) holder).image4);
                imageViews.add(((SixItemHolder) holder).image5);
                imageViews.add(((SixItemHolder) holder).image6);

                ((SixItemHolder) holder).layout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            // Unlike the other rows, a six-cell row records, scales and selects
                            // the layout itself, and uses the texts_item_selected drawable.
                            currentFocusView = ((SixItemHolder) holder).layout1;
                            ((SixItemHolder) holder).layout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.texts_item_selected));
                            ((SixItemHolder) holder).layout1.startAnimation(focusEnlargeAnim);
                            ((SixItemHolder) holder).layout1.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).layout1.clearAnimation();
                            ((SixItemHolder) holder).layout1.setSelected(false);
                            currentFocusView = null;
                            ((SixItemHolder) holder).layout1.setBackgroundResource(0);
                        }
                    }
                });

                ((SixItemHolder) holder).layout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((SixItemHolder) holder).layout2;
                            ((SixItemHolder) holder).layout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.texts_item_selected));
                            ((SixItemHolder) holder).layout2.startAnimation(focusEnlargeAnim);
                            ((SixItemHolder) holder).layout2.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).layout2.clearAnimation();
                            ((SixItemHolder) holder).layout2.setSelected(false);
                            currentFocusView = null;
                            ((SixItemHolder) holder).layout2.setBackgroundResource(0);
                        }
                    }
                });

                ((SixItemHolder) holder).layout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((SixItemHolder) holder).layout3;
                            ((SixItemHolder) holder).layout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.texts_item_selected));
                            ((SixItemHolder) holder).layout3.startAnimation(focusEnlargeAnim);
                            ((SixItemHolder) holder).layout3.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).layout3.clearAnimation();
                            ((SixItemHolder) holder).layout3.setSelected(false);
                            currentFocusView = null;
                            ((SixItemHolder) holder).layout3.setBackgroundResource(0);
                        }
                    }
                });

                ((SixItemHolder) holder).layout4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((SixItemHolder) holder).layout4;
                            ((SixItemHolder) holder).layout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.texts_item_selected));
                            ((SixItemHolder) holder).layout4.startAnimation(focusEnlargeAnim);
                            ((SixItemHolder) holder).layout4.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).layout4.clearAnimation();
                            ((SixItemHolder) holder).layout4.setSelected(false);
                            currentFocusView = null;
                            ((SixItemHolder) holder).layout4.setBackgroundResource(0);
                        }
                    }
                });

                ((SixItemHolder) holder).layout5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((SixItemHolder) holder).layout5;
                            ((SixItemHolder) holder).layout5.setBackgroundDrawable(getResources().getDrawable(R.drawable.texts_item_selected));
                            ((SixItemHolder) holder).layout5.startAnimation(focusEnlargeAnim);
                            ((SixItemHolder) holder).layout5.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).layout5.clearAnimation();
                            ((SixItemHolder) holder).layout5.setSelected(false);
                            currentFocusView = null;
                            ((SixItemHolder) holder).layout5.setBackgroundResource(0);
                        }
                    }
                });

                ((SixItemHolder) holder).layout6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            currentFocusView = ((SixItemHolder) holder).layout6;
                            ((SixItemHolder) holder).layout6.setBackgroundDrawable(getResources().getDrawable(R.drawable.texts_item_selected));
                            ((SixItemHolder) holder).layout6.startAnimation(focusEnlargeAnim);
                            ((SixItemHolder) holder).layout6.setSelected(true);
                        } else {
                            ((SixItemHolder) holder).layout6.clearAnimation();
                            ((SixItemHolder) holder).layout6.setSelected(false);
                            currentFocusView = null;
                            ((SixItemHolder) holder).layout6.setBackgroundResource(0);
                        }
                    }
                });

                ((SixItemHolder) holder).layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cells 1 to 6 open items 0 to 5 through the same captured-position
                        // lookup. Cell 6 also sends right focus to menuItem13.
                        openItem(gridItems.get(position).item.get(0).v_id, gridItems.get(position).item.get(0).v_intent_type, gridItems.get(position).item.get(0).v_intent_value, gridItems.get(position).item.get(0).v_name, gridItems.get(position).item.get(0).v_pos, gridItems.get(position).item.get(0).v_islogin);
                    }
                });

                ((SixItemHolder) holder).layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(1).v_id, gridItems.get(position).item.get(1).v_intent_type, gridItems.get(position).item.get(1).v_intent_value, gridItems.get(position).item.get(1).v_name, gridItems.get(position).item.get(1).v_pos, gridItems.get(position).item.get(1).v_islogin);
                    }
                });

                ((SixItemHolder) holder).layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(2).v_id, gridItems.get(position).item.get(2).v_intent_type, gridItems.get(position).item.get(2).v_intent_value, gridItems.get(position).item.get(2).v_name, gridItems.get(position).item.get(2).v_pos, gridItems.get(position).item.get(2).v_islogin);
                    }
                });

                ((SixItemHolder) holder).layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(3).v_id, gridItems.get(position).item.get(3).v_intent_type, gridItems.get(position).item.get(3).v_intent_value, gridItems.get(position).item.get(3).v_name, gridItems.get(position).item.get(3).v_pos, gridItems.get(position).item.get(3).v_islogin);
                    }
                });

                ((SixItemHolder) holder).layout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(4).v_id, gridItems.get(position).item.get(4).v_intent_type, gridItems.get(position).item.get(4).v_intent_value, gridItems.get(position).item.get(4).v_name, gridItems.get(position).item.get(4).v_pos, gridItems.get(position).item.get(4).v_islogin);
                    }
                });

                ((SixItemHolder) holder).layout6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(gridItems.get(position).item.get(5).v_id, gridItems.get(position).item.get(5).v_intent_type, gridItems.get(position).item.get(5).v_intent_value, gridItems.get(position).item.get(5).v_name, gridItems.get(position).item.get(5).v_pos, gridItems.get(position).item.get(5).v_islogin);
                    }
                });
                ((SixItemHolder) holder).layout6.setNextFocusRightId(R.id.menuItem13);
            }
        }

        /**
         * One row of three columns, each with a layout for focus and click, a background that is
         * scaled, a caption and an image, plus a shared title.
         */
        public class TripleItemHolder extends RecyclerView.ViewHolder {
            public FrameLayout leftLayout, middleLayout, rightLayout;
            public RelativeLayout leftBackground, middleBackground, rightBackground;
            public TextView leftText, middleText, rightText, titleText;
            public ImageView leftImage, middleImage, rightImage;

            public TripleItemHolder(View itemview) {
                super(itemview);
                leftLayout = itemView.findViewById(R.id.id_layout_left);
                middleLayout = itemView.findViewById(R.id.id_layout_middle);
                rightLayout = itemView.findViewById(R.id.id_layout_right);
                leftBackground = itemView.findViewById(R.id.id_tv_background_left);
                middleBackground = itemView.findViewById(R.id.id_tv_background_middle);
                rightBackground = itemView.findViewById(R.id.id_tv_background_right);
                leftText = itemView.findViewById(R.id.text_1);
                middleText = itemView.findViewById(R.id.text_2);
                rightText = itemView.findViewById(R.id.text_3);
                leftImage = itemView.findViewById(R.id.image_left);
                middleImage = itemView.findViewById(R.id.image_middle);
                rightImage = itemView.findViewById(R.id.image_right);
                titleText = itemView.findViewById(R.id.id_title_text);
            }
        }

        /**
         * One full-width item: a title, a name caption, an image, a layout for focus and click,
         * and a background that is scaled.
         */
        public class SingleItemHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView titleText, nameText;
            public FrameLayout mainLayout;
            public RelativeLayout mainBackground;


            public SingleItemHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.single_id_title_text);
                nameText = itemView.findViewById(R.id.single_text_1);
                image = itemView.findViewById(R.id.single_image_main);
                mainLayout = itemView.findViewById(R.id.id_layout_main);
                mainBackground = itemView.findViewById(R.id.id_tv_background_main);
            }
        }

        /**
         * Two rows of three cells. layout1 to layout3 hold the top row and layout4 to layout6 the
         * bottom row, and each pairs with image1 to image6 by number.
         */
        public class SixItemHolder extends RecyclerView.ViewHolder {
            public FrameLayout layout1, layout2, layout3, layout4, layout5, layout6;
            public ImageView image1, image2, image3, image4, image5, image6;
            public TextView titleText;

            public SixItemHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.six_id_title_text);
                image1 = itemView.findViewById(R.id.six_image_1);
                image2 = itemView.findViewById(R.id.six_image_2);
                image3 = itemView.findViewById(R.id.six_image_3);
                image4 = itemView.findViewById(R.id.six_image_4);
                image5 = itemView.findViewById(R.id.six_image_5);
                image6 = itemView.findViewById(R.id.six_image_6);
                layout1 = itemView.findViewById(R.id.six_id_layout_left_top);
                layout2 = itemView.findViewById(R.id.six_id_layout_middle_top);
                layout3 = itemView.findViewById(R.id.six_id_layout_right_top);
                layout4 = itemView.findViewById(R.id.six_id_layout_le_bottom);
                layout5 = itemView.findViewById(R.id.six_id_layout_middle_bottom);
                layout6 = itemView.findViewById(R.id.six_id_layout_right_bottom);
            }
        }
    }

    /**
     * Tries four gates in order: network, the LessonAccess check for "4", loaded data and login.
     * It then chooses the target screen from the type string and passes vid, title, value and
     * position as extras. A false permission result, or an empty type, ends the method with no
     * further action here.
     */
    public void openItem(final String vid, final String type, final String value, final String title, String position, String isLoginString) {
        if (NetworkUtils.getNetworkType(getContext()).equals("ACCESS_TYPE_ERROR")) {
            Toast toast = Toast.makeText(getContext(), "请检查网络，或稍后重试", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (LessonAccess.checkPermission(getContext(), "4")) {
                // A toast is shown only when both lists are empty, meaning nothing has loaded yet
                // or the page was hidden.
                if (bannerItems.size() < 1 && gridItems.size() < 1) {
                    Toast toast = Toast.makeText(getContext(), "网络慢，请稍后重试~", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // Items with isLoginString "1" open the login screen while the current user id is
                // "0". Any other id, or any other flag value, goes straight to the target.
                if (MyApplication.getInstance().getCurrentUserId().equals("0") && isLoginString.equals("1")) {
                    MobclickAgent.onEvent(getActivity(), "BTN_LOGIN");
                    Intent intent = new Intent(getContext(), EduLoginActivity.class);
                    startActivity(intent);
                    return;
                }

                if (!type.isEmpty()) {
                    switch (type) {
                        case "0":
                            // The value must pass either Patterns.WEB_URL or URLUtil.isValidUrl,
                            // and it is then passed on as playpath. Otherwise a toast is shown.
                            if (Patterns.WEB_URL.matcher(value).matches() || URLUtil.isValidUrl(value)) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), VideoDetailActivity.class);
                                intent.putExtra("vid", vid);
                                intent.putExtra("title", title);
                                intent.putExtra("playpath", value);

                                intent.putExtra("vposition", position);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), "没有找到此课程", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "1":
                            // When TrialUtil.checkPlayCount returns false, the pay screen opens
                            // instead of the player, with the same analytics event as type 6.
                            if (TrialUtil.checkPlayCount()) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), VideoPlayActivity.class);
                                intent.putExtra("vid", vid);
                                intent.putExtra("title", title);
                                intent.putExtra("playpath", value);
                                intent.putExtra("vposition", position);
                                startActivity(intent);
                            } else {
                                MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                                Intent intent = new Intent();
                                intent.setClass(getContext(), MyEduPayActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case "3":
                            // Declared inside this case, intent stays in scope for the later cases
                            // of the switch, which assign it before use. Moving or removing this
                            // case would stop them from compiling.
                            Intent intent = new Intent();
                            intent.putExtra("topicmvid", value);
                            intent.putExtra("title", title);
                            intent.setClass(getContext(), TopicVerticalActivity.class);
                            startActivity(intent);
                            break;
                        case "4":
                            intent = new Intent();
                            intent.putExtra("topicmvid", value);
                            intent.putExtra("title", title);
                            intent.setClass(getContext(), TopicHorizontalActivity.class);
                            startActivity(intent);
                            break;
                        case "5":
                            intent = new Intent();
                            intent.setClass(getContext(), WebActivity.class);
                            intent.putExtra("url", value);
                            startActivity(intent);
                            break;
                        case "6":
                            MobclickAgent.onEvent(getContext(), "BTN_PAY_ACTIVITY");
                            intent = new Intent();
                            intent.setClass(getContext(), MyEduPayActivity.class);
                            startActivity(intent);

                            break;
                        case "7":
                            try {
                                intent = new Intent();

                                // The value must split into exactly three parts. "A#B#C" gives
                                // courseid A, grade B and course C plus the title. Any other count
                                // opens CourseUnitActivity with no extras at all.
                                String[] result = value.split("#");
                                if (result != null) {
                                    if (result.length == 3) {
                                        intent.putExtra("courseid", result[0]);
                                        intent.putExtra("grade", result[1]);
                                        intent.putExtra("course", result[2]);
                                        intent.putExtra("title", title);
                                    }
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

                                // The title and vposition are always sent, and the course fields
                                // only when the split yields exactly four parts. String.split
                                // drops trailing empty parts, so "A#B#C#" gives three parts and no
                                // course fields.
                                String[] result = value.split("#");
                                intent.putExtra("title", title);
                                if (result != null) {
                                    if (result.length == 4) {
                                        intent.putExtra("courseid", result[0]);
                                        intent.putExtra("grade", result[1]);
                                        intent.putExtra("course", result[2]);
                                        intent.putExtra("unitname", result[3]);
                                    }
                                }
                                intent.putExtra("vposition", position);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "9":
                            try {
                                intent = new Intent();
                                intent.setClass(getContext(), ChoiceDramasActivity.class);

                                // Same parsing and extras as type 8, but the target is
                                // ChoiceDramasActivity.
                                String[] result = value.split("#");
                                intent.putExtra("title", title);
                                if (result != null) {
                                    if (result.length == 4) {
                                        intent.putExtra("courseid", result[0]);
                                        intent.putExtra("grade", result[1]);
                                        intent.putExtra("course", result[2]);
                                        intent.putExtra("unitname", result[3]);
                                    }
                                }
                                intent.putExtra("vposition", position);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "10":
                            // Opens CourseEditionDialog with the grade string "4" and the raw
                            // value. No screen is started here.
                            CourseEditionDialog courseEditionDialog = new CourseEditionDialog(getContext(), "4",value);
                            courseEditionDialog.show();
                            break;
                        default:
                            // Any type string not listed above shows a short toast and opens
                            // nothing.
                            Toast.makeText(getContext(), "您的版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }
    }
}
