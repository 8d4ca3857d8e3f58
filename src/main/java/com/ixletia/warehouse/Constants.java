/*
 * Holds the application's fixed values as static fields: string values, int codes grouped by
 * purpose, numbers for paging and date offsets, and a few boxed Boolean flags. The class has no
 * behaviour and cannot be instantiated, so every value is read statically. The int and String
 * fields are compile-time constants, which Java copies into the code that reads them, so changing
 * one needs every reader recompiled; the Boolean fields are read at run time. Int codes reuse
 * small numbers across groups, so a code only means something next to the names of its own group.
 */
package com.ixletia.warehouse;

/**
 * 常量（static final类型）
 */
public class Constants {

    public static final String PRIVACY = "privacy";

    /**
     * These are strings made only of digits; a value built or read at run time must be compared
     * with them by equals, since == holds only for the same interned literal.
     */
    public final static String GIVE_AWAY = "1";
    public final static String NOT_GIVE_AWAY = "0";

    public final static int MAX_JHJSR_LENGTH = 200;

    /**
     * ZERO_PRICE_WITH_FOUR_DOT below has exactly DIGITS_FOUR digits after its point, so the two
     * must change together.
     */
    public final static int DIGITS_TWO = 2;
    public final static int DIGITS_FOUR = 4;

    /**
     * LIST_UPDATE_TYPE_UPDATE and LIST_UPDATE_TYPE_DELETE sit among these codes with values 1 and
     * 2, equal to UNREVIEWED and AUDITED, so a switch that mixes both groups fails to compile with
     * duplicate case labels.
     */
    public final static int UN_SAVE = 0;
    public final static int UNREVIEWED = 1;
    public final static int AUDITED = 2;
    public final static int CHECKED = 3;
    public final static int LIST_UPDATE_TYPE_UPDATE = 1;
    public final static int LIST_UPDATE_TYPE_DELETE = 2;
    /**
     * UN_CHECK is 5 and READ_ONLY is 4, so this group is not in declaration order, and a range
     * test such as value > CHECKED takes in both.
     */
    public final static int UN_CHECK = 5;
    public final static int READ_ONLY = 4;

    /**
     * The ORDER_ codes run from 1 to 6, while the check flags use 0 and 1, so a value of 0 matches
     * ORDER_CHECK_NOT_STATUS and none of the order codes.
     */
    public final static int ORDER_SAVE = 1;
    public final static int ORDER_AUDITED = 2;
    public final static int ORDER_CHECK = 3;
    public final static int ORDER_RE_CHECK = 4;
    public final static int ORDER_RE_AUDITED = 5;
    public final static int ORDER_IMPORT_AUDITED = 6;
    public final static int ORDER_CHECK_NOT_STATUS = 0;
    public final static int ORDER_CHECK_STATUS = 1;

    /**
     * These codes start at 1, so 0 matches none of them.
     */
    public final static int REQUEST_SCAN_CODE = 1;
    public final static int CANCEL_SCAN_CODE = 2;
    public final static int FINISH_SCAN_CODE = 3;
    public final static String ZERO_PRICE_WITH_FOUR_DOT = "0.0000";

    public final static String GOODS_ALL_CATE_NAME = "RICH";
    public final static String IMG_PRE = "http://img.vendor.example/";

    public final static String COMPANY_SNO = "company_sno";
    public final static String ACCOUNT = "account";
    public final static String MOBILE = "mobile";

    public final static String ONE = "1";
    public final static String ZERO = "0";
    public final static int NOT_GOODS = 1;

    public final static int PAGE_SIZE = 20;
    public final static int PAGE_INDEX = 0;
    public final static int VERSION = 2;

    public final static int LOG_DELETE_DATE_DIFF = -7;

    /**
     * FILTER_START_DATE and FILTER_END_DATE have equal size and opposite sign, so the span between
     * them is 14 wide and centred on zero; LOG_DELETE_DATE_DIFF shares the same -7.
     */
    public final static int FILTER_START_DATE = -7;
    public final static int FILTER_END_DATE = 7;

    public final static String GOODS_GYSBH = "goods_gysbh";
    public final static String GOODS_PCRQ = "goods_pcrq";
    public final static String GOODS_PSRQ = "goods_psrq";
    public final static String GOODS_PCBMBH = "goods_pcbmbh";
    public final static String GOODS_PCBMMC = "goods_pcbmmc";
    public final static String GOODS_PRBMBH = "goods_prbmbh";
    public final static String GOODS_TAB_NAME = "goods_tab_name";
    public final static String GOODS_TAB_CODE = "goods_tab_code";
    public final static String GOODS_PAGE_TYPE = "goods_page_type";
    public final static String ORDER_STATUS = "order_status";
    public final static String ORDER_FROM_STATUS = "order_from_status";
    public final static String ORDER_TAB_NAME = "order_tab_name";
    public final static String SUPPLIER_PAGE_TYPE = "supplier_page_type";
    public final static String DEPART_PAGE_TYPE = "depart_page_type";
    public final static String SEARCH_STOCK_GOODS_PAGE_TYPE = "search_stock_goods_page_type";
    public final static String SEARCH_STORE_DELIVERY_PAGE_TYPE = "search_store_delivery_page_type";
    public final static String DATA = "data";
    public final static String STOCK_SHOP_CODE = "stock_shop_code";
    public final static String DELIVERY_GOODS_EDIT_TYPE = "delivery_goods_edit_type";
    public final static String IS_IMPORT = "is_import";
    public final static String OLD_PSDBH = "old_psdbh";
    public final static String IS_CLEAR_LIST = "is_clear_list";
    public final static String EDIT_TYPE = "edit_type";

