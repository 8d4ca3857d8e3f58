-- Stand-in data of the company database behind the outside RestDB gateway: opening stock, production-date
-- batches and documents in each status the lists filter on, dated relative to today. Audited documents are
-- audited here through the stored procedures, so their stock movements are in the ledger like the app's own.

-- opening stock (ledger) and the batches of the shelf-life goods at P01
INSERT INTO YCLKCBDLL (BMBH, BDRQ, YCLBH, SCRQ, BDSL, DJBH) VALUES
    ('P01', DATEADD(DAY, -90, CURRENT_DATE), 'Y001', '', 200, '期初'),
    ('P01', DATEADD(DAY, -90, CURRENT_DATE), 'Y002', '', 60, '期初'),
    ('P01', DATEADD(DAY, -90, CURRENT_DATE), 'Y006', '', 10, '期初'),
    ('P01', DATEADD(DAY, -90, CURRENT_DATE), 'Y007', '', 20, '期初'),
    ('P01', DATEADD(DAY, -6, CURRENT_DATE), 'Y003', CAST(DATEADD(DAY, -6, CURRENT_DATE) AS VARCHAR(10)), 20, '期初'),
    ('P01', DATEADD(DAY, -3, CURRENT_DATE), 'Y003', CAST(DATEADD(DAY, -3, CURRENT_DATE) AS VARCHAR(10)), 30, '期初'),
    ('P01', DATEADD(DAY, -20, CURRENT_DATE), 'Y004', CAST(DATEADD(DAY, -20, CURRENT_DATE) AS VARCHAR(10)), 40, '期初'),
    ('P01', DATEADD(DAY, -100, CURRENT_DATE), 'Y005', CAST(DATEADD(DAY, -100, CURRENT_DATE) AS VARCHAR(10)), 24, '期初'),
    ('P01', DATEADD(DAY, -40, CURRENT_DATE), 'Y005', CAST(DATEADD(DAY, -40, CURRENT_DATE) AS VARCHAR(10)), 36, '期初'),
    ('P02', DATEADD(DAY, -90, CURRENT_DATE), 'Y001', '', 80, '期初'),
    ('P02', DATEADD(DAY, -90, CURRENT_DATE), 'Y002', '', 50, '期初'),
    ('P02', DATEADD(DAY, -90, CURRENT_DATE), 'Y006', '', 40, '期初');
INSERT INTO YCLSCRQ_P01 (YCLBH, SCRQ, SL) VALUES
    ('Y003', DATEADD(DAY, -6, CURRENT_DATE), 20), ('Y003', DATEADD(DAY, -3, CURRENT_DATE), 30),
    ('Y004', DATEADD(DAY, -20, CURRENT_DATE), 40),
    ('Y005', DATEADD(DAY, -100, CURRENT_DATE), 24), ('Y005', DATEADD(DAY, -40, CURRENT_DATE), 36);

-- purchase orders at P01: unaudited; audited and importable (supplier S01); audited and checked
INSERT INTO HTDDJBXX (DDH, SDRQ, DHRQ, BZ, DJZJM, BMBH, BMMC, JSR, CLZT, BY8, GYSBH) VALUES
    ('DDH.20240601.100101', DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, 2, CURRENT_DATE), '周末前到货',
        'DDH.20240601.100101', 'P01', '中心仓库', '保:演示员', '1', 0, 'S01'),
    ('DDH.20240601.100102', DATEADD(DAY, -5, CURRENT_DATE), DATEADD(DAY, -3, CURRENT_DATE), '',
        'DDH.20240601.100102', 'P01', '中心仓库', '保:演示员;审:演示员', '2', 0, 'S01'),
    ('DDH.20240601.100103', DATEADD(DAY, -20, CURRENT_DATE), DATEADD(DAY, -18, CURRENT_DATE), '',
        'DDH.20240601.100103', 'P01', '中心仓库', '保:演示员;审:演示员;核对:演示员', '2', 1, 'S02');
