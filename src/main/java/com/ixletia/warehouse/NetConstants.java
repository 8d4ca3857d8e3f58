/*
 * Holds the text templates the app fills with String.format: URL patterns for a REST database
 * gateway and T-SQL statements (isnull, getdate, nolock hints, exec of stored procedures) for
 * login, delivery orders, purchase orders, inventory counts and stock receipts. Every %s is
 * replaced positionally, so a caller's argument array must match each template's placeholder order
 * and count exactly. Some templates quote their placeholders and others leave them bare, so the
 * caller supplies the quotes for the bare ones. BASE_URL is the only field that is not final.
 */
package com.ixletia.warehouse;

@SuppressWarnings("SpellCheckingInspection")
public class NetConstants {
    /**
     * Public static and not final, so any code can reassign it at runtime and later readers see
     * the new value.
     */
    public static String BASE_URL = "http://www.warehouse.example/";

    public static final String SAAS_TEST_ADDRESS = "saas.warehouse.example";
    /**
     * Kept as a String, so it drops into the second %s of the URL templates beside the address.
     */
    public static final String SAAS_TEST_PORT    = "8899";
    public static final String SAAS_TEST_COMPANY = "zctest";

    // Plain requests (version=1)
    public static final String DEFAULT_UPDATE_SERVER_ADDRESS = "http://%s:%s/RestDB/execsql?data=%s&db_name=%s&version=1";
    /**
     * Ends at "?" and takes only host and port; the caller appends the query parameters itself.
     */
    public static final String BASE_UPDATE_URL               = "http://%s:%s/RestDB/execsql?";
    public static final String BASE_QUERY_URL                = "http://%s:%s/RestDB/opensql?";
    public static final String DEFAULT_QUERY_SERVER_ADDRESS  = "http://%s:%s/RestDB/opensql?data=%s&db_name=%s&version=1";
    // Encrypted requests (version=2)
    public static final String ENCRYPTION_QUERY_SERVER_ADDRESS  = "http://%s:%s/RestDB/opensql?data=%s&db_name=%s&version=2";
    public static final String ENCRYPTION_UPDATE_SERVER_ADDRESS = "http://%s:%s/RestDB/execsql?data=%s&db_name=%s&version=2";


    /**
     * Takes only the login id. isnull(SFTY,'0') makes a NULL SFTY count as '0', so those rows
     * still match.
     */
    public static final String IS_MOBILE_EXIST_SQL                            = "select yhbh,dlbh,by285 from CZRYJBQK where DLBH ='%s' and isnull(SFTY,'0')='0';";
    /**
     * Arguments are login id, then password. The comma join with sysparamset has no join
     * condition, so each matching user row is paired with every sysparamset row and the result
     * carries all its columns through b.*.
     */
    public static final String ACCOUNT_LOGIN_SQL                              = "select a.yhbh,a.yhmc,a.dlbh,a.dlmm,a.by35,a.by36,a.by49,a.by80,a.by82,a.by85,a.by89,a.by102,a.by103,a.by108,a.by109,a.by130,a.by131,a.by162,a.by146,a.by190,a.by191,a.by250,a.by251,b.* from CZRYJBQK a,sysparamset b where a.DLBH='%s' and isnull(a.dlmm,'')='%s' and isnull(a.SFTY,'0')='0'  ";
    /**
     * Arguments are login id, then the code compared with BY298. lastDT turns BY299 back into a
     * datetime by adding BY299 + 28800 seconds (8 * 3600) to 1970-01-01. Paired with
     * UPDATE_MOBILE_CODE_SQL, which subtracts the same 28800, the offsets cancel: a code stored at
     * 10:00 reads back as a lastDT of 10:05, and nowDT gives the server time to compare against.
     */
    public static final String MOBILE_LOGIN_SQL                               = "Select YHBH,SFTY,DLBH,YHMC,by35,by36,by49,by80,by82,by85,by89,by102,by103,by108,by109,by130,by131,by146,by162,by190,by191,by250,by251,getdate() as nowDT,DATEADD(S,Cast(BY299 as int) + 8 * 3600,'1970-01-01 00:00:00') as lastDT from CZRYJBQK where DLBH ='%s' and BY298 = '%s' ";
    /**
     * Arguments are new password, login id, old password. The row changes only when the old
     * password matches, so zero affected rows means no change was made.
     */
    public static final String UPDATE_PASSWORD_SQL                            = "update CZRYJBQK set dlmm='%s' where dlbh='%s' and dlmm='%s' ";
    /**
     * Arguments are code, then login id. BY299 gets the seconds from 1970-01-01 to five minutes
     * after now, minus 28800; MOBILE_LOGIN_SQL adds the 28800 back.
     */
    public static final String UPDATE_MOBILE_CODE_SQL                         = "update CZRYJBQK Set BY298 = '%s',BY299 = DATEDIFF(S,'1970-01-01 00:00:00',DATEADD(MI,5,getdate()))- 8*3600 where DLBH = '%s'";

    /**
     * Returns the server's clock as column dateTime.
     */
    public static final String SETTING_SQL                                    = "select getdate() as dateTime";

