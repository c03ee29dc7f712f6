/*
 * Shows a toast from any thread by posting the Toast call to the main looper's queue, then logs
 * the message at once on the calling thread, writing NULL when the message is null.
 */
package app.chat.kind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(final Context context, final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
        Log.d("NotificationToast",  "TOAST=>>"+(message == null ? "NULL" : message));
    }
}
