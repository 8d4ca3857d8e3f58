package com.ixletia.warehouse.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *@description 列表工具
 *
 */
public class ListUtil {

    /**
     * 传入的对象是否为空值
     * @param list 对象集合
     * @param <T> 对象
     * @return true 为空值，false 非空值
     */
    public static <T>boolean isNull(List<T> list){
        return !(list != null && list.size() > 0);
    }

    /**
     * 传入的对象是否为非空值
     * @param list 传入对象集合
     * @param <T> 对象泛型
     * @return true 非空值  false 空值
     */
    public static <T>boolean hasValue(List<T> list){
        return !isNull(list);
    }

    /**
     * 深复制list
     * @param oldList 需要复制的list
     * @param <E> list泛型
     * @return 深拷贝后的list对象
     */
    public static <E> List<E> deepCopy(List<E> oldList){
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(oldList);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            return (List<E>) in.readObject();
        } catch (Exception e) {
            AppLog.logExceptionMsg(e);
        }finally {
            StreamUtils.close(bos);
        }
        return new ArrayList<>();
    }

    /**
     * 比较两个list是否相等
     * @param list0 list0
     * @param list1 list1
     * @param <T> list泛型
     * @return true 相等，false 不相等
     */
    public static <T> boolean compareList(List<T> list0, List<T> list1) {
        if (list0 == null && list1 == null) {
            return true;
        }
        if (list0 == null || list1 == null) {
            return false;
        }
        if (list0.size() != list1.size()) {
            return false;
        }

        List<Integer> idList = new ArrayList<>();
        for (T bean : list0) {
            idList.add(bean.hashCode());
        }
        for (T bean : list1) {
            if (!idList.remove(Integer.valueOf(bean.hashCode()))) {
                return false;
            }
        }
        return true;
    }

}
