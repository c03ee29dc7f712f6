package utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import tg777.casino.R;

/**
 * A tile on the table. Its key is "suit-rank", e.g. "r-7"; "jr-20" is the false joker. Suit and
 * rank are the tile's playing value: the okey tiles play as "jr-20" (wild) and the false jokers
 * take the okey's value. The face image follows from that value and the okey's key.
 */
public class Tile extends ImageView {
    public static final String[] suits = {"r", "y", "b", "k"};
    public static final String JOKER = "jr-20";

    // Every tile kind once, the false joker last.
    public static final String[] types = {
            "r-1", "r-2", "r-3", "r-4", "r-5", "r-6", "r-7", "r-8", "r-9", "r-10", "r-11", "r-12", "r-13",
            "y-1", "y-2", "y-3", "y-4", "y-5", "y-6", "y-7", "y-8", "y-9", "y-10", "y-11", "y-12", "y-13",
            "b-1", "b-2", "b-3", "b-4", "b-5", "b-6", "b-7", "b-8", "b-9", "b-10", "b-11", "b-12", "b-13",
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "jr-20"
    };
    public static final String[] tileCodes = types;
    public static final String[] tileIds = types;
    public static final String[] tileKeys = types;
    public static final String[] allTiles = types;
    // Face images, at the same index as types.
    public static final int[] tileImages = {
            R.drawable.tile_r_1, R.drawable.tile_r_2, R.drawable.tile_r_3, R.drawable.tile_r_4,
            R.drawable.tile_r_5, R.drawable.tile_r_6, R.drawable.tile_r_7, R.drawable.tile_r_8,
            R.drawable.tile_r_9, R.drawable.tile_r_10, R.drawable.tile_r_11, R.drawable.tile_r_12,
            R.drawable.tile_r_13, R.drawable.tile_y_1, R.drawable.tile_y_2, R.drawable.tile_y_3,
            R.drawable.tile_y_4, R.drawable.tile_y_5, R.drawable.tile_y_6, R.drawable.tile_y_7,
            R.drawable.tile_y_8, R.drawable.tile_y_9, R.drawable.tile_y_10, R.drawable.tile_y_11,
            R.drawable.tile_y_12, R.drawable.tile_y_13, R.drawable.tile_b_1, R.drawable.tile_b_2,
            R.drawable.tile_b_3, R.drawable.tile_b_4, R.drawable.tile_b_5, R.drawable.tile_b_6,
            R.drawable.tile_b_7, R.drawable.tile_b_8, R.drawable.tile_b_9, R.drawable.tile_b_10,
            R.drawable.tile_b_11, R.drawable.tile_b_12, R.drawable.tile_b_13, R.drawable.tile_k_1,
            R.drawable.tile_k_2, R.drawable.tile_k_3, R.drawable.tile_k_4, R.drawable.tile_k_5,
            R.drawable.tile_k_6, R.drawable.tile_k_7, R.drawable.tile_k_8, R.drawable.tile_k_9,
            R.drawable.tile_k_10, R.drawable.tile_k_11, R.drawable.tile_k_12, R.drawable.tile_k_13,
            R.drawable.joker
    };
    public static final int[] imageIds = tileImages;

    // Highlight states set through setParentArray.
    public static final int DEFAULT_PARENT = 0;
    public static final int PARENT_USER_RACK = 1;
    public static final int INVALID_PARENT = 2;
    public static final int invalidHighlight = INVALID_PARENT;

    private String suit = "";
    private int rank;
    private String okeyKey;

    public Tile(Context context) {
        super(context);
        showBack();
    }

    /**
     * Sets suit and rank from a "suit-rank" key.
     */
    public void setKey(String key) {
        String[] parts = key.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
    }

    public void setFromString(String key) {
        setKey(key);
    }

    public void setName(String key) {
        setKey(key);
    }

    public void setTileCode(String key) {
        setKey(key);
    }

    public void setTileName(String key) {
        setKey(key);
    }

    public String getKey() {
        return suit + "-" + rank;
    }

    public String getCode() {
        return getKey();
    }

    public String getTileCode() {
        return getKey();
    }

    public String getName() {
        return getKey();
    }

    @Override
    public String toString() {
        return getKey();
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Position of the suit in suits; the joker suit sorts after them.
     */
    public int getSuitInt() {
        for (int i = 0; i < suits.length; i++) {
            if (suits[i].equals(suit)) return i;
        }
        return suits.length;
    }

    public String getPosition() {
        return (int) getX() + "," + (int) getY();
    }

    /**
     * The face image for the given okey key: a tile playing as the okey's value is a false joker,
     * and a wild tile shows the okey it is printed as.
     */
    public int getImageResource(String okeyKey) {
        String key = getKey();
        if (okeyKey != null) {
            if (key.equals(okeyKey)) {
                return R.drawable.joker;
            }
            if (key.equals(JOKER)) {
                key = okeyKey;
            }
        }
        int index = java.util.Arrays.asList(types).indexOf(key);
        return index < 0 ? R.drawable.joker : tileImages[index];
    }

    /**
     * Remembers the okey key and shows the face.
     */
    public void setAllImage(String okeyKey) {
        this.okeyKey = okeyKey;
        showFront();
    }

    public void showFront() {
        setImageResource(getImageResource(okeyKey));
    }

    public void showFace() {
        showFront();
    }

    public void reveal() {
        showFront();
    }

    public void showBack() {
        setImageResource(R.drawable.back_side);
    }

    public void setParentArray(int parentArray) {
        if (parentArray == INVALID_PARENT) {
            setColorFilter(Color.argb(120, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    public void resetState() {
        clearColorFilter();
        setAlpha(1f);
    }

    /**
     * A tile taken from the closed deck: plain, face down.
     */
    public void prepareForDraw() {
        resetState();
        showBack();
    }

    public void markSelected() {
        prepareForDraw();
    }

    public void refreshView() {
        prepareForDraw();
    }

    public void reset() {
        resetState();
        showBack();
    }
}
