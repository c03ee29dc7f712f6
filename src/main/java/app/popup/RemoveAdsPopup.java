/*
 * Shows a dialog that cannot be cancelled, offering ad removal as an in-app purchase, and runs the
 * billing flow behind it. The constructor builds the dialog, sizes its views from the screen size,
 * and creates a PurchaseHelper whose callbacks fill in product and react to purchase results. It
 * then wires the two buttons, applies immersive flags and shows the dialog. Until
 * onSkuDetailsLoaded sets product, a tap on the buy button passes null to startPurchase. Dismissal
 * runs the listener from setDismissListener, which releases the billing client before it notifies
 * the caller; that method returns this so it can be chained onto the constructor.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.okey.HomeScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import billing.ProductInfo;
import billing.PurchaseHelper;
import notification.ToastNotifier;
import popup.AlertPopup;
import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.SoundManager;

public class RemoveAdsPopup {

    /**
     * Created once in the constructor and used by every callback; dismissing it is how both the
     * close button and a successful purchase end the popup.
     */
    private Dialog dialog;
    private Activity activity;
    private final int retryLimit = 4;
    private String logTag = "_Popup_RemoveAds";
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds. Both buttons share it, so a
     * tap on either one within 500 ms of an accepted tap on the other is ignored.
     */
    long lastClickTime = 0;
    /**
     * The dismiss listener sets this to null after destroying its billing client, so a second
     * dismiss does not destroy it again.
     */
    private PurchaseHelper purchaseHelper;
    /**
     * Stays null until SKU details reach onSkuDetailsLoaded while the dialog is showing.
     */
    private ProductInfo product;

    /**
     * Views are sized and listeners attached before the dialog is shown, so the first layout
     * already uses the scaled sizes.
     */
    public RemoveAdsPopup(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_removead);
        // Back presses and outside taps cannot close it, so it ends only through the close button
        // or onPurchaseSuccess.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        styleViews();
        setupPurchaseHelper();

        bindClicks();

        hideSystemUi();

        // When the activity is finishing, nothing is shown, but the object is still built and
        // setDismissListener can still be called on it.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is non-focusable while it is shown, so showing it does not pull the
            // system bars back. It copies the activity's UI visibility and only then gets its
            // focus back.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = dialog.getWindow().getDecorView();
            // This replaces the listener that hideSystemUi installed. From now on, when the status
            // bar returns, the dialog copies the activity's current flags instead of the fixed
            // immersive set.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * Applies sticky immersive flags to the dialog's decor view and re-applies them whenever the
     * status bar comes back; on Android 9 and later it also keeps the window out of the display
     * cutout.
     */
    private void hideSystemUi() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Set the IMMERSIVE flag.
            // Set the content to appear under the system bars so that the content
            // doesn't resize when the system bars hide and show.
            Window window = dialog.getWindow();
            Objects.requireNonNull(window).getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Acts only when the fullscreen bit has been cleared, which means the status
                    // bar is visible again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }
            });
        }
        // Set once here as well, so the cutout mode holds before any visibility change happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * Both listeners use the same 500 ms debounce on the shared lastClickTime.
     */
    private void bindClicks() {
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with lastClickTime at 10000, a tap at 10400 gives 400, which is not
                // over 500, so it is dropped; a tap at 10501 is accepted and becomes the new
                // lastClickTime.
                if ((SystemClock.elapsedRealtime() - lastClickTime) > 500) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.SOUND_BUTTON_CLICK);
                    dialog.dismiss();
                } else {
                    return;
                }
            }
        });

        dialog.findViewById(R.id.btn_removeAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) > 500) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.SOUND_BUTTON_CLICK);

                    // When offline, the tap only shows a toast, but it still counts for the
                    // debounce because lastClickTime was already updated.
                    if (!GamePreferences.isNetworkConnected(activity)) {
                        Toast.makeText(activity,
                                activity.getString(R.string._TextCrosscheckConnectivity),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // product is null if SKU details have not arrived yet or if the list was
                    // empty.
                    purchaseHelper.startPurchase(product);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * The anonymous subclass ties billing events to this popup's dialog and its product field; the
     * alerts it raises use hostActivity rather than the popup's activity field.
     */
    private void setupPurchaseHelper() {
        Log.d(logTag, "setPurchaseData: ------->   ");
        purchaseHelper = null;
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void grantPurchase(ProductInfo purchase, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");

            }

            @Override
            public void onPurchaseSuccess() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
                // Dismissing first runs the dismiss listener, which destroys the billing client
                // and clears purchaseHelper before the flags and alerts that follow.
                dialog.dismiss();
                HomeScreen.showAdOnResume = false;
                GamePreferences.setSoundFlagS(true);
                // A ToastNotifier with a single entry prefixed "a-" is shown only when
                // checkHandRank accepts the tier after the current one.
                if (GamePreferences.checkHandRank(GamePreferences.getTableTier() + 1)) {
                    new ToastNotifier(hostActivity, null, new ArrayList<String>() {{
                        add("a-" + hostActivity.getResources().getString(R.string.ac_txt_13));
                    }});
                }

                new AlertPopup(hostActivity, hostActivity.getResources().getString(R.string.text_Enjoy),
                        hostActivity.getString(R.string._TextAddRemovedsuccessfully)
                        , hostActivity.getString(R.string._TextOK), "", 1);

            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                new AlertPopup(hostActivity, hostActivity.getResources().getString(R.string.txt_Alert),
                        hostActivity.getString(R.string._TextUnableToPurchase)
                        , hostActivity.getString(R.string._TextOK), "", 1);
            }

            @Override
            public void onSkuDetailsLoaded(List<com.android.billingclient.api.l_2> listSkuDetails) {
                // Results that arrive after the popup has closed, or when it was never shown,
                // leave product unset and the button text unchanged.
                if (!dialog.isShowing()) return;
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                // Uses the last entry, the details of removeAdsSku; an empty list throws
                // IndexOutOfBoundsException and leaves product null.
                com.android.billingclient.api.l_2 skuDetails = listSkuDetails.get(listSkuDetails.size() - 1);
                // Both numeric fields are set to zero; the raw details object is kept in the
                // ProductInfo, and the button text is then replaced with product.getTitle().
                product = new ProductInfo(purchaseHelper.removeAdsSku,
                        0L, skuDetails.a().a(),
                        0, skuDetails);

                ((TextView) dialog.findViewById(R.id.btn_removeAd)).setText(String.valueOf(product.getTitle()));

            }

        };
        // Only the single removeAdsSku is requested, which is why onSkuDetailsLoaded can use the
        // last list entry.
        purchaseHelper.initWithSkus(activity, new String[]{purchaseHelper.removeAdsSku});
    }

    /**
     * The design is 719 x 404, so 404 stands for the screen's short side and integer division
     * truncates. With ScreenSize.height 1616, scaleWidth(15) = 1616*15/404 = 60. Callers apply it
     * to heights too.
     */
    int scaleWidth(int x) {
        return ScreenSize.height * x / 404;
    }

    /**
     * 719 stands for the screen's long side. With ScreenSize.width 1438, scaleHeight(45) = 90.
     * Callers apply it to horizontal padding too.
     */
    int scaleHeight(int y) {
        return ScreenSize.width * y / 719;
    }

    /**
     * Every view gets its height from scaleWidth, and its width follows from the design aspect
     * ratio. Example with ScreenSize.height 1616: the main panel height is scaleWidth(252) = 1008,
     * and its width is 347*1008/252 = 1388.
     */
    void styleViews() {
        ImageView iv = dialog.findViewById(R.id.iv_removeAds_text);
        (iv).setImageResource(GamePreferences.getLanguage().equals("en") ?
                R.drawable.removeads_text_en : R.drawable.removeads_text_tr);
        (iv).setPadding(0, scaleWidth(15), scaleHeight(45), scaleWidth(15));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_main).getLayoutParams();
        params.height = scaleWidth(252);
        params.width = 347 * params.height / 252;

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        tv_title.setTypeface(GamePreferences.fontPrimary);

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(14));
        tv_desc.setTypeface(GamePreferences.fontPrimary);
        tv_desc.setPadding(scaleHeight(20), 0, scaleHeight(20), 0);
        tv_desc.setText(activity.getResources().getString(R.string.dec_removeAd1) + "\n"
                + activity.getResources().getString(R.string.dec_removeAd2));

        TextView tv2 = dialog.findViewById(R.id.btn_removeAd);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv2.getLayoutParams();
        // With ScreenSize.height 1616, the height is 144 and the width is 96*144/36 = 384.
        params2.height = scaleWidth(36);
        params2.width = 96 * params2.height / 36;
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
        tv2.setTypeface(GamePreferences.fontPrimary);

        FrameLayout.LayoutParams params2a = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_close).getLayoutParams();
        // The close button is square. With a 208 px side, leftMargin = 170*208/52 = 680 and
        // bottomMargin = 120*208/52 = 480, so its offset grows with its own size.
        params2a.width = params2a.height = scaleWidth(52);
        params2a.leftMargin = 170 * params2a.width / 52;
        params2a.bottomMargin = 120 * params2a.height / 52;
    }

    /**
     * Replaces any earlier dismiss listener. The callback must not be null, and it runs even if
     * destroying the billing client throws, because that exception is caught and printed.
     */
    public RemoveAdsPopup setDismissListener(final DialogCallback callback) {

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (purchaseHelper != null) {
                        purchaseHelper.destroyBillingClient();
                        purchaseHelper = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete();
            }
        });
        return this;
    }
}
