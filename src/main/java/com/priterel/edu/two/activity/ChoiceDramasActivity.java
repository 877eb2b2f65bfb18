/*
 * Shows a vertical, remote-navigable list of lessons and opens playback or a payment screen when
 * one is clicked. The list comes from one of two sources chosen in onCreate. The first is a
 * serialized list handed over in the launching intent's bundle. The second is a course list read
 * from a file cache or fetched by loadCourseList, using grade, course, course id and unit name
 * taken from extras or a deep-link URI. The fromBundle flag decides which list the adapter reads,
 * and the adapter's focus listeners keep focusedView current so onKeyDown can detect list edges.
 */
package com.priterel.edu.two.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ShakeHelper;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.TrialUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.CourseListModel;
import com.priterel.edu.two.model.VideoDetailModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChoiceDramasActivity extends Activity {
    public DramaAdapter adapter;
    public Animation focusAnimation;
    public RecyclerViewTV recyclerView;
    /**
     * Set once any row other than the first is bound; after that the first row no longer grabs
     * focus when it is bound again.
     */
    public boolean hasFocusedItem;
    /**
     * Row layout holding focus, written by the adapter's focus listener and reset to null whenever
     * that row loses focus; onKeyDown skips its edge checks while this is null.
     */
    public View focusedView;
    public ArrayList<VideoDetailModel.CountData> dramaList = new ArrayList<>();
    public ArrayList<CourseListModel.CourseData> courseList = new ArrayList<>();
    public ProgressBar progressBar;
    public TextView loadingText;
    public Gson gson;
    public TextView titleView;
    public String grade, course, courseId, unitName, title;
    public String TAG = "ChoiceDramasActivity";
    /**
     * True when the list came from the intent bundle; every adapter method uses it to choose
     * dramaList over courseList.
     */
    public boolean fromBundle;
    /**
     * Back-key mode: stays "0" unless a deep-link URI is present, in which case it takes that
     * URI's home parameter, which may be null.
     */
    public String home = "0";
    public View nextFocusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choice_drama);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        titleView = findViewById(R.id.choice_title_drama);
        recyclerView = findViewById(R.id.drama_list);
        progressBar = findViewById(R.id.loading_progressBar);
        loadingText = findViewById(R.id.loading_text);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The list container itself is not focusable, so D-pad focus lands on the row layouts,
        // whose listeners track focusedView.
        recyclerView.setFocusable(false);
        adapter = new DramaAdapter();
        recyclerView.setAdapter(adapter);
        // Scales to 104% around the view's centre over 150 ms, and with fill-after set, the view
        // keeps the enlarged size when the animation ends.
        focusAnimation = new ScaleAnimation(
                1.0f, 1.04f
                , 1.0f, 1.04f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        focusAnimation.setDuration(150);
        focusAnimation.setFillAfter(true);
        focusAnimation.setFillBefore(false);
        // Bundle path: the list arrives ready-made under "dramslist", so the loading views are
        // hidden at once and no request is made.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            fromBundle = true;
            dramaList = (ArrayList<VideoDetailModel.CountData>) bundle
                    .getSerializable("dramslist");
            title = getIntent().getStringExtra("title");
            titleView.setText(title);
        } else {
            fromBundle = false;
            grade = getIntent().getStringExtra("grade");
            course = getIntent().getStringExtra("course");
            courseId = getIntent().getStringExtra("courseid");
            unitName = getIntent().getStringExtra("unitname");
            // When a data URI is present, its query values replace whatever the extras supplied.
            try {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String host = uri.getHost();
                    String dataString = uri.getPath();
                    String query = uri.getQuery();
                    Log.e(TAG, "host = " + host + " path = " + dataString + " query = " + query);
                    // Every field is overwritten from the query, so a parameter the URI lacks
                    // becomes null even if an extra set it; for example, the query
                    // courseid=12&grade=3 leaves course, unitName and home null.
                    courseId = uri.getQueryParameter("courseid");
                    grade = uri.getQueryParameter("grade");
                    course = uri.getQueryParameter("course");
                    unitName = uri.getQueryParameter("unitname");
                    home = uri.getQueryParameter("home");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Use the cached course list while it has not expired, otherwise load it from the server
            int expire = (int) PreferenceStore.
                    get("couselistexpire", 0);
            if (expire != 0) {
                // The cache key is the endpoint string followed by grade, unitName, courseId and
                // course, the same key loadCourseList writes; grade 3, unit U1, id 12 and course 2
                // give a key ending in courselist3U1122. A null result falls back to the network.
                String unitList = FileCache.readCache
                        (ChoiceDramasActivity.this,
                                "http://api.learning.example/course/courselist"
                                        + grade + unitName + courseId + course, expire);
                if (unitList != null) {
                    CourseListModel model = gson.fromJson
                            (unitList, CourseListModel.class);
                    String subject = null;
                    // If Gson yields null, the loading views stay visible and no request is made.
                    if (model != null) {
                        progressBar.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                        courseList = model.data.vcountlist;

                        // Maps course codes 1, 2 and 3 to a subject label; any other code leaves
                        // subject null, which string concatenation prints as "null" in the title.
                        if ("1".equals(course)) {
                            subject = "语文";
                        } else if ("2".equals(course)) {
                            subject = "数学";
                        } else if ("3".equals(course)) {
                            subject = "英语";
                        }
                        titleView.setText(grade + " 年级- " + subject +
                                "- " + model.data.v_name + "- " + unitName);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    loadCourseList();
                }
            } else {
                loadCourseList();
            }
        }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down actions are inspected. Any other action, and every case that breaks, ends
        // in return false, so the key falls through to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // When focus cannot move any further, the focused item is shaken and the key consumed
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // While either shake flag is set, every arrow key is consumed, so focus cannot
                    // move during a running shake.
                    if (ShakeHelper.xRunning || ShakeHelper.yRunning) {
                        return true;
                    }
                    if (focusedView == null) {
                        break;
                    }
                    // focusSearch returns null when no focusable view lies in that direction, for
                    // example pressing up on the first row.
                    nextFocusView = focusedView.focusSearch(View.FOCUS_UP);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeY(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (ShakeHelper.xRunning || ShakeHelper.yRunning) {
                        return true;
                    }
                    if (focusedView == null) {
                        break;
                    }
                    nextFocusView = focusedView.focusSearch(View.FOCUS_DOWN);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeY(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ShakeHelper.xRunning || ShakeHelper.yRunning) {
                        return true;
                    }
                    if (focusedView == null) {
                        break;
                    }
                    nextFocusView = focusedView.focusSearch(View.FOCUS_LEFT);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeX(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (ShakeHelper.xRunning || ShakeHelper.yRunning) {
                        return true;
                    }
                    if (focusedView == null) {
                        break;
                    }
                    nextFocusView = focusedView.focusSearch(View.FOCUS_RIGHT);
                    if (nextFocusView == null) {
                        ShakeHelper.shakeX(focusedView);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // A null home comes from a deep link without a home parameter, and the key
                    // gets the default back handling.
                    if (home == null) {
                        return super.onKeyDown(keyCode, event);
                    }
                    // With home 1, back replaces this screen with TabMainActivity, flagged
                    // fromdeeplink=1, instead of returning to the caller; home is reset to "0"
                    // first.
                    if (home.equals("1")) {
                        home = "0";
                        Intent intent = new Intent(ChoiceDramasActivity.this,
                                TabMainActivity.class);
                        intent.putExtra("fromdeeplink", 1);
                        ChoiceDramasActivity.this.startActivity(intent);
                        finish();
                        return true;
                    } else if (home.equals("2")) {
                        home = "0";
                        finish();
                        return super.onKeyDown(keyCode, event);
                    } else if (home.equals("0")) {
                        return super.onKeyDown(keyCode, event);
                    }
                    // Any other home value breaks out and the method returns false.
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public class DramaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Counts whichever list fromBundle selects; a null list, such as a missing bundle
            // entry or an absent vcountlist in the response, counts as zero rows.
            if (fromBundle) {
                return dramaList != null ? dramaList.size() : 0;
            } else {
                return courseList != null ? courseList.size() : 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(ChoiceDramasActivity.this).inflate(
                    R.layout.recycleview_home_item, viewGroup, false);
            DramaViewHolder holder = new DramaViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (fromBundle) {
                // Size guard keeps an empty list from being indexed; getItemCount already returns
                // zero in that case.
                if (dramaList != null && dramaList.size() > 0) {
                    ((DramaViewHolder) viewHolder).itemTitle.setText(dramaList.get(position).v_name);
                }
            } else {
                if (courseList != null && courseList.size() > 0) {
                    ((DramaViewHolder) viewHolder).
                            itemTitle.setText(courseList.get(position).v_name);
                }
            }

            final DramaViewHolder dramaViewHolder = (DramaViewHolder) viewHolder;
            // The listener captures this bind's position, so it indexes the same list the row
            // title came from. The two branches differ only in that list and in the bundle key.
            dramaViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromBundle) {
                        // checkPlayCount gates playback; when it returns false, a BTN_PAY_ACTIVITY
                        // analytics event is logged and MyEduPayActivity opens instead.
                        if (TrialUtil.checkPlayCount()) {
                            Intent intent = new Intent();
                            intent.setClass(ChoiceDramasActivity.this, VideoPlayActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole list and playindex go to the player together with the
                            // chosen item's id, name, URL and type; the list key is "dramslist"
                            // here and "recdramslist" in the course branch.
                            bundle.putSerializable("dramslist", dramaList);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("playindex", position);
                            intent.putExtra("vid", dramaList.get(position).v_id);
                            intent.putExtra("title", dramaList.get(position).v_name);
                            intent.putExtra("playpath", dramaList.get(position).v_url);
                            intent.putExtra("v_type", dramaList.get(position).v_type);
                            startActivity(intent);
                        } else {
                            MobclickAgent.onEvent(ChoiceDramasActivity.this, "BTN_PAY_ACTIVITY");
                            Intent intent2 = new Intent();
                            intent2.setClass(ChoiceDramasActivity.this, MyEduPayActivity.class);
                            startActivity(intent2);
                        }
                    } else {
                        if (TrialUtil.checkPlayCount()) {
                            Intent intent = new Intent();
                            intent.setClass(ChoiceDramasActivity.this, VideoPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("recdramslist", courseList);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("playindex", position);
                            intent.putExtra("vid", courseList.get(position).v_id);
                            intent.putExtra("title", courseList.get(position).v_name);
                            intent.putExtra("playpath", courseList.get(position).v_url);
                            intent.putExtra("v_type", courseList.get(position).v_type);
                            startActivity(intent);
                        } else {
                            MobclickAgent.onEvent(ChoiceDramasActivity.this, "BTN_PAY_ACTIVITY");
                            Intent intent2 = new Intent();
                            intent2.setClass(ChoiceDramasActivity.this, MyEduPayActivity.class);
                            startActivity(intent2);
                        }
                    }
                }
            });
            // Position 0 takes initial focus and the focused background only until some later row
            // has been bound, which sets hasFocusedItem.
            if (position == 0) {
                if (!hasFocusedItem) {
                    dramaViewHolder.itemLayout.requestFocus();
                    dramaViewHolder.itemLayout.setBackgroundDrawable(getResources().
                            getDrawable(R.drawable.home_item_selector_back));
                }
            } else {
                hasFocusedItem = true;
            }
            // Keeps focusedView pointing at the focused row for onKeyDown and swaps between the
            // focused and unfocused backgrounds.
            dramaViewHolder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusedView = dramaViewHolder.itemLayout;
                        dramaViewHolder.itemLayout.setBackgroundDrawable(getResources().
                                getDrawable(R.drawable.home_item_selector_back));
                    } else {
                        // Clearing on focus loss means a key arriving while no row is focused
                        // skips the edge check and returns false.
                        focusedView = null;
                        dramaViewHolder.itemLayout.setBackgroundDrawable(getResources().
                                getDrawable(R.drawable.item_back_punch));
                    }
                }
            });
        }

        public class DramaViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout itemLayout;
            public TextView itemTitle;

            public DramaViewHolder(View itemView) {
                super(itemView);
                // Both views are looked up inside the inflated recycleview_home_item row;
                // itemLayout receives the click and focus listeners.
                itemLayout = itemView.findViewById(R.id.home_item_layout);
                itemTitle = itemView.findViewById(R.id.home_item_name);
            }
        }
    }

    /**
     * Posts grade, courseid, course and unitname to the course-list endpoint and, on success,
     * fills courseList, sets the title and refreshes the adapter the same way the cache path in
     * onCreate does.
     */
    public void loadCourseList() {
        try {
            RequestParams params = new RequestParams(this);
            params.getParams().addProperty("grade", grade);
            params.getParams().addProperty("courseid", courseId);
            params.getParams().addProperty("course", course);
            params.getParams().addProperty("unitname", unitName);
            ApiClient.getInstance().postPlain("http://api.learning.example/course/courselist",
                    params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // Any code other than 200 only shows the server's message as a toast; the
                    // loading views stay visible.
                    if (result.getCode() == 200) {
                        CourseListModel model = gson.fromJson
                                (result.getData().toString(), CourseListModel.class);
                        String subject = null;
                        if (model != null) {
                            progressBar.setVisibility(View.GONE);
                            loadingText.setVisibility(View.GONE);
                            courseList = model.data.vcountlist;

                            if ("1".equals(course)) {
                                subject = "语文";
                            } else if ("2".equals(course)) {
                                subject = "数学";
                            } else if ("3".equals(course)) {
                                subject = "英语";
                            }
                            titleView.setText(grade + " 年级- " + subject +
                                    "- " + model.data.v_name + "- " + unitName);
                            adapter.notifyDataSetChanged();
                            // Saves the response's expiry and then the raw body under the same key
                            // onCreate reads, so a later launch with the same parameters can use
                            // the cache while the stored expiry is nonzero.
                            PreferenceStore.
                                    save("couselistexpire", model.expire);
                            FileCache.writeCache
                                    (ChoiceDramasActivity.this,
                                            result.getData().toString(),
                                            "http://api.learning.example/course/courselist"
                                            + grade + unitName + courseId + course);
                        }
                    } else {
                        Toast.makeText(ChoiceDramasActivity.this,
                                result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed; the screen
            // keeps its loading state.
            e.printStackTrace();
        }
    }
}
