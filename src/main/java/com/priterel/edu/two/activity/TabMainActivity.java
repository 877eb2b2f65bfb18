/*
 * Runs the main screen of the app: six grade pages in a pager, picked from a row of tab icons with
 * remote-style D-pad focus or clicks, plus search, more and login buttons. onCreate builds the
 * views, pages and listeners, starts the account login, the storage permission request and the
 * resource updater, and reads an optional deep link that chooses which tab gets focus first. A tab
 * gaining focus or being clicked moves the pager; onPageSelected then records the selected tab,
 * moves the strip indicator, highlights the icon and makes that page the keyHandler. onKeyDown
 * throttles keys, uses the eventType last received from the event bus to return focus to a tab on
 * D-pad up, and then hands the key to keyHandler. onResume reloads the user fields from
 * preferences each time the screen comes back.
 */
package com.priterel.edu.two.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import c.g.a.a.input.KeyDownListener;
import app.sdk.helper.SdkHelper;
import app.sdk.helper.callback.FunCallback;
import app.sdk.helper.callback.LoginCallback;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.ResourceUpdater;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.EasyPermissions;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrilor.sdk.api.GameAccount;
import com.priterel.edu.two.R;
import com.priterel.edu.two.fragment.GradeFiveFragment;
import com.priterel.edu.two.fragment.GradeFourFragment;
import com.priterel.edu.two.fragment.GradeOneFragment;
import com.priterel.edu.two.fragment.GradeSixFragment;
import com.priterel.edu.two.fragment.GradeThreeFragment;
import com.priterel.edu.two.fragment.GradeTwoFragment;
import com.priterel.edu.two.model.MsgEvent;
import com.priterel.edu.two.view.CustomViewPager;
import com.priterel.edu.two.view.TabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to focus and clicks on its own views and receives permission results through
 * EasyPermissions, so one switch on the view id covers all the tab icons and buttons.
 */
