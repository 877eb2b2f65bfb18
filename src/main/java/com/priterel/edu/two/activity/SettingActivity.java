/*
 * Shows a settings screen whose option rows store small integer choices through PreferenceStore
 * and mark the active choice with a check image. onCreate finds every row and check view,
 * registers the activity as click and focus listener on each row, then reads the saved values and
 * the current cache size to set the initial state. onClick stores the chosen value, or clears the
 * cache, and updates the check marks straight away. onFocusChange swaps each row's background so
 * remote or keyboard focus is visible. Every handler relies on the views looked up in onCreate, so
 * those fields must be set before any event arrives.
 */
package com.priterel.edu.two.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.edu.two.R;

import app.edu.lib.core.cache.CacheManager;
import app.util.PreferenceStore;

/**
 * One instance serves as both the click and the focus listener for all eleven rows, so each
 * callback picks its branch by switching on the view id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener{

    /**
     * Selectable rows, grouped by setting; in the click handler the digit in each row's name is
     * the integer that row saves.
     */
    public RelativeLayout scaleOption0Row,scaleOption1Row,tvNameOption0Row,tvNameOption1Row,tvNameOption2Row;
    public RelativeLayout cacheClearRow,tvCacheOption0Row,tvCacheOption1Row,fullPlayOption0Row,fullPlayOption1Row,fullPlayOption2Row;

    /**
     * Check images paired one-to-one with the option rows; after onCreate or a click, at most one
     * check in a group is VISIBLE and the others are GONE.
     */
    public ImageView      scaleOption0Check,scaleOption1Check,tvNameOption0Check,tvNameOption1Check,tvNameOption2Check;
    public ImageView      tvCacheOption0Check,tvCacheOption1Check,fullPlayOption0Check,fullPlayOption1Check,fullPlayOption2Check;

    /**
     * Label of the cache row; it shows the current cache size in brackets when the cache is not
     * empty.
     */
    public TextView cacheSizeText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated into a
        // window that already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);


        // Each lookup is cast to the expected widget type, so a layout id that refers to another
        // view type throws ClassCastException here instead of later.
        scaleOption0Row = (RelativeLayout) this.findViewById(R.id.scale_option_0_row);
        scaleOption1Row = (RelativeLayout) this.findViewById(R.id.scale_option_1_row);

        tvNameOption0Row = (RelativeLayout) this.findViewById(R.id.tvname_option_0_row);
        tvNameOption1Row = (RelativeLayout) this.findViewById(R.id.tvname_option_1_row);
        tvNameOption2Row = (RelativeLayout) this.findViewById(R.id.tvname_option_2_row);

        cacheClearRow = (RelativeLayout) this.findViewById(R.id.clear_cache_row);

        tvCacheOption0Row = (RelativeLayout) this.findViewById(R.id.tvcache_option_0_row);
        tvCacheOption1Row = (RelativeLayout) this.findViewById(R.id.tvcache_option_1_row);

        fullPlayOption0Row = (RelativeLayout) this.findViewById(R.id.fullplay_option_0_row);
        fullPlayOption1Row = (RelativeLayout) this.findViewById(R.id.fullplay_option_1_row);
        fullPlayOption2Row = (RelativeLayout) this.findViewById(R.id.fullplay_option_2_row);

        scaleOption0Check = (ImageView) this.findViewById(R.id.scale_option_0_check);
        scaleOption1Check = (ImageView) this.findViewById(R.id.scale_option_1_check);

        tvNameOption0Check = (ImageView) this.findViewById(R.id.tvname_option_0_check);
        tvNameOption1Check = (ImageView) this.findViewById(R.id.tvname_option_1_check);
        tvNameOption2Check = (ImageView) this.findViewById(R.id.tvname_option_2_check);

        tvCacheOption0Check = (ImageView) this.findViewById(R.id.tvcache_option_0_check);
        tvCacheOption1Check = (ImageView) this.findViewById(R.id.tvcache_option_1_check);

        fullPlayOption0Check = (ImageView) this.findViewById(R.id.fullplay_option_0_check);
        fullPlayOption1Check = (ImageView) this.findViewById(R.id.fullplay_option_1_check);
        fullPlayOption2Check = (ImageView) this.findViewById(R.id.fullplay_option_2_check);

        cacheSizeText = (TextView) this.findViewById(R.id.cachesize_text);


        // Both listeners go on every row: focus drives the highlight and click drives the stored
        // value, and a row that misses either one would stop reacting to it.
        scaleOption0Row.setOnFocusChangeListener(this);
        scaleOption0Row.setOnClickListener(this);
        scaleOption1Row.setOnFocusChangeListener(this);
        scaleOption1Row.setOnClickListener(this);

        tvNameOption0Row.setOnFocusChangeListener(this);
        tvNameOption0Row.setOnClickListener(this);
        tvNameOption1Row.setOnFocusChangeListener(this);
        tvNameOption1Row.setOnClickListener(this);
        tvNameOption2Row.setOnFocusChangeListener(this);
        tvNameOption2Row.setOnClickListener(this);

        cacheClearRow.setOnFocusChangeListener(this);
        cacheClearRow.setOnClickListener(this);

        tvCacheOption0Row.setOnFocusChangeListener(this);
        tvCacheOption0Row.setOnClickListener(this);
        tvCacheOption1Row.setOnFocusChangeListener(this);
        tvCacheOption1Row.setOnClickListener(this);

        fullPlayOption0Row.setOnFocusChangeListener(this);
        fullPlayOption0Row.setOnClickListener(this);
        fullPlayOption1Row.setOnFocusChangeListener(this);
        fullPlayOption1Row.setOnClickListener(this);
        fullPlayOption2Row.setOnFocusChangeListener(this);
        fullPlayOption2Row.setOnClickListener(this);

        // The size comes back as a String and only the exact text "0" counts as empty; any other
        // value, for example "12MB", is appended in brackets to the label.
        if(CacheManager.getInstance().getCacheSize().equals("0")){
            cacheSizeText.setText("清除缓存");
        }else {
            cacheSizeText.setText("清除缓存(" + CacheManager.getInstance().getCacheSize() + ")");
        }


        // Defaults to 0 when nothing is stored; every nonzero value, not just 1, checks the second
        // scale option.
        Integer scale = (Integer)PreferenceStore.get("scale",0);
        if(scale == 0) {
            scaleOption0Check.setVisibility(View.VISIBLE);
            scaleOption1Check.setVisibility(View.GONE);
        }else{
            scaleOption0Check.setVisibility(View.GONE);
            scaleOption1Check.setVisibility(View.VISIBLE);
        }

        // Only 0, 1 and 2 have branches; any other stored value leaves all three checks at the
        // visibility set in the layout.
        Integer tvname = (Integer)PreferenceStore.get("tvname",0);
        if(tvname == 0) {
            tvNameOption0Check.setVisibility(View.VISIBLE);
            tvNameOption1Check.setVisibility(View.GONE);
            tvNameOption2Check.setVisibility(View.GONE);
        }else if(tvname == 1){
            tvNameOption0Check.setVisibility(View.GONE);
            tvNameOption1Check.setVisibility(View.VISIBLE);
            tvNameOption2Check.setVisibility(View.GONE);
        }else if(tvname == 2){
            tvNameOption0Check.setVisibility(View.GONE);
            tvNameOption1Check.setVisibility(View.GONE);
            tvNameOption2Check.setVisibility(View.VISIBLE);
        }

        // Same two-way rule as scale: 0 checks the first option, anything else checks the second.
        Integer tvcache = (Integer)PreferenceStore.get("tvcache",0);
        if(tvcache == 0) {
            tvCacheOption0Check.setVisibility(View.VISIBLE);
            tvCacheOption1Check.setVisibility(View.GONE);
        }else{
            tvCacheOption0Check.setVisibility(View.GONE);
            tvCacheOption1Check.setVisibility(View.VISIBLE);
        }

        // Three-way choice like tvname; a stored value outside 0–2 changes no check.
        Integer fullplaymode = (Integer)PreferenceStore.get("fullplaymode",0);
        if(fullplaymode == 0) {
            fullPlayOption0Check.setVisibility(View.VISIBLE);
            fullPlayOption1Check.setVisibility(View.GONE);
            fullPlayOption2Check.setVisibility(View.GONE);
        }else if(fullplaymode == 1){
            fullPlayOption0Check.setVisibility(View.GONE);
            fullPlayOption1Check.setVisibility(View.VISIBLE);
            fullPlayOption2Check.setVisibility(View.GONE);
        }else if(fullplaymode == 2){
            fullPlayOption0Check.setVisibility(View.GONE);
            fullPlayOption1Check.setVisibility(View.GONE);
            fullPlayOption2Check.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Each branch saves before updating the checks, so the stored value and the visible mark
        // agree as soon as the click is handled; clicking the already selected row just saves the
        // same value again.
        switch (view.getId()){
            case R.id.scale_option_0_row:
                PreferenceStore.save("scale",0);
                scaleOption0Check.setVisibility(View.VISIBLE);
                scaleOption1Check.setVisibility(View.GONE);
                break;
            case R.id.scale_option_1_row:
                PreferenceStore.save("scale",1);
                scaleOption0Check.setVisibility(View.GONE);
                scaleOption1Check.setVisibility(View.VISIBLE);
                break;
            case R.id.tvname_option_0_row:
                PreferenceStore.save("tvname",0);
                tvNameOption0Check.setVisibility(View.VISIBLE);
                tvNameOption1Check.setVisibility(View.GONE);
                tvNameOption2Check.setVisibility(View.GONE);
                break;
            case R.id.tvname_option_1_row:
                PreferenceStore.save("tvname",1);
                tvNameOption0Check.setVisibility(View.GONE);
                tvNameOption1Check.setVisibility(View.VISIBLE);
                tvNameOption2Check.setVisibility(View.GONE);
                break;
            case R.id.tvname_option_2_row:
                PreferenceStore.save("tvname",2);
                tvNameOption0Check.setVisibility(View.GONE);
                tvNameOption1Check.setVisibility(View.GONE);
                tvNameOption2Check.setVisibility(View.VISIBLE);
                break;
            // Clearing runs only when the reported size is not "0", so clicking on an empty cache
            // shows no toast and leaves the label unchanged; after clearing, the label drops its
            // size suffix without asking CacheManager again.
            case R.id.clear_cache_row:
                if(!CacheManager.getInstance().getCacheSize().equals("0")){
                    CacheManager.getInstance().clearCache();
                    cacheSizeText.setText("清除缓存");
                    Toast.makeText(this, "清除完成", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvcache_option_0_row:
                PreferenceStore.save("tvcache",0);
                tvCacheOption0Check.setVisibility(View.VISIBLE);
                tvCacheOption1Check.setVisibility(View.GONE);
                break;
            case R.id.tvcache_option_1_row:
                PreferenceStore.save("tvcache",1);
                tvCacheOption0Check.setVisibility(View.GONE);
                tvCacheOption1Check.setVisibility(View.VISIBLE);
                break;
            case R.id.fullplay_option_0_row:
                PreferenceStore.save("fullplaymode",0);
                fullPlayOption0Check.setVisibility(View.VISIBLE);
                fullPlayOption1Check.setVisibility(View.GONE);
                fullPlayOption2Check.setVisibility(View.GONE);
                break;
            case R.id.fullplay_option_1_row:
                PreferenceStore.save("fullplaymode",1);
                fullPlayOption0Check.setVisibility(View.GONE);
                fullPlayOption1Check.setVisibility(View.VISIBLE);
                fullPlayOption2Check.setVisibility(View.GONE);
                break;
            case R.id.fullplay_option_2_row:
                PreferenceStore.save("fullplaymode",2);
                fullPlayOption0Check.setVisibility(View.GONE);
                fullPlayOption1Check.setVisibility(View.GONE);
                fullPlayOption2Check.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The matching row field is passed rather than the view argument; both are the same object
        // because each case id is the id that row was looked up by.
        switch (view.getId()){
            case R.id.scale_option_0_row:
                updateFocusBackground(scaleOption0Row,b);
                break;
            case R.id.scale_option_1_row:
                updateFocusBackground(scaleOption1Row,b);
                break;
            case R.id.tvname_option_0_row:
                updateFocusBackground(tvNameOption0Row,b);
                break;
            case R.id.tvname_option_1_row:
                updateFocusBackground(tvNameOption1Row,b);
                break;
            case R.id.tvname_option_2_row:
                updateFocusBackground(tvNameOption2Row,b);
                break;
            case R.id.clear_cache_row:
                updateFocusBackground(cacheClearRow,b);
                break;
            case R.id.tvcache_option_0_row:
                updateFocusBackground(tvCacheOption0Row,b);
                break;
            case R.id.tvcache_option_1_row:
                updateFocusBackground(tvCacheOption1Row,b);
                break;
            case R.id.fullplay_option_0_row:
                updateFocusBackground(fullPlayOption0Row,b);
                break;
            case R.id.fullplay_option_1_row:
                updateFocusBackground(fullPlayOption1Row,b);
                break;
            case R.id.fullplay_option_2_row:
                updateFocusBackground(fullPlayOption2Row,b);
                break;
        }
    }

    /**
     * Focus gained shows setting_row_bg2, focus lost restores setting_row_bg, so exactly one
     * background belongs to each state and the two calls must stay symmetric.
     */
    public void updateFocusBackground(View row,boolean hasFocus){
        if(hasFocus){
            row.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_row_bg2));
        }else {
            row.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_row_bg));
        }
    }

    /**
     * Adds nothing beyond the superclass step; choices are saved at click time, so no state needs
     * saving when the screen pauses.
     */
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

}
