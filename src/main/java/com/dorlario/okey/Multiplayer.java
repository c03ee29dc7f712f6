/*
 * Runs the Wi-Fi lobby that comes before a multiplayer game: hosting advertises a table through
 * NsdHelper, finding starts discovery, and picking a table connects a SocketClient to the host.
 * The static fields (seat list, host and guest sockets, mpHandler, room code) are shared with the
 * network classes and the game screen, and are reset in onCreate and leaveTable. Incoming lines
 * and connection changes arrive as mpHandler messages, which update the seat list or the table
 * list. The host's start broadcasts event 2 and runs a three-second countdown, and startGame then
 * copies the boot into ScreenSize and opens Playing_Multiplayer.
 */
package com.dorlario.okey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Random;

import app.chat.kind.ActionCallback;
import app.chat.kind.CircularIndex;
import app.net.SocketClient;
import app.net.SocketServer;
import handler.DelayedHandler;
import net.evtavia.GameMessenger;
import net.veltavo.NsdHelper;
import tg777.casino.R;
import utility.ScreenSize;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

/**
 * Wi-Fi lobby. A host registers a table over DNS-SD and waits on a SocketServer; a guest lists the
 * tables found and joins one with a SocketClient. Seats are the order of players: the host is 0 and
 * client n (ClientConnection id n) is n. Lobby events, as JSON lines {"en", "ed"}:
 * 0 guest's profile (GameMessenger.buildUserInfo), 1 host sends the seat list {"uinf": [...], "useat":
 * the guest's own seat},
 * 2 host starts the game (ed = [turn seconds, the host's boot]). Handler messages: 423 a line, 22 host lost,
 * 125 guest gone (obj = client id), 132 table list changed.
 */
public class Multiplayer extends Activity implements View.OnClickListener {

    /**
     * Index i is seat i. When hosting, the host's own entry is index 0; on a guest, the whole list
     * is replaced by the host's copy from event 1.
     */
    public static ArrayList<PeerInfo> players = new ArrayList<>();
    /**
     * isHost gates the start button, startCountdown and the handling of event 0. Both flags are
     * cleared in onCreate and leaveTable.
     */
    public static boolean isHost, amIHost;
    public static SocketServer hostSession;
    public static SocketClient connection;
    public static DelayedHandler mpHandler;
    public static String roomCode;

    /**
     * Set when the countdown begins, so repeated taps on start cannot launch a second countdown or
     * a second event 2.
     */
    public boolean timerRunning;
    public HotspotManager hotspotManager;

    private NsdHelper nsdHelper;
    private ArrayAdapter<String> tableAdapter;
    /**
     * Set by startGame, so that onDestroy leaves the sockets open for the game screen instead of
     * closing the table.
     */
    private boolean gameStarted;

