/*
 * Draws progress as a filled green pie wedge inside the view's padding. setProgress stores the
 * value and calls invalidate, so onDraw runs again with it.
 */
package ikol.loborsten.rikey.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The wedge starts at -90 degrees, twelve o'clock, and sweeps 360 * progress / 100 degrees
        // clockwise in float math, so progress 25 sweeps 90 degrees, a quarter circle.
        canvas.drawArc(oval, -90, 360f * progress / 100, true, paint);
    }
}
