/*
 * Renders a list of BottomMenuInfo entries as rows of icon plus name, inflated from item_pop_menu,
 * and reports a tapped row to the MenuItemClickListener by its menu name. RecyclerView reads
 * getItemCount and creates holders that look up the two child views once. It then binds each
 * position from the shared items list.
 */
package com.ixletia.warehouse.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.BottomMenuInfo;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuViewHolder> {

    private static final String TAG = "BottomMenuAdapter";

    /**
     * Kept by reference, not copied; getItemCount and binding read it live, so a caller that
     * changes it must notify the adapter.
     */
    private final List<BottomMenuInfo> items;

    private final MenuItemClickListener listener;

    public BottomMenuAdapter(List<BottomMenuInfo> items, MenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BottomMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_menu, parent, false);
        BottomMenuViewHolder viewHolder = new BottomMenuViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BottomMenuViewHolder holder, int position) {
        BottomMenuInfo bottomMenuInfo = items.get(position);
        holder.menuName.setText(bottomMenuInfo.getMenuName());
        // getLeftIcon is used as a drawable resource id; passing null loads it without a theme.
        holder.leftIcon.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(bottomMenuInfo.getLeftIcon(), null));
        // Set on every bind, so a recycled holder's handler is replaced with the current item's.
        // The listener gets the menu name, not the position, so two rows with equal names look the
        // same to it.
        DoubleClickHelper.click(holder.itemView, v -> {
            AppLog.debug(TAG, bottomMenuInfo.getMenuName());
            listener.onItemClicked(bottomMenuInfo.getMenuName());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface MenuItemClickListener {
        void onItemClicked(String itemData);
    }

    static class BottomMenuViewHolder extends RecyclerView.ViewHolder {

        private final ImageView leftIcon;

        private final TextView menuName;

        BottomMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            leftIcon = itemView.findViewById(R.id.leftIcon);
            menuName = itemView.findViewById(R.id.menuName);
        }
    }
}
