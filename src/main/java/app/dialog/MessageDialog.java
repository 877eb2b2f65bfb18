/*
 * Full-screen tip dialog with an icon and an optional message; Enter or the D-pad center key
 * reports "enterok", Back reports "cancel", and each closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.FileUtils;

import com.priterel.edu.two.R;

public class MessageDialog extends Dialog {
    public Context context;
    public ResultListener listener;
    public String message;
    /**
     * Assigned in initViews, so it is null until onCreate has run.
     */
    public TextView messageView;
    public MessageDialog(Context context, ResultListener listener, String message) {
        super(context, R.style.BaseDialog);
        this.context=context;
        this.listener=listener;
        this.message=message;
    }

    public interface ResultListener{
        void onResult(String action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener must be non-null, because both handled keys call it before dismissing.
        if (keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            listener.onResult("enterok");
            dismiss();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onResult("cancel");
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void initViews(){
        View view= LayoutInflater.from(context).inflate(R.layout.app_messagedialog,null);
        this.setContentView(view);
        ImageView imageView=(ImageView)view.findViewById(R.id.tips_icon);
        messageView=(TextView)view.findViewById(R.id.message_title);
        imageView.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.messagetips));
        // A null or empty message leaves the text that the layout itself defines.
        if(this.message!=null&&!this.message.isEmpty()){
            messageView.setText(this.message);
        }
        Window window=this.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        // The window is stretched to the full display width and height in pixels.
        params.width = (int) (dm.widthPixels*1);
        params.height = (int) (dm.heightPixels* 1);
        window.setAttributes(params);
    }
}
