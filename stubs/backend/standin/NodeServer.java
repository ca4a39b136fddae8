// Part of the stand-in for the app's backend: the node socket (frames "TRAMA;<event>;<data>" in, "BEATHEART" lines out).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app writes frames without a line end (only the register frame is followed by a lone "\r"), so frames
 * are cut at "\r", "\n", at the next "TRAMA;", or when the input pauses after a complete frame.
 * Lines out: "BEATHEART;<token>;Event:<name>;<payload>[;<promo id>]\n"; no heartbeat is sent (the app's reader
 * blocks on readLine and only gives up at end of stream).
 */
final class NodeServer implements Runnable {
    private final Backend backend;
    private final ServerSocket server;
    /** The connection each driver registered on. */
    private final Map<String, Conn> byToken = new ConcurrentHashMap<String, Conn>();

    private static final class Conn {
        final Socket socket;
        volatile String token;

        Conn(Socket socket) {
            this.socket = socket;
        }
    }

    NodeServer(Backend backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", Backend.NODE_PORT));
    }

    void start() {
        Backend.daemon(this, "standin-node", false);
    }

    @Override
    public void run() {
        while (true) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            Backend.daemon(new Runnable() {
                @Override
                public void run() {
                    serve(new Conn(socket));
                }
            }, "standin-node-conn", false);
        }
    }

    private void serve(Conn c) {
        try {
            Reader in = new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder buf = new StringBuilder();
            char[] chunk = new char[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.append(chunk, 0, n);
                String text = buf.toString();
                int start = 0;
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    if (ch == '\r' || ch == '\n') {
                        frame(c, text.substring(start, i));
                        start = i + 1;
                    } else if (i > start && text.startsWith("TRAMA;", i)) {
                        frame(c, text.substring(start, i));
                        start = i;
                    }
                }
                String rest = text.substring(start);
                if (!in.ready() && complete(rest)) {
                    frame(c, rest);
                    rest = "";
                }
                buf.setLength(0);
                buf.append(rest);
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            if (c.token != null) {
                byToken.remove(c.token, c);
            }
            try {
                c.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A pause after an unterminated frame ends it, unless its JSON is still open. */
    private static boolean complete(String rest) {
        int depth = 0;
        for (int i = 0; i < rest.length(); i++) {
            if (rest.charAt(i) == '{') {
                depth++;
            } else if (rest.charAt(i) == '}') {
                depth--;
            }
        }
        return depth <= 0;
    }

    private void frame(Conn c, String frame) {
        if (frame.trim().isEmpty()) {
            return;
        }
        backend.nodeLines.add(frame);
        try {
            handle(c, frame);
        } catch (RuntimeException e) {
            System.err.println("standin node: " + e + " on " + frame);
        }
    }

    private void handle(Conn c, String frame) {
        String[] p = frame.split(";", 3);
        if (p.length < 3 || !p[0].equals("TRAMA")) {
            return;
        }
        String event = p[1];
        String data = p[2];
        if (event.equals("client-driver-register-on-channel")) {
            if (backend.drivers.containsKey(data)) {
                c.token = data;
                byToken.put(data, c);
            }
        } else if (event.equals("client-driver-confirm-new-service")) {
            JsonObject j = json(data);
            String token = Backend.text(j, "auth_token") != null ? Backend.text(j, "auth_token") : c.token;
            JsonObject confirmed = backend.accept(Backend.text(j, "id_carrera"), token, Backend.text(j, "tiempo"));
            if (confirmed != null) {
                write(c, token, "client-driver-service-confirmed", confirmed.toString(), null);
            }
        } else if (event.equals("client-driver-reallocate-service")) {
            JsonObject j = json(data);
            String token = Backend.text(j, "auth_token") != null ? Backend.text(j, "auth_token") : c.token;
            backend.release(Backend.text(j, "id_carrera"), token);
        } else if (event.equals("client-driver-position-service")) {
            backend.position(data);
        }
    }

    /** A line to the connection the driver registered on; false when it has none. */
    boolean send(String token, String event, String payload, String extra) {
        Conn c = byToken.get(token);
        if (c == null) {
            return false;
        }
        return write(c, token, event, payload, extra);
    }

    /** The payload must not hold ';': in JSON it becomes \u003b, in text ','. */
    private boolean write(Conn c, String token, String event, String payload, String extra) {
        String clean = payload.startsWith("{") ? payload.replace(";", "\\u003b") : payload.replace(';', ',');
        String line = "BEATHEART;" + token + ";Event:" + event + ";" + clean
                + (extra == null ? "" : ";" + extra.replace(';', ','));
        backend.nodeSent.add(line);
        try {
            synchronized (c) {
                OutputStream out = c.socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static JsonObject json(String data) {
        try {
            return new JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
