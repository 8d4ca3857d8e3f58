/*
 * Lets the user change the password: the screen shows the user name and three password fields, and
 * the Save text sends their contents to the activity-scoped SettingViewModel. Progress, header
 * text, user name, the update result and tip messages all come back through LiveData in
 * updatePasswordViewState, observed with the view lifecycle. Clicks are routed through
 * DoubleClickHelper into one MyClick runnable per view, which decides by view id what to do. Any
 * emission on isUpdateSuccess leaves the screen through popBack.
 */
package com.ixletia.warehouse.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.SettingViewModel;

public class UpdatePasswordFragment extends BaseFragment {
    private static final String TAG = "UpdatePasswordFragment";
    private SettingViewModel settingViewModel;
    private TextView title, left_title, right_title;//头部
    private TextView tvUserNameValue;
    private TextView tvSave;
    private EditText etOldPassword, etNewPassword, etAgainNewPassword;

    /**
     * Takes no arguments, which matches the empty initArgument.
     */
    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_update_password;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        left_title = findViewById(R.id.left_title);
        right_title = findViewById(R.id.right_title);

        tvUserNameValue = findViewById(R.id.tvUserNameValue);

        tvSave = findViewById(R.id.tvSave);

        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etAgainNewPassword = findViewById(R.id.etAgainNewPassword);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so this fragment shares one SettingViewModel instance with any
        // other fragment of the same activity that requests it through requireActivity().
        settingViewModel = new ViewModelProvider(requireActivity()).get(SettingViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        settingViewModel.initUpdatePassword();
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initObserve() {
        //观测显示对话框
        settingViewModel.updatePasswordViewState.isShowProgress.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Shows or hides the base class's waitDialog according to the posted flag.
                ActivityUtils.displayDialog(waitDialog, aBoolean);//根据数据显示等待对话框
            }
        });
        //观测标题
        settingViewModel.updatePasswordViewState.title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                title.setText(titleInfo.getName());
                // The drawables appear only if their bounds were already set; a null entry leaves
                // that side empty.
                title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        //观测左侧标题
        settingViewModel.updatePasswordViewState.left_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                left_title.setText(titleInfo.getName());
                left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        //观测右侧标题
        settingViewModel.updatePasswordViewState.right_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                right_title.setText(titleInfo.getName());
                right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });

        //观测用户名
        settingViewModel.updatePasswordViewState.userName.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String userName) {
                tvUserNameValue.setText(userName);
            }
        });

        //观测更新密码是否成功，成功后回退
        settingViewModel.updatePasswordViewState.isUpdateSuccess.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any value, true or false, triggers popBack; the Boolean itself is not read.
                popBack();//成功后回退
            }
        });

        //观测显示提示信息
        settingViewModel.updatePasswordViewState.tipMsgLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // TextUtils.isEmpty covers both null and empty strings, so a cleared message shows
                // no toast.
                if (!TextUtils.isEmpty(message)) {
                    SDToast.showToast(getContext(), message);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick holding that view, so run() can branch on its id.
        DoubleClickHelper.click(left_title, new MyClick(left_title));
        DoubleClickHelper.click(right_title, new MyClick(right_title));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
    }

    @Override
    protected void removeListener() {
        // Clears the click listeners on all three views so they no longer call into this fragment
        // once this runs.
        left_title.setOnClickListener(null);
        right_title.setOnClickListener(null);
        tvSave.setOnClickListener(null);
    }

    /**
     * Runnable bound to one view; run() dispatches on that view's id, and an id not listed does
     * nothing.
     */
    private class MyClick implements Runnable {

        View view;

        public MyClick(View object) {
            view = object;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title://左侧标题
                    popBack();
                    break;
                case R.id.right_title://右侧标题
                    popAll();
                    break;
                case R.id.tvSave:
                    // Reads the three fields at click time and passes the raw strings, empty ones
                    // included; no check on them happens here.
                    settingViewModel.updatePassword
                            (etOldPassword.getText().toString(), etNewPassword.getText().toString(),
                                    etAgainNewPassword.getText().toString());
                    break;
            }
        }
    }
}
