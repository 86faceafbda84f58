/*
 * Binds CellOrderEdit's image, title, edit and end-image fields to views found under source, and
 * clears them again in unbind.
 */
package com.bellevik.shortcutorder.module.cjhy.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellevik.shortcutorder.R;

/**
 * Hand-written ButterKnife binding: binds CellOrderEdit's four views from its inflated cell_order_edit.
 */
public class CellOrderEdit_ViewBinding<T extends CellOrderEdit> implements Unbinder {
  protected T target;

  @UiThread
  public CellOrderEdit_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type, so the
    // layout must contain all four.
    target.startImg = Utils.findRequiredViewAsType(source, R.id.startImg, "field 'startImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.contentEt, "field 'contentEt'", EditText.class);
    target.endImg = Utils.findRequiredViewAsType(source, R.id.endImg, "field 'endImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.startImg = null;
    target.titleTv = null;
    target.contentEt = null;
    target.endImg = null;

    // Dropping target both marks the binding cleared and stops it from holding the view owner.
    this.target = null;
  }
}
