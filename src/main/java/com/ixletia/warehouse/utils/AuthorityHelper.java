/*
 * Answers feature permission checks for a user. Every public method runs the same two steps:
 * checkUser settles the null-user and "0000" cases, and only when it returns null is one string
 * flag read from the global UserConstants.USER_INFO, which grants access only when it equals "1".
 * The UserInfo argument is used only for the null and dlbh tests, and the flag always comes from
 * the shared global, so USER_INFO must be non-null before a check reaches its flag.
 */
package com.ixletia.warehouse.utils;

import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.UserInfo;

/**
 * Auth工具类
 */

public class AuthorityHelper {

    /**
     * Three-way result: false for a null user, true when dlbh is "0000", and null meaning the
     * caller must decide from a flag; the boxed Boolean is what lets null carry that third state.
     */
    private static Boolean checkUser(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        // A dlbh of exactly "0000" passes every check in this class without any flag being read; a
        // "0000" user whose flags are all "0" still gets true.
        if (userInfo.getDlbh().equals("0000")) {
            return true;
        }
        return null;
    }

    public static boolean hasPszxCheck(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        // Unboxing happens only after the null test, because returning the Boolean straight into a
        // boolean would throw whenever checkUser defers to the flag.
        if (result != null) {
            return result;
        }

        // The null test comes before equals, so a missing flag denies access instead of throwing.
        // Only the exact string "1" grants: "0", "", " 1" and null all return false.
        return UserConstants.USER_INFO.getBy190() != null && UserConstants.USER_INFO.getBy190().equals("1");
    }

    /**
     * Check and re-check read separate flags, 190 and 191, so having one says nothing about the
     * other.
     */
    public static boolean hasPszxReCheck(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy191() != null && UserConstants.USER_INFO.getBy191().equals("1");
    }

    /**
     * The stock, delivery and inventory price checks read separate flags (82, 85 and 89), so price
     * visibility can differ from one of these checks to another.
     */
    public static boolean hasStockViewPrice(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy82() != null && UserConstants.USER_INFO.getBy82().equals("1");
    }

    public static boolean hasDeliveryViewPrice(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy85() != null && UserConstants.USER_INFO.getBy85().equals("1");
    }

    public static boolean hasInventoryViewPrice(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy89() != null && UserConstants.USER_INFO.getBy89().equals("1");
    }

    public static boolean hasAskGoods(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy146() != null && UserConstants.USER_INFO.getBy146().equals("1");
    }

    public static boolean hasStockOrder(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy162() != null && UserConstants.USER_INFO.getBy162().equals("1");
    }

    public static boolean hasPurchaseGoods(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy49() != null && UserConstants.USER_INFO.getBy49().equals("1");
    }

    /**
     * Audit and re-audit read different flags (102 and 103), so holding one does not imply the
     * other; the same split holds for 108/109, 130/131 and 250/251.
     */
    public static boolean hasPurchaseGoodsAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy102() != null && UserConstants.USER_INFO.getBy102().equals("1");
    }

    public static boolean hasPurchaseGoodsReAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy103() != null && UserConstants.USER_INFO.getBy103().equals("1");
    }

    public static boolean hasStoreDelivery(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy36() != null && UserConstants.USER_INFO.getBy36().equals("1");
    }

    public static boolean hasStoreDeliveryAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy108() != null && UserConstants.USER_INFO.getBy108().equals("1");
    }

    public static boolean hasStoreDeliveryReAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy109() != null && UserConstants.USER_INFO.getBy109().equals("1");
    }

    public static boolean hasDepartInventory(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy35() != null && UserConstants.USER_INFO.getBy35().equals("1");
    }

    public static boolean hasDepartInventoryAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy130() != null && UserConstants.USER_INFO.getBy130().equals("1");
    }

    public static boolean hasDepartInventoryReAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy131() != null && UserConstants.USER_INFO.getBy131().equals("1");
    }

    public static boolean hasZdkdjPremission(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy80() != null && UserConstants.USER_INFO.getBy80().equals("1");
    }

    public static boolean hasStockOrderAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy250() != null && UserConstants.USER_INFO.getBy250().equals("1");
    }

    public static boolean hasStockOrderReAudit(UserInfo userInfo) {
        Boolean result = checkUser(userInfo);
        if (result != null) {
            return result;
        }

        return UserConstants.USER_INFO.getBy251() != null && UserConstants.USER_INFO.getBy251().equals("1");
    }
}
