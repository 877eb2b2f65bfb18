/*
 * Full-screen privacy agreement that the user accepts or refuses by keys. initViews shows the
 * agree, disagree and close icons, focuses the scrollable text and calls loadPrivacy. loadPrivacy
 * fetches the agreement text from the about endpoint and puts it in contentView when a network is
 * available. Left and Right move the selection held in agreeSelected and swap the icon images.
 * Enter or center then either saves the agreement, starts analytics and closes, or reports refusal
 * and exits the app; Back reports refusal and exits.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.R;
import com.priterel.edu.two.activity.BaseActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.model.AboutusModel;

public class PrivacyDialog extends Dialog {
    public Context context;
    public ChoiceListener listener;
    public ImageView agreeIcon;
    public ImageView disagreeIcon;
    public ImageView closeIcon;
    /**
     * Starts true, so pressing Enter without moving the selection counts as agreeing.
     */
    public boolean agreeSelected=true;
    public TextView contentView;
    /**
     *@param context
     * 上下文对象
     * @param listener
     * 用户选择监听
     * */
    public PrivacyDialog(Context context, ChoiceListener listener) {
        super(context,R.style.BaseDialog);
        this.context=context;
        this.listener=listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public final void initViews(){
        View view= LayoutInflater.from(context).inflate(R.layout.app_privacydialog,null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(view);
        agreeIcon=(ImageView)view.findViewById(R.id.privacy_enterok);
        disagreeIcon=(ImageView)view.findViewById(R.id.privacy_enterexit);
        closeIcon=(ImageView)view.findViewById(R.id.action_close);
        contentView=(TextView)view.findViewById(R.id.privacy_content);
        ScrollView contentParent=(ScrollView)view.findViewById(R.id.content_parent);
        closeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.close_icon));
        agreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.enterok));
        disagreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.enterexit));
        // Focus goes to the scroll view that holds the text; the agree or disagree choice does not
        // follow focus and is tracked only by agreeSelected.
        contentParent.requestFocus();
        this.loadPrivacy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first event of a held key. Listener errors are
        // printed and ignored, so the app still exits.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
            try{
                listener.onChoice(0);
            }catch (Exception e){
                e.printStackTrace();
            }
            BaseActivity.getInstance().exitApp();
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT&&event.getRepeatCount()==0){
            // Left selects disagree: agree switches to its hover image and disagree to its active
            // image.
            agreeSelected=false;
            agreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.enterok_hover));
            disagreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.enterexit_active));
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&event.getRepeatCount()==0){
            // Right selects agree again and restores both icons to the images set in initViews.
            agreeSelected=true;
            disagreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.enterexit));
            agreeIcon.setImageBitmap(FileUtils.decodeRawBitmap(context,R.drawable.enterok));
            return true;
        } else if(keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
            if(agreeSelected){
                try{
                    listener.onChoice(1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The agreement is stored as 1 under "agreedialog"; within this dialog, analytics
                // are initialised only on this path.
                PreferenceStore.save("agreedialog",1);
                MyApplication.getInstance().initUmeng();
                this.dismiss();
            }else{
                try{
                    listener.onChoice(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Refusing with Enter dismisses before exiting, whereas Back exits without
                // dismissing first.
                this.dismiss();
                BaseActivity.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadPrivacy(){
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String accessType=NetworkUtils.getNetworkType(context);
        // With no network the request is skipped and contentView keeps its layout text.
        if(!accessType.equals("ACCESS_TYPE_ERROR")){
            try{
                RequestParams  params=new RequestParams(context);
                ApiClient.getInstance().postPlain("http://api.example/set/about",params,new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // Replies other than 200 leave the text unchanged.
                        if(result.getCode()==200){
                            AboutusModel model=gson.fromJson(result.getData().toString(),AboutusModel.class);
                            String privacyagt=model.data.privacyagt;
                                contentView.setText(privacyagt);
                                contentView.invalidate();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives 1 when the user agrees and 0 when they refuse or press Back.
     */
    public interface ChoiceListener{
        void onChoice(int choice);
    }
}
