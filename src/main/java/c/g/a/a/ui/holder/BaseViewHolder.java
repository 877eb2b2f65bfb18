/*
 * RecyclerView holder base; its protected constructor limits creation to subclasses and this
 * package.
 */
package c.g.a.a.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView ViewHolder基础类
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
