// Stand-in for the stored procedures of the company database behind the outside RestDB gateway. Each is written
// from how the app calls it and reads its result sets, and does its work on the stand-in database: key counters,
// department lists, goods with prices and stock, audits with status, log and stock movements.
package gateway;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import gateway.TSql.Table;

final class Procedures {

    interface Procedure {
        /** Runs on the request's connection; may set output arguments in {@code args}; returns its result sets. */
        List<Table> call(Connection c, Object[] args) throws SQLException;
    }

    /** Counters start here, above every key the seed uses. */
    static final long FIRST_KEY = 1000;

    private static final Map<String, Procedure> ALL = new HashMap<>();

    static {
        ALL.put("prc_aadbprk_001", Procedures::tableKey);
        ALL.put("prc_aadbprk_001_android", Procedures::tableKeyBlock);
        ALL.put("prc_app_qrybm_001", Procedures::departments);
        ALL.put("prc_app_psjg_002", Procedures::storeGoods);
        ALL.put("prc_app_psjg_004", Procedures::deliveryGoods);
        ALL.put("prc_app_bmdqkc_001", Procedures::departmentStock);
        ALL.put("prc_checkpsd_0001", Procedures::auditDelivery);
        ALL.put("prc_checkpsd_0002", Procedures::reverseDelivery);
        ALL.put("prc_checkshrk_0001_new", Procedures::auditReceipt);
        ALL.put("prc_checkshrk_0002", Procedures::reverseReceipt);
        ALL.put("prc_checkpcd_0001", Procedures::auditStocktake);
        ALL.put("prc_checkpcd_0002", Procedures::reverseStocktake);
        ALL.put("prc_checkstore_002", Procedures::mayTakeStock);
    }

    private Procedures() {
    }

    static Procedure find(String name) {
        return ALL.get(name.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------------------------------------ keys

    /** prc_AADBPRK_001 table, n: reserves n keys of the table and returns the last one. */
    private static List<Table> tableKey(Connection c, Object[] a) throws SQLException {
        long n = number(arg(a, 1), 1).longValue();
        long before = reserve(c, text(arg(a, 0)), n);
        return one(new Table("").row(before + n));
    }

    /** prc_AADBPRK_001_Android table, n, @RS output: reserves n keys; @RS = the counter before the block. */
    private static List<Table> tableKeyBlock(Connection c, Object[] a) throws SQLException {
        long n = number(arg(a, 1), 0).longValue();
        long before = reserve(c, text(arg(a, 0)), n);
        if (a.length > 2) a[2] = before;
        return Collections.emptyList();
    }

    private static long reserve(Connection c, String table, long n) throws SQLException {
        String name = table == null ? "" : table.trim().toUpperCase(Locale.ROOT);
        Long before = null;
        try (PreparedStatement ps = c.prepareStatement("SELECT KEYVALUE FROM APP_KEYS WHERE TABLENAME = ? FOR UPDATE")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) before = rs.getLong(1);
            }
        }
        if (before == null) {
            before = FIRST_KEY;
            update(c, "INSERT INTO APP_KEYS (TABLENAME, KEYVALUE) VALUES (?, ?)", name, before + n);
        } else {
            update(c, "UPDATE APP_KEYS SET KEYVALUE = ? WHERE TABLENAME = ?", before + n, name);
        }
        return before;
    }

    // ------------------------------------------------------------------------------------------------ lookups

    /** prc_App_qryBM_001 yhbh, type: the departments of that type the user has rights on (bmbh, bmmc, fbmbh). */
    private static List<Table> departments(Connection c, Object[] a) throws SQLException {
        return one(query(c, "SELECT J.BMBH, J.BMMC, J.FBMBH FROM JGSZ J WHERE J.BMLX = ? AND EXISTS "
                        + "(SELECT 1 FROM YHBMQXSZ Q WHERE Q.YHBH = ? AND Q.BMBH = J.BMBH AND Q.SFJM = '1') ORDER BY J.BMBH",
                text(arg(a, 1)), text(arg(a, 0))));
    }

