/*
 * Spaces and draws divider lines between the items of a RecyclerView that uses a
 * LinearLayoutManager. getItemOffsets reserves room before every item except the first, above it
 * in a vertical list or to its left in a horizontal one. onDrawOver then paints the shared divider
 * Drawable into that gap after the children are drawn. Both read the orientation through
 * getOrientation, which throws for any other layout manager, and both do nothing when the divider
 * is null.
 */
package com.norlatra.CustomViews;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AttachmentsListDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every divider drawn; its intrinsic height or width sets the gap size, and null
     * turns the decoration off.
     */
    private final Drawable mDivider;

    public AttachmentsListDividerItemDecoration(final Drawable divider) {
        mDivider = divider;
    }

    private int getOrientation(final RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
            return layoutManager.getOrientation();
        }
        throw new IllegalStateException(
                "DividerItemDecoration can only be used with a LinearLayoutManager.");
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mDivider == null) {
            return;
        }

        // Adapter position 0 gets no gap, and so does a view with no adapter position, which comes
        // back as -1.
        final int position = parent.getChildAdapterPosition(view);
        boolean drawDivider = position >= 1;
        if (!drawDivider) {
            return;
        }

        // The gap matches the divider's thickness so the drawing in onDrawOver fits inside it
        // exactly.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = mDivider.getIntrinsicHeight();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        final int orientation = getOrientation(parent);

        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = 0, right = 0;

            final int paddingLeft = parent.getPaddingLeft();
            final int paddingRight = parent.getPaddingRight();
            final int width = parent.getWidth();

            left = paddingLeft;
            right = width - paddingRight;

            int childCount = parent.getChildCount();

            // Starting at 1 skips the first attached child, which is the first one laid out and
            // need not be adapter position 0.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int size = mDivider.getIntrinsicHeight();
                // With top 120, topMargin 8 and a 2px divider, the bounds run from y 110 to 112
                // across the padded width.
                final int bottom = child.getTop() - params.topMargin;
                final int top = bottom - size;
                mDivider.setBounds(left, top, right, bottom);

                mDivider.draw(c);
            }
        } else {
            int top = 0, bottom = 0;

            final int paddingTop = parent.getPaddingTop();
            final int paddingBottom = parent.getPaddingBottom();
            final int height = parent.getHeight();

            top = paddingTop;
            bottom = height - paddingBottom;

            int childCount = parent.getChildCount();

            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int size = mDivider.getIntrinsicWidth();

                // The divider ends at the child's left margin and spans the padded height,
                // mirroring the vertical case.
                final int left = child.getLeft() - params.leftMargin;
                final int right = left + size;
                mDivider.setBounds(left, top, right, bottom);

                mDivider.draw(c);
            }
        }
    }
}
