/*
 * Supplies only the screen title, read from the import_from_stock_order string resource when init
 * is called, through the inherited setTitleInfo that feeds the title LiveData the fragment
 * observes.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.utils.Helper;

public class StockOrderImportSelectViewModel extends BaseViewModel {

    public StockOrderImportSelectViewModel(@NonNull Application application) {
        super(application);
    }

    public void init() {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.import_from_stock_order));
    }

}
