/*
 * Connects this device to the host's game socket at the given address and the port in NsdHelper.
 * run opens the connection, sends a user-info line first, fires the caller's callback, starts a
 * reachability heartbeat and then forwards each non-empty incoming line to Multiplayer.mpHandler.
 * sendMessage queues outgoing lines on one worker thread. End of stream, a failed heartbeat and
 * any exception all end in notifyDisconnected, which closes the socket and posts a what-22
 * message. Its obj is true only when the server closed the stream.
 */
package app.net;

import android.os.Message;
import android.util.Log;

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

import net.veltavo.NsdHelper;

import app.chat.kind.ActionCallback;

import net.evtavia.GameMessenger;

public class SocketClient extends Thread {

    private String logTag = "Client_log";
    private PrintWriter writer;
    private Timer heartbeatTimer;
    private Socket socket;
    private String serverAddress;
    private ActionCallback callback;
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    /**
     * Only records the host address as a string; nothing connects until start() runs run on this
     * thread.
     */
    public SocketClient(InetAddress serverAddress, ActionCallback actionCallback) {
        this.serverAddress = serverAddress.getHostAddress();
        this.callback = actionCallback;
    }

    private void cancelHeartbeat() {
        if(heartbeatTimer != null) {
            heartbeatTimer.purge();
            heartbeatTimer.cancel();
        }
    }

    /**
     * With a null socket, as when connecting failed, it posts on every call. Once the socket is
     * closed, later calls do nothing, so a read error caused by closeSocket from elsewhere posts
     * nothing.
     */
    private void notifyDisconnected(boolean iHaveSent){
        if(socket == null || !socket.isClosed()) {
            closeSocket("At SendMesgToActivity");
            try {
                Message message = new Message();
                message.what = 22;
                message.obj = iHaveSent;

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
                    // The first check runs at once, then every 10000 ms, each waiting up to 3000
                    // ms for an answer.
                    if (!socket.getInetAddress().isReachable(3000)) {
                        notifyDisconnected(false);
                        Log.d(logTag, " Client is Disconnected");
                    }else{
                        Log.d(logTag, " Client is Connected");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 10000);
    }

    public void closeSocket(String calledFrom) {
        try {
            if(socket!=null)
                socket.close();
            cancelHeartbeat();
            interrupt();
            Log.d(logTag, "LogConnections Client Close Socket :- " + calledFrom);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(final String message) {
        // Sends run on one background thread, so the caller never blocks on the network and
        // back-to-back sends go out in order.
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Before run has opened the connection the writer is null, so the line is dropped.
                if (writer != null)
                {
                    writer.println(message);
                    writer.flush();
                }

            }
        });
    }

    @Override
    public void run() {
        try {

                socket = new Socket(serverAddress, NsdHelper.servicePort);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                writer = new PrintWriter(socket.getOutputStream());
                // This is sent before the callback and the read loop, so it is the first line the
                // host receives on this connection.
                writer.println(GameMessenger.getInstance().buildUserInfo());
                writer.flush();

                callback.execute();

                startHeartbeat();

                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                // socket is never set back to null here, so the loop ends only at the break or
                // when readLine throws, for example after closeSocket.
                while (socket != null) {
                    if ((line = reader.readLine()) == null) {
                        notifyDisconnected(true);
                        break;
                    } else {
                        if (line.length() > 0) {
                            Multiplayer.mpHandler.obtainMessage(423, -1, -1, line).sendToTarget();
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(logTag, "run: "+e.getMessage());
            // Also reached when connecting fails; with no socket created, the message is still sent.
            notifyDisconnected(false);
        }
    }

}
