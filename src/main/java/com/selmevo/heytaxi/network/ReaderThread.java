/*
 * Polls the SocketClient's reader every 200 ms and forwards lines containing BEATHEART, split on
 * semicolons, through the Messenger. Five null reads in a row interrupt the thread and disconnect,
 * and any non-null line resets that count. The thread shares the client's reader and lastMessage
 * fields, and clears lastMessage after each handled line. I/O errors and interruption both call
 * disconnect, and disconnect runs again once the loop ends.
 */
package com.selmevo.heytaxi.network;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

final class ReaderThread implements Runnable {
    final SocketClient client;
    final Messenger messenger;

    ReaderThread(SocketClient client, Messenger messenger) {
        this.client = client;
        this.messenger = messenger;
    }

    @Override
    public final void run() {
        // Counts consecutive null reads; readLine returns null at once at end of stream, so five
        // 200 ms sleeps stop the loop about one second after the stream ends.
        int timeoutCounter = 5;

        while (!Thread.interrupted()) {
            try {
                Thread.sleep(200);
                client.lastMessage = client.reader.readLine();

                if (client.lastMessage == null) {
                    timeoutCounter--;
                    if (timeoutCounter == 0) {
                        Thread.currentThread().interrupt();
                        client.disconnect();
                    }
                }

                if (client.lastMessage != null) {
                    Log.d("ClientScoket", "this come from server " + client.lastMessage);
                    timeoutCounter = 5;
                    client.reader.mark(1024);

                    if (client.lastMessage.contains("BEATHEART")) {
                        // A BEATHEART line needs at least four semicolon-separated fields, because
                        // index 3 is read for logging and for the else branch, and nothing here
                        // catches an out-of-range index.
                        String[] dataStr = client.lastMessage.split(";");
                        Log.d(getClass().getName(), " dataStr: " + dataStr[3]);


                        if (messenger != null) {
                            Message msg = new Message();
                            // The receiver gets arg1 set to 1 and obj holding the whole field
                            // array, not the raw line.
                            msg.arg1 = 1;
                            msg.obj = dataStr;
                            try {
                                messenger.send(msg);
                            } catch (RemoteException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Log.d(getClass().getName(), " NodeListener NULO: " + dataStr[3]);
                        }
                    }
                    try {
                        // Clears lastMessage through the singleton rather than through client; if
                        // disconnect has already set the instance to null, the
                        // NullPointerException is caught and only logged.
                        SocketClient.getInstance().lastMessage = "";
                        timeoutCounter = 5;
                    } catch (NullPointerException e) {
                        Log.d(getClass().getName(), " ClientSocket Nulo: ");
                        timeoutCounter = 5;
                    }
                }

            } catch (IOException e) {
                Log.d("ClientSocket", "Error de I/O " + e.getMessage());
                client.disconnect();
            } catch (InterruptedException e) {
                Log.d("ClientSocket", "Hilo NodeJS interrumpido " + e.getMessage());
                client.disconnect();
                // The catch cleared the interrupt that ends this loop; set it again.
                Thread.currentThread().interrupt();
            }

        }
        // Runs once the loop exits, so disconnect can run a second time after a branch above
        // already called it; disconnect checks each field for null before using it.
        client.disconnect();
    }

}
