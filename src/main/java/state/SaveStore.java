package state;

import android.content.Context;

import org.json.JSONObject;

import game.GameSaver;

/**
 * Reads the game saved by GameSaver.
 */
public class SaveStore {
    public static JSONObject loadState(Context context) {
        return GameSaver.load(context);
    }
}
