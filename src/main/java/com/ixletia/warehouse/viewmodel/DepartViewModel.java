/*
 * Loads the department list for the current user and turns the flat rows into an expandable tree.
 * It also filters that tree by name and looks up the stock codes linked to a department.
 * init(pageType) resets the state, posts the title bar and starts the load. On success, baseList
 * is replaced and the tree is rebuilt into allNodes. dataNodes is the list actually posted to
 * departList. It holds either every root node or, while a filter text is set, the flat list of
 * matching leaf nodes. Results, errors and progress reach the screen only through the events in
 * viewState. Each save method forwards a chosen DepartModel to its own event.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.DepartTreeNode;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.DepartRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.ListUtil;
import com.ixletia.warehouse.utils.PinYinUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;

public class DepartViewModel extends AndroidViewModel {

    private final static String TAG = "DepartViewModel";

    public final ViewState viewState = new ViewState();
    /**
     * Flat rows from the last successful load, replaced as a whole each time. The tree is rebuilt
     * from this list alone.
     */
    private final ArrayList<DepartModel> baseList = new ArrayList<>();
    /**
     * Root nodes of the department tree, each carrying its full subtree. filterDepartData returns
     * at once while this is empty.
     */
    private final List<TreeNode> allNodes = new ArrayList<>();
    /**
     * The single list object posted to departList. It is cleared and refilled in place rather than
     * replaced.
     */
    private final List<TreeNode> dataNodes = new ArrayList<>();
    private String selectBmbhs;
    private final DepartRepository departRepository;
    /**
     * Set by init and read by loadDepartData to choose the query type, so it must be set before
     * the load starts.
     */
    private int pageType;

    public DepartViewModel(Application application) {
        super(application);
        departRepository = DepartRepository.getInstance(application);
    }

    /**
     * The order matters: pageType must be stored before loadDepartData reads it, and clearData
     * drops the old nodes and resets the tip message before new results arrive.
     */
    public void init(int pageType) {
        this.pageType = pageType;
        clearData();
        setTitleInfo();
        loadDepartData();
    }

    private void clearData() {
        baseList.clear();
        allNodes.clear();
        dataNodes.clear();
        // The tip is reset to an empty string so that an error message from an earlier load is not
        // shown again.
        viewState.tipMsgLiveData.setValue("");
    }

    public void loadDepartData() {
        AppLog.debug(TAG, "loadDepartData");

        // Page types 3, 6, 7, 9, 10, 11, 12 and 13 query with "pszx". Every other page type uses
        // "xzmd".
        String type = "xzmd";

        switch (pageType) {
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                type = "pszx";
                break;
        }

        // The user number is escaped before it goes into the procedure call. type is always one of
        // the two fixed literals above.
        String sql = String.format("exec prc_App_qryBM_001 '%s','%s'",
                escapeSql(SpDataManager.getInstance().getUserNo()), type);
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        // Progress is switched off by either callback: onGetDepartListSuccess on success, or
        // onTipMsg on error.
        viewState.isShowProgress.setValue(true);
        departRepository.loadDepartData(sql).subscribe(new SimpleObserver<List<DepartModel>>() {

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<DepartModel> departModels) {
                super.onNext(departModels);
                onGetDepartListSuccess(departModels);
            }
        });
    }

    /**
     * Fetches the stock codes linked to the department bmbh. Only the first returned row is used,
     * in onGetStockCodeSuccess. Unlike loadDepartData, this method does not switch progress on,
     * but an error still switches it off through onTipMsg.
     */
    public void getStockCode(String bmbh) {
        AppLog.debug(TAG, "getStockCode bmbh =" + bmbh);

        // Renames the BY2, BY3, BMBH and BMMC columns to pcbmbh, pcbmmc, prbmbh and prbmmc, so
        // each row maps onto a StockShopInfo.
        String sql = String.format("SELECT BY2 as pcbmbh,BY3 as pcbmmc,BMBH as prbmbh,BMMC as prbmmc FROM MDDHCSSZ where BMBH ='%s'", escapeSql(bmbh));
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        departRepository.getStockCode(sql).subscribe(new SimpleObserver<List<StockShopInfo>>() {

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<StockShopInfo> stockShopInfoList) {
                super.onNext(stockShopInfoList);
                onGetStockCodeSuccess(stockShopInfoList);
            }
        });
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * With text, every node is first deselected. dataNodes then receives only the matching leaves,
     * as a flat list. With empty or null text, dataNodes returns to the root nodes. The
     * deselection is kept after the filter is cleared.
     */
    public void filterDepartData(String filterText) {
        if (ListUtil.isNull(allNodes)) {
            return;
        }

        if (!TextUtils.isEmpty(filterText)) {
            clearNodes(allNodes);
            dataNodes.clear();
            getAndShowSearch(filterText, allNodes);
        } else {
            dataNodes.clear();
            dataNodes.addAll(allNodes);
        }
        viewState.departList.setValue(dataNodes);
    }

    private void setTitleInfo() {
        TitleInfo title = new TitleInfo();
        title.setName(getApplication().getResources().getString(R.string.department_title));
        title.setLeftDrawable(null);
        title.setRightDrawable(null);
        viewState.title.setValue(title);

        TitleInfo left_title = new TitleInfo();
        left_title.setName("");
        left_title.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        left_title.setRightDrawable(null);
        viewState.left_title.setValue(left_title);

        TitleInfo right_title = new TitleInfo();
        right_title.setName("");
        right_title.setLeftDrawable(null);
        right_title.setRightDrawable(null);
        viewState.right_title.setValue(right_title);
    }

    /**
     * Rebuilds allNodes from baseList. A row becomes a root when its fbmbh is empty, or when no
     * row in baseList has that fbmbh as its bmbh. For example, with A(bmbh 01, fbmbh empty), B(02,
     * fbmbh 01) and C(03, fbmbh 99), A and C are roots and B becomes a child of A.
     */
    private void initDataAndShowView() {
        allNodes.clear();

        ArrayList<DepartModel> topList = new ArrayList<>();
        for (DepartModel temp : baseList) {
            if (TextUtils.isEmpty(temp.getFbmbh())) {
                topList.add(temp);
                continue;
            }

            boolean isFind = false;
            // This is a linear scan for each row, so finding the roots takes time proportional to
            // the square of the row count.
            for (DepartModel data : baseList) {
                if (temp.getFbmbh().equals(data.getBmbh())) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                topList.add(temp);
            }
        }

        for (DepartModel temp : topList) {
            DepartTreeNode treeNode = new DepartTreeNode(temp);
            // Roots and children use the same "@code@" check against selectBmbhs. An empty
            // selectBmbhs leaves every node unselected.
            if (!TextUtils.isEmpty(selectBmbhs) && selectBmbhs.contains("@" + temp.getBmbh() + "@")) {
                treeNode.setSelected(true);
            } else {
                treeNode.setSelected(false);
            }

            addChildTreeNode(treeNode);
            allNodes.add(treeNode);

        }

        dataNodes.clear();
        dataNodes.addAll(allNodes);
        // Posting dataNodes, not allNodes, lets later filtering refill the posted list without
        // touching the tree.
        viewState.departList.setValue(dataNodes);
    }

    /**
     * Attaches, as children, every row in baseList whose fbmbh equals this node's bmbh. It then
     * recurses into each child, so the whole subtree is built depth first. The parent link is set
     * before the recursion, so every descendant can reach its parent.
     */
    private void addChildTreeNode(TreeNode parentNode) {
        DepartModel parentModel = (DepartModel) parentNode.getContent();
        String bmbh = parentModel.getBmbh();
        ArrayList<TreeNode> childList = new ArrayList<>();
        for (DepartModel data : baseList) {
            String fbmbh = data.getFbmbh();
            if (!TextUtils.isEmpty(fbmbh)) {
                if (bmbh.equals(fbmbh)) {
                    DepartTreeNode treeNode = new DepartTreeNode(data);
                    if (!TextUtils.isEmpty(selectBmbhs) && selectBmbhs.contains("@" + data.getBmbh() + "@")) {
                        treeNode.setSelected(true);
                    } else {
                        treeNode.setSelected(false);
                    }

                    treeNode.setParent(parentNode);
                    addChildTreeNode(treeNode);
                    childList.add(treeNode);
                }
            }
        }
        // toggle() is called only when the node is not already expanded, so every node with
        // children ends up expanded.
        if (childList.size() != 0) {
            if (!parentNode.isExpand()) {
                parentNode.toggle();
            }
        }

        // The child list is set even when empty, so a leaf gets an empty list rather than keeping
        // any earlier one.
        parentNode.setChildList(childList);
    }

    /**
     * Walks the tree and adds to dataNodes only the nodes that ListUtil.isNull reports as having
     * no children. Parent nodes are never added themselves, only searched through.
     */
    private void getAndShowSearch(String filterStr, List<TreeNode> list) {
        for (TreeNode node : list) {
            List<TreeNode> child = node.getChildList();
            String bmmc = ((DepartModel) node.getContent()).getBmmc();
            if (ListUtil.isNull(child)) {
                // When PinYinUtil.isHaveChina holds for the filter text, bmmc is matched by plain
                // substring. Otherwise both sides are upper-cased and compared against the pinyin
                // of bmmc, so "ab" and "AB" give the same result.
                if (PinYinUtil.isHaveChina(filterStr)) {
                    if (bmmc.contains(filterStr)) {
                        dataNodes.add(node);
                    }
                } else {
                    String bmmcPy = PinYinUtil.getPingYin(bmmc).toUpperCase();
                    if (bmmcPy.contains(filterStr.toUpperCase())) {
                        dataNodes.add(node);
                    }
                }
            } else {
                getAndShowSearch(filterStr, child);
            }
        }
    }

    /**
     * Recursively sets selected to false on every node in the given subtrees. The cast assumes
     * that every node is a DepartTreeNode, which holds for nodes built by initDataAndShowView.
     */
    private void clearNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            DepartTreeNode treeNode = (DepartTreeNode) node;
            treeNode.setSelected(false);
            List<TreeNode> childNodes = treeNode.getChildList();
            if (!ListUtil.isNull(childNodes)) {
                clearNodes(childNodes);
            }
        }
    }

    /**
     * Each save method below posts the given model, unchanged, to its own event in viewState, so
     * each calling screen observes only its own result.
     */
    public void saveStoreAskSearchDepartLiveData(DepartModel departModel) {
        viewState.storeAskSearchDepartLiveData.setValue(departModel);
    }

    public void savestoreDeliveryDetailPcDepartLiveData(DepartModel departModel) {
        viewState.storeDeliveryDetailPcDepartLiveData.setValue(departModel);
    }

    public void savestoreDeliveryDetailPrDepartLiveData(DepartModel departModel) {
        viewState.storeDeliveryDetailPrDepartLiveData.setValue(departModel);
    }

    public void savestoreDeliveryPcDepartLiveData(DepartModel departModel) {
        viewState.storeDeliveryPcDepartLiveData.setValue(departModel);
    }

    public void savestoreDeliveryPrDepartLiveData(DepartModel departModel) {
        viewState.storeDeliveryPrDepartLiveData.setValue(departModel);
    }

    public void savestoreDeliveryImportPrDepartLiveData(DepartModel departModel) {
        viewState.storeDeliveryImportPrDepartLiveData.setValue(departModel);
    }

    public void saveStockGoodsDetailPcDepartLiveData(DepartModel departModel) {
        viewState.stockGoodsDetailPcDepartLiveData.setValue(departModel);
    }

    public void saveStockGoodsSearchPcDepartLiveData(DepartModel departModel) {
        viewState.stockGoodsSearchPcDepartLiveData.setValue(departModel);
    }

    public void saveStockOrderSearchPcDepartLiveData(DepartModel departModel) {
        viewState.stockOrderSearchPcDepartLiveData.setValue(departModel);
    }

    public void saveStockOrderDetailAskDepartLiveData(DepartModel departModel) {
        viewState.stockOrderDetailAskDepartLiveData.setValue(departModel);
    }

    public void saveStockOrderImportDepartLiveData(DepartModel departModel) {
        viewState.stockOrderImportDepartLiveData.setValue(departModel);
    }

    public void saveInventoryDetailDepartLiveData(DepartModel departModel) {
        viewState.inventoryDetailDepartLiveData.setValue(departModel);
    }

    public void saveStockToPsPrmdDepartLiveData(DepartModel departModel) {
        viewState.stockToPsPrmdDepartLiveData.setValue(departModel);
    }

    //================================================ Sql 操作之后的回调 =======================================================
    private void onGetDepartListSuccess(List<DepartModel> departModels) {
        // Replacing baseList before rebuilding means that a reload never mixes old rows into the
        // new tree.
        AppLog.debug(TAG, "onGetDepartListSuccess size = " + departModels.size());
        viewState.isShowProgress.setValue(false);
        baseList.clear();
        baseList.addAll(departModels);
        initDataAndShowView();
    }

    private void onGetStockCodeSuccess(List<StockShopInfo> stockShopInfoList) {
        AppLog.debug(TAG, "onGetStockCodeSuccess size = " + stockShopInfoList.size());
        // Only the first row is checked and sent. An empty list, or a first row with an empty
        // pcbmbh, gives a fixed tip message instead, and no event is posted.
        if (stockShopInfoList.size() == 0 || TextUtils.isEmpty(stockShopInfoList.get(0).getPcbmbh())) {
            onTipMsg("请先设置该门店对应的仓库");
            return;
        }
        viewState.stockShopInfoSingleLiveEvent.setValue(stockShopInfoList.get(0));
    }

    /**
     * Shared by every error path. It always switches progress off before posting the message.
     */
    private void onTipMsg(String msg) {
        AppLog.debug(TAG, "onTipMsg = " + msg);
        viewState.isShowProgress.setValue(false);
        viewState.tipMsgLiveData.setValue(msg);
    }

    //============================================== public field  =============================================================
    public class ViewState {
        /**
         * Set to true when loadDepartData starts, and to false on success or on any tip message.
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        /**
         * Always receives the same dataNodes list object.
         */
        public final SingleLiveEvent<List<TreeNode>> departList = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<StockShopInfo> stockShopInfoSingleLiveEvent = new SingleLiveEvent<>();

        /**
         * One event for each calling screen. Each is filled only by its matching save method.
         */
        public final SingleLiveEvent<DepartModel> storeAskSearchDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> storeDeliveryDetailPcDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> storeDeliveryDetailPrDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> storeDeliveryPcDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> storeDeliveryPrDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> storeDeliveryImportPrDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> stockGoodsDetailPcDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> stockGoodsSearchPcDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> stockOrderSearchPcDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> stockOrderDetailAskDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> inventoryDetailDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> stockOrderImportDepartLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<DepartModel> stockToPsPrmdDepartLiveData = new SingleLiveEvent<>();

        /**
         * This is a MutableLiveData rather than a SingleLiveEvent. clearData sets it to an empty
         * string on each init.
         */
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();

    }

}
