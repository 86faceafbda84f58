/*
 * Binds CellOrderText's two images, title and read-only content text fields to views under source,
 * and nulls them in unbind.
 */
package com.bellevik.shortcutorder.module.cjhy.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellevik.shortcutorder.R;

/**
 * Hand-written ButterKnife binding: binds CellOrderText's four views from its inflated cell_order_text.
 */
public class CellOrderText_ViewBinding<T extends CellOrderText> implements Unbinder {
  protected T target;

  @UiThread
  public CellOrderText_ViewBinding(T target, View source) {
    this.target = target;

    target.startImg = Utils.findRequiredViewAsType(source, R.id.startImg, "field 'startImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    // contentTv must be a TextView here, unlike the EditText bound for CellOrderEdit; a missing or
    // mistyped view throws.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.endImg = Utils.findRequiredViewAsType(source, R.id.endImg, "field 'endImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.startImg = null;
    target.titleTv = null;
    target.contentTv = null;
    target.endImg = null;

    // After this the binding no longer references the target.
    this.target = null;
  }
}