INSERT INTO HTDDMXXX (XH, DDH, YCLBH, YCLMC, SSLB, DW, GG, TM, GYSBH, GYSMC, HTJ, DHJ, DHSL, XJ, PY, AQKCSL, DQKCSL,
    JYDHSL, MXBY3, MXBY9, MXBY10, MXBY11) VALUES
    ('100201', 'DDH.20240601.100101', 'Y001', '白菜', 'C01', '斤', '500g/颗', '6901000000011', 'S01', '鲜蔬农场',
        1.9, 2.0, 100, 200, 'BC', 50, 200, NULL, NULL, NULL, NULL, ''),
    ('100202', 'DDH.20240601.100101', 'Y002', '土豆', 'C01', '袋', '20斤/袋', '6901000000028', 'S01', '鲜蔬农场',
        28, 30, 5, 150, 'TD', 100, 60, 40, NULL, NULL, NULL, ''),
    ('100203', 'DDH.20240601.100102', 'Y001', '白菜', 'C01', '斤', '500g/颗', '6901000000011', 'S01', '鲜蔬农场',
        1.9, 2.0, 50, 100, 'BC', 50, 200, NULL, NULL, NULL, NULL, ''),
    ('100204', 'DDH.20240601.100102', 'Y002', '土豆', 'C01', '袋', '20斤/袋', '6901000000028', 'S01', '鲜蔬农场',
        28, 30, 5, 150, 'TD', 100, 60, 40, NULL, NULL, NULL, '要新土豆'),
    ('100205', 'DDH.20240601.100103', 'Y003', '猪肉', 'C02', '斤', '鲜肉', '6901000000035', 'S02', '肉联食品厂',
        12.5, 13, 20, 260, 'ZR', 30, 50, NULL, 10, NULL, NULL, '');

-- stock receipts at P01: unaudited; audited (from DDH.20240601.100103, with batches); audited and checked
INSERT INTO SHRKDJBXX (RKDBH, SJCGZJE, SJGJRQ, YSDH, KFYY, KCFS, CLZT, GYSBH, GYSMC, JSR, SFZF, RKBMBH, RKBMMC, DJZJM,
    RATE_ZJE, JBBY1) VALUES
    ('RKD.20240601.101', 76, DATEADD(DAY, -1, CURRENT_DATE), NULL, '', '0.00', '1', 'S01', '鲜蔬农场',
        '登:演示员;修:演示员', '1', 'P01', '中心仓库', 'RKD.20240601.101', 82.84, 0),
    ('RKD.20240601.102', 308, DATEADD(DAY, -10, CURRENT_DATE), 'DDH.20240601.100103', '订单到货', '0.00', '1', 'S02',
        '肉联食品厂', '登:演示员;修:演示员', '1', 'P01', '中心仓库', 'RKD.20240601.102', 342.92, 0),
    ('RKD.20240601.103', 140, DATEADD(DAY, -30, CURRENT_DATE), NULL, '', '0.00', '1', 'S01', '鲜蔬农场',
        '登:演示员;修:演示员', '1', 'P01', '中心仓库', 'RKD.20240601.103', 152.6, 0);