    /**
     * An HTTP GET URL despite the _SQL suffix. Placeholders are the mobile number, then the value
     * for code1.
     */
    public static final String SEND_MOBILE_CODE_SQL                           = "http://www.sms.example/php/api/code.php?mobile=%s&code=SMS_TEMPLATE_CODE&code1=%s&username=test";

    /**
     * Returns two result sets: the count of distinct delivery orders, then three flags from
     * ZBJBCSSZ. CharIndex(PCBMBH,'%s')>0 is a substring test, so the argument can list several
     * codes (e.g. "A01,A02" matches PCBMBH "A01"). AND binds tighter than OR, so the quantity test
     * reads (remaining in range AND MXBY7 in range) OR MXBY7 = 0.
     */
    public static final String QUERY_MAIN_INFO_SQL                            = "select COUNT(distinct j.psdbh) as unDeliveryNum from psdjbxx j(nolock),psdmxxx m(nolock) where j.psdbh=m.psdbh  And (J.JHCLZT='2' OR J.JHCLZT='3') AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) AND (ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) OR ISNULL(M.MXBY7,0)=0) AND ISNULL(m.MXBY6,'')<>'Del' AND CharIndex(PCBMBH,'%s')>0;select by5 as isOpenRate,by1 as isNegativeInventory,by2 as isShelfLife from ZBJBCSSZ;";
    /**
     * Stored procedure arguments are positional, so their order must follow the procedure's
     * parameter list.
     */
    public static final String QUERY_DEPARTMENT_LIST_SQL                      = "exec prc_App_qryBM_001 '%s','%s'";
    public static final String QUERY_GOODS_LIST_SQL                           = "exec [prc_APP_PSJG_002] '%s','%s','%s','%s','%s','%s'";
    public static final String QUERY_GOODS_004_LIST_SQL                       = "exec [prc_APP_PSJG_004] '%s','%s','%s','%s','%s'";
    /**
     * The first argument is wrapped in @ characters before it reaches the procedure.
     */
    public static final String QUERY_GOODS_INVENTORY_SQL                      = "exec prc_APP_bmdqkc_001 '@%s@','%s','%s';";

    /**
     * The "1=1" lets callers append " and ..." filters without checking whether a WHERE already
     * exists.
     */
    public static final String QUERY_ORDER_LIST_SQL                           = "select * from PSDJBXX where 1=1 ";
    public static final String QUERY_ORDER_DETAIL_SQL                         = "select * from PSDJBXX WHERE PSDBH ='%s'";
    /**
     * The left join keeps detail rows with no matching YCLBH in YCLJBXX; those rows get NULL for
     * qnurl, yclmc and dwzhlzc.
     */
    public static final String QUERY_ORDER_GOODS_DETAIL_LIST_SQL              = "select a.*,b.qnurl,b.yclmc,b.dwzhlzc from PSDMXXX a left join YCLJBXX b on a.XMBH = b.YCLBH where a.PSDBH ='%s';";
    /**
     * Arguments are a value echoed back as column bzqts, the suffix that completes the table name
     * YClSCRQ_%s, and the item code. top 1 ordered by SCRQ returns the earliest production date
     * whose SL is positive.
     */
    public static final String QUERY_DELIVERY_PRODUCE_DATE_LIST_SQL           = "select top 1 *,'%s' as bzqts  from YClSCRQ_%s where ISNULL(SL,0) between 0.0000000000000001 and 999999999999999999 and YCLBH = '%s' order by SCRQ;";
    /**
     * Drops detail rows whose XMBH appears in dygx.psyclbh.
     */
    public static final String QUERY_DELIVERY_GOODS_DYGX_SQL                  = "select * from PSDMXXX(nolock) where PSDBH='%s' and XMBH not in (select psyclbh from dygx);";
    public static final String INSERT_INVENTORY_PRODUCE_DATE_SQL              = "INSERT INTO PCDMXSCRQ (PCDBH,YCLBH,SCRQ,SL) VALUES('%s','%s','%s','%s');";
    /**
     * The last argument is the XH of the row to change; the first four are the new values.
     */
    public static final String UPDATE_INVENTORY_PRODUCE_DATE_SQL              = "update PCDMXSCRQ set PCDBH='%s',YCLBH='%s',SCRQ = '%s',SL='%s' where XH = '%s';";


