package handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * A main-thread Handler. Messages and posted runnables that come due while it is
 * paused are held, and resume() hands them out again in the order they came due.
 */
public class DelayedHandler extends Handler {
    private final ArrayList<Message> held = new ArrayList<>();
    private boolean paused;

    public DelayedHandler(Context context, String name) {
        super(context.getMainLooper());
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void runAfter(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Queues the message for handleMessage on the main thread; safe to call from any thread.
     */
    public void deliverMessage(Message msg) {
        sendMessage(msg);
    }

    public void send(Message msg) {
        deliverMessage(msg);
    }

    public void dispatch(Message msg) {
        deliverMessage(msg);
    }

    public void deliver(Message msg) {
        deliverMessage(msg);
    }

    public void onMessage(Message msg) {
        deliverMessage(msg);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        ArrayList<Message> due = new ArrayList<>(held);
        held.clear();
        for (Message m : due) {
            sendMessage(m);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (paused) {
            // A copy is kept, because the looper recycles the original after this call.
            held.add(Message.obtain(msg));
            return;
        }
        super.dispatchMessage(msg);
    }
}
