/*
 * Pairs a menu label with a boxed Integer icon id; the only constructor takes both, and leftIcon
 * may be null because it is not a primitive.
 */
package com.ixletia.warehouse.data.bean;

public class BottomMenuInfo {
    private Integer leftIcon;
    private String menuName;

    public BottomMenuInfo(Integer leftIcon, String menuName) {
        this.leftIcon = leftIcon;
        this.menuName = menuName;
    }

    public Integer getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Integer leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
