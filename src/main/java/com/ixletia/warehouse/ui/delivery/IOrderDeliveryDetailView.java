/*
 * Contract between the delivery-order detail screen and whatever drives it. It pushes goods, order
 * data and title-bar content into the view, switches it among five display states, and shows or
 * hides dialogs by handing over the dialog object itself. goBack, tipMsg and the dialog methods
 * let the caller drive navigation and feedback without touching views.
 */
package com.ixletia.warehouse.ui.delivery;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.dialog.WaitDialog;
import com.ixletia.warehouse.dialog.WarnDialog;

import java.util.List;

public interface IOrderDeliveryDetailView {

    void setGoodsList(List<GoodsInfo> data);

    void setTitleInfo(TitleInfo titleInfo);

    void setOrderInfo(OrderInfo orderInfo);

    void setLeftTitleInfo(TitleInfo titleInfo);

    void setRightTitleInfo(TitleInfo titleInfo);

    /**
     * One of five display states. The caller selects the state by which of these methods it calls.
     */
    void displayImportStatus();

    void displayNewStatus();

    void displaySavedStatus();

    void displayCheckedStatus();

    void displayAuditedStatus();

    /**
     * Asks the view to leave the screen. The caller decides when.
     */
    void goBack();

    /**
     * 显示加载框
     */
    void showWaitDialog(WaitDialog waitDialog);

    /**
     * 隐藏加载框
     */
    void hideWaitDialog(WaitDialog waitDialog);

    /**
     * 显示询问框
     */
    void showAuditConfirmDialog(ConfirmDialog confirmDialog);

    /**
     * Each hide method takes the same instance that was passed to the matching show method.
     */
    void hideAuditConfirmDialog(ConfirmDialog confirmDialog);

    void showDeleteConfirmDialog(ConfirmDialog confirmDialog);

    void hideDeleteConfirmDialog(ConfirmDialog confirmDialog);

    void showExitSaveConfirmDialog(ConfirmDialog confirmDialog);

    void hideExitSaveConfirmDialog(ConfirmDialog confirmDialog);

    void showNegativeInventoryConfirmDialog(ConfirmDialog confirmDialog);

    void hideNegativeInventoryConfirmDialog(ConfirmDialog confirmDialog);

    /**
     * Warnings use WarnDialog, and confirmations use ConfirmDialog.
     */
    void showYclDygxWarnDialog(WarnDialog warnDialog);

    void hideYclDygxWarnDialog(WarnDialog warnDialog);

    void showNegativeCancelWarnDialog(WarnDialog warnDialog);

    void hideNegativeCancelWarnDialog(WarnDialog warnDialog);

    /**
     * 提示信息
     */
    void tipMsg(String msg);

}
