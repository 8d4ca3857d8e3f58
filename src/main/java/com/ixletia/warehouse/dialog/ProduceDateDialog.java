/*
 * A centered dialog that lists ProduceDateInfo entries in a vertical RecyclerView and reports the
 * user's choice. Tapping a row passes that entry to the listener's onSure, and the single button
 * calls onCancel; neither path calls dismiss here. The show overloads supply the list and an
 * optional button label, and replace the adapter's items on each call.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.ui.delivery.ProduceDateAdapter;
import com.ixletia.warehouse.utils.DoubleClickHelper;

import java.util.ArrayList;
import java.util.List;

public class ProduceDateDialog extends InquireWarningDialog {

    private final OnListener onListener;
    private TextView tvCancel;
    private RecyclerView rvProduceDateList;
    private TextView tvTipTitle;

    private ProduceDateAdapter mProduceDateAdapter;

    /**
     * @param context the context to use
     */
    public ProduceDateDialog(@NonNull Context context, OnListener onListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_produce_date, 1);
        this.onListener = onListener;
        initViews();
    }

    private void initViews() {
        // A null listener skips all setup, so the adapter and the views stay unset.
        if (onListener == null) {
            return;
        }
        tvTipTitle = findViewById(R.id.tvTipTitle);
        rvProduceDateList = findViewById(R.id.rvProduceDateList);
        tvCancel = findViewById(R.id.tvCancel);
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        // The adapter starts with an empty list, and each show call fills it.
        mProduceDateAdapter = new ProduceDateAdapter(new ArrayList<ProduceDateInfo>(), new ProduceDateAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(ProduceDateInfo produceDateInfo) {
                onListener.onSure(produceDateInfo);
            }
        });

        rvProduceDateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvProduceDateList.setAdapter(mProduceDateAdapter);
    }

    public void show(List<ProduceDateInfo> produceDateInfoList) {
        show(produceDateInfoList, "");
    }

    public void show(List<ProduceDateInfo> produceDateInfoList, String btnText) {
        // Items are replaced before show(), so the rows are in place when the window opens.
        mProduceDateAdapter.setItems(produceDateInfoList);
        // Empty text leaves the label unchanged. A label set here stays for later calls of the
        // one-argument show, which passes "".
        if (!TextUtils.isEmpty(btnText)) {
            tvCancel.setText(btnText);
        }
        show();
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (onListener == null) {
                return;
            }

            // Only the tvCancel id leads to a callback.
            int id = view.getId();
            if (id == R.id.tvCancel) {
                onListener.onCancel();
            }
        }
    }

    public interface OnListener {
        void onCancel();

        void onSure(ProduceDateInfo info);
    }
}
