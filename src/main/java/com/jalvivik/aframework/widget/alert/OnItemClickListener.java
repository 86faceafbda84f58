package com.jalvivik.aframework.widget.alert;

/**
 * Button clicks of an AlertView: position 0.. for the destructive then the other buttons, -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
