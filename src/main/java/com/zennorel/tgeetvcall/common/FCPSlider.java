/*
 * A SeekBar that only starts a drag when the finger goes down inside the thumb's bounds. setThumb
 * is overridden to keep a reference to the thumb for that test.
 */
package com.zennorel.tgeetvcall.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class FCPSlider extends SeekBar
{

    public FCPSlider(Context context) {
        super(context);
    }
    public FCPSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private Drawable mThumb;
    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }
    // A drag only starts when the touch goes down on the thumb
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect bounds = mThumb.getBounds();
            // Returning false on a down outside the thumb means the view gets no further events
            // for that gesture, so MOVE only reaches super after an accepted down.
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                super.onTouchEvent(event);
            } else return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // UP is consumed without reaching super, so SeekBar's own release handling does not
            // run.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(event);
        } else return false;
        return true;
    }

}
