/*
 * Keeps mutable static state shared across the process: user info, one string, three Boolean flags
 * starting false, and a list starting empty.
 */
package com.ixletia.warehouse;

import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserConstants {

    public static UserInfo USER_INFO;

    public static String dlbh;

    public static Boolean isOpenRate = false;
    public static Boolean isNegativeInventory = false;
    public static Boolean isShelfLife = false;

    public static List<DepartModel> PSZX_LIST = new ArrayList<>();
}
