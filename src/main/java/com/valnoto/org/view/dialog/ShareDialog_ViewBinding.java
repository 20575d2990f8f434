/*
 * Connects ShareDialog's four views to its fields and sends their clicks to ShareDialog.onClick.
 * The constructor finds each view by id in the source view, stores it in the dialog, keeps a
 * private reference and attaches a click listener. unbind reverses all of this once, clearing the
 * dialog's fields and detaching every listener.
 */
package com.valnoto.org.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnoto.org.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * This field and the three below keep the bound views so unbind can detach their listeners after
   * the dialog's fields are cleared.
   */
  private View view7f0800f0;

  private View view7f0801fb;

  private View view7f0801fc;

  private View view7f0801fa;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Uses the dialog window's decor view as the source, so it must run after setContentView has
    // put the layout in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view has another type, so a layout change fails at bind time.
    view = Utils.findRequiredView(source, R.id.img_finish, "field 'imgFinish' and method 'onClick'");
    target.imgFinish = Utils.castView(view, R.id.img_finish, "field 'imgFinish'", ImageView.class);
    view7f0800f0 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding the click to the
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_wc, "field 'tvShareWc' and method 'onClick'");
    target.tvShareWc = Utils.castView(view, R.id.tv_share_wc, "field 'tvShareWc'", TextView.class);
    view7f0801fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_wcs, "field 'tvShareWcs' and method 'onClick'");
    target.tvShareWcs = Utils.castView(view, R.id.tv_share_wcs, "field 'tvShareWcs'", TextView.class);
    view7f0801fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq, "field 'tvShareQq' and method 'onClick'");
    target.tvShareQq = Utils.castView(view, R.id.tv_share_qq, "field 'tvShareQq'", TextView.class);
    view7f0801fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws IllegalStateException, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFinish = null;
    target.tvShareWc = null;
    target.tvShareWcs = null;
    target.tvShareQq = null;

    // Removing each listener drops its reference to the dialog held through target.
    view7f0800f0.setOnClickListener(null);
    view7f0800f0 = null;
    view7f0801fb.setOnClickListener(null);
    view7f0801fb = null;
    view7f0801fc.setOnClickListener(null);
    view7f0801fc = null;
    view7f0801fa.setOnClickListener(null);
    view7f0801fa = null;
  }
}