INSERT INTO SHRKDMXXX (XH, RKDBH, YCLBH, YCLMC, DW, GG, TM, PY, CGJG, CGSL, XJ, SFZS, SSLB, XBZSL, DBZSL, SYZJLDW,
    DWZHL, DHSL, JYFJJ, CBXJ, MXBY2, MXBY3, MXBY4, MXBY5, MXBY6, MXBY8, MXBY11, MXBY12, PXH, RATE, RATE_DJ, RATE_XJ) VALUES
    ('11', 'RKD.20240601.101', 'Y001', '白菜', '斤', '500g/颗', '6901000000011', 'BC', 1.9, 40, 76, '0', 'C01', 0, 40,
        '斤', 1, NULL, 0, 76, 1.9, '1.9', NULL, NULL, '斤', '', 1, 40, 11, 9, 2.071, 82.84),
    ('21', 'RKD.20240601.102', 'Y003', '猪肉', '斤', '鲜肉', '6901000000035', 'ZR', 12.8, 10, 128, '0', 'C02', 0, 10,
        '两', 10, 20, 0, 128, 12.5, '13', 13, DATEADD(DAY, -12, CURRENT_DATE), '斤', '', 1, 10, 21, 9, 13.952, 139.52),
    ('22', 'RKD.20240601.102', 'Y005', '酱油', '箱', '500ml/瓶', '6901000000059', 'JY', 90, 24, 180, '0', 'C03', 0, 24,
        '瓶', 1, NULL, 0, 180, 7.5, '', NULL, DATEADD(DAY, -50, CURRENT_DATE), '瓶', '', 12, 2, 22, 13, 101.7, 203.4),
    ('31', 'RKD.20240601.103', 'Y002', '土豆', '袋', '20斤/袋', '6901000000028', 'TD', 28, 100, 140, '0', 'C01', 0, 100,
        '斤', 1, NULL, 0, 140, 1.4, '28', NULL, NULL, '斤', '', 20, 5, 31, 9, 30.52, 152.6);

-- delivery orders P01 -> M01: unaudited; audited; audited and checked
INSERT INTO PSDJBXX (PSDBH, PCBMBH, PCBMMC, PRBMBH, PRBMMC, JSR, SDRQ, PSRQ, BZ, CLZT, JBBY6, YSDJBH, ZJE, RATE_ZJE,
    SFYSK, SFYFK, DJZJM, YHMC, JBBY20) VALUES
    ('PSD.20240601.101', 'P01', '中心仓库', 'M01', '一号门店', '登:演示员;修:演示员', DATEADD(DAY, 1, CURRENT_DATE),
        CURRENT_DATE, '', '1', 0, '9,0101,8', 100, 109, '1', '0', 'PSD.20240601.101', '演示员', '0.0000'),
    ('PSD.20240601.102', 'P01', '中心仓库', 'M01', '一号门店', '登:演示员;修:演示员', DATEADD(DAY, -1, CURRENT_DATE),
        DATEADD(DAY, -2, CURRENT_DATE), '', '1', 0, '9,0102,7', 93, 103.65, '1', '0', 'PSD.20240601.102', '演示员', '0.0000'),
    ('PSD.20240601.103', 'P01', '中心仓库', 'M01', '一号门店', '登:演示员;修:演示员', DATEADD(DAY, -6, CURRENT_DATE),
        DATEADD(DAY, -7, CURRENT_DATE), '', '1', 0, '9,0103,6', 87.5, 95.875, '1', '0', 'PSD.20240601.103', '演示员', '0.0000');
INSERT INTO PSDMXXX (XH, PSDBH, XMBH, XMMC, GG, DW, PSJG, PSSL, XJ, SSLB, TM, DWZHL, XBZSL, DBZSL, SYZJLDW, PY, ZSYY, SFZS,
    ZDKDJ, BY1, BY2, BY3, JHSL, MXBY5, MXBY10, RATE, RATE_DJ, RATE_XJ) VALUES
    ('PSD.11', 'PSD.20240601.101', 'Y001', '白菜', '500g/颗', '斤', 2.5, 10, 25, 'C01', '6901000000011', 1, 0, 10, '斤',
        'BC', '', '0', 2.2, 200, '11000', '', 0, 'A-01', NULL, 9, 2.725, 27.25),
    ('PSD.12', 'PSD.20240601.101', 'Y003', '猪肉', '鲜肉', '斤', 15, 5, 75, 'C02', '6901000000035', 10, 0, 5, '两',
        'ZR', '', '0', 14, 50, '12000', '', 0, 'B-01', DATEADD(DAY, -6, CURRENT_DATE), 9, 16.35, 81.75),
    ('PSD.21', 'PSD.20240601.102', 'Y002', '土豆', '20斤/袋', '斤', 1.8, 20, 36, 'C01', '6901000000028', 1, 0, 20, '斤',
        'TD', '', '0', 1.6, 60, '21000', '', 0, 'A-02', NULL, 9, 1.962, 39.24),
    ('PSD.22', 'PSD.20240601.102', 'Y005', '酱油', '500ml/瓶', '瓶', 9.5, 6, 57, 'C03', '6901000000059', 1, 0, 6, '瓶',
        'JY', '', '0', 9, 84, '22000', '', 0, 'C-01', NULL, 13, 10.735, 64.41),
    ('PSD.31', 'PSD.20240601.103', 'Y001', '白菜', '500g/颗', '斤', 2.5, 30, 75, 'C01', '6901000000011', 1, 0, 30, '斤',
        'BC', '', '0', 2.2, 200, '31000', '', 0, 'A-01', NULL, 9, 2.725, 81.75),
    ('PSD.32', 'PSD.20240601.103', 'Y006', '食盐', '400g/袋', '袋', 2.5, 5, 12.5, 'C03', '6901000000066', 1, 0, 5, '袋',
        'SY', '', '0', 2.2, 11, '32000', '', 0, 'C-02', NULL, 13, 2.825, 14.125);

