/*
 * Shows the launcher layout, which holds the massage pad, and opens the settings screen when the
 * settings button is tapped.
 */
package com.solvimex.bedding.rizeii;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solvimex.bedding.rizeii.setting.SettingActivity;

/**
 * Launcher screen: the massage pad, and a button that opens the device settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent to SettingActivity; MainScreenTest expects that screen to
                // start a Bluetooth scan as soon as it is set up.
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
    }
}
