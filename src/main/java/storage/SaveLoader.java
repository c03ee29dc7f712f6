package storage;

import android.content.Context;

import org.json.JSONObject;

import game.GameSaver;

/**
 * Reads the game saved by GameSaver.
 */
public class SaveLoader {
    public static JSONObject load(Context context) {
        return GameSaver.load(context);
    }
}
