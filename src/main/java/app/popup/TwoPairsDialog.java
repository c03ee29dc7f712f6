/*
 * A dialog holding four horizontal rows, each filled with one image per tile of a pile.
 * populateTiles clears all rows and refills them, while prepare only clears them.
 * removeLastLowerLeftTile drops a single face so the lower-left row can follow its pile without a
 * full refill.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tg777.casino.R;
import utility.Tile;

/**
 * The premium view of the four discard piles: one row of tile faces per pile.
 */
public class TwoPairsDialog extends Dialog {
    private final LinearLayout upperLeft;
    private final LinearLayout upperRight;
    private final LinearLayout lowerLeft;
    private final LinearLayout lowerRight;

    public TwoPairsDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_twopairs);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        upperLeft = findViewById(R.id.twopairs_upper_left);
        upperRight = findViewById(R.id.twopairs_upper_right);
        lowerLeft = findViewById(R.id.twopairs_lower_left);
        lowerRight = findViewById(R.id.twopairs_lower_right);
        findViewById(R.id.twopairs_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Fills the rows from the piles, each face drawn for the given okey key.
     */
    public void populateTiles(String okeyKey, ArrayList<Tile> upperLeftTiles, ArrayList<Tile> upperRightTiles,
                              ArrayList<Tile> lowerLeftTiles, ArrayList<Tile> lowerRightTiles) {
        // Clearing first keeps a repeated call from stacking new faces onto the old ones.
        clearAllLayouts();
        addTiles(upperLeft, okeyKey, upperLeftTiles);
        addTiles(upperRight, okeyKey, upperRightTiles);
        addTiles(lowerLeft, okeyKey, lowerLeftTiles);
        addTiles(lowerRight, okeyKey, lowerRightTiles);
    }

    private void addTiles(LinearLayout row, String okeyKey, ArrayList<Tile> tiles) {
        // Reads the row's layout height, which must be a fixed pixel size; each face is three
        // quarters as wide, so 80 px tall gives 60 px wide, with integer division rounding down.
        int height = row.getLayoutParams().height;
        for (Tile tile : tiles) {
            ImageView face = new ImageView(getContext());
            face.setImageResource(tile.getImageResource(okeyKey));
            row.addView(face, new LinearLayout.LayoutParams(height * 3 / 4, height));
        }
    }

    /**
     * Drops the top tile of the lower-left row; size is that pile's size before the tile left it.
     */
    public void removeLastLowerLeftTile(int size) {
        // Removes index size - 1 only when the row holds at least size faces, so size 5 with 5
        // faces removes the fifth; a size of 0, or a row shorter than size, leaves the row
        // unchanged.
        if (size > 0 && lowerLeft.getChildCount() >= size) {
            lowerLeft.removeViewAt(size - 1);
        }
    }

    public void clearAllLayouts() {
        upperLeft.removeAllViews();
        upperRight.removeAllViews();
        lowerLeft.removeAllViews();
        lowerRight.removeAllViews();
    }

    /**
     * Empties the rows for a new round.
     */
    public void prepare() {
        clearAllLayouts();
    }

    public void showDialog(Activity activity) {
        // Skips show when the activity is finishing or the dialog is already up, so repeated calls
        // do not fail.
        if (!activity.isFinishing() && !isShowing()) {
            show();
        }
    }
}