    /**
     * Shows the wait circle while a register, discovery or resolve request is open.
     */
    public class HotspotManager {
        /**
         * Both methods post to the UI thread, so NSD callbacks may call them from any thread.
         */
        public void showProgress() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.pb_mp_progress).setVisibility(View.VISIBLE);
                }
            });
        }

        public void hideProgress() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.pb_mp_progress).setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_multiplayer);
        hotspotManager = new HotspotManager();
        // These fields are static and outlive an earlier lobby, so each one is reset before the
        // handler and the NSD helper start.
        isHost = amIHost = false;
        hostSession = null;
        connection = null;
        players.clear();
        // The offset is this device's own seat; it starts at 0 (the host's seat) until event 1
        // says otherwise.
        CircularIndex.offset = 0;
        initHandler();
        nsdHelper = new NsdHelper(this);

        tableAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView tables = findViewById(R.id.lv_mp_tables);
        tables.setAdapter(tableAdapter);
        tables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getServices directly; this relies on the adapter being
                // filled from getServices in the same order when message 132 arrives.
                joinTable(nsdHelper.getServices().get(position));
            }
        });
        findViewById(R.id.btn_mp_host).setOnClickListener(this);
        findViewById(R.id.btn_mp_find).setOnClickListener(this);
        findViewById(R.id.btn_mp_start).setOnClickListener(this);
        findViewById(R.id.btn_mp_back).setOnClickListener(this);
        showPlayers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenSize.currentActivity = this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mp_host) {
            hostTable();
        } else if (v.getId() == R.id.btn_mp_find) {
            // Any table or seat this device already holds is dropped before searching.
            leaveTable();
            setStatus(getString(R.string.mp_searching));
            nsdHelper.startDiscovery();
        } else if (v.getId() == R.id.btn_mp_start) {
            startCountdown();
        } else if (v.getId() == R.id.btn_mp_back) {
            finish();
        }
    }

    void hostTable() {
        leaveTable();
        nsdHelper.stopDiscovery();
        amIHost = true;
        // nextInt(9000) gives 0 to 8999, so the code is always four digits, from 1000 to 9999.
        roomCode = String.valueOf(1000 + new Random().nextInt(9000));
        players.clear();
        // The host's own profile is parsed the same way as a guest's event-0 line, so every seat
        // is built from the same JSON fields.
        players.add(readPeer(GameMessenger.getInstance().buildUserInfo()));
        CircularIndex.offset = 0;
        // The turn time is sent in whole seconds, e.g. 15000 ms becomes 15.
        nsdHelper.startRegistration(CircularIndex.size, ScreenSize.startPoints, (int) (MultiPlayerModel.turnMillis / 1000));
        setStatus(getString(R.string.mp_hosting) + " " + roomCode);
        showPlayers();
    }

    void joinTable(NsdServiceInfo info) {
        leaveTable();
        // The name is "OKEY2_room_want_score_turn": the guest takes the host's turn time.
        String[] parts = info.getServiceName().split("_");
        // A name with fewer than five parts keeps the local turn time; e.g. a last part of "20"
        // sets 20000 ms.
        if (parts.length > 4)
            MultiPlayerModel.turnMillis = Integer.parseInt(parts[4]) * 1000L;
        setStatus(getString(R.string.mp_joining) + " " + parts[parts.length > 1 ? 1 : 0]);
        // setStatus posts to the UI thread, so this callback may run on the socket's thread.
        connection = new SocketClient(info.getHost(), new ActionCallback() {
            @Override
            public void execute() {
                setStatus(getString(R.string.mp_joined));
            }
        });
        connection.start();
    }

    // Closes this device's table or its seat at another's.
    void leaveTable() {
        // Unregistering comes first, so the table stops being advertised before its sockets close.
        nsdHelper.unregisterService();
        if (hostSession != null) {
            hostSession.closeAll(this, "Lobby");
            hostSession = null;
        }
        if (connection != null) {
            connection.closeSocket("Lobby");
            connection = null;
        }
        isHost = amIHost = false;
        players.clear();
        showPlayers();
    }

    // The host starts when at least one guest sits; from the countdown on nobody more joins.
    void startCountdown() {
        // Starting needs this device to be host, at least two seats (the host plus one guest) and
        // no running countdown. Every failure shows the same toast.
        if (!isHost || players.size() < 2 || timerRunning) {
            Toast.makeText(this, getString(R.string.mp_need_players), Toast.LENGTH_SHORT).show();
            return;
        }
        timerRunning = true;
        // Unregistering hides the table from discovery, so no new guest can find it during the
        // countdown.
        nsdHelper.unregisterService();
        // The event carries [turn seconds, boot], e.g. 30000 ms and a boot of 500 give [30, 500].
        // Guests start as soon as they read it, while the host waits out the countdown.
        GameMessenger.getInstance().broadcast(2, new JSONArray().put((int) (MultiPlayerModel.turnMillis / 1000)).put(ScreenSize.bootValue));
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: ticks near 2990, 1990 and 990 ms show 3, 2 and 1.
                setStatus(getString(R.string.mp_starting) + " " + (millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                startGame(ScreenSize.bootValue);
            }
        }.start();
    }

    // The host's boot is the table's stake on every device: pot, payouts, robots' coins, coins check.
    void startGame(long boot) {
        // The chained assignment gives every one of these stake fields the same boot value.
        ScreenSize.betAmount = ScreenSize.bootAmount = ScreenSize.minBet = ScreenSize.coinStep = ScreenSize.stakeAmount = boot;
        gameStarted = true;
        // Only NSD is shut down. The sockets stay in the static fields for the game screen, and
        // gameStarted keeps onDestroy from closing them.
        nsdHelper.shutdown();
        startActivity(new Intent(this, Playing_Multiplayer.class));
        finish();
    }

    // The host sends every guest the seats in order.
    void sendPlayers() {
        // Only a host has a session, so a guest's call does nothing.
        if (hostSession == null)
            return;
        try {
            JSONArray list = new JSONArray();
            for (int i = 0; i < players.size(); i++) {
                JSONObject p = new JSONObject();
                p.put("ucoin", players.get(i).getCoins());
                p.put("uimg", players.get(i).getImage());
                p.put("uname", players.get(i).getName());
                p.put("uuid", players.get(i).getUuid());
                list.put(p);
            }
            // Each guest also hears its own seat, the id of its connection.
            for (int i = 0; i < hostSession.getClients().size(); i++) {
                JSONObject data = new JSONObject();
                data.put("uinf", list);
                data.put("useat", i + 1);
                GameMessenger.getInstance().sendToPlayer(1, data, i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the line is not valid JSON.
     */
    PeerInfo readPeer(String line) {
        try {
            return readPeer(new JSONObject(line));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    PeerInfo readPeer(JSONObject p) throws JSONException {
        return new PeerInfo(p.getLong("ucoin"), p.getString("uimg"), p.getString("uname"), p.getString("uuid"), false);
    }

    @SuppressLint("HandlerLeak")
    void initHandler() {
        mpHandler = new DelayedHandler(this, "MultiplayerHandler") {
            @Override
            public void handleMessage(Message msg) {
                // Message 132 rebuilds the whole list. A name with a room part is shown as the
                // table label plus the room; any other name is shown as is.
                if (msg.what == 132) {
                    tableAdapter.clear();
                    for (NsdServiceInfo info : nsdHelper.getServices()) {
                        String[] parts = info.getServiceName().split("_");
                        tableAdapter.add(parts.length > 1 ? getString(R.string.mp_table) + " " + parts[1] : info.getServiceName());
                    }
                    tableAdapter.notifyDataSetChanged();
                } else if (msg.what == 22) {
                    // This acts only while a guest connection exists; the seats are wiped because
                    // the host's list is gone.
                    if (connection != null) {
                        connection = null;
                        players.clear();
                        showPlayers();
                        setStatus(getString(R.string.txt_ServerLeftGame));
                    }
                } else if (msg.what == 125) {
                    // The client id equals the seat. Example: with connections 1, 2 and 3, id 2
                    // leaving removes list index 1, and the rest are renumbered 1 and 2, so ids
                    // match seats again.
                    int clientId = (Integer) msg.obj;
                    if (hostSession != null && clientId - 1 < hostSession.getClients().size()) {
                        hostSession.removeClientAt(clientId - 1);
                        for (int i = 0; i < hostSession.getClients().size(); i++) {
                            hostSession.getClients().get(i).setClientId(i + 1);
                        }
                    }
                    // Removing index clientId keeps players in step with the renumbered
                    // connections: host, guest 1 and guest 3 become seats 0, 1 and 2.
                    if (clientId < players.size())
                        players.remove(clientId);
                    // Every remaining guest is sent its new seat number.
                    sendPlayers();
                    showPlayers();
                } else if (msg.what == 423) {
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int event = json.getInt("en");
                        // Only the host accepts profiles, and each is appended at the end, so a
                        // guest's seat follows the order in which guests joined.
                        if (event == 0 && isHost) {
                            players.add(readPeer(json));
                            sendPlayers();
                        } else if (event == 1) {
                            JSONArray list = json.getJSONObject("ed").getJSONArray("uinf");
                            // The guest's own seat becomes its offset, which is how this device
                            // knows which seat is its own.
                            CircularIndex.offset = json.getJSONObject("ed").getInt("useat");
                            players.clear();
                            for (int i = 0; i < list.length(); i++) {
                                players.add(readPeer(list.getJSONObject(i)));
                            }
                        } else if (event == 2) {
                            // The host's turn time is applied before startGame, so the game screen
                            // uses the host's settings.
                            MultiPlayerModel.turnMillis = json.getJSONArray("ed").getInt(0) * 1000L;
                            startGame(json.getJSONArray("ed").getLong(1));
                        }
                        // The list is redrawn after any event that parsed, including unknown event
                        // numbers.
                        showPlayers();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    void showPlayers() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < players.size(); i++) {
            names.append(i + 1).append(". ").append(players.get(i).getName()).append("\n");
        }
        ((TextView) findViewById(R.id.tv_mp_players)).setText(names.toString());
        // Start is enabled only for a host with a guest seated, which matches the check in
        // startCountdown.
        findViewById(R.id.btn_mp_start).setEnabled(isHost && players.size() > 1);
    }

    void setStatus(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_mp_status)).setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a start the connections belong to the game screen; otherwise the table or seat is
        // closed and the found services are cleared.
        if (!gameStarted) {
            leaveTable();
            nsdHelper.clearServices();
        }
    }
}
