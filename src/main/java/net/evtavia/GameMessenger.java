/*
 * Wraps game events as JSON objects that hold an int code under "en" and a payload under "ed", and
 * sends their text over the multiplayer link. A lazily created single instance picks the route
 * from the static Multiplayer state: on the host it writes to clients of the host session, and on
 * a client it writes to the one server connection. Other methods target one client or all clients
 * but one, and one builds a user-info JSON string from stored preferences.
 */
package net.evtavia;

import com.dorlario.okey.Multiplayer;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class GameMessenger {

    private static GameMessenger instance;

    /**
     * The first call creates the instance, and later calls return the same one.
     */
    public static GameMessenger getInstance() {
        if (instance == null) {
            instance = new GameMessenger();
        }
        return instance;
    }

    /**
     * The host sends to every client, while a client sends only to the server.
     */
    public void sendMessage(int en, Object ed) {
        if (Multiplayer.isHost) {
            broadcast(en, ed);
        } else {
            sendToServer(en, ed);
        }
    }

    public void broadcast(int en, Object ed) {
        if (Multiplayer.hostSession != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("en", en);
                jsonObject.put("ed", ed);
                for (int i = 0; i < Multiplayer.hostSession.getClients().size(); i++) {
                    Multiplayer.hostSession.getClients().get(i).sendMessage(jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendToPlayer(int en, Object ed, int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("en", en);
            jsonObject.put("ed", ed);
            // index is a position in the host's client list, counted from zero.
            Multiplayer.hostSession.getClients().get(index).sendMessage(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendToServer(int en, Object ed) {
        try {
            if (Multiplayer.connection != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("en", en);
                jsonObject.put("ed", ed);
                Multiplayer.connection.sendMessage(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * send to all clients except the one at position index - 1
     */
    public void sendToOthers(int en, Object ed, int index) {
        if (Multiplayer.hostSession != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("en", en);
                jsonObject.put("ed", ed);
                for (int i = 0; i < Multiplayer.hostSession.getClients().size(); i++) {
                    // With index 0 the test never matches and every client gets the message; index
                    // 3 leaves out client 2.
                    if (i != index - 1) {
                        Multiplayer.hostSession.getClients().get(i).sendMessage(jsonObject.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a message with code 0 and four preference values under the keys uimg, uname, ucoin
     * and uuid; if a put fails, the text is still returned, without the keys after the failure.
     */
    public String buildUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("en", 0);
            jsonObject.put("uimg", GamePreferences.getSessionToken());
            jsonObject.put("uname", GamePreferences.getPlayerAvatar());
            jsonObject.put("ucoin", GamePreferences.getThresholdScore());
            jsonObject.put("uuid", GamePreferences.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
