/*
 * Dialog that shows a title and a scrollable message, inflated from a layout when the dialog is
 * created and sized to 80% of the screen in each direction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priterel.edu.two.R;

public class InfoDialog extends Dialog {
	public String title, message;
	public Context context;
	public InfoDialog(Context context, String title, String message) {
		super(context, R.style.SkyDialogAnim);
		this.title = title;
		this.message = message;
		this.context = context;
	}

	/**
	 * Runs from onCreate and reads title and message at that moment, so changing the fields
	 * afterwards does not update the shown text.
	 */
	public final void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_information, null);
		setContentView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		tvTitle.setText(title);
		tvMessage.setText(message);
		// Lets the message scroll inside its view when it is longer than the space it has.
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Sizes come from the display, not the content: on a 1920x1080 screen the dialog is 1536
		// by 864 pixels.
		lp.width = (int) (dm.widthPixels * 0.8); // 宽度
		lp.height = (int) (dm.heightPixels * 0.8); // 高度
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
