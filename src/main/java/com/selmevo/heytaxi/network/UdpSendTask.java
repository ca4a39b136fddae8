/*
 * Sends the owner's message as one UDP datagram to the backend host on the port AppObject reports.
 * onPreExecute refreshes the owner's token from preferences on the calling thread. doInBackground
 * opens a datagram socket, resolves the host and sends, printing or logging any failure, and the
 * finally block closes any socket it opened. The task returns null in every case.
 */
package com.selmevo.heytaxi.network;

import android.os.AsyncTask;
import android.util.Log;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

final class UdpSendTask extends AsyncTask {
    final PositionSender owner;

    UdpSendTask(PositionSender owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        try {
            // A NullPointerException from the lookup leaves the owner's previous token unchanged.
            owner.userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", AppObject.getInstance());
            Log.d("BackgroundUDP", "Mensaje Position " + owner.message);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        DatagramSocket dSocket = null;

        try {

            try {
                dSocket = new DatagramSocket();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                InetAddress serverHost = null;
                try {
                    // On a failed lookup serverHost stays null, and the send below is skipped.
                    serverHost = InetAddress.getByName("app.backend.example");
                } catch (UnknownHostException e) {
                    Log.e("BackgroundUDP", "Connection Problems");
                }

                try {
                    if (serverHost != null) {
                        // The message is encoded with the platform default charset, once for the
                        // data and once for its length; a null message throws here, and the
                        // exception is only printed.
                        DatagramPacket dPacket = new DatagramPacket(owner.message.getBytes(), owner.message.getBytes().length, serverHost, AppObject.getInstance().getPort());
                        dSocket.setBroadcast(true);
                        dSocket.send(dPacket);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } finally {
            if (dSocket != null)
                dSocket.close();
        }
        return null;
    }
}
