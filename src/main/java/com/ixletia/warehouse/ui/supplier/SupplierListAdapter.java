/*
 * RecyclerView adapter that shows one row per supplier with its name and reports row clicks
 * through ItemClickListener. It keeps and mutates the list it was built with, so setItems replaces
 * the contents in place and redraws every row.
 */
package com.ixletia.warehouse.ui.supplier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.utils.DoubleClickHelper;

import java.util.List;

public class SupplierListAdapter extends RecyclerView.Adapter<SupplierListAdapter.ViewHolder> {
    private static final String TAG = "SupplierListAdapter";
    private final ItemClickListener listener;
    /**
     * The caller's list, held by reference and changed by setItems, so it must be mutable.
     */
    private final List<SupplierInfo> items;

    public SupplierListAdapter(List<SupplierInfo> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_supplier, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SupplierInfo item = items.get(position);
        holder.tvName.setText(item.getGysmc());
        // The lambda captures the item bound at this position, and the handler is set again on
        // each rebind so a recycled row reports its current supplier.
        DoubleClickHelper.click(holder.itemView, v -> listener.onItemClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SupplierInfo> list) {
        // Clears before copying, so passing the adapter's own list, as returned by getItems, would
        // leave it empty.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<SupplierInfo> getItems() {
        // Returns the live backing list; edits made through it are not followed by any notify
        // call.
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;


        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(SupplierInfo item);
    }
}
