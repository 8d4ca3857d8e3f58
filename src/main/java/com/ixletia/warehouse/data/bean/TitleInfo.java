package com.ixletia.warehouse.data.bean;

import android.graphics.drawable.Drawable;

/**
 * Text and side icons of a title bar view. Either drawable may be null; they are shown with
 * setCompoundDrawables, so their bounds must already be set.
 */
public class TitleInfo {
    private String name;
    private Drawable leftDrawable;
    private Drawable rightDrawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getLeftDrawable() {
        return leftDrawable;
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }
}
