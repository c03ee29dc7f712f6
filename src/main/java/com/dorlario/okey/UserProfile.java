/*
 * Shows a player's profile card and closes it with a slide-out animation. onCreate picks the
 * source. With a "UserProfileData" extra, the name and picture come from the Multiplayer.players
 * entry at the given seat, and coins, diamonds, level and gifts come from the JSON. Without it,
 * every value comes from GamePreferences and the gift list is built by ownGifts. Both paths end in
 * show, which fills the text views, loads the Base64 picture with Glide and adds one row per gift.
 * ownGifts builds the same gname/gimg/gcount objects the JSON carries, so show treats both sources
 * alike.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

/**
 * A player's profile: name, picture, coins, diamonds, level and the gifts they own. The game screens
 * open it for this player ("isFromPlaying"); in multiplayer "UserProfileData" carries another seat's
 * answer: the seat asked about ("ups"), its coins ("ucoin") and the stats that
 * Playing_Multiplayer.buildStatsJson writes ("upro").
 */
public class UserProfile extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userprofile);
        // A null extra means the screen was opened for this player's own profile.
        String data = getIntent().getStringExtra("UserProfileData");
        try {
            if (data != null) {
                JSONObject json = new JSONObject(data);
                // "ups" is used as an index into Multiplayer.players, so it must be a valid seat
                // position in that list.
                PeerInfo player = Multiplayer.players.get(json.getInt("ups"));
                JSONObject stats = json.getJSONObject("upro");
                show(player.getName(), player.getImage(), json.getLong("ucoin"), stats.getInt("udiam"), stats.getInt("ulvl"), stats.getJSONArray("ucoll"));
            } else {
                // Coins are read from getThresholdScore, the same value
                // ScreenSize.getRequiredDiamonds treats as the player's coins.
                show(GamePreferences.getUserName(), GamePreferences.getSessionToken(), GamePreferences.getThresholdScore(),
                        GamePreferences.getDiamonds(), GamePreferences.getLevel(), ownGifts());
            }
        } catch (JSONException e) {
            // On malformed JSON, show is skipped or stops part way, so the views keep whatever
            // they held when the failure came.
            e.printStackTrace();
        }
        // The close listener is set after the try block, so the popup can still be closed when
        // parsing fails.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_updownanim);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, not only in onCreate, so shared code sees this screen again
        // after returning from another one.
        ScreenSize.currentActivity = this;
    }

    /**
     * The gifts this player owns, in the form buildStatsJson sends them.
     */
    private JSONArray ownGifts() throws JSONException {
        String[] names = getResources().getStringArray(R.array.itemsGiftname);
        JSONArray gifts = new JSONArray();
        // Index i links giftKeys, the itemsGiftname names and giftImages, so the names array needs
        // at least as many entries as giftKeys.
        for (int i = 0; i < ScreenSize.giftKeys.length; i++) {
            int count = GamePreferences.getGiftCount(ScreenSize.giftKeys[i]);
            // Gifts with a count of zero or less get no entry. With nothing owned the array is
            // empty and show displays the no-gifts label.
            if (count > 0) {
                gifts.put(new JSONObject().put("gname", names[i]).put("gimg", ScreenSize.giftImages[i]).put("gcount", count));
            }
        }
        return gifts;
    }

    private void show(String name, String image, long coins, int diamonds, int level, JSONArray gifts) throws JSONException {
        ((TextView) findViewById(R.id.tv_username)).setText(name);
        ((TextView) findViewById(R.id.tv_coin_value)).setText(FormatUtils.formatNumber(false, coins));
        ((TextView) findViewById(R.id.tv_diamond_value)).setText(String.valueOf(diamonds));
        ((TextView) findViewById(R.id.tv_level)).setText(getString(R.string.up_level, level));
        // Decoded with Base64 flag 0 (DEFAULT). With both caches off, each open decodes the
        // current picture again. A load failure shows default_img.
        Glide.with(this).load(Base64.decode(image, 0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .error(R.drawable.default_img).placeholder(R.drawable.default_img).into((ImageView) findViewById(R.id.iv_profile));
        LinearLayout list = findViewById(R.id.lin_gifts);
        findViewById(R.id.tv_no_gifts).setVisibility(gifts.length() == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            // The row is inflated against the list to get its layout params, but with attachToRoot
            // false, because addView below attaches it.
            View row = getLayoutInflater().inflate(R.layout.item_userprofile_gift, list, false);
            ((ImageView) row.findViewById(R.id.iv_gift)).setImageResource(gift.getInt("gimg"));
            ((TextView) row.findViewById(R.id.tv_gift)).setText(gift.getString("gname") + " x" + gift.getInt("gcount"));
            // For example, a gift with gcount 3 appears as its name followed by " x3".
            list.addView(row);
        }
    }
}