    public final static String STOCK_GOODS_EDIT_TYPE = "stock_goods_edit_type";
    public final static String STOCK_GOODS_CHECK = "1";

    public final static int FROM_YCLSCRQ = 1;
    public final static int FROM_PCDMXSCRQ = 2;

    public final static int EDIT_GOODS_VIEW = 1;
    public final static int EDIT_GOODS_EDIT = 2;
    public final static int IS_EDIT_GOODS = 3;
    /**
     * NOT_EDIT_GOODS is 2 like EDIT_GOODS_EDIT, and IS_EDIT_GOODS is 3, so these four names do not
     * form one set of distinct values.
     */
    public final static int NOT_EDIT_GOODS = 2;

    /**
     * Each area repeats 1 for view and 2 for edit, so a stored code reads the same whichever
     * area's names it is compared with.
     */
    public final static int STOCK_EDIT_GOODS_VIEW = 1;
    public final static int STOCK_EDIT_GOODS_EDIT = 2;

    public final static int INVENTORY_EDIT_GOODS_VIEW = 1;
    public final static int INVENTORY_EDIT_GOODS_EDIT = 2;

    public final static int DELIVERY_EDIT_GOODS_VIEW = 1;
    public final static int DELIVERY_EDIT_GOODS_EDIT = 2;
    public final static int DELIVERY_EDIT_GOODS_ADD = 3;

    public final static int GOODS_FILTER_INPUT = 1;
    public final static int GOODS_FILTER_SCAN_CODE = 2;

    public final static String GOODS_INFO = "goods_info";
    public final static String INVENTORY_GOODS_INFO = "inventory_goods_info";
    public final static String SERVER_ADDRESS = "server_address";
    public final static String SERVER_PORT = "server_port";
    public final static String KEY_BASE_URL = "key_base_url";
    public final static String IS_OPEN_RATE = "is_open_rate";
    public final static String IS_MULTIPLE_STORES = "is_multiple_stores";

    public final static String DDH = "ddh";

    public final static String PSZX = "pszx";
    public final static String XZMD = "xzmd";

    public static final String USER_NO = "user_no";
    public static final String USER_NAME = "user_name";

    public static final String DEPARTMENT = "department";

    /**
     * Boxed Boolean fields are not compile-time constants, so readers fetch them from this class
     * at run time; unboxing them cannot throw while they keep their non-null initial values.
     */
    public static final Boolean SAVE_AND_EXIT = true;
    public static final Boolean NOT_SAVE_AND_EXIT = false;

    /**
     * These alias the two flags above, so MIN_PRICE_TIP is true and NOT_MIN_PRICE_TIP is false,
     * and changing SAVE_AND_EXIT changes MIN_PRICE_TIP with it.
     */
    public static final Boolean MIN_PRICE_TIP = SAVE_AND_EXIT;
    public static final Boolean NOT_MIN_PRICE_TIP = NOT_SAVE_AND_EXIT;

    public static final String CRASH_APPID = "YOUR_CRASH_APP_ID";
    public static final String APP_UPDATE_URL = "http://androidwww.vendor.example:2233/androidauth/app/WareHouse.txt";

    /**
     * This is a boolean compile-time constant, so any if on it is settled when the reading code is
     * compiled.
     */
    public static final boolean IS_MOBILE_LOGIN_TYPE = false;
    public static final String LOGIN_TYPE = "login_type";

    public static final int GOODS = 1;
    public static final int SHOPPING_CART = 2;
    public static final int ORDER = 3;

    public static final String DB_NAME = "com_ixletia_warehouse.db";

    public static final String TABLE_NAME_HTDD_JBXX = "htddjbxx";
    public static final String TABLE_NAME_HTDD_MXXX = "htddmxxx";

    // 供应商商品搜索页
    public final static int SUPPLIER_STOCK_GOODS_SEARCH = 1;
    // 供应商商品详情页
    public final static int SUPPLIER_STOCK_GOODS_DETAIL = 2;

    // 供应商备货单搜索页
    public final static int SUPPLIER_STOCK_ORDER_SEARCH = 3;
    // 供应商备货单商品编辑页
    public final static int SUPPLIER_STOCK_ORDER_GOODS_EDIT = 4;
    public final static int SUPPLIER_STOCK_ORDER_IMPORT = 5;