public class TabMainActivity extends FragmentActivity implements View.OnFocusChangeListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Holds the pixel offset last passed to onPageScrolled rather than a page index; it is -1
     * until the first scroll callback.
     */
    public int currentPage = -1;

    public CustomViewPager vp_custom;
    public GradeOneFragment gradeOneFragment;
    public GradeTwoFragment gradeTwoFragment;
    public GradeThreeFragment gradeThreeFragment;
    public GradeFourFragment gradeFourFragment;
    public GradeFiveFragment gradeFiveFragment;
    public GradeSixFragment gradeSixFragment;

    /**
     * Search, more and login buttons; each shows an oval background only while it has focus.
     */
    public FrameLayout searchTab, moreTab, loginTab;
    /**
     * The six grade pages in tab order.
     */
    public ArrayList fragments;
    /**
     * Shows the default account icon when no user id is stored, otherwise the user's icon loaded
     * from its stored URL.
     */
    public ImageView avatarView;
    /**
     * Width from NetworkUtils.ScreenInfo; widths above 720 use the larger set of indicator x
     * positions in onPageSelected.
     */
    public int screenWidth = 0;
    /**
     * Set from every MsgEvent and reset to 0 by updateTabIcons; onKeyDown reads it on D-pad up to
     * decide which tab icon takes focus back.
     */
    public int eventType;
    public ImageView tabOneIcon, tabTwoIcon, tabThreeIcon, tabFourIcon, tabFiveIcon, tabSixIcon;
    /**
     * Plain images of tabs two to six taken from the layout before any highlight, so index 0 is
     * tab two and index 4 is tab six; tab one is not here because its plain image is decoded from
     * tab_left each time.
     */
    private Drawable[] plainTabImages;
    /**
     * Page that receives key events after the activity's own handling in onKeyDown; replaced in
     * onPageSelected each time a page is selected.
     */
    public KeyDownListener keyHandler;
    public TabStrip tabStrip;
    /**
     * Index 0 to 5 of the selected page; handleBackPress uses 0 to decide between going back to
     * the first tab and opening the exit screen.
     */
    public int selectedTab = 0;
    /**
     * When true, the next back press only clears the flag instead of running handleBackPress.
     */
    public boolean exit = false;
    public String LOG_TAG = "TabMainActivity";
    /**
     * Stored user id, "0" when none is stored; onClick uses "0" to choose the login screen over
     * the account center.
     */
    public String userId;
    public String userIcon;
    public String username;
    /**
     * Tab to focus first, from the deep link's grade parameter; stays "0" with no link and becomes
     * null when the link has no grade parameter.
     */
    public String grade = "0";
    /**
     * Starts as the "fromdeeplink" intent extra and is replaced by the link's "from" parameter
     * when that parses as an int.
     */
    public int fromDeepLink = 0;
    public ResourceUpdater resourceUpdater;
    public String deadline;

    /**
     * Only external storage write is requested, through requestStoragePermission.
     */
    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Asks only when the permission is not already held; the string is the rationale
     * EasyPermissions shows, and 0x7B is the request code that returns with the result in
     * onPermissionsGranted or onPermissionsDenied.
     */
    public final void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {   //是否已获得权限
            EasyPermissions.requestPermissions(this, "\u4e3a\u4e86\u4fdd\u8bc1\u5e94\u7528\u6b63\u5e38\u8fd0\u884c \u9700\u8981\u7533\u8bf7\u6240\u9700\u6743\u9650 \u8bf7\u786e\u8ba4\u901a\u8fc7", 0x7B, permissions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are set before setContentView so the screen stays on and full screen
        // from the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_tab);
        // Adds this activity to the list kept by BaseActivity.
        BaseActivity.getInstance().addActivity(this);
        requestStoragePermission();
        // The account SDK runs in this app; its login ("funLogin") starts with the main screen.
        SdkHelper.getInstance().context = getApplicationContext();
        // The result comes back through loginCallback; only success changes app state.
        SdkHelper.getInstance().login(loginCallback);
        if (NetworkUtils.getNetworkState() != null) {
            NetworkUtils.getNetworkState();
        }
        // Registered here and unregistered in onDestroy, so MsgEvent delivery covers exactly the
        // life of this activity.
        EventBus.getDefault().register(this);
        NetworkUtils.ScreenInfo screenInfo = new NetworkUtils.ScreenInfo(TabMainActivity.this);
        screenWidth = screenInfo.width;
        Intent intent = getIntent();
        fromDeepLink = intent.getIntExtra("fromdeeplink", 0);
        // getQueryParameter gives null for a missing parameter and parseInt then throws; grade is
        // assigned first, so a link such as ?grade=3 with no "from" still sets grade to "3" while
        // fromDeepLink keeps the intent extra.
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                grade = data.getQueryParameter("grade");
                fromDeepLink = Integer.parseInt(data.getQueryParameter("from"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The updater is created and started once for this activity instance.
        if (resourceUpdater == null) {
            resourceUpdater = new ResourceUpdater(this);
            resourceUpdater.start();
        }
        avatarView = (ImageView) findViewById(R.id.iv_account);
        searchTab = (FrameLayout) findViewById(R.id.fl_search);
        moreTab = (FrameLayout) findViewById(R.id.fl_more);
        loginTab = (FrameLayout) findViewById(R.id.fl_login);
        searchTab.setOnFocusChangeListener(this);
        moreTab.setOnFocusChangeListener(this);
        loginTab.setOnFocusChangeListener(this);
        tabOneIcon = (ImageView) findViewById(R.id.iv_tabone);
        tabTwoIcon = (ImageView) findViewById(R.id.iv_tab2);
        tabThreeIcon = (ImageView) findViewById(R.id.iv_tabthree);
        tabFourIcon = (ImageView) findViewById(R.id.iv_tabfour);
        tabFiveIcon = (ImageView) findViewById(R.id.iv_tabfive);
        tabSixIcon = (ImageView) findViewById(R.id.iv_tabsix);
        // Captured right after layout and before any updateTabIcons call, so these are the
        // unhighlighted images that updateTabIcons puts back later.
        plainTabImages = new Drawable[]{tabTwoIcon.getDrawable(), tabThreeIcon.getDrawable(),
                tabFourIcon.getDrawable(), tabFiveIcon.getDrawable(), tabSixIcon.getDrawable()};
        tabOneIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_left));
        tabOneIcon.setOnFocusChangeListener(this);
        tabTwoIcon.setOnFocusChangeListener(this);
        tabThreeIcon.setOnFocusChangeListener(this);
        tabFourIcon.setOnFocusChangeListener(this);
        tabFiveIcon.setOnFocusChangeListener(this);
        tabSixIcon.setOnFocusChangeListener(this);
        tabOneIcon.setOnClickListener(this);
        tabTwoIcon.setOnClickListener(this);
        tabThreeIcon.setOnClickListener(this);
        tabFourIcon.setOnClickListener(this);
        tabFiveIcon.setOnClickListener(this);
        tabSixIcon.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);
        // Tabs four and five are linked left and right to each other, and D-pad up from either
        // keeps focus on the same icon.
        tabFourIcon.setNextFocusRightId(R.id.iv_tabfive);
        tabFourIcon.setNextFocusUpId(R.id.iv_tabfour);
        tabFiveIcon.setNextFocusLeftId(R.id.iv_tabfour);
        tabFiveIcon.setNextFocusUpId(R.id.iv_tabfive);
        vp_custom = (CustomViewPager) findViewById(R.id.vp_custom);
        tabStrip = (TabStrip) findViewById(R.id.tabStrip);
        fragments = new ArrayList();
        gradeOneFragment = new GradeOneFragment();
        gradeTwoFragment = new GradeTwoFragment();
        gradeThreeFragment = new GradeThreeFragment();
        gradeFourFragment = new GradeFourFragment();
        gradeFiveFragment = new GradeFiveFragment();
        gradeSixFragment = new GradeSixFragment();
        // The first tab's page takes the keys until another tab is selected.
        keyHandler = gradeOneFragment;
        // Insertion order fixes the page index: tab one's page is 0 and tab six's page is 5,
        // matching the indexes used in onFocusChange and onClick.
        fragments.add(gradeOneFragment);
        fragments.add(gradeTwoFragment);
        fragments.add(gradeThreeFragment);
        fragments.add(gradeFourFragment);
        fragments.add(gradeFiveFragment);
        fragments.add(gradeSixFragment);
        // The adapter serves the six page instances created above from this list.
        GradePagerAdapter gradePagerAdapter = new GradePagerAdapter(getSupportFragmentManager(), fragments);
        vp_custom.setAdapter(gradePagerAdapter);
        vp_custom.setScanScroll(false);

        vp_custom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0 && currentPage < positionOffsetPixels) {
                    // scrolling forward: nothing extra to do
                }
                // Stores the pixel offset of the scroll, not the position, into currentPage.
                setCurrentPage(positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Every case logs the tab's analytics event, stores selectedTab, moves the
                // indicator to a fixed x position chosen by screen width, highlights icon position
                // + 1 and hands keys to that page; for example position 2 on a 1280-wide screen
                // moves the indicator to 680 and calls updateTabIcons(3).
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(TabMainActivity.this, "TAB_01");
                        setSelectedTab(0);
                        if (screenWidth > 720) {
                            tabStrip.scrollIndicatorTo(195);
                        } else {
                            tabStrip.scrollIndicatorTo(130);
                        }
                        updateTabIcons(1);
                        setKeyHandler(gradeOneFragment);
                        break;
                    case 1:
                        MobclickAgent.onEvent(TabMainActivity.this, "TAB_02");
                        setSelectedTab(1);
                        if (screenWidth > 720) {
                            tabStrip.scrollIndicatorTo(437);
                        } else {
                            tabStrip.scrollIndicatorTo(291);
                        }
                        updateTabIcons(2);
                        setKeyHandler(gradeTwoFragment);
                        break;
                    case 2:
                        MobclickAgent.onEvent(TabMainActivity.this, "TAB_03");
                        setSelectedTab(2);
                        if (screenWidth > 720) {
                            tabStrip.scrollIndicatorTo(680);
                        } else {
                            tabStrip.scrollIndicatorTo(453);
                        }
                        updateTabIcons(3);
                        setKeyHandler(gradeThreeFragment);
                        break;
                    case 3:
                        MobclickAgent.onEvent(TabMainActivity.this, "TAB_04");
                        setSelectedTab(3);
                        if (screenWidth > 720) {
                            tabStrip.scrollIndicatorTo(922);
                        } else {
                            tabStrip.scrollIndicatorTo(615);
                        }
                        setKeyHandler(gradeFourFragment);
                        updateTabIcons(4);
                        break;
                    case 4:
                        MobclickAgent.onEvent(TabMainActivity.this, "TAB_05");
                        setSelectedTab(4);
                        if (screenWidth > 720) {
                            tabStrip.scrollIndicatorTo(1164);
                        } else {
                            tabStrip.scrollIndicatorTo(777);
                        }
                        updateTabIcons(5);
                        setKeyHandler(gradeFiveFragment);
                        break;
                    case 5:
                        MobclickAgent.onEvent(TabMainActivity.this, "TAB_06");
                        setSelectedTab(5);
                        if (screenWidth > 720) {
                            tabStrip.scrollIndicatorTo(1406);
                        } else {
                            tabStrip.scrollIndicatorTo(939);
                        }
                        updateTabIcons(6);
                        setKeyHandler(gradeSixFragment);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Puts the indicator under tab one before any page is selected, at 196 on wide screens and
        // 130 otherwise.
        if (screenWidth > 720) {
            tabStrip.scrollIndicatorTo(196);
        } else {
            tabStrip.scrollIndicatorTo(130);
        }
        // Grades "1" to "6" request focus on that tab, and the focus listener then moves the pager
        // to the matching page; "0", the value with no deep link, only draws tab one highlighted
        // without moving focus, and any other value changes nothing.
        String page = grade;
        if (page != null) {
            switch (page) {
                case "1":
                    tabOneIcon.requestFocus();
                    updateTabIcons(1);
                    break;
                case "2":
                    tabTwoIcon.requestFocus();
                    updateTabIcons(2);
                    break;
                case "3":
                    tabThreeIcon.requestFocus();
                    updateTabIcons(3);
                    break;
                case "4":
                    tabFourIcon.requestFocus();
                    updateTabIcons(4);
                    break;
                case "5":
                    tabFiveIcon.requestFocus();
                    updateTabIcons(5);
                    break;
                case "6":
                    tabSixIcon.requestFocus();
                    updateTabIcons(6);
                    break;
                case "0":
                    tabOneIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_left_focused));
                    break;
            }
        } else {
            Log.e(LOG_TAG, "PAGE IS NULL");
        }
        // TAB_01 is logged on every create, whatever tab the deep link chose.
        MobclickAgent.onEvent(TabMainActivity.this, "TAB_01");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The super call is left out on purpose, so no state is written to outState.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // nothing is saved
    }

    /**
     * Gives the pager the same fragment instances held in the list, by index, so getCount is 6 for
     * the list built in onCreate.
     */
    public class GradePagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public GradePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    /**
     * Runs on the main thread; every event overwrites eventType, and type 9999 tells the analytics
     * agent, finishes this screen and ends the process with System.exit(0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MsgEvent msg) {
        eventType = msg.getEventType();
        if (eventType == 9999) {
            MobclickAgent.onKillProcess(TabMainActivity.this);
            finish();
            System.exit(0);
        }
    }

    public FunCallback funCallback = new FunCallback() {
    };

    /**
     * A successful login marks the app as agreed; code and error callbacks only log or do nothing.
     */
    public LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess(GameAccount account) {
            MyApplication.getInstance().setAgreed(true);
        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onError(int code, String message) {
            Log.i(LOG_TAG, "funLogin(), onFailure, errdCode = " + code);
        }
    };

    /**
     * A tab icon gaining focus shows the strip, moves the pager to its page and highlights it;
     * losing focus hides the strip, so the strip is hidden once focus moves into the page content.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case (R.id.iv_tabone):
                if (hasFocus) {
                    tabStrip.setVisibility(View.VISIBLE);
                    vp_custom.setCurrentItem(0);
                    updateTabIcons(1);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                break;
            case (R.id.iv_tab2):
                if (hasFocus) {
                    tabStrip.setVisibility(View.VISIBLE);
                    vp_custom.setCurrentItem(1);
                    updateTabIcons(2);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                break;
            case (R.id.iv_tabthree):
                if (hasFocus) {
                    tabStrip.setVisibility(View.VISIBLE);
                    vp_custom.setCurrentItem(2);
                    updateTabIcons(3);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                break;
            case (R.id.iv_tabfour):
                if (hasFocus) {
                    tabStrip.setVisibility(View.VISIBLE);
                    vp_custom.setCurrentItem(3);
                    updateTabIcons(4);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                break;
            case (R.id.iv_tabfive):
                if (hasFocus) {
                    tabStrip.setVisibility(View.VISIBLE);
                    vp_custom.setCurrentItem(4);
                    updateTabIcons(5);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                break;
            case (R.id.iv_tabsix):
                if (hasFocus) {
                    tabStrip.setVisibility(View.VISIBLE);
                    vp_custom.setCurrentItem(5);
                    updateTabIcons(6);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
                break;
            // Buttons show the oval background while focused, and setBackgroundResource(0) removes
            // it again when focus leaves.
            case R.id.fl_search:
                if (hasFocus) {
                    searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button));
                } else {
                    searchTab.setBackgroundResource(0);
                }
                break;

            case R.id.fl_more:
                if (hasFocus) {
                    moreTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button));
                } else {
                    moreTab.setBackgroundResource(0);
                }
                break;

            case R.id.fl_login:
                if (hasFocus) {
                    loginTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button));
                } else {
                    loginTab.setBackgroundResource(0);
                }
                break;
        }
    }

    /**
     * Clicking a tab icon does what gaining focus does; the login button opens the login screen
     * for user id "0" and otherwise the account center with the stored name, icon and deadline.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.iv_tabone):
                tabStrip.setVisibility(View.VISIBLE);
                vp_custom.setCurrentItem(0);
                updateTabIcons(1);
                break;
            case (R.id.iv_tab2):
                tabStrip.setVisibility(View.VISIBLE);
                vp_custom.setCurrentItem(1);
                updateTabIcons(2);
                break;
            case (R.id.iv_tabthree):
                tabStrip.setVisibility(View.VISIBLE);
                vp_custom.setCurrentItem(2);
                updateTabIcons(3);
                break;
            case (R.id.iv_tabfour):
                tabStrip.setVisibility(View.VISIBLE);
                vp_custom.setCurrentItem(3);
                updateTabIcons(4);
                break;
            case (R.id.iv_tabfive):
                tabStrip.setVisibility(View.VISIBLE);
                vp_custom.setCurrentItem(4);
                updateTabIcons(5);
                break;
            case (R.id.iv_tabsix):
                tabStrip.setVisibility(View.VISIBLE);
                vp_custom.setCurrentItem(5);
                updateTabIcons(6);
                break;
            case (R.id.fl_login):
                // userId is filled in onResume, which runs before the screen can take clicks.
                if (userId.equals("0")) {
                    MobclickAgent.onEvent(getApplicationContext(), "BTN_LOGIN");
                    Intent loginIntent = new Intent(TabMainActivity.this, EduLoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent accessIntent = new Intent(TabMainActivity.this, EduCenterActivity.class);
                    accessIntent.putExtra("username", username);
                    accessIntent.putExtra("usericon", userIcon);
                    accessIntent.putExtra("deadline", deadline);
                    startActivity(accessIntent);
                }
                break;
            case (R.id.fl_search):
                MobclickAgent.onEvent(this, "TAB_SEARCH");
                Intent detailIntent = new Intent(TabMainActivity.this, SearchActivity.class);
                startActivity(detailIntent);
                break;
            case (R.id.fl_more):
                MobclickAgent.onEvent(this, "TAB_MORE");
                Intent menuIntent = new Intent(TabMainActivity.this, MenuActivity.class);
                startActivity(menuIntent);

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions after the framework call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);
    }


    /**
     * Preferences are read on every resume, so coming back from the login screen shows the new
     * avatar and id; each missing value defaults to "0".
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userId = sp.getString("id", "0");
        userIcon = sp.getString("url", "0");
        deadline = sp.getString("deadline", "0");
        username = sp.getString("username", "0");
        MyApplication.getInstance().setUserId(userId);
        if (userId.equals("0")) {
            avatarView.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.ic_account));
        } else {
            // Glide skips its memory cache for the icon, caches the source on disk and loads it at
            // high priority into the avatar view.
            DrawableRequestBuilder<String> request = Glide.with(this).load(userIcon);
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.priority(Priority.HIGH);
            request.into(avatarView);
        }
    }

    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Expects 1 to 6 for tabs one to six; any other value leaves every tab plain. It also clears
     * eventType, so D-pad up will not pull focus to a tab until the next MsgEvent arrives.
     */
    public void updateTabIcons(int index) {
        eventType = 0;
        // Every tab is reset to its plain image before the chosen one is highlighted.
        tabOneIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_left));
        tabTwoIcon.setImageDrawable(plainTabImages[0]);
        tabThreeIcon.setImageDrawable(plainTabImages[1]);
        tabFourIcon.setImageDrawable(plainTabImages[2]);
        tabFiveIcon.setImageDrawable(plainTabImages[3]);
        tabSixIcon.setImageDrawable(plainTabImages[4]);
        switch (index) {
            case 1:
                tabOneIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_left_focused));
                break;
            case 2:
                // Tab two uses the same focused image as tab one.
                tabTwoIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_left_focused));
                break;
            case 3:
                tabThreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_center_focused));
                break;
            case 4:
                tabFourIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_right_focused));
                break;
            case 5:
                tabFiveIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_center_right_focused));
                break;
            case 6:
                tabSixIcon.setImageBitmap(FileUtils.decodeRawBitmap(TabMainActivity.this, R.drawable.tab_center_more_focused));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled here and is always consumed; repeated
        // back events fall through to the throttle below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (exit) {
                exit = false;
            } else {
                handleBackPress();
            }
            return true;
        }
        // Keys arriving within 260 ms of the last accepted key are consumed and dropped without
        // updating lastKeyTime; for example keys at 1000 ms and 1200 ms give 200 < 260, so the
        // second is dropped, and a key at 1300 ms is accepted.
        long curTime = System.currentTimeMillis();
        if (curTime - lastKeyTime < 260) {
            return true;
        }
        lastKeyTime = curTime;
        // On D-pad up the last event type picks the tab to focus: 2098 to 2100 map to tabs one to
        // three and 2200 to 2400 to tabs four to six; other values leave focus to the normal
        // search.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (eventType == 2098) {
                tabOneIcon.requestFocus();
            }
            if (eventType == 2099) {
                tabTwoIcon.requestFocus();
            }
            if (eventType == 2100) {
                tabThreeIcon.requestFocus();
            }
            if (eventType == 2200) {
                tabFourIcon.requestFocus();
            }
            if (eventType == 2300) {
                tabFiveIcon.requestFocus();
            }
            if (eventType == 2400) {
                tabSixIcon.requestFocus();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            return true;
        }
        // keyHandler gets the key first; the activity's default handling runs afterwards whatever
        // it returns.
        if (keyHandler != null && !keyHandler.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last key accepted by the throttle in onKeyDown; 0 lets the first key through.
     */
    public long lastKeyTime = 0;

    /**
     * On any tab but the first, back returns to the first page and focuses its icon; on the first
     * tab it opens the exit screen.
     */
    public void handleBackPress() {
        if (this.selectedTab != 0) {
            vp_custom.setCurrentItem(0);
            tabOneIcon.requestFocus();
        } else {
            Intent intent = new Intent(this, ExitActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns the source value read in onCreate: the link's "from" parameter if it parsed,
     * otherwise the intent extra, otherwise 0.
     */
    public int getFromDeepLink() {
        return fromDeepLink;
    }

    /**
     * Returns the handler it was given.
     */
    private KeyDownListener setKeyHandler(KeyDownListener keyHandler) {
        this.keyHandler = keyHandler;
        return keyHandler;
    }
}
