/*
 * Full-screen image dialog. Clicking the image records two analytics events and opens the payment
 * activity. Enter, the D-pad center key or Back sends a string action to the ActionListener and
 * closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.util.FileUtils;

import com.priterel.edu.two.R;
import com.priterel.edu.two.activity.MyEduPayActivity;
import com.umeng.analytics.MobclickAgent;

public class FreeOverDialog extends Dialog {
    public Context context;
    public ActionListener listener;
    public static String TAG="FreeOverDialog";

    /**
     * Key-driven outcomes arrive here: "enterok" on confirm, "back" on Back.
     */
    public interface ActionListener{
        void onAction(String action);
    }
    public FreeOverDialog(Context context,ActionListener listener) {
        super(context, R.style.BaseDialog);
        this.context=context;
        this.listener=listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the keyboard Enter and the remote's center key confirm.
        if (keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            Log.e(TAG,TAG+"  点击enter键 ");
            listener.onAction("enterok");
            dismiss();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG,TAG+"   点击back键");
            listener.onAction("back");
            dismiss();
            return true;
        }
        // Any other key, such as the D-pad arrows, keeps the default Dialog behaviour.
        return super.onKeyDown(keyCode, event);
    }

    public final void initViews(){
        View view= LayoutInflater.from(context).inflate(R.layout.freeover_dialog,null);
        this.setContentView(view);
        ImageView freeoverView=(ImageView)view.findViewById(R.id.freeover);
        freeoverView.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.freeover_dialog));
        Window window=this.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        // Multiplying by 1 sizes the window to exactly the display width and height in pixels.
        params.width = (int) (dm.widthPixels*1);
        params.height = (int) (dm.heightPixels* 1);
        window.setAttributes(params);
        freeoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // A click neither dismisses the dialog nor calls the listener; it only
                        // logs the two events and starts MyEduPayActivity, and the dialog is still
                        // showing afterwards.
                        if(context!=null){
                            MobclickAgent.onEvent(context,"BTN_PAY_TRY_BUY");
                            MobclickAgent.onEvent(context,"BTN_PAY_ACTIVITY");
                            Intent intent=new Intent();
                            intent.setClass(context, MyEduPayActivity.class);
                            context.startActivity(intent);
                        }
            }
        });
    }
}
