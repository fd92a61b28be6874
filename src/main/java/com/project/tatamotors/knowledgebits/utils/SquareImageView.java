/*
 * An ImageView that runs normal measurement, then forces its measured height to equal its measured
 * width, so it always lays out square.
 */
package com.project.tatamotors.knowledgebits.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Standard measurement runs first so getMeasuredWidth reflects the parent's constraints; a
        // 300px-wide slot then yields 300x300, whatever the height spec allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();

        // Height follows the measured width to keep the view square
        setMeasuredDimension(width, width);
    }
}
