/*
 * Builds the title bar state for a screen. A caller must run init() before any title appears,
 * because nothing is set in the constructor. init() fills the three title events in viewState. The
 * centre title takes its text from R.string.scan_for_goods and has no icons. The left title has
 * only the back drawable, as its left icon. The right title has empty text and no icons.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SingleLiveEvent;

public class CaptureViewModel extends AndroidViewModel {

    private final static String TAG = "CaptureViewModel";

    public final ViewState viewState = new ViewState();

    public CaptureViewModel(Application application) {
        super(application);
    }

    public void init() {
        setTitleInfo();
    }

    /**
     * Each TitleInfo is a new object per call, so calling init() again posts fresh values rather
     * than changing the ones already sent.
     */
    private void setTitleInfo() {
        TitleInfo title = new TitleInfo();
        title.setName(getApplication().getResources().getString(R.string.scan_for_goods));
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
     * Observers bind to these three events. Each holds one part of the title bar, filled only by
     * setTitleInfo().
     */
    public class ViewState {

        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

    }
}
