/*
 * Binds a CjhyMainFragment's fields to views found under a source view, and sends clicks on the
 * route cell, the two locale cells, the plan-time cell and the next-step button to the fragment's
 * onCellClick. The constructor looks up each view with Utils.findRequiredView or
 * findRequiredViewAsType, which fail with an exception when the id is missing or the view has the
 * wrong type. The clickable views are also kept in private fields so unbind can detach their
 * listeners. unbind nulls each fragment field, removes each listener and then clears target, so
 * calling it a second time throws IllegalStateException.
 */
package com.bellevik.shortcutorder.module.cjhy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.module.cjhy.view.CellOrderEdit;
import com.bellevik.shortcutorder.module.cjhy.view.CellOrderText;

public class CjhyMainFragment_ViewBinding<T extends CjhyMainFragment> implements Unbinder {
  /**
   * Held until unbind runs; a null here marks the binding as already cleared, which unbind checks
   * first.
   */
  protected T target;

  /**
   * These private view fields exist only so unbind can remove the listener set on each one; each
   * pairs with one setOnClickListener call in the constructor.
   */
  private View view2131231054;

  private View view2131230868;

  private View view2131231134;

  private View view2131231014;

  private View view2131230990;

  @UiThread
  public CjhyMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.fhrPhoneCell = Utils.findRequiredViewAsType(source, R.id.fhrPhoneCell, "field 'fhrPhoneCell'", CellOrderEdit.class);
    target.fhrNameCell = Utils.findRequiredViewAsType(source, R.id.fhrNameCell, "field 'fhrNameCell'", CellOrderEdit.class);
    target.shrPhoneCell = Utils.findRequiredViewAsType(source, R.id.shrPhoneCell, "field 'shrPhoneCell'", CellOrderEdit.class);
    target.shrNameCell = Utils.findRequiredViewAsType(source, R.id.shrNameCell, "field 'shrNameCell'", CellOrderEdit.class);
    // Looked up as a plain View so the same reference can be cast into the field, stored for
    // unbind and given the listener; the message text names both the field and the method if the
    // lookup fails.
    View view = Utils.findRequiredView(source, R.id.routeCell, "field 'routeCell' and method 'onCellClick'");
    target.routeCell = Utils.castView(view, R.id.routeCell, "field 'routeCell'", CellOrderText.class);
    view2131231054 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been let
    // through, so a fast double tap reaches onCellClick once; the handler tells the cells apart by
    // the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCellClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fcLocaleCell, "field 'fcLocaleCell' and method 'onCellClick'");
    target.fcLocaleCell = Utils.castView(view, R.id.fcLocaleCell, "field 'fcLocaleCell'", CellOrderText.class);
    view2131230868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCellClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tcLocaleCell, "field 'tcLocaleCell' and method 'onCellClick'");
    target.tcLocaleCell = Utils.castView(view, R.id.tcLocaleCell, "field 'tcLocaleCell'", CellOrderText.class);
    view2131231134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCellClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plainTimeCell, "field 'plainTimeCell' and method 'onCellClick'");
    target.plainTimeCell = Utils.castView(view, R.id.plainTimeCell, "field 'plainTimeCell'", CellOrderText.class);
    view2131231014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCellClick(p0);
      }
    });
    // These fields get no listener, so they are not kept in the private fields for unbind.
    target.totalMoneyEt = Utils.findRequiredViewAsType(source, R.id.totalMoneyEt, "field 'totalMoneyEt'", EditText.class);
    target.wlLayout = Utils.findRequiredView(source, R.id.wlLayout, "field 'wlLayout'");
    target.priceLayout = Utils.findRequiredView(source, R.id.priceLayout, "field 'priceLayout'");
    // The next-step button shares onCellClick with the cells, so that handler also receives this
    // view.
    view = Utils.findRequiredView(source, R.id.nextStep, "field 'nextStep' and method 'onCellClick'");
    target.nextStep = Utils.castView(view, R.id.nextStep, "field 'nextStep'", Button.class);
    view2131230990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCellClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fhrPhoneCell = null;
    target.fhrNameCell = null;
    target.shrPhoneCell = null;
    target.shrNameCell = null;
    target.routeCell = null;
    target.fcLocaleCell = null;
    target.tcLocaleCell = null;
    target.plainTimeCell = null;
    target.totalMoneyEt = null;
    target.wlLayout = null;
    target.priceLayout = null;
    target.nextStep = null;

    // Removing the listeners drops the anonymous classes, which capture target, so the views no
    // longer reach the fragment.
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131230868.setOnClickListener(null);
    view2131230868 = null;
    view2131231134.setOnClickListener(null);
    view2131231134 = null;
    view2131231014.setOnClickListener(null);
    view2131231014 = null;
    view2131230990.setOnClickListener(null);
    view2131230990 = null;

    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
