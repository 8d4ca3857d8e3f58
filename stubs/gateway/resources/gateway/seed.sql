-- Stand-in data of the company database behind the outside RestDB gateway: master data (users, departments,
-- goods, suppliers, switches, key counters). Stock, batches and documents follow in seed-documents.sql.

INSERT INTO SYSPARAMSET (CSBH, CSMC, CSZ) VALUES ('SYS', '系统参数', '1');

-- BY1 negative stock may be confirmed, BY2 shelf life shown, BY5 tax mode off
INSERT INTO ZBJBCSSZ (BY1, BY2, BY5) VALUES ('1', '1', '0');

-- users: demo (every flag), guest (no flag), 0000 (admin, flags NULL), a mobile user, a disabled user, and 992,
-- the account the app itself uses on its built-in demo server
INSERT INTO CZRYJBQK (YHBH, YHMC, DLBH, DLMM, SFTY, BY35, BY36, BY49, BY80, BY82, BY85, BY89, BY102, BY103, BY108,
    BY109, BY130, BY131, BY146, BY162, BY190, BY191, BY250, BY251, BY285, BY298, BY299) VALUES
    ('U001', '演示员', 'demo', '123', '0', '1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1', NULL, NULL, NULL),
    ('U002', '访客', 'guest', '123', '0', '0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0', NULL, NULL, NULL),
    ('0000', '系统管理员', '0000', '123', '0', NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL, NULL, NULL, NULL),
    ('U003', '手机用户', '13800000000', '123', '0', '1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1', NULL, '123456', 2000000000),
    ('U004', '停用员', 'stopped', '123', '1', '1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1', NULL, NULL, NULL),
    ('U005', '体验账号', '992', '123', '0', '1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1','1', NULL, NULL, NULL);

-- departments: G00 head office, P01-P03 distribution centres (P03 closed up to next month), M01/M02 stores.
-- BY4 (month-end closing) = the last day of the month before today-60.
INSERT INTO JGSZ (BMBH, BMMC, FBMBH, BMLX, LXR, LXDH, BY27, BY4) VALUES
    ('G00', '总部', NULL, NULL, '刘总', '02100000000', '上海市静安区总部路8号', NULL),
    ('P01', '中心仓库', 'G00', 'pszx', '王仓管', '13900000001', '上海市浦东新区仓储路1号',
        DATEADD(DAY, -DAY(DATEADD(DAY, -60, CURRENT_DATE)), DATEADD(DAY, -60, CURRENT_DATE))),
    ('P02', '北区仓库', 'G00', 'pszx', '李仓管', '13900000002', '上海市宝山区物流路2号',
        DATEADD(DAY, -DAY(DATEADD(DAY, -60, CURRENT_DATE)), DATEADD(DAY, -60, CURRENT_DATE))),
    ('P03', '南区仓库', 'G00', 'pszx', '赵仓管', '13900000003', '上海市闵行区南站路3号',
        DATEADD(DAY, 30, CURRENT_DATE)),
    ('M01', '一号门店', 'G00', 'xzmd', '张店长', '13700000001', '上海市黄浦区南京东路1号', NULL),
    ('M02', '二号门店', 'G00', 'xzmd', '陈店长', '13700000002', '上海市徐汇区漕溪路2号', NULL);

INSERT INTO YHBMQXSZ (YHBH, BMBH, SFJM) VALUES
    ('U001', 'P01', '1'), ('U001', 'P02', '1'), ('U001', 'P03', '1'), ('U001', 'M01', '1'), ('U001', 'M02', '1'),
    ('U002', 'P01', '1'), ('U002', 'M01', '1'),
    ('0000', 'P01', '1'), ('0000', 'P02', '1'), ('0000', 'P03', '1'), ('0000', 'M01', '1'), ('0000', 'M02', '1'),
    ('U003', 'P01', '1'), ('U003', 'M01', '1'),
    ('U004', 'P01', '1'),
    ('U005', 'P01', '1'), ('U005', 'P02', '1'), ('U005', 'M01', '1'), ('U005', 'M02', '1');

INSERT INTO MDDHCSSZ (BMBH, BMMC, BY2, BY3, MDDZ, MDLXR, MDLXDH) VALUES
    ('M01', '一号门店', 'P01', '中心仓库', '上海市黄浦区南京东路1号', '张店长', '13700000001'),
    ('M02', '二号门店', 'P02', '北区仓库', '上海市徐汇区漕溪路2号', '陈店长', '13700000002');

INSERT INTO DMYCLSSLB (LBDM, LBMC, PXH) VALUES ('C01', '蔬菜', 1), ('C02', '肉禽蛋', 2), ('C03', '调料', 3);

