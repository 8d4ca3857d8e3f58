/*
 * Base for the app's activities. onCreate runs a fixed chain of abstract hooks in order: tag,
 * layout, views, listeners, dialogs, adapters, ViewModel and observers. It then makes the status
 * and navigation bars white with dark icons, creates the shared wait dialog and finally calls
 * initViewCreateData, so subclasses fill in the steps rather than order them. Each lifecycle
 * callback logs under the subclass tag, and onDestroy ends with removeListener. Touch dispatch is
 * intercepted so that pressing outside the focused EditText hides the soft keyboard.
 */
package com.ixletia.warehouse.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.dialog.WaitDialog;
import com.ixletia.warehouse.utils.AppLog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds this default only until onCreate replaces it with setTag(); every lifecycle log after
     * that uses the subclass's value.
     */
    private String mTag = "BaseActivity";
    /**
     * Null while initView through initObserve run, because it is created only near the end of
     * onCreate; only initViewCreateData and later callbacks can rely on it.
     */
    protected WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTag runs before super.onCreate, so a subclass's setTag must not depend on anything
        // prepared during creation.
        mTag = setTag();
        AppLog.debug(mTag, "onCreate");
        // The layout is set right after this and before initView, so every hook that follows can
        // look up its views.
        super.onCreate(savedInstanceState);
        //布局
        setContentView(setLayout());
        //初始化View视图控制器
        initView();
        //初始化按钮,swipe等监听
        initListener();
        //初始化所有对话框
        initDialog();
        //初始化所有Adapter对象
        initAdapter();
        //初始化ViewModel
        initViewModel();
        //监听数据设置值
        initObserve();
        //状态栏设置
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .init();
        //初始化等待Dialog
        initWaitDialog();
        //走到此方法，说明View与ViewModel均已初始化完毕
        initViewCreateData();
    }

    /**
     * 初始化等待Dialog
     */
    private void initWaitDialog() {
        // One dialog per activity, built with the activity itself as its context.
        waitDialog = new WaitDialog(this);
    }

    /**
     * 设置标签
     *
     * @return ..
     */
    protected abstract String setTag();

    /**
     * 设置布局
     *
     * @return ..
     */
    protected abstract int setLayout();

    /**
     * 初始化View视图控制器
     */
    protected abstract void initView();

    /**
     * 初始化按钮等监听
     */
    protected abstract void initListener();

    /**
     * 初始化所有对话框
     */
    protected abstract void initDialog();

    /**
     * 初始化所有Adapter对象
     */
    protected abstract void initAdapter();

    /**
     * 初始化ViewModel与绑定视图
     */
    protected abstract void initViewModel();

    /**
     * 设置view监听ViewModel里面的值
     */
    protected abstract void initObserve();

    /**
     * 初始化创建好View视图后执行的任务
     */
    protected abstract void initViewCreateData();

    /**
     * Subclasses detach here whatever initListener attached; it is the only teardown hook this
     * base calls.
     */
    protected abstract void removeListener();

    @Override
    public void onStart() {
        AppLog.debug(mTag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.debug(mTag, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLog.debug(mTag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.debug(mTag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AppLog.debug(mTag, "onDestroy");
        super.onDestroy();
        // Runs after the framework's own destroy work, so listeners are detached as the last step.
        removeListener();
    }

    /**
     * 重写实现EidtText点击键盘以外的地方键盘消失
     *
     * @param ev 触摸点
     * @return ..
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //以下代码是重写Activity方法，实现软键盘的隐藏
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // The keyboard is hidden only on ACTION_DOWN outside the focused EditText; the event
            // is still dispatched normally afterwards, so the touched view receives it too.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // isShouldHideInput returns true only for an EditText, so v cannot be null
                    // here.
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(v).getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Events other than ACTION_DOWN go to the window first and fall back to the activity's
        // onTouchEvent, the same steps Activity's default dispatch takes for them.
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v     ..
     * @param event ..
     * @return ..
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A touch counts as outside unless it is strictly inside the box built from the view's
        // window location and size. For example, an EditText at (100, 200) sized 300 by 80 gives
        // 100<x<400 and 200<y<280: raw (250, 240) keeps the keyboard, while (250, 300) or a touch
        // exactly at x=100 hides it. A null or non-EditText focus never hides it.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

}
