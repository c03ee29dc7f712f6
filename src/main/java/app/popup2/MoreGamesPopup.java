/*
 * Shows a transparent, full-screen dialog that lists other games loaded as JSON from the URL in
 * the more_games_url string resource, and opens whichever game is tapped. The constructor builds
 * and shows the dialog, applies immersive flags, then queues a Volley request. The response is
 * parsed on the UI thread by showGames, which fills the grid through GameAdapter and hides the
 * spinner. A tap on a cell calls openGame, which launches the installed package or, when it is
 * absent and a network is up, opens its store page. Every size is converted from design pixels
 * with scaled.
 */
package app.popup2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import solvanix.RewardAdManager;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;
import utility.TextViewOutline;

public class MoreGamesPopup {
    private final Activity activity;
    /**
     * When true, Exit is hidden and Cancel becomes a red Close button, so the popup can only close
     * itself and never finish the activity.
     */
    private final boolean closeOnly;
    /**
     * Created in setupDialog before the request is queued, so showGames and every listener can
     * reach the dialog's views through it.
     */
    private Dialog dialog;

    public MoreGamesPopup(Activity activity, boolean closeOnly) {
        this.activity = activity;
        this.closeOnly = closeOnly;
        setupDialog();
        applyImmersiveMode();

        // Method 0 is Volley's GET; the error listener only logs, so on failure the spinner stays
        // up and the grid stays empty.
        StringRequest stringRequest = new StringRequest(0, activity.getString(R.string.more_games_url), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing is posted to the UI thread because showGames changes dialog views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showGames(new JSONObject(response));
                        } catch (JSONException e) {
                            Log.d("PopUp_moreGames___>>>", "onResponse: JSONException=>" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PopUp_moreGames___>>>", "onErrorResponse() called with: error = [" + error + "]");
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
        requestQueue.start();
    }

    private void openStoreLink(String packageName, Activity activity) {
        if (isNetworkAvailable(activity.getApplicationContext())) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * Expects {"list":[{"pkg":…,"title":…,"icon":…}, …]}; getJSONArray and getString throw on any
     * missing key, so one bad entry drops the whole list. The JSON order is kept in the grid.
     */
    private void showGames(JSONObject response) throws JSONException {
        ArrayList<GameItem> games = new ArrayList<>();
        JSONArray gameList = response.getJSONArray(JsonKey.list.getKey());
        for (int i = 0; i < gameList.length(); i++) {
            JSONObject gameObj = gameList.getJSONObject(i);
            games.add(new GameItem(gameObj.getString(JsonKey.pkg.getKey()), gameObj.getString(JsonKey.title.getKey()), gameObj.getString(JsonKey.icon.getKey())));
        }
        GameAdapter moreGamesAdapter = new GameAdapter(games);
        ((GridView) dialog.findViewById(R.id.gridApps)).setAdapter(moreGamesAdapter);
        // The spinner is hidden only after the adapter is set, so it disappears only on a
        // successfully parsed response.
        dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
    }

    private void setupDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_moareapp);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        // The popup is 340 design pixels high and its width keeps the 519:340 ratio, e.g. if
        // scaled(340) is 680, the width is 680 * 519 / 340 = 1038.
        int scaledHeight = scaled(340);
        int scaledWidth = (scaledHeight * 519) / 340;

        View layout_popup = dialog.findViewById(R.id.lin_popup);
        LinearLayout.LayoutParams params_linPopup = (LinearLayout.LayoutParams) layout_popup.getLayoutParams();
        (params_linPopup).width = scaledWidth;
        (params_linPopup).height = scaledHeight;

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout.LayoutParams params_title = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
        (params_title).topMargin = scaled(10);
        (params_title).bottomMargin = scaled(10);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25));
        tv_title.setTypeface(GamePreferences.fontPrimary);

