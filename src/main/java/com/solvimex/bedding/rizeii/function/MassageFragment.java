/*
 * Turns presses on the massage screen's buttons into codes passed to the inherited
 * onButtonPressed. The layout is bound when the view is created and unbound when it is destroyed,
 * so the bound field and the touch handler work only between those two calls. Touching a button
 * down sends a code chosen for that button. Lifting or cancelling the touch sends a release code,
 * so most presses produce a down code and a release code. The mic button is the exception and
 * sends a code only on release.
 */
package com.solvimex.bedding.rizeii.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.solvimex.bedding.rizeii.R;

public class MassageFragment extends ControlBaseFragment {
    /**
     * Dimmed while an intensity button is held and restored to full opacity on release.
     */
    @BindView(R.id.massage_layout_intensity)
    RelativeLayout intensityLayout;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_massage, container, false);
        // Kept so onDestroyView can drop the view references once the view is gone.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so this must stay paired with the single bind in
        // onCreateView.
        unbinder.unbind();
    }

    @OnTouch({R.id.massage_btn_intensity_minus,R.id.massage_btn_intensity_plus,R.id.massage_btn_foot_intensity_minus,R.id.massage_btn_foot_intensity_plus,R.id.massage_btn_wave1,R.id.massage_btn_wave2,R.id.massage_btn_wave3,R.id.massage_btn_stop,R.id.massage_btn_light, R.id.massage_btn_mic})
    public boolean onTouch(View v, MotionEvent event) {
        // The mic button has no case in this switch, so touching it down sends nothing.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            switch (v.getId()){
                case R.id.massage_btn_intensity_minus:
                    onButtonPressed(131072);
                    // Only the four intensity buttons dim the layout; the wave, light and stop
                    // buttons leave it unchanged.
                    intensityLayout.setAlpha(0.5f);
                    break;

                case R.id.massage_btn_intensity_plus:
                    onButtonPressed(65536);
                    intensityLayout.setAlpha(0.5f);
                    break;

                case R.id.massage_btn_foot_intensity_minus:
                    onButtonPressed(2097152);
                    intensityLayout.setAlpha(0.5f);
                    break;

                case R.id.massage_btn_foot_intensity_plus:
                    onButtonPressed(1048576);
                    intensityLayout.setAlpha(0.5f);
                    break;

                case R.id.massage_btn_wave1:
                    onButtonPressed(8192);
                    break;
                case R.id.massage_btn_wave2:
                    onButtonPressed(16384);
                    break;
                case R.id.massage_btn_wave3:
                    onButtonPressed(32768);
                    break;

                case R.id.massage_btn_light:
                    onButtonPressed(128);
                    break;
                case R.id.massage_btn_stop:
                    onButtonPressed(262144);
                    break;
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            //stop action
            intensityLayout.setAlpha(1);
            // Every bound button restores full opacity on release, even those that never dimmed
            // the layout; the mic sends its own release code and all other buttons share one.
            if(v.getId() != R.id.massage_btn_mic) {
                onButtonPressed(64);
            }else{
                onButtonPressed(524288);
            }
        }
        // Returning false lets the button's own touch handling run after this listener.
        return false;
    }
}
