/*
 * Radio button that outlines its text: each onDraw first draws the text as a stroke in
 * outlineColor with the stored shadow, then draws it again filled in textColor without a shadow.
 * Sizes and colours come from styled attributes read in the constructor, and the overridden
 * setters update the stored values so both passes keep using them.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dorlario.okey.AttrIds;

public class RadioButtonOutline extends RadioButton {
    private int outlineSize;
    private int outlineColor;
    private int textColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    public RadioButtonOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    private void applyOutlineStyle() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineSize);
        // Calls super.setTextColor directly so the overridden setter does not store the outline
        // colour in textColor.
        super.setTextColor(outlineColor);
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void applyFillStyle() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        super.setTextColor(textColor);
        // The fill pass drops the shadow, so the shadow is drawn once, behind the outline pass.
        super.setShadowLayer(0, 0, 0, 0);
    }

    private void setAttributes(AttributeSet attrs) {
        outlineSize = 0;
        outlineColor = Color.TRANSPARENT;
        // Starts from the colour the superclass constructor already resolved from the layout.
        textColor = getCurrentTextColor();
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrIds.radioButtonOutline);
            if (ta.hasValue(5)) {
                outlineSize = (int) ta.getDimension(5, 0);
            }
            if (ta.hasValue(4)) {
                outlineColor = ta.getColor(4, Color.TRANSPARENT);
            }
            // Any one of the four shadow attributes replaces all four values, with 0 and
            // transparent for the unset ones; with none set the shadow fields stay 0.
            if (ta.hasValue(3) || ta.hasValue(1) || ta.hasValue(2) || ta.hasValue(0)) {
                shadowRadius = ta.getFloat(3, 0);
                shadowDx = ta.getFloat(1, 0);
                shadowDy = ta.getFloat(2, 0);
                shadowColor = ta.getColor(0, Color.TRANSPARENT);
            }
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyOutlineStyle();
        super.onDraw(canvas);
        applyFillStyle();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The outline style is applied before measuring, so measurement uses the same paint state
        // as the first draw pass.
        applyOutlineStyle();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the value; no redraw is requested, so the change shows on the next draw.
     */
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    @Override
    public void setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.textColor = textColor;
    }

}
