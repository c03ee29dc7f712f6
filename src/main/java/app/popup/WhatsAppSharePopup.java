/*
 * Shows a dialog the user can cancel, which invites sharing a promotional message and image with
 * the messaging app whose package is com.whatsapp; the dialog also displays the LeagueConfig limit
 * as a coin value. The constructor composes the share text and calls buildDialog, which sizes the
 * views and shows the dialog. bindClicks then routes the share button and the center panel to
 * onClick. hideSystemUi runs last, after the dialog is already showing, so its visibility listener
 * replaces the one set in buildDialog. A share tap checks the storage permission and whether the
 * app is installed, saves a bundled image to MediaStore and sends an intent to that package; the
 * popup is dismissed only after the intent has been started.
 */
package app.popup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dorlario.okey.HomeScreen;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Objects;

import league.LeagueConfig;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class WhatsAppSharePopup implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private String logTag = "_Popup_WhatsAppShare";
    /**
     * Shared by the close button and both share targets, so one 500 ms debounce covers all three.
     */
    long lastClickTime = 0;
    /**
     * Built once at construction, so a later change to the LeagueConfig limit does not reach the
     * message.
     */
    String shareText;


    public WhatsAppSharePopup(Activity activity) {
        this.activity = activity;
        // Two string resources are joined by spaces around the limit, followed by a newline and
        // the shared_via line.
        shareText = activity.getString(R.string.Share_text1) + " " + LeagueConfig.getInstance().getLimit() + " " + activity.getString(R.string.Share_text2) + "\n" + activity.getString(R.string.shared_via);
        buildDialog();

        bindClicks();

        hideSystemUi();
    }


    /**
     * When the permission is missing on API 23–32, this only fires the request and returns;
     * nothing in this class retries, so the user has to tap again after granting it.
     */
    private void shareToWhatsApp() {
        if (!checkStoragePermission()) return;
        try {
            // If the package is not installed, only a toast is shown and the dialog stays open.
            if (isPackageInstalled("com.whatsapp", activity)) {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setType("image/*");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // The image is optional. A NullPointerException from decoding or saving it is
                // caught, and the intent still goes out with the text only.
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.whatsapp_share);
                    Uri uri = bitmapToUri(activity, bitmap);
                    if (uri != null)
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The intent is sent with HomeScreen.requestCodeSignIn as its request code. If no
                // activity handles it, ActivityNotFoundException skips the dismiss and shows a
                // toast instead.
                activity.startActivityForResult(whatsappIntent, HomeScreen.requestCodeSignIn);
                dialog.dismiss();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.txt_installWhatsApp), Toast.LENGTH_LONG).show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getResources().getString(R.string.txt_NoAppFound), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection under the title IMG_ plus
     * the current Date string, and parses the returned path into a Uri. Each call adds another
     * image to the gallery.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }


    /**
     * Multiplies before dividing so integer truncation happens only once. It is also applied to
     * heights, text sizes and vertical margins.
     */
    private int scaleWidth(int x) {
        return ScreenSize.scaledWidth * x / ScreenUtils.getScaleFactor();
    }

    /**
     * Divides by a 640 design unit. For example, with ScreenSize.scaledHeight 1280,
     * scaleHeight(30) = 1280*30/640 = 60; it is applied to horizontal margins.
     */
    private int scaleHeight(int y) {
        return ScreenSize.scaledHeight * y / 640;
    }

    /**
     * Counts the package as installed whenever PackageManager returns its info;
     * NameNotFoundException means it is absent.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only API levels 23 through 32 check WRITE_EXTERNAL_STORAGE at runtime; older and newer
     * levels return true straight away. Request code 1112 identifies this request in the
     * activity's permission result callback.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request permission
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1112);
                return false;
            }
        }
        return true;
    }

    /**
     * Because this runs after show(), its listener replaces the one from buildDialog: when the
     * status bar returns, the fixed immersive set is restored rather than the activity's flags.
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

    private void bindClicks() {
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with lastClickTime at 10000, a tap at 10400 is dropped; a tap at 10501
                // is accepted and resets the window.
                if ((SystemClock.elapsedRealtime() - lastClickTime) > 500) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.SOUND_BUTTON_CLICK);
                    dialog.dismiss();
                } else {
                    return;
                }
            }
        });

        // Both targets go through this class's onClick, so they share the debounce and the id
        // check.
        dialog.findViewById(R.id.btn_WhatsApp).setOnClickListener(this);
        dialog.findViewById(R.id.lin_center).setOnClickListener(this);
    }

    /**
     * Sizes every view from the scale helpers and then shows the dialog. Example: if
     * scaleWidth(340) gives 680, the top panel width is 519*680/340 = 1038, which keeps the design
     * ratio.
     */
    private void buildDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_whatsapppshare);
        // Unlike the ad-removal popup, back presses and outside taps can close this one, and that
        // closing still runs the dismiss listener.
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        int w_340 = scaleWidth(340);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_top).getLayoutParams();
        params.height = w_340;
        params.width = 519 * params.height / 340;

        TextView tv = dialog.findViewById(R.id.tv_title);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tv.getLayoutParams();
        params3.topMargin = params3.bottomMargin = scaleWidth(10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        tv.setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams paramsMain = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_main).getLayoutParams();
        paramsMain.rightMargin = paramsMain.leftMargin = scaleHeight(30);
        paramsMain.bottomMargin = scaleWidth(30);
        paramsMain.topMargin = scaleWidth(5);

        tv = dialog.findViewById(R.id.tv_details);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        tv.setTypeface(GamePreferences.fontPrimary);

        tv = (TextView) dialog.findViewById(R.id.tv_txt_1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        tv.setTypeface(GamePreferences.fontPrimary);


        LinearLayout.LayoutParams paramsLinCenter = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_center).getLayoutParams();
        paramsLinCenter.height = scaleWidth(142);
        // The center panel keeps its 373 by 142 design ratio; with a height of 284 its width is
        // 373*284/142 = 746.
        paramsLinCenter.width = 373 * paramsLinCenter.height / 142;
        paramsLinCenter.topMargin = paramsLinCenter.bottomMargin = scaleWidth(15);

        LinearLayout.LayoutParams paramsLinear = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btn_WhatsApp).getLayoutParams();
        // The height is assigned inside the expression first, and the width is then derived from
        // it; with a height of 74, the width is 98*74/37 = 196.
        paramsLinear.width = 98 * (paramsLinear.height = scaleWidth(37)) / 37;

        paramsLinear = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        paramsLinear.width = paramsLinear.height = scaleWidth(29);

        tv = (TextView) dialog.findViewById(R.id.tv_coin_value);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        tv.setTypeface(GamePreferences.fontPrimary);
        // Shows the same LeagueConfig limit that the share text includes, formatted by
        // FormatUtils.
        tv.setText(FormatUtils.formatNumber(true, LeagueConfig.getInstance().getLimit()));

        tv = (TextView) dialog.findViewById(R.id.tv_txt_2);
        paramsLinear = (LinearLayout.LayoutParams) tv.getLayoutParams();
        paramsLinear.topMargin = scaleWidth(3);
        tv.setLineSpacing(scaleWidth(5), 1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        tv.setTypeface(GamePreferences.fontPrimary);

        FrameLayout.LayoutParams params2a = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_close).getLayoutParams();
        params2a.width = scaleWidth(50);
        // The height equals the width because of the 50/50 ratio. With a width of 100, leftMargin
        // = 250*100/50 = 500 and bottomMargin = 150*100/50 = 300.
        params2a.height = 50 * params2a.width / 50;
        params2a.leftMargin = 250 * params2a.width / 50;
        params2a.bottomMargin = 150 * params2a.height / 50;


        // When the activity is finishing, the dialog is never shown; the later setup and
        // setDismissListener still act on the dialog object.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The window is non-focusable while it is shown, so showing it does not bring the
            // system bars back; focus is restored after the flags have been copied.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The null check covers only the field. The callback itself must not be null, because it is
     * invoked on every dismiss, including back presses and outside taps.
     */
    public WhatsAppSharePopup setDismissListener(final DialogCallback callback) {
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    callback.onComplete();
                }
            });
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted tap are ignored; an accepted tap from either
        // share target starts the share flow.
        if ((SystemClock.elapsedRealtime() - lastClickTime) > 500) {
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.SOUND_BUTTON_CLICK);

            if (v.getId() == R.id.btn_WhatsApp || v.getId() == R.id.lin_center) {
                shareToWhatsApp();
            }
        } else {
            return;
        }
    }
}
