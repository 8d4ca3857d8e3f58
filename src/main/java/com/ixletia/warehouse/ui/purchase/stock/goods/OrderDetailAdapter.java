/*
 * Shows the goods lines of one stock order in a RecyclerView, one GoodsInfo per row inflated from
 * item_stock_goods_detail. onBindViewHolder loads the row's cover with Glide, fills the text
 * fields, and sends taps on the row and on its delete icon to the MenuItemClickListener. An int
 * order status, set in the constructor or through setStatus, decides whether delete icons show.
 * The static UserConstants flags decide which price fields are shown and whether prices appear at
 * all. setItems and setStatus both rebind every row.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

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
    /**
     * This is the caller's own list, and setItems clears and refills it in place, so the caller
     * sees the same contents.
     */
    private final List<GoodsInfo> items;
    private final MenuItemClickListener listener;

    /**
     * Only 0 and 1 make the delete icon visible; any other value hides it on every row.
     */
    private int status;

    public OrderDetailAdapter(List<GoodsInfo> items, int status, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_goods_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GoodsInfo goodsInfo = items.get(position);

        // The corner radius is 3 dp converted to pixels for the current display, and the empty_pic
        // drawable is shown if loading fails.
        Glide.with(holder.itemView.getContext())
                .load("http://img.example/" + goodsInfo.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);

        holder.tvProductName.setText(goodsInfo.getYclmc());
        // Boolean.TRUE.equals treats a null isOpenRate as false, so the plain price field is used
        // unless the flag is exactly true. The same switch picks the total on the subtotal line
        // below.
        holder.tvPriceValue.setText(Boolean.TRUE.equals(UserConstants.isOpenRate) ? MoneyUtils.removeAmtLastZero(Double.valueOf(goodsInfo.getRate_dj())) : MoneyUtils.removeAmtLastZero(goodsInfo.getCgjg()));
        // Quantity is formatted with a scale argument of 4, unlike price and total.
        holder.tvNumValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getMxby12(), 4));
        holder.tvNumUnit.setText(goodsInfo.getCgdwzc());
        holder.tvRemarksValue.setText(goodsInfo.getMxby8());
        holder.tvStockUnit.setText(goodsInfo.getCgdwzc());
        holder.tvTotalValue.setText(MoneyUtils.getChineseMoney(Boolean.TRUE.equals(UserConstants.isOpenRate) ? MoneyUtils.removeAmtLastZero(Double.valueOf(goodsInfo.getRate_xj())) : MoneyUtils.removeAmtLastZero(goodsInfo.getXj())));


        // For example, status 2 gives GONE, so a row can only be removed while the order is at
        // status 0 or 1.
        holder.ivDelete.setVisibility((status == 0 || status == 1) ? View.VISIBLE : View.GONE);

        // Both click handlers capture this row's goodsInfo, and a null listener makes taps do
        // nothing.
        DoubleClickHelper.click(holder.ivDelete, v -> {
            if (null == listener) return;
            listener.onRemoveClicked(goodsInfo);
        });
        DoubleClickHelper.click(holder.itemView, v -> {
            if (null == listener) return;
            listener.onItemClicked(goodsInfo);
        });

        // The current user's permission is checked on every bind, so a change shows up after the
        // next rebind.
        holder.priceGroup.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents rather than the reference, since items is final and shared with the
     * caller.
     */
    public void setItems(List<GoodsInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the delete icons follow the new status.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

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
        private final Group priceGroup;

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
            priceGroup = itemView.findViewById(R.id.priceGroup);

        }
    }

    /**
     * Callbacks receive the GoodsInfo bound to the tapped row. onRemoveClicked only reports the
     * tap, so removing the item from the list is left to the implementer.
     */
    public interface MenuItemClickListener {
        void onItemClicked(GoodsInfo goodsInfo);

        void onRemoveClicked(GoodsInfo goodsInfo);
    }

}
