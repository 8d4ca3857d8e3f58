/*
 * Lists ProduceDateInfo entries as rows showing production date, quantity, the getBzqts value and
 * a deadline derived from them, and reports row taps to an ItemClickListener. The adapter keeps
 * and changes the list passed to its constructor; setItems refills it and getItems returns that
 * same list.
 */
package com.ixletia.warehouse.ui.delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;

import java.util.List;

public class ProduceDateAdapter extends RecyclerView.Adapter<ProduceDateAdapter.ViewHolder> {
    /**
     * Kept by reference; setItems clears and refills it, so it must be mutable.
     */
    private final List<ProduceDateInfo> items;
    private final ItemClickListener listener;

    public ProduceDateAdapter(List<ProduceDateInfo> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produce_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProduceDateInfo item = items.get(position);
        holder.tvProductionDateValue.setText(DateUtils.utcToString(item.getScrq(), DateUtils.YYYYMMDD));
        holder.tvNumValue.setText(item.getSl());
        // The deadline parses the production date text just set back into a Date with the same
        // pattern, then passes it to DateUtils.getDateAfter with getBzqts as an int, so it must
        // run after that text is set; a non-numeric getBzqts throws NumberFormatException from
        // Integer.parseInt and the bind fails.
        holder.tvDeadLineValue.setText(DateUtils.getDateFormat(DateUtils.getDateAfter(Integer.parseInt(item.getBzqts()), DateUtils.stringToDate(holder.tvProductionDateValue.getText().toString(), DateUtils.YYYYMMDD))));
        holder.tvValidDateValue.setText(item.getBzqts());
        // Reattached on each bind so the tap refers to this row's current item; ignored when
        // listener is null.
        DoubleClickHelper.click(holder.itemView, view -> {
            if (listener == null) return;
            listener.onItemClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ProduceDateInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public List<ProduceDateInfo> getItems() {
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProductionDateValue;
        private final TextView tvNumValue;
        private final TextView tvDeadLineValue;
        private final TextView tvValidDateValue;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductionDateValue = itemView.findViewById(R.id.tvProductionDateValue);
            tvNumValue = itemView.findViewById(R.id.tvNumValue);
            tvDeadLineValue = itemView.findViewById(R.id.tvDeadLineValue);
            tvValidDateValue = itemView.findViewById(R.id.tvValidDateValue);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(ProduceDateInfo info);
    }
}
