/*
 * Shows each OrderInfo as a row of item_delivery with a status stripe and label, the store, a
 * number, the department, the amount and the date. It forwards taps and long presses to
 * MenuItemClickListener. The status comes from clzt parsed as an int, and jbby6 equal to 1, with
 * an empty value read as 0, overrides it with the checked look. The amount is rate_zje when
 * UserConstants.isOpenRate is TRUE and zje otherwise. The price group is shown only when
 * AuthorityHelper allows it for the current user.
 */
package com.ixletia.warehouse.ui.delivery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * The constructor's list itself. setItems clears and refills it, and getItems returns it.
     */
    private final List<OrderInfo> items;

    private final MenuItemClickListener listener;

    public OrderAdapter(List<OrderInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderInfo orderInfo = items.get(position);

        // clzt must hold an integer string, or parseInt throws. Only jbby6 is checked for empty.
        // Example: clzt "2" and jbby6 "1" first apply the audited colour, then the checked colour.
        setStatusViewBg(holder.statusView, Integer.parseInt(orderInfo.getClzt()), Integer.parseInt(TextUtils.isEmpty(orderInfo.getJbby6()) ? "0" : orderInfo.getJbby6()));

        holder.tvStoreName.setText(orderInfo.getPcbmmc());

        setStatusTextBg(holder.tvStatus, Integer.parseInt(orderInfo.getClzt()), Integer.parseInt(TextUtils.isEmpty(orderInfo.getJbby6()) ? "0" : orderInfo.getJbby6()));

        holder.tvDeliveryNoValue.setText(orderInfo.getYsdjbh());

        holder.tvDistributionDepartmentValue.setText(orderInfo.getPrbmmc());
        // Boolean.TRUE.equals treats a null isOpenRate as false, so zje is used.
        holder.tvAmountValue.setText(MoneyUtils.getChineseMoney(Boolean.TRUE.equals(UserConstants.isOpenRate) ? orderInfo.getRate_zje() : orderInfo.getZje()));
        holder.tvPsDate.setText(DateUtils.utcToString(orderInfo.getPsrq(), DateUtils.YYYYMMDD));

        // Both handlers are set again on every bind, so a recycled row reports its current order.
        DoubleClickHelper.click(holder.itemView, view -> {
            if (listener != null) {
                listener.onItemClicked(orderInfo);
            }
        });

        holder.itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onItemLongClicked(orderInfo);
            }
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        });

        // 是否显示金额
        holder.priceGroup.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before copying, so passing the list returned by getItems would empty the adapter.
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
     * Looks up the row's views once, including the status stripe and the price group whose
     * visibility is set on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvStoreName;
        private final TextView tvStatus;
        private final TextView tvDistributionDepartmentValue;

        private final TextView tvDeliveryNoValue;
        private final TextView tvAmountValue;
        private final TextView tvPsDate;

        private final View statusView;
        private final Group priceGroup;

        ViewHolder(View itemView) {
            super(itemView);
            tvStoreName = itemView.findViewById(R.id.tvStoreName);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            tvDistributionDepartmentValue = itemView.findViewById(R.id.tvDistributionDepartmentValue);

            tvDeliveryNoValue = itemView.findViewById(R.id.tvDeliveryNoValue);
            tvAmountValue = itemView.findViewById(R.id.tvAmountValue);
            tvPsDate = itemView.findViewById(R.id.tvPsDate);

            statusView = itemView.findViewById(R.id.statusView);

            priceGroup = itemView.findViewById(R.id.priceGroup);
        }

    }

    /**
     * Both methods receive the OrderInfo bound to the touched row.
     */
    public interface MenuItemClickListener {

        void onItemClicked(OrderInfo orderInfo);

        void onItemLongClicked(OrderInfo orderInfo);

    }

    /**
     * 设置流程状态左侧颜色
     */
    private void setStatusViewBg(View statusView, int status, int checkedStatus) {

        // Status 0 clears the background. Unknown codes set none, so a recycled holder keeps the
        // colour of the row it showed before.
        switch (status) {
            case 0:
                // 新增
                statusView.setBackgroundResource(0);
                break;
            case 1:
                // 未审核
                statusView.setBackgroundResource(R.drawable.bg_unreviewed_status);
                break;
            case 2:
                // 已审核
                statusView.setBackgroundResource(R.drawable.bg_audited_status);
                break;
            default:
                break;
        }

        // Runs after the switch, so a checked row shows the checked colour whatever its clzt. Any
        // other value keeps the switch's result.
        if (1 == checkedStatus) {
            // 已核对
            statusView.setBackgroundResource(R.drawable.bg_checked_status);
        }

    }

    /**
     * 设置状态背景色
     */
    private void setStatusTextBg(TextView statusTextView, int status, int checkedStatus) {

        // Status 0 clears text and background. Unknown codes change neither, so a recycled holder
        // keeps the previous row's label.
        switch (status) {
            case 0:
                // 新增
                statusTextView.setBackgroundResource(0);
                statusTextView.setText("");
                break;
            case 1:
                // 未审核
                statusTextView.setBackgroundResource(R.drawable.bg_unreviewed_status_text);
                // Looks up the label through the TextView's own context.
                statusTextView.setText(Helper.getStringRes(statusTextView.getContext(), R.string.unreviewed));
                break;
            case 2:
                // 已审核
                statusTextView.setBackgroundResource(R.drawable.bg_audited_status_text);
                statusTextView.setText(Helper.getStringRes(statusTextView.getContext(), R.string.audited));
                break;
            default:
                break;
        }

        // Replaces both background and label. Example: clzt 1 with jbby6 "1" ends with the checked
        // text, not the unreviewed text.
        if (1 == checkedStatus) {
            // 已核对
            statusTextView.setBackgroundResource(R.drawable.bg_checked_status_text);
            statusTextView.setText(Helper.getStringRes(statusTextView.getContext(), R.string.checked));
        }

    }

}
