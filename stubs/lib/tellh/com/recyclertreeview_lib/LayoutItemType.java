// Stand-in for tellh.com.recyclertreeview_lib.LayoutItemType (tree-view library that no registry serves),
// written from its callers: DepartModel (node content) and DepartAdapter (row binder) give their row layout.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    /**
     * 条目布局 id，也是树适配器里的条目类型
     */
    int getLayoutId();
}
