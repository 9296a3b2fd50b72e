/*
 * Splits the settings screen into a view that lists beds and shows progress, messages and system
 * prompts, and a presenter that scans and connects.
 */
package com.solvimex.bedding.rizeii.setting;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.solvimex.bedding.rizeii.model.OREBedModel;

import java.util.List;

/**
 * What the settings screen shows and what its presenter does.
 */
public interface SettingContract {

    interface View {
        void refreshList(List<OREBedModel> list, OREBedModel selectedDevice);

        void showLoading(boolean flag);

        void showMsg(String msg);

        void startRefreshAnimation(boolean start);

        void requestPermission(String[] permissions);

        void requestLocation();

        void enableBluetooth();

        Context getContext();
    }

    /**
     * Being a LifecycleObserver, the presenter can be registered with the screen's lifecycle.
     */
    interface Presenter extends LifecycleObserver {
        void bind(View view);

        void unBind();

        void startScan();

        void stopScan();

        void connectDevice(int position);
    }
}