    // 进货部门选择页
    public final static int PURCHASE_DEPART = 1;
    // 商品搜索页
    public final static int SEARCH_DEPART = 2;

    /**
     * DHD_DOT is derived from DHD, giving "DHD.", so changing DHD updates both; the other prefixes
     * repeat their literal and carry the same trailing dot.
     */
    public static final String DHD = "DHD";
    public static final String DHD_DOT = DHD + ".";

    public static final String PCD_DOT = "PCD" + ".";
    public static final String RKD_DOT = "RKD" + ".";
    public static final String PSD_DOT = "PSD" + ".";


    public final static String IS_SHELF_LIFE = "is_shelf_life";
    public final static String IS_NEGATIVE_INVENTORY = "is_negative_inventory";

    // 盘点选择部门
    public final static int SEARCH_INVENTORY = 3;
    // 盘点选择商品
    public final static int SEARCH_STOCK_GOODS = 2;

    // 门店选择
    public final static int SELECT_STORE_DEPART = 4;

    // 点击进货商品详情
    public final static int PURCHASE_GOODS = 1;

    /**
     * SELECT_STOCK_DEPART shares 3 with SEARCH_INVENTORY, and SEARCH_STOCK_GOODS shares 2 with
     * SEARCH_DEPART, so neither pair can be case labels of one switch.
     */
    public final static int SELECT_STOCK_DEPART = 3;

    public final static int STOCK_ORDER_SEARCH_DEPART = 11;

    public static final String PSDBH = "psdbh";
    public static final String PCDBH = "pcdbh";
    public static final String RKDBH = "rkdbh";

    public final static int SEARCH_PR_DEPART = 5;
    public final static int SEARCH_PC_DEPART = 6;


    public final static String PCBM = "pcbm";
    public final static String PCRQ = "pcrq";

    public final static int PCD_MX_KEY_PRE_NUM = 100000;

    public final static int STOCK_GOODS_DETAIL_DEPART = 7;
    public final static int STOCK_GOODS_SEARCH_DEPART = 9;
    public final static int INVENTORY_GOODS_DETAIL_DEPART = 10;

    public final static int STOCK_GOODS_TO_PSD_PRMD = 14;

    public static final String DELIVERY_ADD_YCL_DATE = "2050-08-17";

    public final static int DELIVERY_SDRQ_DAY = 1;

    /**
     * These origins are numbered 1 to 4; none is 0, so an int field left at its default matches
     * none of them.
     */
    public final static int DELIVERY_DETAIL_FROM_MAIN = 1;
    public final static int DELIVERY_DETAIL_FROM_ADD = 2;
    public final static int DELIVERY_DETAIL_FROM_LIST = 3;
    public final static int DELIVERY_DETAIL_FROM_IMPORT_LIST = 4;


    public final static int SEARCH_STORE_DELIVERY = 1;
    /**
     * These values overlap other codes here; for example, 10 is both STORE_DELIVERY_IMPORT and
     * INVENTORY_GOODS_DETAIL_DEPART, so a new code must be checked against every name it will be
     * compared with.
     */
    public final static int STORE_DELIVERY_IMPORT = 10;
    public final static int STORE_DELIVERY_IMPORT_SELECT_PR_DEPART = 8;

    public final static int STOCK_ORDER_DETAIL_DEPART = 12;
    public final static int STOCK_ORDER_IMPORT_DEPART = 13;


    /**
     * The two placements start at 1, so 0 selects neither.
     */
    public final static int DIALOG_CENTER = 1;
    public final static int DIALOG_BOTTOM = 2;


    public static final String PSD = "PSD";

    public final static String DWZHLZC = "1";

    /**
     * The port is kept as a String, so it must be parsed before any numeric use.
     */
    public static final String DEFAULT_PORT_VALUE = "8899";
    public static final String DEFAULT_COMPANY_SNO_VALUE = "server";

    /**
     * The ADD_ codes are declared out of order but take 2 to 7 with no repeats, so 4 is
     * ADD_STOCK_GOODS even though it is written after 5 and 6.
     */
    public final static int ADD_ORDER_GOODS = 2;
    public final static int ADD_DELIVERY_ORDER_GOODS = 3;
    public static final int ADD_INVENTORY_GOODS = 5;
    public final static int ADD_INVENTORY_GOODS_HAND = 6;
    public static final int ADD_STOCK_GOODS = 4;

    public final static int ADD_STOCK_ORDER_GOODS_HAND = 7;



    /**
     * These positions are 1 to 3, leaving 0 unused.
     */
    public final static int LEFT = 1;
    public final static int MIDDLE = 2;
    public final static int RIGHT = 3;

    public final static String TEMP = "TEMP";

    public final static int QUERY_INVENTORY = 114;

    /**
     * Kept as a String so its leading zeros survive; parsing it as an int would give 0.
     */
    public static final String ADMIN = "0000";

    /**
     * The private constructor stops other classes from making instances, so the fields are reached
     * through the class name.
     */
    private Constants() {
    }

}
