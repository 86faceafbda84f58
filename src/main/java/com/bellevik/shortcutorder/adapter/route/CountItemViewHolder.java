/*
 * RecyclerView holder that looks up the title and container views once in its constructor, so
 * render only sets the text and background color, with no repeated lookups.
 */
package com.bellevik.shortcutorder.adapter.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellevik.shortcutorder.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    View containerView;

    public CountItemViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.title);
        containerView = itemView.findViewById(R.id.container);
    }

    public void render(String name, int color) {
        textView.setText(name);
        containerView.setBackgroundColor(color);
    }
}