-- store ask-goods orders: saved; audited (open); partly delivered; fully delivered; audited at P02 -> M02
INSERT INTO PSDJBXX (PSDBH, PCBMBH, PCBMMC, PRBMBH, PRBMMC, SDRQ, YSDJBH, ZJE, SFYFK, DJZJM, JBBY4, JHRQ, JHKDY, JHJSR,
    JHCLZT, JBBY11, JBBY20) VALUES
    ('DHD.20240601.201', 'P01', '中心仓库', 'M01', '一号门店', DATEADD(DAY, 1, CURRENT_DATE), '9,0201,6', 50, '0',
        'DHD.20240601.201', 50, DATEADD(HOUR, 10, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS DATETIME)), '演示员',
        '订货:演示员;修:演示员', '1', '总仓开单', '0.0000'),
    ('DHD.20240601.202', 'P01', '中心仓库', 'M01', '一号门店', DATEADD(DAY, 1, CURRENT_DATE), '9,0202,5', 225, '0',
        'DHD.20240601.202', 225, DATEADD(MINUTE, 570, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS DATETIME)), '演示员',
        '订货:演示员;修:演示员;审:演示员', '2', '总仓开单', '0.0000'),
    ('DHD.20240601.203', 'P01', '中心仓库', 'M01', '一号门店', CURRENT_DATE, '9,0203,4', 97, '0',
        'DHD.20240601.203', 70, DATEADD(HOUR, 8, CAST(DATEADD(DAY, -2, CURRENT_DATE) AS DATETIME)), '演示员',
        '订货:演示员;修:演示员;审:演示员', '3', '总仓开单', '0.0000'),
    ('DHD.20240601.204', 'P01', '中心仓库', 'M01', '一号门店', DATEADD(DAY, -2, CURRENT_DATE), '9,0204,3', 25, '0',
        'DHD.20240601.204', 0, DATEADD(HOUR, 8, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS DATETIME)), '演示员',
        '订货:演示员;修:演示员;审:演示员', '3', '总仓开单', '0.0000'),
    ('DHD.20240601.205', 'P02', '北区仓库', 'M02', '二号门店', DATEADD(DAY, 1, CURRENT_DATE), '9,0205,2', 37.5, '0',
        'DHD.20240601.205', 37.5, DATEADD(HOUR, 11, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS DATETIME)), '演示员',
        '订货:演示员;修:演示员;审:演示员', '2', '总仓开单', '0.0000');
