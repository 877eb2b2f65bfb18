/*
 * Shows a custom-layout Toast for a chosen length by showing it again every second until a
 * countdown ends. showFor starts a HideTimer whose onTick refreshes the text and posts a message
 * to the handler, which calls show again while hidden is false; onFinish cancels the toast and
 * sets hidden back to true. The hidden flag is the shared state: it blocks a second showFor while
 * one is running and stops re-shows after hide.
 */
package app.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.edu.two.R;

public class ToastHelper {
    public TextView textView;
    public Toast toast;
    public HideTimer timer;
    public boolean hidden=true;
    public String message;

    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper; the helper must be created on a thread that has one, normally the main thread.
     */
    Handler mHandler=new Handler(){

        /*
         * (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x855:
                    showToast(ToastHelper.this);
                    break;
            }
        }
    };

    public ToastHelper(Context context, int res, String message, int gravity) {
        this.message=message;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(res, null);
        textView = (TextView) layout
                .findViewById(R.id.toast_msg);
        // The message is parsed as HTML, so tags such as <b> render as styling.
        textView.setText(Html.fromHtml(message));

        if(toast==null){
            toast = new Toast(context);
        }
        // gravity 0 places it at the left, offset 40 px across and 400 px up; 1 centers it; any
        // other value sets no view, duration or gravity.
        if(gravity==0){
            toast.setGravity(Gravity.LEFT, 40, -400);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
        }else if(gravity==1){
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
        }
    }

    public static void showToast(ToastHelper helper){
        helper.showUntilCancel();
    }
    public static TextView getTextView(ToastHelper helper){
        return helper.textView;
    }
    public static String getMessage(ToastHelper helper){
        return helper.message;
    }
    public static void hideToast(ToastHelper helper){
        helper.hide();
    }

    public void showFor(int time){
        // time is in milliseconds; with the 1000 ms interval, e.g. 5000 ticks about once a second
        // and finishes after five seconds. A new timer is made even while one runs, but only
        // started when hidden.
        timer = new HideTimer(time, 1000);
        if(hidden){
            timer.start();
            hidden=false;
            // hidden must be cleared first, or showUntilCancel would return without showing.
            showUntilCancel();
        }
    }

    public final void showUntilCancel(){
        Log.i("ToastUtil", "showUntilCancel");
        if (hidden) {
            return;
        }else{
            // Showing again on each tick keeps the toast on screen past LENGTH_LONG, the longest
            // built-in duration.
            toast.show();
        }
    }

    public final void hide() {
        if(toast!=null){
            toast.cancel();
        }
        // Setting hidden lets the next showFor start a new timer, and any re-show already queued
        // on the handler is then skipped.
        hidden=true;
        Log.i("ToastUtil", "Toast that customed duration hide...");
    }

    public class HideTimer extends CountDownTimer {

        public HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hideToast(ToastHelper.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The text is reset from message on each tick, replacing whatever the TextView showed
            // before.
            getTextView(ToastHelper.this).setText(Html.fromHtml(
                    getMessage(ToastHelper.this)));
            mHandler.sendEmptyMessage(0x855);
        }
    }
}