-- goods: Y003/Y004/Y005 are shelf-life managed (BZTS '1'); Y007 is hidden (SFCBHS '1')
INSERT INTO YCLJBXX (YCLBH, YCLMC, GG, TM, PY, DW, SYZJLDW, DWZHL, CGDWZC, DWZHLZC, RATE, SSLB, LBMC, QNURL, BY2,
    BY8, BY14, BY19, SFCBHS, CKJG, PSJG, ZDKDJ, BZTS, BZQTS, QDL, QYXBZ, CBJ) VALUES
    ('Y001', '白菜', '500g/颗', '6901000000011', 'BC', '斤', '斤', 1, '斤', 1, 9, 'C01', '蔬菜', 'goods/Y001.jpg', '1',
        1, 'A-01', 1.9, '0', 2.0, 2.5, 2.2, '0', 0, 1, '0', 2.0),
    ('Y002', '土豆', '20斤/袋', '6901000000028', 'TD', '斤', '斤', 1, '袋', 20, 9, 'C01', '蔬菜', 'goods/Y002.jpg', '1',
        2, 'A-02', 1.4, '0', 1.5, 1.8, 1.6, '0', 0, 1, '0', 1.5),
    ('Y003', '猪肉', '鲜肉', '6901000000035', 'ZR', '斤', '两', 10, '斤', 1, 9, 'C02', '肉禽蛋', 'goods/Y003.jpg', '1',
        3, 'B-01', 12.5, '0', 13.0, 15.0, 14.0, '1', 7, 1, '0', 13.0),
    ('Y004', '鸡蛋', '30枚/盒', '6901000000042', 'JD', '盒', '枚', 30, '箱', 10, 9, 'C02', '肉禽蛋', 'goods/Y004.jpg', '1',
        4, 'B-02', 11.5, '0', 12.0, 15.0, 13.5, '1', 30, 1, '0', 12.0),
    ('Y005', '酱油', '500ml/瓶', '6901000000059', 'JY', '瓶', '瓶', 1, '箱', 12, 13, 'C03', '调料', 'goods/Y005.jpg', '1',
        5, 'C-01', 7.5, '0', 8.0, 9.5, 9.0, '1', 365, 1, '0', 8.0),
    ('Y006', '食盐', '400g/袋', '6901000000066', 'SY', '袋', '袋', 1, '箱', 20, 13, 'C03', '调料', 'goods/Y006.jpg', '1',
        6, 'C-02', 1.8, '0', 2.0, 2.5, 2.2, '0', 0, 1, '0', 2.0),
    ('Y007', '味精', '200g/袋', '6901000000073', 'WJ', '袋', '袋', 1, '箱', 20, 13, 'C03', '调料', 'goods/Y007.jpg', '1',
        7, 'C-03', 2.8, '1', 3.0, 3.5, 3.2, '0', 0, 1, '0', 3.0);

-- safety stock: at P01, Y002 and Y006 stand below it
INSERT INTO BMCK (BMBH, YCLBH, AQKCSL) VALUES
    ('P01', 'Y001', 50), ('P01', 'Y002', 100), ('P01', 'Y003', 30), ('P01', 'Y004', 20), ('P01', 'Y005', 40),
    ('P01', 'Y006', 30), ('P02', 'Y001', 40), ('P02', 'Y002', 40), ('P02', 'Y006', 20);

INSERT INTO DYGX (PSYCLBH) VALUES ('Y001'), ('Y002'), ('Y003'), ('Y004'), ('Y005'), ('Y006'), ('Y007');

INSERT INTO GYSJBXX (GYSBH, GYSMC, PY) VALUES ('S01', '鲜蔬农场', 'XSNC'), ('S02', '肉联食品厂', 'RLSPC'),
    ('S03', '调味品批发部', 'TWPPFB');

INSERT INTO GYSHTJBXX (HTDH, GYSBH, GYSMC, BZ) VALUES ('HT001', 'S01', '鲜蔬农场', '2'), ('HT002', 'S02', '肉联食品厂', '2');
INSERT INTO GYSHTMXXX (HTDH, XH, YCLBH, BY1, YXQZ) VALUES
    ('HT001', '1', 'Y001', 1.9, '2099-12-30 00:00:00'), ('HT001', '2', 'Y002', 1.4, '2099-12-30 00:00:00'),
    ('HT002', '1', 'Y003', 12.5, '2099-12-30 00:00:00');

INSERT INTO APP_KEYS (TABLENAME, KEYVALUE) VALUES ('PSDJBXX', 1000), ('PSDMXXX', 1000), ('SHRKDJBXX', 1000),
    ('SHRKDMXXX', 1000), ('PCDJBXX', 1000), ('PCDMXXX', 1000), ('HTDDJBXX', 1000), ('HTDDMXXX', 1000);
