/*
 * Shows a payment-failure screen with a reason, an error code and two buttons. `newInstance`
 * stores the reason and code in the argument bundle. `onCreateView` inflates the layout, finds the
 * views, fills the texts from those arguments and binds one shared click listener. When the
 * thread's message queue first goes idle, a one-shot handler tags both buttons, focuses the repay
 * button and re-enables focus on the host `PayActivity`. Repay turns that focus off and pops the
 * back stack; return finishes the activity with `RESULT_OK` and a fixed code and message.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priterel.edu.R;
import com.selnolix.tvpay.utils.Logger;

/**
 * Pay failure fragment
 */
public class PayFailureFragment extends Fragment {

    private Button returnAppButton;
    private Button repayButton;
    private TextView codeText;
    private TextView reasonText;
    private Activity activity;

    /**
     * The argument keys "reason" and "reason_code" are read back by `showReasonAndCode`, so both
     * places must use the same keys.
     */
    public static PayFailureFragment newInstance(String reason, String reasonCode) {
        PayFailureFragment fragment = new PayFailureFragment();
        Bundle args = new Bundle();
        args.putString("reason", reason);
        args.putString("reason_code", reasonCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the casts to `PayActivity` in the idle handler and click listener; `onDetach`
        // clears it again.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_pay_failure, container, false);
        Logger.debug("payfailurefragment", "----------onCreateView");

        // Order matters: the view fields must be looked up before the texts are filled and
        // listeners bound, or those steps dereference null fields.
        initViews(rootView);
        showReasonAndCode();
        bindClickListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.debug("payfailurefragment", "----------onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    private void initViews(View rootView) {
        codeText = (TextView) rootView.findViewById(R.id.tv_pay_failure_code);
        reasonText = (TextView) rootView.findViewById(R.id.tv_pay_failure_reason);
        repayButton = (Button) rootView.findViewById(R.id.btn_repay);
        returnAppButton = (Button) rootView.findViewById(R.id.btn_return_app);

        // The focus work runs only once queued messages have been processed, after the view
        // returned here has been attached; returning false removes the handler after one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                returnAppButton.setTag(R.id.track_type, "button_focus");
                repayButton.setTag(R.id.track_type, "button_focus");
                repayButton.requestFocus();

                // The fragment can be detached before the queue goes idle; the null check skips
                // the host call in that case.
                if (activity != null) {
                    ((PayActivity) activity).setFocusEnabled(true);
                }
                return false;
            }
        });
    }

    private void bindClickListeners() {
        returnAppButton.setOnClickListener(clickListener);
        repayButton.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and picks the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_repay) {
                Logger.debug("payfailurefragment", "----------replay");
                ((PayActivity) activity).setFocusEnabled(false);
                // Removing this fragment from the back stack returns to the previous screen so
                // payment can be tried again; activity focus was switched off just before.
                getFragmentManager().popBackStack();
            } else if (id == R.id.btn_return_app) {
                Logger.debug("payfailurefragment", "----------return app");
                ((PayActivity) activity).finishWithResult(Activity.RESULT_OK, "265014", "\u652f\u4ed8\u5931\u8d25");
            }
        }
    };

    private void showReasonAndCode() {
        String reason = getArguments().getString("reason");
        // A missing or empty reason falls back to the `order_close` string.
        if (!TextUtils.isEmpty(reason)) {
            reasonText.setText(reason);
        } else {
            reasonText.setText(getResources().getString(R.string.order_close));
        }

        String code = getArguments().getString("reason_code");
        // `error_code` is a format pattern that receives the code; without a passed code, the
        // fixed value "265003" is formatted in instead.
        if (!TextUtils.isEmpty(code)) {
            codeText.setText(String.format(getResources().getString(R.string.error_code), code));
        } else {
            codeText.setText(String.format(getResources().getString(R.string.error_code), "265003"));
        }
    }
}
