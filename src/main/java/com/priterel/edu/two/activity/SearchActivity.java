/*
 * Implements a search screen driven by a 36-key grid of letters and digits that builds a query of
 * at most 15 characters and shows the matches in a two-column list. Each change to the query calls
 * searchCached, which reads a stored response when the last server reply set a non-zero expiry and
 * otherwise calls searchRemote. Both paths parse the JSON with the shared Gson instance into
 * SearchInfoModel and either replace or extend the shared results list, which ResultAdapter then
 * redraws. The clear button, the delete button and the Back key shrink or empty the query.
 * Choosing a result opens playback or, when the play check fails, a payment screen.
 */
package com.priterel.edu.two.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.TrialUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.SearchInfoModel;
import com.priterel.edu.two.view.TvFocusGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {
    public TvFocusGridView letterGrid;
    public RecyclerView resultList;
    public LetterAdapter letterAdapter;
    public ResultAdapter resultAdapter;
    public Gson gson;
    public StringBuilder query;
    public TextView searchText;
    /**
     * The grid position is used directly as an index here: LetterAdapter labels cell i with
     * letters[i] and a click on cell i appends letters[i], so reordering this array changes both
     * the labels and the typed characters.
     */
    public String[] letters = {"A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "0", "1",
            "2", "3", "4", "5", "6", "7", "8", "9"};
    public String TAG = "SearchActivity";
    public ImageView clearIcon;
    public RelativeLayout clearButton;
    public ImageView deleteIcon;
    public RelativeLayout deleteButton;
    public RelativeLayout emptyView;
    /**
     * Counts the response pages applied since the last reset; each parsed response adds one, and
     * the letter keys and delete button set it back to 0.
     */
    public int pageIndex = 0;
    /**
     * Backing list for ResultAdapter; a fresh search swaps in the parsed list object rather than
     * copying into it, so the adapter reads this field on every call instead of holding its own
     * reference.
     */
    public ArrayList<SearchInfoModel.SearchResult> results = new ArrayList<>();
    /**
     * Assigned only when a server response is parsed in searchRemote.
     */
    public int totalPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake and hides the status bar while the search screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        query = new StringBuilder();
        clearIcon = (ImageView) findViewById(R.id.buttonIcon);
        deleteIcon = (ImageView) findViewById(R.id.buttonIcon2);
        searchText = (TextView) findViewById(R.id.searchText);
        clearButton = (RelativeLayout) findViewById(R.id.clearButton);
        deleteButton = (RelativeLayout) findViewById(R.id.deleteButton);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        letterGrid = (TvFocusGridView) findViewById(R.id.letterList);
        letterAdapter = new LetterAdapter();
        letterGrid.setAdapter(letterAdapter);
        // Swaps the selector drawable so the highlighted cell shows the focused style only while
        // the grid itself holds focus.
        letterGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    letterGrid.setSelector(R.drawable.search_focus);
                } else {
                    letterGrid.setSelector(R.drawable.search_bg);
                }
            }
        });
        // Focus changes repaint both the button background and its icon, giving the clear button a
        // visible highlight on a remote-driven screen.
        clearButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    clearButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reset_bg_focus));
                    clearIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_focus));
                } else {
                    clearButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reset_bg));
                    clearIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete));
                }
            }
        });
        // Both branches set the same icon, so only the background changes with focus here.
        deleteButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reset_bg_focus));
                    deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));
                } else {
                    deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reset_bg));
                    deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));
                }
            }
        });
        letterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The limit admits a key while the query is shorter than 15: at 14 characters one
                // more key gives 15, and at 15 a toast is shown with no search.
                if (query.length() < 15) {
                    query.append(letters[i]);
                    searchText.setText(query.toString());
                    // A new character starts a fresh search, so the page count restarts and page 1
                    // is requested with isLoadMore false, which replaces the list.
                    pageIndex = 0;
                    searchCached(query.toString(), 1, false);
                } else {
                    Toast.makeText(SearchActivity.this, "您输入的字数超限，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the builder in place, restores the hint text, hides the empty view and
                // clears the list without sending any search.
                query.delete(0, query.length());
                searchText.setText("输入拼音首字母搜索");
                emptyView.setVisibility(View.GONE);
                pageIndex = 0;
                results.clear();
                resultAdapter.notifyDataSetChanged();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page count is reset even when the query is already empty. With "AB" the
                // query becomes "A" and "A" is searched; with "A" it becomes empty and the list is
                // cleared without a request.
                pageIndex = 0;
                if (query.length() > 0) {
                    query.deleteCharAt(query.length() - 1);
                    if (query.length() > 0) {
                        searchText.setText(query.toString());
                        searchCached(query.toString(), 1, false);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        results.clear();
                        resultAdapter.notifyDataSetChanged();
                        searchText.setText("输入拼音首字母搜索");
                    }
                }
            }
        });

        resultList = (RecyclerView) findViewById(R.id.resultList);
        // Two result cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        resultList.setLayoutManager(gridLayoutManager);
        // The list itself does not take focus, so directional focus moves to the item containers,
        // whose focus listeners draw the highlight.
        resultList.setFocusable(false);
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, because held-key repeats have a repeat count above 0
        // and go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Log.e(TAG, " onKeyDown   KEYCODE_BACK");
            // With text in the query, Back removes the last character and returns true so the
            // screen stays open; with an empty query the event goes to the default handling.
            if (query.length() > 0) {
                query.deleteCharAt(query.length() - 1);
                if (query.length() > 0) {
                    searchText.setText(query.toString());
                    searchCached(query.toString(), 1, false);
                } else {
                    results.clear();
                    resultAdapter.notifyDataSetChanged();
                    searchText.setText("输入拼音首字母搜索");
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Supplies one cell per entry of letters; getItem returns the position itself rather than the
     * string.
     */
    public class LetterAdapter extends BaseAdapter {
        public class LetterViewHolder {
            public TextView label;
        }

        @Override
        public int getCount() {
            return letters.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final SearchActivity.LetterAdapter.LetterViewHolder holder;
            // A recycled cell already carries its holder in its tag, so only a new cell is
            // inflated and has its TextView looked up.
            if (convertView == null) {
                holder = new SearchActivity.LetterAdapter.LetterViewHolder();
                view = View.inflate(SearchActivity.this, R.layout.grid_letter, null);
                holder.label = (TextView) view.findViewById(R.id.letterText);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SearchActivity.LetterAdapter.LetterViewHolder) view.getTag();
            }
            holder.label.setText(letters[position]);
            return view;
        }
    }

    /**
     * Reads the outer results field on every call, so it picks up both the list swapped in by a
     * fresh search and items appended by a load-more.
     */
    public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
            View view = inflater.inflate(R.layout.list_text, viewGroup, false);
            return new ResultAdapter.ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            // The name is shown with three leading spaces as padding inside the cell.
            resultViewHolder.nameText.setText("   " + results.get(position).v_name);

            // A new click listener is set on each bind, replacing the earlier one, and it captures
            // the position that was bound.
            resultViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String type = results.get(position).v_type;
                    // When TrialUtil.checkPlayCount() returns true the chosen item's id, name, URL
                    // and type go to the playback screen as extras; otherwise an analytics event
                    // is logged and the payment screen opens instead.
                    if (TrialUtil.checkPlayCount()) {
                        Intent intent = new Intent();
                        intent.setClass(SearchActivity.this, VideoPlayActivity.class);
                        intent.putExtra("vid", results.get(position).v_id);
                        intent.putExtra("title", results.get(position).v_name);
                        intent.putExtra("playpath", results.get(position).v_url);
                        intent.putExtra("v_type", results.get(position).v_type);
                        startActivity(intent);
                    } else {
                        MobclickAgent.onEvent(SearchActivity.this, "BTN_PAY_ACTIVITY");
                        Intent intent = new Intent();
                        intent.setClass(SearchActivity.this, MyEduPayActivity.class);
                        startActivity(intent);
                    }


                }
            });
            // Focus swaps the container background and sets the name text selected, which lets the
            // TextView use its selected state while the item is focused.
            resultViewHolder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        ((ResultViewHolder) holder).container.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selected));
                        ((ResultViewHolder) holder).nameText.setSelected(true);
                    } else {
                        ((ResultViewHolder) holder).container.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item));
                        ((ResultViewHolder) holder).nameText.setSelected(false);
                    }
                }
            });
        }

        /**
         * Looks up the container and name views once per created holder so binding only sets text
         * and listeners.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public RelativeLayout container;

            public ResultViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.container);
                nameText = (TextView) itemView.findViewById(R.id.nameText);

            }
        }
    }


    /**
     * Only forwards to the superclass; no state is paused or saved here.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Only forwards to the superclass; the list is not refreshed on return.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Entry point for every query change: page and isLoadMore are forwarded unchanged to
     * searchRemote when the cache is not used, and isLoadMore decides whether the parsed list
     * replaces or extends results.
     */
    public void searchCached(String kw, final int page, final boolean isLoadMore) {
        // Typing DEVICEINFO shows a diagnostic summary of the device
        if (kw.equals("DEVICEINFO")) {
            // The keyword is ten characters, within the 15-character limit, and after the toast
            // the method continues into the normal search for the same text.
            String devInfo = "  终端操作系统：" + NetworkUtils.getOsName()
                    + "\n  API Level：" + NetworkUtils.getApiLevel()
                    + "\n  Mac地址:" + NetworkUtils.getMacAddress(this)
                    + "\n  SN序列码:" + NetworkUtils.getSerialNumber(this)
                    + "\n  IMEI:" + NetworkUtils.getImei(this)
                    + "\n  IP:" + NetworkUtils.getIpAddress(this)
                    + "\n  主板:" + NetworkUtils.getMainboard()
                    + "\n  型号:" + NetworkUtils.getDeviceModel()
                    + "\n  屏幕尺寸:" + NetworkUtils.getScreenSize(this)
                    + "\n  设备类型:" + NetworkUtils.getDeviceType(this)
                    + "\n  内存信息:" + NetworkUtils.getMemoryInfo(this)
                    + "\n  可用内存:" + NetworkUtils.getAvailableMemory(this)
                    + "\n  磁盘空间:" + NetworkUtils.getDiskSpace(this)
                    + "\n  CPU名称:" + NetworkUtils.getCpuName()
                    + "\n  CPU类型:" + NetworkUtils.getCpuType()
                    + "\n  ANDROID_ID:" + Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID)
                    + "\n  DevID:" + NetworkUtils.getDeviceId(this);
            Log.e(TAG, devInfo);
            Toast.makeText(this, devInfo, Toast.LENGTH_LONG).show();
        }

        // A non-zero expiry from the last server response allows reading the cached result
        int cacheTime = (Integer) PreferenceStore.get("searchexpire", 0);
        // The expiry read here is the value that searchRemote last stored, with 0 as the default,
        // so before any successful server reply every search goes to the server.
        if (cacheTime != 0) {
            // The cache key is the search URL with the keyword appended, the same key searchRemote
            // writes. A null read goes to the server, while an empty string changes nothing and
            // sends no request.
            String result = FileCache.readCache(this, "http://api.edu.example/search/" + kw, cacheTime);
            if (result != null) {
                if (!result.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    SearchInfoModel searchInfos = gson.fromJson(result, SearchInfoModel.class);
                    if (searchInfos != null) {
                        // The page total read here goes into a local variable; the totalPages
                        // field is left as the last server reply set it.
                        int totalPages = searchInfos.totalpage;
                        pageIndex = pageIndex + 1;
                        // A fresh search points results at the parsed list; a load-more appends
                        // the parsed items to the current list.
                        if (!isLoadMore)
                            results = searchInfos.data.datalist;
                        else {
                            results.addAll(searchInfos.data.datalist);
                        }
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                searchRemote(kw, page, isLoadMore);
            }
        } else {
            searchRemote(kw, page, isLoadMore);
        }

    }


    /**
     * Sends the page number and keyword as parameters to the search URL for this keyword; the
     * callback applies the reply to the screen.
     */
    public void searchRemote(final String kw, int page, final boolean isLoadMore) {
        try {
            RequestParams para = new RequestParams(this);
            para.getParams().addProperty("page", page);
            para.getParams().addProperty("query", kw);
            ApiClient.getInstance().postPlain("http://api.edu.example/search/" + kw, para, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult rst) {
                    // Any code other than 200 shows the empty view in place of the list and leaves
                    // results as they were.
                    if (rst.getCode() == 200) {
                        emptyView.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        // The reply data is parsed from its string form, and that same string is
                        // what gets cached below.
                        SearchInfoModel searchInfos = gson.fromJson(rst.getData().toString(), SearchInfoModel.class);
                        if (searchInfos != null) {
                            totalPages = searchInfos.totalpage;
                            pageIndex = pageIndex + 1;
                            if (!isLoadMore)
                                results = searchInfos.data.datalist;
                            else
                                results.addAll(searchInfos.data.datalist);
                            resultAdapter.notifyDataSetChanged();
                            // Storing the reply's expiry is what lets later calls to searchCached
                            // read the cache, and the cache entry is written under the same URL
                            // key that searchCached reads.
                            PreferenceStore.save("searchexpire", searchInfos.expire);
                            FileCache.writeCache(SearchActivity.this, rst.getData().toString(), "http://api.edu.example/search/" + kw);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while building or posting the request are printed only, so the
            // screen keeps whatever it showed before.
            ex.printStackTrace();
        }

    }


}
