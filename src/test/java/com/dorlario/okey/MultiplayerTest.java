package com.dorlario.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.SparseArray;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.chat.kind.CircularIndex;
import app.net.ClientConnection;
import app.net.SocketClient;
import app.net.SocketServer;
import handler.DelayedHandler;
import net.veltavo.NsdHelper;
import tg777.casino.R;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

/**
 * A host and a guest on one main looper, joined by real sockets on 127.0.0.1. The code keeps a
 * device's table in statics (Multiplayer.*, CircularIndex.offset, Playing.messageHandler ...), so
 * each side keeps its own copy and the test puts in the copy of the side whose work runs: a line
 * read by a ClientConnection belongs to the host, one read by the SocketClient to the guest, and a
 * queued message to the side whose activity posted it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MultiplayerTest {

    static class Side {
        final ArrayList<Activity> activities = new ArrayList<>();
        ArrayList<PeerInfo> players = new ArrayList<>();
        boolean isHost, amIHost, matchActive;
        SocketServer hostSession;
        SocketClient connection;
        DelayedHandler mpHandler, playingHandler;
        String roomCode;
        int offset;
        Activity current;
        Playing_Multiplayer game;
        // bootValue, betAmount, bootAmount, minBet, coinStep, stakeAmount: each device's own.
        long[] stake = {100, 100, 100, 100, 100, 100};
    }

    Side host = new Side(), guest = new Side(), active = host;
    DelayedHandler router;
    Handler main = new Handler(Looper.getMainLooper());

    // Hands a line or loss report to the handler of the side whose socket thread sent it.
    class Routed implements Runnable {
        final Side side;
        final Message msg;

        Routed(Side side, Message msg) {
            this.side = side;
            this.msg = msg;
        }

        @Override
        public void run() {
            side.mpHandler.dispatchMessage(msg);
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "tg777.casino.lifecycle-process");
        router = new DelayedHandler(RuntimeEnvironment.getApplication(), "router") {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                Thread t = Thread.currentThread();
                Side side = t instanceof ClientConnection ? host : t instanceof SocketClient ? guest : active;
                return main.postAtTime(new Routed(side, Message.obtain(msg)), uptimeMillis);
            }
        };
        Multiplayer.mpHandler = router;
    }

    @After
    public void tearDown() {
        for (Side s : new Side[]{host, guest}) {
            activate(s);
            if (Multiplayer.hostSession != null)
                Multiplayer.hostSession.closeAll(null, "test");
            if (Multiplayer.connection != null)
                Multiplayer.connection.closeSocket("test");
        }
    }

    // The code sets Multiplayer.mpHandler to its own handler; the active side keeps it, the router
    // stands in the static.
    void claim() {
        if (Multiplayer.mpHandler != router) {
            active.mpHandler = Multiplayer.mpHandler;
            Multiplayer.mpHandler = router;
        }
    }

    void activate(Side s) {
        claim();
        if (s == active)
            return;
        Side a = active;
        a.players = Multiplayer.players;
        a.isHost = Multiplayer.isHost;
        a.amIHost = Multiplayer.amIHost;
        a.hostSession = Multiplayer.hostSession;
        a.connection = Multiplayer.connection;
        a.roomCode = Multiplayer.roomCode;
        a.offset = CircularIndex.offset;
        a.current = ScreenSize.currentActivity;
        a.playingHandler = Playing.messageHandler;
        a.game = Playing_Multiplayer.instance;
        a.matchActive = Playing_Multiplayer.isMatchActive;
        a.stake = new long[]{ScreenSize.bootValue, ScreenSize.betAmount, ScreenSize.bootAmount, ScreenSize.minBet, ScreenSize.coinStep, ScreenSize.stakeAmount};
        Multiplayer.players = s.players;
        Multiplayer.isHost = s.isHost;
        Multiplayer.amIHost = s.amIHost;
        Multiplayer.hostSession = s.hostSession;
        Multiplayer.connection = s.connection;
        Multiplayer.mpHandler = router;
        Multiplayer.roomCode = s.roomCode;
        CircularIndex.offset = s.offset;
        ScreenSize.currentActivity = s.current;
        Playing.messageHandler = s.playingHandler;
        Playing_Multiplayer.instance = s.game;
        Playing_Multiplayer.isMatchActive = s.matchActive;
        ScreenSize.bootValue = s.stake[0];
        ScreenSize.betAmount = s.stake[1];
        ScreenSize.bootAmount = s.stake[2];
        ScreenSize.minBet = s.stake[3];
        ScreenSize.coinStep = s.stake[4];
        ScreenSize.stakeAmount = s.stake[5];
        active = s;
    }

    // Which side queued this work: the routed line's, else the side of the activity it belongs to.
    Side owner(Message m) {
        if (m.getCallback() instanceof Routed)
            return ((Routed) m.getCallback()).side;
        return sideOf(m.getCallback() != null ? m.getCallback() : m.getTarget(), 0);
    }

    Side sideOf(Object o, int depth) {
        if (o == null || depth > 4)
            return null;
        if (o instanceof Activity) {
            for (Side s : new Side[]{host, guest})
                if (s.activities.contains(o))
                    return s;
            return null;
        }
        if (o instanceof android.view.View)
            return sideOf(((android.view.View) o).getContext(), depth + 1);
        if (o instanceof android.content.ContextWrapper)
            return sideOf(((android.content.ContextWrapper) o).getBaseContext(), depth + 1);
        if (o instanceof android.animation.ObjectAnimator)
            return sideOf(((android.animation.ObjectAnimator) o).getTarget(), depth + 1);
        ArrayList<Object> inner = new ArrayList<>();
        if (o instanceof android.animation.AnimatorSet)
            inner.addAll(((android.animation.AnimatorSet) o).getChildAnimations());
        if (o instanceof android.animation.Animator && ((android.animation.Animator) o).getListeners() != null)
            inner.addAll(((android.animation.Animator) o).getListeners());
        for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                    continue;
                // Fields of the app's own classes, and the links of inner classes and listeners.
                boolean app = !c.getName().startsWith("android.") && !f.getType().isPrimitive() && f.getType() != String.class;
                if (app || Activity.class.isAssignableFrom(f.getType()) || android.view.View.class.isAssignableFrom(f.getType())
                        || f.getName().startsWith("this$") || f.getName().startsWith("val$") || f.getName().startsWith("arg$")
                        || f.getName().equals("mUpdateListeners")) {
                    try {
                        f.setAccessible(true);
                        Object v = f.get(o);
                        if (v instanceof java.util.Collection)
                            inner.addAll((java.util.Collection<?>) v);
                        else if (v != null)
                            inner.add(v);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // not readable: not ours
                    }
                }
            }
            if (c.getName().startsWith("android.animation."))
                break;
        }
        for (Object v : inner) {
            Side s = sideOf(v, depth + 1);
            if (s != null)
                return s;
        }
        return null;
    }

    // Animators of both tables share one frame: each frame runs the animators of one side only,
    // the other side's wait for the next frame.
    void splitFrame(Side side) throws ReflectiveOperationException {
        Class<?> ah = Class.forName("android.animation.AnimationHandler");
        Object handler = ah.getMethod("getInstance").invoke(null);
        Field f = ah.getDeclaredField("mAnimationCallbacks");
        f.setAccessible(true);
        ArrayList<Object> callbacks = (ArrayList<Object>) f.get(handler);
        ArrayList<Object> later = new ArrayList<>();
        Side first = side;
        for (Object cb : callbacks) {
            Side s = cb == null ? null : sideOf(cb, 0);
            if (first == null)
                first = s;
            if (cb != null && s != null && s != first)
                later.add(cb);
        }
        if (first != null)
            activate(first);
        callbacks.removeAll(later);
        shadowOf(Looper.getMainLooper()).runOneTask();
        claim();
        if (later.isEmpty())
            return;
        callbacks.removeIf(java.util.Objects::isNull);
        if (callbacks.isEmpty()) {
            java.lang.reflect.Method add = ah.getDeclaredMethod("addAnimationFrameCallback", Class.forName("android.animation.AnimationHandler$AnimationFrameCallback"), long.class);
            add.invoke(handler, later.remove(0), 0L);
        }
        callbacks.addAll(later);
    }

    // Runs the main looper's work due within ms, each task under its own side's statics.
    void run(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        Looper looper = Looper.getMainLooper();
        while (true) {
            Message head = head(looper.getQueue());
            if (head == null || head.getWhen() > end)
                break;
            Side s = owner(head);
            try {
                // Each send runs on a thread of its own: a step that starts one waits for it (a
                // short while) and the clock moves on in small real steps, so lines sent apart in
                // looper time stay in order, as on a device.
                if (head.getWhen() > SystemClock.uptimeMillis())
                    Thread.sleep(1);
                int threads = Thread.activeCount();
                splitFrame(s);
                for (int i = 0; i < 500 && Thread.activeCount() > threads; i++)
                    Thread.sleep(2);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (SystemClock.uptimeMillis() < end)
            shadowOf(looper).idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    static Message head(MessageQueue queue) {
        try {
            Field f = MessageQueue.class.getDeclaredField("mMessages");
            f.setAccessible(true);
            Message m = (Message) f.get(queue);
            // Skip a sync barrier, as the looper does.
            while (m != null && m.getTarget() == null) {
                Field next = Message.class.getDeclaredField("next");
                next.setAccessible(true);
                m = (Message) next.get(m);
            }
            return m;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // Waits (at most 5 s) for socket threads, running the looper meanwhile.
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            run(20);
        }
        assertTrue(done.getAsBoolean());
    }

    // Each device opens the lobby from its hub.
    Multiplayer open(Side s) {
        activate(s);
        org.robolectric.android.controller.ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class);
        HomeScreen hub = home.get();
        s.activities.add(hub);
        home.setup();
        hub.findViewById(R.id.btn_multiplayer).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<Multiplayer> c = Robolectric.buildActivity(Multiplayer.class, intent);
        s.activities.add(c.get());
        c.setup();
        claim();
        return c.get();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The host opens a table (Robolectric's NsdManager reports it registered); the guest's
    // NsdHelper is handed that service as found and then resolved on 127.0.0.1, and it joins.
    Multiplayer[] lobby() throws Exception {
        // Both lobbies open first: the host's accept loop runs only while a lobby is on screen.
        Multiplayer h = open(host);
        Multiplayer g = open(guest);
        activate(host);
        GamePreferences.setUserName("Hosta");
        h.findViewById(R.id.btn_mp_host).performClick();
        NsdManager nsd = (NsdManager) h.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo registered = shadowOf(nsd).getRegisteredServiceInfo((NsdManager.RegistrationListener) field(field(h, "nsdHelper"), "registrationListener"));

        activate(guest);
        GamePreferences.setUserName("Guesto");
        g.findViewById(R.id.btn_mp_find).performClick();
        ((NsdManager.DiscoveryListener) field(field(g, "nsdHelper"), "discoveryListener")).onServiceFound(registered);
        run(300);
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(registered.getServiceName());
        info.setServiceType(registered.getServiceType());
        info.setHost(InetAddress.getByName("127.0.0.1"));
        info.setPort(registered.getPort());
        shadowOf(nsd).getResolveListeners(registered).get(0).onServiceResolved(info);
        run(10);
        ListView tables = g.findViewById(R.id.lv_mp_tables);
        assertEquals(1, tables.getAdapter().getCount());
        tables.performItemClick(null, 0, 0);
        await(() -> text(h, R.id.tv_mp_players).contains("Guesto") && text(g, R.id.tv_mp_players).contains("Hosta"));
        return new Multiplayer[]{h, g};
    }

    @Test
    public void hostAndGuestSeeEachOtherInTheLobby() throws Exception {
        Multiplayer[] m = lobby();
        assertEquals("1. Hosta\n2. Guesto\n", text(m[0], R.id.tv_mp_players));
        assertEquals("1. Hosta\n2. Guesto\n", text(m[1], R.id.tv_mp_players));
        assertTrue(m[0].findViewById(R.id.btn_mp_start).isEnabled());
    }

    // The lobby's start: the guest hears event 2 at once, the host after its 3 s countdown; each
    // opens the table its lobby asked for.
    Playing_Multiplayer[] table() throws Exception {
        Multiplayer[] m = lobby();
        activate(host);
        m[0].findViewById(R.id.btn_mp_start).performClick();
        await(() -> shadowOf(m[1]).peekNextStartedActivity() != null);
        Playing_Multiplayer g = start(guest, m[1]);
        run(3100);
        Playing_Multiplayer h = start(host, m[0]);
        return new Playing_Multiplayer[]{h, g};
    }

    Playing_Multiplayer start(Side s, Multiplayer lobby) {
        activate(s);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Playing_Multiplayer.class.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<Playing_Multiplayer> c = Robolectric.buildActivity(Playing_Multiplayer.class, intent);
        s.activities.add(c.get());
        c.setup();
        claim();
        return c.get();
    }

    static ArrayList<String> codes(Playing_Multiplayer game, String name) throws Exception {
        ArrayList<String> codes = new ArrayList<>();
        for (Tile t : (ArrayList<Tile>) field(game, name))
            codes.add(t.getTileCode());
        return codes;
    }

    @Test
    public void hostStartsRobotsFillSeatsAndBothHoldOneDeck() throws Exception {
        Playing_Multiplayer[] t = table();
        await(() -> {
            try {
                return codes(t[1], "deck").size() > 0 && ((SparseArray<?>) field(t[1], "playerHands")).size() == 4;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        run(3000);
        assertEquals(4, host.players.size());
        assertEquals(4, guest.players.size());
        assertTrue(host.players.get(2).isRobot() && host.players.get(3).isRobot());
        assertTrue(guest.players.get(2).isRobot() && guest.players.get(3).isRobot());
        assertEquals(codes(t[0], "deck"), codes(t[1], "deck"));
        // The guest's rack is what the host dealt to seat 1.
        ArrayList<String> dealt = new ArrayList<>(), held = new ArrayList<>();
        for (Tile tile : seat(t[0], 1).getItems())
            dealt.add(tile.getTileCode());
        for (Tile tile : seat(t[1], 0).getItems())
            held.add(tile.getTileCode());
        assertTrue(held.size() >= 14);
        assertEquals(dealt, held);
    }

    static java.util.List<String> thrown(Playing_Multiplayer game) throws Exception {
        ArrayList<String> all = new ArrayList<>();
        for (String pile : new String[]{"leftTiles", "topTiles", "discardPile", "bottomTiles"})
            all.addAll(codes(game, pile));
        java.util.Collections.sort(all);
        return all;
    }

    // Every seat draws and throws once (a human's turn ends by its timer, the code's own play);
    // each tile thrown at one table lies at the other too, and both decks are as short.
    @Test
    public void drawsAndThrowsShowAtTheOtherTable() throws Exception {
        Playing_Multiplayer[] t = table();
        await(() -> {
            try {
                return codes(t[0], "deck").size() > 0 && codes(t[1], "deck").size() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        int start = codes(t[0], "deck").size();
        for (int i = 0; i < 300 && (thrown(t[0]).size() < 4 || thrown(t[1]).size() < 4); i++) {
            Thread.sleep(5);
            run(500);
        }
        // The last line may still be on its way.
        await(() -> {
            try {
                return thrown(t[0]).equals(thrown(t[1])) && codes(t[0], "deck").equals(codes(t[1], "deck"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(thrown(t[0]).size() >= 4 && codes(t[0], "deck").size() < start);
    }

    static utility.BalanceView seat(Playing_Multiplayer game, int local) throws Exception {
        return (utility.BalanceView) ((SparseArray<?>) field(game, "playerHands")).get(local);
    }

    // The host's robot at seat 2 holds four runs (the test lays them in its rack at both tables
    // after the deal); on its turn it draws, finishes, and both tables pay it the same. The stake
    // is the host's boot (2500, its room on the hub) at both tables, though the guest's is 100.
    @Test
    public void aFinishPaysOutOnBoth() throws Exception {
        ScreenSize.bootValue = 2500;
        Playing_Multiplayer[] t = table();
        int g2 = 1; // the guest sits at seat 1, so its table shows seat 2 at its right (1)
        await(() -> {
            try {
                return seat(t[0], 2) != null && seat(t[1], g2) != null && seat(t[0], 2).getItems().size() >= 14 && seat(t[1], g2).getItems().size() >= 14;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String[] runs = {"r-1", "r-2", "r-3", "r-4", "b-1", "b-2", "b-3", "b-4", "y-5", "y-6", "y-7", "k-9", "k-10", "k-11"};
        for (int i = 0; i < runs.length; i++) {
            seat(t[0], 2).getItems().get(i).setTileCode(runs[i]);
            seat(t[1], g2).getItems().get(i).setTileCode(runs[i]);
        }
        run(1000);
        // Four stakes less the table's 10%.
        assertEquals(utility.FormatUtils.formatNumber(false, 9000), text(t[0], R.id.tv_coin));
        assertEquals(utility.FormatUtils.formatNumber(false, 9000), text(t[1], R.id.tv_coin));
        long before = seat(t[0], 2).getBalance();
        assertEquals(before, seat(t[1], g2).getBalance());
        for (int i = 0; i < 300 && ((int) field(t[0], "gameState") < 7 || (int) field(t[1], "gameState") < 7); i++) {
            Thread.sleep(2);
            run(500);
        }
        run(6000);
        assertTrue(seat(t[0], 2).getBalance() >= before + 9000);
        assertEquals(seat(t[0], 2).getBalance(), seat(t[1], g2).getBalance());
    }

    // The guest opens the table chat, sends a line, then picks an emoji: both show at the host's
    // table on the guest's seat (the host's right).
    @Test
    public void chatLineAndEmojiReachTheOtherSide() throws Exception {
        Playing_Multiplayer[] t = table();
        await(() -> t[1].findViewById(R.id.processfrm).getVisibility() == android.view.View.GONE);
        activate(guest);
        t[1].findViewById(R.id.frm_chat).performClick();
        run(100);
        app.chat.ChatDialog chat = (app.chat.ChatDialog) field(t[1], "chatController");
        ((TextView) chat.findViewById(R.id.chat_ed)).setText("Hi host");
        chat.findViewById(R.id.send_btn).performClick();
        await(() -> "Hi host".contentEquals(((TextView) t[0].findViewById(R.id.tv_chat_right)).getText())
                && t[0].findViewById(R.id.tv_chat_right).getVisibility() == android.view.View.VISIBLE);

        activate(guest);
        t[1].findViewById(R.id.frm_chat).performClick();
        run(100);
        androidx.recyclerview.widget.RecyclerView emojis = chat.findViewById(R.id.emoji_recyclerview);
        emojis.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> t[0].findViewById(R.id.frm_emoji_right).getVisibility() == android.view.View.VISIBLE
                && t[0].findViewById(R.id.tv_chat_right).getVisibility() == android.view.View.GONE);
    }

    // The guest leaves by Back and Exit; with one real player left the host's game stops itself.
    @Test
    public void aPlayerLeavingEndsTheGameWithOneRealPlayerLeft() throws Exception {
        Playing_Multiplayer[] t = table();
        await(() -> t[1].findViewById(R.id.processfrm).getVisibility() == android.view.View.GONE
                && t[0].findViewById(R.id.processfrm).getVisibility() == android.view.View.GONE);
        run(3000);
        activate(guest);
        t[1].onBackPressed();
        ((popup.AlertPopup) field(t[1], "confirmDialog")).getLeftButton().performClick();
        assertTrue(t[1].isFinishing());
        await(t[0]::isFinishing);
        assertEquals("No real player to play with", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
