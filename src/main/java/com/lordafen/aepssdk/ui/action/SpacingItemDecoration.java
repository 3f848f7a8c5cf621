/*
 * Adds the same pixel gap on all four sides of every RecyclerView item.
 */
package com.lordafen.aepssdk.ui.action;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int itemOffset;

    public SpacingItemDecoration(Context context, int itemOffsetId) {
        // Resolves a dimension resource to whole pixels, for example 4dp at density 2.0 gives 8.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    public SpacingItemDecoration(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With an offset of 8, neighbouring items sit 16 pixels apart and 8 from the list edges.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
