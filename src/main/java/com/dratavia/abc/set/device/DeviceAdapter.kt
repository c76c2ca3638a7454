/*
 * Shows bound devices, one row each with name, first and last login time and an unbind button that
 * passes that row's uuid to itemClick. The caller fills the list at once through setDevices. After
 * an unbind succeeds, the caller drops one row with removeDevice. The adapter keeps its own list,
 * and both methods change that list before they notify the RecyclerView.
 */
package com.dratavia.abc.set.device

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R
import com.dratavia.abc.bean.Device
import com.dratavia.abc.databinding.ItemDeviceBinding
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.basic.view.RoundTextView
import util.ImageLoader

//已绑定设备列表的 RecyclerView Adapter，每条显示设备名称、首次/最后登录时间和解绑按钮

class DeviceAdapter(val itemClick: (uuid: String) -> Unit) :
    RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    class DeviceViewHolder(view: ItemDeviceBinding) : RecyclerView.ViewHolder(view.root) {
        val titleView: TextView = view.itemDeviceTitle
        val firstLoginView: TextView = view.itemDeviceFirst
        val lastLoginView: TextView = view.itemDeviceLast
        val unbindView: RoundTextView = view.itemDeviceUnbind
    }

    /**
     * setDevices copies the elements in here, so the adapter never holds the caller's list object.
     */
    private var devices = ArrayList<Device>()

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        // The corner radius comes from the pt_20 dimension and is set again on each bind.
        holder.itemView.setRoundedCorners(
            "#ffffff",
            ImageLoader.pixelSizeOf(holder.itemView.context, R.dimen.pt_20).toFloat()
        )
        holder.titleView.text = "设备名称：" + device.deviceName
        holder.firstLoginView.text = "首次登录\n" + device.firstLoginTime
        holder.lastLoginView.text = "最后登录\n" + device.lastLoginTime
        // Each bind replaces the listener, so a recycled holder reports the uuid of the device it
        // now shows, not an earlier one.
        holder.unbindView.setDebouncedClickListener {
            itemClick(device.uuid)
        }
    }

    //删除设备
    fun removeDevice(uuid: String) {
        //取下标
        var intedx = 0
        // Stops at the first matching uuid. When nothing matches, nothing is removed.
        for (item in devices) {
            if (item.uuid == uuid) {
                break
            }
            intedx++
        }
        // With 3 devices and no match, the loop ends with intedx at 3, which equals the size.
        if (intedx == devices.size) {
            return
        }
        devices.removeAt(intedx)
        notifyItemRemoved(intedx)
        // Rows after the removed one move up one place. Removing index 1 from 4 items leaves size
        // 3, so positions 1 and 2 are rebound (count 3 - 1 = 2).
        notifyItemRangeChanged(intedx, devices.size - intedx)
    }

    fun setDevices(value: List<Device>?) {
        // A null argument leaves the list empty.
        devices.clear()
        if (value != null) {
            devices.addAll(value.toTypedArray())
        }
        notifyDataSetChanged()
    }
}
