/*
 * Shows each OrderInfo as a row of item_delivery_import_list with two department names, two dates
 * formatted with DateUtils.YYYYMMDD and a number string, and passes a row tap to the
 * ItemClickListener. The adapter keeps and changes the very list given to its constructor:
 * setItems clears and refills it, and getItems hands it back.
 */
package com.ixletia.warehouse.ui.delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;

import java.util.List;

public class DeliveryOrderImportAdapter extends RecyclerView.Adapter<DeliveryOrderImportAdapter.ViewHolder> {

    /**
     * The constructor's list itself, not a copy, so it must allow clear and addAll for setItems to
     * work.
     */
    private final List<OrderInfo> items;
    /**
     * May be null. Row taps are then ignored.
     */
    private final ItemClickListener listener;

    public DeliveryOrderImportAdapter(List<OrderInfo> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_import_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderInfo orderInfo = items.get(position);
        holder.tvStoreName.setText(orderInfo.getPcbmmc());
        holder.tvDistributionDepartmentValue.setText(orderInfo.getPrbmmc());
        holder.tvAskGoodsDateValue.setText(DateUtils.utcToString(orderInfo.getJhrq(), DateUtils.YYYYMMDD));
        holder.tvDeliverDataValue.setText(DateUtils.utcToString(orderInfo.getSdrq(), DateUtils.YYYYMMDD));
        holder.tvNoValue.setText(orderInfo.getPsdbh());

        // Registered again on every bind, capturing this position's orderInfo, so a recycled
        // holder always reports the order it now shows.
        DoubleClickHelper.click(holder.itemView, view -> {
            if (listener != null) {
                listener.onItemClicked(orderInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before copying, so passing the list returned by getItems would leave the adapter
     * empty.
     */
    public void setItems(List<OrderInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<OrderInfo> getItems() {
        return this.items;
    }

    /**
     * Looks up the five TextViews once per inflated row, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvStoreName;
        private final TextView tvDistributionDepartmentValue;
        private final TextView tvNoValue;
        private final TextView tvAskGoodsDateValue;
        private final TextView tvDeliverDataValue;

        ViewHolder(View itemView) {
            super(itemView);
            tvStoreName = itemView.findViewById(R.id.tvStoreName);
            tvDistributionDepartmentValue = itemView.findViewById(R.id.tvDistributionDepartmentValue);
            tvNoValue = itemView.findViewById(R.id.tvNoValue);
            tvAskGoodsDateValue = itemView.findViewById(R.id.tvAskGoodsDateValue);
            tvDeliverDataValue = itemView.findViewById(R.id.tvDeliverDataValue);

        }

    }

    /**
     * Receives the OrderInfo bound to the tapped row.
     */
    public interface ItemClickListener {

        void onItemClicked(OrderInfo orderInfo);

    }

}
