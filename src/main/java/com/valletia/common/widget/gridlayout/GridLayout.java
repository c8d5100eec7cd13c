/*
 * Arranges visible children into rows of columnCount cells, left to right and then top to bottom.
 * onMeasure sizes each child, sums each row's width and keeps the row's tallest height. onLayout
 * repeats the same walk to place children at those measured sizes, so both passes must skip GONE
 * children and count columns the same way. Click and long-click handlers are attached to each
 * child and report the child's index at the moment of the event.
 */
package com.valletia.common.widget.gridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 按列数排列子视图的网格，从左到右、从上到下；每行高度取该行最高的子视图（子视图至少有其内容的高度）。
 * 可为每个子视图设置点击/长按回调（位置为子视图的序号）。
 */
public class GridLayout extends ViewGroup {

    /**
     * Cells per row. The default is 4, and setColumnCount keeps it at least 1.
     */
    private int columnCount = 4;
    private GridLayoutItemListener gridLayoutItemListener;

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int columnCount) {
        // Values below 1 become 1. With 0, ++column would never equal columnCount, so every child
        // would land on one row.
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setGridLayoutItemListener(GridLayoutItemListener listener) {
        this.gridLayoutItemListener = listener;
        // Rebinds every existing child; children added later are bound in onViewAdded. Setting
        // null leaves the wrappers in place, where they do nothing and return false on long click.
        for (int i = 0; i < getChildCount(); i++) {
            bindListener(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added while no listener is set stay unbound until setGridLayoutItemListener
        // binds them.
        if (gridLayoutItemListener != null) {
            bindListener(child);
        }
    }

    private void bindListener(final View child) {
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridLayoutItemListener != null) {
                    // The position is looked up at click time, so it follows later insertions and
                    // removals. GONE children still count toward the index.
                    gridLayoutItemListener.onItemClick(v, indexOfChild(v));
                }
            }
        });
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unhandled.
                return gridLayoutItemListener != null && gridLayoutItemListener.onItemLongClick(v, indexOfChild(v));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is read here; its mode is checked when the final width
        // is chosen.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowWidth = 0, rowHeight = 0, maxWidth = 0, totalHeight = 0, column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The first measure uses the parent's specs with nothing marked as used, so each child
            // is offered the full width whatever its column.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // 固定高度的子视图放不下其内容（如图标下的文字）时，按内容增高，不裁掉内容
            int fixedHeight = child.getMeasuredHeight();
            int childWidth = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
            // Re-measures at the same width with no height limit to get the content height. A
            // child sized 48px that needs 60px for its content ends up 60px. If the content needs
            // only 30px, the next step restores the 48px.
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (child.getMeasuredHeight() < fixedHeight) {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
            }
            // The cast relies on checkLayoutParams and generateLayoutParams having given every
            // child this class's LayoutParams.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            rowWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            // A full row commits its width and height and resets the counters. A partly filled
            // last row is committed after the loop.
            if (++column == columnCount) {
                maxWidth = Math.max(maxWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = rowHeight = column = 0;
            }
        }
        // With 4 columns and 6 visible 50px cells without margins, the first row commits 200 and
        // the trailing row holds 100, so maxWidth stays 200 before padding.
        maxWidth = Math.max(maxWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
        totalHeight += rowHeight + getPaddingTop() + getPaddingBottom();
        // UNSPECIFIED takes the content width, EXACTLY the given width, and AT_MOST the smaller of
        // the two.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxWidth
                : MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : Math.min(maxWidth, width);
        setMeasuredDimension(measuredWidth, resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must mirror onMeasure's walk with the same GONE skipping and column count, or the placed
        // rows would not match the measured height.
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Each cell starts after the previous child's right margin. Cells pack by their own
            // widths, so columns line up only when the children in a column share a width.
            x = left + child.getMeasuredWidth() + lp.rightMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (++column == columnCount) {
                x = getPaddingLeft();
                // Row height includes vertical margins, matching how onMeasure summed totalHeight.
                y += rowHeight;
                rowHeight = column = 0;
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params that carry margins keep them; plain params bring only width and height.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /**
     * 网格子视图的布局参数（带外边距），也可用在 LinearLayout 中
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * 子视图点击/长按回调，position 为子视图序号
     */
    public interface GridLayoutItemListener {
        void onItemClick(View view, int position);

        /**
         * Return true to consume the long press; false leaves it unhandled.
         */
        boolean onItemLongClick(View view, int position);
    }
}
