/*
 * Shows the basic-parameters settings screen: a header of three text views and one toggle, all
 * filled from a SettingViewModel scoped to this fragment alone. The ViewModel's view state pushes
 * the title data and the toggle state through LiveData observers tied to the view lifecycle.
 * Flipping the toggle writes the new value both to SpDataManager storage and to the static
 * UserConstants.isOpenRate flag, so code reading either one sees the change. Clicks on the left
 * and right header text go to popBack and popAll.
 */
package com.ixletia.warehouse.ui.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.viewmodel.SettingViewModel;

public class BaseParamsSettingFragment extends BaseFragment
        implements View.OnClickListener {
    private static final String TAG = "BaseParamsSettingFragment";
    private SettingViewModel settingViewModel;
    private TextView title, left_title, right_title;//头部
    /**
     * Switch that mirrors the stored rate flag; its listener persists every change.
     */
    private ToggleButton tbOpenRateValue;

    @Override
    protected int setLayout() {
        return R.layout.fragment_base_params_setting;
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

        tbOpenRateValue = findViewById(R.id.tbOpenRateValue);
    }

    @Override
    protected void initViewModel() {
        // Scoped to this fragment rather than the activity, so this instance is separate from the
        // activity-scoped SettingViewModel that UpdatePasswordFragment obtains.
        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewCreateData() {
        settingViewModel.initBaseParamsSetting();
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initObserve() {
        //观测标题
        settingViewModel.baseParamsSettingViewState.title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                title.setText(titleInfo.getName());
                // setCompoundDrawables does not size the drawables, so they are drawn only if
                // their bounds were already set; a null entry leaves that side empty.
                title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        //观测左侧标题
        settingViewModel.baseParamsSettingViewState.left_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                left_title.setText(titleInfo.getName());
                left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        //观测右侧标题
        settingViewModel.baseParamsSettingViewState.right_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                right_title.setText(titleInfo.getName());
                right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });

        //观测因子开关
        settingViewModel.baseParamsSettingViewState.isOpenRate.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // setChecked takes a primitive, so a null value would throw on unboxing. If the
                // listener is already attached, a change made here also fires it, which writes the
                // same value back to storage and the static flag.
                tbOpenRateValue.setChecked(aBoolean);
            }
        });
    }

    @Override
    protected void initListener() {
        left_title.setOnClickListener(this);
        right_title.setOnClickListener(this);
        tbOpenRateValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both stores are updated on every flip so the persisted value and the in-memory
                // flag stay equal.
                SpDataManager.getInstance().saveIsOpenRate(isChecked);
                UserConstants.isOpenRate = isChecked;
            }
        });
    }

    @Override
    protected void removeListener() {
        // Only the toggle listener is detached; the header click listeners set in initListener
        // stay attached.
        tbOpenRateValue.setOnCheckedChangeListener(null);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two header views fall through with no action.
        switch (v.getId()) {
            case R.id.left_title://左侧标题
                popBack();
                break;
            case R.id.right_title://右侧标题
                popAll();
                break;
        }
    }
}
