package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The meld rules the bots and the finish rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeldSolverTest {
    private static ArrayList<Tile> tiles(String... keys) {
        ArrayList<Tile> list = new ArrayList<>();
        for (String key : keys) {
            Tile tile = new Tile(RuntimeEnvironment.getApplication());
            tile.setKey(key);
            list.add(tile);
        }
        return list;
    }

    /** Tiles that end up in melds of three or more. */
    private static int melded(ArrayList<ItemList> melds) {
        int count = 0;
        for (ItemList meld : melds) {
            if (meld.getItems().size() >= 3) count += meld.getItems().size();
        }
        return count;
    }

    @Test
    public void runsSetsWrapAndOkey() {
        MeldSolver solver = new MeldSolver();
        // A run, a set, a run that takes 1 after 13, and another run: all 14 tiles meld.
        assertEquals(14, melded(solver.findBestMelds(tiles("r-1", "r-2", "r-3", "r-4", "y-7", "b-7", "k-7",
                "k-11", "k-12", "k-13", "k-1", "b-3", "b-4", "b-5"))));
        // The okey (rank 20) stands in for a missing tile.
        assertEquals(14, melded(solver.findBestMelds(tiles("r-1", "r-2", "jr-20", "y-7", "b-7", "k-7",
                "k-11", "k-12", "k-13", "k-1", "b-3", "b-4", "b-5", "b-6"))));
        // A run of nine splits around its 4, which makes a set with a loose 4 and the okey; each
        // tile, the okey too, is used once.
        ArrayList<Object> split = new ArrayList<>();
        for (ItemList meld : solver.findBestMelds(tiles("b-1", "b-2", "b-3", "b-4", "b-5", "b-6", "b-7", "b-8",
                "b-9", "jr-20", "k-4"))) {
            split.add(meld.getItems());
        }
        assertEquals("[[b-5, b-6, b-7, b-8, b-9], [b-1, b-2, b-3], [k-4, b-4, jr-20]]", split.toString());
        // Loose tiles stay out of melds.
        assertEquals(3, melded(solver.findBestMelds(tiles("r-1", "r-2", "r-3", "y-9", "b-12", "k-5"))));
        assertEquals("[b-4, b-5, b-6]", solver.findRunFrom(tiles("b-5", "y-6", "b-4", "b-6"), 3).toString());
        assertNull(solver.findRunFrom(tiles("b-5", "b-7", "y-6"), 3));
        // A set takes each colour once.
        assertEquals("[b-9, r-9, k-9]", solver.findRankSet(tiles("b-9", "r-9", "b-9", "k-9"), 3).toString());
        assertNull(solver.findRankSet(tiles("b-9", "b-9", "r-9"), 3));
    }

    @Test
    public void pairsMode() {
        GamePreferences.setPremium(true);
        ArrayList<ItemList> melds = new MeldSolver().findBestMelds(tiles("r-1", "r-1", "y-5", "y-5", "b-9", "b-9",
                "k-13", "k-13", "r-7", "r-7", "y-2", "y-2", "b-4", "jr-20"));
        int pairs = 0;
        for (ItemList meld : melds) {
            if (meld.getItems().size() == 2) pairs++;
        }
        assertEquals(7, pairs);
    }
}
