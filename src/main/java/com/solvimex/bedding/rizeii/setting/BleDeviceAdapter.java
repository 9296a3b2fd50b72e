/*
 * Supplies rows for the settings device list from a list of bed models that the activity replaces
 * as a whole. Each row reuses a recycled view when one is passed in, and the view's tag holds its
 * cached child views. The name and status are set again on every call.
 */
package com.solvimex.bedding.rizeii.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.iielse.switchbutton.SwitchView;
import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;
import com.solvimex.bedding.rizeii.model.OREBedModel;

import java.util.List;

/**
 * List rows for bed devices. Each row's switch and status text show whether the device is in the
 * manager's connected list.
 */
public class BleDeviceAdapter extends BaseAdapter {

    /**
     * May be null, and getCount then reports zero rows. setDatas stores the caller's reference, so
     * later changes to that list appear after notifyDataSetChanged.
     */
    private List<OREBedModel> datas;
    /**
     * Only stored and returned by getSelectedDevice; getView does not read it.
     */
    private OREBedModel selectedDevice;
    private Context mContext;

    public BleDeviceAdapter(Context context, List<OREBedModel> data, OREBedModel selectedDevice){
        this.datas = data;
        this.mContext = context;
        this.selectedDevice = selectedDevice;
    }

    public void setDatas(List<OREBedModel> datas){
        this.datas = datas;
    }

    public void setSelectedDevice(OREBedModel bedModel){
        this.selectedDevice = bedModel;
    }

    public OREBedModel getSelectedDevice(){
        return selectedDevice;
    }

    @Override
    public int getCount() {
        return datas == null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not follow a device when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder =null;
        // A row is inflated and sized only when no recycled view is passed in; recycled rows carry
        // their holder in the tag.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_settings_device,null);
            // The fixed row height comes from a dimension resource and is cut to whole pixels, so
            // 56.7 px becomes 56.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)mContext.getResources().getDimension(R.dimen.setting_item_height));
            convertView.setLayoutParams(params);

            holder = new ViewHolder();
            holder.devStatus = convertView.findViewById(R.id.item_device_status);
            holder.devName = convertView.findViewById(R.id.item_device_name);
            holder.switchView = convertView.findViewById(R.id.item_device_switch);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        OREBedModel oreBedModel = datas.get(position);
        // The status is reset on every bind because a recycled row may still show the connected
        // state of the device it held before.
        holder.devStatus.setText(R.string.setting_not_connected);
        holder.devStatus.setTextColor(mContext.getResources().getColor(R.color.colorGray));
        // Membership is decided by the model's equals, so a row shows as connected only if the
        // manager holds a model equal to this one.
        if(OREBleDeviceManager.getInstance().getConnectedLists().contains(oreBedModel)){
                        holder.switchView.setOpened(true);
            holder.devStatus.setText(R.string.setting_connected);
            holder.devStatus.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
        }else{
            holder.switchView.setOpened(false);
        }

        String name = oreBedModel.getName();
        // A model without a name shows the fixed label "Unnamed".
        if(name == null){
            name = "Unnamed";
        }
        holder.devName.setText(name);

        return convertView;
    }

    class ViewHolder {
        TextView devName;
        TextView devStatus;
        SwitchView switchView;
    }
}
