package com.solvimex.bedding.rizeii.function;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvimex.bedding.rizeii.R;

/**
 * Connects MassageFragment to its inflated layout. It sets the intensity row field and adds one
 * touch listener per control button, and every listener forwards to MassageFragment.onTouch.
 */
public class MassageFragment_ViewBinding implements Unbinder {
  private MassageFragment target;

  private View view1368;

  private View view1367;

  private View view1366;

  private View view1363;

  private View view1364;

  private View view1365;

  private View view1361;

  private View view1362;

  private View view1360;

  private View view1369;

  /**
   * ClickableViewAccessibility is suppressed because the listeners handle raw touches without
   * calling performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MassageFragment_ViewBinding(final MassageFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is absent from the layout or the view has another type.
    // A layout missing any of these controls therefore fails at bind time rather than on the first
    // touch.
    target.intensityLayout = Utils.findRequiredViewAsType(source, R.id.massage_layout_intensity, "field 'intensityLayout'", RelativeLayout.class);
    // The local view is reused for each control, and each field keeps its view so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.massage_btn_intensity_minus, "method 'onTouch'");
    view1368 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The result of onTouch is passed back unchanged, so the fragment decides whether the
        // event is consumed.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_light, "method 'onTouch'");
    view1367 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_intensity_plus, "method 'onTouch'");
    view1366 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_foot_intensity_minus, "method 'onTouch'");
    view1363 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_foot_intensity_plus, "method 'onTouch'");
    view1364 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_mic, "method 'onTouch'");
    view1365 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_wave1, "method 'onTouch'");
    view1361 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_wave2, "method 'onTouch'");
    view1362 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_wave3, "method 'onTouch'");
    view1360 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_stop, "method 'onTouch'");
    view1369 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  /**
   * Runs at most once: the first call clears target, and a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MassageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each anonymous listener captures target. Nulling the field and removing every listener drops
    // all references from the views back to the fragment.
    target.intensityLayout = null;

    view1368.setOnTouchListener(null);
    view1368 = null;
    view1367.setOnTouchListener(null);
    view1367 = null;
    view1366.setOnTouchListener(null);
    view1366 = null;
    view1363.setOnTouchListener(null);
    view1363 = null;
    view1364.setOnTouchListener(null);
    view1364 = null;
    view1365.setOnTouchListener(null);
    view1365 = null;
    view1361.setOnTouchListener(null);
    view1361 = null;
    view1362.setOnTouchListener(null);
    view1362 = null;
    view1360.setOnTouchListener(null);
    view1360 = null;
    view1369.setOnTouchListener(null);
    view1369 = null;
  }
}
