/*
 * Serves one connected peer on the host side: the constructor wraps an accepted socket in a line
 * reader and writer, and start() runs a loop that forwards each non-empty incoming line to
 * Multiplayer.mpHandler. A timer checks at intervals whether the peer's address still answers, and
 * sendMessage queues outgoing lines on one worker thread. End of stream, a read error and a failed
 * reachability check all go through removeClient, which closes the socket, stops the timer and
 * reports the client id to the multiplayer handler.
 */
package app.net;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dorlario.okey.Multiplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tg777.casino.R;

import utility.ScreenSize;

public class ClientConnection extends Thread {

    private String logTag = "Socket_log";
    private Socket socket;
    private PrintWriter writer;
    private BufferedReader reader;
    private boolean running;
    private Timer heartbeatTimer;
    private InetAddress remoteAddress;
    private int clientId;
    /**
     * One worker thread handles all writes, so lines from sendMessage leave in the order they were
     * queued and the caller never waits on the network.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    /**
     * If getting the streams throws, the error is only logged and running stays true.
     */
    ClientConnection(Socket socket, int id) {
        this.socket = socket;
        this.clientId = id;
        Log.d(logTag, "LogConnections SendReceive: "+ clientId);
        running = true;

        try {
            socket.setTcpNoDelay(true);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new PrintWriter(socket.getOutputStream());
            remoteAddress = socket.getInetAddress();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void cancelHeartbeat() {
        if(heartbeatTimer != null) {
            heartbeatTimer.purge();
            heartbeatTimer.cancel();
        }
    }

    /**
     * Acts only while the socket is open. Because close() closes it, calls from the heartbeat or
     * the read loop after the first one do nothing, so the handler gets a single what-125 message
     * carrying the client id.
     */
    private void removeClient(String calledFrom){

        if(socket != null && !socket.isClosed()) {
            Log.d(logTag, "LogConnections SendMesg of Remove: Server :- "+calledFrom + clientId);
            try {
                close();
                Message message = new Message();
                message.obj = clientId;
                message.what = 125;

                if(Multiplayer.mpHandler!=null)
                    Multiplayer.mpHandler.deliver(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startHeartbeat() {
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Waits up to 3000 ms for the address to answer. The first check runs at once,
                    // then every 10000 + clientId*1500 ms. For client 2 that is 13000 ms, so each
                    // client is checked on its own schedule.
                    if (!remoteAddress.isReachable(3000)) {
                        removeClient(" Null From HeartBeat");
                        Log.d(logTag, " Client is DisConnected in Server");
                        // The timer runs on its own thread, so the toast is posted to the UI
                        // thread.
                        ScreenSize.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ScreenSize.currentActivity, ScreenSize.currentActivity.getResources().getString(R.string.txt_client) + " " + clientId + " " + ScreenSize.currentActivity.getResources().getString(R.string.txt_RemoveFromServer), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.d(logTag, " Client is Connected in Server");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 10000+(clientId*1500));
    }

    /**
     * Clearing running ends the read loop, and closing the socket makes a blocked readLine throw.
     * If the close throws, the heartbeat keeps running and the thread is not interrupted.
     */
    void close() {
        try {
            running = false;
            socket.close();
            cancelHeartbeat();
            interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The heartbeat period is fixed from the id when run starts, so a new id here changes the
     * handler message and the toast text but not that period.
     */
    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void sendMessage(final String message) {
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                    writer.println(message);
                    writer.flush();
            }
        });
    }

    @Override
    public void run() {
        startHeartbeat();
        // An IOException from readLine is logged, the client is removed and the loop ends.
        while (running) {
            try {
                String line;
                // A null line means the peer closed its end of the stream.
                if((line = reader.readLine()) == null){
                    removeClient(" Null From String");
                    break;
                }else{
                    // Empty lines are dropped; other lines go to the handler as what 423, with the
                    // raw line as obj.
                    if(line.length() > 0)
                        Multiplayer.mpHandler.obtainMessage(423, -1, -1, line).sendToTarget();
                }

            } catch (IOException e) {
                e.printStackTrace();
                removeClient(" Error From Read");
                break;
            }
        }
    }
}
