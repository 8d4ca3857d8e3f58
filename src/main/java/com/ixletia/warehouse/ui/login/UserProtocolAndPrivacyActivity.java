/*
 * Shows the user agreement and privacy text with a three-part title bar. Every value comes from
 * UserProtocolViewModel LiveData after init: progress, content, the three TitleInfo entries and
 * toast messages. Each observer writes one value into its view. The left title is the only click
 * target, and it closes the screen.
 */
package com.ixletia.warehouse.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseActivity;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.UserProtocolViewModel;

public class UserProtocolAndPrivacyActivity extends BaseActivity {
    private static final String TAG = "UserProtocolAndPrivacyActivity";
    private TextView mTvContent;
    /**
     * Each title view has its own TitleInfo LiveData holding its text and drawables.
     */
    private TextView title, left_title, right_title;
    private UserProtocolViewModel userProtocolViewModel;

    @Override
    protected void initView() {
        mTvContent = findViewById(R.id.tvContent);

        title = findViewById(R.id.title);
        left_title = findViewById(R.id.left_title);
        right_title = findViewById(R.id.right_title);

    }

    @Override
    protected void initViewModel() {
        userProtocolViewModel = new ViewModelProvider(this).get(UserProtocolViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // After init, the observers registered in initObserve render whatever values the view
        // model publishes.
        userProtocolViewModel.init();
    }

    @Override
    protected void initObserve() {
        userProtocolViewModel.viewState.isShowProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShowProgress) {
                // The flag is passed straight through, so true shows the shared wait dialog and
                // false hides it.
                ActivityUtils.displayDialog(waitDialog, isShowProgress);
            }
        });

        userProtocolViewModel.viewState.userProtocolContent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String content) {
                mTvContent.setText(content);
            }
        });

        userProtocolViewModel.viewState.title.observe(this, new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                // titleInfo must be non-null, or getName throws.
                AppLog.debug(TAG,"title="+titleInfo.getName());
                title.setText(titleInfo.getName());

                // setCompoundDrawables only draws drawables whose bounds are already set, and a
                // null slot leaves that side empty.
                title.setCompoundDrawables(titleInfo.getLeftDrawable(),
                        null, titleInfo.getRightDrawable(), null);
            }
        });

        userProtocolViewModel.viewState.left_title.observe(this, new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                left_title.setText(titleInfo.getName());

                left_title.setCompoundDrawables(titleInfo.getLeftDrawable(),
                        null, titleInfo.getRightDrawable(), null);
            }
        });

        userProtocolViewModel.viewState.right_title.observe(this, new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                right_title.setText(titleInfo.getName());

                right_title.setCompoundDrawables(titleInfo.getLeftDrawable(),
                        null, titleInfo.getRightDrawable(), null);
            }
        });

        userProtocolViewModel.viewState.tipMsgLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Null or empty messages produce no toast.
                if (!TextUtils.isEmpty(s)) {
                    SDToast.showToast(UserProtocolAndPrivacyActivity.this, s);
                }
            }
        });

    }

    @Override
    protected void initListener() {
        // Only the left title gets a click handler, and it finishes the activity.
        DoubleClickHelper.click(left_title, new MyClick(left_title));
    }

    @Override
    protected void removeListener() {
        // This clears the one listener set in initListener.
        left_title.setOnClickListener(null);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }


    @Override
    protected int setLayout() {
        return R.layout.activity_useprotocol_privacy;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Dispatches on view id; any id other than left_title does nothing.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
