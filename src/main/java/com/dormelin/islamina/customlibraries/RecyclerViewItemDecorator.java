package com.dormelin.islamina.customlibraries;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space (in pixels) around every item, so grid cells are separated evenly.
 */
public class RecyclerViewItemDecorator extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerViewItemDecorator(int spaceInPixels) {
        this.space = spaceInPixels;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