    private static final String GOODS_COLUMNS = "Y.YCLBH, Y.YCLMC, Y.GG, Y.TM, Y.PY, Y.DW, Y.SYZJLDW, Y.DWZHL, "
            + "Y.DWZHLZC, Y.CGDWZC, Y.PSJG, Y.ZDKDJ, Y.CBJ, Y.QNURL, Y.SSLB, D.LBDM, D.LBMC, D.PXH, Y.QDL, Y.QYXBZ, "
            + "Y.BZTS, Y.BZQTS, Y.BY14, Y.RATE, Y.RATE AS YCLRATE, "
            + "COALESCE((SELECT SUM(K.BDSL) FROM YCLKCBDLL K WHERE K.BMBH = ? AND K.YCLBH = Y.YCLBH), 0) AS KCSL "
            + "FROM YCLJBXX Y LEFT JOIN DMYCLSSLB D ON D.LBDM = Y.SSLB ";

    /** prc_APP_PSJG_002 pcbmbh, prbmbh, date, '', '', 'DHD': the goods a store may order, with stock at the warehouse. */
    private static List<Table> storeGoods(Connection c, Object[] a) throws SQLException {
        return one(query(c, "SELECT " + GOODS_COLUMNS
                        + "WHERE ISNULL(Y.BY2, '') = '1' AND ISNULL(Y.SFCBHS, '') <> '1' ORDER BY Y.BY8, Y.YCLBH",
                stripAt(text(arg(a, 0)))));
    }

    /** prc_APP_PSJG_004 pcbmbh, prbmbh, psrq, '', '@y1@,@y2@': price and stock of each listed goods. */
    private static List<Table> deliveryGoods(Connection c, Object[] a) throws SQLException {
        String warehouse = stripAt(text(arg(a, 0)));
        Table result = null;
        for (String code : codes(text(arg(a, 4)))) {
            Table t = query(c, "SELECT " + GOODS_COLUMNS + "WHERE Y.YCLBH = ?", warehouse, code);
            if (result == null) result = t;
            else result.rows.addAll(t.rows);
        }
        return one(result != null ? result : query(c, "SELECT " + GOODS_COLUMNS + "WHERE 1 = 0", warehouse));
    }

    /** prc_APP_bmdqkc_001 '@bmbh@', date, codes: stock of each listed goods in the department before that date. */
    private static List<Table> departmentStock(Connection c, Object[] a) throws SQLException {
        String department = stripAt(text(arg(a, 0)));
        Date before = date(arg(a, 1));
        String sql = "SELECT Y.YCLBH, Y.YCLMC, Y.GG, Y.PY, Y.TM, Y.DW, Y.SYZJLDW, Y.DWZHL, Y.SSLB, Y.LBMC, Y.QNURL, "
                + "Y.RATE, Y.BY8, Y.CKJG, S.DQKCSL, S.DQKCSL * ISNULL(Y.CKJG, 0) AS DQKCJE, J.BMBH, J.BMMC, "
                + "CAST(? AS DATE) AS PCRQ FROM YCLJBXX Y LEFT JOIN JGSZ J ON J.BMBH = ? CROSS JOIN "
                + "(SELECT COALESCE(SUM(K.BDSL), 0) AS DQKCSL FROM YCLKCBDLL K WHERE K.BMBH = ? AND K.YCLBH = ? "
                + "AND K.BDRQ < ?) S WHERE Y.YCLBH = ?";
        Table result = null;
        for (String code : codes(text(arg(a, 2)))) {
            Table t = query(c, sql, before, department, department, code, before, code);
            if (result == null) result = t;
            else result.rows.addAll(t.rows);
        }
        return one(result != null ? result : query(c, sql.replace("WHERE Y.YCLBH = ?", "WHERE 1 = 0"),
                before, department, department, "", before));
    }

