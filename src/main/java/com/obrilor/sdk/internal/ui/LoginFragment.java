/*
 * Login screen that takes a phone number and password, checks both locally, sends them through
 * RequestDispatcher and reports the outcome to the PayContext pay channel, finishing the host
 * activity on success. initViews wires the fields and click handling, and onClick routes to login,
 * register or forgot-password; the last two swap in a RegisterFragment through the host. Network
 * results reach onLoginFailed2 or onLoginSuccess2 through static helpers, which move to the UI
 * thread and recheck that the fragment is still attached. Several paths cast getActivity() to
 * BaseActivity, so the fragment must be hosted there.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.DimenRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.sdk.net.ResponseCallback;
import app.sdk.net.task.RequestDispatcher;

import app.sdk.util.AppInfo;
import app.sdk.util.AssetUtils;
import app.sdk.util.NetworkUtil;
import app.sdk.util.StatisticsReporter;

import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.internal.PayContext;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.response.LoginResult;

import java.util.Locale;

public class LoginFragment extends Fragment implements View.OnClickListener {

    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginButton;
    public Button registerButton;
    public Button forgetPasswordButton;
    /**
     * Optional prefill for the username field; null when built with the no-argument constructor.
     */
    public String phone;

    /**
     * The framework recreates fragments through the public no-argument constructor, and that path
     * leaves phone null.
     */
    public LoginFragment() {
        this(null);
    }

    public LoginFragment(String phone) {
        this.phone = phone;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        View rootView = layoutInflater.inflate(LayoutRes.fragment_login, viewGroup, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Posts the failure handling to the UI thread so the network callback may call it from any
     * thread. The activity is checked here and again inside run because the fragment can detach
     * before the posted work executes.
     */
    public final void onLoginFailed2(final int errCode, final String msg) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("LoginFragment", "onLoginFailed, getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通知登录失败
                if (PayContext.INSTANCE.getPayChannel() != null)
                    PayContext.INSTANCE.getPayChannel().onError(errCode, msg);

                // The pay channel was already notified above, so it hears of the failure even if
                // the screen is gone by now.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Log.i("LoginFragment", "onLoginFailed, run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity) activity).showLoadingDialog(false);

                int toastLoginFailed = StringRes.toast_login_failed;
                // Chooses the toast text: 1403 selects the unregistered message, 1304 the
                // wrong-password message, and any other code the generic failure text.
                if (errCode == 1403) {
                    toastLoginFailed = StringRes.toast_login_failed_unregister;
                } else if (errCode == 1304) {
                    toastLoginFailed = StringRes.toast_login_failed_incorrect_pwd;
                }

                Toast.makeText(activity, toastLoginFailed, Toast.LENGTH_SHORT).show();
                Log.i("LoginFragment", "onLoginFailed(), login failed, errCode="
                        + errCode + ", msg=" + msg);
            }
        });
    }

    /**
     * Uses the same UI-thread hop and double attach check as onLoginFailed2.
     */
    public final void onLoginSuccess2(final LoginResult loginResult) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("LoginFragment", "onLoginSuccess, getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通知登录成功
                if (PayContext.INSTANCE.getPayChannel() != null) {
                    // GameAccount is built from four LoginResult fields in this order.
                    PayContext.INSTANCE.getPayChannel().onSuccess(new GameAccount(
                            loginResult.getAccountName(),
                            loginResult.getType(),
                            loginResult.getGameLoginId(),
                            loginResult.getPassword()));
                }

                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("LoginFragment", "onLoginSuccess, run(), getActivity() is null.");
                    return;
                }

                ((BaseActivity) activity).showLoadingDialog(false);

                Toast.makeText(activity, StringRes.toast_login_success, Toast.LENGTH_SHORT).show();
                Log.i("LoginFragment", "onLoginSuccess(), login success");
                // Finishing ends the flow; BaseActivity.onDestroy then unregisters its receiver
                // and resets PayContext.
                activity.finish();
            }
        });
    }

    public final void initViews(View view) {
        usernameInput = (EditText) view.findViewById(IdRes.edittext_username);
        passwordInput = (EditText) view.findViewById(IdRes.edittext_password);
        loginButton = (Button) view.findViewById(IdRes.login);
        registerButton = (Button) view.findViewById(IdRes.register);
        forgetPasswordButton = (Button) view.findViewById(IdRes.pwd_forget);

        TextView tvSettingInfo = (TextView) view.findViewById(IdRes.setting_subtitle);
        // Reads a system build property; if the brand contains any of the three listed substrings,
        // compared in lower case, the subtitle is cleared.
        String brand = SystemProperties.get("ro.build.brand");
        if (brand != null
                && (brand.toLowerCase(Locale.getDefault()).contains("cvte")
                || brand.toLowerCase(Locale.getDefault()).contains("cultraview")
                || brand.toLowerCase(Locale.getDefault()).contains("toptech"))) {

            //这些品牌不显示副标题
            tvSettingInfo.setText("");
        } else {
            //包名含funshion的app显示fun副标题
            if (AssetUtils.isTvDevice(getActivity())) {
                // Otherwise, on TV devices whose package name contains the listed substring, the
                // subtitle gets the alternate label; in every other case the layout's own text
                // stays.
                String appName = AppInfo.getPackageName(getActivity());
                if (appName != null && appName.contains("obrilor")) {
                    tvSettingInfo.setText(StringRes.label_login_subtitle_fun);
                }
            }
        }

        Resources resources = getResources();
        // With dip false, AbsoluteSizeSpan treats textSize as pixels, so only the hint, spanning
        // its full length, is drawn at this size. The SpannedString wrapper passes an immutable
        // copy to setHint.
        int textSize = resources.getDimensionPixelSize(DimenRes.common_32px_text_size);
        SpannableString hint = new SpannableString(resources.getString(StringRes.hint_login_input_username));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, false);
        hint.setSpan(absoluteSizeSpan, 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString edithint = new
                SpannedString(hint);
        usernameInput.setHint(edithint);// 设置提示信息

        hint = new SpannableString(resources.getString(StringRes.hint_input_password));
        absoluteSizeSpan = new AbsoluteSizeSpan(textSize, false);
        hint.setSpan(absoluteSizeSpan, 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edithint = new SpannedString(hint);
        passwordInput.setHint(edithint);// 设置提示信息

        // A non-empty phone prefills the username field, and focus goes there either way.
        if (!TextUtils.isEmpty(phone)) {
            usernameInput.setText(phone);
        }
        usernameInput.requestFocus();

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
    }

    public final void doLogin2() {
        // The attempt is reported before any check, so attempts stopped by the network or input
        // checks are still counted. The same constant 3 is passed to the success and failure
        // reports.
        StatisticsReporter.reportLogin(getActivity(), usernameInput.getText().toString(), 3);
        if (NetworkUtil.isNetworkAvailable(getActivity()) == false) {
            Toast.makeText(getActivity(), StringRes.toast_invalid_network,
                    Toast.LENGTH_SHORT).show();
            Log.i("LoginFragment", "doLogin(), " + getActivity().getString(StringRes.toast_invalid_network));
            return;
        }

        // Checks run in order: network, then phone format, then password. The first failure shows
        // a toast, logs it and stops before any request.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // 输入手机号不符合规则提示
        if (AssetUtils.isValidPhone(username) == false) {
            Toast.makeText(getActivity(), StringRes.toast_invalid_login_phone,
                    Toast.LENGTH_SHORT).show();
            Log.i("LoginFragment", "doLogin(), " + getActivity().getString(StringRes.toast_invalid_login_phone));
            return;
        }

        if (AssetUtils.isValidPassword(password) == false) {
            Toast.makeText(getActivity(), StringRes.toast_invalid_register_pwd,
                    Toast.LENGTH_SHORT).show();
            Log.i("LoginFragment", "doLogin(), " + getActivity().getString(StringRes.toast_invalid_register_pwd));
            return;
        }

        ((BaseActivity) getActivity()).showLoadingDialog(true);
        // Only username and password are supplied; the third argument is null.
        ChannelListRequest param = new ChannelListRequest(username, password, null);
        RequestDispatcher.getInstance().login(param, new ResponseCallback<LoginResult>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                dispatchLoginFailed(LoginFragment.this, errorCode, errorMsg);

                // Reporting happens only while attached, and the username is read from the field
                // at callback time, so it can differ from the submitted value if the user edited
                // it meanwhile.
                if (getActivity() != null)
                    StatisticsReporter.reportLoginFailed(getActivity(),
                            getUsernameInput(LoginFragment.this).getText().toString(),
                    3, errorCode);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                dispatchLoginSuccess(LoginFragment.this, loginResult);

                if (getActivity() != null)
                    StatisticsReporter.reportLoginSuccess(getActivity(),
                        getUsernameInput(LoginFragment.this).getText().toString(),
                        3);
            }

        });
    }

    /**
     * 注册帐号
     */
    public final void openRegister() {
        ((BaseActivity) getActivity()).replaceFragment(
                new RegisterFragment(1));
    }

    /**
     * Opens RegisterFragment with the value 3 and the current username text, whereas openRegister
     * passes only 1.
     */
    public final void openForgetPassword() {
        ((BaseActivity) getActivity()).replaceFragment(
                new RegisterFragment(3,
                        usernameInput.getText().toString()));
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than these three buttons are ignored.
        int viewId = view.getId();
        if (IdRes.login == viewId) {
            doLogin2();
        } else if (IdRes.register == viewId) {
            openRegister();
        } else if (IdRes.pwd_forget == viewId) {
            openForgetPassword();
        }
    }

    /**
     * 镶嵌用
     */
    public static void dispatchLoginFailed(LoginFragment loginFragment, int errCode, String msg) {
        // These static bridges are what doLogin2's anonymous callback calls to reach the
        // fragment's handlers and its username field.
        loginFragment.onLoginFailed2(errCode, msg);
    }

    public static void dispatchLoginSuccess(LoginFragment loginFragment, LoginResult loginResult) {
        loginFragment.onLoginSuccess2(loginResult);
    }

    public static EditText getUsernameInput(LoginFragment loginFragment) {
        return loginFragment.usernameInput;
    }
}