    /**
     * Applies the same JHCLZT and quantity filter as QUERY_MAIN_INFO_SQL without the department
     * test; distinct collapses the repeated header rows the detail join produces.
     */
    public static final String QUERY_ASK_TO_DELIVERY_ORDER_LIST_SQL           = "select distinct j.psdbh,j.PCBMBH,j.PCBMMC,j.PRBMBH,j.PRBMMC,j.JHRQ ,j.SDRQ,j.DJZJM from psdjbxx j(nolock),psdmxxx m(nolock) where j.psdbh=m.psdbh  And (J.JHCLZT='2' OR J.JHCLZT='3') AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) AND (ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) OR ISNULL(M.MXBY7,0)=0) AND ISNULL(m.MXBY6,'')<>'Del' ";
    /**
     * qhsl is JHSL minus MXBY7 with NULLs read as 0, e.g. 10 planned and 4 recorded gives 6.
     */
    public static final String QUERY_ASK_UN_DELIVERY_ORDER_DETAIL_LIST_SQL    = "select m.*,ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) qhsl,y.YCLBH,y.yclmc,y.QNUrl,y.DWZHLZC,y.Rate as yclRate from psdjbxx j(nolock),psdmxxx m(nolock) left join YCLJBXX y on m.XMBH = y.YCLBH where j.psdbh=m.psdbh  And (J.JHCLZT='2' OR J.JHCLZT='3') and j.PSDBH='%s' AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) AND (ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) OR ISNULL(M.MXBY7,0)=0) AND ISNULL(m.MXBY6,'')<>'Del' ";
    /**
     * Seventeen quoted placeholders, in the order of the column list.
     */
    public static final String ADD_ORDER_BASE_SQL                             = "insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC,SDRQ,YSDJBH,ZJE,SFYFK,DJZJM,JBBY4,JHRQ,JHKDY,JHJSR,JHCLZT,JBBY11,JBBY20) values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');";
    /**
     * Takes the seventeen insert values in the same order, followed by the PSDBH of the row to
     * update, 18 arguments in all.
     */
    public static final String UPDATE_ORDER_BASE_SQL                          = "update PSDJBXX set PSDBH = '%s', PCBMBH = '%s',PCBMMC = '%s', PRBMBH = '%s',PRBMMC = '%s',SDRQ = '%s', YSDJBH = '%s',ZJE = '%s',SFYFK = '%s', DJZJM = '%s',JBBY4 = '%s',JHRQ = '%s', JHKDY = '%s',JHJSR = '%s', JHCLZT = '%s',JBBY11 = '%s',JBBY20 = '%s' where PSDBH = '%s';";
    /**
     * The twelfth placeholder (zdkdj) is unquoted, so the caller passes a ready SQL literal such
     * as a number or NULL.
     */
    public static final String ADD_ORDER_DETAIL_SQL                           = "insert into PSDMXXX(XH,PSDBH,XMBH,XMMC,GG,DW,SSLB,TM,DWZHL,SYZJLDW,PY,zdkdj,BY2,JHSL,JHDJ,JHJEXJ,MXBY9) values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s');";
    public static final String UPDATE_ORDER_DETAIL_SQL                        = "update PSDMXXX set XH='%s',PSDBH='%s',XMBH='%s',XMMC='%s',GG='%s',DW='%s',SSLB='%s',TM='%s',DWZHL='%s',SYZJLDW='%s',PY='%s',zdkdj = %s,BY2='%s',JHSL='%s',JHDJ='%s',JHJEXJ='%s',MXBY9='%s' where XH = '%s';";
    /**
     * The second argument lands inside IN (...), so it must be a non-empty, comma-separated list
     * of literals; an empty string yields IN (), which T-SQL rejects.
     */
    public static final String DELETE_ORDER_DETAIL_SQL                        = "delete from PSDMXXX where PSDBH ='%s' and XH in (%s);";

    /**
     * Both arguments are unquoted and go to the procedure as the caller formats them.
     */
    public static final String GET_TABLE_KEY_SQL                              = "exec prc_AADBPRK_001 %s,%s;";
    public static final String GET_ORDER_AND_DETAIL_KEY_SQL                   = "exec prc_AADBPRK_001 'PSDJBXX',1;Declare @RS varchar(20);exec prc_AADBPRK_001_Android 'PSDMXXX',%s,@RS output;select @RS";
    public static final String DELIVERY_ORDER_REAUDITED_SQL                   = "exec prc_CheckPSD_0002 '%s','%s'";
    public static final String DELIVERY_ORDER_AUDITED_SQL                     = "exec prc_CheckPSD_0001 '%s','%s'";
    /**
     * %d accepts only integral arguments; passing a String throws
     * IllegalFormatConversionException.
     */
    public static final String DELIVERY_ORDER_CHECK_SQL                       = "update PSDJBXX SET JBBY6 = '%d' , JSR ='%s' WHERE PSDBH = '%s';";
    public static final String ADD_DELIVERY_ORDER_BASE_SQL                    = "insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC,JSR,SDRQ,PSRQ,BZ,CLZT,YSDJBH,ZJE,SFYSK,SFYFK,DJZJM,YHMC,JBBY20,Rate_ZJE) values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');";
    public static final String UPDATE_DELIVERY_ORDER_BASE_SQL                 = "update PSDJBXX set PSDBH = '%s', PCBMBH = '%s',PCBMMC = '%s', PRBMBH = '%s',PRBMMC = '%s',JSR = '%s',SDRQ = '%s',PSRQ = '%s',BZ = '%s',CLZT = '%s', YSDJBH = '%s',ZJE = '%s',SFYSK = '%s',SFYFK = '%s', DJZJM = '%s', YHMC = '%s',JBBY20 = '%s',Rate_ZJE = '%s' where PSDBH = '%s';";

