/*
 * Keeps an ARGB bitmap of the size given to resizeOverlay and paints it over the image in onDraw.
 * Touch strokes are drawn onto that bitmap with a CLEAR-mode paint, which makes the stroked pixels
 * transparent so the image beneath shows through. reset refills the overlay, and reveal empties it
 * at once and calls onRevealed. resizeOverlay must run before touches do anything, because without
 * an overlay every touch is declined.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Scratch-off card: the image is hidden under a silver overlay that the finger wipes away. When a
 * stroke ends, the listener gets the share of the overlay cleared so far (0 to 1).
 */
public class ScratchImageView extends AppCompatImageView {
    public interface RevealListener {
        void onRevealed(ScratchImageView iv);

        void onRevealProgress(ScratchImageView iv, float percent);
    }

    /**
     * Opaque grey; any pixel left at this colour counts as not yet scratched.
     */
    static final int OVERLAY_COLOR = Color.rgb(192, 192, 192);

    private Bitmap overlay;
    private Canvas overlayCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX, lastY;
    private boolean revealed;
    private RevealListener revealListener;

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets the stroked pixels to fully transparent, the alpha 0 that getRevealedPercent
        // counts.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 24 dp, scaled to pixels by the screen density.
        erasePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(RevealListener listener) {
        revealListener = listener;
    }

    /**
     * Makes a new overlay of the card's size, fully covering it.
     */
    public void resizeOverlay(int width, int height) {
        // Non-positive sizes are ignored, because Bitmap.createBitmap throws for them; any earlier
        // overlay stays in place.
        if (width <= 0 || height <= 0) {
            return;
        }
        overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlay);
        reset();
    }

    /**
     * Covers the card again for a new round.
     */
    public void reset() {
        revealed = false;
        path.reset();
        if (overlay != null) {
            overlay.eraseColor(OVERLAY_COLOR);
        }
        invalidate();
    }

    /**
     * Clears the whole overlay at once. A card already revealed is left as it is.
     */
    public void reveal() {
        // Returning early keeps onRevealed from firing twice for one card.
        if (revealed) {
            return;
        }
        revealed = true;
        if (overlay != null) {
            overlay.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    /**
     * Share of overlay pixels already cleared, from 0 to 1.
     */
    private float getRevealedPercent() {
        int width = overlay.getWidth();
        int height = overlay.getHeight();
        // One int per pixel, so the whole overlay is copied on each call, which runs once per
        // finished stroke.
        int[] pixels = new int[width * height];
        overlay.getPixels(pixels, 0, width, 0, 0, width, height);
        int cleared = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                cleared++;
            }
        }
        // For example, a 100 by 50 overlay with 1250 transparent pixels gives 0.25.
        return cleared / (float) pixels.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the overlay sits on top of the image.
        if (overlay != null) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on once the card is revealed or has no overlay yet.
        if (overlay == null || revealed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke starts a fresh path, so the earlier stroke's shape is not joined to
                // it.
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint the end, which smooths
                // the line between touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // The whole path so far is redrawn on each move; clearing already-cleared pixels
                // changes nothing.
                overlayCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                overlayCanvas.drawPath(path, erasePaint);
                path.reset();
                // Progress is reported only when a stroke ends, not during moves. The view itself
                // never calls reveal.
                if (revealListener != null) {
                    revealListener.onRevealProgress(this, getRevealedPercent());
                }
                break;
            default:
                // Other actions, such as cancel, are declined and leave lastX and lastY unchanged.
                return false;
        }
        // Stored after every handled event, so the next move's curve starts from this point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
