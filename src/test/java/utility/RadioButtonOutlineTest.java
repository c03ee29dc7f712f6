/*
 * Builds RadioButtonOutline from attributes giving a green text colour, a red trace colour and a
 * 6px trace width. The test checks the paint state at two points. After measure the paint strokes
 * at width 6 and the text colour is red. After a full draw the paint is back to fill and the
 * colour green, which is the state the fill pass leaves.
 */
package utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tg777.casino.R;

@RunWith(RobolectricTestRunner.class)
public class RadioButtonOutlineTest {
    @Test
    public void outlinePassUsesTheXmlOutlineAndFillPassTheTextColour() {
        // "6px" is a pixel dimension, so the stroke width is exactly 6 whatever the density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#00FF00")
                .addAttribute(R.attr.textTraceColor, "#FF0000")
                .addAttribute(R.attr.textTraceWidth, "6px")
                .build();
        RadioButtonOutline button = new RadioButtonOutline(RuntimeEnvironment.getApplication(), attrs);
        button.setText("Tr");

        // Both specs are UNSPECIFIED, and only measure has run so far, which leaves the outline
        // settings in place.
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(Paint.Style.STROKE, button.getPaint().getStyle());
        assertEquals(6f, button.getPaint().getStrokeWidth(), 0f);
        assertEquals(Color.RED, button.getCurrentTextColor());

        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        // The button is laid out at its own measured size and drawn into a 200 by 100 bitmap that
        // only serves as a target.
        button.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(Paint.Style.FILL, button.getPaint().getStyle());
        assertEquals(Color.GREEN, button.getCurrentTextColor());
    }
}
