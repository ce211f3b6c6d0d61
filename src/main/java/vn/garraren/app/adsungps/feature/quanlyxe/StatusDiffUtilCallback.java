package vn.garraren.app.adsungps.feature.quanlyxe;

import android.util.Log;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import vn.garraren.app.adsungps.network.model.DeviceStatusModel;

public class StatusDiffUtilCallback extends DiffUtil.Callback {

    List<DeviceStatusModel> newList;
    List<DeviceStatusModel> oldList;

    /**
     * Argument order is new list first, then old list; swapping them reverses the computed inserts
     * and removals.
     */
    public StatusDiffUtilCallback(List<DeviceStatusModel> newList, List<DeviceStatusModel> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        Log.d("Filter_Adapter", "getOldListSize() = " + oldList.size());
        return oldList.size();
    }


    @Override
    public int getNewListSize() {
        Log.d("Filter_Adapter", "getNewListSize() = " + newList.size());
        return newList.size();
    }

    // Xác định xem mục tại vị trí oldItemPosition và mục tại vị trí newItemPosition có phải là cùng một mục hay không, đây là lần đầu tiên được gọi
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity matches the new item's BSOrSh against the old item's SaveBSOrSh, not the same
        // getter on both; a null BSOrSh on a new item throws here.
        return newList.get(newItemPosition).getBSOrSh().equals(oldList.get(oldItemPosition).getSaveBSOrSh());
    }

    // Chỉ khi areItemTheSame() trả về True thì phương thức này được gọi và kiểm tra xem các mục có giống nhau không, phương thức này là thứ 2 được gọi
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as equal only when compareTo returns 0.
        return newList.get(newItemPosition).compareTo(oldList.get(oldItemPosition)) == 0;
    }

    // Được gọi khi phương thức areItemTheSame trả về true và phương thức areContentsTheSame trả về False,
    // Thì phương thức này được gọi để tránh Adapter cập nhật lại toàn bộ Item mà chỉ cần cập nhật những thay đổi
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