    /**
     * All ten placeholders are unquoted, so each argument must already be a quoted literal or
     * NULL.
     */
    public static final String INSERT_HTDDJBXX_SQL                            = "insert into HTDDJBXX(DDH,SDRQ,BZ,DJZJM,BMBH,BMMC,DHRQ,JSR,CLZT,BY8) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);";
    /**
     * ddh is the last argument, after the six new values.
     */
    public static final String UPDATE_HTDDJBXX_SQL                            = "update HTDDJBXX set SDRQ = %s ,BZ =%s,djzjm=%s,jsr=%s,clzt=%s,by8=%s where ddh = %s;";

    /**
     * Nineteen unquoted placeholders in column order.
     */
    public static final String INSERT_HTDDMXXX_SQL                            = "insert into HTDDMXXX(XH,DDH,YCLBH,YCLMC,SSLB,DW,GG,TM,GYSBH,GYSMC,HTJ,DHJ,DHSL,XJ,PY,AQKCSL,DQKCSL,JYDHSL,MXBY11) values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s);";
    /**
     * Seventeen new values followed by the xh key, all unquoted.
     */
    public static final String UPDATE_HTDDMXXX_SQL                            = "update HTDDMXXX set YCLBH = %s,YCLMC = %s,SSLB = %s,DW = %s,GG = %s,TM = %s,GYSBH = %s,GYSMC = %s,HTJ = %s,DHJ = %s,DHSL = %s,xj=%s,py=%s,aqkcsl=%s,dqkcsl=%s,jydhsl=%s,mxby11=%s where xh = %s;";
    public static final String DELETE_HTDDMXXX_SQL                            = "delete from HTDDMXXX where XH = %s;";


    /**
     * Twenty-three quoted placeholders, including JBBY14.
     */
    public static final String IMPORT_ASK_ORDER_TO_BASE_SQL                   = "insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC,JSR,PSSQDBH,SDRQ,PSRQ,BZ,CLZT,YSDJBH,ZJE,SFYSK,SFYFK,DJZJM,YHMC,JBBY10,JBBY12,JBBY13,JBBY14,JBBY20,Rate_ZJE) values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');";
    /**
     * Sets no JBBY14, so it takes 22 values plus the trailing PSDBH key; the insert's argument
     * array cannot be reused unchanged.
     */
    public static final String UPDATE_IMPORT_ASK_ORDER_TO_BASE_SQL            = "update PSDJBXX set PSDBH = '%s', PCBMBH = '%s',PCBMMC = '%s', PRBMBH = '%s',PRBMMC = '%s',JSR = '%s',PSSQDBH = '%s',SDRQ = '%s',PSRQ = '%s',BZ = '%s', CLZT = '%s',YSDJBH = '%s',ZJE = '%s', SFYSK = '%s', SFYFK = '%s',DJZJM = '%s',YHMC = '%s', JBBY10 = '%s', JBBY12 = '%s',JBBY13 = '%s',JBBY20 = '%s',Rate_ZJE = '%s' where PSDBH = '%s';";
    /**
     * zdkdj, BY1 and mxby10 are unquoted and need ready SQL literals.
     */
    public static final String IMPORT_ASK_ORDER_TO_DETAIL_SQL                 = "insert into PSDMXXX(XH,PSDBH,XMBH,XMMC,GG,DW,PSJG,PSSL,XJ,SSLB,TM,DWZHL,XBZSL,DBZSL,SYZJLDW,PY,ZSYY,SFZS,zdkdj,BY1,BY2,BY3,JHSL,mxby5,mxby10,Rate,Rate_DJ,Rate_XJ) values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,%s,'%s','%s','%s','%s',%s,'%s','%s','%s');";
    public static final String UPDATE_IMPORT_ASK_ORDER_TO_DETAIL_SQL          = "update PSDMXXX set XH = '%s', PSDBH = '%s',XMBH = '%s', XMMC = '%s',GG = '%s',DW = '%s',PSJG = '%s',PSSL = '%s',XJ = '%s',SSLB = '%s', TM = '%s',DWZHL = '%s',XBZSL = '%s', DBZSL = '%s', SYZJLDW = '%s',PY = '%s',ZSYY = '%s',SFZS = '%s', zdkdj = %s,BY1 = %s,BY2 = '%s',BY3 = '%s',JHSL = '%s',mxby5 ='%s',mxby10 =%s,Rate ='%s',Rate_DJ ='%s',Rate_XJ ='%s' where XH = '%s';";
    /**
     * Five arguments alternate: PSDBH, PSSQDBH, PSDBH, PSSQDBH, PSDBH. MXBY7 is cleared first, so
     * items with no delivered rows end NULL rather than keeping an old total. It is then refilled
     * with PSSL summed per XMBH over the orders linked by PSSQDBH. JHCLZT becomes '3', and JBBY4
     * becomes ZJE minus the summed XJ, replaced by 0 outside 0..99999999: ZJE 100 and XJ 30 give
     * 70, while XJ 120 gives -20 and so 0.
     */
    public static final String UPDATE_ASK_ORDER_BASE_SQL                      = "UPDATE PSDMXXX SET MXBY7=NULL WHERE PSDBH='%s' UPDATE PSDMXXX SET MXBY7=A.PSSL FROM (SELECT XMBH,SUM(ISNULL(PSSL,0)) PSSL FROM PSDMXXX(nolock) WHERE ISNULL(JHSL,0) BETWEEN 0.0000001 AND 99999999 and PSDBH IN (select PSDBH from PSDJBXX(nolock) WHERE ISNULL(PSSQDBH,'')='%s') GROUP BY XMBH ) A,PSDMXXX(nolock) WHERE A.XMBH=PSDMXXX.XMBH AND PSDBH='%s' UPDATE PSDJBXX SET JHCLZT='3', JBBY4=ISNULL((CASE WHEN ISNULL(ZJE,0)-ISNULL(A.XJ,0) BETWEEN 0 AND 99999999 THEN ISNULL(ZJE,0)-ISNULL(A.XJ,0) ELSE 0 END),0) FROM ( SELECT ISNULL(SUM((CASE WHEN ISNULL(M.JHSL,0)-ISNULL(M.PSSL,0) BETWEEN 0 AND 99999999 THEN XJ ELSE ROUND(ISNULL(M.JHSL,0)*ISNULL(M.PSJG,0),2) END)),0) XJ  FROM PSDMXXX m(nolock),PSDJBXX J(nolock) WHERE J.PSDBH=M.PSDBH AND ISNULL(J.PSSQDBH,'')='%s' AND ISNULL(M.JHSL,0) BETWEEN 0.0000001 AND 99999999  ) A WHERE PSDBH='%s';";



