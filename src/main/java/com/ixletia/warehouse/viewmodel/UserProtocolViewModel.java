/*
 * Feeds the user agreement screen through the SingleLiveEvent fields of ViewState. init sets the
 * centre, left and right title bars, then raises the progress flag and asks the repository for the
 * text. The text, or on failure the error's display message, comes back through the observer
 * callbacks, and both paths lower the progress flag before passing their value on. SingleLiveEvent
 * holds a value set while nobody observes for the first observer that registers, so init may run
 * before the screen starts observing; only the latest value is held.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.UserProtocolRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import org.jetbrains.annotations.NotNull;

/**
 * User agreement and privacy policy screen: the three titles and the text of the asset yszc.txt,
 * read through UserProtocolRepository.
 */
public class UserProtocolViewModel extends AndroidViewModel {

    private static final String TAG = "UserProtocolViewModel";

    private final UserProtocolRepository userProtocolRepository;

    /**
     * Public and final so the screen observes its fields directly; each field is its own
     * SingleLiveEvent, so each hands its value to its own first observer.
     */
    public final ViewState viewState = new ViewState();

    public UserProtocolViewModel(@NonNull Application application) {
        super(application);
        userProtocolRepository = UserProtocolRepository.getInstance(application);
    }

    /**
     * Call once after construction; the titles are set before the read starts.
     */
    public void init() {
        setTitleInfo();
        getUserProtocolContent();
    }

    private void setTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName("用户协议与隐私政策");
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        viewState.title.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        // The left bar shows only the back icon, with an empty name.
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        viewState.left_title.setValue(leftTitleInfo);

        // The right bar is empty: no name and no drawables.
        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        viewState.right_title.setValue(rightTitleInfo);
    }

    /**
     * 读取用户协议与隐私政策内容
     */
    private void getUserProtocolContent() {
        AppLog.debug(TAG, "getUserProtocolContent");
        // Raised before subscribing, so either callback can lower it again.
        viewState.isShowProgress.setValue(true);
        userProtocolRepository.getUserProtocolData().toObservable().subscribe(new SimpleObserver<String>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                // tipMsg also lowers the progress flag, so a failed read does not leave the
                // indicator showing.
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NotNull String content) {
                super.onNext(content);
                // The indicator is hidden before the content is published.
                viewState.isShowProgress.setValue(false);
                viewState.userProtocolContent.setValue(content);
            }
        });
    }

    /**
     * Shared by the error path: hides the progress and hands the message to tipMsgLiveData.
     */
    private void tipMsg(String msg) {
        viewState.isShowProgress.setValue(false);
        viewState.tipMsgLiveData.setValue(msg);
    }

    public class ViewState {

        /**
         * 显示进度
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();

        /**
         * 协议内容
         */
        public final SingleLiveEvent<String> userProtocolContent = new SingleLiveEvent<>();

        /**
         * 标题
         */
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();

    }
}
