/*
 * Backs the goods-line edit screen. It sets the title, and for a new line it requests a fresh line
 * number and loads the latest price and stock figures in one query batch. Results reach the
 * fragment through single-shot live data, and failures become tip messages. It also checks the
 * quantities before a save.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.app.Application;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.StockOrderEditGoodBaseInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.repository.GoodsRepository;
import com.ixletia.warehouse.data.repository.OrderDetailRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.List;

public class StockOrderGoodsEditViewModel  extends BaseViewModel {

    private static final String TAG = "StockOrderGoodsViewModel";
    private final GoodsRepository mGoodsRepository;
    private final OrderDetailRepository mOrderDetailRepository;
    /**
     * Set by init; getBaseInfo reads the goods code from it, so init must store it before calling
     * getBaseInfo.
     */
    private GoodsInfo mGoodsInfo;

    private SingleLiveEvent<String> lastPriceSingleLiveEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<String> cgjgSingleLiveEvent = new SingleLiveEvent<>();


    // 基础信息
    public SingleLiveEvent<StockOrderEditGoodBaseInfo> stockOrderEditGoodBaseInfoLiveData = new SingleLiveEvent<>();

    // 生成进货订单明细序号
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();

    public StockOrderGoodsEditViewModel(Application application) {
        super(application);
        mGoodsRepository = GoodsRepository.getInstance(application);
        mOrderDetailRepository = OrderDetailRepository.getInstance(application);
    }

    public void init(GoodsInfo goodsInfo, boolean isAdd, String bmbh, String gysbh) {
        // 标题名称
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.edit_document_items));

        mGoodsInfo = goodsInfo;
        if (isAdd) {
            // 生成明细序号
            showProgress(true);
            // Asks for one key of the "htddmxxx" table. The first row's getUnnamed1 is posted to
            // tableKeyLiveData; a null or empty list posts nothing, which leaves the fragment's xh
            // empty and blocks saving.
            getTableKey("htddmxxx", 1).subscribe(new SimpleObserver<List<UnNameInfo>>() {
                @Override
                protected void onError(ApiException exception) {
                    super.onError(exception);
                    tipMsg(exception.getDisplayMessage());
                }


                @Override
                public void onNext(List<UnNameInfo> unNameInfos) {
                    super.onNext(unNameInfos);
                    showProgress(false);
                    if (unNameInfos != null && !unNameInfos.isEmpty() && unNameInfos.get(0) != null) {
                        tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                    }
                }
            });

            // 获取当前部门及供应商的最近采购单价、库存数量
            getBaseInfo(bmbh, gysbh);
        }
    }

    // 转义 SQL 字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles every single quote so the value stays inside its quoted SQL literal: a'b becomes
        // a''b, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private void getBaseInfo(String bmbh, String gysbh) {
        // Builds four statements and joins them into one request. The fragment reads cgjg from
        // data1, dqkcsl from data3 and aqkcsl from data4 of the combined result.
        showProgress(true);
        // 根据商品、部门最近采购单价:实准单价
        String sql1 = String.format("select top 1 M.cgjg from SHRKDJBXX J,SHRKDMXXX M WHERE J.RKDBH = M.RKDBH AND YCLBH = '%s' and J.RKBMBH ='%s' ORDER BY J.SJGJRQ DESC;",
                escapeSql(mGoodsInfo.getYclbh()), escapeSql(bmbh));
        // 根据供应商、商品查询合同价格
        String sql2 = String.format("SELECT TOP 1 A.GYSBH,A.GYSMC,ISNULL(B.BY1,0) HTJG FROM GYSHTJBXX A,GYSHTMXXX B " +
                        "WHERE A.GYSBH ='%s' AND A.HTDH = B.HTDH AND A.BZ ='2' AND B.YCLBH ='%s' AND B.YXQZ between '%s' and '2099-12-31' ORDER BY CAST(XH AS INT);",
                escapeSql(gysbh), escapeSql(mGoodsInfo.getYclbh()), DateUtils.getCurrentDateFormat());
        // 根据部门、商品查询当前库存数量
        String sql3 = String.format("exec prc_APP_bmdqkc_001 '@%s@','%s','%s';",
                escapeSql(bmbh), "2050-08-17", "@" + escapeSql(mGoodsInfo.getYclbh()) + "@");
        // 安全库存
        String sql4 = String.format("select b.AQKCSL from YCLJBXX a, BMCK b where a.YCLBH = b.YCLBH and a.YCLBH=%s and b.BMBH = %s;",
                Helper.conventStringFiled(mGoodsInfo.getYclbh()), Helper.conventStringFiled(bmbh));

        AppLog.debug(TAG, "getBaseInfo sql = " + sql1 + sql2 + sql3 + sql4);

        // 合并四条语句一次查询
        String upload = JsonUtil.strToJson(sql1 + sql2 + sql3 + sql4);
        mOrderDetailRepository.loadStockOrderGoodBaseInfo(upload).subscribe(new SimpleObserver<StockOrderEditGoodBaseInfo>() {
            @Override
            protected void onError(ApiException exception) {
                super.onError(exception);
                tipMsg(exception.getDisplayMessage());
            }

            @Override
            public void onNext(StockOrderEditGoodBaseInfo stockOrderEditGoodBaseInfo) {
                super.onNext(stockOrderEditGoodBaseInfo);
                // The result is posted before the progress is hidden, so the fragment observer
                // fills the views as soon as loading ends.
                stockOrderEditGoodBaseInfoLiveData.setValue(stockOrderEditGoodBaseInfo);
                showProgress(false);
            }
        });
    }



    // 提交前校验数量
    public boolean checkDeliveryGoodsParams(double dbzsl, double xbzsl) {
        // 大|小单位的数量为0 不能提交
        if (0 == dbzsl && 0 == xbzsl) {
            tipMsg("请填写数量");
            return false;
        }
        return true;
    }


}
