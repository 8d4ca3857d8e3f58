/*
 * Lists editable production date and quantity rows for a RecyclerView backed by ProduceDateInfo
 * objects. Entered values are kept in two maps keyed by position, mDate and mNum, which binding
 * reads from. The same values are also written into the matching item through setScrq and setSl,
 * so getItems returns the edited data. Quantity edits are recorded only while the row's field has
 * focus, since a TextWatcher is attached on focus gain and removed on focus loss. add appends a
 * blank row, and setItems refills the list and the maps.
 */
package com.ixletia.warehouse.ui.inventory;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.utils.DateUtils;

import java.util.HashMap;
import java.util.List;

public class ProduceDateAdapter extends RecyclerView.Adapter<ProduceDateAdapter.ViewHolder> {

    private final List<ProduceDateInfo> items;

    /**
     * Holds the raw date text per adapter position. Empty or missing entries show as blank, and
     * the rest are passed through DateUtils.utcToString.
     */
    private HashMap<Integer, String> mDate = new HashMap<>();

    /**
     * Holds the quantity text per adapter position and is used to restore etNum on each bind.
     */
    private HashMap<Integer, String> mNum = new HashMap<>();

    public ProduceDateAdapter(List<ProduceDateInfo> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_produce_date, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ProduceDateInfo item = items.get(position);
        // An empty or missing entry is set directly, so no conversion runs on an empty value.
        if (TextUtils.isEmpty(mDate.get(position))) {
            holder.tvProduceDate.setText(mDate.get(position));
        } else {
            holder.tvProduceDate.setText(DateUtils.utcToString(
                    mDate.get(position), DateUtils.YYYYMMDD));
        }
        if (holder.numWatcher != null) {
            // The previous watcher is detached first so that the setText below does not write this
            // row's text into the position a recycled holder was last bound to.
            holder.etNum.removeTextChangedListener(holder.numWatcher);
        }
        holder.etNum .setText(mNum.get(position));
        holder.tvProduceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDate((TextView) v, true, new DateUtils.OnDateListener() {
                    @Override
                    public void onSelected() {
                        // Reads the text the picker left in the view and stores it only when
                        // DateUtils.isDate accepts it.
                        if(DateUtils.isDate(holder.tvProduceDate.getText().toString())){
                            mDate.put(position, holder.tvProduceDate.getText().toString());
                            item.setScrq(holder.tvProduceDate.getText().toString());
                        }
                    }
                });
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Caps the input at four decimals. For '1.23456' the dot is at index 1 and 7 - 1 -
                // 1 = 5 > 4, so the text is cut to indexes 0 to 5, giving '1.2345', and the cursor
                // moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 4 + 1);
                        holder.etNum .setText(s);
                        holder.etNum.setSelection(s.length());
                    }
                }
                // A lone dot becomes '0.' with the cursor after it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    holder.etNum .setText(s);
                    holder.etNum.setSelection(2);
                }
                // A leading zero may only be followed by a dot, so '05' is cut back to '0' while
                // '0.5' is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        holder.etNum .setText(s.subSequence(0, 1));
                        holder.etNum.setSelection(1);
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                //仅在输入框获得焦点时记录输入的数量
                if (holder.etNum.hasFocus()) {
                    // Writing to both the map and the item keeps later binds and getItems in step.
                    mNum.put(position, holder.etNum.getText().toString());
                    item.setSl(holder.etNum.getText().toString());
                }
            }
        };
        holder.numWatcher = watcher;
        // A holder that already has focus while being rebound gets the watcher at once, since no
        // focus change will fire to add it.
        if (holder.etNum.hasFocus()) {
            holder.etNum.addTextChangedListener(watcher);
        }
        // The focus listener is replaced on each bind, so it adds and removes only this bind's
        // watcher.
        holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.etNum.addTextChangedListener(watcher);
                } else {
                    holder.etNum.removeTextChangedListener(watcher);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ProduceDateInfo> list) {
        items.clear();
        items.addAll(list);
        mNum.clear();
        // Both maps are keyed by list index, so entry i of the new list seeds row i.
        for (int i = 0; i < list.size(); i++) {
            mNum.put(i, list.get(i).getSl());
            mDate.put(i, list.get(i).getScrq());
        }
        notifyDataSetChanged();
    }

    public List<ProduceDateInfo> getItems() {
        // Returns the live list, including values written by setScrq and setSl during editing.
        return items;
    }

    public void add() {
        // The new row is the last index, and its map entries start empty.
        items.add(new ProduceDateInfo("", ""));
        mDate.put(items.size() - 1, "");
        mNum.put(items.size() - 1, "");
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProduceDate;

        private final EditText etNum;

        /**
         * Holds the watcher from the latest bind so the next bind can detach it.
         */
        private TextWatcher numWatcher;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProduceDate = itemView.findViewById(R.id.tvProduceDate);
            etNum = itemView.findViewById(R.id.etNum);
        }
    }

}
