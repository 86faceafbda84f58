/*
 * RecyclerView holder for a footer row that keeps only the item view; render leaves the view
 * unchanged.
 */
package com.bellevik.shortcutorder.adapter.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {

    public CountFooterViewHolder(View itemView) {
        super(itemView);
    }

    public void render (String count) {
    }
}
