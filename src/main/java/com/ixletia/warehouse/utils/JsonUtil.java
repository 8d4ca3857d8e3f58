/*
 * Wraps an SQL string in a JSON object under "sql", optionally adds page_size and page_index, logs
 * the JSON and returns it Base64-encoded for submission.
 */
package com.ixletia.warehouse.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * @描述 编码并构建提交数据格式
 */

public class JsonUtil {
    private static final String TAG = "JsonUtil";


    public static String strToJson(String str) {
        return strToJson(str, false, null, null);
    }

    public static String strToJson(String str, int size, int index) {
        return strToJson(str, true, size, index);
    }

    /**
     * When isPage is false, size and index are ignored and only the "sql" key is written.
     */
    public static String strToJson(String str, boolean isPage, Integer size, Integer index) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sql", str);
        if (isPage) {
            jsonObject.put("page_size", size);
            jsonObject.put("page_index", index);
        }

        AppLog.debug(TAG, " sql jsonObject: " + jsonObject.toString());
        String s = Base64Utils.toBase64(jsonObject.toJSONString());
        return s;
    }

}