    /**
     * prc_CheckStore_002 bmbh, date: one row, one unnamed text; NULL = the department may take stock, else the
     * reason it may not: the date lies in a month the department has closed (JGSZ.BY4).
     */
    private static List<Table> mayTakeStock(Connection c, Object[] a) throws SQLException {
        Map<String, Object> department = first(c, "SELECT BY4 FROM JGSZ WHERE BMBH = ?", text(arg(a, 0)));
        boolean closed = department != null && department.get("BY4") != null
                && !date(arg(a, 1)).after((Date) department.get("BY4"));
        return one(new Table("").row((Object) (closed ? "该部门已月结，不允许盘点" : null)));
    }

    // ------------------------------------------------------------------------------------------------ audits

    /** prc_CheckPSD_0001 psdbh, user: audits a delivery order and issues its goods. 0 = done, 1 = none, 2 = status. */
    private static List<Table> auditDelivery(Connection c, Object[] a) throws SQLException {
        String psdbh = text(arg(a, 0));
        Map<String, Object> head = first(c, "SELECT CLZT, JBBY6, JSR, PCBMBH, PSRQ FROM PSDJBXX WHERE PSDBH = ? FOR UPDATE", psdbh);
        if (head == null) return code(1);
        if (!"1".equals(trim(head.get("CLZT"))) || isOne(head.get("JBBY6"))) return code(2);
        String warehouse = text(head.get("PCBMBH"));
        Date day = head.get("PSRQ") != null ? (Date) head.get("PSRQ") : Date.valueOf(LocalDate.now());
        for (Object[] line : query(c, "SELECT XMBH, PSSL, MXBY10 FROM PSDMXXX WHERE PSDBH = ? ORDER BY XH", psdbh).rows) {
            issue(c, warehouse, day, text(line[0]), number(line[1], 0), (Date) line[2], psdbh);
        }
        update(c, "UPDATE PSDJBXX SET CLZT = '2', JSR = ? WHERE PSDBH = ?", log(head.get("JSR"), ";审:" + text(arg(a, 1))), psdbh);
        return code(0);
    }

    /** prc_CheckPSD_0002 psdbh, user: reverses the audit and its stock movements. 0 = done. */
    private static List<Table> reverseDelivery(Connection c, Object[] a) throws SQLException {
        String psdbh = text(arg(a, 0));
        Map<String, Object> head = first(c, "SELECT CLZT, JBBY6, JSR FROM PSDJBXX WHERE PSDBH = ? FOR UPDATE", psdbh);
        if (head == null) return code(1);
        if (!"2".equals(trim(head.get("CLZT"))) || isOne(head.get("JBBY6"))) return code(2);
        cancelMovements(c, psdbh);
        update(c, "UPDATE PSDJBXX SET CLZT = '1', JSR = ? WHERE PSDBH = ?", log(head.get("JSR"), ";反审:" + text(arg(a, 1))), psdbh);
        return code(0);
    }

    /** prc_CheckSHRK_0001_NEW rkdbh: audits a stock receipt and books its goods in. 0 = done, 1 = none, 2 = status. */
    private static List<Table> auditReceipt(Connection c, Object[] a) throws SQLException {
        String rkdbh = text(arg(a, 0));
        Map<String, Object> head = first(c, "SELECT CLZT, JBBY1, RKBMBH, SJGJRQ FROM SHRKDJBXX WHERE RKDBH = ? FOR UPDATE", rkdbh);
        if (head == null) return code(1);
        if (!"1".equals(trim(head.get("CLZT"))) || isOne(head.get("JBBY1"))) return code(2);
        String warehouse = text(head.get("RKBMBH"));
        Date day = head.get("SJGJRQ") != null ? (Date) head.get("SJGJRQ") : Date.valueOf(LocalDate.now());
        for (Object[] line : query(c, "SELECT YCLBH, CGSL, MXBY5 FROM SHRKDMXXX WHERE RKDBH = ? ORDER BY XH", rkdbh).rows) {
            BigDecimal quantity = number(line[1], 0);
            if (quantity.signum() == 0) continue;
            Date batch = (Date) line[2];
            post(c, warehouse, day, text(line[0]), batch, quantity, rkdbh);
            if (batch != null) addToBatch(c, warehouse, text(line[0]), batch, quantity);
        }
        update(c, "UPDATE SHRKDJBXX SET CLZT = '2' WHERE RKDBH = ?", rkdbh);
        return code(0);
    }

