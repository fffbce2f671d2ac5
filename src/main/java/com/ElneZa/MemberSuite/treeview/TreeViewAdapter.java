/*
 * Flattens the tree into displayNodes with a depth-first walk that descends only into expanded
 * nodes, and that flat list backs every position, view type and click. A row's view type is its
 * binder's index in the list, so the binder order decides both which binder wins and which layout
 * is inflated. Opening or closing a node rebuilds the whole list from the roots currently shown.
 */
package com.ElneZa.MemberSuite.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a tree as a list: every top-level node, and the children of the expanded ones, indented
 * by depth. Each row is drawn by the first binder that can draw its node. A tap goes to the
 * listener first; unless it returns true, a folder with children opens or closes.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TreeViewBinder> binders;
    /**
     * Rebuilt from scratch by refresh. Indexes in this list match adapter positions.
     */
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<TreeViewBinder> binders) {
        this.binders = binders;
        refresh(nodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    /**
     * Shows these top-level nodes in place of the current ones.
     */
    public void refresh(List<TreeNode> nodes) {
        displayNodes.clear();
        for (TreeNode node : nodes)
            addShown(node);
        notifyDataSetChanged();
    }

    private void addShown(TreeNode node) {
        displayNodes.add(node);
        if (node.isExpand())
            for (TreeNode child : node.getChildList())
                addShown(child);
    }

    @Override
    public int getItemViewType(int position) {
        TreeNode node = displayNodes.get(position);
        for (int i = 0; i < binders.size(); i++)
            if (binders.get(i).canBind(node))
                return i;
        // A node that no binder accepts fails here instead of drawing an empty row.
        throw new IllegalStateException("no binder for " + node.getContent());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(binders.get(viewType).getLayoutId(), parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> onRowClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View view = holder.itemView;
        // The indent is 20 dp per level, truncated to whole pixels before multiplying by depth. On
        // a 1.5-density screen that is 30 px per level, so a depth-2 node gets 60 px.
        int indent = (int) (20 * view.getResources().getDisplayMetrics().density) * node.getHeight();
        view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        // getItemViewType is called again here, so the binder that chose the layout is the one
        // that draws the row.
        binders.get(getItemViewType(position)).bindView(view, node, onTreeNodeListener);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    private void onRowClick(RecyclerView.ViewHolder holder) {
        // The row may have been removed or moved since the click was queued, and NO_POSITION means
        // there is no node to act on.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return;
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder))
            return;
        if (node.isLeaf())
            return;
        if (node.isExpand())
            node.collapse();
        else
            node.expand();
        // Only the shown roots are kept, and refresh expands again from them, so the new expanded
        // state decides which descendants appear.
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode shown : displayNodes)
            if (shown.isRoot())
                roots.add(shown);
        refresh(roots);
    }

    public interface OnTreeNodeListener {
        /**
         * Returning true stops the adapter from opening or closing the node.
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        void performFavorite(TreeNode node);
    }
}
