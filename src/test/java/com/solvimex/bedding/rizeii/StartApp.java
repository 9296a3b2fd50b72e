/*
 * Builds MainActivity through its whole lifecycle while one bed advertises, then clicks the
 * settings button and builds SettingActivity from the intent that click recorded, so the second
 * screen gets exactly what the app sent. For each screen, texts() walks the window's view tree
 * depth first and gathers every visible label and switch into one StringBuilder, which is then
 * printed.
 */
package com.solvimex.bedding.rizeii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.iielse.switchbutton.SwitchView;
import com.solvimex.bedding.rizeii.bed.StandInBed;
import com.solvimex.bedding.rizeii.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, with one stand-in bed in range, and prints
 * what the main screen and the settings screen show. Not part of the default test run:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BedTestSupport {

    @Test
    public void start() {
        // comeIntoRange only posts the first advertisement, so the bed is heard once the main
        // looper runs during and after setup.
        new StandInBed("00:11:22:33:44:01", "OKIN bed").comeIntoRange();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Main screen: " + texts(main.getWindow().getDecorView(), new StringBuilder()));

        main.findViewById(R.id.main_btn_settings).performClick();
        // Robolectric records the started intent but does not launch it, so the settings screen is
        // built here from that intent.
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Gives the settings screen 1000 ms, which is about ten of the bed's 100 ms advertising
        // rounds, before its text is read.
        idle(1000);
        System.out.println("Settings screen: " + texts(settings.getWindow().getDecorView(), new StringBuilder()));
    }

    /**
     * A TextView or SwitchView is printed only while isShown() holds, which also checks its
     * ancestors, so a hidden subtree adds nothing even though groups are entered without that
     * check; buttons are TextViews and print as labels.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view instanceof SwitchView && view.isShown()) {
            out.append(((SwitchView) view).isOpened() ? "[switch on] " : "[switch off] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // Returns the same builder it was given, so a call can be joined straight into a string.
        return out;
    }
}
