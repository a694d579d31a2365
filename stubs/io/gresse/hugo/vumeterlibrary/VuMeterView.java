// Stand-in for the VU meter library's view, which no registry serves here: a few solid bars.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VuMeterView extends View
{
    private final Paint paint = new Paint();

    public VuMeterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 121, 107));
    }

    /**
     * Still bars, fixed colour; the library's view animates and reads layout attributes.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        float width = getWidth() / 7f;

        for(int i = 0; i < 3; i++)
        {
            canvas.drawRect(width * (2 * i + 1), getHeight() * (i + 1) / 4f, width * (2 * i + 2), getHeight(), paint);
        }
    }
}
