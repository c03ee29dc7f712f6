/*
 * Hosts a multiplayer game. The constructor binds a server socket on NsdHelper's port and marks
 * this device as host. run accepts up to three peers, wrapping each in a started ClientConnection
 * kept in a shared list. Accepting pauses while the current activity is not Multiplayer or its
 * timer is running. closeAll stops the loop and closes the server socket and every client.
 */
package app.net;

import android.app.Activity;
import android.util.Log;

import com.dorlario.okey.Multiplayer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import net.veltavo.NsdHelper;

import utility.ScreenSize;

public class SocketServer extends Thread {

    private ServerSocket serverSocket;
    private boolean running;
    private ArrayList<ClientConnection> clients;

    public SocketServer() {
        running = true;
        clients = new ArrayList<>();
        if (serverSocket == null) {
            try {
                serverSocket = new ServerSocket(NsdHelper.servicePort);
                // Set only when binding succeeds. On failure serverSocket stays null and run
                // returns at once.
                Multiplayer.isHost = true;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void removeClientAt(int pos){
        clients.get(pos).close();
        clients.remove(pos);
    }

    /**
     * Only clears the flag; an accept already blocked keeps waiting until a peer connects or
     * closeAll closes the socket.
     */
    public void requestStop() {
        running = false;
    }

    public void closeAll(Activity activity, String calledFrom) {
        try {
            running = false;
            if (serverSocket != null) {
                // Closing the socket makes a blocked accept throw, which ends run through its
                // catch.
                serverSocket.close();
            }
            for (int i = 0; i < clients.size(); i++) {
                clients.get(i).close();
            }
            clients.clear();
            this.interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ClientConnection> getClients() {
        return clients;
    }

    @Override
    public void run() {
        try {
            while (running && serverSocket != null) {
                if(clients.size()<3 && ScreenSize.currentActivity instanceof Multiplayer) {
                    if (!((Multiplayer) ScreenSize.currentActivity).timerRunning) {
                        Socket socket = serverSocket.accept();
                        Log.d("MySocket___", "run:  OutSide " + socket.toString());
                        if (clients.size() < 3) {
                            Log.d("MySocket___", "run: Inside " + socket.toString());
                            // Ids follow the list size at accept time, so the second peer gets 2;
                            // removeClientAt does not renumber the remaining clients.
                            clients.add(new ClientConnection(socket, clients.size() + 1));
                            clients.get(clients.size() - 1).start();
                        } else {
                            running = false;
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
