/*
 * Tree node over DepartModel content that adds a depth count, a one-way expand and a selection
 * flag stored on the node itself.
 */
package com.ixletia.warehouse.data.bean;

import tellh.com.recyclertreeview_lib.TreeNode;

public class DepartTreeNode extends TreeNode<DepartModel> {
    private boolean mSelected;

    public DepartTreeNode(DepartModel content) {
        super(content);
    }

    /**
     * Walks parent links up to the root: the root gives 0 and a grandchild 2. Every ancestor must
     * be a DepartTreeNode or the cast throws ClassCastException.
     */
    public int getLevel() {
        int level = 0;
        DepartTreeNode root = this;
        while (root.getParent() != null) {
            root = (DepartTreeNode) root.getParent();
            level++;
        }
        return level;
    }

    /**
     * Toggles only when collapsed, so repeated calls leave the node expanded.
     */
    public void setExpand() {
        if (!isExpand()) {
            toggle();
        }
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