        int scaledHeight_gridGames = scaled(200);
        // The grid keeps a 420:200 ratio, and its top margin is 10/200 of its height, e.g. a
        // height of 400 gives a width of 840 and a margin of 20.
        int scaledWidth_gridGames = (scaledHeight_gridGames * 420) / 200;
        View lin_gridGames = dialog.findViewById(R.id.frm_moreGame_grid_container);
        LinearLayout.LayoutParams params_lin_gridGames = (LinearLayout.LayoutParams) lin_gridGames.getLayoutParams();
        (params_lin_gridGames).width = scaledWidth_gridGames;
        (params_lin_gridGames).height = scaledHeight_gridGames;
        (params_lin_gridGames).topMargin = (scaledHeight_gridGames * 10) / 200;

        View linearBTNs = dialog.findViewById(R.id.lin_btns);
        LinearLayout.LayoutParams parma_linBTNs = (LinearLayout.LayoutParams) linearBTNs.getLayoutParams();
        (parma_linBTNs).topMargin = scaled(10);

        int exitSIze = scaled(40);
        TextViewOutline exit = dialog.findViewById(R.id.btn_EXIT);
        LinearLayout.LayoutParams params_exit = (LinearLayout.LayoutParams) exit.getLayoutParams();
        (params_exit).width = exitSIze * 104 / 40;
        (params_exit).height = exitSIze;
        (params_exit).rightMargin = exitSIze * 25 / 40;
        exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
        exit.setTypeface(GamePreferences.fontPrimary);

        int cancelSize = scaled(40);
        TextViewOutline cancel = dialog.findViewById(R.id.btn_CANCEL);
        LinearLayout.LayoutParams params_cancel = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        (params_cancel).width = cancelSize * 104 / 40;
        (params_cancel).height = cancelSize;
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
        cancel.setTypeface(GamePreferences.fontPrimary);

