/*
 * Groups a hand of Tile objects into melds, each an ItemList whose position is 1 for a group of
 * one rank in different suits (a set) or 2 for a chain of one suit in rising ranks (a run).
 * findBestMelds builds two candidate groupings from separate copies of the hand, counts the tiles
 * each leaves loose or in two-tile melds, and finishes the better one with placeJokers and
 * distributeTiles; findBestMeldsWith compares a runs-first and a sets-first grouping of a hand
 * plus one tile. Most helpers take the loose-tile list, the two-tile meld list and the full meld
 * list and move the same Tile objects between them in place. Call order matters: the finders only
 * compare neighbours, so their input must first be sorted by sortByRank or sortBySuitAndRank.
 */
package utility;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Holds no state beyond the two size thresholds. findMeldsSimple, findBestMelds and
 * findBestMeldsWith copy the caller's list before mutating it, but the melds they return hold the
 * caller's Tile objects themselves.
 */
public class MeldSolver {
    /**
     * Smallest rank group extractSets accepts from findRankGroup, so two tiles of one rank in
     * different suits already form a two-tile set there.
     */
    private int minPairSize = 2;
    /**
     * Smallest rank group that buildMelds and buildInitialMelds turn into a full set; smaller
     * groups stay loose for later passes.
     */
    private int minSetSize = 3;

    // Finds a run (3+ tiles of one suit with consecutive ascending ranks)
    private ArrayList<Tile> findRun(ArrayList<Tile> tiles) {
        // Candidate run. The input must be in sortBySuitAndRank order, because a chain is only
        // extended by the very next tile in the list; the candidate is cleared and restarted
        // whenever a tile breaks the chain.
        ArrayList<Tile> tiles1 = new ArrayList<>();
        String suitData1 = "";
        int val = -1;
        int tileCount = 0;

        for(int index = 0; index < tiles.size(); ++index) {
            Tile tile = tiles.get(index);
            // val is -1 only before the first tile, so that tile starts the first candidate and
            // fixes its suit.
            if(val == -1) {
                val = tile.getRank();
                ++tileCount;
                suitData1 = tile.getSuit();
                tiles1.add(tile);
            } else {
                // A repeat of the last rank in the same suit is skipped instead of breaking the
                // chain, e.g. hearts 5,5,6,7 yields 5,6,7 and leaves the second 5 in the input.
                if(tile.getRank() == val && tile.getSuit().equals(suitData1)) {
                    continue;
                }

                // The prefix increment bumps val even when the suit test fails; that does not
                // matter because the else branch resets val from the breaking tile.
                if(tile.getSuit().contentEquals(suitData1) && tile.getRank() == ++val) {
                    val = tile.getRank();
                    ++tileCount;
                    tiles1.add(tile);
                } else {
                    // A chain of three or more ended by this tile is returned at once, after
                    // extendWithAce tries to append a same-suit rank-1 tile to a chain that ends
                    // at 13.
                    if(tileCount >= 3) {
                        return this.extendWithAce(tiles1, tiles);
                    }

                    // A two-tile chain is kept only if extendWithAce can lengthen it, e.g. spades
                    // 12,13 plus a spades 1 gives 12,13,1; otherwise it is dropped.
                    if(tileCount == 2) {
                        tiles1 = this.extendWithAce(tiles1, tiles);
                        if(tiles1.size() >= 3) {
                            return tiles1;
                        }
                    }

                    // The breaking tile starts the next candidate, so a new suit or a gap begins a
                    // fresh search.
                    val = tile.getRank();
                    suitData1 = tile.getSuit();
                    tiles1.clear();
                    tiles1.add(tile);
                    tileCount = 1;
                }
            }
        }

        // The same checks run once more after the loop, because the final chain never meets a
        // breaking tile inside it.
        if(tileCount == 2) {
            tiles1 = this.extendWithAce(tiles1, tiles);
            if(tiles1.size() >= 3) {
                return tiles1;
            }
        } else if(tileCount >= 3) {
            return this.extendWithAce(tiles1, tiles);
        }

        // null tells the caller's loop that no further run exists in what is left.
        return null;
    }

    // Finds a group of at least minSize tiles of one rank with distinct suits
    private ArrayList<Tile> findRankGroup(ArrayList<Tile> tiles, int minSize) {
        // Works on rank-sorted input, so equal ranks sit together and one rank's group is built at
        // a time.
        ArrayList<Tile> tiles1 = new ArrayList<>();
        int val = -1;

        for(int index = 0; index < tiles.size(); ++index) {
            Tile tile = tiles.get(index);
            if(val == -1) {
                val = tile.getRank();
                tiles1.add(tile);
            } else {
                if(tile.getRank() == val) {
                    // Only the first tile of each suit is kept, so two tiles of one suit count
                    // once; e.g. hearts 7, hearts 7, spades 7 gives a group of two.
                    if(this.isSuitAbsent(tile, tiles1)) {
                        tiles1.add(tile);
                    }
                } else {
                    // The first group to reach minSize is returned; a smaller group is thrown away
                    // and a new one starts at the new rank.
                    if(tiles1.size() >= minSize) {
                        return tiles1;
                    }

                    val = tile.getRank();
                    tiles1.clear();
                    tiles1.add(tile);
                }
            }
        }

        // The group for the highest rank is checked here because no later rank ends it inside the
        // loop.
        if(tiles1.size() >= minSize) {
            return tiles1;
        }

        return null;
    }

    // Pulls tiles that extend the given run out of two-tile sets; the set's other tile goes back to the loose tiles
    private void reclaimTiles(ArrayList<Tile> tiles, ItemList items, ArrayList<ItemList> seqs) {
        // Walks backwards because matching sets are removed from seqs, which keeps the indices
        // still to be visited valid.
        for(int seqIndex = seqs.size() - 1; seqIndex >= 0; --seqIndex) {
            if(seqs.get(seqIndex).getPosition() == 1) {
                // attachToRun adds the matching set tile to the run's items and returns its index
                // in the set, or -1 when none fits an end of the run.
                int tileIndex = this.attachToRun(items.getItems(), seqs.get(seqIndex).getItems());
                if(tileIndex != -1) {
                    // The moved tile is taken out of the set; then only its first remaining tile
                    // goes back to tiles before the whole set is dropped, which matches two-tile
                    // sets.
                    seqs.get(seqIndex).getItems().remove(tileIndex);
                    tiles.add(seqs.get(seqIndex).getItems().get(0));
                    seqs.remove(seqIndex);
                }
            }
        }

    }

