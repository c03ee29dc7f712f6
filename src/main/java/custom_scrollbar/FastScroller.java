/*
 * Draws a rounded track across the view and, once a RecyclerView is attached, a rounded handle
 * whose width and position follow the list's horizontal scroll extent and offset. setRecyclerView
 * must be called before the handle appears or touches do anything. It adds a scroll listener that
 * redraws the bar on every scroll. Touch down and move turn the finger's x position into an
 * adapter position and jump the list there, which in turn fires the redraw.
 */
package custom_scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal scroll bar under a horizontal RecyclerView: the handle follows the list's scroll,
 * and dragging or tapping the bar scrolls the list to that place.
 */
public class FastScroller extends View {

    private RecyclerView recyclerView;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#66000000"));
        handlePaint.setColor(Color.parseColor("#FFD54F"));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The track is drawn even with no list attached; only the handle needs one.
        if (recyclerView == null) return;
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        // No handle when the list has no scroll range or all content fits, which also keeps range
        // - extent below from being zero.
        if (range <= 0 || extent >= range) return;
        // The handle is never narrower than the bar's height. For example, width 300, extent 100
        // and range 400 give a 75-pixel handle.
        float handleWidth = Math.max(getHeight(), getWidth() * (float) extent / range);
        // Continuing the example, offset 150 of a possible 300 places the handle's left edge at
        // (300 - 75) * 150 / 300 = 112.5.
        float left = (getWidth() - handleWidth) * recyclerView.computeHorizontalScrollOffset() / (float) (range - extent);
        rect.set(left, 0, left + handleWidth, getHeight());
        canvas.drawRoundRect(rect, radius, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                // Clamped to 0..1, so dragging past either end stops at the first or last item.
                float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                // For example, 10 items and a touch at half the width give round(0.5 * 9) =
                // position 5.
                recyclerView.scrollToPosition(Math.round(fraction * (count - 1)));
                invalidate();
            }
            // Returning true on down keeps the move events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
