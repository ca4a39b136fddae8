// Part of the stand-in for the app's backend: the Pusher service (protocol 5 over WebSocket).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Channels public, private- and presence-; private and presence subscriptions must carry the signature that
 * pusher/login gave. Client events go to the channel's other subscribers, and the dispatcher sees them.
 * Event data goes out as JSON text, as the 0.3.x client expects.
 */
final class PusherServer extends WebSocketServer {
    private final Backend backend;
    /** Per connection: its socket id and its channels, each with its presence user id ("" if none). */
    private final Map<WebSocket, Conn> conns = new ConcurrentHashMap<WebSocket, Conn>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private static final class Conn {
        String socketId;
        final Map<String, String> channels = new ConcurrentHashMap<String, String>();
        final Map<String, JsonElement> userInfo = new ConcurrentHashMap<String, JsonElement>();
    }

    private PusherServer(Backend backend) {
        super(new InetSocketAddress("127.0.0.1", Backend.PUSHER_PORT));
        this.backend = backend;
    }

    /**
     * Built on a daemon thread: the server makes its worker threads in its constructor, and they inherit that,
     * so they do not keep the JVM alive.
     */
    static PusherServer create(final Backend backend) {
        final PusherServer[] made = new PusherServer[1];
        Backend.daemon(new Runnable() {
            @Override
            public void run() {
                made[0] = new PusherServer(backend);
            }
        }, "standin-pusher-start", true);
        return made[0];
    }

    void begin() {
        Backend.daemon(this, "standin-pusher", false);
        Backend.daemon(new Runnable() {
            @Override
            public void run() {
                flushQueued();
            }
        }, "standin-pusher-flush", false);
    }

