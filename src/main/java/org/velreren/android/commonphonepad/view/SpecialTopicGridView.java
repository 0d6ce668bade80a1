/*
 * The shelf drawable is decoded once per view and wrapped in a NinePatch, which stretches it to
 * the grid's width.
 */
package org.velreren.android.commonphonepad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

import com.velreren.video.cartoon.R;

/**
 * GridView that draws a shelf image under every row of three items.
 */
public class SpecialTopicGridView extends GridView {

    private Bitmap background = BitmapFactory.decodeResource(getResources(),
            R.drawable.phone_special_topic_shelf);

    private NinePatch np = new NinePatch(background, background.getNinePatchChunk(),
            null);

    public SpecialTopicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpecialTopicGridView(Context context) {
        super(context);
    }

    public SpecialTopicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        // Steps by three, taking the first child of each row; with 7 children, i is 0, 3 and 6, so
        // three shelves are drawn.
        for (int i = 0; i < count; i += 3) {
            int bottom = getChildAt(i).getBottom();
            int right = getRight();

            // The shelf spans the full width, from 18 px above that child's bottom edge to 25 px
            // below it.
            Rect r = new Rect(0, bottom - 18, right, bottom + 25);
            np.draw(canvas, r);
        }

        // Children are drawn after the shelves, so items appear on top of them.
        super.dispatchDraw(canvas);
    }

}
