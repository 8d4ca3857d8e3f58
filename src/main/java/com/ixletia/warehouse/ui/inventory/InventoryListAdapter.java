/*
 * Binds a list of InventoryOrderInfo rows to item_inventory_list views in a RecyclerView.
 * onBindViewHolder fills in the name, number and date text. It also derives a status colour and
 * label from getClzt() and getJbby3(), and passes taps and long presses to the
 * MenuItemClickListener given at construction. The adapter keeps the caller's list object, and
 * setItems refills that same list in place, so the list passed in must be mutable.
 */
package com.ixletia.warehouse.ui.inventory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;

import java.util.List;

public class InventoryListAdapter extends RecyclerView.Adapter<InventoryListAdapter.ViewHolder> {

    private static final String TAG = "InventoryListAdapter";

    /**
     * Held by reference and returned live by getItems, so changes made through that list reach the
     * screen only after a notify call.
     */
    private final List<InventoryOrderInfo> items;
    private final MenuItemClickListener listener;

    public InventoryListAdapter(List<InventoryOrderInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InventoryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_list, parent, false);
        return new InventoryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryListAdapter.ViewHolder holder, int position) {
        final InventoryOrderInfo item = items.get(position);
        // getClzt() must hold an integer string, since it is parsed with no fallback, while an
        // empty getJbby3() counts as 0. Example: clzt "1" with jbby3 "" gives the unreviewed
        // style, while jbby3 "1" replaces either status with the checked style.
        setStatusViewBg(holder.statusView, Integer.parseInt(item.getClzt()),Integer.parseInt(TextUtils.isEmpty(item.getJbby3())?"0":item.getJbby3()));
        holder.tvStockName.setText(item.getPcbmmc());
        setStatusTextBg(holder.tvStatus,Integer.parseInt(item.getClzt()),Integer.parseInt(!TextUtils.isEmpty(item.getJbby3())?item.getJbby3():"0"));
        holder.tvNoValue.setText(item.getPcdbh());
        holder.tvPcDate.setText(DateUtils.utcToString(item.getPcrq(),DateUtils.YYYYMMDD));

        //点击事件
        DoubleClickHelper.click(holder.itemView,view -> {
            // The listener may be null, and the row then ignores the tap.
            if (this.listener != null) {
                this.listener.onItemClicked(item);
            }
        });
        //长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (InventoryListAdapter.this.listener != null) {
                    InventoryListAdapter.this.listener.onItemLongClicked(item);
                }
               // Returning true consumes the long press, so the tap handler does not also fire.
               return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the existing list instead of swapping it, then redraws every row because
     * no finer change is reported.
     */
    public void setItems(List<InventoryOrderInfo> inventoryOrderInfos) {
        items.clear();
        items.addAll(inventoryOrderInfos);
        notifyDataSetChanged();
    }

    public List<InventoryOrderInfo> getItems() {
        return items;
    }


    public interface MenuItemClickListener {
        void onItemClicked(InventoryOrderInfo item);
        void onItemLongClicked(InventoryOrderInfo item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvStockName;
        private final TextView tvStatus;
        private final TextView tvNoValue;
        private final TextView tvRemarksValue;
        private final TextView tvPcDate;
        private final View statusView;

        ViewHolder(View view) {
            super(view);
            tvStockName = view.findViewById(R.id.tvStockName);
            tvStatus = view.findViewById(R.id.tvStatus);

            tvNoValue = view.findViewById(R.id.tvNoValue);
            tvRemarksValue = view.findViewById(R.id.tvRemarksValue);
            tvPcDate = view.findViewById(R.id.tvPcDate);

            statusView = view.findViewById(R.id.statusView);
        }
    }
    /**
     * Status 1 gives the unreviewed background and 2 the audited one, while any other status
     * leaves the current background as it is. Ischecked of 1 is applied last, so it wins over
     * either. Example: status 2 with Ischecked 1 ends with bg_checked_status.
     */
    private void setStatusViewBg(View view, int status,int Ischecked) {
        switch (status) {
            case 1:
                view.setBackgroundResource(R.drawable.bg_unreviewed_status);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_audited_status);
                break;
        }
        if (Ischecked==1) view.setBackgroundResource(R.drawable.bg_checked_status);
    }
    /**
     * Follows the same rule as setStatusViewBg, for the label: text and background follow status 1
     * or 2, and Ischecked 1 replaces both with the checked label.
     */
    private void setStatusTextBg(TextView view, int status,int Ischecked) {
        switch (status) {
            case 1:
                view.setBackgroundResource(R.drawable.bg_unreviewed_status_text);
                view.setText(Helper.getStringRes(view.getContext(),R.string.unreviewed));
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_audited_status_text);
                view.setText(Helper.getStringRes(view.getContext(),R.string.audited));
                break;
        }
        if (Ischecked==1){
            view.setBackgroundResource(R.drawable.bg_checked_status_text);
            view.setText(Helper.getStringRes(view.getContext(),R.string.checked));
        }
    }
}
