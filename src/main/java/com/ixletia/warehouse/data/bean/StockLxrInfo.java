/*
 * Holds three strings, fixed at construction but changeable through setters. Two instances are
 * equal exactly when all three match.
 */
package com.ixletia.warehouse.data.bean;

import java.util.Objects;

public class StockLxrInfo {

    private String lxr;
    private String lxdh;
    private String by27;

    /**
     * The only constructor, so Java supplies no no-argument constructor, and every instance starts
     * with all three values given.
     */
    public StockLxrInfo(String lxr, String lxdh, String by27) {
        this.lxr = lxr;
        this.lxdh = lxdh;
        this.by27 = by27;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getBy27() {
        return by27;
    }

    public void setBy27(String by27) {
        this.by27 = by27;
    }

    /**
     * Returns true only when lxr, lxdh and by27 each match through Objects.equals, where two nulls
     * count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockLxrInfo that = (StockLxrInfo) o;
        return !Objects.equals(lxr, that.lxr) || !Objects.equals(lxdh, that.lxdh) || !Objects.equals(by27, that.by27) ? false : true;
    }

    /**
     * Hashes the same three fields that equals compares. Changing one through a setter after the
     * instance is used as a hash key changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(lxr, lxdh, by27);
    }
}
