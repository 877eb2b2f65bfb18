/*
 * Shows a TV-style list of course editions for one grade and course, and opens the unit screen for
 * the edition the user picks. initViews builds the list and sizes the window. It then fills the
 * shared editions list from a file cache keyed by the endpoint URL plus grade and course, or calls
 * loadEditions to post to the edition endpoint. A successful network reply saves its expire value
 * in preferences and writes the raw JSON under that cache key, so a later dialog for the same
 * grade and course can read the cache instead of making the request. The adapter reads editions
 * directly, so every replacement of that list is followed by notifyDataSetChanged.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.PreferenceStore;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.activity.CourseUnitActivity;
import com.priterel.edu.two.leanback.recycle.RecyclerViewTV;
import com.priterel.edu.two.model.CourseEditionModel;

import java.util.ArrayList;

public class CourseEditionDialog extends Dialog {
    /**
     * Starts empty, so getItemCount returns 0 until data arrives; cache and network results
     * replace the whole list rather than appending to it.
     */
    public ArrayList<CourseEditionModel.Editiondata> editions=new ArrayList<>();
    public String grade;
    public String course;
    public Context context;
    public String tag="CourseEditionDialog";
    public EditionAdapter adapter;
    /**
     * One parser instance serves both the cache path in initViews and the network path in
     * loadEditions.
     */
    public Gson gson= new GsonBuilder().disableHtmlEscaping().create();

    public CourseEditionDialog(Context context, String grade, String course) {
        super(context, R.style.BaseDialog);
        this.grade=grade;
        this.course=course;
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no key handling of its own; every key goes to the default Dialog behaviour.
        return super.onKeyDown(keyCode, event);
    }

    public final void initViews(){
        View view= LayoutInflater.from(context).inflate(R.layout.edition_dialog,null);
        setContentView(view);
        RecyclerViewTV editionTable = (RecyclerViewTV) view.findViewById(R.id.edition_table);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        editionTable.setLayoutManager(manager);
        // The list itself does not take focus, which leaves focus to the rows; onBindViewHolder
        // gives it to the first row.
        editionTable.setFocusable(false);
        adapter=new EditionAdapter();
        editionTable.setAdapter(adapter);

        Window window=this.getWindow();

        WindowManager.LayoutParams params=window.getAttributes();
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        // The window takes about 41% of the screen width and 47.4% of its height; on a 1920x1080
        // display that is 1920*0.41=787.2 -> 787 by 1080*0.474=511.92 -> 511 pixels after the int
        // cast.
        params.width = (int) (dm.widthPixels *0.41);
        params.height = (int) (dm.heightPixels* 0.474);
        window.setAttributes(params);
        // A stored expire of 0, the default when nothing has been saved, skips the cache and goes
        // straight to the network.
        int expiretime=(Integer)PreferenceStore.get("editionexpire",0);
        if (expiretime!=0){
            // The key is the endpoint URL with grade and course appended, the same key writeCache
            // uses in loadEditions; a null result falls back to a network request.
            String urlcache = FileCache.readCache(context, "http://api.example/course/courseedition"+grade+course, expiretime);
            Log.i(tag,"CourseEditionDialog urlCache ="+urlcache);
            if(urlcache!=null){
                CourseEditionModel model=gson.fromJson(urlcache,CourseEditionModel.class);
                // If parsing returns null, the list stays empty and no request is made.
                if(model!=null){
                    this.editions=model.data.datalist;
                    adapter.notifyDataSetChanged();
                }
            }else{
                loadEditions();
            }
        }else{
            loadEditions();
        }
    }

    public void loadEditions(){
        try{
            RequestParams params=new RequestParams(context);
            params.getParams().addProperty("grade",grade);
            params.getParams().addProperty("course",course);
            Log.i(tag,tag+"  request--->"+params.getParams().toString()+"   请求地址--->http://api.example/course/courseedition");
            ApiClient.getInstance().postPlain("http://api.example/course/courseedition",params,new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // Only codes 200 and 404 are handled; any other code leaves the dialog open
                    // with the list it already has.
                    if(result.getCode()==200){
                        Log.i(tag,tag+"  getDatas--->"+result.getData().toString());
                        CourseEditionModel model=gson.fromJson(result.getData().toString(),CourseEditionModel.class);
                        if(model!=null){
                            int expire=model.expire;
                            editions=model.data.datalist;
                            // A 200 reply with an empty or null list is treated like a 404: the
                            // server message is shown and the dialog closes. In this branch the
                            // expire value and cache are written only for a non-empty list.
                            if(editions!=null&&editions.size()>0){
                                adapter.notifyDataSetChanged();
                                // The expire value saved here is what initViews passes to
                                // readCache the next time the dialog opens.
                                PreferenceStore.save("editionexpire",expire);
                                FileCache.writeCache(context,result.getData().toString(),"http://api.example/course/courseedition"+grade+course);
                            }else{
                                Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        }
                    }else if(result.getCode()==404){
                        Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class EditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public int getItemCount() {
            return editions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.edition_table_item,parent,false);
            return new EditionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binding the title depends on a non-empty list, but the click and focus listeners
            // below are attached in every case.
            if(editions!=null&&editions.size()>0){
                ((EditionViewHolder)holder).titleView.setText(editions.get(position).name);
            }

            ((EditionViewHolder)holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context,CourseUnitActivity.class);
                    // position is fixed when the row is bound; the extras carry this edition's
                    // course id and name plus the dialog's grade and course, and the dialog closes
                    // after the activity starts.
                    intent.putExtra("courseid",editions.get(position).courseid);
                    intent.putExtra("grade",grade);
                    intent.putExtra("course",course);
                    intent.putExtra("title",editions.get(position).name);
                    context.startActivity(intent);
                    dismiss();
                }
            });
            // Only the first row requests focus and gets the highlighted background at bind time,
            // so D-pad navigation starts at the top; the other rows change background through the
            // focus listener below.
            if(position==0){
                ((EditionViewHolder)holder).itemLayout.requestFocus();
                ((EditionViewHolder)holder).itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.editiontable_selector));
            }
            ((EditionViewHolder)holder).itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        ((EditionViewHolder)holder).itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.editiontable_selector));
                    }else{
                        ((EditionViewHolder)holder).itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.editiontable_bg));
                    }
                }
            });
        }

        /**
         * Holds the row container, which receives clicks and focus, and the title text view.
         */
        public class EditionViewHolder extends RecyclerView.ViewHolder{
            public TextView titleView;
            public RelativeLayout itemLayout;
            public EditionViewHolder(View view){
                super(view);
                itemLayout=(RelativeLayout)view.findViewById(R.id.edition_item);
                titleView=(TextView)view.findViewById(R.id.edition_title);
            }
        }
    }


}
