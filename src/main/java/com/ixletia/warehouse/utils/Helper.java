/*
 * Static helpers for the warehouse screens. They cover click throttling and resource lookups. They
 * also build RestDB request URLs from the server address, port and company serial kept in
 * SpDataManager, and make codes and document numbers. Other helpers compute a check digit for
 * receipt numbers, quote SQL string literals, copy models through JSON and map order type and
 * status pairs to one code.
 */
package com.ixletia.warehouse.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixletia.warehouse.data.database.SpDataManager;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 *
 *@description 帮助类
 *
 */
public class Helper {
    /**
     * Shared by every caller of isFastClick, so a tap anywhere counts toward the next check.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Every call stores the current time, fast or not. Taps every 600 ms therefore keep returning
     * true, because each is measured against the one before it.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        isFastClick = (currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * 获取drawable资源，并设置好宽高
     *
     * @param context context
     * @param id      res id
     * @return drawable
     */
    public static Drawable getDrawable(Context context, int id) {
        Drawable drawable = context.getDrawable(id);
        if (drawable != null) {
            // Gives the drawable bounds equal to its minimum size, so it has a size when placed
            // without explicit bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * 检测字符串是否为空
     * @param value 需要比较的字符串
     * @return 空是 ""
     */
    public static String checkEmptyString(String value){
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 获取字符串资源
     *
     * @param context context
     * @param mid     id
     * @return 字符串资源
     */
    public static String getStringRes(Context context, int mid) {
        return context.getResources().getString(mid);
    }

    /**
     * 获取颜色资源
     * @param context 上下文
     * @param mid id
     * @return 颜色资源
     */
    public static int getColorRes(Context context, int mid){
        return context.getResources().getColor(mid);
    }

    /**
     * 获取尺寸资源 转化为int
     * @param context 上下文
     * @param mid  id
     * @return int值
     */
    public static int getDimens(Context context, int mid){
        return (int) context.getResources().getDimension(mid);
    }

    /**
     * 查询请求地址，sql经Base64编码
     *
     * @param sql sql
     * @return url地址
     */
    public static String getQueryUrl(String sql, Context context) {
        // Uses the opensql endpoint with the SQL Base64-encoded and version=2.
        return String.format("http://%s:%s/RestDB/opensql?data=%s&db_name=%s&version=2",
                SpDataManager.getInstance().getServerAddress(),
                SpDataManager.getInstance().getServerPort(),
                Base64Utils.toBase64(sql),
                SpDataManager.getInstance().getCompanySno());
    }

    /**
     * 执行请求地址，sql经Base64编码
     *
     * @param sql sql
     * @return url地址
     */
    public static String getUpdateUrl(String sql, Context context) {
        return String.format("http://%s:%s/RestDB/execsql?data=%s&db_name=%s&version=2",
                SpDataManager.getInstance().getServerAddress(),
                SpDataManager.getInstance().getServerPort(),
                Base64Utils.toBase64(sql),
                SpDataManager.getInstance().getCompanySno());
    }

    /**
     * 查询请求地址，sql原样传入
     *
     * @param sql sql
     * @return url地址
     */
    public static String getNormalQueryUrl(String sql, Context context) {
        // Uses version=1 and puts the SQL into the query string exactly as given, with no
        // encoding.
        return String.format("http://%s:%s/RestDB/opensql?data=%s&db_name=%s&version=1",
                SpDataManager.getInstance().getServerAddress(),
                SpDataManager.getInstance().getServerPort(),
                sql,
                SpDataManager.getInstance().getCompanySno());
    }

    /**
     * 执行请求地址，sql原样传入
     *
     * @param sql 请求sql
     * @return url地址
     */
    public static String getNormalUpdateUrl(String sql, Context context) {
        return String.format("http://%s:%s/RestDB/execsql?data=%s&db_name=%s&version=1",
                SpDataManager.getInstance().getServerAddress(),
                SpDataManager.getInstance().getServerPort(),
                sql,
                SpDataManager.getInstance().getCompanySno());
    }


    /**
     * 生成验证码的方法
     */
    public static int getRandomCheckCode(){
        Random rand = new SecureRandom();
        StringBuffer checkCode = new StringBuffer();
        String codeSeed = "0123456789";
        //验证码位数
        int checkCodeDigit = 6;
        for(int i=0;i<checkCodeDigit;i++){
            // The first digit is drawn only from "1".."9", so the six-digit result has no leading
            // zero and falls between 100000 and 999999, within int range.
            char c = codeSeed.charAt(i == 0 ? 1 + rand.nextInt(codeSeed.length() - 1) : rand.nextInt(codeSeed.length()));
            checkCode.append(c);
        }
        return Integer.parseInt(checkCode.toString());
    }

    /**
     * 获取单据号
     * @return
     */
    public static String getDHBH(){
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Returns 17 digits of the current local time down to milliseconds, so two calls in the
        // same millisecond give the same number.
        return s.format(new Date());
    }

    /**
     * 获取字符串的长度
     * @param str
     * @return
     */
    public static double getLength(String str){
        AppLog.debug("getLength = ",str.length()+"");
        return str.length();
    }

    /**
     * 通用json类型转换
     * @param a 需要转换的数据
     * @param cls 需要转换的类型
     * @param <A> 需要转换的类型
     * @param <B> 需要返回的类型
     * @return
     */
    public static <A,B> B modelA2B(A a,Class<B> cls){
        // Converts by serializing to JSON and parsing back, so fields carry over by matching JSON
        // name. Any exception is logged and gives null.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(a);
            return gson.fromJson(json,cls);
        }catch (Exception e){
            AppLog.debug("modelA2B", String.valueOf(e));
            return null;
        }
    }

    /**
     * 全选数字
     * @param etAll
     */
    public static void selectAll (EditText etAll){
        DeviceUtils.showKeyboard(etAll);
        etAll.setSelectAllOnFocus(true);
        etAll.selectAll();
    }

    /**
     * 获取验收单据编号
     * @param psdbh
     * @return
     */
    public static String getYsdjbhByPsdbh(String psdbh){
        /**
         * 说明：以"."来分割配送单据编号，取其小数点最后的位数，然后生成“验收单据号码的sid”
         * */
        //得到当前项的“.”以后的字符截取下来
        String ysdjbh = psdbh.substring(psdbh.lastIndexOf(".")+1,psdbh.length());
        // The suffix after the last "." is the whole string when there is no dot, since
        // lastIndexOf gives -1. Lengths 1 to 4 are zero-padded to 4 digits behind "9,". Length 5
        // gets one zero, making 6 digits, and length 6 is used as is. Any other length keeps no
        // prefix.
        switch (ysdjbh.length()){
            case 1:
                ysdjbh = "9,000"+ysdjbh;
                break;
            case 2:
                ysdjbh = "9,00"+ysdjbh;
                break;
            case 3:
                ysdjbh = "9,0"+ysdjbh;
                break;
            case 4:
                ysdjbh = "9,"+ysdjbh;
                break;
            case 5:
                ysdjbh = "9,0"+ysdjbh;
                break;
            case 6:
                ysdjbh = "9,"+ysdjbh;
                break;


        }
        // Example: "PS.12" gives suffix "12", then "9,0012", then check digit 8, so the result is
        // "9,0012,8".
        return ysdjbh+","+Helper.getLastIdBySid(ysdjbh);
    }

    /**
     * 根据sid获取id值
     * @param sid
     * @return
     */
    public static String getLastIdBySid(String sid){
        // After the commas are removed, a sid of up to 5 characters must have exactly 5 digits,
        // and a longer one at least 7; fewer characters throw StringIndexOutOfBoundsException.
        sid = sid.replace(",","");
        if (sid.length()<=5){
            // Weights the third digit by 2. For "90012" the sum is 9+0+2*0+1+2 = 12, and (10 - 12
            // % 10) % 10 = 8. The outer % 10 turns 10 into 0.
            return (10-((getCharValue(sid.charAt(0))+getCharValue(sid.charAt(1))+2*getCharValue(sid.charAt(2))+getCharValue(sid.charAt(3))+getCharValue(sid.charAt(4)))%10))%10+"";
        }else {
            // Digits at indices 0, 2, 4 and 6 are weighted by 3. For "9123456": (6+4+2+9)*3 +
            // 5+3+1 = 72, and (10 - 2) % 10 = 8.
            return (10-(((getCharValue(sid.charAt(6))+getCharValue(sid.charAt(4))+getCharValue(sid.charAt(2))+getCharValue(sid.charAt(0)))*3+getCharValue(sid.charAt(5))+getCharValue(sid.charAt(3))+getCharValue(sid.charAt(1)))%10))%10+"";
        }
    }

    /**
     * 将char类型转换为Int
     * @param c
     * @return
     */
    public static int getCharValue(char c){
        // Throws NumberFormatException for any character that is not a digit.
        return Integer.parseInt(String.valueOf(c));
    }

    /**
     * 转换字符串字段值
     * @param value
     * @return
     */
    public static String conventStringFiled(String value){
        if (StringUtil.isNull(value)){
            // Returns the bare word null, unquoted, so the value can go straight into SQL text.
            return "null";
        }
        // Wraps the value in single quotes and doubles any inner quote, so it's becomes 'it''s'.
        return "'"+value.replace("'","''")+"'";
    }

    /**
     * 获取订单状态
     * @param type 订单状态
     * @param stauts 具体订单状态
     * @return 0、1、2、3 或 -1
     */
    public static int getOrderStatus(Integer type,Integer stauts){
        // Checks run in order. A null type gives 0, and type 1 gives 1. Type 2 with a non-null
        // status other than 1 gives 2. Status 1 with any other type gives 3. Everything else, such
        // as type 2 with a null status, gives -1.
        if (type == null){
            return 0;
        }
        if (type == 1 ){
            return 1;
        }
        if(type == 2 && (stauts != null && stauts != 1)){
           return 2;
        }
        if(stauts != null && stauts == 1){
            return 3;
        }
        return -1;

    }
}
