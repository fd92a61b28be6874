/*
 * Sets item offsets so that every item gets spacing on its left, right and bottom, and only
 * adapter position zero also gets it on top. This leaves a single spacing between vertically
 * stacked rows.
 */
package com.project.tatamotors.knowledgebits.menugrid;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * A pixel amount, since outRect offsets are measured in pixels.
     */
    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides receive the full value, so two items side by side end up two spacings apart.
        outRect.left = spacing;
        outRect.right = spacing;

        outRect.bottom = spacing;

        // only the first item gets top spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