    /** prc_CheckSHRK_0002 rkdbh, ';反审:user': reverses the receipt audit; the second argument is appended to JSR. */
    private static List<Table> reverseReceipt(Connection c, Object[] a) throws SQLException {
        String rkdbh = text(arg(a, 0));
        Map<String, Object> head = first(c, "SELECT CLZT, JBBY1, JSR FROM SHRKDJBXX WHERE RKDBH = ? FOR UPDATE", rkdbh);
        if (head == null) return code(1);
        if (!"2".equals(trim(head.get("CLZT"))) || isOne(head.get("JBBY1"))) return code(2);
        cancelMovements(c, rkdbh);
        String suffix = text(arg(a, 1));
        update(c, "UPDATE SHRKDJBXX SET CLZT = '1', JSR = ? WHERE RKDBH = ?", log(head.get("JSR"), suffix == null ? "" : suffix), rkdbh);
        return code(0);
    }

    /**
     * prc_CheckPCD_0001 pcdbh, user: audits a stocktake and books each line's difference (CESL) at the stocktake
     * date; where production dates were counted (PCDMXSCRQ), that goods' batches are set to them.
     * 1 = done, 0 = none, 2 = status.
     */
    private static List<Table> auditStocktake(Connection c, Object[] a) throws SQLException {
        String pcdbh = text(arg(a, 0));
        Map<String, Object> head = first(c, "SELECT CLZT, JBBY3, JSR, PCBMBH, PCRQ FROM PCDJBXX WHERE PCDBH = ? FOR UPDATE", pcdbh);
        if (head == null) return code(0);
        if (!"1".equals(trim(head.get("CLZT"))) || isOne(head.get("JBBY3"))) return code(2);
        String warehouse = text(head.get("PCBMBH"));
        Date day = head.get("PCRQ") != null ? (Date) head.get("PCRQ") : Date.valueOf(LocalDate.now());
        Map<String, BigDecimal> differences = new LinkedHashMap<>();
        for (Object[] line : query(c, "SELECT YCLBH, CESL FROM PCDMXXX WHERE PCDBH = ? ORDER BY XH", pcdbh).rows) {
            differences.merge(text(line[0]), number(line[1], 0), BigDecimal::add);
        }
        Map<String, Map<Date, BigDecimal>> counted = new HashMap<>();
        for (Object[] row : query(c, "SELECT YCLBH, SCRQ, SUM(SL) FROM PCDMXSCRQ WHERE PCDBH = ? AND SCRQ IS NOT NULL "
                + "GROUP BY YCLBH, SCRQ", pcdbh).rows) {
            counted.computeIfAbsent(text(row[0]), k -> new TreeMap<>()).put((Date) row[1], number(row[2], 0));
        }
        boolean hasBatches = batchTableExists(c, warehouse);
        for (Map.Entry<String, BigDecimal> e : differences.entrySet()) {
            String goods = e.getKey();
            BigDecimal rest = e.getValue();
            Map<Date, BigDecimal> dates = counted.get(goods);
            if (dates != null && hasBatches) {
                Map<Date, BigDecimal> book = batchesAt(c, warehouse, goods, day);
                TreeSet<Date> all = new TreeSet<>(book.keySet());
                all.addAll(dates.keySet());
                for (Date batch : all) {
                    BigDecimal delta = dates.getOrDefault(batch, BigDecimal.ZERO).subtract(book.getOrDefault(batch, BigDecimal.ZERO));
                    if (delta.signum() == 0) continue;
                    addToBatch(c, warehouse, goods, batch, delta);
                    post(c, warehouse, day, goods, batch, delta, pcdbh);
                    rest = rest.subtract(delta);
                }
            }
            if (rest.signum() != 0) post(c, warehouse, day, goods, null, rest, pcdbh);
        }
        update(c, "UPDATE PCDJBXX SET CLZT = '2', JSR = ? WHERE PCDBH = ?", log(head.get("JSR"), ";审:" + text(arg(a, 1))), pcdbh);
        return code(1);
    }

