/*
 * Drives one phone-number screen that serves three flows picked by mode: registration, account
 * binding and password recovery. The on-screen dial pad fills the phone field up to 11 digits, and
 * a text watcher copies that text into phoneNumber; at 11 digits it asks the server whether the
 * number is registered and stores the answer as a state tag on the action button. The first press
 * of the action button checks that state, turns the phone field into a verification-code field,
 * shows the password field, requests a code and starts a resend countdown. A second press sends
 * phone, password and code to the request that matches the mode, and shows a loading dialog. The
 * notify methods post their work to the UI thread, where they dismiss that dialog and then show a
 * toast or move to the next screen, so the host must be a BaseActivity.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.net.ResponseCallback;
import app.sdk.net.task.RequestDispatcher;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.TagRes;
import app.sdk.util.AppInfo;
import app.sdk.util.AssetUtils;
import app.sdk.util.IconFont;
import app.sdk.util.NetworkUtil;
import app.sdk.util.StatisticsReporter;
import app.sdk.util.VerifyCodeTimer;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.auth.UserSession;
import com.obrilor.sdk.internal.response.FunStateResponse;
import com.obrilor.sdk.internal.response.LoginResult;

import java.util.Locale;

/**
 * Implements View.OnClickListener so that every dial key, the action button and the secondary
 * button go through the single onClick dispatcher below, which tells them apart by view id.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Phone number the flows act on. Every constructor chains to the three-argument one, which
     * overwrites this initializer, so the field is null unless a number is passed in. After that
     * the watcher and the delete key keep it equal to the phone field's text, until the get-code
     * step detaches the watcher and the value stays fixed for the code request and the final
     * submission.
     */
    public String phoneNumber = "";
    /**
     * Holds the phone number while the dial pad is shown, then is cleared and reused for typing
     * the verification code once the get-code step runs.
     */
    public EditText phoneEditText;
    /**
     * Password field, hidden until the get-code step; its text goes into the final request only
     * after AssetUtils.isValidPassword accepts it.
     */
    public EditText passwordEditText;
    /**
     * Shows the registered or unregistered tip set by checkPhoneNumber; hidden again whenever a
     * digit is deleted.
     */
    public TextView phoneTipsView;
    public TextView passwordTipsView;
    /**
     * Container the dial keys are added to; hiding it at the get-code step also hides the delete
     * key.
     */
    public RelativeLayout dialContainer;
    /**
     * Has two roles, told apart by its plain tag, which holds the string resource id of its
     * current label: get code first, then register, bind or set password. A second tag under
     * TagRes.btn_tag_state holds the phone check result.
     */
    public Button actionButton;
    /**
     * Resend button whose display is driven by countDownTimer; a click requests a fresh code and
     * restarts the countdown.
     */
    public Button secondaryButton;
    /**
     * Created at the get-code step and replaced on each resend; it is null before then, which the
     * register and bind success handlers check before cancelling it.
     */
    public VerifyCodeTimer countDownTimer;
    /**
     * Kept in a field so the get-code step can detach it before clearing the phone field for code
     * entry.
     */
    public TextWatcher phoneTextWatcher;
    // 1 = register, 2 = bind account, 3 = find password
    public int mode;
    /**
     * Raw state from the last successful phone check, or -1 once the number drops below 11 digits;
     * starts at 0. Button gating reads the state tag, not this field.
     */
    public int phoneState;

    /**
     * Defaults to the register flow with no preset number.
     */
    public RegisterFragment() {
        this(1);
    }

    public RegisterFragment(int mode) {
        this(mode, null);
    }

    /**
     * mode picks titles, requests and messages throughout; a non-null phoneNumber is preloaded
     * into the phone field by initViews.
     */
    public RegisterFragment(int mode, String phoneNumber) {
        this.mode = mode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built before the page report, and only register and find-password report a
        // page view; the bind flow sends none.
        View contentView = inflater.inflate(LayoutRes.fragment_register, container, false);
        initViews(contentView);

        if (mode == 1) {
            StatisticsReporter.reportRegisterPage(getActivity());
        } else if (mode == 3) {
            StatisticsReporter.reportFindPwdPage(getActivity());
        }

        return contentView;
    }

    /**
     * Text size is applied in raw pixels, matching the pixel dimensions callers pass. The text is
     * also stored as the view's tag, which onClick appends to the phone field, so a digit key's
     * label is its input.
     */
    public final Button createDialButton(int id, String text, int textSize,
                                    ColorStateList colors, int bgResId, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(colors);
        button.setTag(text);
        button.setId(id);
        button.setOnClickListener(listener);
        button.setBackgroundResource(bgResId);
        return button;
    }


    /**
     * Called from the login error callback. The error code picks the message: 439 selects the
     * already-registered text, 428 the code-error text, and any other code the generic
     * register-failed text. The loading dialog is dismissed first in every case.
     */
    public final void notifyRegisterFailedInstance(final int errCode, final String msg) {
        // Checked twice, here and again inside the runnable, because the fragment can detach
        // between posting and running; a null activity drops the message after logging.
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("RegisterFragment", "onRegisterFailed(), getActivity() is null.");
            return;
        }

        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "onRegisterFailed(), run(), getActivity() is null.");
                    return;
                }

                // The cast has no check, so the host activity must be a BaseActivity, which owns
                // the loading dialog.
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showLoadingDialog(false);
                int errMsg = StringRes.toast_register_failed;
                if (errCode == 439) {
                    errMsg = StringRes.toast_register_failed_registered;
                } else if (errCode == 428) {
                    errMsg = StringRes.toast_register_failed_code_err;
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                Log.i("RegisterFragment", "onRegisterFailed(), errCode=" + errMsg + ", msg=" + msg);
            }
        });
    }

    /**
     * Sets up the first stage. The phone field is not focusable, so it fills only through the dial
     * pad. The password field and its tips are hidden. The action button is tagged as get-code
     * with state 2, so a press before any check shows the invalid-number toast.
     */
    public final void initViews(View contentView) {
        TextView titleView = (TextView) contentView.findViewById(IdRes.setting_title);
        // Modes other than 1, 2 and 3 leave the layout's title unchanged.
        if (mode == 1) {
            titleView.setText(StringRes.label_account_register);
        } else if (mode == 2) {
            titleView.setText(StringRes.label_account_bound);
        } else if (mode == 3) {
            titleView.setText(StringRes.label_find_pwd);
        }

        TextView subTitleView = (TextView) contentView.findViewById(IdRes.setting_subtitle);
        // Read from a system property and possibly null, which the next condition guards.
        String funManufactorString = SystemProperties.get("ro.build.brand");
        // For these brands the subtitle is blanked; elsewhere it is set only on TV devices whose
        // channel contains "obrilor", otherwise the layout default stays.
        if (funManufactorString != null && (funManufactorString.toLowerCase(Locale.getDefault()).contains("cvte")
                || funManufactorString.toLowerCase(Locale.getDefault()).contains("cultraview")
                || funManufactorString.toLowerCase(Locale.getDefault()).contains("toptech"))) {
            subTitleView.setText("");
        } else if (AssetUtils.isTvDevice(getActivity())) {
            String channel = AppInfo.getChannel(getActivity());
            if (channel != null && channel.contains("obrilor")) {
                subTitleView.setText(StringRes.label_login_subtitle_fun);
            }
        }

        // The dial pad, the watcher and onClick all use these fields, so every id must exist in
        // the layout.
        phoneEditText = (EditText) contentView.findViewById(IdRes.edittext_1);
        passwordEditText = (EditText) contentView.findViewById(IdRes.edittext_2);
        phoneTipsView = (TextView) contentView.findViewById(IdRes.edittext_1_tips);
        passwordTipsView = (TextView) contentView.findViewById(IdRes.pwd_tips);
        dialContainer = (RelativeLayout) contentView.findViewById(IdRes.dial_container);
        actionButton = (Button) contentView.findViewById(IdRes.button_1);
        secondaryButton = (Button) contentView.findViewById(IdRes.button_2);

        Resources resources = getResources();
        // Each hint gets an absolute pixel size span over its whole text, so the hint uses this
        // dimension whatever the field's own text size is.
        int hintSize = resources.getDimensionPixelSize(DimenRes.common_32px_text_size);
        SpannableString span = new SpannableString(resources.getString(StringRes.hint_register_input_username));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(hintSize, false);
        span.setSpan(sizeSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneEditText.setHint(new SpannedString(span));

        SpannableString pwdSpan = new SpannableString(resources.getString(StringRes.hint_input_password));
        AbsoluteSizeSpan pwdSizeSpan = new AbsoluteSizeSpan(hintSize, false);
        pwdSpan.setSpan(pwdSizeSpan, 0, pwdSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordEditText.setHint(new SpannedString(pwdSpan));

        phoneEditText.setFocusable(false);
        passwordEditText.setVisibility(View.GONE);
        passwordTipsView.setVisibility(View.GONE);
        // The plain tag is the label's string resource id; onClick casts it back to int to decide
        // what a press means.
        actionButton.setTag(StringRes.label_get_verifycode);
        actionButton.setOnClickListener(this);
        // button state: 1 = valid, 2 = invalid, 3 = registered, 4 = unregistered
        actionButton.setTag(TagRes.btn_tag_state, 2);
        secondaryButton.setOnClickListener(this);

        // Keys are added after dialContainer is found, since each key is placed in it.
        addDialPad();

        // A preset number is inserted before the watcher is attached, so this setText triggers no
        // watcher; the 11-digit case therefore starts the registration check by hand. Shorter
        // preset numbers wait for the user to type the rest.
        if (phoneNumber != null) {
            phoneEditText.setText(phoneNumber);
            if (phoneNumber.length() == 11) {
                checkPhoneNumber();
            }
        }

        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs on every change, including those made by the dial keys and the delete key.
                // Below 11 characters the button falls back to invalid and phoneState to -1. At
                // exactly 11 a server check starts, and the state tag keeps its old value until
                // that check answers. Longer text cannot come from the dial pad, which stops
                // appending at 11.
                phoneNumber = text.toString();
                int length = text.length();
                if (length < 11) {
                    actionButton.setTag(TagRes.btn_tag_state, 2);
                    phoneState = -1;
                } else if (length == 11) {
                    checkPhoneNumber();
                }
                Log.i("RegisterFragment", "1,mPhoneNumber = " + text);
            }
        };
        phoneEditText.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Counterpart of the register failure handler for recovery: 427 selects the unregistered text,
     * 400 the code-error text, and any other code the generic reset-failed text.
     */
    public final void notifyFindPwdFailedInstance(final int errCode, final String msg) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("RegisterFragment", "onFindPwdFailed(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "onFindPwdFailed(), run(), getActivity() is null.");
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showLoadingDialog(false);
                int errMsg = StringRes.toast_reset_password_failed;
                if (errCode == 427) {
                    errMsg = StringRes.toast_reset_password_failed_unregister;
                } else if (errCode == 400) {
                    errMsg = StringRes.toast_reset_password_failed_code_err;
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                Log.i("RegisterFragment", "onRegisterFailed(), errCode=" + errMsg + ", msg=" + msg);
            }
        });
    }

    /**
     * Register and bind request the code through requestSmsCode, recovery through sendCode; any
     * other mode sends nothing. No callback is given, so the outcome of this request is not
     * observed here.
     */
    public final void requestVerifyCode(String phoneNumber) {
        if (mode == 1 || mode == 2) {
            UserSession userSession = new UserSession(phoneNumber);
            RequestDispatcher.getInstance().requestSmsCode(userSession, null);
        } else if (mode == 3) {
            UserSession userSession = new UserSession(phoneNumber);
            RequestDispatcher.getInstance().sendCode(userSession, null);
        }
    }

    /**
     * Lays out two rows in a RelativeLayout: keys 1 to 6 in the first, each RIGHT_OF the one
     * before with a left margin; 7 sits BELOW 1 and aligned left with it, then 8, 9, 0 and the
     * delete key follow to the right, each ALIGN_TOP with its neighbour. The rules refer to the
     * ids passed to createDialButton, so an id change must be made in both places.
     */
    public final void addDialPad() {
        Resources resources = getResources();
        int btnHeight = resources.getDimensionPixelSize(DimenRes.editbox_height);
        // Width uses the same dimension as height, so digit keys are square.
        int btnWidth = resources.getDimensionPixelSize(DimenRes.editbox_height);
        int margin = resources.getDimensionPixelSize(DimenRes.dimen_012px);
        int textSize = resources.getDimensionPixelSize(DimenRes.common_48px_text_size);

        ColorStateList colors = resources.getColorStateList(DrawableRes.selector_btn_color);
        Button button = createDialButton(IdRes.digital_1, "1", textSize, colors, DrawableRes.selector_number_bg, this);
        LayoutParams lp = new LayoutParams(btnWidth, btnHeight);
        lp.alignWithParent = true;
        dialContainer.addView(button, lp);
        // Focus starts on key 1, so a directional pad can move through the grid at once.
        button.requestFocus();

        button = createDialButton(IdRes.digital_2, "2", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_1);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);

        button = createDialButton(IdRes.digital_3, "3", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_2);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);

        button = createDialButton(IdRes.digital_4, "4", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_3);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);
        button = createDialButton(IdRes.digital_5, "5", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_4);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);
        button = createDialButton(IdRes.digital_6, "6", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_5);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);
        button = createDialButton(IdRes.digital_7, "7", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.BELOW, IdRes.digital_1);
        lp.addRule(RelativeLayout.ALIGN_LEFT, IdRes.digital_1);
        lp.topMargin = margin;
        dialContainer.addView(button, lp);
        button = createDialButton(IdRes.digital_8, "8", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_7);
        lp.addRule(RelativeLayout.ALIGN_TOP, IdRes.digital_7);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);
        button = createDialButton(IdRes.digital_9, "9", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_8);
        lp.addRule(RelativeLayout.ALIGN_TOP, IdRes.digital_8);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);
        button = createDialButton(IdRes.digital_0, "0", textSize, colors, DrawableRes.selector_number_bg, this);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_9);
        lp.addRule(RelativeLayout.ALIGN_TOP, IdRes.digital_9);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);

        // The delete key is wider and uses larger text than the digits; btnHeight is kept, so it
        // matches the height of row two.
        textSize = resources.getDimensionPixelSize(DimenRes.common_64px_text_size);
        btnWidth = resources.getDimensionPixelSize(DimenRes.del_btn_width);
        // delete key, drawn with the icon font glyph
        button = createDialButton(IdRes.dial_delete, new String(new char[]{0xe7f4}), textSize, colors, DrawableRes.selector_number_bg, this);
        // The glyph renders only with the icon typeface, so the typeface is set right after the
        // button is created.
        Typeface typeface = IconFont.getTypeface(getActivity());
        button.setTypeface(typeface);
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.addRule(RelativeLayout.RIGHT_OF, IdRes.digital_0);
        lp.addRule(RelativeLayout.ALIGN_TOP, IdRes.digital_0);
        lp.leftMargin = margin;
        dialContainer.addView(button, lp);
    }

    /**
     * Sends phoneNumber as it is at call time. onError does nothing, so on failure the state tag
     * keeps the value 2 set while the number had fewer than 11 digits, and a get-code press
     * answers with the invalid-number toast.
     */
    public final void checkPhoneNumber() {
        Log.i("RegisterFragment", "mPhoneNumber = " + phoneNumber);
        UserSession userSession = new UserSession(phoneNumber);
        RequestDispatcher.getInstance().checkPhoneRegistered(userSession, new ResponseCallback<FunStateResponse>() {
            @Override
            public void onError(int errcode, String error) {

            }

            @Override
            public void onSuccess(final FunStateResponse result) {
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "checkPhoneNumberState(), getActivity() is null.");
                    return;
                }

                // Views are touched only on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("RegisterFragment", "mModule = " + mode + ", state = " + result.getState());

                        // Mapping per mode, with the resulting button state: register treats
                        // server states 2 and 3 as taken (3) and any other as usable (1); bind
                        // treats only 3 as taken; recovery needs 2 or 3 to go ahead (1) and marks
                        // any other as unregistered (4). For example, a number with state 2 can be
                        // bound but not registered.
                        phoneState = result.getState();
                        if (mode == 1) {
                            if (result.getState() == 3 || result.getState() == 2) {
                                phoneTipsView.setText(StringRes.tips_phone_registered);
                                phoneTipsView.setVisibility(View.VISIBLE);
                                actionButton.setTag(TagRes.btn_tag_state, 3);
                            } else {
                                phoneTipsView.setVisibility(View.GONE);
                                actionButton.setTag(TagRes.btn_tag_state, 1);
                            }
                        } else if (mode == 2) {
                            if (result.getState() == 3) {
                                phoneTipsView.setText(StringRes.tips_phone_registered);
                                phoneTipsView.setVisibility(View.VISIBLE);
                                actionButton.setTag(TagRes.btn_tag_state, 3);
                            } else {
                                phoneTipsView.setVisibility(View.GONE);
                                actionButton.setTag(TagRes.btn_tag_state, 1);
                            }
                        } else if (mode == 3) {
                            if (result.getState() == 3 || result.getState() == 2) {
                                phoneTipsView.setVisibility(View.GONE);
                                actionButton.setTag(TagRes.btn_tag_state, 1);
                            } else {
                                phoneTipsView.setText(StringRes.tips_phone_unregistered);
                                phoneTipsView.setVisibility(View.VISIBLE);
                                actionButton.setTag(TagRes.btn_tag_state, 4);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Bind failures show a literal toast with the raw error code instead of a string resource.
     */
    public final void notifyBoundFailedInstance(final int errCode, final String msg) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("RegisterFragment", "onBoundFailed(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "onBoundFailed(), run(), getActivity() is null.");
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showLoadingDialog(false);
                Toast.makeText(activity, "reguster failed, errCode=" + errCode, Toast.LENGTH_SHORT).show();
                Log.i("RegisterFragment", "onBoundFailed(), errCode=" + errCode + ", msg=" + msg);
            }
        });
    }

    /**
     * Stops the resend countdown before checking the activity, then dismisses the loading dialog
     * and swaps in a LoginFragment seeded with the number.
     */
    public final void notifyRegisterSuccessInstance() {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("RegisterFragment", "onRegisterSuccess(), getActivity() is null.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "onRegisterSuccess(), run(), getActivity() is null.");
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showLoadingDialog(false);
                // phoneNumber still holds the number fixed at the get-code step, because the
                // watcher was detached there.
                baseActivity.replaceFragment(new LoginFragment(phoneNumber));
            }
        });
    }

    /**
     * On bind success the host moves to its payment screen instead of the login screen.
     */
    public final void notifyBoundSuccessInstance() {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("RegisterFragment", "onBoundSuccess(), getActivity() is null.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "onBoundSuccess(), run(), getActivity() is null.");
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showLoadingDialog(false);
                baseActivity.showPayFragment();
            }
        });
    }

    /**
     * Recovery success returns to login with the same number and a long confirmation toast.
     */
    public final void notifyFindPwdSuccessInstance() {
        Activity activity = getActivity();
        if (activity == null) {
            Log.i("RegisterFragment", "onFindPwdSuccess(), getActivity() is null.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i("RegisterFragment", "onFindPwdSuccess(), run(), getActivity() is null.");
                    return;
                }

                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showLoadingDialog(false);
                baseActivity.replaceFragment(new LoginFragment(phoneNumber));
                Toast.makeText(activity, StringRes.toast_reset_password_success, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dispatches by view id: digit keys append, delete removes one character, button_1 runs
     * whichever stage its tag names, and button_2 resends the code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == IdRes.digital_0 || id == IdRes.digital_1 || id == IdRes.digital_2
                || id == IdRes.digital_3 || id == IdRes.digital_4
                || id == IdRes.digital_5 || id == IdRes.digital_6 || id == IdRes.digital_7
                || id == IdRes.digital_8 || id == IdRes.digital_9) {
            String phone = phoneEditText.getEditableText().toString();
            // Caps input at 11 characters; the append fires the watcher, which starts the check
            // when the eleventh digit arrives.
            if (phone == null || phone.length() < 11) {
                phoneEditText.append((String) v.getTag());
            }
            Log.i("RegisterFragment", "2,mPhoneNumber = " + phoneNumber);
        } else if (IdRes.dial_delete == id) {
            // Both delete and setText fire the watcher; afterwards the tip is hidden and the state
            // is set to invalid, so the button cannot keep an earlier registered or unregistered
            // result.
            Editable editable = phoneEditText.getEditableText();
            if (!TextUtils.isEmpty(editable)) {
                editable.delete(editable.length() - 1, editable.length());
                phoneEditText.setText(editable);
                phoneNumber = editable.toString();
                phoneTipsView.setVisibility(View.GONE);
                actionButton.setTag(TagRes.btn_tag_state, 2);
            }
        } else if (IdRes.button_1 == id) {
            // Every button_1 press needs the network, the get-code step included.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), StringRes.toast_invalid_network, Toast.LENGTH_SHORT).show();
                Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_network));
                return;
            }

            // Holds the string resource id set in initViews, replaced below once the get-code step
            // has run.
            int tag = (int) v.getTag();
            if (tag == StringRes.label_get_verifycode) {
                // Gate on the check result stored by checkPhoneNumber; for the refusals,
                // substring(1) drops the first character of the tip text before it is shown.
                int state = (int) v.getTag(TagRes.btn_tag_state);
                if (state == 2) {
                    Toast.makeText(getActivity(), StringRes.tips_phone_invalid, Toast.LENGTH_LONG).show();
                    return;
                } else if ((mode == 1 || mode == 2) && state == 3) {
                    Toast.makeText(getActivity(), getActivity().getString(StringRes.tips_phone_registered).substring(1), Toast.LENGTH_LONG).show();
                    return;
                } else if (mode == 3 && state == 4) {
                    Toast.makeText(getActivity(), getActivity().getString(StringRes.tips_phone_unregistered).substring(1), Toast.LENGTH_LONG).show();
                    return;
                }
                // Switches stages: the dial pad goes away, and the phone field becomes a normal
                // focusable field for the code.
                dialContainer.setVisibility(View.GONE);
                // The watcher is removed before the field is cleared; otherwise clearing it and
                // typing the code would overwrite phoneNumber and reset the state tag.
                phoneEditText.removeTextChangedListener(phoneTextWatcher);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                Log.i("RegisterFragment", "mEditText1.setFocusable(true)");
                phoneEditText.setText("");
                // phoneNumber is still the checked 11-digit number here, since the watcher no
                // longer runs.
                requestVerifyCode(phoneNumber);

                phoneEditText.requestFocus();

                Resources resources = getResources();
                int hintSize = resources.getDimensionPixelSize(DimenRes.common_32px_text_size);
                // The hint string is formatted with phoneNumber as its argument.
                SpannableString span = new SpannableString(resources.getString(StringRes.hint_input_funcode, phoneNumber));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(hintSize, false);
                span.setSpan(sizeSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                phoneEditText.setHint(new SpannedString(span));

                passwordEditText.setVisibility(View.VISIBLE);
                passwordEditText.setText("");

                SpannableString pwdSpan;
                // Bind asks for the existing-password hint; register and recovery ask for a new
                // one.
                if (mode == 2) {
                    pwdSpan = new SpannableString(resources.getString(StringRes.hint_input_password));
                } else {
                    pwdSpan = new SpannableString(resources.getString(StringRes.hint_set_password));
                }
                AbsoluteSizeSpan pwdSizeSpan = new AbsoluteSizeSpan(hintSize, false);
                pwdSpan.setSpan(pwdSizeSpan, 0, pwdSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                passwordEditText.setHint(new SpannedString(pwdSpan));

                // Label and tag change together, so the next press takes the matching branch
                // below.
                if (mode == 1) {
                    actionButton.setText(StringRes.label_register);
                    actionButton.setTag(StringRes.label_register);
                } else if (mode == 2) {
                    actionButton.setText(StringRes.label_bound);
                    actionButton.setTag(StringRes.label_bound);
                } else {
                    actionButton.setText(StringRes.label_set_password);
                    actionButton.setTag(StringRes.label_set_password);
                }

                secondaryButton.setVisibility(View.VISIBLE);
                // The countdown drives secondaryButton; the register and bind success handlers
                // cancel it.
                countDownTimer = new VerifyCodeTimer(getActivity(), secondaryButton);
                countDownTimer.start();
                // Returns before the loading dialog is shown, since no callback here would dismiss
                // it.
                return;
            } else if (StringRes.label_register == tag) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_network, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_network));
                    return;
                }

                // At this stage the phone field holds the verification code, and phoneNumber holds
                // the number fixed at the get-code step. The code must be non-empty and the
                // password must pass AssetUtils.isValidPassword before anything is sent.
                String code = phoneEditText.getText().toString();
                String pwd = passwordEditText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_register_code, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_register_code));
                    return;
                }
                if (!AssetUtils.isValidPassword(pwd)) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_register_pwd));
                    return;
                }

                // Register goes through the login request with number, password and code; both
                // callbacks report statistics and pass the result to the notify methods, which
                // post to the UI thread.
                ChannelListRequest request = new ChannelListRequest(phoneNumber, pwd, code);
                RequestDispatcher.getInstance().login(request, new ResponseCallback<LoginResult>() {
                    @Override
                    public void onError(int errcode, String error) {
                        notifyRegisterFailedInstance(errcode, error);
                        StatisticsReporter.reportRegisterFailed(getActivity(), phoneNumber, errcode);
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        notifyRegisterSuccessInstance();
                        StatisticsReporter.reportRegisterSuccess(getActivity(), phoneNumber);
                    }
                });
            } else if (StringRes.label_bound == tag) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_network, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_network));
                    return;
                }
                String code = phoneEditText.getText().toString();
                String pwd = passwordEditText.getText().toString();

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_register_code, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_register_code));
                    return;
                }
                if (!AssetUtils.isValidPassword(pwd)) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_register_pwd));
                    return;
                }

                // Bind sends the same three values through transferPhoneAccount and reports no
                // statistics.
                ChannelListRequest request = new ChannelListRequest(phoneNumber, pwd, code);
                RequestDispatcher.getInstance().transferPhoneAccount(request, new ResponseCallback<LoginResult>() {
                    @Override
                    public void onError(int errcode, String error) {
                        notifyBoundFailedInstance(errcode, error);
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        notifyBoundSuccessInstance();
                    }
                });
            } else if (StringRes.label_set_password == tag) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_network, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_network));
                    return;
                }
                String code = phoneEditText.getText().toString();
                String pwd = passwordEditText.getText().toString();

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_register_code, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_register_code));
                    return;
                }
                if (!AssetUtils.isValidPassword(pwd)) {
                    Toast.makeText(getActivity(), StringRes.toast_invalid_register_pwd, Toast.LENGTH_SHORT).show();
                    Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_register_pwd));
                    return;
                }

                // Recovery sends the three values through recoverPassword and reports statistics
                // on both outcomes.
                ChannelListRequest request = new ChannelListRequest(phoneNumber, pwd, code);
                RequestDispatcher.getInstance().recoverPassword(request, new ResponseCallback<LoginResult>() {
                    @Override
                    public void onError(int errcode, String error) {
                        notifyFindPwdFailedInstance(errcode, error);
                        StatisticsReporter.reportFindPwdFailed(getActivity(), phoneNumber, errcode);
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        notifyFindPwdSuccessInstance();
                        StatisticsReporter.reportFindPwdSuccess(getActivity(), phoneNumber);
                    }
                });
            } else {
                // An unknown tag does nothing, and by returning here it shows no loading dialog.
                return;
            }

            ((BaseActivity) getActivity()).showLoadingDialog(true);
        } else if (IdRes.button_2 == id) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), StringRes.toast_invalid_network, Toast.LENGTH_SHORT).show();
                Log.i("RegisterFragment", "onClick(), " + getActivity().getString(StringRes.toast_invalid_network));
                return;
            }
            // Resend requests a new code for phoneNumber and replaces the countdown with a fresh
            // one; it relies on countDownTimer having been created at the get-code step.
            requestVerifyCode(phoneNumber);
            countDownTimer.cancel();
            countDownTimer = new VerifyCodeTimer(getActivity(), secondaryButton);
            countDownTimer.start();
        }
    }

}