    /**
     * Sends come from other threads than the server's selector, and this WebSocket version can lose the write
     * demand of one made while the selector finishes writing to the same socket (it then sets the socket back
     * to read only): the message would wait for the next send or the close. So every 20 ms a socket with
     * messages queued is asked to write again.
     */
    private void flushQueued() {
        while (true) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            for (WebSocket ws : conns.keySet()) {
                if (!((WebSocketImpl) ws).outQueue.isEmpty()) {
                    onWriteDemand(ws);
                }
            }
        }
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        int q = path.indexOf('?');
        if (!(q < 0 ? path : path.substring(0, q)).equals("/app/" + backend.pusherKey)) {
            // Not closed here: this WebSocket version fails when closed inside onOpen. It stays unanswered.
            send(ws, "pusher:error", null, error("Could not find app by key " + path, 4001));
            return;
        }
        Conn c = new Conn();
        c.socketId = (1000 + nextId.getAndIncrement()) + "." + (System.nanoTime() % 100000);
        conns.put(ws, c);
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", c.socketId);
        data.addProperty("activity_timeout", 120);
        send(ws, "pusher:connection_established", null, data.toString());
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        Conn c = conns.remove(ws);
        if (c != null) {
            for (String channel : c.channels.keySet()) {
                leave(ws, c, channel);
            }
        }
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
        System.err.println("standin pusher: " + e);
    }

    /** Any failure is caught: an exception escaping here stops this WebSocket server altogether. */
    @Override
    public void onMessage(WebSocket ws, String text) {
        try {
            handle(ws, text);
        } catch (RuntimeException e) {
            System.err.println("standin pusher: " + e + " on " + text);
        }
    }

    private void handle(WebSocket ws, String text) {
        Conn c = conns.get(ws);
        if (c == null) {
            return;
        }
        JsonObject msg = new JsonParser().parse(text).getAsJsonObject();
        String event = Backend.text(msg, "event");
        JsonObject data = object(msg.get("data"));
        if (event == null) {
            return;
        }
        if (event.equals("pusher:ping")) {
            send(ws, "pusher:pong", null, "{}");
        } else if (event.equals("pusher:subscribe")) {
            subscribe(ws, c, data);
        } else if (event.equals("pusher:unsubscribe")) {
            String channel = Backend.text(data, "channel");
            if (channel != null && c.channels.containsKey(channel)) {
                leave(ws, c, channel);
            }
        } else if (event.startsWith("client-")) {
            String channel = Backend.text(msg, "channel");
            if (channel == null || !c.channels.containsKey(channel)
                    || !(channel.startsWith("private-") || channel.startsWith("presence-"))) {
                return;
            }
            JsonElement raw = msg.get("data");
            String dataText = raw == null || raw.isJsonNull() ? "{}"
                    : raw.isJsonPrimitive() ? raw.getAsString() : raw.toString();
            backend.pusherEvents.add(new Backend.PusherEvent(channel, event, dataText));
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                if (e.getKey() != ws && e.getValue().channels.containsKey(channel)) {
                    send(e.getKey(), event, channel, dataText);
                }
            }
            String userId = c.channels.get(channel);
            backend.onPusherEvent(channel, event, data, userId.isEmpty() ? null : userId);
        }
    }

    private void subscribe(WebSocket ws, Conn c, JsonObject data) {
        String channel = Backend.text(data, "channel");
        if (channel == null) {
            return;
        }
        if (c.channels.containsKey(channel)) {
            send(ws, "pusher:error", null, error("Existing subscription to channel " + channel, null));
            return;
        }
        boolean presence = channel.startsWith("presence-");
        String channelData = presence ? Backend.text(data, "channel_data") : null;
        if (presence || channel.startsWith("private-")) {
            String expected = HttpApi.sign(backend, c.socketId + ":" + channel + (presence ? ":" + channelData : ""));
            if (!expected.equals(Backend.text(data, "auth"))) {
                send(ws, "pusher:error", null, error("Invalid signature for channel " + channel, 4009));
                return;
            }
        }
        if (!presence) {
            c.channels.put(channel, "");
            backend.pusherSent.add(new Backend.PusherEvent(channel, "pusher_internal:subscription_succeeded", "{}"));
            send(ws, "pusher_internal:subscription_succeeded", channel, "{}");
            return;
        }
        JsonObject member = new JsonParser().parse(channelData).getAsJsonObject();
        String userId = Backend.text(member, "user_id");
        JsonElement info = member.has("user_info") ? member.get("user_info") : new JsonObject();
        boolean isNew = members(channel).get(userId) == null;
        c.channels.put(channel, userId);
        c.userInfo.put(channel, info);

        Map<String, JsonElement> all = members(channel);
        JsonObject hash = new JsonObject();
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (Map.Entry<String, JsonElement> m : all.entrySet()) {
            ids.add(new com.google.gson.JsonPrimitive(m.getKey()));
            hash.add(m.getKey(), m.getValue());
        }
        JsonObject p = new JsonObject();
        p.add("ids", ids);
        p.add("hash", hash);
        p.addProperty("count", all.size());
        JsonObject presenceData = new JsonObject();
        presenceData.add("presence", p);
        backend.pusherSent.add(new Backend.PusherEvent(channel, "pusher_internal:subscription_succeeded",
                presenceData.toString()));
        send(ws, "pusher_internal:subscription_succeeded", channel, presenceData.toString());
        if (isNew) {
            JsonObject added = new JsonObject();
            added.addProperty("user_id", userId);
            added.add("user_info", info);
            others(ws, channel, "pusher_internal:member_added", added.toString());
        }
    }

    private void leave(WebSocket ws, Conn c, String channel) {
        String userId = c.channels.remove(channel);
        c.userInfo.remove(channel);
        if (userId != null && !userId.isEmpty() && members(channel).get(userId) == null) {
            JsonObject removed = new JsonObject();
            removed.addProperty("user_id", userId);
            others(ws, channel, "pusher_internal:member_removed", removed.toString());
        }
    }

    /** Presence members of a channel: user id to user info. */
    private Map<String, JsonElement> members(String channel) {
        Map<String, JsonElement> all = new LinkedHashMap<String, JsonElement>();
        for (Conn c : conns.values()) {
            String userId = c.channels.get(channel);
            if (userId != null && !userId.isEmpty()) {
                all.put(userId, c.userInfo.get(channel));
            }
        }
        return all;
    }

    private void others(WebSocket except, String channel, String event, String data) {
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            if (e.getKey() != except && e.getValue().channels.containsKey(channel)) {
                send(e.getKey(), event, channel, data);
            }
        }
    }

    /** A server event to every subscriber of the channel (the sender of a client event included). */
    void publish(String channel, String event, String data) {
        backend.pusherSent.add(new Backend.PusherEvent(channel, event, data));
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            if (e.getValue().channels.containsKey(channel)) {
                send(e.getKey(), event, channel, data);
            }
        }
    }

    private static void send(WebSocket ws, String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) {
            o.addProperty("channel", channel);
        }
        o.addProperty("data", data);
        try {
            ws.send(o.toString());
        } catch (RuntimeException e) {
            // the connection went away meanwhile
        }
    }

    private static String error(String message, Integer code) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("code", code);
        return o.toString();
    }

    /** data may come as an object (0.3.x client) or as JSON text. */
    private static JsonObject object(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonObject();
        }
        if (e.isJsonPrimitive()) {
            e = new JsonParser().parse(e.getAsString());
        }
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
