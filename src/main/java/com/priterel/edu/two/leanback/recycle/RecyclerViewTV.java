/*
 * Reports focus changes among its children to one listener: after the framework moves focus to a
 * child, it looks up that child's ViewHolder and adapter position and passes both, with itself, to
 * the listener stored in the public field.
 */
package com.priterel.edu.two.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView for the remote control: tells its listener which child took the focus.
 */
public class RecyclerViewTV extends RecyclerView {

    public OnChildSelectedListener onChildSelectedListener;

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChildViewHolderSelectedListener(OnChildSelectedListener listener) {
        onChildSelectedListener = listener;
    }

    /**
     * The super call runs first, so the listener sees focus already moved. A null listener or null
     * child skips the lookup. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the
     * item's adapter position is not known.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (onChildSelectedListener != null && child != null) {
            ViewHolder holder = getChildViewHolder(child);
            onChildSelectedListener.onChildSelected(this, holder, holder.getAdapterPosition());
        }
    }

    public interface OnChildSelectedListener {
        void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position);
    }
}
