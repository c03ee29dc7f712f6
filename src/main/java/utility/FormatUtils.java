/*
 * Turns long amounts into display text, either in full with separators or shortened with a K, M, B
 * or T suffix, and handles timestamps stored as "dd/MM/yyyy HH:mm:ss" strings. The compact
 * formatters pick the largest unit the value reaches and print a whole count directly. Any other
 * count goes to formatUnit for truncated decimals, and values below 1,000 go to
 * formatWithSeparators. futureTimestamp writes the pattern that isAfterNow and timeDifference
 * parse, and the reward dialog is reached through the shared instance.
 */
package utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import league.LeagueConfig;
import league.LeagueManager;
import tg777.casino.R;

public class FormatUtils
{
    /**
     * Created when the class loads; getInstance returns it, and that is how callers reach
     * showRewardDialog and adManager.
     */
    private static FormatUtils instance = new FormatUtils();

    /**
     * These codes are only compared inside formatUnit to choose the divisor.
     */
    private static int UNIT_K = 0;
    private static int UNIT_M = 1;
    private static int UNIT_B = 2;
    private static int UNIT_T = 3;

    private static long THOUSAND = 1000;
    private static long MILLION = 1000000;
    private static long BILLION = 1000000000;
    private static long TRILLION = 1000000000000L;

    public solvanix.NativeAdLoader adManager;

