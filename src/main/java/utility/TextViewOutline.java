/*
 * Turns one text view into outlined text; the paint and the text colour are both swapped inside
 * onDraw and set back for the fill, so textColor must always hold the colour the caller asked for.
 */
package utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws its text twice: an outline pass in the outline colour, then a plain fill pass over it.
 */
public class TextViewOutline extends TextView {
    /**
     * Zero is a fully transparent colour, so the outline pass paints nothing visible until
     * setOutlineColor is called.
     */
    private int outlineColor = 0;
    private int textColor;
    private final float outlineSize;

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getCurrentTextColor();
        // Two density-independent pixels, e.g. 4 px at density 2.
        outlineSize = 2 * getResources().getDisplayMetrics().density;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        // Kept apart because onDraw sets the view's colour to outlineColor, which
        // getCurrentTextColor would then return.
        this.textColor = textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineSize);
        super.setTextColor(outlineColor);
        super.onDraw(canvas);
        // The view's own Paint is reused, so the fill pass needs the stroke settings undone.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        super.setTextColor(textColor);
        super.onDraw(canvas);
    }
}
