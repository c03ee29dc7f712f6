/*
 * Broadcast receiver that builds a reminder notification with one of nine fixed messages, chosen
 * at random, when ScreenSize.game is null, and cancels all of the app's notifications otherwise.
 * Tapping the notification opens the Splash activity. The sound and the notification are given
 * only when the smart-hints preference is on.
 */
package utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorlario.okey.Splash;

import java.util.Random;

import tg777.casino.R;

public class GameNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ScreenSize.game == null) {

            String notiMessages[] = new String[]{"Your Daily Reward🎁 is ready👍 Claim now👈",
                    "Achievements🏆 are un-completed😕. Complete the task✔️ Now and Claim👐 Big Rewards🎁",
                    "Get huge rewards🎁 on every Achievements🎖️ Check Now🤷",

                    "Get🙌  extra coins💰 on exciting Mini games🎮 Play and Win🥇",
                    "Win Coins💰 and Diamonds💎  on Spin wheel🎡 Check now!",
                    "Bet higher↗️ Win🏆 Bigger!",
                    "Today🗓️ could be your Lucky day🌤️ You can break the pot🤑 Today!",
                    "Deck🃏  is already on🔛 the table and Players👥 are Ready to play.🕹️ Are you Ready🤔? Join the table now👈",
                    "Let's see🤨 who get the indicator😎 tile."};


            // nextInt(9) returns 0 to 8, one index for each entry of the nine-message array, so
            // adding or removing a message means changing this bound too.
            int shot = new Random().nextInt(9);
            SoundManager soundManager = SoundManager.getInstance(context);


            Intent intent1 = new Intent(context, Splash.class);
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there; older releases pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent1, 0);
            }
            // Channels exist from Android 8, and creating a channel again with the same id is
            // allowed, so this runs on each broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Okey Channel", "General Notification", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("General Notifications send by system");
                NotificationManager notificationManager1 = context.getSystemService(NotificationManager.class);
                notificationManager1.createNotificationChannel(channel);
            }
            // Uses the channel id created above; setPriority(1) is
            // NotificationCompat.PRIORITY_HIGH, which applies on releases without channels.
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context, "Okey Channel")
                    .setSmallIcon(R.drawable.noti_icon)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notiMessages[shot]))
                    .setContentIntent(pendingIntent)
                    .setPriority(1).setAutoCancel(true);
            if (GamePreferences.isSmartHints()) {
                soundManager.playSound(SoundManager.SOUND_ID_3);
                // The id is always 0, so each new reminder replaces the previous one instead of
                // stacking.
                notificationManager.notify(0, builder1.build());
            }
        } else {
            notificationManager.cancelAll();
        }
    }
}
