/*
 * Binds department tree nodes to rows of the tree-view list; each row shows the node's bmmc text.
 * Branch rows show an arrow icon on a white background; leaf rows hide the arrow and use a light
 * grey background.
 */
package com.ixletia.warehouse.ui.department;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.DepartTreeNode;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DepartAdapter extends TreeViewBinder<DepartAdapter.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode treeNode) {
        // The cast assumes every node handed to this binder is a DepartTreeNode, which is how the
        // fragment's view model builds the list.
        DepartTreeNode node = (DepartTreeNode) treeNode;
        holder.tvName.setText(node.getContent().getBmmc());
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf and branch names stay
        // aligned.
        holder.ivSelect.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setBackgroundResource(node.isLeaf() ? R.color._FFFBFBFB : R.color.white);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_depart_node;
    }

   /**
    * Caches the name and arrow views; the fragment's toggle handler reaches ivSelect through this
    * holder to rotate it.
    */
   public class ViewHolder extends TreeViewBinder.ViewHolder {

        public final TextView tvName;
        public final ImageView ivSelect;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = rootView.findViewById(R.id.tvName);
            this.ivSelect = rootView.findViewById(R.id.ivSelect);
        }
    }



}
