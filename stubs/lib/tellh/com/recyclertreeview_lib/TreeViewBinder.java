// Stand-in for tellh.com.recyclertreeview_lib.TreeViewBinder (tree-view library that no registry serves),
// written from its caller DepartAdapter: makes the row holder from the inflated layout and binds a node to it.
package tellh.com.recyclertreeview_lib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    /**
     * itemView 是按 getLayoutId() 加载出来的条目
     */
    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