    /**
     * The same PSDBH is passed twice, once for the header delete and once for the detail delete.
     */
    public static final String DELIVERY_ORDER_DELETE_SQL                        = "DELETE FROM PSDJBXX where PSDBH = '%s';DELETE FROM PSDMXXX where PSDBH = '%s';";
    /**
     * Arguments are the new JHCLZT, the JHJSR, then the PSDBH key.
     */
    public static final String UPDATE_ORDER_CLZT_SQL                            = "update PSDJBXX set JHCLZT = '%s',JHJSR = '%s' where PSDBH = '%s'";
    /**
     * Both placeholders are unquoted. GETDATE()-180 subtracts 180 days, so only orders dated in
     * the last 180 days with outstanding DHSL minus MXBY3 appear, newest first.
     */
    public static final String GET_IMPORT_STOCK_ORDER_SQL                       = "SELECT a.DJZJM,a.DHRQ,a.SDRQ,a.BMBH,a.BMMC,b.*,c.QNUrl,c.DW as kcdw,c.DWZHL,c.DWZHLZC,c.rate,c.by19 FROM HTDDJBXX A,HTDDMXXX B,YCLJBXX c WHERE (A.DDH = B.DDH) and b.YCLBH = c.YCLBH and a.clzt ='2' AND A.BMBH=%s AND A.DHRQ BETWEEN GETDATE()-180 AND GETDATE() AND B.GYSBH=%s AND ISNULL(DHSL,0)-ISNULL(MXBY3,0) BETWEEN 0.00001 AND 99999999999 ORDER BY A.DHRQ DESC;";
    public static final String QUERY_STOCK_ORDER_LIST_SQL                       = "select * from HTDDJBXX where 1=1 ";
    public static final String QUERY_STOCK_ORDER_AQKCSL_SQL                     = "select b.AQKCSL from YCLJBXX a, BMCK b where a.YCLBH = b.YCLBH and a.YCLBH=%s and b.BMBH = %s;";
    /**
     * Returns the header and then its details; both placeholders take the same DDH.
     */
    public static final String QUERY_STOCK_ORDER_DETAIL_SQL                     = "select * from HTDDJBXX where DDH = %s;select a.*,b.QNUrl from HTDDMXXX a left join ycljbxx b on a.yclbh = b.yclbh where a.ddh = %s;";
    /**
     * Returns two result sets from five arguments: item, receiving department, supplier, item
     * again, and the earliest accepted YXQZ. The first gives the latest purchase price by SJGJRQ;
     * the second orders contract lines by XH cast to int, so "10" sorts after "9" instead of
     * before it.
     */
    public static final String QUERY_YCL_PRICE_SQL                              = "select top 1 M.cgjg from SHRKDJBXX J,SHRKDMXXX M WHERE J.RKDBH = M.RKDBH AND YCLBH = '%s' and J.RKBMBH ='%s' ORDER BY J.SJGJRQ DESC;SELECT TOP 1 A.GYSBH,A.GYSMC,ISNULL(B.BY1,0) HTJG FROM GYSHTJBXX A,GYSHTMXXX B WHERE A.GYSBH ='%s' AND A.HTDH = B.HTDH AND A.BZ ='2' AND B.YCLBH ='%s' AND B.YXQZ between '%s' and '2099-12-31' ORDER BY CAST(XH AS INT);";
    /**
     * Sets MXBY9 and MXBY10 to 1 on every detail line of one order.
     */
    public static final String UPDATE_MX_GYS_STATUS_SQL                         = "update HTDDMXXX set MXBY9 = 1 , MXBY10 = 1 where ddh = %s;";
    /**
     * Java's Formatter does not let the explicit %2$s advance the ordinary index, so the plain %s
     * placeholders take arguments 1 and 2. With arguments (ysdh, ddh), DDH fills both the first
     * and the last placeholder and YSDH fills the subquery.
     */
    public static final String UPDATE_STOCK_ORDER_MX_SQL                        = "UPDATE HTDDMXXX SET MXBY3=NULL WHERE DDH=%2$s; UPDATE HTDDMXXX SET MXBY3=A.SL FROM (SELECT YCLBH,SUM(ISNULL(MXBY12,0)) SL FROM SHRKDMXXX WHERE RKDBH IN (select RKDBH from SHRKDJBXX WHERE ISNULL(YSDH,'''')=%s) GROUP BY YCLBH ) A,HTDDMXXX WHERE A.YCLBH=HTDDMXXX.YCLBH AND DDH=%s;";


