/*
 * Binds the shopping-cart list to RecyclerView rows showing picture, name, code, specification,
 * quantity text and total price. In edit mode each row shows a checkbox. Tapping a row or its
 * checkbox flips the item's own checked flag and reports the ids of all checked items to
 * MenuItemClickListener.onRemoveChecked. Outside edit mode a row tap goes to onItemClicked. The
 * checked state lives on each GoodsInfo, and selectIds is rebuilt from those flags.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends RecyclerView.Adapter<ShopCartAdapter.ViewHolder> {

    private static final String TAG = "ShopCartAdapter";

    private final List<GoodsInfo> items;
    private final MenuItemClickListener listener;
    /**
     * Controls checkbox visibility and what a row tap does. It is changed through setEdit, which
     * rebinds every row.
     */
    private boolean isEdit = false;
    /**
     * One list instance is reused. getSelectIds clears and refills it and hands it to the
     * listener, so a caller that keeps the reference sees it change on later calls.
     */
    private final List<Integer> selectIds = new ArrayList<>();

    public ShopCartAdapter(List<GoodsInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GoodsInfo item = items.get(position);
        Glide.with(holder.itemView.getContext()).load("http://img.example/" + item.getQnurl())
                .error(R.drawable.empty_pic)
                .into(holder.ivProductCover);
        holder.tvProductName.setText(item.getYclmc());
        holder.tvNo.setText(Helper.getStringRes(holder.itemView.getContext(), R.string.no_mao) + item.getTm());
        holder.tvSpecification.setText("规格：" + item.getGg());
        StringBuilder numberBuilder = new StringBuilder();
        // With no secondary quantity, only dbzsl and dw are shown. Otherwise both parts are
        // joined, so dbzsl 2 and xbzsl 3 give "2", dw, "3", then syzjldw. Non-positive parts print
        // "0".
        if (item.getXbzsl() <= 0) {
            numberBuilder.append(item.getDbzsl() > 0 ? MoneyUtils.removeAmtLastZero(item.getDbzsl(), 4) : "0");
            numberBuilder.append(item.getDw());
        } else {
            numberBuilder.append((item.getDbzsl() > 0 ? MoneyUtils.removeAmtLastZero(item.getDbzsl(), 4) : "0") + item.getDw());
            numberBuilder.append(item.getXbzsl() > 0 ? MoneyUtils.removeAmtLastZero(item.getXbzsl(), 4) : "0");
            numberBuilder.append(item.getSyzjldw());
        }
        holder.tvNum.setText("数量：" + numberBuilder.toString());
        // Price is psjg times the quantity expressed in the main unit, with xbzsl converted
        // through dwzhl. For psjg 10, dbzsl 2, xbzsl 6 and dwzhl 6 the factor is 2 + 1 = 3, which
        // gives 30 before MoneyUtils formatting.
        holder.tvPrice.setText(MoneyUtils.removeAmtLastZero(BigDecimalUtils.safeMultiply(new BigDecimal(item.getPsjg()), (item.getDbzsl() + item.getXbzsl() / item.getDwzhl()))));
        holder.cbCheck.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The checkbox is set from the item's flag on every bind, because recycled views would
        // otherwise keep the previous row's state.
        holder.cbCheck.setChecked(item.getChecked());
        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No rebind is needed here because the CheckBox already toggles its own display
                // when clicked.
                item.setChecked(!item.getChecked());
                listener.onRemoveChecked(getSelectIds());
            }
        });

        holder.itemView.setOnClickListener((v) -> {
            if (isEdit) {
                item.setChecked(!item.getChecked());
                listener.onRemoveChecked(getSelectIds());
                // A tap on the row body does not toggle the checkbox view, so the list is rebound
                // to redraw it from the item's new flag.
                notifyDataSetChanged();
            } else {
                listener.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<GoodsInfo> selectItems) {
        // Changes the list passed to the constructor in place rather than replacing the reference.
        this.items.clear();
        this.items.addAll(selectItems);
        this.selectIds.clear();
        notifyDataSetChanged();
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelected) {
        // Sets every item's flag and rebuilds the ids, but does not call the listener, so callers
        // must read getSelectIds themselves if they need the ids.
        this.selectIds.clear();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(isSelected);
            if (isSelected) {
                this.selectIds.add(items.get(i).getId());
            }
        }
        notifyDataSetChanged();
    }

    public List<Integer> getSelectIds() {
        // Rebuilds from the per-item flags each time, so the result always matches what the rows
        // show, in list order.
        this.selectIds.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getChecked()) {
                this.selectIds.add(items.get(i).getId());
            }
        }
        return selectIds;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNo;
        private final TextView tvSpecification;
        private final ImageView ivProductCover;
        private final TextView tvProductName;
        private final TextView tvPrice;
        private final TextView tvNum;
        private final CheckBox cbCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvSpecification = itemView.findViewById(R.id.tvSpecification);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvNum = itemView.findViewById(R.id.tvNum);
            ivProductCover = itemView.findViewById(R.id.ivProductCover);
            cbCheck = itemView.findViewById(R.id.cbCheck);
        }
    }

    /**
     * Callbacks for the cart screen: a plain row tap outside edit mode, and the current checked
     * ids after any toggle in edit mode.
     */
    public interface MenuItemClickListener {
        void onItemClicked(GoodsInfo goodsInfo);

        void onRemoveChecked(List<Integer> selectIds);
    }
}
