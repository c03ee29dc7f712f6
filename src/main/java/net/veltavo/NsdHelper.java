/*
 * Advertises and discovers game rooms on the local network through Android's NsdManager over
 * DNS-SD, using the _http._tcp. service type. Registration publishes a service whose name encodes
 * the room code and three game settings, and a successful registration starts a SocketServer as
 * Multiplayer.hostSession. Discovery keeps only services whose name starts with a fixed prefix,
 * resolves each one after a growing delay, keeps the resolved entries in a list and posts a
 * message to Multiplayer's handler when that list changes. A start request made while the previous
 * session is still active is parked and replayed from the matching stop callback.
 */
package net.veltavo;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorlario.okey.Multiplayer;

import java.util.ArrayList;
import java.util.Iterator;

import app.net.SocketServer;

public class NsdHelper {
    /**
     * Port written into each advertised service info; being static, a change applies to later
     * registrations.
     */
    public static int servicePort = 4983;
    private NsdManager nsdManager;
    /**
     * Both flags change only in listener callbacks, so they lag the request calls and stay false
     * between a start call and its success callback.
     */
    private boolean registered, discovering = false;
    private Multiplayer multiplayer;
    private NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {
        @Override
        public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
            NsdHelper.this.registered = true;
            // Only a successful registration starts the host's socket server; a failed one leaves
            // hostSession unchanged.
            Multiplayer.hostSession = new SocketServer();
            Multiplayer.hostSession.start();
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onServiceRegistered: ");
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
            NsdHelper.this.registered = false;
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onRegistrationFailed: ");
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {
            NsdHelper.this.registered = false;
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onServiceUnregistered: ");
            // The parked settings are cleared before the replay so they are used once;
            // startRegistration then sees registered false and registers directly.
            int[] next = pendingRegistration;
            pendingRegistration = null;
            if (next != null)
                startRegistration(next[0], next[1], next[2]);
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
            // Unregistration failed, so the service is still advertised and any parked
            // registration is dropped instead of retried.
            NsdHelper.this.registered = true;
            pendingRegistration = null;
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onUnregistrationFailed: ");
        }
    };
    private ArrayList<NsdServiceInfo> services = new ArrayList<>();
    private NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onDiscoveryStarted(String s) {
            NsdHelper.this.discovering = true;
            Log.v("NSDHelper___", "onDiscoveryStarted() returned: ");
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            Log.v("NSDHelper___", "onServiceFound: ");
            // A service is resolved only if its type is HTTP and its name, split on underscores,
            // starts with the game prefix.
            if (serviceInfo.getServiceType().equals("_http._tcp.")) {
                String prefix = extractGamePrefix(serviceInfo.getServiceName());
                if (!prefix.equals("OKEY2"))
                    return;
                if (nsdManager == null) {
                    return;
                }
                // Each found service waits 200 ms longer than the one before, so the first
                // resolves after 200 ms and the second after 400 ms; the delay goes back to zero
                // when discovery starts, stops or fails to start.
                resolveDelay += 200;
                NsdServiceInfo info = serviceInfo;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because shutdown can null nsdManager during the delay.
                        if (nsdManager != null)
                            nsdManager.resolveService(info, new ServiceResolver());
                    }
                }, resolveDelay);
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            Log.v("NSDHelper___", "onServiceLost: ");
            // Matches by service name, removes only the first match and notifies once.
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).getServiceName().equals(serviceInfo.getServiceName())) {
                    services.remove(i);
                    notifyServicesChanged();
                    break;
                }
            }
            multiplayer.hotspotManager.hideProgress();
        }

        @Override
        public void onDiscoveryStopped(String s) {
            NsdHelper.this.discovering = false;
            resolveDelay = 0;
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onDiscoveryStopped: ");
            // A startDiscovery call made while the old discovery was still stopping set this flag,
            // and the new discovery starts here once the stop is confirmed.
            if (restartDiscovery) {
                restartDiscovery = false;
                startDiscovery();
            }
        }

        @Override
        public void onStartDiscoveryFailed(String s, int i) {
            NsdHelper.this.discovering = false;
            resolveDelay = 0;
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onStartDiscoveryFailed: ");
        }

        @Override
        public void onStopDiscoveryFailed(String s, int i) {
            // Stopping failed, so discovery is still running and any queued restart is cancelled.
            NsdHelper.this.discovering = true;
            restartDiscovery = false;
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onStopDiscoveryFailed: ");
        }
    };
    private int resolveDelay = 0;
    private boolean restartDiscovery = false;
    private int[] pendingRegistration;

    public NsdHelper(Multiplayer mainActivity) {
        this.nsdManager = (NsdManager) mainActivity.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        this.multiplayer = mainActivity;
        if (services != null) {
            services.clear();
        }
    }

    private NsdServiceInfo buildServiceInfo(int want, int scoreLimit, int turnLimit) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(buildServiceName(want, scoreLimit, turnLimit));
        serviceInfo.setServiceType("_http._tcp.");
        serviceInfo.setPort(servicePort);
        return serviceInfo;
    }

    /**
     * Posts a message with code 132 to Multiplayer.mpHandler; any exception, including one from a
     * null handler, is caught and only printed.
     */
    private void notifyServicesChanged() {
        try {
            Message msg = new Message();
            msg.what = 132;
            Multiplayer.mpHandler.deliverMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first underscore, so "A_B_1" gives "A"; a name made only of
     * underscores splits to an empty array and yields "Default".
     */
    private String extractGamePrefix(String serviceName) {
        String[] es = serviceName.split("_");
        if (es.length > 0) {
            return es[0];
        }
        return "Default";
    }

    /**
     * Fields joined by underscores: prefix, room code, want, scoreLimit and turnLimit, so room
     * code R with 1, 100 and 5 gives prefix_R_1_100_5; extractGamePrefix reads back only the first
     * field.
     */
    private String buildServiceName(int want, int scoreLimit, int turnLimit) {
        String serviceName = "OKEY2_" + Multiplayer.roomCode + "_" + want + "_" + scoreLimit + "_" + turnLimit;
        return serviceName;

    }

    /**
     * After this call nsdManager is null, so later start calls do nothing.
     */
    public synchronized void clearServices() {
        if (services != null) {
            services.clear();
        }
        shutdown();
    }

    public synchronized void startDiscovery() {
        // Stops any running discovery first, which also clears the list, so the same listener is
        // never started twice; a running discovery starts again once it has stopped.
        stopDiscovery();
        if (discovering) {
            restartDiscovery = true;
            return;
        }
        try {
            if (nsdManager != null) {
                // Reset so the resolve delays of the new session start again at 200 ms.
                resolveDelay = 0;
                nsdManager.discoverServices("_http._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterService clears pendingRegistration, so it must run before the settings are parked;
     * while registered is still true, onServiceUnregistered performs the registration later.
     */
    public synchronized void startRegistration(int want, int scoreLimit, int turnLimit) {
        unregisterService();
        if (nsdManager != null && registered) {
            pendingRegistration = new int[]{want, scoreLimit, turnLimit};
            return;
        }
        try {
            if (nsdManager != null && !registered) {
                // Whichever registration callback fires hides this progress indicator.
                multiplayer.hotspotManager.showProgress();
                nsdManager.registerService(buildServiceInfo(want, scoreLimit, turnLimit), NsdManager.PROTOCOL_DNS_SD, registrationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception it tries to unregister, which acts only if registered is already
            // true.
            unregisterService();
        }
    }

    /**
     * Clears the found list at once, before the stop is confirmed, and cancels any queued restart;
     * startDiscovery sets the flag again afterwards when needed.
     */
    public void stopDiscovery() {
        services.clear();
        restartDiscovery = false;
        try {
            if (nsdManager != null && discovering) {
                multiplayer.hotspotManager.showProgress();
                nsdManager.stopServiceDiscovery(discoveryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any parked registration first, so a plain unregister never triggers a replay in
     * onServiceUnregistered.
     */
    public void unregisterService() {
        pendingRegistration = null;
        try {
            if (nsdManager != null && registered) {
                multiplayer.hotspotManager.showProgress();
                nsdManager.unregisterService(registrationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public ArrayList<NsdServiceInfo> getServices() {
        return services;
    }

    /**
     * The stop requests are sent before nsdManager is nulled, and their callbacks still arrive
     * later to update the flags.
     */
    public synchronized void shutdown() {
        if (nsdManager != null) {
            if (registered)
                unregisterService();
            if (discovering)
                stopDiscovery();
            nsdManager = null;
        }
    }

    private class ServiceResolver implements NsdManager.ResolveListener {
        @Override
        public void onResolveFailed(NsdServiceInfo info, int errorCode) {
            multiplayer.hotspotManager.hideProgress();
            Log.v("NSDHelper___", "onResolveFailed: ");
        }

        @Override
        public void onServiceResolved(NsdServiceInfo info) {
            Log.v("NSDHelper___", "onServiceResolved: " + false);
            // Any entry with the same name is removed before the new one is appended, so a service
            // resolved twice appears once, at the end of the list.
            for (Iterator<NsdServiceInfo> it = services.iterator(); it.hasNext(); ) {
                if (it.next().getServiceName().equals(info.getServiceName())) {
                    it.remove();
                }
            }
            services.add(info);
            notifyServicesChanged();
            multiplayer.hotspotManager.hideProgress();
        }
    }
}
