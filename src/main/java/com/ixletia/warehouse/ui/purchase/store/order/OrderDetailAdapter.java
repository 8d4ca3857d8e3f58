/*
 * Binds the GoodsInfo lines of an order to item_order_detail rows: cover image, name, price,
 * quantity, unit and line total. The delete icon shows only while status is 0 or 1. The price
 * group shows only when AuthorityHelper grants price viewing to the current user. Deleting removes
 * the item from the held list, which is the caller's list, and passes the remaining list to the
 * listener. Tapping a row reports that item. setStatus updates status and rebinds every row so the
 * delete icons follow it.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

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
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DeviceUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.GlideRoundTransform;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {

    private static final String TAG = "OrderDetailAdapter";

    private final List<GoodsInfo> items;
    /**
     * Only 0 and 1 show the delete icon. It is mutable through setStatus.
     */
    private int status;

    private final MenuItemClickListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvProductName;
        private final TextView tvNumValue;
        private final TextView tvPriceValue;
        private final TextView tvTotalValue;
        private final ImageView ivDelete;
        private final TextView tvNumUnit;
        private final TextView tvStockUnit;
        private final ImageView ivProductCover;
        private final Group priceGroup;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvNumValue = itemView.findViewById(R.id.tvNumValue);
            tvPriceValue = itemView.findViewById(R.id.tvPriceValue);
            tvTotalValue = itemView.findViewById(R.id.tvTotalValue);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvNumUnit = itemView.findViewById(R.id.tvNumUnit);
            tvStockUnit = itemView.findViewById(R.id.tvStockUnit);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
            priceGroup = itemView.findViewById(R.id.priceGroup);
        }
    }

    public OrderDetailAdapter(List<GoodsInfo> items, int status, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.status = status;
    }

    @NonNull
    @Override
    public OrderDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new OrderDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderDetailAdapter.ViewHolder holder, int position) {
        GoodsInfo goodsInfo = items.get(position);

        // The cover URL is a fixed base plus getQnurl. Corners are rounded by 3 dp converted to
        // pixels, and empty_pic shows if loading fails.
        Glide.with(holder.itemView.getContext())
                .load("http://img.example/" + goodsInfo.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);

        holder.tvProductName.setText(goodsInfo.getXmmc());

        holder.tvPriceValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getJhdj()));

        // Unlike the price line, the quantity passes 4 as the second argument to
        // removeAmtLastZero.
        holder.tvNumValue.setText(MoneyUtils.removeAmtLastZero(Double.valueOf(goodsInfo.getJhsl()), 4));

        holder.tvNumUnit.setText(goodsInfo.getDw());
        // Both unit labels show the same Dw value.
        holder.tvStockUnit.setText(goodsInfo.getDw());

        holder.tvTotalValue.setText(MoneyUtils.getChineseMoney(goodsInfo.getJhjexj()));

        // This is recomputed on each bind, which is why setStatus must rebind every row.
        holder.ivDelete.setVisibility(status == 0 || status == 1 ? View.VISIBLE : View.GONE);

        // With no listener, deletion does nothing. Otherwise the item is removed by
        // List.remove(Object), which drops the first equal entry. Example: deleting the middle of
        // three lines passes the same list, now holding two, to onRemoveClicked.
        DoubleClickHelper.click(holder.ivDelete, v -> {
            if (listener == null) {
                return;
            }
            items.remove(goodsInfo);
            notifyDataSetChanged();

            listener.onRemoveClicked(items);
        });

        // Row taps report the bound item and are ignored when no listener is set.
        DoubleClickHelper.click(holder.itemView, v -> {

            if (listener == null) {
                return;
            }
            listener.onItemClicked(goodsInfo);
        });

        // The permission is checked against UserConstants.USER_INFO on every bind, so a rebind
        // reflects changes to it.
        holder.priceGroup.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before adding, so data must not be the adapter's own list.
     */
    public void setItems(List<GoodsInfo> data) {
        items.clear();
        items.addAll(data);

        notifyDataSetChanged();
    }

    public interface MenuItemClickListener {
        void onItemClicked(GoodsInfo item);

        void onRemoveClicked(List<GoodsInfo> goodsList);
    }

    /**
     * Redraws all rows because delete-icon visibility depends on status.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }
}
