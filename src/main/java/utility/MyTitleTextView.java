/*
 * Text view that draws its text four times in each onDraw: a plain pass, a pass with the stored
 * shadow, a stroke pass in strokeColor, and a fill pass with a top-to-bottom gradient. Colours,
 * stroke width and shadow come from styled attributes read once in the constructor, with blue
 * defaults, and setShadowLayer keeps the stored shadow in step with later calls.
 */
package utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorlario.okey.AttrIds;

public class MyTitleTextView extends AppCompatTextView {

    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int shadowColor, gradientTopColor, gradientBottomColor, fillTopColor, fillBottomColor,
            strokeColor, strokeWidth;

    public MyTitleTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the shader matters on each frame after the first, since the previous frame left
        // the fill gradient on the paint.
        getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        getPaint().setShader(null);
        super.onDraw(canvas);
        // The shadow is removed so the stroke and fill passes do not cast it again.
        getPaint().clearShadowLayer();
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidth);
        // A gradient with the same colour at both ends draws the outline in one flat strokeColor,
        // spanning y 0 to the text size.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(),
                strokeColor, strokeColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        // The paint keeps this FILL style and gradient after the draw, and the next frame's first
        // pass inherits them.
        getPaint().setStyle(Paint.Style.FILL);
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), fillTopColor,
                fillBottomColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }

    void initAttributes(final AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(0.05f);
        }
        gradientTopColor = Color.parseColor("#43C2F5");
        gradientBottomColor = Color.parseColor("#2878E3");
        fillTopColor = gradientTopColor;
        fillBottomColor = gradientBottomColor;
        shadowColor = Color.parseColor("#7DD8FC");
        shadowRadius = 1f;
        shadowDx = 0;
        shadowDy = 4;
        // The indices are positions in the AttrIds.titleTextView array; one shadow attribute set
        // alone still replaces all four shadow values, with radius 1, dx 0, dy 5 and a transparent
        // colour for the unset ones.
        if (attrs != null) {
            @SuppressLint("Recycle")
            TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.titleTextView);
            if (a.hasValue(5)) {
                fillTopColor = a.getColor(5, gradientTopColor);

            }
            if (a.hasValue(4))
                fillBottomColor = a.getColor(4, gradientBottomColor);
            if (a.hasValue(6))
                strokeColor = a.getColor(6, gradientTopColor);
            // When these attributes are absent, strokeWidth and strokeColor keep the field default
            // 0.
            if (a.hasValue(7))
                strokeWidth = (int) a.getDimension(7, 5);
            if (a.hasValue(3) || a.hasValue(1) || a.hasValue(2) || a.hasValue(0)) {
                shadowRadius = a.getFloat(3, 1f);
                shadowDx = a.getFloat(1, 0f);
                shadowDy = a.getFloat(2, 5f);
                shadowColor = a.getColor(0, Color.TRANSPARENT);
            }
            a.recycle();
        }
    }

    @Override
    public void setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
    }


}
