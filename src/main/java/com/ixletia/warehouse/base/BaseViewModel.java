/*
 * Base ViewModel exposing one-shot LiveData for the progress flag, the three title parts and tip
 * messages, which the views observe. It gives subclasses helpers that fill these values, plus a
 * shared CommonRepository for data calls. setTitleInfo builds a TitleInfo each for the title, the
 * left button (with the back drawable) and the right button. getTableKey builds a stored-procedure
 * command, wraps it as JSON and hands it to the repository.
 */
package com.ixletia.warehouse.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import io.reactivex.Observable;

import java.util.List;

public class BaseViewModel extends AndroidViewModel {
    //显示Progress，标志
    public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
    //标题Info
    public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();//标题
    public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();//左侧按钮
    public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();//右侧按钮
    public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();//提示
    protected CommonRepository mCommonRepository;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // Fetched once per ViewModel with the application; subclasses reach it through the
        // protected field.
        mCommonRepository = CommonRepository.getInstance(application);
    }

    /**
     * 提示消息
     *
     * @param msg 消息文字
     */
    protected void tipMsg(String msg) {
        // The progress flag is cleared before the message is posted, so a path that reports
        // through this also stops the spinner.
        isShowProgress.setValue(false);
        tipMsgLiveData.setValue(msg);
    }

    /**
     * 显示ProgressBar
     *
     * @param show 是否显示
     */
    protected void showProgress(boolean show) {
        //主线程中使用
        isShowProgress.setValue(show);
    }

    /**
     * 设置标题
     *
     * @param titleName 标题名称
     */
    protected void setTitleInfo(String titleName) {
        TitleInfo info1 = new TitleInfo();//标题
        info1.setName(titleName);
        // Drawables are set to null explicitly, so the title shows no icons; in
        // BaseFragment.setTitleInfo a null clears the compound drawable.
        info1.setLeftDrawable(null);
        info1.setRightDrawable(null);
        tvTitle.setValue(info1);
        TitleInfo info2 = new TitleInfo();//左侧按钮
        info2.setName("");
        // In this one-argument form, the left button always carries the back drawable with empty
        // text.
        info2.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        info2.setRightDrawable(null);
        tvLeftTitle.setValue(info2);
        TitleInfo info3 = new TitleInfo();//右侧按钮
        info3.setName("");
        info3.setLeftDrawable(null);
        info3.setRightDrawable(null);
        tvRightTitle.setValue(info3);
    }

    /**
     * 设置标题带左侧右侧文字
     *
     * @param leftTitle  左侧文字
     * @param titleName  中间标题
     * @param rightTitle 右侧文字
     */
    protected void setTitleInfo(String leftTitle, String titleName, String rightTitle) {
        TitleInfo info1 = new TitleInfo();//Title
        info1.setName(titleName);
        info1.setLeftDrawable(null);
        info1.setRightDrawable(null);
        tvTitle.setValue(info1);
        TitleInfo info2 = new TitleInfo();//左侧按钮
        // Same three values as the one-argument form, but left and right carry text, and the left
        // keeps the back icon.
        info2.setName(leftTitle);
        info2.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        info2.setRightDrawable(null);
        tvLeftTitle.setValue(info2);
        TitleInfo info3 = new TitleInfo();//右侧按钮
        info3.setName(rightTitle);
        info3.setLeftDrawable(null);
        info3.setRightDrawable(null);
        tvRightTitle.setValue(info3);
    }

    /**
     * 通过存储过程prc_AADBPRK_001获取表格键值
     *
     * @param sql 传给存储过程的字符串参数
     * @param ifs 传给存储过程的整数参数
     * @return ..
     */
    protected Observable<List<UnNameInfo>> getTableKey(String sql, int ifs) {
        // %s formats ifs as plain decimal: ifs 2 gives "exec prc_AADBPRK_001 X,2;", where X is
        // whatever Helper.conventStringFiled returns for sql. The command is passed through
        // JsonUtil.strToJson, and the repository's Observable is returned without this method
        // subscribing to it.
        String json = JsonUtil.strToJson(String.format(
                "exec prc_AADBPRK_001 %s,%s;", Helper.conventStringFiled(sql), ifs));
        return mCommonRepository.getUnNameInfo(json);
    }
}
