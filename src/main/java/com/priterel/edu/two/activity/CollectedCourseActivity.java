/*
 * Shows the user's collected courses in a focus-driven grid. It fetches them page by page from a
 * remote collection endpoint and plays a chosen one in the video player. onResume resets the
 * paging counters and requests page 1, which replaces the list. Later pages are requested with
 * append set, either when selection reaches the last loaded item or when a scroll stops at the
 * end. The loading flag keeps these two triggers from starting overlapping loads, and the adapter
 * reads the shared courses list, so each change to it is followed by notifyDataSetChanged.
 */
package com.priterel.edu.two.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.CollectCourseModel;
import com.priterel.edu.two.view.TvFocusGridViewC;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 收藏课程
 */
public class CollectedCourseActivity extends AppCompatActivity {

    /**
     * Page count from the last successful reply. It is zero until then, so no further page is
     * requested before the first load finishes.
     */
    public int totalPage = 0;
    /**
     * Count of successful replies since the last reset, used as the index of the last loaded page.
     * The callback increments it rather than setting it from the requested page number.
     */
    public int currentPage = 0;
    /**
     * Backing list for the adapter. A first-page reply replaces this reference, so code reads the
     * field each time instead of holding on to the list.
     */
    public ArrayList<CollectCourseModel.CollCourse> courses = new ArrayList<CollectCourseModel.CollCourse>();
    public CourseAdapter adapter;
    public Gson gson;
    public ProgressBar progressBar;
    public TvFocusGridViewC gridView;
    /**
     * Last grid child reported as selected. The grid-level focus listener repaints this row when
     * the grid gains or loses focus, and does nothing until some item has been selected.
     */
    public View containerView;
    /**
     * Set before each request and cleared in the callback or when the request throws; both paging
     * triggers check it before calling loadPage.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collected_course);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        gridView = (TvFocusGridViewC) findViewById(R.id.course_grid_view);
        // A blank selector replaces the default highlight, because the focus listeners below swap
        // each item's background instead.
        gridView.setSelector(R.drawable.nothing);
        adapter = new CourseAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (containerView != null) {
                        // When the grid itself regains focus, the last selected item gets the
                        // focus background back; on losing focus it returns to the plain one.
                        containerView.findViewById(R.id.course_item).setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_bg));
                    }
                } else {
                    if (containerView != null) {
                        containerView.findViewById(R.id.course_item).setBackgroundDrawable(getResources().getDrawable(R.drawable.item_bg));
                    }
                }
            }
        });
        gridView.setOnItemFocusSelectListener(new TvFocusGridViewC.OnItemFocusSelectListener() {
            @Override
            public void onItemFocused(View view, int position) {
                view.findViewById(R.id.course_item).setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_bg));
            }

            @Override
            public void onItemUnfocused(View view, int position) {
                view.findViewById(R.id.course_item).setBackgroundDrawable(getResources().getDrawable(R.drawable.item_bg));
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the event to the grid's own handler before this activity's paging logic
                // runs.
                gridView.onItemSelected(parent, view, position, id);
                containerView = view;
                // Paging assumes ten items per page: with currentPage 2, selecting the last loaded
                // item (position 19) asks for page 3, so focus reaching the end of loaded items
                // triggers the next load.
                if (position >= currentPage * 10 - 1) {
                    int nextPage = currentPage + 1;
                    // The counter check stops requests past the last page: with totalPage 3 and
                    // currentPage 3, nothing is loaded.
                    if (totalPage > currentPage && !loading) {
                        loadPage(nextPage, true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a course whose v_pub is "1" is played; any other value shows a toast saying
                // the course has been taken down.
                if (courses.get(position).v_pub.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(CollectedCourseActivity.this, VideoPlayActivity.class);
                    // The player receives the course id, name and stream path under the vid, title
                    // and playpath keys.
                    intent.putExtra("vid", courses.get(position).v_id);
                    intent.putExtra("title", courses.get(position).v_name);
                    intent.putExtra("playpath", courses.get(position).v_url);
                    startActivity(intent);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CollectedCourseActivity.this, "课程已下架", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Scrolling to rest with the final loaded item visible asks for the next page,
                    // under the same limits as the selection trigger.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        int nextPage = currentPage + 1;
                        if (totalPage > currentPage && !loading) {
                            loadPage(nextPage, true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters are zeroed on every resume, including return from the player, so the list is
        // rebuilt from page 1 and the first reply sets currentPage to 1.
        totalPage = 0;
        currentPage = 0;
        loadPage(1, false);
        // Records the start of this page for analytics.
        MobclickAgent.onPageStart("CollectedCourseActivity");
    }

    /**
     * Posts a request for one page of type 1 collections and handles the reply in the callback:
     * with append false the reply replaces the list, and with append true it is added to the end.
     * The page argument is only sent to the server, while the local counter advances by one per
     * successful reply.
     */
    public void loadPage(final int page, final boolean append) {
        try {
            loading = true;
            RequestParams requestParams = new RequestParams(this);
            requestParams.getParams().addProperty("page", "" + page);
            requestParams.getParams().addProperty("type", "1");
            ApiClient.getInstance().postPlain("http://api.edu.priterel.net/getcollection", requestParams, new ApiClient.ApiCallback() {
                @Override
                public void onResult(final ApiResult result) {
                    // The spinner is hidden on any reply, whether it succeeded or not.
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                    if (result.getCode() == 200) {
                        // The data payload is parsed into the model, which supplies totalpage and
                        // the course list.
                        CollectCourseModel collCourseModel = gson.fromJson(result.getData().toString(), CollectCourseModel.class);
                        currentPage++;
                        totalPage = collCourseModel.totalpage;
                        if (collCourseModel.data == null || collCourseModel.data.courselist == null) {
                            // A reply without a list holds no courses: a first page empties the
                            // grid, a further page adds nothing.
                            if (!append) {
                                courses.clear();
                            }
                        } else if (!append) {
                            courses = collCourseModel.data.courselist;
                        } else {
                            courses.addAll(collCourseModel.data.courselist);
                        }
                    } else {
                        // Any code other than 200 clears every loaded course, whether or not this
                        // call was appending.
                        courses.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the flag is cleared so a later trigger
            // can try again; the spinner keeps its current visibility.
            loading = false;
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the activity's courses field, read on each call so it follows the list that
     * loadPage may replace.
     */
    public class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a course object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflates the item layout with the application context; the holder keeps only the
                // title view.
                convertView = View.inflate(CollectedCourseActivity.this.getApplicationContext(), R.layout.layout_user_item, null);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.course_item);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_course_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled view whose title tag already matches this course's name is returned
                // unchanged, skipping the rebind. The tag is set below on every other path, so any
                // view that went through this method carries one.
                if (((String) viewHolder.title.getTag()).equals(courses.get(position).v_name)) {
                    return convertView;
                }
            }
            String title = courses.get(position).v_name;
            viewHolder.title.setText(title);
            // Stores the name as the title's tag for the reuse check above.
            viewHolder.title.setTag(courses.get(position).v_name);
            return convertView;
        }

        public class ViewHolder {
            public TextView title;
        }
    }
}