    /**
     * Last pass that tries to place leftover loose tiles. It first pairs them into new two-tile
     * melds, which go into seqList here, not twpMeld; then it grows full melds and two-tile melds
     * with loose tiles, moves end tiles of long runs into sets, shifts tiles between two-tile
     * melds, and finally drops melds left with one tile or none.
     */
    private void distributeTiles(ArrayList<Tile> tiles, ArrayList<ItemList> twpMeld, ArrayList<ItemList> seqList) {
        // A null meld list skips all work, leaving the loose tiles and two-tile melds as they are.
        if(seqList != null) {
            this.extractSetGroups(tiles, seqList);
            this.extractAdjacentPairs(tiles, null, seqList);
            int meldIndex;
            int type;
            int tileIndex;
            // Both loops stop once tiles is empty; the inner loop walks tiles backwards so a
            // removal does not skip tiles not yet seen.
            for(int seqIndex = 0; seqIndex < seqList.size() && tiles.size() != 0; ++seqIndex) {
                ArrayList<Tile> seqItems = seqList.get(seqIndex).getItems();
                type = seqList.get(seqIndex).getPosition();
                for(tileIndex = tiles.size() - 1; tileIndex >= 0 && tiles.size() != 0; --tileIndex) {
                    if(type == 1) {
                        // After a removal in the same pass tileIndex can exceed the shrunk list,
                        // hence the bound check before every access.
                        if(tileIndex < tiles.size()) {
                            if(this.canJoinSet(seqItems, tiles.get(tileIndex))) {
                                seqItems.add(tiles.get(tileIndex));
                                tiles.remove(tiles.get(tileIndex));
                            }
                        }
                    } else if(type == 2) {
                        if(seqItems.size() != 0 && tileIndex < tiles.size()) {
                            // A same-suit tile one rank below the run's first tile goes in front,
                            // e.g. run 5,6,7 and a loose 4 give 4,5,6,7.
                            if(seqItems.get(0).getSuit().equals(tiles.get(tileIndex).getSuit()) && seqItems.get(0).getRank() - 1 == tiles.get(tileIndex).getRank()) {
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: ------------------------------- make valid tile SEQUENCE first");
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: " + tiles.get(tileIndex));
                                seqItems.add(0, tiles.get(tileIndex));
                                tiles.remove(tiles.get(tileIndex));
                            }
                        }

                        if(seqItems.size() >= 2 && tileIndex < tiles.size()) {
                            // A tile one above the last rank is appended unless the second-to-last
                            // rank is 13, which blocks growth past a wrap such as 12,13,1; a
                            // rank-1 tile may follow a final 13, e.g. 11,12,13 plus 1.
                            if(seqItems.get(seqItems.size() - 1).getSuit().equals(tiles.get(tileIndex).getSuit()) && (seqItems.get(seqItems.size() - 1).getRank() + 1 == tiles.get(tileIndex).getRank() && seqItems.get(seqItems.size() - 2).getRank() != 13 || seqItems.get(seqItems.size() - 1).getRank() == 13 && tiles.get(tileIndex).getRank() == 1)) {
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: ------------------------------- make valid tile SEQUENCE second");
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: " + tiles.get(tileIndex));
                                seqItems.add(tiles.get(tileIndex));
                                tiles.remove(tiles.get(tileIndex));
                            }
                        }
                    }
                }
            }

            // Second stage: a two-tile meld that a loose tile completes moves into seqList and
            // leaves twpMeld; twpMeld is walked backwards because of those removals.
            for(meldIndex = twpMeld.size() - 1; meldIndex >= 0 && tiles.size() != 0; --meldIndex) {
                ArrayList<Tile> pairItems = twpMeld.get(meldIndex).getItems();
                type = twpMeld.get(meldIndex).getPosition();

                for(tileIndex = tiles.size() - 1; tileIndex >= 0 && tiles.size() != 0; --tileIndex) {
                    // The twpMeld.size() test stops work once every two-tile meld has been
                    // promoted.
                    if(type == 1 && twpMeld.size() != 0 && tileIndex < tiles.size() && this.canJoinSet(pairItems, tiles.get(tileIndex))) {
                        pairItems.add(tiles.get(tileIndex));
                        seqList.add(twpMeld.get(meldIndex));
                        tiles.remove(tileIndex);
                        twpMeld.remove(meldIndex);
                        Log.d("_LOGIC__", "MakeUnUsedTilesMelds:  -----------  make TwoMeld to three meld SET ");
                    }

                    // extendRunWith both tests and, on success, inserts the tile at the right end;
                    // it also returns true for a rank-20 tile without inserting it.
                    if(type == 2 && pairItems.size() >= 2 && twpMeld.size() != 0 && tileIndex < tiles.size() && pairItems.get(pairItems.size() - 2).getRank() != 13) {
                        if(this.extendRunWith(pairItems, tiles.get(tileIndex))) {
                            seqList.add(twpMeld.get(meldIndex));
                            tiles.remove(tileIndex);
                            twpMeld.remove(meldIndex);
                            Log.d("_LOGIC__", "MakeUnUsedTilesMelds:  -----------  make TwoMeld to three meld SEQUENCE ");
                        }
                    }
                }
            }

            Log.d("_LOGIC__", "  ");

            Log.d("_LOGIC__", "  ");
            // move end tiles of long runs into sets they complete
            for(meldIndex = 0; meldIndex < seqList.size(); ++meldIndex) {
                ArrayList<Tile> runItems = seqList.get(meldIndex).getItems();
                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: " + runItems);
                if(seqList.get(meldIndex).getPosition() == 2 && runItems.size() > 3) {
                    for(tileIndex = 0; tileIndex < seqList.size(); ++tileIndex) {

                        // The more-than-three test is repeated per set because earlier sets may
                        // already have taken tiles from this run.
                        if(seqList.get(tileIndex).getPosition() == 1 && runItems.size() > 3) {
                            if(tileIndex < seqList.size() && this.canJoinSet(seqList.get(tileIndex).getItems(), runItems.get(0))) {
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: ------------------------------- make valid tile set to break meld first");
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: CopyMeldList  ----  " + seqList.get(tileIndex).getItems());
                                Log.d("_LOGIC__", "MakeUnUsedTilesMelds: UserTiles  ----  " + tiles);
                                seqList.get(tileIndex).getItems().add(runItems.get(0));
                                runItems.remove(0);
                            }

                            if(runItems.size() != 0 && tileIndex < seqList.size()) {
                                if(this.canJoinSet(seqList.get(tileIndex).getItems(), runItems.get(runItems.size() - 1))) {
                                    Log.d("_LOGIC__", "MakeUnUsedTilesMelds: ------------------------------- make valid tile set to break meld second");
                                    Log.d("_LOGIC__", "MakeUnUsedTilesMelds: CopyMeldList  ----  " + seqList.get(tileIndex).getItems());
                                    Log.d("_LOGIC__", "MakeUnUsedTilesMelds: UserTiles  ----  " + tiles);
                                    seqList.get(tileIndex).getItems().add(runItems.get(runItems.size() - 1));
                                    runItems.remove(runItems.size() - 1);
                                }
                            }
                        }
                    }
                }
            }

            // move tiles of two-tile melds into other two-tile melds they complete
            for(meldIndex = 0; meldIndex < twpMeld.size() && twpMeld.size() > 1; ++meldIndex) {
                ArrayList<Tile> pairItems = twpMeld.get(meldIndex).getItems();
                // Only melds still holding two tiles or fewer act as donors, so melds completed in
                // the stages above are left alone.
                if(pairItems.size() <= 2) {
                    for(tileIndex = 0; tileIndex < twpMeld.size() && pairItems.size() != 0; ++tileIndex) {
                        // Two-tile sets take a donor tile only when canJoinSet accepts it, first
                        // trying the donor's first tile and then its last.
                        if(twpMeld.get(tileIndex).getPosition() == 1) {
                            if(pairItems.size() != 0 && tileIndex < twpMeld.size() && this.canJoinSet(twpMeld.get(tileIndex).getItems(), pairItems.get(0))) {
                                twpMeld.get(tileIndex).getItems().add(pairItems.get(0));
                                pairItems.remove(pairItems.get(0));
                                if(pairItems.size() == 0) {
                                    twpMeld.remove(meldIndex);
                                    break;
                                }

                                if(pairItems.size() == 1) {
                                    tiles.add(twpMeld.get(meldIndex).getItems().get(0));
                                    twpMeld.remove(meldIndex);
                                    break;
                                }
                            }

                            if(pairItems.size() != 0 && tileIndex < twpMeld.size() && this.canJoinSet(twpMeld.get(tileIndex).getItems(), pairItems.get(pairItems.size() - 1))) {
                                twpMeld.get(tileIndex).getItems().add(pairItems.get(pairItems.size() - 1));
                                pairItems.remove(pairItems.get(pairItems.size() - 1));
                                if(pairItems.size() == 0) {
                                    twpMeld.remove(meldIndex);
                                    break;
                                }

                                if(pairItems.size() == 1) {
                                    tiles.add(twpMeld.get(meldIndex).getItems().get(0));
                                    twpMeld.remove(meldIndex);
                                    break;
                                }
                            }
                        }

                        // Two-tile runs take a donor tile through extendRunWith, which already
                        // inserts an ordinary tile at the matching end.
                        if(tileIndex < twpMeld.size() && twpMeld.get(tileIndex).getPosition() == 2) {
                            if(pairItems.size() != 0 && tileIndex < twpMeld.size() && this.extendRunWith(twpMeld.get(tileIndex).getItems(), pairItems.get(0))) {
                                if(pairItems.get(0).getRank() == 20) {
                                    twpMeld.get(tileIndex).getItems().add(pairItems.get(0));
                                }
                                pairItems.remove(pairItems.get(0));
                                if(pairItems.size() == 0) {
                                    twpMeld.remove(meldIndex);
                                    break;
                                }

                                if(pairItems.size() == 1) {
                                    tiles.add(twpMeld.get(meldIndex).getItems().get(0));
                                    twpMeld.remove(meldIndex);
                                    break;
                                }
                            }

                            if(pairItems.size() != 0 && tileIndex < twpMeld.size() && this.extendRunWith(twpMeld.get(tileIndex).getItems(), pairItems.get(pairItems.size() - 1))) {
                                pairItems.remove(pairItems.get(pairItems.size() - 1));
                                if(pairItems.size() == 0) {
                                    twpMeld.remove(meldIndex);
                                    break;
                                }

                                if(pairItems.size() == 1) {
                                    tiles.add(twpMeld.get(meldIndex).getItems().get(0));
                                    twpMeld.remove(meldIndex);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // drop melds left with at most one tile
            for(meldIndex = seqList.size() - 1; meldIndex >= 0; --meldIndex) {
                if(seqList.get(meldIndex).getItems().size() <= 1) {
                    seqList.remove(meldIndex);
                }
            }
        }

    }

    /**
     * For each loose tile, looks for two big melds that can each spare one tile to make a new
     * three-tile meld with it; on the first success the three tiles leave their sources and the
     * new meld is returned, otherwise null. Callers repeat it until null. Sets of four or more
     * give same-suit tiles forming consecutive ranks, labelled position 1; runs of four or more
     * give their end tiles of the loose tile's rank.
     */
    ItemList takeTileFromMelds(ArrayList<ItemList> meldList, ArrayList<Tile> tempList) {
        for(int copyMeldPosition = 0; copyMeldPosition < tempList.size(); ++copyMeldPosition) {
            Tile prevItem = tempList.get(copyMeldPosition);

            int itemsPrevLast;
            // The outer index stops one short of the end because the second donor is always
            // searched after it, so each pair of melds is tried once.
            for(itemsPrevLast = 0; itemsPrevLast < meldList.size() - 1; ++itemsPrevLast) {
                ArrayList<Tile> localItems = meldList.get(itemsPrevLast).getItems();
                if(localItems.size() > 3 && meldList.get(itemsPrevLast).getPosition() == 1) {

                    for(int setItems = 0; setItems < localItems.size(); ++setItems) {
                        // A tile of the loose tile's suit is taken from each of the two sets; sets
                        // hold at most one tile per suit, so at most one can match in each.
                        if(prevItem.getSuit().equals(localItems.get(setItems).getSuit())) {
                            for(int prevLast = itemsPrevLast + 1; prevLast < meldList.size(); ++prevLast) {
                                ArrayList<Tile> prefix = meldList.get(prevLast).getItems();
                                if(prefix.size() > 3 && meldList.get(prevLast).getPosition() == 1) {

                                    for(int prefixIndex = 0; prefixIndex < prefix.size(); ++prefixIndex) {
                                        if(prevItem.getSuit().equals(prefix.get(prefixIndex).getSuit())) {
                                            ItemList newSet = new ItemList();
                                            newSet.setPosition(1);
                                            newSet.addItems(prevItem, localItems.get(setItems), prefix.get(prefixIndex));
                                            this.sortByRank(newSet.getItems());

                                            // the three tiles must form consecutive ranks
                                            boolean hasGap = false;
                                            // After sorting, each neighbour must be exactly one
                                            // rank higher, e.g. loose 6 with 5 and 7 gives 5,6,7
                                            // and passes, while 5,6,8 fails.
                                            for(int x = 0; x < newSet.getItems().size() - 1; x++) {
                                                if((newSet.getItems().get(x).getRank() + 1) != newSet.getItems().get(x + 1).getRank()) {
                                                    hasGap = true;
                                                    break;
                                                }
                                            }

                                            if (!hasGap) {
                                                // Removal happens only after the check, so a failed
                                                // candidate leaves all three lists unchanged.
                                                tempList.remove(copyMeldPosition);
                                                localItems.remove(setItems);
                                                prefix.remove(prefixIndex);
                                                return newSet;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if(localItems.size() > 3 && meldList.get(itemsPrevLast).getPosition() == 2) {
                    // Only a run's two end tiles are candidates, since taking an inner tile would
                    // break the run.
                    Tile prefixItems1 = localItems.get(0);
                    Tile itemsPrevLast1 = localItems.get(localItems.size() - 1);
                    // A loose tile sharing a suit with either end stops the search for this loose
                    // tile: break leaves the meld loop and the next loose tile is tried.
                    if(prevItem.getSuit().equals(prefixItems1.getSuit()) || prevItem.getSuit().equals(itemsPrevLast1.getSuit())) {
                        break;
                    }

                    ArrayList<Tile> candidates = new ArrayList<>(5);
                    // An end tile of the loose tile's rank starts the candidate set; when neither
                    // end matches, break likewise moves to the next loose tile.
                    if(prevItem.getRank() == prefixItems1.getRank()) {
                        candidates.add(prefixItems1);
                    } else if(prevItem.getRank() == itemsPrevLast1.getRank()) {
                        candidates.add(itemsPrevLast1);
                    }

                    if(candidates.size() == 0) {
                        break;
                    }

                    candidates.add(prevItem);

                    for(int nextMeldIndex = itemsPrevLast + 1; nextMeldIndex < meldList.size(); ++nextMeldIndex) {
                        ArrayList<Tile> nextItems = meldList.get(nextMeldIndex).getItems();
                        if(nextItems.size() > 3 && meldList.get(nextMeldIndex).getPosition() == 2) {
                            Tile prefix1 = nextItems.get(0);
                            Tile itemsPrev = nextItems.get(nextItems.size() - 1);

                            // scans for a candidate sharing a suit with the run's ends; the result is not used
                            for(int candidateIndex = 0; candidateIndex < candidates.size()
                                    && !candidates.get(candidateIndex).getSuit().equals(prefix1.getSuit())
                                    && !candidates.get(candidateIndex).getSuit().equals(itemsPrev.getSuit()); ++candidateIndex) {
                            }

                            // The second run contributes an end tile of the same rank, giving one
                            // tile from each run plus the loose tile.
                            if(prevItem.getRank() == prefix1.getRank()) {
                                candidates.add(prefix1);
                            } else if(prevItem.getRank() == itemsPrev.getRank()) {
                                candidates.add(itemsPrev);
                            }

                            // Three candidates of one rank, one from each source, become a new set
                            // (position 1).
                            if(candidates.size() >= 3) {
                                ItemList newSeq = new ItemList();
                                newSeq.setPosition(1);
                                newSeq.addAllLists(candidates);
                                // Each donor run had more than three tiles, so after losing one
                                // end it still holds at least three in order.
                                tempList.remove(copyMeldPosition);
                                localItems.removeAll(candidates);
                                nextItems.removeAll(candidates);
                                return newSeq;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sorts ascending by rank only; Collections.sort is stable, so equal ranks keep the order an
     * earlier suit sort gave them.
     */
    public void sortByRank(ArrayList<Tile> data) {
        Collections.sort(data, new Comparator<Tile>() {
            @Override
            public int compare(Tile o1, Tile o2) {
                if(o1.getRank() > o2.getRank()) {
                    return 1;
                } else {
                    return o1.getRank() < o2.getRank()?-1:0;
                }
            }
        });
    }


    /**
     * Places jokers, the tiles whose code is "jr-20", and the remaining loose tiles. Jokers are
     * set aside, loose tiles are paired and grown into existing melds, then a sequence of joker
     * steps runs, each only while jokers remain: bridging pairs, new joker runs, completing
     * two-tile melds, filling gaps, splitting long melds, a two-joker meld, and finally appending
     * any joker left to melds.
     */
    void placeJokers(ArrayList<Tile> tempList, ArrayList<ItemList> twpMeld, ArrayList<ItemList> meldList) {
        ArrayList<Tile> items = new ArrayList<Tile>();
        int index;
        for (index = 0; index < tempList.size(); index++) {
            if (tempList.get(index).getCode().equals("jr-20")) {
                items.add(tempList.get(index));
            }
        }
        // Jokers are held apart so the pairing and growth steps below see only ordinary tiles.
        tempList.removeAll(items);
        sortByRank(tempList);
        // New same-rank and adjacent pairs go into twpMeld; extractAdjacentPairs only reads and
        // writes the loose tiles and twpMeld.
        extractSetGroups(tempList, twpMeld);
        extractAdjacentPairs(tempList, meldList, twpMeld);
        int meldCounter;

        // Same growth rules as in distributeTiles: sets take tiles canJoinSet accepts, runs take a
        // same-suit tile one below the first or one above the last, with 13 followed by 1 allowed.
        for (meldCounter = 0; meldCounter < meldList.size() && tempList.size() != 0; meldCounter++) {
            ArrayList<Tile> setItems = meldList.get(meldCounter).getItems();
            int meldType = meldList.get(meldCounter).getPosition();
            for (int seekIndex = tempList.size() - 1; seekIndex >= 0 && tempList.size() != 0; seekIndex--) {
                if (meldType == 1) {
                    if (setItems.size() != 0 && seekIndex < tempList.size()) {
                        if (canJoinSet(setItems, tempList.get(seekIndex))) {
                            setItems.add(tempList.get(seekIndex));
                            tempList.remove(tempList.get(seekIndex));

                        }
                    }

                } else if (meldType == 2) {

                    if (setItems.size() != 0 && seekIndex < tempList.size()) {
                        if (setItems.get(0).getSuit().equals(tempList.get(seekIndex).getSuit()) && setItems.get(0).getRank() - 1 == tempList.get(seekIndex).getRank()) {
                            setItems.add(0, tempList.get(seekIndex));
                            tempList.remove(tempList.get(seekIndex));

                        }
                    }

                    if (setItems.size() >= 2 && seekIndex < tempList.size()) {
                        if (setItems.get(setItems.size() - 1).getSuit().equals(tempList.get(seekIndex).getSuit())) {
                            if (setItems.get(setItems.size() - 1).getRank() + 1 == tempList.get(seekIndex).getRank() && setItems.get(setItems.size() - 2).getRank() != 13
                                    || setItems.get(setItems.size() - 1).getRank() == 13 && tempList.get(seekIndex).getRank() == 1) {
                                setItems.add(tempList.get(seekIndex));
                                tempList.remove(tempList.get(seekIndex));

                            }

                        }
                    }
                }
            }
        }

        if (items.size() > 0) {

            // With two-tile melds present, jokers first bridge two same-suit two-tile runs three
            // ranks apart; otherwise a joker is tried on each meld of two tiles or fewer and kept
            // only if the result passes isCompleteSet or canFormRun.
            if (twpMeld.size() != 0) {
                mergePairRuns(twpMeld, items);
            } else {
                for (meldCounter = 0; meldCounter < meldList.size() && items.size() != 0; ++meldCounter) {
                    if (meldList.get(meldCounter).getItems().size() <= 2) {
                        meldList.get(meldCounter).getItems().add(items.get(0));
                        // isCompleteSet counts any group with rank 20 at either end as complete,
                        // so a joker of rank 20 appended last always passes here.
                        if (isCompleteSet(meldList.get(meldCounter).getItems()) || canFormRun(meldList.get(meldCounter).getItems())) {
                            items.remove(0);

                        } else {
                            // Removal by object takes the joker back out when neither check
                            // passes, leaving the meld as it was.
                            meldList.get(meldCounter).getItems().remove(items.get(0));

                        }
                    }
                }
            }
        }

        ItemList prefixRun;
        if (items.size() > 0) {
            // Each round pairs two loose tiles of one suit two ranks apart around a joker; the
            // loop ends when takeRunWithJoker returns null, for instance once jokers run out.
            for (prefixRun = takeRunWithJoker(tempList, items, twpMeld); prefixRun != null; prefixRun = takeRunWithJoker(tempList, items, twpMeld)) {
                // takeRunWithJoker leaves its two tiles in tempList, so they are removed here
                // before the run joins meldList.
                tempList.removeAll(prefixRun.getItems());
                meldList.add(prefixRun);

            }
        }

        // The order of the next two steps depends on how many loose tiles remain: with at most
        // one, jokers first complete two-tile melds and assignLeftovers follows; otherwise
        // assignLeftovers runs first so jokers can bridge loose tiles before pairs use them up.
        if (tempList.size() <= 1) {
            for (index = 0; index < twpMeld.size(); ++index) {
                ArrayList<Tile> prefixRun1 = twpMeld.get(index).getItems();
                // Each two-tile meld gets one joker, in list order, until jokers run out.
                if (items.size() > 0 && prefixRun1.size() == 2) {
                    prefixRun1.add(items.get(0));
                    items.remove(0);
                }
            }


            if (items.size() > 0) {
                ArrayList<ItemList> itemsPrevlast;
                (itemsPrevlast = new ArrayList<>(twpMeld)).addAll(meldList);
                assignLeftovers(itemsPrevlast, items, tempList);
            }

        } else {
            if (items.size() > 0) {
                ArrayList<ItemList> setItems;
                (setItems = new ArrayList<>(twpMeld)).addAll(meldList);
                assignLeftovers(setItems, items, tempList);


            }
            for (index = 0; index < twpMeld.size(); ++index) {
                ArrayList<Tile> prefixRun1 = twpMeld.get(index).getItems();
                if (items.size() > 0 && prefixRun1.size() == 2) {
                    prefixRun1.add(items.get(0));
                    items.remove(0);
                }
            }


        }

        // attachJokersToRuns, placeJokersInRuns and splitLongRun each spend jokers by breaking
        // tiles off long melds; each is skipped once jokers are gone.
        if (items.size() > 0) {
            attachJokersToRuns(meldList, tempList, items);

        }

        if (items.size() > 0) {
            placeJokersInRuns(meldList, tempList, items);

        }

        if (items.size() > 0) {
            splitLongRun(meldList, tempList, items);

        }

        // Two jokers and one loose tile make a three-tile meld. The two jokers used are then
        // removed from items.
        if (items.size() >= 2 && tempList.size() > 0) {
            ItemList setTile = new ItemList();
            setTile.addItems(tempList.get(0), items.get(0), items.get(1));
            tempList.remove(0);
            setTile.setPosition(2);
            meldList.add(setTile);
            // Index 1 is removed before index 0 so the first joker is still at index 0 when it is
            // removed.
            items.remove(1);
            items.remove(0);

        }

        // Any jokers still left are appended one per meld in order, skipping runs that end at rank
        // 1 and sets that already hold four tiles.
        if (items.size() > 0) {
            for (index = 0; index < meldList.size(); ++index) {
                ItemList meld = meldList.get(index);
                ArrayList<Tile> setItems = meld.getItems();
                if (items.size() > 0 && (meld.getPosition() != 2 || setItems.get(setItems.size() - 1).getRank() != 1) && (meld.getPosition() != 1 || setItems.size() != 4)) {
                    setItems.add(items.get(0));
                    items.remove(0);
                }
            }

        }
    }

    /**
     * Finds the first two neighbouring tiles with equal suit and rank; because only neighbours are
     * compared, duplicates must sit together, as sortBySuitAndRank arranges. Returns null when
     * none exist, including for fewer than two tiles.
     */
    ArrayList<Tile> findPair(ArrayList<Tile> tempList) {
        ArrayList<Tile> pairs = new ArrayList<>(3);

        for (int pairIndex = 0; pairIndex < tempList.size() - 1; ++pairIndex) {
            if (tempList.get(pairIndex).getSuit().equals(tempList.get(pairIndex + 1).getSuit())
                    && tempList.get(pairIndex).getRank() == tempList.get(pairIndex + 1).getRank()) {
                pairs.add(tempList.get(pairIndex));
                pairs.add(tempList.get(pairIndex + 1));
                return pairs;
            }
        }

        return null;
    }

    /**
     * Finds the first neighbouring same-suit pair with consecutive ranks, or 13 then 1; e.g.
     * hearts 3, hearts 4 qualify, hearts 3, hearts 5 do not. Needs suit-and-rank order so
     * candidates are adjacent.
     */
    ArrayList<Tile> findAdjacentPair(ArrayList<Tile> tempList) {
        ArrayList<Tile> pairs = new ArrayList<>();

        for (int pairIndex = 0; pairIndex < tempList.size() - 1; ++pairIndex) {
            if (tempList.get(pairIndex).getSuit().equals(tempList.get(pairIndex + 1).getSuit())) {
                if (tempList.get(pairIndex).getRank() + 1 == tempList.get(pairIndex + 1).getRank()
                        || tempList.get(pairIndex).getRank() == 13 && tempList.get(pairIndex + 1).getRank() == 1) {
                    pairs.add(tempList.get(pairIndex));
                    pairs.add(tempList.get(pairIndex + 1));
                    return pairs;
                }

            }
        }
        return null;
    }

    /**
     * Finds the first neighbouring pair with equal rank and different suits; used after sortByRank
     * so equal ranks are adjacent. Two tiles of one rank and one suit are passed over.
     */
    ArrayList<Tile> findSameRankPair(ArrayList<Tile> tempList) {
        ArrayList<Tile> pairs = new ArrayList<>(3);

        for (int pairIndex = 0; pairIndex < tempList.size() - 1; ++pairIndex) {
            if (!tempList.get(pairIndex).getSuit().equals(tempList.get(pairIndex + 1).getSuit())
                    && tempList.get(pairIndex).getRank() == tempList.get(pairIndex + 1).getRank()) {
                pairs.add(tempList.get(pairIndex));
                pairs.add(tempList.get(pairIndex + 1));
                return pairs;
            }
        }

        return null;
    }

    /**
     * Looks only at the first and last tiles: if either has rank 20 the group counts as complete;
     * otherwise they must share both suit and rank. E.g. [hearts 7, hearts 7] gives true, [hearts
     * 7, spades 7] false; inner tiles are never examined.
     */
    boolean isCompleteSet(ArrayList<Tile> setList) {
        Tile firstTile = setList.get(0);
        Tile lastTile = setList.get(setList.size() - 1);
        return firstTile.getRank() != 20 && lastTile.getRank() != 20 ?
                firstTile.getSuit().equals(lastTile.getSuit()) && firstTile.getRank() == lastTile.getRank()
                : true;
    }

    /**
     * Decides whether the tiles can make one run, with rank-20 tiles filling gaps: a gap of one
     * missing rank uses one, a gap of two uses two. Works on a copy, so the caller's list keeps
     * its order and the joker placement below only affects that copy.
     */
    boolean canFormRun(ArrayList<Tile> setList) {
        ArrayList<Tile> tempList = new ArrayList<>(setList);
        ArrayList<Tile> jokers = null;
        ArrayList<Integer> slots = null;
        int jokerCount = 0;
        this.sortBySuitAndRank(tempList);
        // Jokers are looked for only in the first two positions after sorting, so at most two are
        // counted and removed from the copy.
        if (tempList.get(0).getRank() == 20) {
            jokers = new ArrayList<>(2);
            slots = new ArrayList<>(2);
            jokers.add(tempList.get(0));
            if (tempList.get(1).getRank() == 20) {
                jokers.add(tempList.get(1));
            }

            tempList.removeAll(jokers);
            jokerCount = jokers.size();
        }

        for (int index = 0; index < tempList.size() - 1; ++index) {
            // Any change of suit among the ordinary tiles fails at once.
            if (!tempList.get(index).getSuit().equals(tempList.get(index + 1).getSuit())) {
                return false;
            }

            // A step that is not +1 is excused when the current tile is 1 and the list ends at 13,
            // which lets a wrap such as sorted 1,12,13 pass.
            if (tempList.get(index).getRank() + 1 != tempList.get(index + 1).getRank()
                    && (tempList.get(index).getRank() != 1 || tempList.get(tempList.size() - 1).getRank() != 13)) {
                // One missing rank, e.g. 5 then 7, uses one joker and records index+1 as its slot.
                if (jokerCount > 0 && tempList.get(index).getRank() + 2 == tempList.get(index + 1).getRank()) {
                    slots.add(index + 1);
                    --jokerCount;
                } else {
                    // Two missing ranks, e.g. 5 then 8, need jokers too; any larger gap, or no
                    // joker left, fails.
                    if (jokerCount <= 0 || tempList.get(index).getRank() + 3 != tempList.get(index + 1).getRank()) {
                        return false;
                    }

                    slots.add(index + 1);
                    slots.add(index + 1);
                    jokerCount -= 2;
                }
            }
        }

        // place the jokers into the gaps of the local copy
        if (slots != null) {
            for (int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
                int slot = slots.get(slotIndex).intValue();
                tempList.add(slot, jokers.get(0));
                jokers.remove(0);
            }
        }

        // Jokers not used in gaps go before a run that does not start at 1, otherwise after it.
        if (jokers != null && jokers.size() > 0) {
            if (tempList.get(0).getRank() != 1) {
                tempList.addAll(0, jokers);
            } else {
                tempList.addAll(jokers);
            }
        }

        // Reaching here means every neighbour step was consecutive, excused, or covered by jokers.
        return true;
    }

    /**
     * Takes the tile at itemIndex out of a meld. Returns true when the caller must delete the
     * whole meld because its remaining tiles went to tempList; false means the meld stays,
     * possibly shortened, trimmed or split into a new run appended to seqList.
     */
    boolean removeFromMeld(ArrayList<ItemList> seqList, int seqIndex, ArrayList<Tile> tempList, int itemIndex) {
        ArrayList<Tile> setItems = seqList.get(seqIndex).getItems();
        // Three tiles or fewer: what remains cannot stand alone, so all of it goes back to the
        // loose tiles.
        if (setItems.size() <= 3) {
            setItems.remove(itemIndex);
            tempList.addAll(setItems);
            return true;
        } else if (itemIndex == 0 || itemIndex == setItems.size() - 1) {
            setItems.remove(itemIndex);
            return false;
        } else if (setItems.size() == 4) {
            setItems.remove(itemIndex);
            tempList.addAll(setItems);
            return true;
        } else {
            int index;
            // Five tiles: removing the middle leaves two and two, all loose; removing index 1
            // frees index 0 and keeps the last three, and index 3 mirrors that.
            if (setItems.size() == 5) {
                if (itemIndex == 2) {
                    setItems.remove(itemIndex);
                    tempList.addAll(setItems);
                    return true;
                }

                if (itemIndex == 1) {
                    for (index = 0; index <= itemIndex; ++index) {
                        if (index != itemIndex) {
                            tempList.add(setItems.get(0));
                        }

                        setItems.remove(0);
                    }
                } else if (itemIndex == setItems.size() - 2) {
                    for (index = setItems.size() - 1; index >= itemIndex; --index) {
                        if (index != itemIndex) {
                            tempList.add(setItems.get(index));
                        }

                        setItems.remove(index);
                    }
                }
            } else if (setItems.size() == 6) {
                // Six tiles: an inner index of 1 or 2 strips the front up to it, freeing the tiles
                // before it, e.g. index 2 frees indices 0 and 1 and keeps 3,4,5; index 3 or 4
                // strips the back the same way.
                if (itemIndex <= 2) {
                    for (index = 0; index <= itemIndex; ++index) {
                        if (index != itemIndex) {
                            tempList.add(setItems.get(0));
                        }

                        setItems.remove(0);
                    }
                } else if (itemIndex >= setItems.size() - 3) {
                    for (index = setItems.size() - 1; index >= itemIndex; --index) {
                        if (index != itemIndex) {
                            tempList.add(setItems.get(index));
                        }

                        setItems.remove(index);
                    }
                }
            } else if (setItems.size() >= 7) {
                // Seven or more: the same front and back rules apply within three tiles of either
                // end.
                if (itemIndex <= 2) {
                    for (index = 0; index <= itemIndex; ++index) {
                        if (index != itemIndex) {
                            tempList.add(setItems.get(0));
                        }

                        setItems.remove(0);
                    }
                } else if (itemIndex >= setItems.size() - 3) {
                    for (index = setItems.size() - 1; index >= itemIndex; --index) {
                        if (index != itemIndex) {
                            tempList.add(setItems.get(index));
                        }

                        setItems.remove(index);
                    }
                } else {
                    // A deeper index splits the run: tiles after the removed one form a new run
                    // appended to seqList, e.g. seven tiles with index 3 keep 0,1,2 and add a run
                    // of 4,5,6.
                    setItems.remove(itemIndex);
                    ArrayList<Tile> sequence = new ArrayList<>();

                    for (int tailIndex = itemIndex; tailIndex < setItems.size(); ++tailIndex) {
                        sequence.add(setItems.get(tailIndex));
                    }

                    // split the tail off into its own run when both parts stay valid
                    if (sequence.size() >= 2 && setItems.size() - sequence.size() >= 3) {
                        setItems.removeAll(sequence);
                        ItemList newRun = new ItemList();
                        newRun.setItems(sequence);
                        newRun.setPosition(2);
                        seqList.add(newRun);
                    } else {
                        tempList.add(setItems.get(itemIndex));
                    }
                }
            }

            // Every path that keeps part of the meld ends here with false.
            return false;
        }
    }

    /**
     * True only when the tile has the same rank as every meld tile and a suit none of them has,
     * e.g. clubs 9 joins hearts 9, spades 9 but not hearts 9, clubs 9. Null or empty input gives
     * false; the tile is not added.
     */
    boolean canJoinSet(ArrayList<Tile> inMeldList, Tile tile) {
        if (inMeldList != null && inMeldList.size() != 0 && tile != null) {
            for (int setIndex = 0; setIndex < inMeldList.size(); ++setIndex) {
                if (tile.getRank() != inMeldList.get(setIndex).getRank() || tile.getSuit().equals(inMeldList.get(setIndex).getSuit())) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests and applies a run extension for melds of one or two tiles: a same-suit tile one below
     * the first is inserted in front, one above the last is appended. A rank-20 tile returns true
     * without being inserted. Melds of three or more, and null or empty input, give false.
     */
    boolean extendRunWith(ArrayList<Tile> inMeldList, Tile tile) {
        if (inMeldList != null && inMeldList.size() != 0 && tile != null) {
            if (inMeldList.size() >= 3) {
                return false;
            } else if (tile.getRank() == 20) {
                return true;
            } else if (inMeldList.get(0).getSuit().equals(tile.getSuit()) && inMeldList.get(0).getRank() - 1 == tile.getRank()) {
                inMeldList.add(0, tile);
                return true;
            } else if (inMeldList.get(inMeldList.size() - 1).getSuit().equals(tile.getSuit())
                    && inMeldList.get(inMeldList.size() - 1).getRank() + 1 == tile.getRank()) {
                inMeldList.add(tile);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Checks the two positions mirrored in diffSuit, index and size-1-index, and returns the one
     * whose rank matches a sameSuit tile, provided no sameSuit tile shares a suit with either.
     * borrowFromMelds passes a two-tile set and a long run, e.g. set hearts 8, spades 8 and run
     * clubs 8,9,10,11 with index 0 give 0.
     */
    int findJokerSlot(int index, ArrayList<Tile> sameSuit, ArrayList<Tile> diffSuit) {
        Tile end1 = diffSuit.get(index);
        Tile end2 = diffSuit.get(diffSuit.size() - 1 - index);

        int testIndex;
        for (testIndex = 0; testIndex < sameSuit.size(); ++testIndex) {
            if (sameSuit.get(testIndex).getSuit().equals(end1.getSuit()) || sameSuit.get(testIndex).getSuit().equals(end2.getSuit())) {
                return -1;
            }
        }

        for (testIndex = 0; testIndex < sameSuit.size(); ++testIndex) {
            Tile test = sameSuit.get(testIndex);
            if (test.getRank() == end1.getRank()) {
                return index;
            }

            if (test.getRank() == end2.getRank()) {
                return diffSuit.size() - 1 - index;
            }
        }

        return -1;
    }

    /**
     * Checks whether an end of the long run diffSuit can join the two-tile run sameSuit of the
     * same suit: returns 0 when diffSuit's first rank is one above either sameSuit tile, the last
     * index when its last rank is one below sameSuit's first or one above its last, else -1. E.g.
     * hearts 3,4 and run hearts 5,6,7,8 give 0.
     */
    int findEndMatch(ArrayList<Tile> diffSuit, ArrayList<Tile> sameSuit) {
        Tile item1 = sameSuit.get(0);
        Tile item2 = sameSuit.get(sameSuit.size() - 1);
        if (item1.getSuit().equals(diffSuit.get(0).getSuit())) {
            if (diffSuit.get(0).getRank() == item1.getRank() + 1 || diffSuit.get(0).getRank() == item2.getRank() + 1) {
                return 0;
            }

            if (diffSuit.get(diffSuit.size() - 1).getRank() == item1.getRank() - 1 || diffSuit.get(diffSuit.size() - 1).getRank() == item2.getRank() + 1) {
                return diffSuit.size() - 1;
            }
        }

        return -1;
    }


    /**
     * Returns the index of the first tile of the set sameSuit that has the two-tile run's suit and
     * sits one below its first rank, one above its last, or is 1 after a final 13; -1 otherwise.
     * E.g. run hearts 5,6 and a set of 7s with hearts 7 give that tile's index.
     */
    int findRunNeighbor(ArrayList<Tile> sameSuit, ArrayList<Tile> diffSuit) {
        Tile item1 = diffSuit.get(0);
        Tile item2 = diffSuit.get(diffSuit.size() - 1);

        for (int i = 0; i < sameSuit.size(); ++i) {
            Tile test = sameSuit.get(i);
            if (test.getSuit().equals(item1.getSuit()) && (test.getRank() == item1.getRank() - 1 || test.getRank() == item2.getRank() + 1 || item2.getRank() == 13 && test.getRank() == 1)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * True when no tile in the list shares the given tile's suit; an empty list gives true.
     */
    boolean isSuitAbsent(Tile oneTile, ArrayList<Tile> diffSuit) {
        for (int i = 0; i < diffSuit.size(); ++i) {
            if (diffSuit.get(i).getSuit().equals(oneTile.getSuit())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the index of the first sameSuit tile whose suit is missing from diffSuit and whose
     * rank equals diffSuit's first tile, or -1; borrowFromMelds uses it to take a tile from a long
     * set for a two-tile set.
     */
    int findOtherSuitRank(int i, ArrayList<Tile> sameSuit, ArrayList<Tile> diffSuit) {
        Tile item1 = diffSuit.get(0);
        Tile item2 = diffSuit.get(diffSuit.size() - 1);

        for (int index = 0; index < sameSuit.size(); ++index) {
            Tile test = sameSuit.get(index);

            if (this.isSuitAbsent(test, diffSuit) && test.getRank() == item1.getRank()) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Scans tempList from the end for a tile of the run's first suit that is one below its first
     * rank, inserted in front, or one above its last, appended. Returns that tile's index in
     * tempList, where the tile stays for the caller to remove, or -1 on null or empty input or no
     * match.
     */
    int attachToRun(ArrayList<Tile> inMeldList, ArrayList<Tile> tempList) {
        if (inMeldList != null && inMeldList.size() != 0) {
            if (tempList == null) {
                return -1;
            } else if (tempList.size() == 0) {
                return -1;
            } else {
                Tile firstTile = inMeldList.get(0);
                Tile lastTile = inMeldList.get(inMeldList.size() - 1);

                for (int seekIndex = tempList.size() - 1; seekIndex >= 0; --seekIndex) {
                    Tile testTile = tempList.get(seekIndex);
                    if (testTile.getSuit().equals(firstTile.getSuit())) {
                        if (firstTile.getRank() == testTile.getRank() + 1) {
                            inMeldList.add(0, testTile);
                            return seekIndex;
                        }

                        if (lastTile.getRank() == testTile.getRank() - 1) {
                            inMeldList.add(testTile);
                            return seekIndex;
                        }
                    }
                }

                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Finds a two-tile set and a run holding a tile of the same rank in a suit the set lacks,
     * moves that tile out with removeFromMeld and adds the three-tile set to meldList. Returns
     * true after one merge so calculateMelds can call it until false; e.g. hearts 5, spades 5 with
     * clubs 5,6,7,8 give three 5s and leave 6,7,8.
     */
    boolean mergeTwoMelds(ArrayList<ItemList> meldList, ArrayList<ItemList> twpMeld, ArrayList<Tile> tempList) {
        for (int twoMeldIndex = 0; twoMeldIndex < twpMeld.size(); ++twoMeldIndex) {
            ArrayList<Tile> twoMeld = twpMeld.get(twoMeldIndex).getItems();
            if (twpMeld.get(twoMeldIndex).getPosition() == 1) {
                for (int meldIndex = 0; meldIndex < meldList.size(); ++meldIndex) {
                    ArrayList<Tile> meld = meldList.get(meldIndex).getItems();
                    if (meldList.get(meldIndex).getPosition() == 2) {

                        for (int idx = 0; idx < meld.size(); ++idx) {
                            if (meld.get(idx).getRank() == twoMeld.get(0).getRank() && isSuitAbsent(meld.get(idx), twoMeld)) {
                                ItemList newMeld = new ItemList();
                                newMeld.addAllLists(twoMeld);
                                newMeld.addItems(meld.get(idx));
                                newMeld.setPosition(1);
                                // The set's own tiles are also dropped from tempList through
                                // removeAll, so they are not counted as loose.
                                tempList.removeAll(twoMeld);
                                // The method returns right after these removals, so the loop
                                // indices are never reused on the changed lists.
                                twpMeld.remove(twoMeldIndex);
                                // meldList.remove happens before the add, while meldIndex still
                                // points at the donor run.
                                if (removeFromMeld(meldList, meldIndex, tempList, idx)) {
                                    meldList.remove(meldIndex);
                                }

                                meldList.add(newMeld);

                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * For each two-tile meld, looks through melds of more than three tiles for one that can spare
     * a tile to complete it, moving at most one tile per two-tile meld because of the breaks. Runs
     * try findEndMatch against long runs and findRunNeighbor against long sets; sets try
     * findJokerSlot against long runs and findOtherSuitRank against long sets.
     */
    void borrowFromMelds(ArrayList<ItemList> meldList, ArrayList<ItemList> twpMeld, ArrayList<Tile> tempList) {

        int position;
        ArrayList<Tile> meld;
        int jokerMeldPosition;
        int testIndex;
        for (jokerMeldPosition = 0; jokerMeldPosition < twpMeld.size(); ++jokerMeldPosition) {
            ItemList item = twpMeld.get(jokerMeldPosition);
            ArrayList<Tile> elseCase = twpMeld.get(jokerMeldPosition).getItems();
            if (item.getPosition() == 2) {
                for (testIndex = 0; testIndex < meldList.size(); ++testIndex) {
                    if (meldList.get(testIndex).getItems().size() > 3) {
                        ItemList seqList = meldList.get(testIndex);
                        meld = seqList.getItems();
                        if (seqList.getPosition() == 2) {
                            position = this.findEndMatch(meld, elseCase);
                            if (position != -1) {
                                elseCase.add(meld.get(position));
                                meld.remove(position);
                                break;
                            }
                        } else if (seqList.getPosition() == 1) {
                            position = this.findRunNeighbor(meld, elseCase);
                            if (position != -1) {
                                elseCase.add(meld.get(position));
                                meld.remove(position);
                                break;
                            }
                        }
                    }
                }
            } else if (item.getPosition() == 1) {

                for (testIndex = 0; testIndex < meldList.size(); ++testIndex) {
                    if (meldList.get(testIndex).getItems().size() > 3) {
                        meld = meldList.get(testIndex).getItems();
                        if (meldList.get(testIndex).getPosition() == 2) {
                            position = this.findJokerSlot(0, elseCase, meld);
                            if (position != -1) {
                                elseCase.add(meld.get(position));
                                meld.remove(position);
                                break;
                            }

                            // Runs of five or more may also give their second or second-to-last
                            // tile; the end tile beyond it is freed to tempList, e.g. taking index
                            // 1 of 4,5,6,7,8 frees 4 and leaves 6,7,8.
                            if (meld.size() >= 5) {
                                position = this.findJokerSlot(1, elseCase, meld);
                                if (position != -1) {
                                    elseCase.add(meld.get(position));
                                    if (position == 1) {
                                        tempList.add(meld.get(0));
                                        meld.remove(position);
                                        meld.remove(0);
                                    } else if (position == meld.size() - 2) {
                                        tempList.add(meld.get(meld.size() - 1));
                                        meld.remove(position);
                                        meld.remove(meld.size() - 1);
                                    }
                                    break;
                                }
                            }
                        } else if (meldList.get(testIndex).getPosition() == 1) {
                            position = this.findOtherSuitRank(0, meld, elseCase);
                            if (position != -1) {
                                elseCase.add(meld.get(position));
                                meld.remove(position);
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Orders by descending getSuitInt, then ascending rank within a suit, which puts each suit's
     * tiles together in rank order as findRun, findPair and findAdjacentPair expect.
     */
    public void sortBySuitAndRank(ArrayList<Tile> data) {
        Collections.sort(data, new Comparator<Tile>() {
            @Override
            public int compare(Tile o1, Tile o2) {
                if(o1.getSuitInt() > o2.getSuitInt()) {
                    return -1;
                } else if(o1.getSuitInt() < o2.getSuitInt()) {
                    return 1;
                } else {
                    return o1.getRank() < o2.getRank()?-1:1;
                }
            }
        });
    }

    /**
     * If the chain ends at rank 13, moves the first same-suit rank-1 tile from tepList onto its
     * end, e.g. spades 11,12,13 become 11,12,13,1. The tile is removed from tepList here, and the
     * list passed in is returned.
     */
    ArrayList<Tile> extendWithAce(ArrayList<Tile> tiles1, ArrayList<Tile> tepList) {
        Tile top = tiles1.get(tiles1.size() - 1);
        if(top.getRank() == 13) {
            for(int index = 0; index < tepList.size(); ++index) {
                if(tepList.get(index).getRank() == 1 && tepList.get(index).getSuit().equals(top.getSuit())) {
                    tiles1.add(tepList.get(index));
                    tepList.remove(index);
                    break;
                }
            }
        }

        return tiles1;
    }

    /**
     * Sets first, then runs: sorts by rank and repeatedly takes rank groups of at least
     * minSetSize, then re-sorts by suit and rank and takes runs from what is left. Each group
     * found is removed from the list, so the list ends holding only loose tiles.
     */
    ArrayList<ItemList> buildMelds(ArrayList<Tile> list) {
        ArrayList<ItemList> meldList = new ArrayList<>();

        this.sortByRank(list);

        ArrayList<Tile> setItems;
        for(setItems = this.findRankGroup(list, minSetSize); setItems != null; setItems = this.findRankGroup(list, minSetSize)) {
            list.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(1);
            meldList.add(meld);
        }

        this.sortBySuitAndRank(list);

        for(setItems = this.findRun(list); setItems != null; setItems = this.findRun(list)) {
            list.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(2);
            meldList.add(meld);
        }

        return meldList;
    }


    /**
     * Same as buildMelds in the other order, runs before sets; findBestMeldsWith compares both
     * orders by how many tiles each leaves.
     */
    ArrayList<ItemList> buildInitialMelds(ArrayList<Tile> tempList) {
        ArrayList<ItemList> meldList = new ArrayList<>();

        this.sortBySuitAndRank(tempList);


        ArrayList<Tile> chain;
        for(chain = this.findRun(tempList); chain != null; chain = this.findRun(tempList)) {
            // removeAll is what ends the loop: each search sees a smaller list until findRun
            // returns null.
            tempList.removeAll(chain);
            ItemList meld = new ItemList();
            meld.setItems(chain);
            meld.setPosition(2);
            meldList.add(meld);
        }

        this.sortByRank(tempList);

        for(chain = this.findRankGroup(tempList, minSetSize); chain != null; chain = this.findRankGroup(tempList, minSetSize)) {
            tempList.removeAll(chain);
            ItemList meld = new ItemList();
            meld.setItems(chain);
            meld.setPosition(1);
            meldList.add(meld);
        }

        return meldList;
    }

    /**
     * Takes rank groups of two or more, filing three or more in meldList and exactly two in
     * twpMeld, then takes same-suit pairs of consecutive ranks into twpMeld as two-tile runs.
     */
    void extractSets(ArrayList<Tile> tempList, ArrayList<ItemList> meldList, ArrayList<ItemList> twpMeld) {
        this.sortByRank(tempList);

        ArrayList<Tile> setItems;
        for(setItems = this.findRankGroup(tempList, minPairSize); setItems != null; setItems = this.findRankGroup(tempList, minPairSize)) {
            tempList.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(1);
            if(setItems.size() >= 3) {
                meldList.add(meld);
            } else {
                twpMeld.add(meld);
            }
        }

        this.sortBySuitAndRank(tempList);


        for(setItems = this.findAdjacentPair(tempList); setItems != null; setItems = this.findAdjacentPair(tempList)) {
            tempList.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(2);
            twpMeld.add(meld);
        }
    }

    /**
     * Simpler grouping: pairs neighbouring tiles of equal suit and rank as position-1 melds, then
     * puts each joker (code "jr-20") with one remaining tile from the front until either runs out,
     * e.g. two jokers and five loose tiles give two joker pairs and leave three tiles in tempList.
     */
    ArrayList<ItemList> buildJokerMelds(ArrayList<Tile> tempList) {
        ArrayList<ItemList> meldList = new ArrayList<>();
        this.sortBySuitAndRank(tempList);

        ArrayList<Tile> setItems;
        for(setItems = this.findPair(tempList); setItems != null; setItems = this.findPair(tempList)) {
            tempList.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(1);
            meldList.add(meld);
        }

        ArrayList<Tile> jokers = new ArrayList<>();

        for(int index = 0; index < tempList.size(); ++index) {
            if(tempList.get(index).getCode().equals("jr-20")) {
                jokers.add(tempList.get(index));
            }
        }

        tempList.removeAll(jokers);

        while(jokers.size() > 0 && tempList.size() > 0) {
            ItemList meld = new ItemList();
            meld.addItems(tempList.get(0), jokers.get(0));
            meld.setPosition(1);
            meldList.add(meld);
            tempList.remove(0);
            jokers.remove(0);
        }

        return meldList;
    }



    /**
     * After sorting by suit and rank, repeatedly moves the first same-suit pair of consecutive
     * ranks into twpMeld as a two-tile run, e.g. clubs 3,4,5 yield the pair 3,4 and leave 5.
     */
    void extractAdjacentPairs(ArrayList<Tile> tempList, ArrayList<ItemList> meldList, ArrayList<ItemList> twpMeld) {
        this.sortBySuitAndRank(tempList);

        for(ArrayList<Tile> setItems = this.findAdjacentPair(tempList); setItems != null; setItems = this.findAdjacentPair(tempList)) {
            tempList.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(2);
            twpMeld.add(meld);
        }
    }

    /**
     * After sorting by rank, repeatedly moves the first pair of equal rank and different suits
     * into twpMeld as a two-tile set, e.g. three 8s of different suits yield one pair and leave
     * one 8 loose.
     */
    void extractSetGroups(ArrayList<Tile> tempList, ArrayList<ItemList> twpMeld) {
        this.sortByRank(tempList);

        for(ArrayList<Tile> setItems = this.findSameRankPair(tempList); setItems != null; setItems = this.findSameRankPair(tempList)) {
            tempList.removeAll(setItems);
            ItemList meld = new ItemList();
            meld.setItems(setItems);
            meld.setPosition(1);
            twpMeld.add(meld);
        }
    }

    /**
     * For a loose tile, finds two different runs each holding a tile of its rank, in suits
     * differing from each other and from it, takes those tiles out with removeFromMeld and adds
     * the three as a new set, plus one more loose tile of that rank in a new suit. Returns true
     * after one change, false if none; calculateMelds repeats it.
     */
    boolean absorbSplitPairs(ArrayList<ItemList> meldList, ArrayList<Tile> tempList) {
        for(int tileIndex = 0; tileIndex < tempList.size(); ++tileIndex) {
            Tile testTile = tempList.get(tileIndex);

            for(int meldIndex = 0; meldIndex < meldList.size() - 1; ++meldIndex) {
                ArrayList<Tile> localTEMP = meldList.get(meldIndex).getItems();
                if(meldList.get(meldIndex).getPosition() == 2) {
                    for(int localIndex = 0; localIndex < localTEMP.size(); ++localIndex) {
                        if(testTile.getRank() == localTEMP.get(localIndex).getRank() && !testTile.getSuit().equals(localTEMP.get(localIndex).getSuit())) {
                            for(int otherMeldIndex = meldIndex + 1; otherMeldIndex < meldList.size(); ++otherMeldIndex) {
                                ArrayList<Tile> otherTEMP = meldList.get(otherMeldIndex).getItems();
                                if(meldList.get(otherMeldIndex).getPosition() == 2) {
                                    for(int otherIndex = 0; otherIndex < otherTEMP.size(); ++otherIndex) {
                                        if(testTile.getRank() == otherTEMP.get(otherIndex).getRank() && !testTile.getSuit().equals(otherTEMP.get(otherIndex).getSuit()) && !localTEMP.get(localIndex).getSuit().equals(otherTEMP.get(otherIndex).getSuit())) {
                                            ItemList tempSet = new ItemList();
                                            tempSet.addItems(testTile, localTEMP.get(localIndex), otherTEMP.get(otherIndex));
                                            tempSet.setPosition(1);
                                            // The loose tile is removed before removeFromMeld may
                                            // append freed tiles to tempList, so tileIndex still
                                            // points at it.
                                            tempList.remove(tileIndex);
                                            boolean seqRemove = this.removeFromMeld(meldList, meldIndex, tempList, localIndex);
                                            // The later run is handled first so removing it cannot
                                            // shift meldIndex, which is smaller.
                                            if(this.removeFromMeld(meldList, otherMeldIndex, tempList, otherIndex)) {
                                                meldList.remove(otherMeldIndex);
                                            }

                                            if(seqRemove) {
                                                meldList.remove(meldIndex);
                                            }

                                            // tempList may now include tiles freed by
                                            // removeFromMeld, and one of them can become the set's
                                            // fourth tile.
                                            for(int restIndex = tempList.size() - 1; restIndex >= 0; --restIndex) {
                                                if(tempList.size() > 0 && testTile.getRank() == tempList.get(restIndex).getRank() && this.isSuitAbsent(tempList.get(restIndex), tempSet.getItems())) {
                                                    tempSet.addItems(tempList.get(restIndex));
                                                    tempList.remove(restIndex);
                                                    break;
                                                }
                                            }

                                            meldList.add(tempSet);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies the list so buildJokerMelds' removals do not touch the caller's list; tiles left
     * unpaired are not returned.
     */
    public ArrayList<ItemList> findMeldsSimple(ArrayList<Tile> list)  {
        ArrayList<Tile> copyTiles = new ArrayList<>(list);
        return this.buildJokerMelds(copyTiles);
    }

    public ArrayList<ItemList> findBestMelds(ArrayList<Tile> list)  {
        ArrayList<Tile> copyList = new ArrayList<>(list);
        // When GamePreferences.isPremium() returns true only the simple pairing with jokers runs.
        if(GamePreferences.isPremium()) {
            return this.buildJokerMelds(copyList);
        } else {
            ArrayList<ItemList> twpMeld = new ArrayList<>();
            // First attempt: runs before sets, two-tile melds from what is left, then tiles
            // borrowed from long melds and new melds split from them.
            ArrayList<ItemList> meldList = this.buildInitialMelds(copyList);
            this.extractSetGroups(copyList, twpMeld);
            this.extractAdjacentPairs(copyList, meldList, twpMeld);
            this.borrowFromMelds(meldList, twpMeld, copyList);

            for(ItemList tepItem = this.takeTileFromMelds(meldList, copyList); tepItem != null; tepItem = this.takeTileFromMelds(meldList, copyList)) {
                meldList.add(tepItem);
            }

            // second attempt: calculate melds from a fresh copy of the user tiles
            ArrayList<Tile> copyList1 = new ArrayList<>(list);
            ArrayList<ItemList> twpMeld1 = new ArrayList<>();
            ArrayList<ItemList> meldList1 = this.calculateMelds(copyList1, twpMeld1);

            // count the tiles held in incomplete melds of each attempt
            int finaltempCount1 = 0;
            for(int meldIndex = 0; meldIndex < twpMeld.size(); ++meldIndex) {
                int meldSize = twpMeld.get(meldIndex).getItems().size();
                // Two-tile melds that have grown to three or more count as zero.
                if(meldSize >= 3) {
                    meldSize = 0;
                }

                finaltempCount1 += meldSize;
            }

            int secondTempCount = 0;

            for(int meldIndex = 0; meldIndex < twpMeld1.size(); ++meldIndex) {
                int meldSize = twpMeld1.get(meldIndex).getItems().size();
                if(meldSize >= 3) {
                    meldSize = 0;
                }

                secondTempCount += meldSize;
            }

            // The attempt with fewer loose tiles plus tiles in two-tile melds is finished; the
            // second wins ties. E.g. first leaves 2 loose and one pair (4), second 3 loose and no
            // pair (3): the second is finished and returned.
            if(copyList1.size() + secondTempCount > copyList.size() + finaltempCount1) {
                this.placeJokers(copyList, twpMeld, meldList);
                this.distributeTiles(copyList, twpMeld, meldList);

                // Two-tile melds are returned together with full melds, largest first.
                meldList.addAll(twpMeld);
                this.sortMeldsByTileCount(meldList);
                return meldList;
            } else {
                this.placeJokers(copyList1, twpMeld1, meldList1);
                this.distributeTiles(copyList1, twpMeld1, meldList1);
                meldList1.addAll(twpMeld1);
                this.sortMeldsByTileCount(meldList1);
                return meldList1;
            }
        }
    }

    /**
     * Adds the extra tile, when not null, to two copies of the hand, builds melds runs-first and
     * sets-first, keeps the order leaving fewer loose tiles, then borrows, splits and places
     * jokers as findBestMelds does, without distributeTiles.
     */
    public ArrayList<ItemList> findBestMeldsWith(ArrayList<Tile> list, Tile tile) {
        ArrayList<Tile> finalList = new ArrayList<>(list);
        if(tile != null) {
            finalList.add(tile);
        }

        ArrayList<ItemList> meldList = this.buildInitialMelds(finalList);
        ArrayList<Tile> surpList = new ArrayList<>(list);
        if(tile != null) {
            surpList.add(tile);
        }

        ArrayList<ItemList> rollBack = this.buildMelds(surpList);
        ArrayList<ItemList> twpMeld = new ArrayList<>();
        // keep the grouping that leaves fewer loose tiles
        if(finalList.size() > surpList.size()) {
            // With the sets-first grouping, adjacent pairs are taken before same-rank pairs; the
            // runs-first branch uses the opposite order.
            this.extractAdjacentPairs(surpList, rollBack, twpMeld);
            this.extractSetGroups(surpList, twpMeld);
            meldList = rollBack;
            finalList = surpList;
        } else {
            this.extractSetGroups(finalList, twpMeld);
            this.extractAdjacentPairs(finalList, meldList, twpMeld);
        }

        this.borrowFromMelds(meldList, twpMeld, finalList);

        for(ItemList tepItem = this.takeTileFromMelds(meldList, finalList); tepItem != null; tepItem = this.takeTileFromMelds(meldList, finalList)) {
            meldList.add(tepItem);
        }

        this.placeJokers(finalList, twpMeld, meldList);
        meldList.addAll(twpMeld);
        // Largest meld first; both values are list sizes, so the subtraction cannot overflow.
        Collections.sort(meldList, new Comparator<ItemList>() {
            @Override
            public int compare(ItemList o1, ItemList o2) {
                int firstLen = o1.getItems().size();
                int secondLen = o2.getItems().size();
                return secondLen - firstLen;
            }
        });
        return meldList;
    }


    /**
     * Searches in list order for a run of at least minCount tiles: the first tile not of rank 20
     * fixes the suit, and later same-suit tiles join when they extend either end. Returns as soon
     * as the size reaches minCount, else null; the input list is not changed.
     */
    public ArrayList<Tile> findRunFrom(ArrayList<Tile> tempList, int minCount) {
        ArrayList<Tile> setItems = new ArrayList<>();
        String runSuit = "";

        for(int index = 0; index < tempList.size(); ++index) {
            Tile testTile = tempList.get(index);
            if(setItems.size() == 0 && testTile.getRank() != 20) {
                runSuit = testTile.getSuit();
                setItems.add(testTile);
            } else {
                int rank;
                int top;
                if(testTile.getSuit().equals(runSuit)) {
                    if(setItems.size() == 1) {
                        // With one tile, a neighbour rank on either side joins, e.g. 6 then 7
                        // gives 6,7 and 6 then 5 gives 5,6.
                        if(testTile.getRank() == setItems.get(0).getRank() + 1) {
                            setItems.add(testTile);
                        } else if(testTile.getRank() == setItems.get(0).getRank() - 1) {
                            setItems.add(0, testTile);
                        }
                    } else if(setItems.size() == 2) {
                        // With two tiles, rank first+2 is accepted at the top, which equals last+1
                        // when the two are consecutive.
                        if(testTile.getRank() == setItems.get(0).getRank() + 2) {
                            setItems.add(testTile);
                        } else if(testTile.getRank() == setItems.get(0).getRank() - 1) {
                            setItems.add(0, testTile);
                        }
                    } else {
                        rank = setItems.get(0).getRank();
                        top = setItems.get(setItems.size() - 1).getRank();
                        if(testTile.getRank() == rank - 1) {
                            setItems.add(0, testTile);
                        } else if(testTile.getRank() == top + 1) {
                            setItems.add(testTile);
                        }
                    }
                }

                if(minCount <= setItems.size()) {
                    return setItems;
                }
            }
        }

        return null;
    }

    /**
     * Collects tiles of the first non-rank-20 tile's rank in distinct suits, returning once
     * minCount are found. After the loop a group of three or more is still returned when minCount
     * is at least three, e.g. minCount 4 with only three suits found returns those three.
     */
    public ArrayList<Tile> findRankSet(ArrayList<Tile> tempList, int minCount) {
        ArrayList<Tile> setItems = new ArrayList<>();
        int runRank = -1;

        for(int index = 0; index < tempList.size(); ++index) {
            Tile testTile = tempList.get(index);
            if(runRank == -1 && testTile.getRank() != 20) {
                runRank = testTile.getRank();
                setItems.add(testTile);
            } else {
                if(testTile.getRank() == runRank && this.isSuitAbsent(testTile, setItems)) {
                    setItems.add(testTile);
                }

                if(minCount <= setItems.size()) {
                    return setItems;
                }
            }
        }

        if(minCount < 3 || setItems.size() < 3) {
            return null;
        }

        return setItems;
    }


    /**
     * For each run of more than three tiles while jokers remain, finds a loose tile matching the
     * rank of the run's first or last tile in another suit; that end tile leaves the run and forms
     * a set with the loose tile and a joker. Each run gives up at most one tile and keeps at least
     * three.
     */
    void attachJokersToRuns(ArrayList<ItemList> meldList, ArrayList<Tile> tempList, ArrayList<Tile> yokerList) {
        for(int meldIndex = 0; meldIndex < meldList.size(); ++meldIndex) {
            ArrayList<Tile> localList = meldList.get(meldIndex).getItems();
            if(yokerList.size() > 0 && localList.size() > 3 && meldList.get(meldIndex).getPosition() == 2) {
                Tile prevItem = localList.get(0);
                Tile prevLast = localList.get(localList.size() - 1);

                for(int tempIndex = 0; tempIndex < tempList.size(); ++tempIndex) {
                    Tile testTile = tempList.get(tempIndex);
                    if(testTile.getRank() == prevItem.getRank() && !testTile.getSuit().equals(prevItem.getSuit())) {
                        tempList.remove(tempIndex);
                        localList.remove(prevItem);
                        ItemList temSet = new ItemList();
                        temSet.addItems(testTile, prevItem, yokerList.get(0));
                        temSet.setPosition(1);
                        meldList.add(temSet);
                        yokerList.remove(0);
                        break;
                    }

                    if(testTile.getRank() == prevLast.getRank() && !testTile.getSuit().equals(prevLast.getSuit())) {
                        tempList.remove(tempIndex);
                        localList.remove(prevLast);
                        ItemList temSet = new ItemList();
                        temSet.addItems(testTile, prevLast, yokerList.get(0));
                        temSet.setPosition(1);
                        meldList.add(temSet);
                        yokerList.remove(0);
                        break;
                    }
                }
            }
        }

    }

    /**
     * For each set of more than three tiles, finds a loose tile of the same suit as one of its
     * tiles within two ranks and builds a three-tile run in rank order from the two and a joker,
     * e.g. loose hearts 5 with set tile hearts 7 give 5, joker, 7. Returns as soon as jokers run
     * out.
     */
    void placeJokersInRuns(ArrayList<ItemList> meldList, ArrayList<Tile> tempList, ArrayList<Tile> yokerList) {
        for(int meldIndex = 0; meldIndex < meldList.size(); ++meldIndex) {
            ArrayList<Tile> localList = meldList.get(meldIndex).getItems();
            if(localList.size() > 3 && meldList.get(meldIndex).getPosition() == 1) {
                boolean foundTile = false;

                for(int tileIndex = 0; tileIndex < tempList.size(); ++tileIndex) {
                    Tile testTile = tempList.get(tileIndex);
                    // foundTile ends the scan of this set after one run is made, so each set gives
                    // up at most one tile.
                    if(foundTile) {
                        break;
                    }

                    for(int itemIndex = 0; itemIndex < localList.size(); ++itemIndex) {
                        if(testTile.getSuit().equals(localList.get(itemIndex).getSuit())) {
                            ItemList temSet = null;
                            if(testTile.getRank() + 1 == localList.get(itemIndex).getRank()) {
                                temSet = new ItemList();
                                temSet.addItems(testTile, localList.get(itemIndex), yokerList.get(0));
                            } else if(testTile.getRank() - 1 == localList.get(itemIndex).getRank()) {
                                temSet = new ItemList();
                                temSet.addItems(yokerList.get(0), testTile, localList.get(itemIndex));
                            } else if(testTile.getRank() + 2 == localList.get(itemIndex).getRank()) {
                                temSet = new ItemList();
                                temSet.addItems(testTile, yokerList.get(0), localList.get(itemIndex));
                            } else if(testTile.getRank() - 2 == localList.get(itemIndex).getRank()) {
                                temSet = new ItemList();
                                temSet.addItems(localList.get(itemIndex), yokerList.get(0), testTile);
                            }

                            if(temSet != null) {
                                temSet.setPosition(2);
                                meldList.add(temSet);
                                tempList.remove(tileIndex);
                                localList.remove(itemIndex);
                                yokerList.remove(0);
                                if(yokerList.size() <= 0) {
                                    return;
                                }

                                foundTile = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * For runs of more than seven tiles, a loose tile with the rank of an inner tile, from index 3
     * up to size-4, in another suit takes that tile and a joker into a new set; the tiles after it
     * become a new run placed right after the original. E.g. eight tiles matched at index 3 keep
     * 0,1,2 and form a run of 4,5,6,7.
     */
    void splitLongRun(ArrayList<ItemList> meldList, ArrayList<Tile> tempList, ArrayList<Tile> yokerList) {
        for(int meldIndex = 0; meldIndex < meldList.size(); ++meldIndex) {
            ArrayList<Tile> localList = meldList.get(meldIndex).getItems();
            if(yokerList.size() > 0 && localList.size() > 7 && meldList.get(meldIndex).getPosition() == 2) {
                boolean foundTile = false;

                for(int tileIndex = 0; tileIndex < tempList.size(); ++tileIndex) {
                    Tile testTile = tempList.get(tileIndex);
                    if(foundTile) {
                        break;
                    }

                    int runIndex = 3;

                    while(runIndex < localList.size() - 3) {
                        if(testTile.getSuit().equals(localList.get(runIndex).getSuit()) || testTile.getRank() != localList.get(runIndex).getRank()) {
                            ++runIndex;
                            continue;
                        }

                        ItemList temSet = new ItemList();
                        temSet.addItems(testTile, localList.get(runIndex), yokerList.get(0));
                        temSet.setPosition(1);
                        tempList.remove(tileIndex);
                        yokerList.remove(0);
                        meldList.add(temSet);
                        ItemList newLast = new ItemList();
                        newLast.setPosition(2);

                        for(++runIndex; runIndex < localList.size(); ++runIndex) {
                            newLast.addItems(localList.get(runIndex));
                        }

                        localList.removeAll(temSet.getItems());
                        localList.removeAll(newLast.getItems());
                        meldList.add(meldIndex + 1, newLast);
                        foundTile = true;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Joins two same-suit two-tile runs whose first ranks differ by exactly three with a joker
     * between them, e.g. 3,4 and 6,7 become 3,4,joker,6,7 in either list order; the later run is
     * removed from the list.
     */
    void mergePairRuns(ArrayList<ItemList> meldList, ArrayList<Tile> yokerList) {
        for(int meldIndex = 0; meldIndex < meldList.size() - 1; ++meldIndex) {
            ArrayList<Tile> frontList = meldList.get(meldIndex).getItems();
            if(yokerList.size() > 0 && frontList.size() == 2 && meldList.get(meldIndex).getPosition() == 2) {
                for(int frontItem = meldIndex + 1; frontItem < meldList.size(); ++frontItem) {
                    ArrayList<Tile> lastList = meldList.get(frontItem).getItems();
                    if(yokerList.size() > 0 && lastList.size() == 2 && meldList.get(frontItem).getPosition() == 2) {
                        if(!frontList.get(0).getSuit().equals(lastList.get(0).getSuit())) {
                            continue;
                        }

                        if(frontList.get(0).getRank() < lastList.get(0).getRank()) {
                            if(frontList.get(0).getRank() + 3 == lastList.get(0).getRank()) {
                                frontList.add(yokerList.get(0));
                                frontList.addAll(lastList);
                                // break follows the removal, so the shifted indices after
                                // frontItem are never used in this scan.
                                meldList.remove(frontItem);
                                yokerList.remove(0);
                                break;
                            }
                        } else if(frontList.get(0).getRank() - 3 == lastList.get(0).getRank()) {
                            frontList.add(0, yokerList.get(0));
                            frontList.addAll(0, lastList);
                            meldList.remove(frontItem);
                            yokerList.remove(0);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Finds the first two loose tiles of one suit two ranks apart, in any order in the list, and
     * makes a run with a joker between them, e.g. clubs 4 and 6 give 4, joker, 6; reclaimTiles
     * then lets it absorb fitting tiles from two-tile sets. The two tiles stay in tempList for
     * placeJokers to remove.
     */
    ItemList takeRunWithJoker(ArrayList<Tile> tempList, ArrayList<Tile> yokerList, ArrayList<ItemList> twpMeld) {
        ItemList localItem = null;

        for(int firstIndex = 0; firstIndex < tempList.size() - 1; ++firstIndex) {
            for(int secondIndex = firstIndex + 1; secondIndex < tempList.size(); ++secondIndex) {
                if(yokerList.size() > 0 && tempList.get(firstIndex).getSuit().equals(tempList.get(secondIndex).getSuit()) && tempList.get(firstIndex).getRank() + 2 == tempList.get(secondIndex).getRank()) {
                    localItem = new ItemList();
                    localItem.addItems(tempList.get(firstIndex), yokerList.get(0), tempList.get(secondIndex));
                    localItem.setPosition(2);
                    yokerList.remove(0);
                    this.reclaimTiles(tempList, localItem, twpMeld);
                    return localItem;
                }
            }
        }

        return null;
    }

    /**
     * For each run while jokers remain, scans loose tiles of the run's first-tile suit: a tile two
     * below the first rank goes in front with a joker between, e.g. 5 before 7,8 gives
     * 5,joker,7,8; a tile two above the last rank is appended likewise unless the run ends at 1.
     * Matches leave tempList through the iterator, which keeps the scan valid.
     */
    void assignLeftovers(ArrayList<ItemList> twpMeld, ArrayList<Tile> yokerList, ArrayList<Tile> tempList) {
        Iterator<Tile> finalItter = null;

        // continue label63 leaves the endless while loop and moves to the next meld once the
        // iterator is exhausted.
        label63:
        for(int meldIndex = 0; meldIndex < twpMeld.size(); ++meldIndex) {
            ArrayList<Tile> localList = twpMeld.get(meldIndex).getItems();
            if(yokerList.size() > 0 && twpMeld.get(meldIndex).getPosition() == 2) {
                finalItter = tempList.iterator();

                while(true) {
                    Tile localElement;
                    do {
                        if(!finalItter.hasNext()) {
                            continue label63;
                        }

                        localElement = finalItter.next();
                    } while(yokerList.size() <= 0 || !localElement.getSuit().equals(localList.get(0).getSuit()));

                    if(localList.get(0).getRank() - 2 == localElement.getRank()) {
                        localList.add(0, yokerList.get(0));
                        localList.add(0, localElement);
                        yokerList.remove(0);
                        finalItter.remove();
                    } else {
                        if(localList.get(localList.size() - 1).getRank() + 2 != localElement.getRank() || localList.get(localList.size() - 1).getRank() == 1) {
                            continue;
                        }

                        localList.add(yokerList.get(0));
                        localList.add(localElement);
                        yokerList.remove(0);
                        finalItter.remove();
                    }
                }
            }
        }

    }

    /**
     * Second grouping used by findBestMelds: runs then sets through buildInitialMelds, repeated
     * absorbSplitPairs, extractSets for leftover sets and pairs, then repeated mergeTwoMelds.
     * twpMeld is filled as an output parameter and tempList ends holding the loose tiles.
     */
    ArrayList<ItemList> calculateMelds(ArrayList<Tile> tempList, ArrayList<ItemList> twpMeld) {
        ArrayList<ItemList> meldList = this.buildInitialMelds(tempList);
        Log.d("_LOGIC__", "    ");
        Log.d("_LOGIC__", "  -------  ************  --------  ");
        Log.d("_LOGIC__", "MeldCalculate: " + tempList);
        int index;
        for(index = 0; index < meldList.size(); ++index) {
            Log.d("_LOGIC__", "newSeqList: " + meldList.get(index).getItems());
        }

        // Each call makes at most one change and reports it, so looping until false applies every
        // change it can find.
        for(boolean absorbed = this.absorbSplitPairs(meldList, tempList); absorbed; absorbed = this.absorbSplitPairs(meldList, tempList)) {
            ;
        }

        this.extractSets(tempList, meldList, twpMeld);
        Log.d("_LOGIC__", "MeldCalculate: " + tempList);

        for(int pairIndex = 0; pairIndex < twpMeld.size(); ++pairIndex) {
            Log.d("_LOGIC__", "TempTwoMeld: " + twpMeld.get(pairIndex).getItems());
        }

        for(index = 0; index < meldList.size(); ++index) {
            Log.d("_LOGIC__", "newSeqList: " + meldList.get(index).getItems());
        }

        Log.d("_LOGIC__", "    ");

        // Repeats until no two-tile set can take a tile from a run.
        for(boolean merged = this.mergeTwoMelds(meldList, twpMeld, tempList); merged; merged = this.mergeTwoMelds(meldList, twpMeld, tempList)) {
            ;
        }

        Log.d("_LOGIC__", "    -----------------------------   ");

        for(index = 0; index < meldList.size(); ++index) {
            Log.d("_LOGIC__", "newSeqList: " + meldList.get(index).getItems());
        }

        Log.d("_LOGIC__", "    -----------------------------   ");
        return meldList;
    }

    /**
     * Largest meld first; both values are list sizes, so the subtraction cannot overflow.
     */
    private void sortMeldsByTileCount(ArrayList<ItemList> list) {
        Collections.sort(list, new Comparator<ItemList>() {
            @Override
            public int compare(ItemList o1, ItemList o2) {
                int firstLen = o1.getItems().size();
                int secondLen = o2.getItems().size();
                return secondLen - firstLen;
            }
        });
    }


}
