/*
 * Shows the units of one course as two four-column grids, basic and enhanced, for remote-control
 * navigation. onCreate takes courseId, grade, course and title from intent extras or, for a URI
 * launch, from its query, then fills basicUnits and enhancedUnits from a file cache or through
 * loadUnits. Both paths post message 1000 to handler, which hides the loading views and refreshes
 * the two adapters. The adapters' focus listeners record the focused cell in focusedView, which
 * onKeyDown reads to choose between normal focus movement and a shake at the grid edge. Clicking a
 * cell hands its unit name to openVideoDetail.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ShakeHelper;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.ImageLoader;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.CourseUnitModel;

import java.util.ArrayList;

public class CourseUnitActivity extends AppCompatActivity {

    /**
     * Spinner and label shown while units load; message 1000 hides both.
     */
    public ProgressBar loadingBar;
    public TextView loadingText;

    /**
     * Request keys sent to the server and reused in the cache key; a URI launch overwrites all
     * four from its query.
     */
    public String courseId;
    public String grade;
    public String course;
    public String title;

    /**
     * Scale effect for the focused cell, configured once in onCreate and shared by both adapters.
     */
    public Animation focusAnimation;
    /**
     * Layout of the currently focused cell, written by the adapters' focus listeners and set to
     * null on focus loss; onKeyDown searches for neighbours from it.
     */
    public View focusedView;
    public View nextFocusView;

    /**
     * Subject label derived from course in onCreate; it stays null unless course is "1", "2" or
     * "3".
     */
    public String subjectName;

    /**
     * Replaced wholesale rather than filled by the cache and network paths; either list becomes
     * null when the JSON omits it, which the adapters and handler allow for.
     */
    public ArrayList<CourseUnitModel.Unitdata> basicUnits = new ArrayList<CourseUnitModel.Unitdata>();
    public ArrayList<CourseUnitModel.Unitdata> enhancedUnits = new ArrayList<CourseUnitModel.Unitdata>();

    public TextView basicTitle;
    public TextView enhancedTitle;

    public RecyclerView basicRecycler;
    public RecyclerView enhancedRecycler;
    public BasicAdapter basicAdapter;
    public EnhancedAdapter enhancedAdapter;

    public Gson gson;

    /**
     * Grade word derived from grade; it stays empty for any grade outside "1" to "6".
     */
    public String gradeText = "";

    /**
     * Back-key mode taken from the URI's home parameter; it stays "0" for launches without a URI
     * and becomes null when a URI lacks home.
     */
    public String homeFlag = "0";

    /**
     * Created along with the activity on the main thread, so messages are handled there even when
     * sent from a network callback; the lint warning about a non-static handler is suppressed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1000 means both lists have just been replaced. Each section title is shown
            // only when its list is non-null and holds at least one unit, e.g. an empty
            // enhancedlist hides the enhanced heading while a three-unit basicslist keeps the
            // basic one.
            if (msg.what == 1000) {
                loadingBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                if (basicUnits == null) {
                    basicTitle.setVisibility(View.GONE);
                } else if (basicUnits.size() < 1) {
                    basicTitle.setVisibility(View.GONE);
                } else {
                    basicTitle.setVisibility(View.VISIBLE);
                }
                if (enhancedUnits == null) {
                    enhancedTitle.setVisibility(View.GONE);
                } else if (enhancedUnits.size() < 1) {
                    enhancedTitle.setVisibility(View.GONE);
                } else {
                    enhancedTitle.setVisibility(View.VISIBLE);
                }
                // The adapters read the lists through the outer fields, so notifying them is
                // enough to bind the new lists.
                basicAdapter.notifyDataSetChanged();
                enhancedAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏，并且屏幕唤醒状态保持开启
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_course_unit);

        gson = new GsonBuilder().disableHtmlEscaping().create();

        this.basicTitle = (TextView) this.findViewById(R.id.basicsunittitle);
        this.enhancedTitle = (TextView) this.findViewById(R.id.enhancedunittitle);

        this.basicRecycler = (RecyclerView) this.findViewById(R.id.basicsunitrecycler);
        this.enhancedRecycler = (RecyclerView) this.findViewById(R.id.enhancedunitrecycler);

        this.loadingBar = (ProgressBar) this.findViewById(R.id.progressbar);
        this.loadingText = (TextView) this.findViewById(R.id.textviewprogress);

        // Grows the view from 1.0 to 1.06 on both axes around its centre (pivot at 0.5 of its own
        // size), so a 200-pixel cell reaches 212 pixels.
        this.focusAnimation = new ScaleAnimation(
                1.0f,
                1.06f,
                1.0f,
                1.06f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // fillAfter keeps the enlarged state once the 150 ms run ends, until the focus-loss branch
        // calls clearAnimation.
        this.focusAnimation.setDuration(150);
        this.focusAnimation.setFillAfter(true);
        this.focusAnimation.setFillBefore(false);

        // Values from a normal launch; a URI in the intent replaces them below.
        this.courseId = getIntent().getStringExtra("courseid");
        this.grade = getIntent().getStringExtra("grade");
        this.course = getIntent().getStringExtra("course");
        this.title = getIntent().getStringExtra("title");

        try {
            // When a URI is present every field below is overwritten from its query, so an intent
            // extra of the same name is discarded even if the parameter is absent.
            Uri uri = getIntent().getData();

            if (uri != null) {
                String host = uri.getHost();
                String dataString = uri.getPath();
                String query = uri.getQuery();

                Log.e("CourseUnitActivity", "host = " + host + " path = " + dataString + " query = " + query);

                // A missing "course" or "grade" parameter leaves a null, which matches none of the
                // values checked below.
                this.courseId = uri.getQueryParameter("courseid");
                this.grade = uri.getQueryParameter("grade");
                this.course = uri.getQueryParameter("course");
                this.title = uri.getQueryParameter("title");
                this.homeFlag = uri.getQueryParameter("home");
            }
        } catch (Exception e) {
            // A failure while reading the URI keeps whatever values were assigned before it.
            e.printStackTrace();
        }

        // Maps the numeric course code to its subject label, e.g. course "2" gives 数学.
        if ("1".equals(this.course)) {
            this.subjectName = "语文";
        } else if ("2".equals(this.course)) {
            this.subjectName = "数学";
        } else if ("3".equals(this.course)) {
            this.subjectName = "英语";
        }

        if ("1".equals(this.grade)) {
            this.gradeText = "一";
        } else if ("2".equals(this.grade)) {
            this.gradeText = "二";
        } else if ("3".equals(this.grade)) {
            this.gradeText = "三";
        } else if ("4".equals(this.grade)) {
            this.gradeText = "四";
        } else if ("5".equals(this.grade)) {
            this.gradeText = "五";
        } else if ("6".equals(this.grade)) {
            this.gradeText = "六";
        }

        // Headings join grade word, subject and title, then a suffix marking the basic or enhanced
        // version; grade "3", course "1" and title "T" give 三年级 语文 T before the suffix.
        basicTitle.setText(gradeText + "年级 " + subjectName + " " + title + "（基础版）");
        enhancedTitle.setText(gradeText + "年级 " + subjectName + " " + title + "（提高版）");

        // Four cells per row, so 10 units fill two full rows and two cells of a third.
        GridLayoutManager basicLayoutManager = new GridLayoutManager(this,4);//第二个参数表示一共有几列
        this.basicRecycler.setLayoutManager(basicLayoutManager);
        this.basicRecycler.setNestedScrollingEnabled(false);
        this.basicRecycler.setHasFixedSize(true);
        // The recycler itself does not take focus, so D-pad focus lands on the cells instead of
        // the list.
        this.basicRecycler.setFocusable(false);

        basicAdapter = new BasicAdapter();
        this.basicRecycler.setAdapter(basicAdapter);

        GridLayoutManager enhancedLayoutManager = new GridLayoutManager(this,4);//第二个参数表示一共有几列
        this.enhancedRecycler.setLayoutManager(enhancedLayoutManager);
        this.enhancedRecycler.setNestedScrollingEnabled(false);
        this.enhancedRecycler.setHasFixedSize(true);
        this.enhancedRecycler.setFocusable(false);

        enhancedAdapter = new EnhancedAdapter();
        this.enhancedRecycler.setAdapter(enhancedAdapter);

        // A stored lifetime of 0, the default before any successful fetch, skips the cache. A
        // non-zero one goes to FileCache.readCache with a key of the endpoint followed by
        // courseId, grade and course, e.g. "12", "3" and "1" append "1231".
        int expire = (int) PreferenceStore.get("unitexpire", 0);
        if (expire != 0) {
            String cachedResult = FileCache.readCache(CourseUnitActivity.this, "http://api.learning.example/course/courseunit" + courseId + grade + course, expire);

            // A null read falls back to the network, while a non-empty entry is parsed like a
            // server response and posted to the handler without any request.
            if (cachedResult != null) {
                if (!cachedResult.isEmpty()) {
                    CourseUnitModel courseUnitModel = gson.fromJson(cachedResult, CourseUnitModel.class);
                    if (courseUnitModel != null) {
                        basicUnits = courseUnitModel.data.basicslist;
                        enhancedUnits = courseUnitModel.data.enhancedlist;

                        handler.sendEmptyMessage(1000);
                    }
                }
            } else {
                loadUnits();
            }
        } else {
            loadUnits();
        }
    }

    /**
     * Acts only on ACTION_DOWN; returning false leaves a key to the framework, returning true
     * consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // A URI launch without a home parameter gets the default back behaviour.
                    if (homeFlag == null) {
                        return super.onKeyDown(keyCode, event);
                    } else if (homeFlag.equals("1")) {
                        // home "1": resets the flag, opens TabMainActivity with fromdeeplink set
                        // to 1 and closes this screen.
                        this.homeFlag = "0";
                        Intent intent = new Intent(this, TabMainActivity.class);
                        intent.putExtra("fromdeeplink", 1);
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (this.homeFlag.equals("2")) {
                        // home "2": resets the flag, finishes and still passes the key to the
                        // default handling.
                        this.homeFlag = "0";
                        this.finish();
                        return super.onKeyDown(keyCode, event);
                    } else if (homeFlag.equals("0")) {
                        this.finish();
                        return true;
                    }
                    // Any other homeFlag value falls out of the switch and returns false.
                    break;
                // All four arrows follow one rule. While a ShakeHelper shake is running the key is
                // consumed and ignored. With no focused cell, or when focusSearch finds a view in
                // that direction, the switch is left and false returned so the framework moves
                // focus. Only at an edge with no neighbour does the focused cell shake, along x
                // for left and right and along y for up and down.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!ShakeHelper.yRunning && !ShakeHelper.xRunning) {
                        if (this.focusedView == null) {
                            break;
                        }
                        this.nextFocusView = this.focusedView.focusSearch(View.FOCUS_LEFT);
                        if (this.nextFocusView != null) {
                            break;
                        }
                        ShakeHelper.shakeX(this.focusedView);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!ShakeHelper.yRunning && !ShakeHelper.xRunning) {
                        if (this.focusedView == null) {
                            break;
                        }
                        this.nextFocusView = this.focusedView.focusSearch(View.FOCUS_RIGHT);
                        if (this.nextFocusView != null) {
                            break;
                        }
                        ShakeHelper.shakeX(this.focusedView);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!ShakeHelper.yRunning && !ShakeHelper.xRunning) {
                        if (this.focusedView == null) {
                            break;
                        }
                        this.nextFocusView = this.focusedView.focusSearch(View.FOCUS_UP);
                        if (this.nextFocusView != null) {
                            break;
                        }
                        ShakeHelper.shakeY(this.focusedView);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!ShakeHelper.yRunning && !ShakeHelper.xRunning) {
                        if (this.focusedView == null) {
                            break;
                        }
                        this.nextFocusView = this.focusedView.focusSearch(View.FOCUS_DOWN);
                        if (this.nextFocusView != null) {
                            break;
                        }
                        ShakeHelper.shakeY(this.focusedView);
                    }
                    return true;
                default:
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

    /**
     * Binds basicUnits into cells. getItemCount reports no cells while basicUnits is null, as
     * when the JSON omits the list.
     */
    public class BasicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return basicUnits == null ? 0 : basicUnits.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CourseUnitActivity.this).inflate(R.layout.item_session_list, parent, false);
            return new BasicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (basicUnits != null) {
                if (basicUnits.size() > 0) {
                    ((BasicViewHolder) holder).itemTitle.setText(basicUnits.get(position).unit_name);
                    ImageLoader.create(CourseUnitActivity.this).load(basicUnits.get(position).unit_pic).into(((BasicViewHolder) holder).itemImage);
                }
            }

            ((BasicViewHolder) holder).itemFrame.setOnClickListener(new View.OnClickListener() {
                // The click reads basicUnits when it fires, so it uses whatever unit sits at the
                // bound index of the current list.
                @Override
                public void onClick(View v) {
                    openVideoDetail(basicUnits.get(position).unit_name);
                }
            });

            ((BasicViewHolder) holder).itemFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus switches to the focused backdrop, selects the title, starts
                    // the shared scale animation and records itemLayout in focusedView for
                    // onKeyDown; losing focus reverses each step and clears focusedView.
                    if (hasFocus) {
                        ((BasicViewHolder) holder).itemFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.framelayout_backdrop_radius_gradient_focused));
                        ((BasicViewHolder) holder).itemTitle.setSelected(true);
                        ((BasicViewHolder) holder).itemLayout.startAnimation(focusAnimation);

                        focusedView = ((BasicViewHolder) holder).itemLayout;
                    } else {
                        ((BasicViewHolder) holder).itemFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.framelayout_backdrop_radius_gradient));
                        ((BasicViewHolder) holder).itemTitle.setSelected(false);
                        ((BasicViewHolder) holder).itemLayout.clearAnimation();

                        focusedView = null;
                    }
                }
            });
        }

        /**
         * Holds the four views of item_session_list: itemFrame takes clicks and focus, while
         * itemLayout carries the scale animation and is the view focusSearch starts from.
         */
        public class BasicViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout itemFrame;
            public TextView itemTitle;
            public ImageView itemImage;
            public RelativeLayout itemLayout;

            public BasicViewHolder(View view) {
                super(view);
                itemLayout = (RelativeLayout) view.findViewById(R.id.session_video_view);
                itemFrame = (FrameLayout) view.findViewById(R.id.session_item);
                itemImage = (ImageView) view.findViewById(R.id.session_thumb);
                itemTitle = (TextView) view.findViewById(R.id.session_text);
            }
        }
    }

    /**
     * Same binding, listeners and focus bookkeeping as BasicAdapter, but over enhancedUnits; both
     * inflate item_session_list, so a layout change affects both grids.
     */
    public class EnhancedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return enhancedUnits == null ? 0 : enhancedUnits.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CourseUnitActivity.this).inflate(R.layout.item_session_list, parent, false);
            return new EnhancedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (enhancedUnits != null) {
                if (enhancedUnits.size() > 0) {
                    ((EnhancedViewHolder) holder).itemTitle.setText(enhancedUnits.get(position).unit_name);
                    ImageLoader.create(CourseUnitActivity.this).load(enhancedUnits.get(position).unit_pic).into(((EnhancedViewHolder) holder).itemImage);
                }
            }

            ((EnhancedViewHolder) holder).itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoDetail(enhancedUnits.get(position).unit_name);
                }
            });

            ((EnhancedViewHolder) holder).itemFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EnhancedViewHolder) holder).itemFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.framelayout_backdrop_radius_gradient_focused));
                        ((EnhancedViewHolder) holder).itemTitle.setSelected(true);
                        ((EnhancedViewHolder) holder).itemLayout.startAnimation(focusAnimation);

                        focusedView = ((EnhancedViewHolder) holder).itemLayout;
                    } else {
                        ((EnhancedViewHolder) holder).itemFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.framelayout_backdrop_radius_gradient));
                        ((EnhancedViewHolder) holder).itemTitle.setSelected(false);
                        ((EnhancedViewHolder) holder).itemLayout.clearAnimation();

                        focusedView = null;
                    }
                }
            });
        }

        public class EnhancedViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout itemFrame;
            public TextView itemTitle;
            public ImageView itemImage;
            public RelativeLayout itemLayout;

            public EnhancedViewHolder(View view) {
                super(view);
                itemLayout = (RelativeLayout) view.findViewById(R.id.session_video_view);
                itemFrame = (FrameLayout) view.findViewById(R.id.session_item);
                itemImage = (ImageView) view.findViewById(R.id.session_thumb);
                itemTitle = (TextView) view.findViewById(R.id.session_text);
            }
        }
    }

    /**
     * Fetches both unit lists for courseId, grade and course. On code 200 it replaces the lists,
     * posts message 1000, stores the server's expire value under unitexpire and caches the raw
     * data under the same key onCreate reads, so a later open within that lifetime skips the
     * request. On 404 it shows the server message and closes the screen; other codes change
     * nothing.
     */
    public void loadUnits() {
        // Exceptions while building or sending the request are printed and swallowed, and no
        // message reaches the handler.
        try {
            RequestParams params = new RequestParams(this);

            params.getParams().addProperty("courseid", courseId);
            params.getParams().addProperty("grade", grade);
            params.getParams().addProperty("course", course);

            ApiClient client = ApiClient.getInstance();

            client.postPlain("http://api.learning.example/course/courseunit", params, new ApiClient.ApiCallback() {

                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        CourseUnitModel courseUnitModel = gson.fromJson(result.getData().toString(), CourseUnitModel.class);
                        if (courseUnitModel != null) {
                            int expire = courseUnitModel.expire;

                            basicUnits = courseUnitModel.data.basicslist;
                            enhancedUnits = courseUnitModel.data.enhancedlist;

                            // The screen is refreshed before the lifetime and the cache entry are
                            // stored.
                            handler.sendEmptyMessage(1000);

                            PreferenceStore.save("unitexpire", expire);

                            FileCache.writeCache(CourseUnitActivity.this, result.getData().toString(), "http://api.learning.example/course/courseunit" + courseId + grade + course);
                        }
                    } else if (result.getCode() == 404) {
                        // Closing here returns the user to the previous screen after the toast.
                        Toast.makeText(CourseUnitActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With NetworkUtils reporting ACCESS_TYPE_ERROR it only shows a toast asking to check the
     * network. Otherwise it opens VideoDetailActivity with the course keys, the unit name and
     * mtitle, which is the section heading without its version suffix, e.g. 三年级 数学 T.
     */
    public void openVideoDetail(String unit) {
        if (NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR"))
            Toast.makeText(this,"请检查网络，或稍后重试", Toast.LENGTH_SHORT).show();
        else{
            Intent intent = new Intent();
            intent.setClass(this, VideoDetailActivity.class);
            intent.putExtra("grade", grade);
            intent.putExtra("courseid", courseId);
            intent.putExtra("course", course);
            intent.putExtra("unitname", unit);
            intent.putExtra("mtitle", gradeText + "年级 " + subjectName + " " + title);

            startActivity(intent);
        }
    }
}
