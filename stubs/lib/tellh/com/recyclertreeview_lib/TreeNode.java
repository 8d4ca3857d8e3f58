// Stand-in for tellh.com.recyclertreeview_lib.TreeNode (tree-view library that no registry serves),
// written from its callers: DepartTreeNode, DepartViewModel, DepartmentFragment, DepartAdapter.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：内容、上级、下级列表和展开状态。没有下级（空或 null）就是叶子。
 */
public class TreeNode<T extends LayoutItemType> {

    private final T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
        this.childList = new ArrayList<>();
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /**
     * Stores the list itself and sets no parent, unlike the library, which adds each node and
     * makes this node its parent.
     */
    public void setChildList(List<TreeNode> childList) {
        this.childList = childList;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 切换展开/收起，返回切换后的状态
     */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }
}
