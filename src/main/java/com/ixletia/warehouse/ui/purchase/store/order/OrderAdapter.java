/*
 * Binds OrderInfo rows to item_order views showing the store name, number, delivery and order
 * dates, and a status badge, and passes row taps to MenuItemClickListener. The list given to the
 * constructor is held and changed in place, so setItems also changes the caller's list. getJhclzt
 * is parsed as an integer and sets both the status strip and the status label. Statuses 1 to 3 get
 * their own drawable, and any other value clears them.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private static final String TAG = "OrderAdapter";

    /**
     * This is the caller's own list. setItems clears and refills it, and getItems returns the same
     * instance.
     */
    private final List<OrderInfo> items;
    private final MenuItemClickListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final View statusView;
        private final TextView tvStoreName;
        private final TextView tvStatus;

        //单号
        private final TextView tvNoValue;
        //配送日期
        private final TextView tvDeliveryDateValue;
        //申购日期
        private final TextView tvOrderDateValue;

        ViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.statusView);
            tvStoreName = itemView.findViewById(R.id.tvStoreName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvNoValue = itemView.findViewById(R.id.tvNoValue);
            tvDeliveryDateValue = itemView.findViewById(R.id.tvDeliveryDateValue);
            tvOrderDateValue = itemView.findViewById(R.id.tvOrderDateValue);
        }
    }

    public OrderAdapter(List<OrderInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new OrderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.ViewHolder holder, int position) {
        OrderInfo orderInfo = items.get(position);

        // getJhclzt must hold an integer string, since Integer.parseInt throws
        // NumberFormatException for null or non-numeric text. It is parsed twice per bind, once
        // for the strip and once for the label.
        setStatusViewBg(holder.statusView, Integer.parseInt(orderInfo.getJhclzt()));

        holder.tvStoreName.setText(orderInfo.getPcbmmc());

        setStatusTextBg(holder.tvStatus, Integer.parseInt(orderInfo.getJhclzt()));

        holder.tvNoValue.setText(orderInfo.getPsdbh());

        // Both dates pass through DateUtils.utcToString with the YYYYMMDD pattern.
        holder.tvDeliveryDateValue.setText(DateUtils.utcToString(orderInfo.getSdrq(), DateUtils.YYYYMMDD));

        holder.tvOrderDateValue.setText(DateUtils.utcToString(orderInfo.getJhrq(), DateUtils.YYYYMMDD));

        // The lambda captures the OrderInfo bound at this position, so a tap reports that row. The
        // listener is called without a null check, so it must be non-null.
        DoubleClickHelper.click(holder.itemView, v -> {
            listener.onItemClicked(orderInfo);
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is cleared before data is added, so passing getItems itself would leave the adapter
     * empty.
     */
    public void setItems(List<OrderInfo> data) {
        items.clear();
        items.addAll(data);

        notifyDataSetChanged();
    }

    public interface MenuItemClickListener {
        void onItemClicked(OrderInfo item);
    }

    public List<OrderInfo> getItems() {
        return items;
    }

    /**
     * Only statuses 1 to 3 set a background. Any other value clears the background of the
     * recycled row.
     */
    private void setStatusViewBg(View statusView, int status) {
        switch (status) {
            case 1:
                statusView.setBackgroundResource(R.drawable.bg_unreviewed_status);
                break;
            case 2:
                statusView.setBackgroundResource(R.drawable.bg_audited_status);
                break;
            case 3:
                statusView.setBackgroundResource(R.drawable.bg_checked_status);
                break;
            default:
                statusView.setBackgroundResource(0);
                break;
        }
    }

    /**
     * Same mapping as setStatusViewBg. Other values clear the text and background.
     */
    private void setStatusTextBg(TextView tvStatus, int status) {
        switch (status) {
            case 1:
                tvStatus.setBackgroundResource(R.drawable.bg_unreviewed_status_text);
                // The label text comes from the view's own context on every bind, so it follows
                // that context's resources.
                tvStatus.setText(Helper.getStringRes(tvStatus.getContext(), R.string.unreviewed));
                break;
            case 2:
                tvStatus.setBackgroundResource(R.drawable.bg_audited_status_text);
                tvStatus.setText(Helper.getStringRes(tvStatus.getContext(), R.string.audited));
                break;
            case 3:
                tvStatus.setBackgroundResource(R.drawable.bg_checked_status_text);
                tvStatus.setText(Helper.getStringRes(tvStatus.getContext(), R.string.checked));
                break;
            default:
                tvStatus.setBackgroundResource(0);
                tvStatus.setText("");
                break;
        }
    }

}
