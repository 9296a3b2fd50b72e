/*
 * Connects a MassageFragment to the views of its inflated layout. The constructor looks up the
 * intensity layout and ten buttons by id and stores the layout in the fragment's field. It gives
 * each button a touch listener that forwards to the fragment's onTouch. The button references are
 * kept in fields so unbind can detach those listeners and release the views. The constructor needs
 * the inflated layout, and unbind may run once, because a second call finds target already cleared
 * and throws.
 */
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

public class MassageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker that the bindings were already cleared.
   */
  private MassageFragment target;

  /**
   * One field per bound button, held only so unbind can remove that button's listener.
   */
  private View viewIntensityMinus;

  private View viewLight;

  private View viewIntensityPlus;

  private View viewFootIntensityMinus;

  private View viewFootIntensityPlus;

  private View viewMic;

  private View viewWave1;

  private View viewWave2;

  private View viewWave3;

  private View viewStop;

  /**
   * Suppresses the lint check for touch listeners that do not call performClick, which applies to
   * every listener set below.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MassageFragment_ViewBinding(final MassageFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is missing or has another type, and the quoted
    // description names the field or method in the error message.
    target.intensityLayout = Utils.findRequiredViewAsType(source, R.id.massage_layout_intensity, "field 'intensityLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.massage_btn_intensity_minus, "method 'onTouch'");
    viewIntensityMinus = view;
    // Each listener returns whatever the fragment's onTouch returns, so the fragment decides
    // whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // The order of binding has no effect on which code a touch sends, because the fragment
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.massage_btn_light, "method 'onTouch'");
    viewLight = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_intensity_plus, "method 'onTouch'");
    viewIntensityPlus = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_foot_intensity_minus, "method 'onTouch'");
    viewFootIntensityMinus = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_foot_intensity_plus, "method 'onTouch'");
    viewFootIntensityPlus = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // The mic button gets the same forwarding listener, even though the fragment only reacts to
    // its release.
    view = Utils.findRequiredView(source, R.id.massage_btn_mic, "method 'onTouch'");
    viewMic = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_wave1, "method 'onTouch'");
    viewWave1 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_wave2, "method 'onTouch'");
    viewWave2 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_wave3, "method 'onTouch'");
    viewWave3 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.massage_btn_stop, "method 'onTouch'");
    viewStop = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MassageFragment target = this.target;
    // Target is read and cleared first, so a second unbind fails fast instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's field so it stops referencing the destroyed view.
    target.intensityLayout = null;

    // Removing each listener drops the listener's hold on the fragment, and nulling the field
    // drops this object's hold on the view.
    viewIntensityMinus.setOnTouchListener(null);
    viewIntensityMinus = null;
    viewLight.setOnTouchListener(null);
    viewLight = null;
    viewIntensityPlus.setOnTouchListener(null);
    viewIntensityPlus = null;
    viewFootIntensityMinus.setOnTouchListener(null);
    viewFootIntensityMinus = null;
    viewFootIntensityPlus.setOnTouchListener(null);
    viewFootIntensityPlus = null;
    viewMic.setOnTouchListener(null);
    viewMic = null;
    viewWave1.setOnTouchListener(null);
    viewWave1 = null;
    viewWave2.setOnTouchListener(null);
    viewWave2 = null;
    viewWave3.setOnTouchListener(null);
    viewWave3 = null;
    viewStop.setOnTouchListener(null);
    viewStop = null;
  }
}
