/*
 * Keeps one TCP connection to the backend host on port 11528 and tracks it through static flags
 * and a static instance. The constructor registers itself as the instance, opens the socket with a
 * line reader and a writer, and starts a ReaderThread that reads through this client's reader and
 * forwards heartbeat lines through the Messenger. sendMessage writes raw text only while
 * connected, running and an instance all hold. disconnect closes everything, interrupts the reader
 * thread and clears the flags and the instance, so a new connection needs a new SocketClient.
 */
package com.selmevo.heytaxi.network;

import android.app.Service;
import android.os.Messenger;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.selmevo.heytaxi.taxista.callbacks.EventMarker;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketClient {
    private static SocketClient instance = null;
    private BufferedWriter writer;
    public Socket socket;
    BufferedReader reader;
    private Thread readerThread;
    /**
     * These are static, so they describe the most recently constructed client rather than this
     * object.
     */
    static boolean connected = false;
    static boolean running = false;
    static boolean initialized = false;
    boolean wroteData;
    /**
     * ReaderThread writes each line read into this field and resets it to an empty string after
     * handling it.
     */
    String lastMessage = "";
    public Messenger messenger;
    private EventMarker listener = null;
    Service service;

    public SocketClient(Service service, Messenger messenger) {

        // The instance and flags are set before the socket opens, so isConnected reports true
        // during construction; a failed host lookup then resets them through disconnect.
        instance = this;
        running = true;
        connected = true;
        this.service = service;
        PreferenceHelper.setStringInFile("AlertMessage", "isAlertEnabledStr", "false", service.getApplicationContext());
        Log.d("ClientScoket", " Creando Instancia");
        this.messenger = messenger;

        try {
            try {
                socket = new Socket("app.backend.example", 11528);
            } catch (UnknownHostException e) {
                Log.e("ClientSocket", "Host app.backend.example no pudo ser encontrado");
                disconnect();
                return;
            }

            socket.setKeepAlive(false);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

            // Linger is on with 1000 seconds, so close can block until unsent data is written or
            // that time passes.
            socket.setSoLinger(true, 1000);

            readerThread = new Thread(new ReaderThread(this, messenger));
            readerThread.start();
        } catch (IOException e) {
            // Only connected is cleared here; running and instance stay set, so sendMessage writes
            // nothing, yet getInstance still returns this object.
            connected = false;
            Log.d("ClientSocket", "posibles errores1 " + e.getMessage());
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static SocketClient getInstance() {
        return instance;
    }

    public final void sendMessage(String s) {
        // When any check fails the text is dropped without a log. No line ending is appended, so s
        // must carry one if the receiver reads whole lines.
        if (connected && running && instance != null) {
            if (writer != null) {
                try {
                    Log.d("ClientSocket", "todo ok");
                    writer.write(s);
                    writer.flush();
                    wroteData = true;
                } catch (IOException e) {
                    Log.d("ClientSocket", "posibles erroes sendmessage1");
                    disconnect();
                }
            } else {
                Log.d("ClientSocket", "posibles erroes sendmessage2");
                disconnect();
            }
        }
    }


    /**
     * Closing the socket first also makes a readLine blocked in ReaderThread fail. If a close
     * throws NetworkOnMainThreadException or IOException, every later step, including clearing the
     * flags and the instance, is skipped.
     */
    public final void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (readerThread != null) {
                readerThread.interrupt();
            }
            // This second shutdown and close usually hits an already closed socket, and the
            // IOException that results is ignored.
            try {
                if (socket != null) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    socket.close();
                }
            } catch (IOException iOException) {
            }

            if (readerThread != null) {
                readerThread.interrupt();
            }
            readerThread = null;
            connected = false;
            running = false;
            socket = null;
            // getInstance returns null from now on; ReaderThread catches the NullPointerException
            // this causes when it clears lastMessage.
            instance = null;
        } catch (NetworkOnMainThreadException ex) {

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
