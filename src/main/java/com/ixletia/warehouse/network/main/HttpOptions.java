/*
 * Collects form fields for one request body. Each instance starts with db_name, read from
 * SpDataManager's company number when the instance is created, and version 2; callers then add
 * their own fields and call build.
 */
package com.ixletia.warehouse.network.main;

import android.util.Log;

import com.ixletia.warehouse.data.database.SpDataManager;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Description: http 动态请求参数
 */

public class HttpOptions {

  private final String TAG = HttpOptions.class.getSimpleName();

  final FormBody.Builder paramsMap = getBaseParams();

  public void addParams(String key, String value) {
    paramsMap.add(key, value);
  }

  /**
   * 构造参数
   */
  public RequestBody build() {
    Log.d(TAG, "build: " + paramsMap);
    return paramsMap.build();
  }

  private FormBody.Builder getBaseParams() {

    FormBody.Builder mBaseFormBody = new FormBody.Builder();

    // 数据库名称
    mBaseFormBody.add("db_name", SpDataManager.getInstance().getCompanySno());

    // 版本
    mBaseFormBody.add("version", "2");

    return mBaseFormBody;
  }
}
