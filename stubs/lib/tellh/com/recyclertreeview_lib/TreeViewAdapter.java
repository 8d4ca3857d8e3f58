// Stand-in for tellh.com.recyclertreeview_lib.TreeViewAdapter (tree-view library that no registry serves),
// written from its caller DepartmentFragment: an expandable tree over a RecyclerView.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 显示列表 = 各根节点，每个展开的节点后面跟着它的下级（先序）。点击条目先问监听器，监听器返回 false 时，
 * 叶子不再处理，分组节点切换一次展开状态并插入或移除它显示着的下级。条目按所在层级缩进。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int INDENT_DP = 20;

    private final List<? extends TreeViewBinder> binders;
    private final List<Row> rows = new ArrayList<>();
    private final Map<View, Integer> basePaddingStart = new WeakHashMap<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.binders = binders;
        buildRows(nodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * 用新的根节点重建显示列表。节点会复制到适配器自己的列表里，调用方之后改它的列表不影响显示。
     */
    public void refresh(List<TreeNode> nodes) {
        buildRows(nodes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).node.getContent().getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TreeViewBinder binder = binderFor(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutId(), parent, false);
        basePaddingStart.put(itemView, itemView.getPaddingStart());
        RecyclerView.ViewHolder holder = binder.provideViewHolder(itemView);
        itemView.setOnClickListener(v -> onRowClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        View itemView = holder.itemView;
        Integer base = basePaddingStart.get(itemView);
        // Indents 20 dp per level on top of the layout's own start padding and keeps the other
        // paddings, unlike the library, which uses a fixed pixel step per level and overwrites all
        // four paddings.
        int indent = (int) (row.depth * INDENT_DP * itemView.getResources().getDisplayMetrics().density + 0.5f);
        itemView.setPaddingRelative((base == null ? 0 : base) + indent, itemView.getPaddingTop(),
                itemView.getPaddingEnd(), itemView.getPaddingBottom());
        binderFor(getItemViewType(position)).bindView(holder, position, row.node);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    // Every click is handled here, unlike the library, which drops a click that comes within 500
    // ms of the previous one on the same row.
    private void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Row row = rows.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(row.node, holder)) {
            return;
        }
        if (row.node.isLeaf()) {
            return;
        }
        boolean wasExpand = row.node.isExpand();
        row.node.toggle();
        if (wasExpand) {
            int end = position + 1;
            while (end < rows.size() && rows.get(end).depth > row.depth) {
                end++;
            }
            rows.subList(position + 1, end).clear();
            notifyItemRangeRemoved(position + 1, end - position - 1);
        } else {
            List<Row> shown = new ArrayList<>();
            addShownChildren(row.node, row.depth + 1, shown);
            rows.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
    }

    private void buildRows(List<TreeNode> nodes) {
        rows.clear();
        if (nodes == null) {
            return;
        }
        for (TreeNode node : nodes) {
            rows.add(new Row(node, 0));
            if (!node.isLeaf() && node.isExpand()) {
                addShownChildren(node, 1, rows);
            }
        }
    }

    private static void addShownChildren(TreeNode parent, int depth, List<Row> out) {
        for (Object o : parent.getChildList()) {
            TreeNode child = (TreeNode) o;
            out.add(new Row(child, depth));
            if (!child.isLeaf() && child.isExpand()) {
                addShownChildren(child, depth + 1, out);
            }
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        return binders.get(0);
    }

    private static final class Row {
        final TreeNode node;
        final int depth;

        Row(TreeNode node, int depth) {
            this.node = node;
            this.depth = depth;
        }
    }

    public interface OnTreeNodeListener {
        /**
         * 条目被点击时先调用；返回 true 表示已处理，适配器不再展开或收起
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
