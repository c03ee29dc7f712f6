/*
 * Draws a wedge whose angle follows progress over a fixed max of 100 in one translucent amber
 * paint. setProgress only stores the value and invalidates; the next onDraw computes the sweep.
 */
package wifiMultiPlayer.MultiPlayerData.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round turn timer: a pie that fills clockwise from the top as progress goes from 0 to max.
 */
public class ProgressPieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private final float max = 100;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(140, 255, 200, 0));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc fills the whole view, so a view that is not square draws an elliptical pie.
        bounds.set(0, 0, getWidth(), getHeight());
        // Starts at -90 degrees (the top) and sweeps clockwise 360 * progress / 100; progress 25
        // gives a 90 degree wedge, and useCenter true closes it to the centre.
        canvas.drawArc(bounds, -90, 360 * progress / max, true, paint);
    }
}