    public static final String QUERY_YJZD_SQL                                   = "SELECT ISNULL(BY4,'2000-01-01')YJSJ FROM JGSZ WHERE BMBH='%s';";
    /**
     * Five arguments: table suffix, item, department, earliest BDRQ, item again. Remaining
     * quantity per production date is SL minus the summed BDSL, and only positive results stay: SL
     * 10 less 4 moved leaves 6, while 10 moved drops the row.
     */
    public static final String QUERY_YCL_SCRQ_LIST_SQL                          = "SELECT S.XH,S.YCLBH,S.SCRQ,ISNULL(S.SL,0)-ISNULL(K.SL,0) SL FROM (SELECT XH,YCLBH,SCRQ,SL FROM YCLSCRQ_%s WHERE YCLBH ='%s') S LEFT JOIN (SELECT YCLBH,SCRQ,SUM(BDSL)SL FROM YCLKCBDLL WHERE BMBH='%s' AND BDRQ between '%s' and '2050-01-01' AND YCLBH ='%s' AND ISNULL(SCRQ,'')<>'' GROUP BY YCLBH,SCRQ) K ON S.YCLBH=K.YCLBH AND S.SCRQ=K.SCRQ WHERE ISNULL(S.SL,0)-ISNULL(K.SL,0)>0 ORDER BY S.YCLBH,S.SCRQ;";
    public static final String GET_STOCK_LXR_SQL                                  = "select lxr , lxdh ,by27 from JGSZ where BMBH = %s;";
    /**
     * Seven arguments: PCDBH, SCRQ, YCLBH for the existence check, then PCDBH, YCLBH, SCRQ, SL for
     * the insert. Repeating an import with the same key adds no duplicate row.
     */
    public static final String IMPORT_INVENTORY_SCRQ_SQL                          = "IF NOT EXISTS(SELECT * FROM PCDMXSCRQ WHERE PCDBH='%s' AND SCRQ='%s' AND YCLBH='%s') insert into PCDMXSCRQ(PCDBH,YCLBH,SCRQ,SL) VALUES('%s','%s','%s','%s');";
    public static final String DELETE_INVENTORY_SCRQ_SQL                          = "DELETE FROM PCDMXSCRQ WHERE PCDBH='%s';";

