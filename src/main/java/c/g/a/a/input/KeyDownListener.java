package c.g.a.a.input;

import android.view.KeyEvent;

/**
 * 遥控器接口监听
 */

public interface KeyDownListener {

    /**
     * 按键监听
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
