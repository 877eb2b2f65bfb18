/*
 * Lists products and pays for one, then refreshes the app's trial state. onCreate requests the
 * pay-info endpoint. A 200 reply is parsed into payInfoModel, and showProducts adds one text row
 * per item and focuses the first; any other reply closes the screen. Tapping a row hands that
 * item's id, name, price and description to PayLauncher. When any activity result comes back,
 * fetchPayVideoStatus requests the video-check endpoint and the screen finishes straight away. The
 * later reply copies free, count, duration, current time and grade list into MyApplication, which
 * other screens read.
 */
package com.priterel.edu.two.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.PayLauncher;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.PayInfoModel;
import com.priterel.edu.two.model.PayVideoCheckModel;

import java.util.ArrayList;

/**
 * The pay screen: lists the server's products; a chosen one is paid through PayLauncher, and the
 * answer refreshes the trial state and closes the screen.
 */
public class MyEduPayActivity extends BaseActivity {

    public LinearLayout mPriceLayout;
    public Gson gson;
    public PayInfoModel payInfoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edu_pay);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        mPriceLayout = findViewById(R.id.pay_price_layout);
        requestPayInfo();
    }

    public void requestPayInfo() {
        try {
            RequestParams params = new RequestParams(this);
            String host = "http://api.learning.example/pay/payinfo";
            ApiClient.getInstance().postPlain(host, params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        payInfoModel = gson.fromJson(result.getData().toString(), PayInfoModel.class);
                        showProducts();
                    } else {
                        // A failed product request closes the screen rather than showing an empty
                        // list.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProducts() {
        // Requires a parsed model whose data and datalist are present; each item gets its own row
        // and click listener.
        for (final PayInfoModel.PayItem item : payInfoModel.data.datalist) {
            // Inflating with attachToRoot false gives the row the container's layout params
            // without adding it, so addView below adds it exactly once.
            TextView product = (TextView) getLayoutInflater().inflate(R.layout.item_pay_product, mPriceLayout, false);
            // The product name goes on the first line and its description on the second.
            product.setText(item.p_name + "\n" + item.p_desc);
            product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayLauncher.startPay(MyEduPayActivity.this, item.p_id, item.p_name, item.p_price, item.p_desc);
                }
            });
            mPriceLayout.addView(product);
        }
        // Focuses the first product row when at least one was added; an empty list leaves focus
        // where it was.
        if (mPriceLayout.getChildCount() > 0) {
            mPriceLayout.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled payment. The check is
        // started before finish, and its reply updates MyApplication rather than this screen's
        // views.
        fetchPayVideoStatus();
        finish();
    }

    public void fetchPayVideoStatus() {
        try {
            RequestParams params = new RequestParams(this);
            String host = "http://api.learning.example/pay/videocheck";
            ApiClient.getInstance().postPlain(host, params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        PayVideoCheckModel payVideoCheckModel = gson.fromJson(result.getData().toString(), PayVideoCheckModel.class);
                        // free gates the update: without it, none of the other fields are copied.
                        // For example, free "0", count null and duration "600" set free to "0" and
                        // duration to "600" and keep the old count.
                        if (payVideoCheckModel != null && payVideoCheckModel.data.free != null) {
                            MyApplication.getInstance().setFree(payVideoCheckModel.data.free);
                            if (payVideoCheckModel.data.count != null) {
                                MyApplication.getInstance().setCountValue(payVideoCheckModel.data.count);
                            }
                            if (payVideoCheckModel.data.duration != null) {
                                MyApplication.getInstance().setDuration(payVideoCheckModel.data.duration);
                            }
                            if (payVideoCheckModel.data.curtime != null) {
                                MyApplication.getInstance().setCurTime(payVideoCheckModel.data.curtime);
                            }
                            // A non-empty grade list replaces the stored one. An empty list stores
                            // null, so getGradeList returns null rather than an empty list.
                            if (payVideoCheckModel.data.gradelist.size() > 0) {
                                MyApplication.getInstance().setGradeList(payVideoCheckModel.data.gradelist);
                            } else {
                                MyApplication.getInstance().setGradeList((ArrayList) null);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
