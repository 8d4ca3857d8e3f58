package com.ixletia.warehouse.ui.department;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;

import java.util.ArrayList;
import java.util.List;

/** Steps the picker tests share: the picker's filter and rows, and the rows of the order list on top. */
public abstract class PickerTestCase extends AppTestCase {

    /** Types into the picker's filter box. */
    protected void filter(String text) {
        ((TextView) view(R.id.etSearch)).setText(text);
        idle();
    }

    /** The names the picker on top shows, in order (empty when the list is hidden or the picker not yet open). */
    protected List<String> pickerRows() {
        RecyclerView list = (RecyclerView) view(R.id.list);
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tvName));
        }
        return names;
    }

    /** Waits until the picker on top has loaded its list and returns it. */
    protected List<String> loadedPickerRows() {
        waitUntil(() -> !pickerRows().isEmpty());
        return pickerRows();
    }

    /** Rows the order list on top shows (an empty result hides the list and keeps its old rows). */
    protected int listRows() {
        RecyclerView list = (RecyclerView) view(R.id.rvOrderList);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }
}
