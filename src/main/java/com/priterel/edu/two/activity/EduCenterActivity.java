/*
 * Shows the signed-in user's account screen: name, avatar and membership deadline from intent
 * extras, plus logout and collected-course entries driven by focus. Logout overwrites the stored
 * user info with "0", resets the user state in MyApplication and calls checkPayStatus to refresh
 * the playback allowances kept there before closing. The collected-course entry opens
 * CollectedCourseActivity, and onFocusChange gives each focusable control its focused look.
 */
package com.priterel.edu.two.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileUtils;
import app.util.RequestParams;
import app.util.TrialUtil;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.PayVideoCheckModel;

public class EduCenterActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {

    public ImageView courseIcon;
    public ImageView avatar;
    public ImageView logoutButton;
    public ImageView guideIcon;
    public ImageView helpIcon;

    public TextView nameText;
    public TextView deadlineText;

    public FrameLayout collectedButton;
    public FrameLayout secondaryButton;

    /**
     * Expiry from the deadline extra, a count of seconds held as a string; empty or "0" means no
     * label is shown.
     */
    public String deadline;

    public Gson gson;

    /**
     * Posts default request params to the pay check endpoint and copies the reply into the
     * MyApplication singleton. Nothing is copied unless data.free is non-null. Then count,
     * duration and curtime are each copied only when present, and gradelist is stored when
     * non-empty or replaced by null when empty, which clears any earlier list. Non-200 replies and
     * setup exceptions leave the stored values unchanged.
     */
    public void checkPayStatus() {
        try {
            RequestParams params = new RequestParams(this);

            ApiClient client = ApiClient.getInstance();

            client.postPlain("http://api.learning.example/pay/videocheck", params, new ApiClient.ApiCallback() {

                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        PayVideoCheckModel payVideoCheckModel = gson.fromJson(result.getData().toString(), PayVideoCheckModel.class);
                        if (payVideoCheckModel != null) {
                            if (payVideoCheckModel.data.free != null) {
                                if (payVideoCheckModel.data.free != null)
                                    MyApplication.getInstance().setFree(payVideoCheckModel.data.free);

                                if (payVideoCheckModel.data.count != null)
                                    MyApplication.getInstance().setCountValue(payVideoCheckModel.data.count);

                                if (payVideoCheckModel.data.duration != null)
                                    MyApplication.getInstance().setDuration(payVideoCheckModel.data.duration);

                                if (payVideoCheckModel.data.curtime != null)
                                    MyApplication.getInstance().setCurTime(payVideoCheckModel.data.curtime);

                                if (payVideoCheckModel.data.gradelist.size() > 0)
                                    MyApplication.getInstance().setGradeList(payVideoCheckModel.data.gradelist);

                                if (payVideoCheckModel.data.gradelist.size() == 0)
                                    MyApplication.getInstance().setGradeList(null);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logout zeroes the free state and user id and writes "0" into each userinfo key;
            // commit stores them synchronously before checkPayStatus builds its request.
            case R.id.edu_center_logout:
                MyApplication.getInstance().setFreeState(0);
                MyApplication.getInstance().setUserId("0");
                SharedPreferences sp = getSharedPreferences("userinfo",0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", "0");
                editor.putString("url", "0");
                editor.putString("id", "0");
                editor.putString("token", "0");
                editor.commit();
                // The status request starts before finish(), and its callback touches only gson
                // and MyApplication, not this screen's views.
                checkPayStatus();
                finish();
                break;
            case R.id.edu_center_collected_course:
                Intent intent = new Intent(EduCenterActivity.this, CollectedCourseActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏，并且屏幕唤醒状态保持开启
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_edu_center);

        gson = new GsonBuilder().disableHtmlEscaping().create();

        avatar = (ImageView) this.findViewById(R.id.edu_center_user_avatar);
        courseIcon = (ImageView) this.findViewById(R.id.edu_center_course_icon);
        nameText = (TextView) this.findViewById(R.id.edu_center_user_name);
        logoutButton = (ImageView) this.findViewById(R.id.edu_center_logout);
        deadlineText = (TextView) this.findViewById(R.id.edu_center_user_deadline);
        guideIcon = (ImageView) this.findViewById(R.id.edu_center_guide_icon);
        helpIcon = (ImageView) this.findViewById(R.id.edu_center_help_icon);

        collectedButton = (FrameLayout) this.findViewById(R.id.edu_center_collected_course);
        secondaryButton = (FrameLayout) this.findViewById(R.id.edu_center_secondary_button);

        logoutButton.setOnClickListener(this);
        logoutButton.setOnFocusChangeListener(this);

        collectedButton.setOnClickListener(this);
        collectedButton.setOnFocusChangeListener(this);

        secondaryButton.setOnClickListener(this);
        secondaryButton.setOnFocusChangeListener(this);

        // Overridden by the focus request on collectedButton below.
        logoutButton.requestFocus();

        String username = getIntent().getStringExtra("username");
        String icon = getIntent().getStringExtra("usericon");

        deadline = getIntent().getStringExtra("deadline");

        courseIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.course_icon));
        guideIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.guide_icon));
        helpIcon.setImageBitmap(FileUtils.decodeRawBitmap(this, R.drawable.help_icon));

        // Collected courses start focused, and pressing right from logout leads to that entry.
        collectedButton.requestFocus();
        logoutButton.setNextFocusRightId(R.id.edu_center_collected_course);

        // Name, avatar and deadline are set only when both username and usericon extras exist;
        // otherwise the layout's defaults stay.
        if (username != null && icon != null) {
            nameText.setText(username);

            // Glide loads the avatar URL at high priority, bypassing the memory cache while
            // keeping the downloaded source on disk.
            DrawableTypeRequest<String> builder = Glide.with(getApplicationContext()).load(icon);
            builder.skipMemoryCache(true);
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.priority(Priority.HIGH);

            builder.into(avatar);

            // The deadline is in seconds and is multiplied by 1000 for milliseconds, e.g. "86400"
            // becomes 86400000, then formatted as year-month-day. An empty or "0" value hides the
            // label with INVISIBLE, which keeps its layout space.
            if (!TextUtils.isEmpty(deadline) && !deadline.equals("0")) {
                deadlineText.setVisibility(View.VISIBLE);
                String dateString = TrialUtil.formatTime(Long.parseLong(deadline) * 1000, "yyyy-MM-dd");
                deadlineText.setText("会员到期：" + dateString);
            } else {
                deadlineText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shared by all focusable controls. Logout swaps between its normal and selected icon bitmaps.
     * Each of the two frames gets a white rounded backdrop on focus and drops it through
     * background resource 0.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edu_center_logout:
                if (hasFocus) {
                    logoutButton.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.icon_logout_selected));
                } else {
                    logoutButton.setImageBitmap(FileUtils.decodeRawBitmap(getApplicationContext(), R.drawable.icon_logout));
                }
                break;
            case R.id.edu_center_collected_course:
                if (hasFocus) {
                    collectedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.framelayout_backdrop_radius_white));
                } else {
                    collectedButton.setBackgroundResource(0);
                }
                break;
            case R.id.edu_center_secondary_button:
                if (hasFocus) {
                    secondaryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.framelayout_backdrop_radius_white));
                } else {
                    secondaryButton.setBackgroundResource(0);
                }
                break;
            default:
                break;
        }
    }
}