    /** prc_CheckPCD_0002 pcdbh, user: reverses the stocktake audit and its movements. 1 = done. */
    private static List<Table> reverseStocktake(Connection c, Object[] a) throws SQLException {
        String pcdbh = text(arg(a, 0));
        Map<String, Object> head = first(c, "SELECT CLZT, JBBY3, JSR FROM PCDJBXX WHERE PCDBH = ? FOR UPDATE", pcdbh);
        if (head == null) return code(0);
        if (!"2".equals(trim(head.get("CLZT"))) || isOne(head.get("JBBY3"))) return code(2);
        cancelMovements(c, pcdbh);
        update(c, "UPDATE PCDJBXX SET CLZT = '1', JSR = ? WHERE PCDBH = ?", log(head.get("JSR"), ";反审:" + text(arg(a, 1))), pcdbh);
        return code(1);
    }

    // ------------------------------------------------------------------------------------------------ stock

    /** Issues goods: from the given batch, else first-in-first-out from the batches, else unbatched. */
    private static void issue(Connection c, String warehouse, Date day, String goods, BigDecimal quantity, Date batch,
                              String document) throws SQLException {
        if (quantity.signum() == 0) return;
        if (batch != null) {
            post(c, warehouse, day, goods, batch, quantity.negate(), document);
            addToBatch(c, warehouse, goods, batch, quantity.negate());
            return;
        }
        BigDecimal rest = quantity;
        if (quantity.signum() > 0 && batchTableExists(c, warehouse)) {
            Table batches = query(c, "SELECT XH, SCRQ, SL FROM " + batchTable(warehouse)
                    + " WHERE YCLBH = ? AND SL > 0 AND SCRQ IS NOT NULL ORDER BY SCRQ, XH", goods);
            for (Object[] b : batches.rows) {
                if (rest.signum() <= 0) break;
                BigDecimal take = number(b[2], 0).min(rest);
                update(c, "UPDATE " + batchTable(warehouse) + " SET SL = SL - ? WHERE XH = ?", take, b[0]);
                post(c, warehouse, day, goods, (Date) b[1], take.negate(), document);
                rest = rest.subtract(take);
            }
        }
        if (rest.signum() != 0) post(c, warehouse, day, goods, null, rest.negate(), document);
    }

    /** Deletes a document's ledger rows and puts their batch quantities back. */
    private static void cancelMovements(Connection c, String document) throws SQLException {
        for (Object[] m : query(c, "SELECT BMBH, YCLBH, SCRQ, BDSL FROM YCLKCBDLL WHERE DJBH = ? ORDER BY ID", document).rows) {
            String batch = trim(m[2]);
            if (batch != null && !batch.isEmpty()) {
                addToBatch(c, text(m[0]), text(m[1]), Date.valueOf(batch), number(m[3], 0).negate());
            }
        }
        update(c, "DELETE FROM YCLKCBDLL WHERE DJBH = ?", document);
    }

    private static void post(Connection c, String warehouse, Date day, String goods, Date batch, BigDecimal quantity,
                             String document) throws SQLException {
        update(c, "INSERT INTO YCLKCBDLL (BMBH, BDRQ, YCLBH, SCRQ, BDSL, DJBH) VALUES (?, ?, ?, ?, ?, ?)",
                warehouse, day, goods, batch == null ? "" : batch.toString(), quantity, document);
    }

    private static void addToBatch(Connection c, String warehouse, String goods, Date batch, BigDecimal delta)
            throws SQLException {
        String table = batchTable(warehouse);
        Map<String, Object> row = first(c, "SELECT MIN(XH) AS XH FROM " + table + " WHERE YCLBH = ? AND SCRQ = ?", goods, batch);
        if (row != null && row.get("XH") != null) {
            update(c, "UPDATE " + table + " SET SL = ISNULL(SL, 0) + ? WHERE XH = ?", delta, row.get("XH"));
        } else {
            update(c, "INSERT INTO " + table + " (YCLBH, SCRQ, SL) VALUES (?, ?, ?)", goods, batch, delta);
        }
    }

