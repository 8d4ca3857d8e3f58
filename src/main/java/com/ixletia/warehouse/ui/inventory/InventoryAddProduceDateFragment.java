/*
 * Shows and edits the ProduceDateInfo entries for one goods item in an inventory count. The goods
 * item arrives as JSON together with the pcdbh, pcbmbh and pcrq values, and all of them go to the
 * activity-scoped InventoryProduceDateViewModel. Its mProduceDateInfoListLiveData fills
 * ProduceDateAdapter. Only display type 2 makes the page editable: the add and save buttons
 * appear, add asks the adapter for a new row, and save sends the adapter's current items to
 * saveProduceDate. Titles and tip messages also come from the view model's goodsViewState.
 */
package com.ixletia.warehouse.ui.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.InventoryProduceDateViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InventoryAddProduceDateFragment extends BaseFragment {

    private static final String TAG = "InventoryAddProduceDateFragment";

    /**
     * The bmbh parameter is stored under the key pcdbh and read into the pcdbh field, while pcbmbh
     * and pcrq keep their own keys. goodsInfo must be a JSON-serialized InventoryGoodsInfo.
     */
    public static InventoryAddProduceDateFragment newInstance(String goodsInfo, String bmbh, String pcbmbh, String pcrq, int displayType) {
        InventoryAddProduceDateFragment fragment = new InventoryAddProduceDateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_info", goodsInfo);
        bundle.putString("pcdbh", bmbh);
        bundle.putString("goods_pcbmbh", pcbmbh);
        bundle.putString("goods_pcrq", pcrq);
        bundle.putInt("stock_goods_edit_type", displayType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private InventoryGoodsInfo mInventoryGoodsInfo;
    private String pcbmbh;
    private String pcdbh;
    private String pcrq;

    @Override
    protected void initArgument() {
        String goodsInfoStr = getArguments().getString("goods_info");
        mInventoryGoodsInfo = new Gson().fromJson(goodsInfoStr, InventoryGoodsInfo.class);
        pcdbh = getArguments().getString("pcdbh");
        pcbmbh = getArguments().getString("goods_pcbmbh");
        pcrq = getArguments().getString("goods_pcrq");
        // Defaults to 1, which isEnable treats as read-only, if the key is missing; newInstance
        // always writes it.
        displayType = getArguments().getInt("stock_goods_edit_type", 1);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_inventory_produce_date_add;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    private TextView tvGoodsName;
    private TextView tvBigUnit;
    private TextView tvInnerNoValue;
    private TextView tvAdd;
    private TextView tvSave;
    private RecyclerView rvList;

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvBigUnit = (TextView) findViewById(R.id.tvBigUnit);
        tvInnerNoValue = (TextView) findViewById(R.id.tvInnerNoValue);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvSave = (TextView) findViewById(R.id.tvSave);
        rvList = (RecyclerView) findViewById(R.id.rvList);
    }

    private ProduceDateAdapter mProduceDateAdapter;

    @Override
    protected void initAdapter() {
        // Starts with an empty list so the RecyclerView has an adapter before the view model
        // delivers data through setProduceDateList.
        mProduceDateAdapter = new ProduceDateAdapter(new ArrayList<>());
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(mProduceDateAdapter);
    }

    private InventoryProduceDateViewModel mInventoryProduceDateViewModel;

    @Override
    protected void initViewModel() {
        mInventoryProduceDateViewModel = new ViewModelProvider(requireActivity()).get(InventoryProduceDateViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Hands this page's goods item and keys to the activity-scoped view model. Its state is
        // not tied to this fragment, so the values come from these arguments.
        mInventoryProduceDateViewModel.init(mInventoryGoodsInfo, pcdbh, pcbmbh, pcrq);
        fillData();
    }

    private void fillData() {
        tvGoodsName.setText(mInventoryGoodsInfo.getYclmc());
        tvBigUnit.setText(mInventoryGoodsInfo.getDw());
        tvInnerNoValue.setText(mInventoryGoodsInfo.getTm());
        // With any displayType but 2, save and add are GONE, so the list can be viewed but neither
        // extended nor saved from this page.
        tvSave.setVisibility(isEnable() ? View.VISIBLE : View.GONE);
        tvAdd.setVisibility(isEnable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initObserve() {
        mInventoryProduceDateViewModel.goodsViewState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mInventoryProduceDateViewModel.goodsViewState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mInventoryProduceDateViewModel.goodsViewState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        // Each emission replaces the adapter's contents through setProduceDateList.
        mInventoryProduceDateViewModel.goodsViewState.mProduceDateInfoListLiveData.observe(getViewLifecycleOwner(), this::setProduceDateList);
        mInventoryProduceDateViewModel.goodsViewState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        // These listeners stay attached even when add and save are hidden, but GONE views receive
        // no taps, so the read-only mode holds.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvAdd, new MyClick(tvAdd));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvAdd.setOnClickListener(null);
        tvSave.setOnClickListener(null);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.tvAdd:
                    // Only the adapter changes here; this page calls the view model with the rows
                    // only when save is tapped.
                    mProduceDateAdapter.add();
                    break;
                case R.id.tvSave:
                    // Passes whatever getItems returns at tap time, so the save reflects the
                    // adapter's list at that moment and not the last list the view model emitted.
                    mInventoryProduceDateViewModel.saveProduceDate(mProduceDateAdapter.getItems());
                    break;
            }
        }
    }

    private void setRightTitleInfo(TitleInfo titleInfo) {
        tvRightTitle.setText(titleInfo.getName());
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setProduceDateList(List<ProduceDateInfo> list) {
        mProduceDateAdapter.setItems(list);
    }

    /**
     * Set only in initArgument. The value 2 enables editing, and every other value leaves the page
     * read-only.
     */
    private int displayType;

    /**
     * For example, displayType 2 gives true and shows add and save, while 1 gives false and hides
     * both.
     */
    private boolean isEnable() {
        return displayType == 2;
    }

}