    public static final String QUERY_INVENTORY_GOODS_BASE_SQL                     = "select * from PCDJBXX where PCDBH = '%s';";
    public static final String QUERY_INVENTORY_PRODUCE_DATE_LIST_SQL              = "select * from PCDMXSCRQ where YCLBH = '%s' and PCDBH = '%s';";
    public static final String QUERY_INVENTORY_ORDER_LIST_SQL                     = "select * from PCDJBXX where 1=1 ";
    /**
     * The second argument fills IN (...) with xh values and must be non-empty.
     */
    public static final String DELETE_INVENTORY_GOODS_DETAIL_SQL                  = "delete from PCDMXXX where PCDBH ='%s' and xh in (%s);";
    public static final String ADD_INVENTORY_GOODS_BASE_SQL                       = "INSERT INTO PCDJBXX (PCDBH,PCRQ,PCBMBH,PCBMMC,JSR,BZ,CLZT,DJZJM) VALUES('%s','%s','%s','%s','%s','%s','%s','%s');";
    /**
     * The last four values (LSPCSL, ZXSL, PCXJ, yclkw) are unquoted.
     */
    public static final String ADD_INVENTORY_GOODS_DETAIL_SQL                     = "INSERT INTO PCDMXXX (XH,PCDBH,YCLBH,YCLMC,PY,TM,DW,GG,CKJG,YYKCSL,SPLPSL,CESL,SSLB,SYZJLDW,DWZHL,LSPCSL,ZXSL,PCXJ,yclkw) VALUES('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,%s,%s,%s);";
    /**
     * All four are unquoted; bmbh comes last.
     */
    public static final String UPDATE_STOCK_LXR_SQL                               = "update jgsz set lxr = %s,lxdh =%s,by27 =%s where bmbh =%s;";
    public static final String UPDATE_INVENTORY_GOODS_BASE_SQL                    = "update PCDJBXX set PCDBH = '%s', PCRQ = '%s',PCBMBH = '%s',PCBMMC = '%s', JSR = '%s',BZ = '%s',CLZT = '%s',DJZJM = '%s' where PCDBH = '%s';";
    /**
     * LSPCSL, ZXSL, PCXJ and yclkw are unquoted; XH, quoted, is the final key.
     */
    public static final String UPDATE_INVENTORY_GOODS_DETAIL_SQL                  = "update PCDMXXX set XH = '%s', PCDBH = '%s',YCLBH = '%s',YCLMC = '%s', PY = '%s',TM = '%s',DW = '%s',GG = '%s',  CKJG = '%s', YYKCSL = '%s',SPLPSL = '%s', CESL = '%s',SSLB = '%s',SYZJLDW = '%s',DWZHL = '%s',LSPCSL = %s,ZXSL = %s,PCXJ = %s,yclkw = %s where XH = '%s';";
    public static final String INVENTORY_ORDER_DELETE_SQL                         = "DELETE FROM PCDJBXX where PCDBH = '%s';DELETE FROM PCDMXXX where PCDBH = '%s';";
    /**
     * %d needs an integral argument.
     */
    public static final String INVENTORY_GOODS_CHECK_SQL                          = "update PCDJBXX SET JBBY3 = '%d' , JSR ='%s' WHERE PCDBH = '%s';";
    public static final String INVENTORY_GOODS_REAUDITED_SQL                      = "exec prc_CheckPCD_0002 '%s','%s'";
    public static final String INVENTORY_GOODS_AUDITED_SQL                        = "exec prc_CheckPCD_0001 '%s','%s'";
    /**
     * Four arguments: two for the procedure, then PCRQ and PCBMBH. The second result set counts
     * the count orders already saved for that date and department as column unnamed1.
     */
    public static final String INVENTORY_GOODS_SAVE_CHECK_SQL                     = "EXEC prc_CheckStore_002 '%s','%s';SELECT COUNT(*) AS unnamed1 FROM PCDJBXX WHERE PCRQ ='%s'  AND PCBMBH = '%s';";
    /**
     * Same batch shape as GET_ORDER_AND_DETAIL_KEY_SQL, for PCDJBXX and PCDMXXX.
     */
    public static final String GET_INVENTORY_GOODS_BASE_AND_DETAIL_KEY_SQL        = "exec prc_AADBPRK_001 'PCDJBXX',1;Declare @RS varchar(20);exec prc_AADBPRK_001_Android 'PCDMXXX',%s,@RS output;select @RS";

    public static final String QUERY_INVENTORY_GOODS_SORT_SQL                     = "select * from YCLJBXX where ISNULL(BY2,'0') = '1' order by by8;";
    /**
     * Distinct with PXH ordering lists each category once, limited to items with BY2 = '1' and
     * SFCBHS not '1'.
     */
    public static final String QUERY_INVENTORY_GOODS_CATE_SORT_SQL                = "select Distinct D.LBDM,D.LBMC,D.PXH FROM DMYCLSSLB D,YCLJBXX Y WHERE D.LBDM = Y.SSLB AND ISNULL(Y.BY2,'') = '1' and ISNULL(y.SFCBHS,'') <>'1' order by d.PXH;";
    /**
     * YCLBH is returned again under the alias xmbh.
     */
    public static final String QUERY_INVENTORY_GOODS_DETAIL_LIST_SQL              = "select a.*,b.qnurl,b.py,b.sslb,b.syzjldw,b.DWZHL,b.YCLBH as xmbh from PCDMXXX a left join YCLJBXX b on a.YCLBH = b.YCLBH where a.PCDBH ='%s';";


    public static final String QUERY_STOCK_GOODS_ORDER_LIST_SQL                   = "select * from SHRKDJBXX where 1=1 ";
    public static final String QUERY_STOCK_GOODS_BASE_SQL                         = "select * from SHRKDJBXX WHERE RKDBH ='%s'";
    public static final String QUERY_STOCK_GOODS_DETAIL_LIST_SQL                  = "select a.*,b.qnurl,b.cgdwzc,b.dwzhlzc,b.py,b.sslb,b.syzjldw,b.YCLBH as xmbh from SHRKDMXXX a left join YCLJBXX b on a.YCLBH = b.YCLBH where a.RKDBH ='%s';";
    /**
     * ysdh is unquoted, unlike the other fields, and RKDBH is the final key.
     */
    public static final String UPDATE_STOCK_GOODS_BASE_SQL                        = "update SHRKDJBXX set RKDBH = '%s', SJCGZJE = '%s',SJGJRQ = '%s',ysdh =%s,KFYY = '%s', KCFS = '%s',CLZT = '%s',GYSBH = '%s',GYSMC = '%s',JSR = '%s',SFZF = '%s',RKBMBH = '%s', RKBMMC = '%s',DJZJM = '%s',Rate_ZJE = '%s' where RKDBH = '%s';";
    /**
     * dhsl, mxby2, mxby4 and MXBY5 are unquoted.
     */
    public static final String UPDATE_STOCK_GOODS_DETAIL_SQL                      = "update SHRKDMXXX set XH = '%s' ,RKDBH = '%s', YCLBH = '%s',YCLMC = '%s', DW = '%s',GG = '%s',TM = '%s',PY = '%s',CGJG = '%s',CGSL = '%s',XJ = '%s',SFZS = '%s', sslb = '%s',XBZSL = '%s',DBZSL = '%s',SYZJLDW = '%s',DWZHL = '%s',dhsl=%s,JYFJJ = '%s',CBXJ = '%s',mxby2=%s,MXBY3 = '%s',mxby4=%s,MXBY5 = %s,MXBY6 = '%s',MXBY8 = '%s',MXBY11 = '%s',MXBY12 = '%s',PXH = '%s',Rate = '%s',Rate_DJ = '%s',Rate_XJ = '%s' where XH = '%s';";

