/*
 * Holds one chat entry's text, sender, key and kind, set only in the constructor and read back
 * through getters.
 */
package app.chat;

import app.chat.kind.CircularIndex;

/**
 * Common custom chat message
 */
public class ChatMessage {

    private String text;
    private int sender, kind;
    private String key;

    public ChatMessage(int sender, String key, String message, int kind) {
        text = message;
        this.sender = sender;
        this.key = key;
        this.kind = kind;
    }

    public String getText() {
        return text;
    }


    public String getKey() {
        return key;
    }

    public int getSender() {
        return sender;
    }

    /**
     * True only when kind equals CircularIndex.offset; any other kind counts as not the user's.
     */
    public boolean isUserKind() {
        return kind == CircularIndex.offset;
    }

}
