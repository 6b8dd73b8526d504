/*
 * Works out, for each item, its row index along the list and its column index across it, and adds
 * the gap size only before items that are not first in that direction. getItemOffsets reserves the
 * gaps. In line mode, onDraw then paints the divider drawable into the gap above and to the left
 * of each item; space mode only reserves the gaps and draws nothing.
 */
package com.nornetec.flamenco.ui.components.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that separates items both along the list and, in grids, across the columns
 * (or rows): either with a thin divider line or with empty space. It follows the layout
 * manager's orientation, so it works for vertical and horizontal lists.
 */
public class BiDirectionalDivider extends RecyclerView.ItemDecoration {

    public enum Mode {
        /** A 1 dp line (the theme's list divider) between items. */
        MODE_DIVIDER_LINE,
        /** 8 dp of empty space between items. */
        MODE_DIVIDER_SPACE
    }

    private static final float LINE_DP = 1f;
    private static final float SPACE_DP = 8f;

    private final Mode mode;
    private final Drawable divider;
    private final int size;

    public BiDirectionalDivider(Context context, Mode mode) {
        this.mode = mode;
        float density = context.getResources().getDisplayMetrics().density;
        if (mode == Mode.MODE_DIVIDER_LINE) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            Drawable d = a.getDrawable(0);
            a.recycle();
            this.divider = d != null ? d : new ColorDrawable(Color.LTGRAY);
            // At least 1 px: density 0.75 still gives 1 px, and density 3 gives 3 px.
            this.size = Math.max(1, Math.round(LINE_DP * density));
        } else {
            this.divider = null;
            // 8 dp, which is 16 px at density 2.
            this.size = Math.round(SPACE_DP * density);
        }
    }

    /** [0] index of the item's row along the list, [1] index of its column across the list. */
    private static int[] cellOf(RecyclerView parent, int position) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            // The span lookup gives the row group and the span within it; with 3 spans of size 1,
            // position 4 is row 1, column 1.
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int spanCount = glm.getSpanCount();
            return new int[]{lookup.getSpanGroupIndex(position, spanCount), lookup.getSpanIndex(position, spanCount)};
        }
        // Other managers place one item per row, so the position is the row and the column is
        // always 0.
        return new int[]{position, 0};
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so its orientation is honoured as well;
        // every other manager counts as vertical.
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Views with no adapter position, such as items being removed, get no offsets.
            outRect.set(0, 0, 0, 0);
            return;
        }
        int[] cell = cellOf(parent, position);
        // Only the leading edge is offset, so the first row and column get no gap and nothing
        // follows the last item. Example: in a vertical grid with size 16, cell (1, 1) gets left
        // 16 and top 16.
        int along = cell[0] > 0 ? size : 0;
        int across = cell[1] > 0 ? size : 0;
        if (isVertical(parent)) {
            outRect.set(across, along, 0, 0);
        } else {
            // Horizontal lists swap the axes: rows advance along x and columns along y.
            outRect.set(along, across, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mode != Mode.MODE_DIVIDER_LINE) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int[] cell = cellOf(parent, position);
            // Translation is added so the lines follow items while they animate.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            // In a horizontal list the column index runs down the screen, so a column above 0 gets
            // the line on top and a row above 0 gets it on the left.
            boolean lineAbove = vertical ? cell[0] > 0 : cell[1] > 0;
            boolean lineLeft = vertical ? cell[1] > 0 : cell[0] > 0;
            if (lineAbove) {
                // The line fills the gap reserved by getItemOffsets and spans only the item's own
                // width or height.
                divider.setBounds(left, top - size, right, top);
                divider.draw(c);
            }
            if (lineLeft) {
                divider.setBounds(left - size, top, left, bottom);
                divider.draw(c);
            }
        }
    }
}
