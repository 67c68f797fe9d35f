/*
 * Reserves height pixels below each row through getItemOffsets and paints the line into that gap
 * in onDraw, so the line never covers a row. The line spans the list's width inside its left and
 * right padding. Every row, the last one included, gets the gap; only the drawing skips a row.
 */
package es.rendanex.android.empleo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import es.rendanex.android.empleo.R;

/**
 * Draws a thin line under every row of a list but the last.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int height;

    public LineDividerItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.lightGrey));
        // One density-independent pixel, at least one screen pixel.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Stopping at childCount - 1 skips the last attached child, which is the last row on
        // screen.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the row's bottom edge plus its bottom margin and follows translationY, so
            // the line moves with animated rows. Example: bottom 200, margin 0, translation 0 and
            // density 2 fill y 200 to 202.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
