/*
 * Draws a divider between RecyclerView items, taken from the theme's listDivider or from
 * setDrawable. getItemOffsets reserves room for the divider after each item except the last, and
 * onDraw paints the divider into that reserved gap. Both use isLast, so the last item gets neither
 * space nor divider. With no drawable, nothing is reserved or drawn.
 */
package com.ixletia.warehouse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 *@description 不绘制最后一项分割线的 RecyclerView 分割线
 *
 * Like DividerItemDecoration: a divider below each item (VERTICAL) or to its right (HORIZONTAL),
 * except after the last item.
 */
public class NoLastDecoration extends RecyclerView.ItemDecoration {
    /**
     * VERTICAL puts dividers below items; any other value is treated as horizontal.
     */
    private final int mOrientation;
    private Drawable mDivider;

    public NoLastDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // The theme may have no listDivider, which leaves mDivider null.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // TypedArray must be recycled once read.
        a.recycle();
    }

    /**
     * 设置分割线
     *
     * @param drawable 分割线图片
     */
    public void setDrawable(Drawable drawable) {
        // Offsets use the new size only when the list next lays out.
        mDivider = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null || parent.getLayoutManager() == null) {
            return;
        }
        Rect bounds = new Rect();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Adapter position compared with the item count: in a list of 5, the child at position
            // 4 is skipped.
            if (isLast(parent, child, state)) {
                continue;
            }
            // These bounds include the offset from getItemOffsets, so their bottom or right edge
            // is the far side of the reserved gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (mOrientation == DividerItemDecoration.VERTICAL) {
                // Translation is added so the divider follows an animated item. With bottom 300
                // and an intrinsic height of 2, the divider spans 298 to 300.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Zero offset for the last item matches onDraw skipping it.
        if (mDivider == null || isLast(parent, view, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * A child being removed has no adapter position (-1), so it counts as last only when the item
     * count is 0.
     */
    private boolean isLast(RecyclerView parent, View child, RecyclerView.State state) {
        return parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
    }
}
