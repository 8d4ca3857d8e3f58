/*
 * Hosts the store purchase screen, which switches between three child pages (goods, shopping cart,
 * orders) using one PurchaseViewModel shared at activity scope. After the view model is fetched,
 * initViewCreateData calls init(), builds the three pages in a fixed order and shows the goods
 * page. The radio buttons route their clicks through MyClick to show(). LiveData observers toggle
 * the wait dialog, keep the cart-count badge in step with the cart list, and call init() again
 * whenever the selected StockShopInfo changes.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店采购主界面
 */
public class PurchaseFragment extends BaseFragment {

    private static final String TAG = "PurchaseFragment";

    /**
     * These constants are indexes into fragments, so they only hold while initViewCreateData adds
     * the pages in goods, cart, order order.
     */
    private static final int GOODS_FRAGMENT = 0;
    private static final int SHOP_CART_FRAGMENT = 1;
    private static final int ORDER_FRAGMENT = 2;

    /**
     * Holds the three child pages. It is cleared before being refilled so that a recreated view
     * does not append a second set and shift the indexes.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Scoped to the hosting activity, so other fragments of that activity that request
     * PurchaseViewModel from the activity get this same instance and its LiveData.
     */
    private PurchaseViewModel purchaseViewModel;
    private RadioButton goods;
    private RadioButton shoppingCart;
    private RadioButton order;
    private TextView tvCartNum;
    private StockShopInfo mStockShopInfo;

    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void initView() {
        goods = findViewById(R.id.goods);
        shoppingCart = findViewById(R.id.shoppingCart);
        order = findViewById(R.id.order);
        tvCartNum = findViewById(R.id.tvCartNum);
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewModel() {
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // init() runs before the StockShopInfo getters below are read, so the goods page is built
        // from the state init() leaves behind.
        purchaseViewModel.init();
        //删除原来的
        fragments.clear();
        // 添加fragment到集合里面
        GoodsFragment goodsFragment1 = GoodsFragment.newInstance(1, purchaseViewModel.getStockShopInfo().getPcbmbh(), purchaseViewModel.getStockShopInfo().getPcbmmc(),
                "", purchaseViewModel.getStockShopInfo().getPrbmbh(),
                "", "");
        // The order of these three adds defines GOODS_FRAGMENT=0, SHOP_CART_FRAGMENT=1 and
        // ORDER_FRAGMENT=2.
        fragments.add(goodsFragment1);
        fragments.add(ShoppingCartFragment.newInstance());
        fragments.add(OrderFragment.newInstance());

        //显示商品页
        show(GOODS_FRAGMENT);
    }

    @Override
    protected void initObserve() {
        AppLog.debug(TAG, "initObserve");

        // Observers use the view lifecycle, so they stop when the view is destroyed and are
        // registered afresh with the next view.
        purchaseViewModel.isShowProgress.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                ActivityUtils.displayDialog(waitDialog, isShow);
            }
        });

        purchaseViewModel.shopCartListLiveData.observe(getViewLifecycleOwner(), new Observer<List<GoodsInfo>>() {
            @Override
            public void onChanged(List<GoodsInfo> goodsInfoList) {
                AppLog.debug(TAG, "shopCartList =" + goodsInfoList);
                // Null and empty lists both hide the badge. Otherwise it shows the item count, so
                // a list of 3 entries shows "3".
                if (goodsInfoList == null || goodsInfoList.size() == 0) {
                    tvCartNum.setVisibility(View.GONE);
                } else {
                    tvCartNum.setVisibility(View.VISIBLE);
                    tvCartNum.setText(goodsInfoList.size() + "");
                }
            }
        });

        purchaseViewModel.stockShopInfoLiveData.observe(getViewLifecycleOwner(), new Observer<StockShopInfo>() {
            @Override
            public void onChanged(StockShopInfo stockShopInfo) {
                AppLog.debug(TAG, "stockShopInfoSingleLiveEvent onChanged");
                // mStockShopInfo starts null, so the first value seen does not match it and
                // triggers init(). Later values call init() only when equals() reports a different
                // shop.
                if (!stockShopInfo.equals(mStockShopInfo)) {
                    purchaseViewModel.init();
                    mStockShopInfo = stockShopInfo;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Each button gets a MyClick runnable, which DoubleClickHelper runs on click.
        DoubleClickHelper.click(goods, new MyClick(goods));
        DoubleClickHelper.click(shoppingCart, new MyClick(shoppingCart));
        DoubleClickHelper.click(order, new MyClick(order));
    }

    @Override
    protected void removeListener() {
        // Clears the listeners that initListener installed on the same three buttons.
        goods.setOnClickListener(null);
        shoppingCart.setOnClickListener(null);
        order.setOnClickListener(null);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * 设置显示的Fragment
     */
    private void show(int position) {
        // Hides every page, adds the chosen page to flPurchaseContent only if it is not yet
        // attached, then shows it. Pages already added stay alive and are only hidden, so they
        // keep their state between switches.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
        if (!fragments.get(position).isAdded()) {
            transaction.add(R.id.flPurchaseContent, fragments.get(position), fragments.get(position).getTag());
        }
        transaction.show(fragments.get(position));
        transaction.commit();
    }

    /**
     * Maps the clicked radio button's id to its page index. Ids outside the three buttons do
     * nothing.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {

            switch (view.getId()) {
                case R.id.goods:
                    show(GOODS_FRAGMENT);
                    break;
                case R.id.shoppingCart:
                    show(SHOP_CART_FRAGMENT);
                    break;
                case R.id.order:
                    show(ORDER_FRAGMENT);
                    break;
            }
        }
    }

}
