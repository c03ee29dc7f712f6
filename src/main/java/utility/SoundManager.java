/*
 * Keeps one process-wide SoundPool limited to 12 simultaneous streams, created on the first
 * getInstance call; playSound accepts an id but plays nothing.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundManager
{
    /**
     * The id fields have no initializer, so each reads 0 until some code assigns it.
     */
    public static int SOUND_ID_1;
    public static int SOUND_ID_2;
    public static int SOUND_ID_3;
    public static int SOUND_ID_4;
    public static int SOUND_ID_5;
    public static int SOUND_ID_6;
    public static int SOUND_ID_7;
    public static int SOUND_ID_8;
    public static int SOUND_ID_9;
    public static int SOUND_CLICK, SOUND_BUTTON_CLICK, BUTTON_CLICK, CLICK, ID_4, SOUND_CLOSE, SOUND_COLLECT,
            COINS_COLLECTED, ROUND_WON, SOUND_TILE_MOVE, THROW_SOUND, LEAVE_SOUND;

    private static SoundManager instance;
    private SoundPool soundPool;

    private SoundManager(Context context)
    {
        // From Lollipop the builder sets game usage and sonification content; older devices use
        // the constructor that takes the stream type directly, with the same 12-stream limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(12)
                    .build();
        }else
        {
            soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC,1);
        }
    }

    public static SoundManager getInstance(Context context)
    {
        // Later calls return the first instance whatever context they pass.
        if (instance == null)
        {
            instance = new SoundManager(context);
        }

        return instance;
    }

    public void playSound(int soundId)
    {
        // Playback is disabled; the call is a no-op.
    }
}