INSERT INTO PSDMXXX (XH, PSDBH, XMBH, XMMC, GG, DW, SSLB, TM, DWZHL, SYZJLDW, PY, ZDKDJ, BY2, JHSL, JHDJ, JHJEXJ, MXBY7,
    MXBY9) VALUES
    ('DHD.11', 'DHD.20240601.201', 'Y001', '白菜', '500g/颗', '斤', 'C01', '6901000000011', 1, '斤', 'BC', 2.2, '11000',
        20, 2.5, 50, NULL, 2.5),
    ('DHD.21', 'DHD.20240601.202', 'Y001', '白菜', '500g/颗', '斤', 'C01', '6901000000011', 1, '斤', 'BC', 2.2, '21000',
        30, 2.5, 75, NULL, 2.5),
    ('DHD.22', 'DHD.20240601.202', 'Y003', '猪肉', '鲜肉', '斤', 'C02', '6901000000035', 10, '两', 'ZR', 14, '22000',
        10, 15, 150, NULL, 15),
    ('DHD.31', 'DHD.20240601.203', 'Y002', '土豆', '20斤/袋', '斤', 'C01', '6901000000028', 1, '斤', 'TD', 1.6, '31000',
        40, 1.8, 72, 15, 1.8),
    ('DHD.32', 'DHD.20240601.203', 'Y006', '食盐', '400g/袋', '袋', 'C03', '6901000000066', 1, '袋', 'SY', 2.2, '32000',
        10, 2.5, 25, NULL, 2.5),
    ('DHD.41', 'DHD.20240601.204', 'Y001', '白菜', '500g/颗', '斤', 'C01', '6901000000011', 1, '斤', 'BC', 2.2, '41000',
        10, 2.5, 25, 10, 2.5),
    ('DHD.51', 'DHD.20240601.205', 'Y001', '白菜', '500g/颗', '斤', 'C01', '6901000000011', 1, '斤', 'BC', 2.2, '51000',
        15, 2.5, 37.5, NULL, 2.5);

-- the delivery orders imported from DHD.20240601.203 (part) and DHD.20240601.204 (all)
INSERT INTO PSDJBXX (PSDBH, PCBMBH, PCBMMC, PRBMBH, PRBMMC, JSR, PSSQDBH, SDRQ, PSRQ, BZ, CLZT, JBBY6, YSDJBH, ZJE,
    RATE_ZJE, SFYSK, SFYFK, DJZJM, YHMC, JBBY10, JBBY12, JBBY13, JBBY14, JBBY20) VALUES
    ('DHD.20240601.203_101', 'P01', '中心仓库', 'M01', '一号门店', '登:演示员;修:演示员', 'DHD.20240601.203', CURRENT_DATE,
        DATEADD(DAY, -1, CURRENT_DATE), '', '1', 0, '9,0203,4', 27, 29.43, '1', '0', 'DHD.20240601.203_101', '演示员',
        '独立订货模式', '0.0000', '45.0000', CAST(CURRENT_DATE AS VARCHAR(10)), '0.0000'),
    ('DHD.20240601.204_102', 'P01', '中心仓库', 'M01', '一号门店', '登:演示员;修:演示员', 'DHD.20240601.204',
        DATEADD(DAY, -2, CURRENT_DATE), DATEADD(DAY, -3, CURRENT_DATE), '', '1', 0, '9,0204,3', 25, 27.25, '1', '0',
        'DHD.20240601.204_102', '演示员', '独立订货模式', '0.0000', '0.0000',
        CAST(DATEADD(DAY, -2, CURRENT_DATE) AS VARCHAR(10)), '0.0000');
INSERT INTO PSDMXXX (XH, PSDBH, XMBH, XMMC, GG, DW, PSJG, PSSL, XJ, SSLB, TM, DWZHL, XBZSL, DBZSL, SYZJLDW, PY, ZSYY, SFZS,
    ZDKDJ, BY1, BY2, BY3, JHSL, MXBY5, MXBY10, RATE, RATE_DJ, RATE_XJ) VALUES
    ('PSD.41', 'DHD.20240601.203_101', 'Y002', '土豆', '20斤/袋', '斤', 1.8, 15, 27, 'C01', '6901000000028', 1, 0, 15, '斤',
        'TD', '', '0', 1.6, 40, '41000', '40', 40, 'A-02', NULL, 9, 1.962, 29.43),
    ('PSD.51', 'DHD.20240601.204_102', 'Y001', '白菜', '500g/颗', '斤', 2.5, 10, 25, 'C01', '6901000000011', 1, 0, 10, '斤',
        'BC', '', '0', 2.2, 170, '51000', '10', 10, 'A-01', NULL, 9, 2.725, 27.25);

