/*
 * Shows the about page full-screen and fills two text views from one request. loadAbout first
 * checks for a connection; with none, a toast asks the user to check the network and nothing is
 * sent. Otherwise it posts the app's request parameters to the about endpoint. On code 200 the
 * reply data is parsed with Gson into AboutusModel, and its useragt and privacyagt fields fill the
 * views. Any other code shows the server's message in a toast.
 */
package com.priterel.edu.two.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.NetworkUtils;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.AboutusModel;

/**
 * About page (the menu's third item): the user agreement text and the privacy agreement address
 * from /set/about.
 */
public class AboutActivity extends AppCompatActivity {
    public TextView userAgreementText;
    public TextView privacyAddressText;
    public Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);

        gson = new GsonBuilder().disableHtmlEscaping().create();
        userAgreementText = (TextView) findViewById(R.id.about_useragt);
        privacyAddressText = (TextView) findViewById(R.id.about_privacyagt);
        loadAbout();
    }

    public void loadAbout() {
        // Compares by value with the literal that NetworkUtils.ACCESS_TYPE_ERROR holds.
        if (NetworkUtils.getNetworkType(this).equals("ACCESS_TYPE_ERROR")) {
            Toast.makeText(this, "网络差，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            RequestParams params = new RequestParams(this);
            ApiClient.getInstance().postPlain("http://api.example/set/about", params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // Any code other than 200 stops here and leaves the text views as the layout
                    // set them.
                    if (result.getCode() != 200) {
                        Toast.makeText(AboutActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The reply's data object is turned back into JSON text so Gson can parse it
                    // into the model class.
                    AboutusModel model = gson.fromJson(result.getData().toString(), AboutusModel.class);
                    // A null model or a missing data object leaves the views unchanged instead of
                    // throwing.
                    if (model != null && model.data != null) {
                        userAgreementText.setText(model.data.useragt);
                        privacyAddressText.setText(model.data.privacyagt);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