    /** Quantity of each batch as it stood at the start of {@code day}: now minus the movements since. */
    private static Map<Date, BigDecimal> batchesAt(Connection c, String warehouse, String goods, Date day)
            throws SQLException {
        Map<Date, BigDecimal> result = new TreeMap<>();
        for (Object[] b : query(c, "SELECT SCRQ, SUM(SL) FROM " + batchTable(warehouse)
                + " WHERE YCLBH = ? AND SCRQ IS NOT NULL GROUP BY SCRQ", goods).rows) {
            result.put((Date) b[0], number(b[1], 0));
        }
        for (Object[] m : query(c, "SELECT SCRQ, SUM(BDSL) FROM YCLKCBDLL WHERE BMBH = ? AND YCLBH = ? AND BDRQ >= ? "
                + "AND ISNULL(SCRQ, '') <> '' GROUP BY SCRQ", warehouse, goods, day).rows) {
            result.merge(Date.valueOf(trim(m[0])), number(m[1], 0).negate(), BigDecimal::add);
        }
        return result;
    }

    static String batchTable(String department) throws SQLException {
        if (department == null || !department.matches("[A-Za-z0-9_]+")) {
            throw new SQLException("无效的部门编号: " + department);
        }
        return "YCLSCRQ_" + department.toUpperCase(Locale.ROOT);
    }

    private static boolean batchTableExists(Connection c, String department) throws SQLException {
        return first(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?", batchTable(department)) != null;
    }

    // ------------------------------------------------------------------------------------------------ helpers

    static Table query(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return TSql.read(rs);
            }
        }
    }

    private static Map<String, Object> first(Connection c, String sql, Object... params) throws SQLException {
        Table t = query(c, sql, params);
        if (t.rows.isEmpty()) return null;
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < t.labels.size(); i++) row.put(t.labels.get(i).toUpperCase(Locale.ROOT), t.rows.get(0)[i]);
        return row;
    }

    private static int update(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
    }

    private static List<Table> one(Table t) {
        List<Table> list = new ArrayList<>(1);
        list.add(t);
        return list;
    }

    private static List<Table> code(int value) {
        return one(new Table("").row(value));
    }

    private static Object arg(Object[] a, int i) {
        return i < a.length ? a[i] : null;
    }

    private static String text(Object o) {
        return o == null ? null : o.toString();
    }

    private static String trim(Object o) {
        return o == null ? null : o.toString().trim();
    }

    private static boolean isOne(Object o) {
        return o != null && "1".equals(o.toString().trim());
    }

    private static BigDecimal number(Object o, long otherwise) {
        if (o == null) return BigDecimal.valueOf(otherwise);
        if (o instanceof BigDecimal) return (BigDecimal) o;
        String s = o.toString().trim();
        return s.isEmpty() ? BigDecimal.valueOf(otherwise) : new BigDecimal(s);
    }

    private static Date date(Object o) throws SQLException {
        if (o instanceof Date) return (Date) o;
        String s = o == null ? "" : o.toString().trim();
        if (s.length() < 10) throw new SQLException("日期格式错误: " + s);
        return Date.valueOf(s.substring(0, 10));
    }

    private static String stripAt(String s) {
        return s == null ? null : s.replace("@", "").trim();
    }

    private static List<String> codes(String list) {
        List<String> result = new ArrayList<>();
        if (list == null) return result;
        for (String part : list.split(",")) {
            String code = stripAt(part);
            if (!code.isEmpty()) result.add(code);
        }
        return result;
    }

    /** Appends an entry to an action log column (JSR, 300 characters). */
    private static String log(Object jsr, String entry) {
        String s = (jsr == null ? "" : jsr.toString()) + entry;
        return s.length() > 300 ? s.substring(0, 300) : s;
    }
}
