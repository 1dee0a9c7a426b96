/*
 * An ImageView that measures as usual, then forces its height to match its measured width.
 */
package com.zennorel.tgeetvcall.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FCPSquareImageView extends ImageView {
    public FCPSquareImageView(Context context) {
        super(context);
    }

    public FCPSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCPSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = getMeasuredWidth();
        // A width of 300 px gives 300 by 300, whatever the height spec asked.
        setMeasuredDimension(side, side);
    }
}
