/*
 * Image view that draws a label on each slice of a wheel image: onDraw lets the image draw, keeps
 * the canvas, and drawValues writes one entry of coinValues per 30 degree step around the view's
 * centre. Entries from 1 to 9 get a small diamond bitmap beside the number, -1 gets a free-spin
 * text, and any other value a plain number. Paints, the bitmap and the text are built on the first
 * draw and reused, and setCoinValues swaps the list and asks for a redraw.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import tg777.casino.R;

public class MySpinnerImageView extends AppCompatImageView {
    /**
     * Value in coinValues that marks a free-spin slice instead of an amount.
     */
    final int freeSpinMarker = -1;
    String freeSpinText;
    private Canvas canvas;
    private ArrayList<Integer> coinValues = new ArrayList<>();
    private Bitmap diamondBitmap;
    private Paint valuePaint, labelPaint, valueStrokePaint, labelStrokePaint;

    public MySpinnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void drawValues() {
        // Draws nothing until the view has a size and onDraw has supplied a canvas.
        if (getWidth() > 0 && getHeight() > 0 && canvas != null) {
            initPaints();
            // Centre of the view; all rotations pivot here, and the text positions are fractions
            // of these half-sizes.
            int[] arr = new int[]{getWidth() / 2, getHeight() / 2};

            // Rotations add up on the canvas: entry 0 is drawn at -90 degrees, entry 1 at -120,
            // and twelve entries go once round the wheel.
            this.canvas.rotate(-60, arr[0], arr[1]);
            for (int i = 0; i < coinValues.size(); i++) {
                this.canvas.rotate(-30, arr[0], arr[1]); // rotate Canvas

                if (coinValues.get(i) > 0 && coinValues.get(i) < 10) {
                    // For a 400 by 400 view the centre is (200, 200), so the diamond's left edge
                    // is at 200 + 80 = 280 and its top at 184, right of the centre on the rotated
                    // axis.
                    canvas.drawBitmap(diamondBitmap
                            , (float) (arr[0] + (arr[0] / 2.5))
                            , (float) (arr[1] * 0.92)
                            , new Paint(Paint.ANTI_ALIAS_FLAG));
                    // The brown stroke pass goes first and the white fill on top at the same
                    // point, giving outlined text; x is 200 + 125 = 325 in the same 400 px view,
                    // leaving room for the diamond.
                    canvas.drawText(FormatUtils.formatNumber(true, coinValues.get(i))
                            , (float) (arr[0] + (arr[0] / 1.6))
                            , (float) (arr[1] * 1.04)
                            , valueStrokePaint);
                    canvas.drawText(FormatUtils.formatNumber(true, coinValues.get(i))
                            , (float) (arr[0] + (arr[0] / 1.6))
                            , (float) (arr[1] * 1.04)
                            , valuePaint);
                } else if (coinValues.get(i) == freeSpinMarker) {
                    // Free-spin slices use the smaller label paints and sit a little closer in, at
                    // 200 + 200/1.7, about 317.6, in a 400 px view.
                    canvas.drawText(freeSpinText
                            , (float) (arr[0] + (arr[0] / 1.7))
                            , (float) (arr[1] * 1.02)
                            , labelStrokePaint);
                    canvas.drawText(freeSpinText
                            , (float) (arr[0] + (arr[0] / 1.7))
                            , (float) (arr[1] * 1.02)
                            , labelPaint);
                } else {
                    // Other values, such as 0 or 10 and more, get only the number, at the same x
                    // as the free-spin label.
                    canvas.drawText(FormatUtils.formatNumber(true, coinValues.get(i))
                            , (float) (arr[0] + (arr[0] / 1.7))
                            , (float) (arr[1] * 1.04)
                            , valueStrokePaint);

                    canvas.drawText(FormatUtils.formatNumber(true, coinValues.get(i))
                            , (float) (arr[0] + (arr[0] / 1.7))
                            , (float) (arr[1] * 1.04)
                            , valuePaint);
                }
            }
        }
    }

    /**
     * Each object is built only while its field is null, so later calls reuse it; density turns
     * the stroke widths into dp, while text sizes go through ScreenUtils.scale.
     */
    void initPaints() {
        float dip = getResources().getDisplayMetrics().density;
        if (diamondBitmap == null) {
            diamondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diamond_small);
            // The decoded bitmap is replaced by a copy scaled to a 20-unit square through
            // ScreenUtils.scale.
            diamondBitmap = Bitmap.createScaledBitmap(diamondBitmap, ScreenUtils.scale(20), ScreenUtils.scale(20), false);
        }
        if (valuePaint == null) {
            valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            valuePaint.setColor(Color.parseColor("#ffffff"));
            valuePaint.setShadowLayer(2.0f, -3, 2, Color.BLACK);
            valuePaint.setTextSize(ScreenUtils.scale(15));
            valuePaint.setTextAlign(Paint.Align.CENTER);
            valuePaint.setTypeface(GamePreferences.fontTitle);
        }
        if (labelPaint == null) {
            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setColor(Color.parseColor("#ffffff"));
            labelPaint.setShadowLayer(2.0f, -3, 2, Color.BLACK);
            labelPaint.setTextSize(ScreenUtils.scale(10));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTypeface(GamePreferences.fontTitle);
        }
        if (valueStrokePaint == null) {
            valueStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            valueStrokePaint.setStyle(Paint.Style.STROKE);
            valueStrokePaint.setTextSize(ScreenUtils.scale(15));
            valueStrokePaint.setStrokeWidth(2.5f * dip);
            valueStrokePaint.setColor(Color.parseColor("#844013"));
            valueStrokePaint.setTextAlign(Paint.Align.CENTER);
            valueStrokePaint.setTypeface(GamePreferences.fontTitle);
        }
        if (labelStrokePaint == null) {
            labelStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelStrokePaint.setStyle(Paint.Style.STROKE);
            labelStrokePaint.setTextSize(ScreenUtils.scale(10));
            labelStrokePaint.setStrokeWidth(2.5f * dip);
            labelStrokePaint.setColor(Color.parseColor("#844013"));
            labelStrokePaint.setTextAlign(Paint.Align.CENTER);
            labelStrokePaint.setTypeface(GamePreferences.fontTitle);
        }
        if (freeSpinText == null) {
            freeSpinText = getResources().getString(R.string.txt_freeSpin);
        }
    }

    @Override
    public Drawable getBackground() {
        return super.getBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept in the field because drawValues reads the canvas from there instead of taking it as
        // a parameter.
        this.canvas = canvas;
        drawValues();
    }

    /**
     * The list is stored as passed, not copied, so later changes to it show on the next redraw.
     */
    public void setCoinValues(ArrayList<Integer> coinValues) {
        this.coinValues = coinValues;
        invalidate();
    }
}
