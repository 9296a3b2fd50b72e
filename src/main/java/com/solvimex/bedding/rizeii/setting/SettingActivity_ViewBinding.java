/*
 * Connects a SettingActivity to its layout. It stores the device list and refresh layout in the
 * activity's fields and wires the refresh and close buttons to their handlers. The single-argument
 * constructor binds against the window's decor view, so it must run after setContentView. Unbind
 * clears everything once and throws if called again.
 */
package com.solvimex.bedding.rizeii.setting;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvimex.bedding.rizeii.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewRefresh;

  private View viewClose;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Binds against the whole window, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.settings_list_device, "field 'deviceList'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.settings_layout_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.settings_btn_refresh, "method 'onRefreshClick'");
    viewRefresh = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // starts one scan rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_btn_close, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the activity and its views.
    target.deviceList = null;
    target.refreshLayout = null;

    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
