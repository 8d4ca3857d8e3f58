/*
 * Binds inventory goods rows for a RecyclerView from an InventoryGoodsInfo list, showing a rounded
 * cover image, the name, quantities and price for each row. Taps on a row or on its delete icon go
 * to the MenuItemClickListener, and when that listener is null the taps do nothing. An int status
 * decides on every bind whether the delete icon shows. setStatus and setItems rebind all rows
 * after a change. The price group is shown or hidden per row from the current user's inventory
 * price permission.
 */
package com.ixletia.warehouse.ui.inventory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DeviceUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.GlideRoundTransform;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.List;

public class InventoryOrderDetailAdapter extends RecyclerView.Adapter<InventoryOrderDetailAdapter.ViewHolder> {

    private static final String TAG = "InventoryOrderDetailAdapter";

    /**
     * This is the same list object the caller passed in, and setItems clears and refills it in
     * place, so the caller sees those changes too.
     */
    private final List<InventoryGoodsInfo> items;

    private final MenuItemClickListener listener;

    /**
     * Only 0 and 1 show the delete icon; any other value hides it.
     */
    private int status;

    public InventoryOrderDetailAdapter(List<InventoryGoodsInfo> items, int status, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_goods_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InventoryGoodsInfo item = items.get(position);
        // The corner radius is 3dp converted to pixels for the device, and empty_pic is shown if
        // loading fails.
        Glide.with(holder.itemView.getContext())
                .load("http://images.example/" + item.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3.0f)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);
        holder.tvProductName.setText(item.getYclmc());
        // Each numeric field passes through MoneyUtils.removeAmtLastZero with 4 as the second
        // argument, while the subtotal below uses getChineseMoney instead.
        holder.tvAmountNumValue.setText(MoneyUtils.removeAmtLastZero(item.getYykcsl(), 4));
        // The same getDw value labels the amount, number, ce number and stock units.
        holder.tvAmountNumUnit.setText(item.getDw());
        holder.tvPriceValue.setText(MoneyUtils.removeAmtLastZero(item.getCkjg(), 4));
        holder.tvNumValue.setText(MoneyUtils.removeAmtLastZero(item.getSplpsl(), 4));
        holder.tvNumUnit .setText(item.getDw());
        holder.tvCeNumValue .setText(MoneyUtils.removeAmtLastZero(item.getCesl(), 4));
        holder.tvCeNumUnit.setText(item.getDw());
        holder.tvStockUnit.setText(item.getDw());
        holder.tvTotalValue.setText(MoneyUtils.getChineseMoney(item.getPcxj()));
        // Visibility is set on every bind because holders are reused, so a recycled row does not
        // keep the icon state of the row it showed before.
        holder.ivDelete.setVisibility(status == 0 || status == 1 ? View.VISIBLE : View.GONE);
        // Both listeners are set again on each bind so the captured item matches the row now
        // shown, not the one a recycled holder last held.
        DoubleClickHelper.click(holder.ivDelete, v -> {
            if (listener == null) {
                return;
            }
            listener.onRemoveClicked(item);
        });

        DoubleClickHelper.click(holder.itemView, v -> {
            if (listener == null) {
                return;
            }
            listener.onItemClicked(item);
        });

        // The permission is read from UserConstants.USER_INFO at bind time, so a change to it
        // shows only after rows are rebound.
        holder.priceGroup.setVisibility(AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<InventoryGoodsInfo> list) {
        items.clear();
        items.addAll(list);
        // Every row is rebound because no finer change notification is computed.
        notifyDataSetChanged();
    }

    public void setStatus(int status) {
        this.status = status;
        // A full rebind makes every delete icon follow the new status.
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProductName;

        private final TextView tvNumValue;

        private final TextView tvPriceValue;

        private final TextView tvTotalValue;

        private final ImageView ivDelete;

        private final TextView tvNumUnit;

        private final TextView tvStockUnit;

        private final ImageView ivProductCover;

        private final TextView tvRemarksValue;

        private final TextView tvAmountNumValue;

        private final TextView tvAmountNumUnit;

        private final Group priceGroup;

        private final TextView tvCeNumValue;

        private final TextView tvCeNumUnit;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvNumValue = itemView.findViewById(R.id.tvNumValue);
            tvPriceValue = itemView.findViewById(R.id.tvPriceValue);
            tvTotalValue = itemView.findViewById(R.id.tvTotalValue);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvNumUnit = itemView.findViewById(R.id.tvNumUnit);
            tvStockUnit = itemView.findViewById(R.id.tvStockUnit);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
            tvRemarksValue = itemView.findViewById(R.id.tvRemarksValue);
            tvAmountNumValue = itemView.findViewById(R.id.tvAmountNumValue);
            tvAmountNumUnit = itemView.findViewById(R.id.tvAmountNumUnit);
            priceGroup = itemView.findViewById(R.id.priceGroup);
            tvCeNumValue = itemView.findViewById(R.id.tvCeNumValue);
            tvCeNumUnit = itemView.findViewById(R.id.tvCeNumUnit);
        }
    }

    /**
     * Implemented by the host screen; both callbacks receive the InventoryGoodsInfo bound to the
     * tapped row.
     */
    public interface MenuItemClickListener {

        void onRemoveClicked(InventoryGoodsInfo info);

        void onItemClicked(InventoryGoodsInfo info);
    }
}
