/*
 * Buffers event lines in one process-wide instance and writes them to the debug log, in arrival
 * order, when flush runs. Every buffer access holds the instance lock, and track simply forwards
 * to logEvent.
 */
package analytics;

import android.util.Log;

import java.util.ArrayList;

/**
 * Collects debug events and writes them to the log on flush().
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics instance;
    private final ArrayList<String> pending = new ArrayList<>();

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized void logEvent(String event, String details) {
        // Entries read "event: details", and a null part appears as the text null.
        pending.add(event + ": " + details);
    }

    public void track(String event, String details) {
        logEvent(event, details);
    }

    public synchronized void flush() {
        for (String line : pending) {
            Log.d(TAG, line);
        }
        pending.clear();
    }
}