    private static String formatWithSeparators(long number)
    {
        if (number == 0)
            return "0";

        // Locale.US fixes the separator to a comma whatever the device language, e.g. 12345 gives
        // "12,345" and -5000 gives "-5,000".
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /**
     * True only when data parses and lies strictly after the current second; an equal time, an
     * empty string or an unparsable one gives false.
     */
    public static boolean isAfterNow(String data) {
        if(data.isEmpty() || data.equals("")) {
            return false;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

            // Now is formatted and parsed back with the same pattern as the input, so both sides
            // lose milliseconds and go through the same conversion before being
            // compared.
            String time = sdf.format(Calendar.getInstance().getTime());
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
            Date currentDate = format.parse(time);

            Date futureDate = format.parse(data);
            if(futureDate.after(currentDate)) {
                return true;
            }

            return false;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }

    // Splits the value into the whole unit count and its leading decimal digits.
    private static String formatUnit(double number, int unit)
    {
        String result;
        DecimalFormat format = new DecimalFormat("%.2f");
        int integerPart;
        double decimalPart;
        // The decimal digits: two, and three for thousands from 100,000 up (below).
        long divider = 100;

        if (unit == UNIT_K)
        {
            // From 100,000 up three decimals are kept, so 150,500 gives integer 150 and decimal
            // 500, printed "150.500".
            divider = number >= 100000 ? 1000 : 100;

            integerPart = (int)(number / THOUSAND);
            // With divider 100 the remainder is divided by 10, so 1,234 gives 234 / 10 = 23.4,
            // printed as 23.
            decimalPart = (number % THOUSAND) / (THOUSAND / divider);
        }
        else if (unit == UNIT_M)
        {
            integerPart = (int)(number / MILLION);
            // number is a double here, so % works on doubles; 2,345,678 gives 345,678 / 10,000 =
            // 34.57, printed "2.34".
            decimalPart = (number % MILLION) / (MILLION / 100);
        }
        else if (unit == UNIT_B)
        {
            integerPart = (int)(number / BILLION);
            decimalPart = (number % BILLION) / (BILLION / 100);
        }
        else if (unit == UNIT_T)
        {
            integerPart = (int)(number / TRILLION);
            decimalPart = (number % TRILLION) / (TRILLION / 100);
        }
        else
        {
            // Callers here pass only the four units above; this branch would yield "0.00".
            integerPart = 0;
            decimalPart = 0.0;
        }

        // The int cast truncates the decimal part; it is never rounded. Its leading zeros are kept,
        // so 50,030 gives "50.03".
        result = integerPart + "." + String.format(Locale.US, divider == 1000 ? "%03d" : "%02d", (int)decimalPart);

        return result;
    }

    /**
     * Examples: 999 gives "999", 1,500 gives "1.50K", and 2,000 gives "2.0K" because the
     * whole-count branch prints a double. Negative values never reach a unit and come out in full.
     */
    public static String formatCompact(long number)
    {
        String ulabel;
        int unit;
        double shorten;

        try
        {
            if (number >= TRILLION)
            {
                shorten = number / (double)TRILLION;
                ulabel = "T";
                unit = UNIT_T;
            }
            else if (number >= BILLION)
            {
                shorten = number / (double)BILLION;
                ulabel = "B";
                unit = UNIT_B;
            }
            else if (number >= MILLION)
            {
                shorten = number / (double)MILLION;
                ulabel = "M";
                unit = UNIT_M;
            }
            else if (number >= THOUSAND)
            {
                shorten = number / (double)THOUSAND;
                ulabel = "K";
                unit = UNIT_K;
            }
            else
                return formatWithSeparators(number);

            // True only when shorten has no fractional part; 1,000,500 gives 1.0005, so it goes
            // through formatUnit as "1.00M", while 1,000,000 prints "1.0M".
            if ((shorten * 10) % 10 == 0)
                return ((shorten * 10) / 10) + ulabel;
            else
                return formatUnit(number, unit) + ulabel;
        }catch (Exception e){
            e.printStackTrace();
        }
        return formatWithSeparators(number);
    }


    /**
     * When type is true and the amount is at most one billion, every digit is printed. Above that,
     * or with type false, the rules of formatCompact apply, so 2,000,000,000 gives "2.0B" even
     * with type true.
     */
    public static String formatNumber(boolean  type, long scLocal) {

        if (type && (scLocal <= BILLION)) {

            double number = Double.parseDouble(String.valueOf(scLocal));

            // DecimalFormat applies only the interval after the last grouping mark, so this groups
            // by threes, e.g. 1234567 gives "1,234,567"; the separator comes from the default
            // locale, which setLanguage can change.
            DecimalFormat formatter = new DecimalFormat("#,##,##,##,###");


            return formatter.format(number);
        } else {

            String ulabel;
            int unit;
            double shorten;

            try {
                if (scLocal >= TRILLION) {
                    shorten = scLocal / (double) TRILLION;
                    ulabel = "T";
                    unit = UNIT_T;
                } else if (scLocal >= BILLION) {
                    shorten = scLocal / (double) BILLION;
                    ulabel = "B";
                    unit = UNIT_B;
                } else if (scLocal >= MILLION) {
                    shorten = scLocal / (double) MILLION;
                    ulabel = "M";
                    unit = UNIT_M;
                } else if (scLocal >= THOUSAND) {
                    shorten = scLocal / (double) THOUSAND;
                    ulabel = "K";
                    unit = UNIT_K;
                } else
                    return formatWithSeparators(scLocal);

                if ((shorten * 10) % 10 == 0)
                    return ((shorten * 10) / 10) + ulabel;
                else
                    return formatUnit(scLocal, unit) + ulabel;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return formatWithSeparators(scLocal);
        }
    }

    /**
     * Same as formatCompact except that whole counts are rounded to a long, so 2,000 gives "2K"
     * rather than "2.0K"; other counts still give e.g. "1.50K".
     */
    public static String formatCompactRounded(long number)
    {
        String ulabel;
        int unit;
        double shorten;

        try
        {
            if (number >= TRILLION)
            {
                shorten = number / (double)TRILLION;
                ulabel = "T";
                unit = UNIT_T;
            }
            else if (number >= BILLION)
            {
                shorten = number / (double)BILLION;
                ulabel = "B";
                unit = UNIT_B;
            }
            else if (number >= MILLION)
            {
                shorten = number / (double)MILLION;
                ulabel = "M";
                unit = UNIT_M;
            }
            else if (number >= THOUSAND)
            {
                shorten = number / (double)THOUSAND;
                ulabel = "K";
                unit = UNIT_K;
            }
            else
                return formatWithSeparators(number);

            if ((shorten * 10) % 10 == 0)
                return Math.round((shorten * 10) / 10) + ulabel;
            else
                return formatUnit(number, unit) + ulabel;
        }catch (Exception e){
            e.printStackTrace();
        }
        return formatWithSeparators(number);
    }

    public static String formatShort(long number){
        // Below 100,000 every digit is shown, e.g. 99,999; from 100,000 the compact form applies,
        // so 100,000 gives "100.0K" and 150,500 gives "150.500K".
        if( number < 100000 ){
            double temp = Double.parseDouble(String.valueOf(number));

            DecimalFormat formatter = new DecimalFormat("#,##,##,##,###");


            return formatter.format(temp);
        }else{
            return formatNumber(false,number);
        }
    }

    /**
     * Returns the time 30 minutes ahead in the default time zone, to the second; timeDifference on
     * the result right away gives 1,800,000 ms, less 1,000 for each second boundary passed before
     * that call.
     */
    public static String futureTimestamp(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.add(Calendar.MINUTE, 30);
        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());
        return time;
    }

    public static FormatUtils getInstance() {
        return instance;
    }

    /**
     * Milliseconds from the current second to data, positive for a future time and negative for a
     * past one; an empty or unparsable string also gives 0, the same as a time equal to now.
     */
    @SuppressLint("SimpleDateFormat")
    public static long timeDifference(String data) {
        if(data.isEmpty() || data.equals("")) {
            return 0;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

            String time = sdf.format(Calendar.getInstance().getTime());
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
            Date currentDate = format.parse(time);

            Date futureDate = format.parse(data);
            long diff = futureDate.getTime() - currentDate.getTime();

            return diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static void setLanguage(Activity activity, String language) {
        // Below API 17 nothing happens, not even saving the language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.d("__Locale", "UpdateStringOnLeaguageChange: --------------   " +language);
            // Must be read before setLanguage stores the new value, or it would always be false.
            boolean needsUpdate = !GamePreferences.getLanguage().equals(language);

            Locale locale = new Locale(language);
            // Locale.setDefault changes the default for the whole process, so formatters later
            // built without an explicit locale, such as those in formatNumber and formatShort, use
            // the new one.
            Locale.setDefault(locale);
            Resources res = activity.getResources();
            Configuration config =res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());


            GamePreferences.setLanguage(language);
            // League tasks are cleared and the league config reloaded only when the language
            // really changed.
            if (needsUpdate) {
                LeagueManager.getInstance().clearAllTasks();
                LeagueConfig.getInstance().reload();
            }
        }
    }


    /**
     * The dialog cannot be cancelled by back or an outside tap, so only its buttons close it. The
     * positive button calls callback.onDismissed, when a callback is given, before dismissing; the
     * negative one dismisses without calling it. Both call playSound, which does nothing.
     */
    public void showRewardDialog(final Activity activity, String successStr, String failedStr, final solvanix.ActionCallback callback)
    {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(failedStr)
                .setCancelable(false)
                .setMessage(successStr)
                .setIcon(R.drawable.ic_freecoins)
                .setPositiveButton(activity.getResources().getString(R.string.hsWatchAd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int j) {

                        SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);

                        if(callback != null)
                        {
                            callback.onDismissed();
                        }

                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.hsWatchAdCancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int j) {

                        SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);

                        dialogInterface.dismiss();
                    }
                })
                .create();

        // On a finishing activity nothing is shown, and the callback is then never called.
        if (!activity.isFinishing() && !dialog.isShowing()) {

            // The window stays non-focusable while it is shown and the activity's system UI flags
            // are copied onto it, so the dialog does not take focus before those flags apply;
            // focus is allowed again afterwards.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.show();

            dialog.getWindow().getDecorView().setSystemUiVisibility(activity
                    .getWindow().getDecorView().getSystemUiVisibility());

            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

    }
}
