/*
 * Runs the warehouse app's main screen: a bottom radio group (purchase, delivery, inventory,
 * setting), a store-not-delivered card and the title bar, with the chosen feature screen added
 * into contentFrame. Every tap goes through a MyClick runnable registered with DoubleClickHelper,
 * which switches on the view id. Popup menu items come back through myMenuClickListener, which
 * calls the same permission-checked entry points as the bottom buttons. The activity-scoped
 * MainViewModel pushes counters, titles and setting flags through LiveData observers. Permission
 * checks read the static UserConstants.USER_INFO, and the flag observers write both SpDataManager
 * and static UserConstants fields.
 */
package com.ixletia.warehouse.ui.main;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.BottomMenuInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.bean.UserInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.dialog.InquireWarningDialog;
import com.ixletia.warehouse.pop.BottomMenuPopWindow;
import com.ixletia.warehouse.ui.delivery.StoreDeliveryFragment;
import com.ixletia.warehouse.ui.delivery.StoreDeliveryImportListFragment;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.inventory.InventoryListFragment;
import com.ixletia.warehouse.ui.login.LoginActivity;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderListFragment;
import com.ixletia.warehouse.ui.purchase.store.order.PurchaseFragment;
import com.ixletia.warehouse.ui.setting.BaseParamsSettingFragment;
import com.ixletia.warehouse.ui.setting.UpdatePasswordFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.viewmodel.MainViewModel;

import java.util.List;

