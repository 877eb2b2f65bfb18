/*
 * Shows a fullscreen splash, then opens TabMainActivity once home data is ready or a fallback
 * timer runs out. onCreate reads an optional "from" deep-link parameter, then uses the home data
 * cached on disk if a saved expiry exists and the cache read returns content, otherwise requests
 * it from the network. Both paths post the same jump message after 500 ms, and a 7-second message
 * is always posted as well. The jumped flag lets only the first message start the next screen. A
 * successful request stores the expiry and writes the response to the file cache for later
 * launches.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.HomeAlbumModel;

public class SplashActivity extends AppCompatActivity {

    /**
     * Guards against a double launch: whichever jump message arrives first sets it, and onDestroy
     * sets it too so later messages do nothing.
     */
    public boolean       jumped = false;
    /**
     * Stays 0 unless a numeric "from" query parameter is present; 0 means no extra is passed on.
     */
    public int           deepLinkFrom;
    public Gson          gson;

    @SuppressLint("HandlerLeak")
    public Handler jumpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 10040:
                    if(jumped)
                       break;
                    jumped = true;
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this,TabMainActivity.class);
                    // For example a link with from=3 puts extra "fromdeeplink" = 3 on the intent;
                    // without one the extra is left out.
                    if(deepLinkFrom != 0){
                        intent.putExtra("fromdeeplink",deepLinkFrom);
                    }
                    startActivity(intent);
                    finish();
                    break;
                case 10010:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The same instance parses both the cached text and the network response into
        // HomeAlbumModel.
        gson = new GsonBuilder().disableHtmlEscaping().create();

        PreferenceStore.save("conf_load_ad","0");

        try{
            // A missing "from" makes parseInt throw on null and a non-numeric one throws
            // NumberFormatException; both are caught and leave deepLinkFrom at 0.
            Uri uri = this.getIntent().getData();
            if(uri != null){
                String from = uri.getQueryParameter("from");
                deepLinkFrom = Integer.parseInt(from);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A stored expiry of 0, which is also the default, skips the cache and goes to the
        // network; the 7-second fallback jump is posted on every path after this block.
        int expire = (Integer) PreferenceStore.get("oneexpire",0);
        if(expire != 0){
            // A null result goes to the network and non-empty text is parsed from cache; an empty
            // result takes neither branch, so only the 7-second fallback moves on.
            String result = FileCache.readCache(this,"http://api.service.example/index/gradeone",expire);
            if(result == null){
                //从网络加载
                loadHomeData();
            }else if(!result.isEmpty()){
                //从缓存加载
                HomeAlbumModel homeAlbumModel = gson.fromJson(result, HomeAlbumModel.class);
                if(homeAlbumModel != null){
                    homeAlbumModel.data.ad_dangbei.equals("1");
                    jumpHandler.sendEmptyMessageDelayed(10040,500);
                }
            }
        }else {
            //从网络加载
            loadHomeData();
        }

        //保底七秒进入页面
        jumpHandler.sendEmptyMessageDelayed(10040,7000);
    }

    @Override
    protected void onDestroy() {
        // Setting the flag and removing all pending messages keeps a delayed jump from starting
        // TabMainActivity after this activity is gone.
        jumped = true;
        jumpHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    public void loadHomeData(){
        // With no usable network only a toast is shown and nothing is requested, so the 7-second
        // fallback is what moves the app on.
        if(NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(this, "网络差，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            try {
                RequestParams params = new RequestParams(this);
                ApiClient.getInstance().postPlain("http://api.service.example/index/gradeone", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        // A non-200 code shows the server message and schedules no early jump,
                        // leaving the 7-second fallback.
                        if (apiResult.getCode() == 200) {
                            HomeAlbumModel homeAlbumModel = gson.fromJson(apiResult.getData().toString(), HomeAlbumModel.class);
                            if (homeAlbumModel != null) {
                                homeAlbumModel.data.ad_dangbei.equals("1");
                                jumpHandler.sendEmptyMessageDelayed(10040,500);
                                // Saving the expiry and the raw response here is what lets the
                                // next launch take the cache branch in onCreate.
                                int expire = homeAlbumModel.expire;
                                PreferenceStore.save("oneexpire", expire);
                                FileCache.writeCache(SplashActivity.this,apiResult.getData().toString(),"http://api.service.example/index/gradeone");
                            }
                        } else {
                            Toast.makeText(SplashActivity.this, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
