/*
 * Lists saved watch-history entries in a three-column grid. A selected entry goes to the player,
 * or to the pay screen when the play-count check fails. onResume reloads the list from
 * PreferenceStore under "history", reverses it so the last stored entry comes first, toggles the
 * empty-state image and reattaches the adapter. The adapter keeps no copy of the data: it reads
 * the activity's historyList field, so replacing that field changes what it shows.
 */
package com.priterel.edu.two.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.FileUtils;
import app.util.PreferenceStore;
import app.util.TrialUtil;

import com.priterel.edu.two.R;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.WatchHistoryModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchHistoryActivity extends AppCompatActivity {
    public RecyclerViewTV recyclerView;
    public ImageView emptyView;
    /**
     * Reloaded on every resume; the adapter is attached only after that reload.
     */
    public List<WatchHistoryModel> historyList = new ArrayList<>();

    /**
     * Created once in onCreate and reattached in each onResume.
     */
    public HistoryAdapter adapter;

    public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return historyList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(WatchHistoryActivity.this);
            View itemView = inflater.inflate(R.layout.adapter_subplan_item, parent, false);
            HistoryViewHolder itemViewHolder = new HistoryViewHolder(itemView);
            return itemViewHolder;
        }

        /**
         * The title is shown with three leading spaces. A click reads the entry at the bound
         * position again, so it acts on whatever the list holds at that index when clicked.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final HistoryViewHolder tmpHolder = (HistoryViewHolder) holder;
            tmpHolder.titleView.setText("   " + historyList.get(position).v_name);
            tmpHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the check passes, the entry's id, name and stored URL go to
                    // VideoPlayActivity as "vid", "title" and "playpath". When it fails, the
                    // BTN_PAY_ACTIVITY event is logged and the pay screen opens without finishing
                    // this one.
                    if (TrialUtil.checkPlayCount()) {
                        Intent playIntent = new Intent();
                        playIntent.setClass(WatchHistoryActivity.this, VideoPlayActivity.class);
                        playIntent.putExtra("vid", historyList.get(position).v_id);
                        playIntent.putExtra("title", historyList.get(position).v_name);
                        playIntent.putExtra("playpath", historyList.get(position).v_url);
                        startActivity(playIntent);
                    } else {
                        MobclickAgent.onEvent(WatchHistoryActivity.this, "BTN_PAY_ACTIVITY");
                        Intent openPayIntent = new Intent();
                        openPayIntent.setClass(WatchHistoryActivity.this, MyEduPayActivity.class);
                        startActivity(openPayIntent);
                    }
                }
            });
            // The background follows focus, and the title is marked selected only while its item
            // holds focus.
            tmpHolder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tmpHolder.container.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_on_focus));
                        tmpHolder.titleView.setSelected(true);
                    } else {
                        tmpHolder.container.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_out_focus));
                        tmpHolder.titleView.setSelected(false);
                    }
                }
            });
        }

        /**
         * Holds the item's clickable, focusable container and its title, both looked up once per
         * inflated view.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public TextView titleView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                this.container = (RelativeLayout) itemView.findViewById(R.id.container);
                this.titleView = (TextView) itemView.findViewById(R.id.title);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_watch_history);

        emptyView = (ImageView) findViewById(R.id.empty_view);

        this.recyclerView = (RecyclerViewTV) findViewById(R.id.recycler_view);
        // Three columns per row; the orientation is the layout manager's default.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(WatchHistoryActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        adapter = new HistoryAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        historyList = PreferenceStore.getList("history", WatchHistoryModel.class);
        // The empty image is decoded and shown only for a non-null list with no entries; any other
        // result hides it.
        if (historyList != null && historyList.size() == 0) {
            emptyView.setImageBitmap(FileUtils.decodeRawBitmap(WatchHistoryActivity.this, R.drawable.bg_default_history));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Reverses in place, so stored entries [A, B, C] are shown as C, B, A.
        Collections.reverse(historyList);
        // Setting the adapter again on each resume makes the grid rebind against the freshly
        // loaded list.
        recyclerView.setAdapter(adapter);
    }
}