public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";

    private RadioButton purchase;
    private RadioButton delivery;
    private RadioButton inventory;
    private RadioButton setting;
    private TextView tvPupplierNotRecNum;
    private TextView tvStoreNotDeliveryNum;

    private RadioGroup bottomGroup;
    private InquireWarningDialog dialog;
    private TextView tvTipContent;

    private MainViewModel mainViewModel;
    private View cvStoreNotDeliveryContent;


    private BottomMenuPopWindow bottomMenuPopWindow;
    /**
     * Passed to every BottomMenuPopWindow built in showMenu. Each menu item forwards to the same
     * method a bottom button or the single-item purchase shortcut would call, so permission checks
     * and menu-state clearing work the same whichever way a screen is reached.
     */
    private final BottomMenuPopWindow.OnMenuClickListener myMenuClickListener = new BottomMenuPopWindow.OnMenuClickListener() {
        @Override
        public void onShoreAskMenuClick() {
            checkAskAuthority();
        }

        @Override
        public void onUpdatePasswordMenuClick() {
            gotoUpdatePassword();
        }

        @Override
        public void onLogoutMenuClick() {
            logout();
        }

        @Override
        public void onStoreDeliveryClick() {
            clickDelivery();
        }

        @Override
        public void onStockGoodsClick() {
            clickPurchaseGoods();
        }

        @Override
        public void onBaseParamsSettingClick() {
            baseParamsSetting();
        }

        @Override
        public void onInventoryOrderClick() {
            clickInventory();
        }

        @Override
        public void onStockOrderClick() {
            clickStockOrder();
        }
    };

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        purchase = (RadioButton) findViewById(R.id.purchase);
        delivery = (RadioButton) findViewById(R.id.delivery);
        inventory = (RadioButton) findViewById(R.id.inventory);
        setting = (RadioButton) findViewById(R.id.setting);
        tvPupplierNotRecNum = (TextView) findViewById(R.id.tvPupplierNotRecNum);
        tvStoreNotDeliveryNum = (TextView) findViewById(R.id.tvStoreNotDeliveryNum);
        bottomGroup = (RadioGroup) findViewById(R.id.bottom_group);
        cvStoreNotDeliveryContent = findViewById(R.id.cvStoreNotDeliveryContent);
    }

    @Override
    protected void initDialog() {
        // The only dialog this fragment builds is the logout confirmation. Its cancel and confirm
        // buttons are routed through MyClick like the bottom buttons, so the tvCancel and tvSure
        // cases in MyClick.run depend on these two registrations.
        dialog = new InquireWarningDialog(getContext(), R.style.DefaultDialog, R.layout.dialog_confirm, 1);
        DoubleClickHelper.click(dialog.findViewById(R.id.tvCancel), new MyClick(dialog.findViewById(R.id.tvCancel)));
        DoubleClickHelper.click(dialog.findViewById(R.id.tvSure), new MyClick(dialog.findViewById(R.id.tvSure)));
        tvTipContent = (TextView) dialog.findViewById(R.id.tvTipContent);
        tvTipContent.setText(getString(R.string.sure_to_logout));
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewModel() {
        //由于此VMProvider是在ativity的范围内共享的，因此当用户退出登录，跳转到登入界面并重新登入后，注意清空数据。
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        //设置权限
        handelDeliveryAuthority(UserConstants.USER_INFO);
        // The card's visibility is set before the view model starts loading.
        // handelDeliveryAuthority touches cvStoreNotDeliveryContent, so the views must already be
        // bound by initView.
        mainViewModel.init();
    }


    @Override
    protected void initObserve() {
        AppLog.debug(TAG, "initObserve");
        // All observers are tied to the view lifecycle, so they detach when the view is destroyed
        // and subscribe again with a new view. On subscribing, LiveData delivers the latest value
        // again, which is why setStockCodeSuccess resets its flag before acting.
        mainViewModel.viewState.supplierNotRecNum.observe(getViewLifecycleOwner(), this::setPuplierNotRecNum);
        mainViewModel.viewState.stockNotDeliveryNum.observe(getViewLifecycleOwner(), this::setStockNotDeliveryNum);
        mainViewModel.viewState.isShowProgress.observe(getViewLifecycleOwner(), this::displayWaitDialog);
        mainViewModel.viewState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mainViewModel.viewState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mainViewModel.viewState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        mainViewModel.viewState.isOpenRate.observe(getViewLifecycleOwner(), this::setOpenRate);
        mainViewModel.viewState.isNegativeInventory.observe(getViewLifecycleOwner(), this::setNegativeInventory);
        mainViewModel.viewState.isShelfLife.observe(getViewLifecycleOwner(), this::setShelfLife);
        mainViewModel.viewState.isStockCodeSuccessLiveData.observe(getViewLifecycleOwner(), this::setStockCodeSuccess);
        mainViewModel.viewState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
    }


    @Override
    protected void initListener() {
        DoubleClickHelper.click(purchase, new MyClick(purchase));
        DoubleClickHelper.click(delivery, new MyClick(delivery));
        DoubleClickHelper.click(inventory, new MyClick(inventory));
        DoubleClickHelper.click(setting, new MyClick(setting));
        DoubleClickHelper.click(cvStoreNotDeliveryContent, new MyClick(cvStoreNotDeliveryContent));
    }

    /**
     * Nulls the listeners of the same five views that initListener registers. The dialog buttons
     * are not included here.
     */
    @Override
    protected void removeListener() {
        purchase.setOnClickListener(null);
        delivery.setOnClickListener(null);
        inventory.setOnClickListener(null);
        setting.setOnClickListener(null);
        cvStoreNotDeliveryContent.setOnClickListener(null);
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected String setTag() {
        return TAG;
    }


    /**
     * One runnable bound to one view. run picks the action from that view's id, so a single class
     * serves the bottom buttons, the card and both dialog buttons. An id not listed in the switch
     * does nothing.
     */
    private class MyClick implements Runnable {

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.purchase:
                    clickPurchase(view);
                    break;
                case R.id.delivery:
                    clickDelivery();
                    break;
                case R.id.inventory:
                    clickInventory();
                    break;
                case R.id.setting:
                    // Setting always opens its menu, right-aligned (3), with no permission check
                    // at this point. Each item checks permission when it is clicked through
                    // myMenuClickListener.
                    showMenu(view, mainViewModel.viewState.settingMenuList.getValue(), 3);
                    break;
                case R.id.cvStoreNotDeliveryContent:
                    handleStoreAskOrder();
                    break;
                case R.id.tvCancel:
                    ActivityUtils.displayDialog(dialog, false);
                    break;
                case R.id.tvSure:
                    handleLogout();
                    break;
            }
        }
    }

    /*与店内要货详情页面的跳转切换有关系*/
    private void handleStoreAskOrder() {
        AppLog.debug(TAG, "handleStoreAskOrder");
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);
        // Opens the import list with argument 1 after clearing the radio selection and closing any
        // open popup, so neither stays visible over the new screen.
        addFragment(R.id.contentFrame, StoreDeliveryImportListFragment.newInstance(1), true);
    }

    private void handleLogout() {
        AppLog.debug(TAG, "handleLogout");
        ActivityUtils.displayDialog(dialog, false);
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // Starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. If an instance of it is already in
        // the task, the activities above it are removed. This method does not finish the current
        // activity itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    private void clickStockOrder() {
        AppLog.debug(TAG, "clickStockOrder");
        // On denial the radio check is cleared, so the tapped button does not stay selected while
        // no screen was opened.
        if (!AuthorityHelper.hasStockOrder(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            clearBottomMenuState();
            return;
        }
        gotoStockOrder();
    }

    private void clickInventory() {
        AppLog.debug(TAG, "clickInventory");
        if (!AuthorityHelper.hasDepartInventory(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            clearBottomMenuState();
            return;
        }
        gotoInventoryOrder();
    }

    private void clickDelivery() {
        AppLog.debug(TAG, "clickDelivery");
        if (!AuthorityHelper.hasStoreDelivery(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            clearBottomMenuState();
            return;

        }
        gotoStoreDelivery();
    }

    private void clickPurchase(View view) {
        AppLog.debug(TAG, "clickPurchase");
        // With more than one purchase entry, a left-aligned popup (1) is shown. With exactly one
        // entry, that entry runs directly: its name is matched against three string resources,
        // e.g. a single stock_order entry calls clickStockOrder. A single name matching none of
        // them only clears the selection. An empty list shows the no-permission message.
        if (mainViewModel.viewState.purchaseMenuList.getValue().size() > 1) {

            showMenu(view, mainViewModel.viewState.purchaseMenuList.getValue(), 1);
        } else {

            clearBottomMenuState();
            if (mainViewModel.viewState.purchaseMenuList.getValue().size() > 0) {
                if (mainViewModel.viewState.purchaseMenuList.getValue().get(0).getMenuName().equals(getString(R.string.shore_ask))) {
                    checkAskAuthority();
                } else if (mainViewModel.viewState.purchaseMenuList.getValue().get(0).getMenuName().equals(getString(R.string.purchase_warehousing))) {
                    clickPurchaseGoods();
                } else if (mainViewModel.viewState.purchaseMenuList.getValue().get(0).getMenuName().equals(getString(R.string.stock_order))) {
                    clickStockOrder();
                }
            } else {
                AppLog.debug(TAG, "purchaseMenuSize <=0");
                tipMsg(getResources().getString(R.string.no_corresponding_permissions));
            }

        }
    }

    /**
     * On success gotoStockGoods clears the selection and closes the popup. On denial only the
     * message is shown.
     */
    private void clickPurchaseGoods() {
        if (AuthorityHelper.hasPurchaseGoods(UserConstants.USER_INFO)) {
            gotoStockGoods();
        } else {
            tipMsg(getResources().getString(R.string.no_corresponding_permissions));
        }
    }

    private void checkAskAuthority() {
        AppLog.debug(TAG, "checkAskAuthority");
        // Having the permission does not navigate yet. It asks the view model for the stock code,
        // and the result arrives through isStockCodeSuccessLiveData, which leads to
        // setStockCodeSuccess and then isMultipleStores.
        if (AuthorityHelper.hasAskGoods(UserConstants.USER_INFO)) {
            checkStockCode();
        } else {
            tipMsg(getResources().getString(R.string.no_corresponding_permissions));
        }
    }

    private void clearBottomMenuState() {
        AppLog.debug(TAG, "clearBottomMenuState");
        bottomGroup.clearCheck();

    }

    /**
     * @param anchorView       menu展示时要展示的锚点
     * @param menu             menu数据
     * @param selectedPosition menu背景样式，1表示偏左对齐锚点，3表示偏右对齐锚点，其他值表示居中对齐锚点。
     */
    private void showMenu(View anchorView, List<BottomMenuInfo> menu, int selectedPosition) {
        AppLog.debug(TAG, "showMenu");
        // Any popup already showing is dismissed first, and a new window is built on each call, so
        // at most one menu from this fragment is on screen.
        if (bottomMenuPopWindow != null && bottomMenuPopWindow.isShowing()) {
            bottomMenuPopWindow.dismiss();
        }
        if (menu == null || menu.isEmpty()) {
            tipMsg(getString(R.string.no_data_for_this_menu));
            return;
        } else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            bottomMenuPopWindow = new BottomMenuPopWindow(getContext(), menu, myMenuClickListener);
            int x;
            // Left style: with popup width 300, an anchor at x=0 and width 100, padding =
            // 300*11/50 = 66 (integer division), so x = 0 + 50 - 66 = -16. The point 22% across
            // the popup lines up with the anchor's center.
            if (selectedPosition == 1 && bottomMenuPopWindow.getWidth() > anchorView.getWidth()) {
                bottomMenuPopWindow.setBackground(1);
                int padding = bottomMenuPopWindow.getWidth() * 11 / 50;
                x = location[0] + anchorView.getWidth() / 2 - padding;
            } else if (selectedPosition == 3 && bottomMenuPopWindow.getWidth() > anchorView.getWidth()) {
                bottomMenuPopWindow.setBackground(3);
                int padding = bottomMenuPopWindow.getWidth() * 39 / 50;
                x = location[0] + anchorView.getWidth() / 2 - padding;
            } else {
                bottomMenuPopWindow.setBackground(2);
                // Centered: for the same anchor, x = 670 - 150 = 520.
                x = location[0] + anchorView.getWidth() / 2 - bottomMenuPopWindow.getWidth() / 2;
            }
            int[] location1 = new int[2];
            bottomGroup.getLocationOnScreen(location1);
            // Places the popup's bottom edge on the top of the bottom bar. If the bar's top is at
            // 1800 and the popup height is 400, y = 1400.
            int y = location1[1] - bottomMenuPopWindow.getHeight();
            bottomMenuPopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, y);
        }
    }


    /**
     * Reached only after a successful stock-code lookup. The stored multiple-stores flag chooses
     * between a department picker (argument 1) and the purchase screen.
     */
    private void isMultipleStores() {
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);
        if (SpDataManager.getInstance().getIsMultipleStores()) {
            addFragment(R.id.contentFrame, DepartmentFragment.newInstance(1), true);
        } else {
            addFragment(R.id.contentFrame, PurchaseFragment.newInstance(), true);
        }
    }

    private void gotoUpdatePassword() {
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);
        addFragment(R.id.contentFrame, UpdatePasswordFragment.newInstance(), true);
    }

    private void gotoStoreDelivery() {
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);
        addFragment(R.id.contentFrame, StoreDeliveryFragment.newInstance(), true);
    }

    private void gotoStockGoods() {
        //清空点击状态、关闭所有popWnd
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);
        addFragment(R.id.contentFrame, StockGoodsFragment.newInstance(), true);
    }

    private void gotoInventoryOrder() {
        //清空点击状态、关闭所有popWnd
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);

        addFragment(R.id.contentFrame, InventoryListFragment.newInstance(), true);
    }

    private void gotoStockOrder() {
        //清空点击状态、关闭所有popWnd
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);

        // Uses replaceFragment, where every other navigation helper here uses addFragment.
        replaceFragment(R.id.contentFrame, StockOrderListFragment.newInstance(), true);

    }

    private void logout() {
        ActivityUtils.displayDialog(dialog, true);
    }

    private void baseParamsSetting() {
        clearBottomMenuState();
        ActivityUtils.closePopWindow(bottomMenuPopWindow);
        addFragment(R.id.contentFrame, new BaseParamsSettingFragment(), true);
    }

    private void setRightTitleInfo(TitleInfo rightTitleInfo) {
        tvRightTitle.setText(rightTitleInfo.getName());
        tvRightTitle.setCompoundDrawables(rightTitleInfo.getLeftDrawable(), null, rightTitleInfo.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo leftTitleInfo) {
        tvLeftTitle.setText(leftTitleInfo.getName());
        tvLeftTitle.setCompoundDrawables(leftTitleInfo.getLeftDrawable(), null, leftTitleInfo.getRightDrawable(), null);

    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * Each flag setter stores the value through SpDataManager and mirrors it into a static
     * UserConstants field. The same pattern is used for negative inventory and shelf life below.
     */
    private void setOpenRate(Boolean openRate) {
        AppLog.debug(TAG, "openRate = " + openRate);
        SpDataManager.getInstance().saveIsOpenRate(openRate);
        UserConstants.isOpenRate = openRate;
    }

    private void setNegativeInventory(Boolean negativeInventory) {
        AppLog.debug(TAG, "negativeInventory = " + negativeInventory);
        SpDataManager.getInstance().saveIsNegativeInventory(negativeInventory);
        UserConstants.isNegativeInventory = negativeInventory;
    }

    private void setShelfLife(Boolean shelfLife) {
        AppLog.debug(TAG, "shelfLife = " + shelfLife);
        SpDataManager.getInstance().saveIsShelfLife(shelfLife);
        UserConstants.isShelfLife = shelfLife;
    }

    private void setStockCodeSuccess(Boolean isStockCodeSuccess) {
        // Boolean.TRUE.equals treats null and false alike. The flag is set back to false before
        // navigating, so a redelivered true value after the view is recreated does not open the
        // screen a second time.
        if (Boolean.TRUE.equals(isStockCodeSuccess)) {
            mainViewModel.viewState.isStockCodeSuccessLiveData.setValue(false);
            isMultipleStores();
        }
    }

    private void displayWaitDialog(Boolean isShowDialog) {
        ActivityUtils.displayDialog(waitDialog, isShowDialog);
    }

    private void setStockNotDeliveryNum(Integer stockNotDeliveryNum) {
        AppLog.debug(TAG, "stockNotDeliveryNum = " + stockNotDeliveryNum);
        // Text is the count followed by the dan string resource, e.g. 5 followed by that string. A
        // null count would appear as the text "null".
        tvStoreNotDeliveryNum.setText(stockNotDeliveryNum + getResources().getString(R.string.dan));

    }

    private void setPuplierNotRecNum(Integer puplierNotRecNum) {
        AppLog.debug(TAG, "getSupplierNotRecNum = " + puplierNotRecNum);
        tvPupplierNotRecNum.setText(puplierNotRecNum + getResources().getString(R.string.dan));
    }

    private void handelDeliveryAuthority(UserInfo userInfo) {
        AppLog.debug(TAG, "handelDeliveryAuthority");
        // With no user info the card keeps the visibility it has in the layout. Otherwise it is
        // hidden unless the user has store-delivery permission.
        if (userInfo == null) {
            AppLog.debug(TAG, "userInfo == null");
        } else {
            cvStoreNotDeliveryContent.setVisibility(!AuthorityHelper.hasStoreDelivery(UserConstants.USER_INFO) ? View.GONE : View.VISIBLE);
        }
    }

    private void checkStockCode() {
        // Passes the static UserConstants.dlbh unchanged. The outcome is observed in initObserve
        // rather than returned here.
        mainViewModel.getStockCode(UserConstants.dlbh);
    }
}
