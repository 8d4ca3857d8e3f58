/*
 * Lists stock-in orders as rows of item_stock_goods, one StockGoodsInfo per row. onBindViewHolder
 * parses the order's status code and a second flag from getJbby1, and the two private helpers use
 * them to colour a status strip and set a status label. It then fills the number, supplier,
 * amount, remarks and date fields, and hides the amount group when the user lacks the stock price
 * permission. Taps and long presses go to the MenuItemClickListener with the bound StockGoodsInfo.
 * The list passed in is shared and refilled in place by setItems.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.List;

public class StockGoodsAdapter extends RecyclerView.Adapter<StockGoodsAdapter.ViewHolder> {
    /**
     * This is the same list the caller passed in; getItems returns it and setItems changes it in
     * place.
     */
    private final List<StockGoodsInfo> items;
    private final MenuItemClickListener listener;

    public StockGoodsAdapter(List<StockGoodsInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StockGoodsInfo stockGoodsInfo = items.get(position);
        // getClzt must hold an integer string or parseInt throws, and an empty getJbby1 counts as
        // 0. For example, clzt "2" with jbby1 "" gives the audited background.
        setStatusViewBg(holder.statusView, Integer.parseInt(stockGoodsInfo.getClzt()), Integer.parseInt(!TextUtils.isEmpty(stockGoodsInfo.getJbby1()) ? stockGoodsInfo.getJbby1() : "0"));
        holder.tvStockName.setText(stockGoodsInfo.getRkbmmc());
        // Uses the same two parsed values as the strip above, so the strip and the label always
        // agree.
        setStatusTextBg(holder.tvStatus, Integer.parseInt(stockGoodsInfo.getClzt()), Integer.parseInt(!TextUtils.isEmpty(stockGoodsInfo.getJbby1()) ? stockGoodsInfo.getJbby1() : "0"));
        holder.tvNoValue.setText(stockGoodsInfo.getRkdbh());
        holder.tvSupplierValue.setText(stockGoodsInfo.getGysmc());
        // Chooses the rate total when isOpenRate is exactly TRUE, otherwise the plain total; a
        // null flag counts as false.
        holder.tvAmountValue.setText(MoneyUtils.getChineseMoney(Boolean.TRUE.equals(UserConstants.isOpenRate) ? stockGoodsInfo.getRate_zje() : stockGoodsInfo.getSjcgzje()));
        holder.tvRemarksValue.setText(stockGoodsInfo.getKfyy());
        // The UTC value from getSjgjrq is formatted with the YYYYMMDD pattern.
        holder.tvSjgjDate.setText(DateUtils.utcToString(stockGoodsInfo.getSjgjrq(), DateUtils.YYYYMMDD));


        DoubleClickHelper.click(holder.itemView, view -> {
            if (null != listener) {
                listener.onItemClicked(stockGoodsInfo);
            }
        });
        // Returning true consumes the long press so the click handler does not also fire, even
        // when listener is null.
        holder.itemView.setOnLongClickListener(view -> {
            if (null != listener) {
                listener.onItemLongClicked(stockGoodsInfo);
            }
            return true;
        });
        holder.priceGroup.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Notifies a full data change, so every row is rebound.
     */
    public void setItems(List<StockGoodsInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, and changes made through it are not shown until the
     * adapter is notified.
     */
    public List<StockGoodsInfo> getItems() {
        return items;
    }

    /**
     * Status 1 and status 2 each pick a background; other values set nothing and leave the view's
     * current background.
     */
    private void setStatusViewBg(View stautsView, int status, int sfwcbby1) {
        switch (status) {
            case 1:
                stautsView.setBackgroundResource(R.drawable.bg_unreviewed_status);
                break;
            case 2:
                stautsView.setBackgroundResource(R.drawable.bg_audited_status);
                break;
            default:
                break;
        }
        // Runs after the switch, so a flag of 1 overrides either status. For example, clzt 1 with
        // flag 1 shows the checked background.
        if (1 == sfwcbby1) {
            stautsView.setBackgroundResource(R.drawable.bg_checked_status);
        }
    }

    /**
     * Mirrors setStatusViewBg for the label, setting both its background and its string resource.
     */
    private void setStatusTextBg(TextView stautsView, int status, int sfwcbby1) {
        switch (status) {
            case 1:
                stautsView.setBackgroundResource(R.drawable.bg_unreviewed_status_text);
                stautsView.setText(Helper.getStringRes(stautsView.getContext(), R.string.unreviewed));
                break;
            case 2:
                stautsView.setBackgroundResource(R.drawable.bg_audited_status_text);
                stautsView.setText(Helper.getStringRes(stautsView.getContext(), R.string.audited));
                break;
            default:
                break;
        }
        // Flag 1 wins here too, replacing the unreviewed or audited text with the checked text.
        if (1 == sfwcbby1) {
            stautsView.setBackgroundResource(R.drawable.bg_checked_status_text);
            stautsView.setText(Helper.getStringRes(stautsView.getContext(), R.string.checked));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvStockName;
        private final TextView tvStatus;
        private final TextView tvSupplierValue;
        private final TextView tvNoValue;
        private final TextView tvAmountValue;
        private final TextView tvRemarksValue;
        private final TextView tvSjgjDate;
        private final View statusView;
        private final Group priceGroup;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStockName = itemView.findViewById(R.id.tvStockName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvSupplierValue = itemView.findViewById(R.id.tvSupplierValue);
            tvNoValue = itemView.findViewById(R.id.tvNoValue);
            tvAmountValue = itemView.findViewById(R.id.tvAmountValue);
            tvRemarksValue = itemView.findViewById(R.id.tvRemarksValue);
            tvSjgjDate = itemView.findViewById(R.id.tvSjgjDate);
            statusView = itemView.findViewById(R.id.statusView);
            priceGroup = itemView.findViewById(R.id.priceGroup);

        }
    }

    /**
     * Both callbacks receive the StockGoodsInfo bound to the row that was tapped or long-pressed.
     */
    public interface MenuItemClickListener {
        void onItemClicked(StockGoodsInfo purchaseInfo);

        void onItemLongClicked(StockGoodsInfo purchaseInfo);
    }

}
