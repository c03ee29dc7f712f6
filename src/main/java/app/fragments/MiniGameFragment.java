/*
 * Menu fragment that opens the hi-lo, scratch-card and 7up games inside the activity's game
 * container. onViewCreated sizes tiles and buttons through ScreenUtils.scale and labels each play
 * button from GamePreferences: resume while a round is in progress, otherwise play-for-one with a
 * diamond icon. onClick plays a click sound and routes each button, sending hi-lo and scratch card
 * to the SuperMarket activity when the limit has run out.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlario.okey.SuperMarket;

import handler.DelayedHandler;
import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class MiniGameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Single shared instance handed out by getInstance; being static, it stays referenced after
     * the fragment is detached.
     */
    private static MiniGameFragment mInstance;
    public DelayedHandler gameHandler;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MiniGameFragment getInstance() {
        if (mInstance == null)
            mInstance = new MiniGameFragment();
        return mInstance;
    }

    /**
     * True while the menu itself is the screen shown in frmGameSpace.
     */
    public boolean isRootScreen() {
        return isAdded();
    }

    /**
     * Opens the store activity with IsCoinsStore set to false.
     */
    private void openSuperMarket() {
        Intent intent = new Intent(requireActivity(), SuperMarket.class);
        intent.putExtra("IsCoinsStore", false);
        startActivity(intent);
        // Called after startActivity so the enter animation applies to the new activity; 0 gives
        // the outgoing screen no exit animation.
        requireActivity().overridePendingTransition(R.anim.outfromleft, 0);
    }

    /**
     * Reads views through getView(), so it must run after onCreateView has returned, as it does
     * from onViewCreated; the title goes to the activity's own tv_title, not to this fragment's
     * layout.
     */
    private void styleMiniGameButtons(View view) {
        ((TextView) getActivity().findViewById(R.id.tv_title)).setText(getResources().getString(R.string.mg_MiniGame));

        getView().findViewById(R.id.lin_hilo_btn).setOnClickListener(this);
        getView().findViewById(R.id.lin_scratchcard_btn).setOnClickListener(this);
        getView().findViewById(R.id.tv_7up).setOnClickListener(this);

        LinearLayout.LayoutParams lnp;
        LinearLayout.LayoutParams lnp1;
        int w, h;

        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_variation).getLayoutParams();
        // LayoutParams objects are changed in place without setLayoutParams; the layout pass that
        // follows onViewCreated picks them up.
        lnp.bottomMargin = ScreenUtils.scale(10);

        w = ScreenUtils.scale(140);
        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_hilo).getLayoutParams();
        // Tile width keeps a 127:140 ratio to its height; if scale(140) returns 280, width is 280
        // * 127 / 140 = 254 and height 280, with integer division dropping any fraction.
        lnp.width = w * 127 / 140;
        lnp.height = w;

        TextView mTextHilo = (TextView) getView().findViewById(R.id.tv_txt_hilo);
        lnp1 = (LinearLayout.LayoutParams) mTextHilo.getLayoutParams();
        lnp1.bottomMargin = ScreenUtils.scale(9);
        mTextHilo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(14));
        mTextHilo.setTypeface(GamePreferences.labelTypeface);

        w = ScreenUtils.scale(140);

        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_scratchcard).getLayoutParams();

        lnp.width = w * 127 / 140;
        lnp.height = w;
        // The middle tile gets 20/140 of its height as each side margin: 280 gives 40.
        lnp.leftMargin = lnp.rightMargin = w * 20 / 140;

        TextView mTextScratchCard = (TextView) getView().findViewById(R.id.tv_txt_scratchcard);
        lnp1 = (LinearLayout.LayoutParams) mTextScratchCard.getLayoutParams();
        lnp1.bottomMargin = ScreenUtils.scale(9);
        mTextScratchCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(14));
        mTextScratchCard.setTypeface(GamePreferences.labelTypeface);


        w = ScreenUtils.scale(140);
        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_7up).getLayoutParams();
        lnp.width = w * 127 / 140;
        lnp.height = w;

        TextView mText7up = (TextView) getView().findViewById(R.id.tv_txt_7up);
        lnp1 = (LinearLayout.LayoutParams) mText7up.getLayoutParams();
        lnp1.bottomMargin = ScreenUtils.scale(9);
        mText7up.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(14));
        mText7up.setTypeface(GamePreferences.labelTypeface);


        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_btn).getLayoutParams();
        lnp.topMargin = ScreenUtils.scale(10);

        w = ScreenUtils.scale(45);
        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_hilo_btn).getLayoutParams();
        // Buttons are 117:45 wide to high; if scale(45) returns 90, width is 90 * 117 / 45 = 234.
        lnp.width = w * 117 / 45;
        lnp.height = w;

        w = ScreenUtils.scale(45);
        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lin_scratchcard_btn).getLayoutParams();
        lnp.width = w * 117 / 45;
        lnp.height = w;
        // The middle button gets 30/45 of its height as each side margin, 60 for a height of 90.
        lnp.leftMargin = lnp.rightMargin = w * 30 / 45;

        w = h = ScreenUtils.scale(15);
        lnp = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_diam_hilo).getLayoutParams();
        // Icon is 18:15 wide to high; a scale(15) of 30 gives width 36, height 30 and left margin
        // 30 * 3 / 15 = 6.
        lnp.width = w * 18 / 15;
        lnp.height = h;

        // Set before the params object is shared below, so the scratch-card icon receives the same
        // margin.
        lnp.leftMargin = w * 3 / 15;
        // The scratch card diamond icon shares the hi-lo icon's layout params
        getView().findViewById(R.id.iv_diam_scratchcard).setLayoutParams(lnp);

        TextView mTView_hilo = (TextView) getView().findViewById(R.id.tv_hilo);

        mTView_hilo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        mTView_hilo.setTypeface(GamePreferences.buttonTypeface);


        // While a hi-lo round is in progress the button reads as resume and hides the diamond
        // icon; otherwise it shows the play-for-one label with the icon.
        if (GamePreferences.isHiLoInProgress()) {
            mTView_hilo.setText(" " + getResources().getString(R.string.txt_Resume) + " ");
            getView().findViewById(R.id.iv_diam_hilo).setVisibility(View.GONE);
        } else {
            mTView_hilo.setText(" " + getResources().getString(R.string.mg_PlayFor1) + " ");
            getView().findViewById(R.id.iv_diam_hilo).setVisibility(View.VISIBLE);
        }


        TextView mTView_scratchcard = (TextView) getView().findViewById(R.id.tv_scratchcard);

        mTView_scratchcard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        mTView_scratchcard.setTypeface(GamePreferences.buttonTypeface);

        if (GamePreferences.isScratchCardInProgress()) {
            mTView_scratchcard.setText(" " + getResources().getString(R.string.txt_Resume) + " ");
            getView().findViewById(R.id.iv_diam_scratchcard).setVisibility(View.GONE);
        } else {
            mTView_scratchcard.setText(" " + getResources().getString(R.string.mg_PlayFor1) + " ");
            getView().findViewById(R.id.iv_diam_scratchcard).setVisibility(View.VISIBLE);
        }

        w = ScreenUtils.scale(45);
        // The scratch-card variable is reused for the 7up label, which gets button size and fonts
        // but no in-progress label.
        mTView_scratchcard = (TextView) getView().findViewById(R.id.tv_7up);
        lnp = (LinearLayout.LayoutParams) mTView_scratchcard.getLayoutParams();
        lnp.width = w * 117 / 45;
        lnp.height = w;
        mTView_scratchcard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        mTView_scratchcard.setTypeface(GamePreferences.buttonTypeface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // gameHandler is set in onCreate and cleared here and in onDestroy; code reading it must allow for
        // null.
        gameHandler = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // styleMiniGameButtons has already set these labels; the blocks below apply the same size,
        // typeface, text and icon visibility again from GamePreferences.
        styleMiniGameButtons(view);


        TextView mTView_hilo = (TextView) getView().findViewById(R.id.tv_hilo);
        mTView_hilo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        mTView_hilo.setTypeface(GamePreferences.buttonTypeface);

        if (GamePreferences.isHiLoInProgress()) {
            mTView_hilo.setText(" " + getResources().getString(R.string.txt_Resume) + " ");
            getView().findViewById(R.id.iv_diam_hilo).setVisibility(View.GONE);
        } else {
            mTView_hilo.setText(" " + getResources().getString(R.string.mg_PlayFor1) + " ");
            getView().findViewById(R.id.iv_diam_hilo).setVisibility(View.VISIBLE);
        }

        TextView mTView_scratchcard = (TextView) getView().findViewById(R.id.tv_scratchcard);
        mTView_scratchcard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(12));
        mTView_scratchcard.setTypeface(GamePreferences.buttonTypeface);

        if (GamePreferences.isScratchCardInProgress()) {
            mTView_scratchcard.setText(" " + getResources().getString(R.string.txt_Resume) + " ");
            getView().findViewById(R.id.iv_diam_scratchcard).setVisibility(View.GONE);
        } else {
            mTView_scratchcard.setText(" " + getResources().getString(R.string.mg_PlayFor1) + " ");
            getView().findViewById(R.id.iv_diam_scratchcard).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every registered view before the id is checked.
        SoundManager.getInstance(requireActivity()).playSound(SoundManager.SOUND_CLICK);

        switch (v.getId()) {
            case R.id.lin_hilo_btn:
                // The store opens only when getLimit() is under 1 and no hi-lo round is running,
                // so a round in progress is never blocked: limit 0 with no round opens the store,
                // limit 0 with a round opens HiLoFragment.
                if (GamePreferences.getLimit() < 1 && !GamePreferences.isHiLoInProgress()) {
                    openSuperMarket();
                } else
                    replaceGameFragment(HiLoFragment.newInstance());
                break;
            case R.id.lin_scratchcard_btn:
                // Same rule for the scratch card, using its own in-progress flag.
                if (GamePreferences.getLimit() < 1 && !GamePreferences.isScratchCardInProgress()) {
                    openSuperMarket();
                } else
                    replaceGameFragment(ScratchCardFragment.newInstance());
                break;
            case R.id.tv_7up:
                // The 7up game opens with no limit check.
                replaceGameFragment(SevenUpDownFragment.newInstance());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity is valid here because onCreate runs after the fragment is attached.
        gameHandler = new DelayedHandler(requireActivity(), "GameHandler");
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_minigame, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gameHandler = null;
    }

}
