/*
 * Binds the two views OrderMainFragment needs from its inflated layout and releases them again.
 * The constructor looks up each id in the source view and assigns the field, and unbind clears
 * both fields; unbind must follow construction and run only once.
 */
package com.bellevik.shortcutorder.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellevik.shortcutorder.R;
import com.jalvivik.aframework.widget.titleBar.AmcTitleBar;

public class OrderMainFragment_ViewBinding<T extends OrderMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // without titleBar or mainTabs fails here.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", AmcTitleBar.class);
    target.mainTabs = Utils.findRequiredViewAsType(source, R.id.mainTabs, "field 'mainTabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mainTabs = null;

    this.target = null;
  }
}
