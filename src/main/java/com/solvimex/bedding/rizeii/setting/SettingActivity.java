/*
 * Hosts the device settings screen and acts as the view for a SettingPresenter. It forwards list
 * taps, swipe refresh and the refresh button to the presenter. The presenter calls back to update
 * the list, the loading overlay, messages, and the permission, location and Bluetooth prompts. The
 * presenter is registered as a lifecycle observer in onCreate, so its resume handler starts a scan
 * each time the screen returns. Permission results come back through onRequestPermissionsResult,
 * matched by the request code that requestPermission uses.
 */
package com.solvimex.bedding.rizeii.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.model.OREBedModel;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class SettingActivity extends AppCompatActivity implements SettingContract.View {

    @BindView(R.id.settings_list_device)
    protected ListView deviceList;

    @BindView(R.id.settings_layout_refresh)
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Created with a null list and no selection, so the list shows no rows until the presenter
     * calls refreshList.
     */
    protected BleDeviceAdapter adapter;
    SettingContract.Presenter presenter;
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before initView, which uses the bound list and refresh layout.
        ButterKnife.bind(this);

        presenter = new SettingPresenter();
        // The view is handed over before the presenter is added as an observer, because its resume
        // handler uses the view at once.
        presenter.bind(this);
        getLifecycle().addObserver(presenter);

        initView();
    }

    private void initView(){
        adapter = new BleDeviceAdapter(this,null,null);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the presenter's own device list, the same list object last
                // passed to refreshList.
                presenter.connectDevice(position);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.startScan();
            }
        });

        kProgressHUD = KProgressHUD.create(this);
        // Because the overlay cannot be cancelled, it stays up until showLoading(false) dismisses
        // it.
        kProgressHUD.setCancellable(false);
    }

    @OnClick(R.id.settings_btn_refresh)
    public void onRefreshClick(){
        // The spinner is turned on by hand because a button press does not start it the way a
        // swipe does; the presenter turns it off when it stops early or when the scan finishes.
        refreshLayout.setRefreshing(true);
        presenter.startScan();
    }

    @OnClick(R.id.settings_btn_close)
    public void onCloseClick(){
        finish();
    }

    @Override
    public void refreshList(List<OREBedModel> list,OREBedModel selectedDevice) {
        // The adapter keeps this list object itself, so later changes to it appear on the next
        // notifyDataSetChanged.
        adapter.setDatas(list);
        adapter.setSelectedDevice(selectedDevice);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean flag) {
        if(flag){
            kProgressHUD.show();
        }else{
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void showMsg(String msg) {
        Toasty.normal(this,msg).show();
    }

    @Override
    public void startRefreshAnimation(boolean start) {
        refreshLayout.setRefreshing(start);
    }

    @Override
    public void requestPermission(String[] permissions) {
        // The request code must match the one checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,permissions,2333);
    }

    @Override
    public void requestLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tips");
        builder.setMessage("We need open location to work.");
        // OK only closes the dialog, while Setting opens the system location settings.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public void enableBluetooth() {
        // Opens the system prompt to turn Bluetooth on; its result is not read here, and the
        // presenter's next resume scans again.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Each refused permission opens its own dialog, so two refusals stack two dialogs.
        if(requestCode == 2333){
            for(int i=0; i<permissions.length; i++){
                // Relies on grantResults having one entry per permission, in the same order.
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Tips");
                    builder.setMessage("We some permissions to work.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as the Context it uses for permission checks, system
        // services and strings.
        return this;
    }
}