    public static final String ADD_STOCK_GOODS_BASE_SQL                           = "insert into SHRKDJBXX(RKDBH,SJCGZJE,SJGJRQ,ysdh,KFYY,KCFS,CLZT,GYSBH,GYSMC,JSR,SFZF,RKBMBH,RKBMMC,DJZJM,Rate_ZJE) values ('%s','%s','%s',%s,'%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');";
    /**
     * Thirty-two values in column order; dhsl, mxby2, mxby4 and MXBY5 are unquoted.
     */
    public static final String ADD_STOCK_GOODS_DETAIL_SQL                         = "insert into SHRKDMXXX(XH,RKDBH,YCLBH,YCLMC,DW,GG,TM,PY,CGJG,CGSL,XJ,SFZS,sslb,XBZSL,DBZSL,SYZJLDW,DWZHL,dhsl,JYFJJ,CBXJ,mxby2,MXBY3,mxby4,MXBY5,MXBY6,MXBY8,MXBY11,MXBY12,PXH,Rate,Rate_DJ,Rate_XJ) values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,'%s','%s',%s,'%s',%s,%s,'%s','%s','%s','%s','%s','%s','%s','%s');";
    /**
     * The IN list holds yclbh values, not XH, so every detail line of those items on the receipt
     * is deleted.
     */
    public static final String DELETE_STOCK_GOODS_DETAIL_SQL                      = "delete from SHRKDMXXX where RKDBH ='%s' and yclbh in (%s);";

    /**
     * Same batch shape as the other key statements, for SHRKDJBXX and SHRKDMXXX.
     */
    public static final String GET_STOCK_GOODS_BASE_AND_DETAIL_KEY_SQL            = "exec prc_AADBPRK_001 'SHRKDJBXX',1;Declare @RS varchar(20);exec prc_AADBPRK_001_Android 'SHRKDMXXX',%s,@RS output;select @RS";
    public static final String GET_STOCK_STORE_CS_SQL                             = "select * from MDDHCSSZ WHERE BY2 = '%s' AND BMBH = '%s';";

    public static final String STOCK_GOODS_REAUDITED_SQL                          = "exec prc_CheckSHRK_0002 '%s','%s';";
    /**
     * Takes a single argument, unlike the two-argument reaudit call above it.
     */
    public static final String STOCK_GOODS_AUDITED_SQL                            = "exec prc_CheckSHRK_0001_NEW '%s';";
    /**
     * %d needs an integral argument.
     */
    public static final String STOCK_GOODS_CHECK_SQL                              = "update SHRKDJBXX SET JBBY1 = '%d' , JSR ='%s' WHERE RKDBH = '%s';";
    public static final String STOCK_GOODS_DELETE_SQL                             = "DELETE FROM SHRKDJBXX where RKDBH = '%s';DELETE FROM SHRKDMXXX where RKDBH = '%s';";

    /**
     * Limited to items stocked by the given department through BMCK, with BY2 = '1' and SFCBHS not
     * '1'.
     */
    public static final String QUERY_STOCK_GOODS_SQL                              = "select B.YCLBH,B.YCLMC,B.GG,B.TM,B.QNUrl,B.DW,B.DWZHL,B.DWZHLZC,B.CGDWZC,B.Rate,B.PY,B.SSLB,B.SYZJLDW,B.LBMC from YCLJBXX b,BMCK a where b.YCLBH=a.YCLBH and ISNULL(b.BY2,'') = '1' AND ISNULL(B.SFCBHS,'')<>'1' and a.BMBH='%s';";
    public static final String LOAD_SUPPLIER_LIST_SQL                             = "select * from gysjbxx";
    /**
     * Resolves the login id through CZRYJBQK to YHBH, then to departments in YHBMQXSZ with SFJM =
     * '1'. The aliases give it the same four column names as the BMBH query below.
     */
    public static final String QUERY_STOCK_CODE_LIST_BY_ACCOUNT_SQL               = "SELECT BY2 as pcbmbh,BY3 as pcbmmc,BMBH as prbmbh,BMMC as prbmmc FROM MDDHCSSZ where BMBH in (select BMBH from YHBMQXSZ where YHBH in(select yhbh from CZRYJBQK where dlbh='%s') and SFJM='1')";
    public static final String QUERY_STOCK_CODE_LIST_BY_BMBH_SQL                  = "SELECT BY2 as pcbmbh,BY3 as pcbmmc,BMBH as prbmbh,BMMC as prbmmc FROM MDDHCSSZ where BMBH ='%s'";
}
