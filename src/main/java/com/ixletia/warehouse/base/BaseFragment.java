/*
 * Base for the app's fragments. onCreateView inflates setLayout(), stores the root and runs
 * initArgument, initView, initListener, initDialog, initWaitDialog, initAdapter and initViewModel
 * in that order. onViewCreated then calls initViewCreateData and onActivityCreated calls
 * initObserve, so unlike the activity base, observers are attached after the start-up data task.
 * removeListener runs each time the view is destroyed. Helpers drive the activity's support
 * FragmentManager, using each target fragment's simple class name as both tag and back-stack name,
 * and render TitleInfo values into TextViews.
 */
package com.ixletia.warehouse.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.WaitDialog;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.SDToast;

public abstract class BaseFragment extends Fragment {
    private String mFragmentTag = "BaseFragment";
    /**
     * Root of the inflated layout, set in onCreateView before any init hook runs, so findViewById
     * works inside all of them, initArgument included.
     */
    private View mContentView;
    //视图控件
    protected TextView tvTitle;//标题
    protected TextView tvLeftTitle;//左侧按钮
    protected TextView tvRightTitle;//右侧按钮
    /**
     * Created in onCreateView after initDialog, so it is still null during initArgument through
     * initDialog.
     */
    protected WaitDialog waitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tag comes from the subclass before super.onCreate, and every later log line uses it.
        mFragmentTag = setTag();
        AppLog.debug(mFragmentTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug(mFragmentTag, "onCreateView");
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mContentView = inflater.inflate(setLayout(), container, false);
        initArgument();
        initView();
        initListener();
        initDialog();
        initWaitDialog();
        initAdapter();
        initViewModel();
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.debug(mFragmentTag, "onViewCreated");
        initViewCreateData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.debug(mFragmentTag, "onActivityCreated");
        // Runs after onViewCreated, so initViewCreateData has already run when observers are
        // attached.
        initObserve();
    }

    @Override
    public void onStart() {
        AppLog.debug(mFragmentTag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.debug(mFragmentTag, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLog.debug(mFragmentTag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.debug(mFragmentTag, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        AppLog.debug(mFragmentTag, "onDestroyView");
        super.onDestroyView();
        // A fragment kept on the back stack can lose and rebuild its view, which reruns the
        // onCreateView hooks, so listeners are detached here each time the view goes rather than
        // once in onDestroy.
        removeListener();
    }

    @Override
    public void onDestroy() {
        AppLog.debug(mFragmentTag, "onDestroy");
        super.onDestroy();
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
     * 初始化传入参数
     */
    protected abstract void initArgument();

    /**
     * 初始化View视图控制器
     */
    protected abstract void initView();

    /**
     * 初始化按钮监听
     */
    protected abstract void initListener();

    /**
     * 初始化所有对话框
     */
    protected abstract void initDialog();

    /**
     * 初始化等待Dialog
     */
    protected void initWaitDialog() {
        // getContext() is non-null here because onCreateView runs while attached; subclasses may
        // override this to build a different dialog.
        waitDialog = new WaitDialog(getContext());
    }

    /**
     * 初始化所有Adapter对象
     */
    protected abstract void initAdapter();

    /**
     * 初始化ViewModel与绑定视图
     */
    protected abstract void initViewModel();

    /**
     * 设置view监听ViewModel里面的值，在onActivityCreated中调用
     */
    protected abstract void initObserve();

    /**
     * 初始化创建好View视图后执行的任务
     */
    protected abstract void initViewCreateData();

    /**
     * 销毁监听
     */
    protected abstract void removeListener();

    /**
     * 从根部FragmentLayout中依据id获取控件
     *
     * @param id id
     * @return ..
     */
    protected <T extends View> T findViewById(int id) {
        // Returns null and logs if called before onCreateView has inflated the layout. Otherwise
        // the view is cast to whatever T the caller assigns, so a mismatched type fails with
        // ClassCastException at the caller.
        if (mContentView == null) {
            AppLog.error(mFragmentTag, "findViewById, mContentView==null,return !");
            return null;
        }
        return mContentView.findViewById(id);
    }

    /**
     * 退栈，返回上一个fragment。
     */
    protected void popBack() {
        if (getActivity() != null) {
            // Does nothing when detached; the pop is only queued and takes effect after this
            // returns.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 退出所有栈
     */
    protected void popAll() {
        if (getActivity() == null) {
            return;
        }
        // popBackStack only queues each pop, so the count in the condition stays fixed during the
        // loop and one pop is queued per entry. For example, three entries give three queued pops,
        // emptying the stack.
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 添加Fragment,此种方法容易导致fragment层级堆叠
     *
     * @param containerId    容器ID
     * @param toFragment     即将进入的fragment
     * @param isAddBackStack 是否加入回退栈
     */
    public void addFragment(int containerId, Fragment toFragment, boolean isAddBackStack) {
        if (getActivity() == null) {
            return;
        }
        // The simple class name serves as both tag and back-stack name, so findFragmentByTag and
        // gotoFragment take that name; two fragments of one class share it.
        String getClassTag = toFragment.getClass().getSimpleName();
        FragmentManager fManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(containerId, toFragment, getClassTag);
        if (isAddBackStack) {
            transaction.addToBackStack(getClassTag);
        }
        // commit throws IllegalStateException if called after the activity has saved its state.
        transaction.commit();
    }

    /**
     * 替换Fragment
     *
     * @param containerId    容器Id
     * @param toFragment     即将进入的fragment
     * @param isAddBackStack 是否加入回退栈
     */
    public void replaceFragment(int containerId, Fragment toFragment, boolean isAddBackStack) {

        if (getActivity() == null) {
            return;
        }
        String getClassTag = toFragment.getClass().getSimpleName();
        FragmentManager fManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // replace removes the fragments currently in containerId before adding; with
        // isAddBackStack, they come back when this entry is popped.
        transaction.replace(containerId, toFragment, getClassTag);
        if (isAddBackStack) {
            //添加回退栈名字
            transaction.addToBackStack(getClassTag);
        }
        //提交
        transaction.commit();
    }

    /**
     * 通过TAG标签查找Fragment
     *
     * @param tag tag
     * @return Fragment
     */
    public Fragment findFragmentByTag(String tag) {
        if (getActivity() == null) {
            AppLog.error(mFragmentTag, "getActivity==null,return !");
            return null;
        }
        // Null both when detached and when no fragment has this tag.
        return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 跳回到Fragment
     *
     * @param fragmentTag fragment的Tag
     */
    public void gotoFragment(String fragmentTag) {
        if (getActivity() == null) {
            AppLog.error(mFragmentTag, "getActivity==null,return !");
            return;
        }
        // Flag 0 pops the entries added after the one named fragmentTag but keeps that entry
        // itself; if no entry has that name, nothing is popped.
        getActivity().getSupportFragmentManager().popBackStack(fragmentTag, 0);
    }
    /**
     * 提示消息
     *
     * @param msg 消息文字
     */
    protected void tipMsg(String msg) {
        // Null and empty strings are dropped, so callers can pass an unset message.
        if (!TextUtils.isEmpty(msg)) {
            SDToast.showToast(getContext(), msg);
        }
    }

    /**
     * 标题模块更新视图
     *
     * @param textView 控件声明
     * @param info     数据结构实例化
     */
    public void setTitleInfo(TextView textView, TitleInfo info) {
        textView.setText(info.getName());
        // setCompoundDrawables uses each drawable's existing bounds, so an icon shows only if its
        // bounds were set beforehand; top and bottom are cleared. A null info throws
        // NullPointerException.
        textView.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

}
