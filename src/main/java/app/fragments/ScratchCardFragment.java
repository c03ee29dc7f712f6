/*
 * Runs a five-card scratch game. Each round draws four distinct values from the league thresholds
 * plus a losing 0, ranks them to choose each card's artwork, and shuffles them into card order in
 * the static prizeEntries. It then paints the values onto the cards. Scratching any card past 70
 * percent reveals all five and, once per round, either flies coins, logs league progress and
 * counts the score up, or runs the overlay chain for a 0. Each round costs one unit of the limit:
 * onViewCreated charges only when no round is in progress, while the play button always charges
 * and rebuilds the round.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dorlario.okey.SuperMarket;

import handler.DelayedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScratchImageView;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Registered in setupScratchCard as the click listener for both the play button and the dark
 * overlay.
 */
public class ScratchCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to the string "null" when the view is created and when each new round starts.
     */
    public static String lastRevealTag = "null";

    /**
     * Created in onCreate, recreated in onViewCreated if null, and set to null in onDestroyView
     * and onDestroy; the reveal listeners check it before scheduling a result.
     */
    public DelayedHandler gameHandler;
    /**
     * Pool of league thresholds not yet picked this round; each of the four picks removes its
     * item, so no position is drawn twice.
     */
    public ArrayList<Integer> remainingValues = new ArrayList<>();
    /**
     * True when the height to width ratio is below 0.535, for example 1080 by 2340 gives about
     * 0.46.
     */
    boolean isNarrowScreen;
    /**
     * The round's five values, the four picked thresholds plus 0, sorted ascending before types
     * are assigned.
     */
    ArrayList<Integer> selectedValues = new ArrayList<>();
    /**
     * Artwork types 0 to 4, handed out in the sorted order of selectedValues, so a larger value
     * gets a higher type.
     */
    ArrayList<Integer> prizeTypes = new ArrayList<>();
    /**
     * Card order for the round: entry i belongs to card i+1 (sc1 for index 0), with the value as
     * key and the artwork type as value. Being static, it is shared by every instance and rebuilt
     * by onViewCreated and onClick.
     */
    public static List<Map.Entry<Integer, Integer>> prizeEntries;
    /**
     * Keyed by value, so equal values would share one entry; insertion follows the sorted order of
     * selectedValues.
     */
    Map<Integer, Integer> valueToType = new LinkedHashMap<>();
    /**
     * The reveal listeners handle a result only while this is 0, so one round produces one result
     * even though every card keeps reporting progress.
     */
    int revealCount = 0;
    /**
     * Coin views added to frmTile by spawnCoins; it holds either none or seven, matching the seven
     * offsets below.
     */
    ArrayList<ImageView> coinViews = new ArrayList<>();
    /**
     * Per-coin outward offsets used by animateCoinsToStore, indexed by coin position and
     * multiplied by 5 before scaling.
     */
    int[] coinOffsetX = {10, 10, 25, -10, -18, -10, 5};
    int[] coinOffsetY = {5, -5, 10, -8, 5, 12, 12};
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, used for the 700 ms
     * debounce in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Set by newInstance to the fragment it returns.
     */
    private static ScratchCardFragment currentInstance;

    /**
     * Tags each scratch view with its id name; onClick sets the same tags again at the start of
     * each new round.
     */
    private void tagScratchViews() {
        ((ScratchImageView) getView().findViewById(R.id.sc1)).setTag("sc1");
        ((ScratchImageView) getView().findViewById(R.id.sc2)).setTag("sc2");
        ((ScratchImageView) getView().findViewById(R.id.sc3)).setTag("sc3");
        ((ScratchImageView) getView().findViewById(R.id.sc4)).setTag("sc4");
        ((ScratchImageView) getView().findViewById(R.id.sc5)).setTag("sc5");
    }

    /**
     * Styles and sizes the views, paints the current prizeEntries onto the cards, and gives each
     * card a reveal listener. prizeEntries must already hold five entries, since drawRevealBitmaps
     * and the listeners read them by index 0 to 4.
     */
    private void setupScratchCard() {

        ((TextView) getActivity().findViewById(R.id.tv_title)).setText(getResources().getString(R.string.T_ScratchCard));

        // Both the play button and the dark overlay route their clicks to onClick.
        getView().findViewById(R.id.lin_btn1).setOnClickListener(this);
        requireActivity().findViewById(R.id.frm_black).setOnClickListener(this);

        TextView tvInfo = (TextView) getView().findViewById(R.id.tv_txt_info);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(20));
        tvInfo.setTypeface(GamePreferences.fontPrimary);

        ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.ll_scratch).getLayoutParams();
        llParams.topMargin = ScreenUtils.scale(15);

        // Cards keep a 118:140 aspect: with scale(140) at 280 px the width is 236 px, and the left
        // gap for sc2 to sc5 is 30 px.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getView().findViewById(R.id.sc1).getLayoutParams();
        params1.height = ScreenUtils.scale(140);
        params1.width = (ScreenUtils.scale(140) * 118) / 140;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) getView().findViewById(R.id.sc2).getLayoutParams();
        params2.height = ScreenUtils.scale(140);
        params2.width = (ScreenUtils.scale(140) * 118) / 140;
        params2.leftMargin = (ScreenUtils.scale(140) * 15) / 140;
        // sc3, sc4 and sc5 receive the very LayoutParams object used by sc2, so all four share one
        // size and margin.
        getView().findViewById(R.id.sc3).setLayoutParams(params2);
        getView().findViewById(R.id.sc4).setLayoutParams(params2);
        getView().findViewById(R.id.sc5).setLayoutParams(params2);

        // Size each card's scratch overlay to the card size.
        ((ScratchImageView) getView().findViewById(R.id.sc1)).resizeOverlay(params2.width, params2.height);
        ((ScratchImageView) getView().findViewById(R.id.sc2)).resizeOverlay(params2.width, params2.height);
        ((ScratchImageView) getView().findViewById(R.id.sc3)).resizeOverlay(params2.width, params2.height);
        ((ScratchImageView) getView().findViewById(R.id.sc4)).resizeOverlay(params2.width, params2.height);
        ((ScratchImageView) getView().findViewById(R.id.sc5)).resizeOverlay(params2.width, params2.height);

        // The play button keeps a 130:50 aspect; a 100 px height gives a 260 px width and a 20 px
        // top margin.
        int btnH = ScreenUtils.scale(50);
        ViewGroup.MarginLayoutParams play_param = (ConstraintLayout.LayoutParams) getView().findViewById(R.id.lin_btn1).getLayoutParams();
        play_param.height = btnH;
        play_param.width = (btnH * 130) / 50;

        boolean isNarrowScreens = isNarrowScreen;

        play_param.topMargin = (btnH * 10) / 50;

        TextView tvPlay = (TextView) getView().findViewById(R.id.tv_txt_play);
        tvPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(15));
        tvPlay.setTypeface(GamePreferences.fontPrimary);

        // Diamond icon
        int diamH = ScreenUtils.scale(15);
        // The diamond is 18/15 of its height wide with a 3/15 left margin; at 30 px high that is
        // 36 px wide with a 6 px margin.
        LinearLayout.LayoutParams diamParam = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_diam).getLayoutParams();
        diamParam.height = diamH;
        diamParam.width = (diamH * 18) / 15;
        diamParam.leftMargin = (diamH * 3) / 15;

        // The lost image keeps a 470:80 aspect, so a 160 px height gives a 940 px width.
        int loosH = ScreenUtils.scale(80);
        FrameLayout.LayoutParams loosiv_w = (FrameLayout.LayoutParams) requireActivity().findViewById(R.id.iv_youLost).getLayoutParams();
        loosiv_w.width = (loosH * 470) / 80;
        loosiv_w.height = loosH;

        // Cards get their artwork before the listeners go live, which needs prizeEntries to be
        // built already.
        drawRevealBitmaps(prizeEntries);

        ScratchImageView sc1 = getView().findViewById(R.id.sc1);
        sc1.setTag("sc1");

        // Card sc1 shows entry 0 of prizeEntries, so its listener settles the round from that
        // entry.
        sc1.setRevealListener(new ScratchImageView.RevealListener() {
            public void onRevealed(ScratchImageView iv) {
            }

            // Any scratch progress clears the in-progress flag. At 70 percent of one card, all
            // five cards are revealed.
            public void onRevealProgress(ScratchImageView iv, float a) {
                GamePreferences.setScratchCardInProgress(false);
                if (a >= 0.7) {
                    ((ScratchImageView) getView().findViewById(R.id.sc1)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc2)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc3)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc4)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc5)).reveal();

                    if (prizeEntries.get(0).getKey() != 0) {
                        lastRevealTag.equals("sc1");
                    }
                    // The first handler to get here sets revealCount to 1, so later progress calls
                    // from any card this round skip the result step.
                    if (revealCount == 0) {
                        revealCount++;

                        if (prizeEntries.get(0).getKey() != 0) {
                            // A win flies the coins and logs league progress at once, while the
                            // score count waits for the delayed step.
                            spawnCoins();
                            showWinDialog(prizeEntries.get(0).getKey());
                        }

                        // gameHandler is null once onDestroyView() or onDestroy() ran, so no result step is
                        // scheduled then. Winners wait 1200 ms before counting up, and a loss
                        // shows at once.
                        if (gameHandler != null) {
                            gameHandler.runDelayed(new Runnable() {
                                public void run() {
                                    if (prizeEntries.get(0).getKey() != 0) {
                                        // The delayed step reads entry 0 again when it runs; a
                                        // prize of 250, for example, counts the coin label up by
                                        // 250.
                                        animateCoinCount(prizeEntries.get(0).getKey());
                                    } else {
                                        showLostResult();
                                    }
                                }
                            }, prizeEntries.get(0).getKey() == 0 ? 0 : 1200);
                        }


                    }
                }
            }
        });

        // Same flow as sc1, settled from entry 1, the prize painted on sc2.
        ScratchImageView sc2 = getView().findViewById(R.id.sc2);
        sc2.setRevealListener(new ScratchImageView.RevealListener() {
            public void onRevealed(ScratchImageView iv) {
            }

            public void onRevealProgress(ScratchImageView iv, float a) {
                GamePreferences.setScratchCardInProgress(false);
                if (a >= 0.7) {
                    ((ScratchImageView) getView().findViewById(R.id.sc1)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc2)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc3)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc4)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc5)).reveal();

                    if (prizeEntries.get(1).getKey() != 0) {
                        lastRevealTag.equals("sc2");
                    }

                    if (revealCount == 0) {
                        revealCount++;
                        if (prizeEntries.get(1).getKey() != 0) {
                            spawnCoins();
                            showWinDialog(prizeEntries.get(1).getKey());
                        }

                        if (gameHandler != null) {
                            gameHandler.runDelayed(new Runnable() {
                                public void run() {
                                    if (prizeEntries.get(1).getKey() != 0) {
                                        animateCoinCount(prizeEntries.get(1).getKey());
                                    } else {
                                        showLostResult();
                                    }
                                }
                            }, prizeEntries.get(1).getKey() == 0 ? 0 : 1200);
                        }
                    }
                }
            }
        });

        // Same flow as sc1, settled from entry 2, the prize painted on sc3.
        ScratchImageView sc3 = getView().findViewById(R.id.sc3);
        sc3.setRevealListener(new ScratchImageView.RevealListener() {
            public void onRevealed(ScratchImageView iv) {
            }

            public void onRevealProgress(ScratchImageView iv, float a) {
                GamePreferences.setScratchCardInProgress(false);
                if (a >= 0.7) {
                    ((ScratchImageView) getView().findViewById(R.id.sc1)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc2)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc3)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc4)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc5)).reveal();

                    if (prizeEntries.get(2).getKey() != 0) {
                        lastRevealTag.equals("sc3");
                    }
                    if (revealCount == 0) {
                        revealCount++;
                        if (prizeEntries.get(2).getKey() != 0) {
                            spawnCoins();
                            showWinDialog(prizeEntries.get(2).getKey());
                        }

                        if (gameHandler != null) {
                            gameHandler.runDelayed(new Runnable() {
                                public void run() {
                                    if (prizeEntries.get(2).getKey() != 0) {
                                        animateCoinCount(prizeEntries.get(2).getKey());
                                    } else {
                                        showLostResult();
                                    }
                                }
                            }, prizeEntries.get(2).getKey() == 0 ? 0 : 1200);
                        }
                    }
                }
            }
        });

        // Same flow as sc1, settled from entry 3, the prize painted on sc4.
        ScratchImageView sc4 = getView().findViewById(R.id.sc4);
        sc4.setRevealListener(new ScratchImageView.RevealListener() {
            public void onRevealed(ScratchImageView iv) {
            }

            public void onRevealProgress(ScratchImageView iv, float a) {
                GamePreferences.setScratchCardInProgress(false);
                if (a >= 0.7) {
                    ((ScratchImageView) getView().findViewById(R.id.sc1)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc2)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc3)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc4)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc5)).reveal();

                    if (prizeEntries.get(3).getKey() != 0) {
                        lastRevealTag.equals("sc4");
                    }

                    if (revealCount == 0) {
                        revealCount++;
                        if (prizeEntries.get(3).getKey() != 0) {
                            spawnCoins();
                            showWinDialog(prizeEntries.get(3).getKey());
                        }

                        if (gameHandler != null) {
                            gameHandler.runDelayed(new Runnable() {
                                public void run() {
                                    if (prizeEntries.get(3).getKey() != 0) {
                                        animateCoinCount(prizeEntries.get(3).getKey());
                                    } else {
                                        showLostResult();
                                    }
                                }
                            }, prizeEntries.get(3).getKey() == 0 ? 0 : 1200);
                        }
                    }
                }
            }
        });

        // Same flow as sc1, settled from entry 4, the prize painted on sc5.
        ScratchImageView sc5 = getView().findViewById(R.id.sc5);
        sc5.setRevealListener(new ScratchImageView.RevealListener() {
            public void onRevealed(ScratchImageView iv) {
            }

            public void onRevealProgress(ScratchImageView iv, float a) {
                GamePreferences.setScratchCardInProgress(false);
                if (a >= 0.7) {
                    ((ScratchImageView) getView().findViewById(R.id.sc1)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc2)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc3)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc4)).reveal();
                    ((ScratchImageView) getView().findViewById(R.id.sc5)).reveal();

                    if (prizeEntries.get(4).getKey() != 0) {
                        lastRevealTag.equals("sc5");
                    }
                    if (revealCount == 0) {
                        revealCount++;
                        if (prizeEntries.get(4).getKey() != 0) {
                            spawnCoins();
                            showWinDialog(prizeEntries.get(4).getKey());

                        }
                        if (gameHandler != null) {
                            gameHandler.runDelayed(new Runnable() {
                                public void run() {
                                    if (prizeEntries.get(4).getKey() != 0) {
                                        animateCoinCount(prizeEntries.get(4).getKey());
                                    } else {
                                        showLostResult();
                                    }
                                }
                            }, prizeEntries.get(4).getKey() == 0 ? 0 : 1200);
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts the coin label from the score at call time up to score plus prize over 1000 ms, then
     * stores the new score and brings back the play button. With a score of 5000 and a prize of
     * 250 the label runs from 5000 to 5250, and 5250 is saved at the end.
     */
    private void animateCoinCount(Integer prize) {
        // Captured once, so every frame adds the animated amount to the same starting score.
        long finala = GamePreferences.getThresholdScore();
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, prize);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // isAdded guards requireActivity, which throws once the fragment is no longer
                // attached.
                if (isAdded()) {
                    ((TextView) requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, finala + (int) valueAnimator.getAnimatedValue()));
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (isAdded()) {
                    // The stored score is read again here, so the saved total is its value at the
                    // end plus the prize.
                    GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + prize);
                    ((TextView) requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
                    // The play button, hidden when a round starts, comes back here after a win;
                    // after a loss FadeOutEndListener shows it.
                    getView().findViewById(R.id.lin_btn1).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.lin_btn1).setEnabled(true);
                }
            }
        });
        valueAnimator.setDuration(1000); // Animation duration in milliseconds
        valueAnimator.start();
    }

    /**
     * Starts the loss sequence by choosing the message image by language, showing the dark overlay
     * and fading it in over 100 ms. LostBounceListener, DelayedFadeListener, FadeInRunnable and
     * FadeOutEndListener then follow, about 2300 ms in all, ending with the play button shown
     * again.
     */
    private void showLostResult() {

        View frm_black = requireActivity().findViewById(R.id.frm_black);
        ImageView lostView = (ImageView) requireActivity().findViewById(R.id.iv_youLost);
        // Only the language code "en" gets the English image; every other code gets the other one.
        lostView.setImageResource(GamePreferences.getLanguage().equals("en") ? R.drawable.img_sc_betterlucknext_en : R.drawable.img_sc_betterlucknext_tk);

        frm_black.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = fadeView(frm_black, 0, 1, 100);

        // Bounce animation after fade-in
        fadeIn.addListener(new LostBounceListener(this, frm_black));

    }

    /**
     * Keeps the new fragment in a static field before returning it.
     */
    public static Fragment newInstance() {
        currentInstance = new ScratchCardFragment();
        return currentInstance;
    }

    /**
     * onViewCreated builds a new handler if the fragment gets a view again.
     */
    public void onDestroyView() {
        super.onDestroyView();
        gameHandler = null;
    }

    /**
     * Brings the view above its siblings, starts an alpha animation from the first int to the
     * second at once, and returns it so callers can attach end listeners while it runs; 0 to 1
     * fades in and 1 to 0 fades out.
     */
    ObjectAnimator fadeView(View view, int from, int to, int duration) {

        view.bringToFront();
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(duration);

        fadeAnimator.start();

        return fadeAnimator;

    }

    /**
     * Moves each coin outward and then to the coin store. All sets go in one list, outward sets at
     * the front in reverse coin order and fly-back sets after them in coin order, so with seven
     * coins indices 0 to 6 are outward and 7 to 13 fly back.
     */
    void animateCoinsToStore() {
        List<AnimatorSet> flyBackAnimatorSets = new ArrayList<>();
        int[] coinStorePosition = new int[2];
        // Window coordinates of the store icon, the fly-back target shared by every coin.
        requireActivity().findViewById(R.id.lin_coin_store).getLocationInWindow(coinStorePosition);

        for (int i = 0; i < coinViews.size(); i++) {
            // Coin i uses offset i, so i has to stay below seven; coin 2 moves right by scale(125)
            // and down by scale(50).
            final ImageView coin = coinViews.get(i);

            // Fly outward by a fixed offset
            ObjectAnimator flyToRandomX = ObjectAnimator.ofFloat(coin, View.X, coin.getX() + ScreenUtils.scale(coinOffsetX[i] * 5));
            ObjectAnimator flyToRandomY = ObjectAnimator.ofFloat(coin, View.Y, coin.getY() + ScreenUtils.scale(coinOffsetY[i] * 5));

            AnimatorSet flyToRandomAnimatorSet = new AnimatorSet();
            flyToRandomAnimatorSet.playTogether(flyToRandomX, flyToRandomY);
            flyToRandomAnimatorSet.setDuration(300);
            // Inserting at index 0 keeps every outward set ahead of all fly-back sets, in reverse
            // coin order.
            flyBackAnimatorSets.add(0, flyToRandomAnimatorSet);

            // Fly back to coin store
            ObjectAnimator flyBackX = ObjectAnimator.ofFloat(coin, View.X, coinStorePosition[0]);
            ObjectAnimator flyBackY = ObjectAnimator.ofFloat(coin, View.Y, coinStorePosition[1]);

            AnimatorSet flyBackAnimatorSet = new AnimatorSet();
            flyBackAnimatorSet.playTogether(flyBackX, flyBackY);
            flyBackAnimatorSet.setDuration(700);
            flyBackAnimatorSet.setInterpolator(new AnticipateInterpolator(1.5f)); // Add anticipation effect
            // With seven coins, coin 6 starts flying back 300 ms after coin 0.
            flyBackAnimatorSet.setStartDelay(i * 50); // Stagger the start of each animation

            flyBackAnimatorSets.add(flyBackAnimatorSet);
        }
        // Twice the coin count, for example 14 for seven coins.
        final int totalCoins = flyBackAnimatorSets.size();
        for (int i = 0; i < flyBackAnimatorSets.size(); i++) {
            // Every set starts in this loop at the same moment; only the fly-back start delays
            // spread them out.
            flyBackAnimatorSets.get(i).start();
            final int currentIndex = i;

            flyBackAnimatorSets.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only fly-back sets hide a coin: with 14 sets, set 9 is the fly-back of coin
                    // 2 and hides coinViews.get(2). The last set, coin 6's fly-back, also
                    // refreshes the coin label.
                    if (currentIndex >= totalCoins / 2) {
                        coinViews.get(currentIndex - totalCoins / 2).setVisibility(View.GONE);
                        if (currentIndex == totalCoins - 1) {
                            ((TextView) requireActivity().findViewById(R.id.tv_user_coin)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the first round, charges the limit when no round is in progress, then lays out and
     * wires the cards.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onDestroyView nulled the handler when the view was last torn down, so it is rebuilt
        // here.
        if (gameHandler == null) {
            gameHandler = new DelayedHandler(requireActivity(), "GameHandler");
        }
        valueToType.clear();
        remainingValues.clear();
        selectedValues.clear();
        prizeTypes.clear();
        revealCount = 0;
        prizeTypes.addAll(Arrays.asList(new Integer[]{0, 1, 2, 3, 4}));
        // The pool needs at least four thresholds, since Random.nextInt throws on a bound of 0.
        remainingValues.addAll(LeagueConfig.getInstance().getThresholds());
        // Draws four positions without replacement, removing each pick from the pool before the
        // next draw.
        for (int i = 0; i < 4; i++) {
            Random random = new Random();
            int index = random.nextInt(remainingValues.size());
            selectedValues.add(remainingValues.get(index));
            remainingValues.remove(index);
        }
        // Adds the losing 0 value to the four picks, giving the five values for the five cards.
        selectedValues.add(0);
        // After sorting, rank decides the type: picks 500, 100, 1000 and 250 become 0, 100, 250,
        // 500, 1000 with types 0 to 4 in that order.
        Collections.sort(selectedValues);
        int typeIndex = 0;
        for (int i = 0; i < selectedValues.size(); i++) {
            valueToType.put(selectedValues.get(i), prizeTypes.get(typeIndex));
            typeIndex++;
        }
        // The shuffle decides which card gets which entry, since index i goes to card i+1.
        prizeEntries = new LinkedList<>(valueToType.entrySet());

        Collections.shuffle(prizeEntries);
        tagScratchViews();

        // The opening round spends a unit of the limit and counts toward rewards only while
        // isScratchCardInProgress() is false.
        if (!GamePreferences.isScratchCardInProgress()) {
            // The flag stays true until a card reports scratch progress, so recreating the view
            // before any scratch does not charge again.
            GamePreferences.setScratchCardInProgress(true);
            GamePreferences.setLimit(GamePreferences.getLimit() - 1);
            ((TextView) requireActivity().findViewById(R.id.tv_user_diam)).setText(FormatUtils.formatNumber(false, GamePreferences.getLimit()));
            showLeagueRewardDialog();
        }
        lastRevealTag = "null";
        isNarrowScreen = ((float) ScreenSize.height / (float) ScreenSize.width) < 0.535;

        setupScratchCard();

        setupScratchCard();
    }

    /**
     * Logs one round played toward two counters and the current league's task, then passes any
     * returned titles to ToastNotifier with the prefixes a-, q- or l-. Because of the &&
     * short-circuit, addProgress runs only for the current league: task 5 for be_league and
     * cs_league, task 6 for cl_league.
     */
    void showLeagueRewardDialog() {
        ArrayList<String> rewardText = new ArrayList<>();

        // Each counter check is given the current count plus one.
        if (GamePreferences.checkGroupRank(GamePreferences.getChipBonus() + 1)) {
            rewardText.add("a-" + getResources().getString(R.string.ac_txt_10));
        }
        if (GamePreferences.checkFlagE1(GamePreferences.getUCountSecond() + 1)) {
            rewardText.add("q-" + getResources().getString(R.string.dq_txt_5));
        }

        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league") && LeagueManager.getInstance().getCurrentTasks().get(5).addProgress(1)) {
            rewardText.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cl_league") && LeagueManager.getInstance().getCurrentTasks().get(6).addProgress(1)) {
            rewardText.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(6).getTitle());
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cs_league") && LeagueManager.getInstance().getCurrentTasks().get(5).addProgress(1)) {
            rewardText.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
        }

        // The list is empty when no check returned true.
        new ToastNotifier(requireActivity(),null, rewardText);

    }

    /**
     * Adds the amount won as progress on one league task, index 4 for sr_league, 5 for gd_league
     * or 8 for mr_league, and lists its title when addProgress returns true; other leagues add
     * nothing.
     */
    void showWinDialog(long prize) {
        ArrayList<String> rewardText = new ArrayList<>();
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("sr_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(prize)) {
                rewardText.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("gd_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(5).addProgress(prize)) {
                rewardText.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(8).addProgress(prize)) {
                rewardText.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(8).getTitle());
            }
        }

        new ToastNotifier(requireActivity(),null, rewardText);
    }

    /**
     * Paints each card's face by choosing artwork from the entry's type, drawing the value in
     * white with a black shadow, and setting the bitmap on card i+1 for index i. Entries past
     * index 4 are painted but not shown.
     */
    public void drawRevealBitmaps(List<Map.Entry<Integer, Integer>>
                                          prizeEntries) {
        Bitmap originalBitmap = null;
        // Lists built by onViewCreated and onClick always contain a 0 key, so they take the first
        // branch below.
        boolean has0inmap = false;
        for (int i = 0; i < prizeEntries.size(); i++) {
            if (prizeEntries.get(i).getKey() == 0) {
                has0inmap = true;
            }
        }
        for (int i = 0; i < prizeEntries.size(); i++) {
            int value = prizeEntries.get(i).getKey();
            // Types 1 to 4 map to sc_1 to sc_4. When 0 is the smallest value it holds type 0, and
            // the four picks hold types 1 to 4.
            if (has0inmap) {
                if (prizeEntries.get(i).getValue() == 1 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_1);
                }
                if (prizeEntries.get(i).getValue() == 2 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_2);
                }
                if (prizeEntries.get(i).getValue() == 3 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_3);
                }
                if (prizeEntries.get(i).getValue() == 4 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_4);
                } else if (value == 0) {
                    if (GamePreferences.getLanguage().equals("tr")) {
                        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_0_tr);
                    } else {
                        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_0);
                    }
                }
            } else {
                // Without a 0 key, types start at 0, so types 0 to 3 map to sc_1 to sc_4 and type
                // 4 reuses sc_4.
                if (prizeEntries.get(i).getValue() == 0 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_1);
                }
                if (prizeEntries.get(i).getValue() == 1 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_2);
                }
                if (prizeEntries.get(i).getValue() == 2 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_3);
                }
                if (prizeEntries.get(i).getValue() == 3 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_4);
                }
                if (prizeEntries.get(i).getValue() == 4 && value != 0) {
                    originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_4);
                } else if (value == 0) {
                    if (GamePreferences.getLanguage().equals("tr")) {
                        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_0_tr);
                    } else {
                        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_0);
                    }
                }
            }

            // Create a new bitmap with the same dimensions as the original image
            Bitmap width = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());

            // Draws the artwork onto the new bitmap of the same size and config, leaving the
            // decoded resource untouched.
            Canvas canvas = new Canvas(width);
            canvas.drawBitmap(originalBitmap, new Matrix(), null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setShadowLayer(2.0f, 3.0f, 3.0f, Color.BLACK);



            // Calculate the font size based on screen density
            int baseFontSize = 15; // You can adjust this base font size as needed
            // The size follows display density, so 15 at density 2.0 gives 30 px.
            int fontSize = (int) (getResources().getDisplayMetrics().density * baseFontSize);
            paint.setTextSize(fontSize);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(GamePreferences.fontPrimary);


            int[] centerXY = {originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2};

            if (value != 0) {
                // Centered horizontally with the baseline at three quarters of the height, so a
                // 200 px tall image puts it at 150 px. A 0 value gets no number.
                canvas.drawText(String.valueOf(value), centerXY[0], centerXY[1] + (centerXY[1] / 2), paint);
            }
            if (i == 0) {
                ((ImageView) getView().findViewById(R.id.sc1)).setImageBitmap(width);
            } else if (i == 1) {
                ((ImageView) getView().findViewById(R.id.sc2)).setImageBitmap(width);
            } else if (i == 2) {
                ((ImageView) getView().findViewById(R.id.sc3)).setImageBitmap(width);
            } else if (i == 3) {
                ((ImageView) getView().findViewById(R.id.sc4)).setImageBitmap(width);
            } else if (i == 4) {
                ((ImageView) getView().findViewById(R.id.sc5)).setImageBitmap(width);
            }
        }
    }

    /**
     * Plays the win sound, places seven coins at the screen center and starts their flight. When
     * the list is empty it adds seven new views of scale(30) square to frmTile; later wins reuse
     * them, so the list holds none or seven.
     */
    void spawnCoins() {

        SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_3);
        if (coinViews.size() >= 7) {
            for (int i = 0; i < coinViews.size(); i++) {
                final ImageView coin = coinViews.get(i);
                // Reused coins go back to the center and are shown again, since the fly-back end
                // hid them.
                coin.setX(ScreenSize.width / 2);
                coin.setY(ScreenSize.height / 2);
                coin.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                ImageView coin = new ImageView(requireActivity());
                coin.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.scale(30), ScreenUtils.scale(30))); // Set coin size
                coin.setX(ScreenSize.width / 2);
                coin.setY(ScreenSize.height / 2);
                coin.setImageResource(R.drawable.coin);
                ((FrameLayout) requireActivity().findViewById(R.id.frmTile)).addView(coin);

                coinViews.add(coin);
            }
        }

        animateCoinsToStore();
    }

    /**
     * Ignores clicks within 700 ms of the last accepted one, so a double tap cannot start two
     * rounds or charge twice.
     */
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Only the play button starts a round, and only with at least one unit of limit left;
        // otherwise the store opens.
        if (view == (getView().findViewById(R.id.lin_btn1))) {
            if (GamePreferences.getLimit() >= 1) {
                SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_ID_4);
                // Hidden until the round's result finishes and shows it again.
                view.setVisibility(View.INVISIBLE);
                // An empty list makes the next spawnCoins add seven new coin views.
                coinViews.clear();
                lastRevealTag = "null";
                // prizeEntries is cleared along with the collections it came from, then rebuilt
                // below the same way as in onViewCreated.
                prizeEntries.clear();
                valueToType.clear();
                remainingValues.clear();
                selectedValues.clear();
                prizeTypes.clear();
                // Unlike onViewCreated, this path always charges one unit and sets the in-progress
                // flag.
                GamePreferences.setLimit(GamePreferences.getLimit() - 1);
                GamePreferences.setScratchCardInProgress(true);

                ((TextView) requireActivity().findViewById(R.id.tv_user_diam)).setText(FormatUtils.formatNumber(false, GamePreferences.getLimit()));
                showLeagueRewardDialog();
                ((ScratchImageView) getView().findViewById(R.id.sc1)).reset();
                ((ScratchImageView) getView().findViewById(R.id.sc2)).reset();
                ((ScratchImageView) getView().findViewById(R.id.sc3)).reset();
                ((ScratchImageView) getView().findViewById(R.id.sc4)).reset();
                ((ScratchImageView) getView().findViewById(R.id.sc5)).reset();
                // Types and the pool are refilled in the same order as onViewCreated, so types
                // still follow value rank.
                prizeTypes.add(0);
                prizeTypes.add(1);
                prizeTypes.add(2);
                prizeTypes.add(3);
                prizeTypes.add(4);
                remainingValues.addAll(LeagueConfig.getInstance().getThresholds());
                getView().findViewById(R.id.sc1).setTag("sc1");
                getView().findViewById(R.id.sc2).setTag("sc2");
                getView().findViewById(R.id.sc3).setTag("sc3");
                getView().findViewById(R.id.sc4).setTag("sc4");
                getView().findViewById(R.id.sc5).setTag("sc5");
                for (int i = 0; i < 4; i++) {
                    Random random = new Random();
                    int index = random.nextInt(remainingValues.size());
                    selectedValues.add(remainingValues.get(index));
                    remainingValues.remove(index);
                }
                selectedValues.add(0);
                Collections.sort(selectedValues);
                int typeIndex = 0;
                for (int i = 0; i < selectedValues.size(); i++) {
                    valueToType.put(selectedValues.get(i), prizeTypes.get(typeIndex));
                    typeIndex++;
                }
                prizeEntries = new LinkedList<>(valueToType.entrySet());
                Collections.shuffle(prizeEntries);
                // Repaints the cards and sets fresh reveal listeners for the new prizeEntries.
                setupScratchCard();

                // The listeners read revealCount only when a later scratch event arrives, so
                // resetting it after setup still opens the round for one result.
                revealCount = 0;
            } else {
                // Opens the store with IsCoinsStore set to false when the limit is used up,
                // sliding it in with the outfromleft animation.
                startActivity(new Intent(requireActivity(), SuperMarket.class).putExtra("IsCoinsStore", false));
                requireActivity().overridePendingTransition(R.anim.outfromleft, 0);
            }

        } else {
            requireActivity().findViewById(R.id.frm_black);
        }
    }

    /**
     * The fragment is attached by onCreate, so requireActivity returns the host for the handler.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        gameHandler = new DelayedHandler(requireActivity(), "GameHandler");
    }

    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        // Inflated without attaching to the parent; the fragment manager adds the returned view.
        return layoutInflater.inflate(R.layout.fragment_scratchcard, viewGroup, false);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with onCreate, which made the handler.
        gameHandler = null;
    }

}
