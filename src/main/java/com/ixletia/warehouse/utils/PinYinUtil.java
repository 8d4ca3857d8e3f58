package com.ixletia.warehouse.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.regex.Pattern;

/**
 *
 *@description 拼音工具
 *
 * getPingYin gives the pinyin code in the form the PY columns hold: the upper-case first letter
 * of each Chinese character ("北京店" gives "BJD"). Any other character stays as it is, so a PY
 * value that is already latin comes back unchanged.
 */
public class PinYinUtil {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 获取拼音首字母，多音字取第一个读音
     *
     * @param text 文字，null 返回 ""
     * @return 拼音首字母（大写），非汉字原样保留
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            if (CHINESE.matcher(String.valueOf(c)).matches()) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    AppLog.logExceptionMsg(e);
                }
            }
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 是否包含汉字
     *
     * @param text 文字
     * @return true 包含汉字
     */
    public static boolean isHaveChina(String text) {
        return text != null && CHINESE.matcher(text).find();
    }
}
