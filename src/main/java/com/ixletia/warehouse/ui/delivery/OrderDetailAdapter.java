/*
 * Shows each GoodsInfo of an order as one RecyclerView row with cover image, name, price,
 * quantity, stock and total, and passes row and delete taps to a MenuItemClickListener. The
 * adapter keeps the list it was built with plus a status; setItems and setStatus change them and
 * redraw every row. Each bind reads UserConstants, so the price source and price visibility follow
 * whatever those hold at bind time.
 */
package com.ixletia.warehouse.ui.delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
     * Kept by reference, not copied; setItems clears and refills it, so it must be mutable and the
     * caller sees those changes.
     */
    private final List<GoodsInfo> items;
    private final MenuItemClickListener listener;
    /**
     * Only decides whether the delete icon shows; changed through setStatus.
     */
    private int status;

    public OrderDetailAdapter(List<GoodsInfo> items, int status, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_delivery_order_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Visibilities are set both ways on every bind because holders are recycled, so a view
        // hidden for an earlier item would otherwise stay hidden.
        GoodsInfo item = items.get(position);
        // The image path is getQnurl appended to a fixed base address, corners are rounded by 3dp
        // converted to pixels, and empty_pic shows if loading fails.
        Glide.with(holder.itemView.getContext())
                .load("http://img.cdn.example/" + item.getQnurl())
                .transform(new GlideRoundTransform(holder.ivProductCover.getContext(), DeviceUtils.dip2px(holder.ivProductCover.getContext(), 3)))
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);
        holder.tvProductName.setText(item.getXmmc());
        // Boolean.TRUE.equals treats a null isOpenRate as false, so getPsjg is shown unless the
        // flag is true, when getRate_dj is used; the total below switches between getRate_xj and
        // getXj the same way.
        holder.tvPriceValue.setText(Boolean.TRUE.equals(UserConstants.isOpenRate) ? MoneyUtils.removeAmtLastZero(item.getRate_dj()) :
                MoneyUtils.removeAmtLastZero(item.getPsjg()));
        holder.tvNumValue.setText(MoneyUtils.removeAmtLastZero(item.getPssl(), 4));
        holder.tvNumUnit.setText(item.getDw());
        holder.tvRemarksValue.setText(item.getZsyy());
        holder.tvStockUnit.setText(item.getDw());
        holder.tvTotalValue.setText(MoneyUtils.getChineseMoney(Boolean.TRUE.equals(UserConstants.isOpenRate) ? item.getRate_xj() + "" : item.getXj()));
        holder.tvInventoryValue.setText(MoneyUtils.removeAmtLastZero(item.getBy1(), 4));
        holder.tvInventoryUnit.setText(item.getDw());
        holder.tvAskNumValue.setText(MoneyUtils.removeAmtLastZero(item.getJhsl(), 4));
        holder.tvAskNumUnit.setText(item.getDw());
        // The ask-number group shows only when getJhsl is above zero; zero or a negative value
        // hides it.
        holder.groupAskNum.setVisibility(item.getJhsl() > 0D ? View.VISIBLE : View.GONE);
        // Delete is offered only for status 0, 1 or 10; any other status hides the icon.
        holder.ivDelete.setVisibility(status == 0 || status == 1 || status == 10 ? View.VISIBLE : View.GONE);
        // Handlers are reattached on each bind so the lambda captures this position's item rather
        // than one a recycled holder showed before; with a null listener a tap does nothing.
        DoubleClickHelper.click(holder.ivDelete, v -> {
            if (listener == null) return;
            listener.onRemoveClicked(item);
        });
        DoubleClickHelper.click(holder.itemView, v -> {
            if (listener == null) return;
            listener.onItemClicked(item);
        });
        // Checked per bind against the current UserConstants.USER_INFO, so a change in rights
        // shows after the next redraw.
        holder.priceGroup.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<GoodsInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so delete icons match the new status.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the row is created, so binding needs no lookups.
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
        private final TextView tvInventory;
        private final TextView tvInventoryUnit;
        private final TextView tvInventoryValue;
        private final TextView tvAskNum;
        private final TextView tvAskNumUnit;
        private final TextView tvAskNumValue;
        private final Group groupAskNum;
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
            tvRemarksValue = itemView.findViewById(R.id.tvRemarksValue);
            tvInventory = itemView.findViewById(R.id.tvInventory);
            tvInventoryUnit = itemView.findViewById(R.id.tvInventoryUnit);
            tvInventoryValue = itemView.findViewById(R.id.tvInventoryValue);
            tvAskNum = itemView.findViewById(R.id.tvAskNum);
            tvAskNumUnit = itemView.findViewById(R.id.tvAskNumUnit);
            tvAskNumValue = itemView.findViewById(R.id.tvAskNumValue);
            groupAskNum = itemView.findViewById(R.id.groupAskNum);
            priceGroup = itemView.findViewById(R.id.priceGroup);
        }
    }

    /**
     * Both callbacks receive the GoodsInfo bound to the tapped row.
     */
    public interface MenuItemClickListener {
        void onItemClicked(GoodsInfo info);

        void onRemoveClicked(GoodsInfo info);
    }
}