-- stocktakes at P01: unaudited (with counted production dates); audited; audited and checked
INSERT INTO PCDJBXX (PCDBH, PCRQ, PCBMBH, PCBMMC, JSR, BZ, CLZT, DJZJM, JBBY3) VALUES
    ('PCD.20240601.101', DATEADD(DAY, -1, CURRENT_DATE), 'P01', '中心仓库', '登:演示员;修:演示员', '月中盘点', '1',
        'PCD.20240601.101', 0),
    ('PCD.20240601.102', DATEADD(DAY, -15, CURRENT_DATE), 'P01', '中心仓库', '登:演示员;修:演示员', '', '1',
        'PCD.20240601.102', 0),
    ('PCD.20240601.103', DATEADD(DAY, -40, CURRENT_DATE), 'P01', '中心仓库', '登:演示员;修:演示员', '', '1',
        'PCD.20240601.103', 0);
INSERT INTO PCDMXXX (XH, PCDBH, YCLBH, YCLMC, PY, TM, DW, GG, CKJG, YYKCSL, SPLPSL, CESL, SSLB, SYZJLDW, DWZHL, LSPCSL,
    ZXSL, PCXJ, YCLKW) VALUES
    ('100011', 'PCD.20240601.101', 'Y001', '白菜', 'BC', '6901000000011', '斤', '500g/颗', 2, 170, 168, -2, 'C01', '斤', 1,
        0, 168, 336, 'A-01'),
    ('100012', 'PCD.20240601.101', 'Y004', '鸡蛋', 'JD', '6901000000042', '盒', '30枚/盒', 12, 40, 40, 0, 'C02', '枚', 30,
        0, 40, 480, 'B-02'),
    ('100021', 'PCD.20240601.102', 'Y006', '食盐', 'SY', '6901000000066', '袋', '400g/袋', 2, 10, 11, 1, 'C03', '袋', 1,
        0, 11, 22, 'C-02'),
    ('100031', 'PCD.20240601.103', 'Y002', '土豆', 'TD', '6901000000028', '斤', '20斤/袋', 1.5, 60, 60, 0, 'C01', '斤', 1,
        0, 60, 90, 'A-02');
INSERT INTO PCDMXSCRQ (PCDBH, YCLBH, SCRQ, SL) VALUES ('PCD.20240601.101', 'Y004', DATEADD(DAY, -20, CURRENT_DATE), 40);

-- audits (through the procedures) and checks
exec prc_CheckSHRK_0001_NEW 'RKD.20240601.102';
exec prc_CheckSHRK_0001_NEW 'RKD.20240601.103';
UPDATE SHRKDJBXX SET JBBY1 = 1, JSR = '登:演示员;修:演示员;核对:演示员' WHERE RKDBH = 'RKD.20240601.103';
exec prc_CheckPSD_0001 'PSD.20240601.102', '演示员';
exec prc_CheckPSD_0001 'PSD.20240601.103', '演示员';
exec prc_CheckPSD_0001 'DHD.20240601.203_101', '演示员';
exec prc_CheckPSD_0001 'DHD.20240601.204_102', '演示员';
UPDATE PSDJBXX SET JBBY6 = 1, JSR = '登:演示员;修:演示员;审:演示员;核对:演示员' WHERE PSDBH = 'PSD.20240601.103';
exec prc_CheckPCD_0001 'PCD.20240601.102', '演示员';
exec prc_CheckPCD_0001 'PCD.20240601.103', '演示员';
UPDATE PCDJBXX SET JBBY3 = 1, JSR = '登:演示员;修:演示员;审:演示员;核对:演示员' WHERE PCDBH = 'PCD.20240601.103';