        // SPECIAL CASE
        if (closeOnly) {
            // With Exit gone, Cancel is the only button, so it is restyled as Close with red
            // background and outline.
            exit.setVisibility(View.GONE);
            cancel.setText(activity.getString(R.string.txt_Close));
            cancel.setBackgroundResource(R.drawable.click_redbtn);
            cancel.setOutlineColor(activity.getResources().getColor(R.color.text_strok_red));
        } else {
            // Exit plays the click sound, dismisses the popup, resets the RewardAdManager
            // singleton when one exists, and then finishes the host activity.
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                    dialog.dismiss();
                    if (RewardAdManager.getInstance() != null) {
                        RewardAdManager.getInstance().reset();
                    }
                    activity.finish();
                }
            });
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                // Cancel only closes the popup; the activity stays running.
                dialog.cancel();
            }
        });

        // SHOW
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is made unfocusable while it is shown so that showing it does not take
            // focus from the activity; the activity's system UI flags are copied to the dialog's
            // decor, and the flag is then cleared so the dialog can take focus and key input.
            // Nothing is shown if the activity is finishing or the dialog is already up.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Reports a package as missing only when the lookup throws NameNotFoundException; any
     * installed package, even one with no activities, counts as present.
     */
    private static boolean isPackageMissing(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean missing;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            missing = false;
        } catch (PackageManager.NameNotFoundException e) {
            missing = true;
        }
        return missing;
    }

    private void launchInstalledApp(String packageName, Activity activity) {
        // A package with no launcher activity yields a null intent, and then the tap does nothing.
        Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (mIntent != null) {
            try {
                activity.startActivity(mIntent);
            } catch (ActivityNotFoundException err) {
                err.printStackTrace();
            }
        }
    }

    private boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as available, and no active network counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void openGame(String packageName, Activity activity) {
        // Installed games are launched directly; the store is used only for missing ones, and it
        // needs a network.
        if (isPackageMissing(packageName, activity)) {
            openStoreLink(packageName, activity);
        } else {
            launchInstalledApp(packageName, activity);
        }
    }

    /**
     * Runs after setupDialog has already shown the dialog. Whenever the system reports that the
     * fullscreen bit has cleared, the same visibility value is set again, so bars that reappear
     * are hidden again; on API 28 and above the window also never lays out into a display cutout.
     */
    private void applyImmersiveMode() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 19) {
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(5894);
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }
            });
        }
        if (currentApiVersion >= 28) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * Converts design pixels with the ratio ScreenSize.size / screen width; multiplying before the
     * integer division keeps precision, e.g. a size of 2560 on a 1280-wide screen makes scaled(40)
     * return 80.
     */
    int scaled(int intPixels) {
        return intPixels * ScreenSize.size / ScreenUtils.getScreenWidth();
    }

    /**
     * Field names of the response JSON; getKey returns the literal string, so storelink maps to
     * "link".
     */
    public enum JsonKey {
        list("list"),
        pkg("pkg"),
        title("title"),
        icon("icon"),
        storelink("link");
        String key;

        JsonKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * The game list is set once in showGames and never changes afterwards, so observer
     * registration keeps nothing and the grid is never told to refresh.
     */
    class GameAdapter implements ListAdapter {
        LayoutInflater inflator = LayoutInflater.from(activity);
        ArrayList<GameItem> games;

        public GameAdapter(ArrayList<GameItem> arrayList) {
            this.games = arrayList;
        }

        public int getCount() {
            return games.size();
        }

        public Object getItem(int i) {
            return games.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public int getItemViewType(int i) {
            return i;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isEmpty() {
            return false;
        }

        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        }

        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int i) {
            return false;
        }

        /**
         * Caches the cell's views in the view tag so a recycled cell skips the findViewById
         * lookups.
         */
        class GameViewHolder {
            ImageView iconView;
            ProgressBar progressBar;
            TextView titleView;

            GameViewHolder() {
            }
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            GameViewHolder holder;
            // A null view means a new cell is inflated; otherwise the cell is recycled and its
            // holder is read back from the tag.
            if (view == null) {
                holder = new GameViewHolder();
                view = inflator.inflate(R.layout.listitem_moreapp, null); /// view inflating
                holder.iconView = (ImageView) view.findViewById(R.id.ivMoreGames_game_icon);
                holder.titleView = (TextView) view.findViewById(R.id.tvMoreGames_game_name);
                holder.progressBar = view.findViewById(R.id.ivProgressBar);
                view.setTag(holder);
            } else {
                holder = (GameViewHolder) view.getTag();
            }

            // Sizes, margins and padding are set again on every bind, so recycled and new cells
            // look the same.
            int gameIconSize = scaled(80);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
            layoutParams.height = gameIconSize;
            layoutParams.width = gameIconSize;

            holder.titleView.setText(games.get(i).getTitle());
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));

            holder.titleView.setTypeface(GamePreferences.fontPrimary);
            holder.titleView.setSelected(true);
            ViewGroup.LayoutParams params = holder.titleView.getLayoutParams();
            ((LinearLayout.LayoutParams) params).topMargin = scaled(5);
            ((LinearLayout.LayoutParams) params).bottomMargin = scaled(10);

            int padding = scaled(5);
            holder.iconView.setPadding(padding, padding, padding, padding);

            /***** LOAD IMAGE FROM SERVER USING GLIDE *****/
            final GameViewHolder viewHolder = holder;
            // Glide is not started for a finishing activity. With both caches off, every bind
            // downloads the icon again; the spinner hides only on success and stays visible if
            // loading fails. Returning false lets Glide put the drawable into the view itself.
            if (!activity.isFinishing())
                Glide.with(activity)
                        .load(games.get(i).getIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.iconView);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The listener captures position i, so each rebind replaces it with the
                    // current item's package.
                    openGame(games.get(i).getPackageName(), activity);
                }
            });
            return view;
        }
    }

    class GameItem {
        String packageName;
        String iconUrl;
        String title;

        /**
         * Note the argument order: package, title, then icon URL, which is what showGames passes.
         */
        GameItem(String packageName, String title, String iconUrl) {
            this.packageName = packageName;
            this.iconUrl = iconUrl;
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }
    }
}
