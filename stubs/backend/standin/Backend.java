// Part of the stand-in for the app's backend: its state (seeded from seed.json), the dispatcher and the entry points.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * One process on loopback: HTTPS API and control surface (8585), Pusher over WebSocket (8586), the node
 * socket (11528) and UDP position reports on the drivers' ports. All state lives here, guarded by this.
 */
public final class Backend {
    public static final int HTTP_PORT = 8585, PUSHER_PORT = 8586, NODE_PORT = 11528;

    /** An HTTP request of the app as seen: method, path, params (query and form) and the user_token header. */
    public static final class Request {
        public final String method, path, userToken;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params, String userToken) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.userToken = userToken;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + " user_token=" + userToken;
        }
    }

    /** A Pusher event: a client event received, or an event the stand-in sent. data is the JSON text. */
    public static final class PusherEvent {
        public final String channel, event, data;

        PusherEvent(String channel, String event, String data) {
            this.channel = channel;
            this.event = event;
            this.data = data;
        }

        @Override
        public String toString() {
            return channel + " " + event + " " + data;
        }
    }

    public static final class Driver {
        public String cedula, clave, nombre, email, placa, celular, fotoUrl, token;
        public int puerto;
        /** Account enabled (the app's "estado"). */
        public boolean activo;
        /** FREE, BUSY, ASSIGNED or OFFLINE. */
        public String state;
        /** The ride it holds, if any. */
        public String rideId;
        /** Last reported position. */
        public String latitud, longitud;
    }

    public static final class Ride {
        public String id, fecha, direccion, instrucciones, driver, timeArrival, bono;
        /** pendiente, asignada, recogida, terminada or cancelada. */
        public String state;
        public int valorBono;
        public String nombrePasajero, celular, codigo, latitud, longitud, pasajeroToken;
        public boolean verCelular;
    }

    private static Backend instance;

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    public final List<String> nodeLines = new CopyOnWriteArrayList<String>();
    public final List<String> nodeSent = new CopyOnWriteArrayList<String>();
    public final List<String> udpDatagrams = new CopyOnWriteArrayList<String>();
    public final List<PusherEvent> pusherEvents = new CopyOnWriteArrayList<PusherEvent>();
    public final List<PusherEvent> pusherSent = new CopyOnWriteArrayList<PusherEvent>();
    /** Drivers by token. */
    public final Map<String, Driver> drivers = new ConcurrentHashMap<String, Driver>();
    /** Rides by id. */
    public final Map<String, Ride> rides = new ConcurrentHashMap<String, Ride>();

    String pusherKey, pusherSecret;
    /** The config the app fetches (version_taxi, ...). */
    public JsonObject config;
    /** The passengers who can ask for a ride; the first asks when none is named. */
    JsonArray passengers;
    final Map<String, Integer> promoCodes = new HashMap<String, Integer>();
    int nextRideId;
    int defaultPort = 30000;
    /** New sign-ups start active (no documents to check); off again after reset(). */
    public boolean signUpActive;

    PusherServer pusher;
    NodeServer node;

    private Backend() {
    }

    /** Starts everything once per JVM; later calls return the running instance. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend b = new Backend();
            try {
                b.load();
                new HttpApi(b).start();
                b.pusher = PusherServer.create(b);
                b.pusher.begin();
                b.node = new NodeServer(b);
                b.node.start();
                for (Integer port : new TreeSet<Integer>(b.ports())) {
                    b.listenUdp(port);
                }
                b.awaitPusher();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in backend could not start: " + e, e);
            }
            instance = b;
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start();
        System.out.println("stand-in backend on 127.0.0.1: https " + HTTP_PORT + ", pusher ws " + PUSHER_PORT
                + ", node tcp " + NODE_PORT + ", udp " + new TreeSet<Integer>(b.ports()));
        new CountDownLatch(1).await();
    }

    /** Clears the logs and reloads the seed (connections stay open). */
    public synchronized void reset() {
        requests.clear();
        nodeLines.clear();
        nodeSent.clear();
        udpDatagrams.clear();
        pusherEvents.clear();
        pusherSent.clear();
        signUpActive = false;
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String driverState(String token) {
        Driver d = drivers.get(token);
        return d == null ? null : d.state;
    }

    public synchronized Driver driverByCedula(String cedula) {
        for (Driver d : drivers.values()) {
            if (d.cedula.equals(cedula)) {
                return d;
            }
        }
        return null;
    }

    /** The office enables an account: it is FREE at once, as after a login, so rides reach it. */
    public synchronized boolean enable(String cedula) {
        Driver d = driverByCedula(cedula);
        if (d == null) {
            return false;
        }
        d.activo = true;
        d.state = "FREE";
        return true;
    }

    /** Ends a driver's session: its token is no longer known (401), and the next login gives a new one. */
    public synchronized boolean endSession(String cedula) {
        Driver d = driverByCedula(cedula);
        if (d == null) {
            return false;
        }
        drivers.remove(d.token);
        d.token = newToken();
        d.state = "OFFLINE";
        drivers.put(d.token, d);
        return true;
    }

    /** A passenger (the first unless one is named by user_token) asks for a ride; null for an unknown passenger. */
    public synchronized String requestRide(String address, String instructions, String passengerToken) {
        JsonObject passenger = null;
        for (JsonElement e : passengers) {
            String token = text(e.getAsJsonObject(), "user_token");
            if (passenger == null && (passengerToken == null || passengerToken.equals(token))) {
                passenger = e.getAsJsonObject();
            }
        }
        if (passenger == null) {
            return null;
        }
        Ride r = new Ride();
        r.id = String.valueOf(nextRideId++);
        r.fecha = now();
        r.direccion = address;
        r.instrucciones = instructions == null ? "" : instructions;
        r.state = "pendiente";
        r.nombrePasajero = passenger.get("nombre_pasajero").getAsString();
        r.celular = passenger.get("celular").getAsString();
        r.verCelular = passenger.get("ver_celular").getAsBoolean();
        r.codigo = passenger.get("codigo").getAsString();
        r.latitud = passenger.get("latitud").getAsString();
        r.longitud = passenger.get("longitud").getAsString();
        r.pasajeroToken = passenger.get("user_token").getAsString();
        rides.put(r.id, r);
        offer(r, null);
        return r.id;
    }

    /** The first passenger asks for a ride. */
    public String requestRide(String address, String instructions) {
        return requestRide(address, instructions, null);
    }

    /**
     * A pending ride to every free, active driver but the one named: once each, on the node socket when the
     * driver is registered there, else on its private-taxista-<token> channel.
     */
    private void offer(Ride r, String except) {
        JsonObject carrera = new JsonObject();
        carrera.addProperty("fecha_hora", r.fecha);
        carrera.addProperty("id_carrera", r.id);
        carrera.addProperty("direccion_destino", r.direccion);
        carrera.addProperty("instrucciones", r.instrucciones);
        carrera.addProperty("user_solicita_token", r.pasajeroToken);
        JsonObject message = new JsonObject();
        message.add("carrera", carrera);
        JsonObject offer = new JsonObject();
        offer.add("message", message);
        for (Driver d : drivers.values()) {
            if (d.activo && "FREE".equals(d.state) && !d.token.equals(except)
                    && !node.send(d.token, "client-driver-send-new-service", offer.toString(), null)) {
                pusher.publish("private-taxista-" + d.token, "client-service", offer.toString());
            }
        }
    }

    /**
     * The passenger cancels: the holding driver hears it on the node socket when registered there, else the
     * ride's channel on Pusher does.
     */
    public synchronized void cancelRide(String rideId) {
        Ride r = rides.get(rideId);
        if (r == null || "terminada".equals(r.state) || "cancelada".equals(r.state)) {
            return;
        }
        r.state = "cancelada";
        if (r.driver != null) {
            freeDriver(r.driver);
        }
        if (r.driver == null || !node.send(r.driver, "client-driver-user-cancel", r.id, null)) {
            JsonObject data = new JsonObject();
            data.addProperty("id_carrera", r.id);
            data.addProperty("mensaje", "El pasajero canceló el servicio");
            pusher.publish("presence-carrera-" + r.id, "client-user-cancel-service", data.toString());
        }
    }

    /** A promotion message to every driver registered on the node socket. */
    public synchronized void sendPromotion(String text, String promoId) {
        for (Driver d : drivers.values()) {
            node.send(d.token, "client-driver-send-promotion-message", text, promoId);
        }
    }

    /**
     * A driver accepts a ride (node confirm or Pusher accept). Returns the confirmation the app reads, or null
     * when the ride is not free to take for it.
     */
    synchronized JsonObject accept(String rideId, String token, String tiempo) {
        Ride r = rideId == null ? null : rides.get(rideId);
        Driver d = token == null ? null : drivers.get(token);
        if (r == null || d == null || !d.activo) {
            return null;
        }
        if (token.equals(r.driver) && "asignada".equals(r.state)) {
            return confirmation(r);
        }
        Ride held = d.rideId == null ? null : rides.get(d.rideId);
        if (!"pendiente".equals(r.state) || (held != null && isActive(held))) {
            return null;
        }
        r.state = "asignada";
        r.driver = token;
        r.timeArrival = tiempo == null ? "" : tiempo;
        d.state = "ASSIGNED";
        d.rideId = r.id;
        return confirmation(r);
    }

    /** The driver gives the ride back (reallocate or cancel): it is pending again, offered to the other drivers. */
    synchronized boolean release(String rideId, String token) {
        Ride r = rideId == null ? null : rides.get(rideId);
        if (r == null || token == null || !token.equals(r.driver) || !isActive(r)) {
            return false;
        }
        r.state = "pendiente";
        r.driver = null;
        r.timeArrival = null;
        freeDriver(token);
        offer(r, token);
        return true;
    }

    /** Client events on a ride's presence channel that the dispatcher acts on. */
    void onPusherEvent(String channel, String event, JsonObject data, String userId) {
        if (!channel.startsWith("presence-carrera-")) {
            return;
        }
        String rideId = channel.substring("presence-carrera-".length());
        String token = text(data, "auth_token");
        if (token == null) {
            token = userId;
        }
        if (event.equals("client-driver-accept-service")) {
            JsonObject confirmed = accept(rideId, token, text(data, "tiempo"));
            if (confirmed != null) {
                pusher.publish(channel, "client-driver-service-confirm-" + token, confirmed.toString());
            } else {
                pusher.publish(channel, "client-service-unavailable-" + token, unavailable(rideId).toString());
            }
        } else if (event.equals("client-driver-cancel-service") || event.equals("client-driver-reallocate-service")) {
            release(rideId, token);
        }
    }

    /** Payload token;serviceId;lng;lat;date;deviceToken (UDP, node). */
    void position(String payload) {
        String[] p = payload.split(";");
        if (p.length >= 4) {
            synchronized (this) {
                Driver d = drivers.get(p[0]);
                if (d != null) {
                    d.longitud = p[2];
                    d.latitud = p[3];
                }
            }
        }
    }

    synchronized JsonObject confirmation(Ride r) {
        JsonObject info = new JsonObject();
        info.addProperty("codigo", "ACCEPT_SERVICE_OK");
        info.addProperty("id_carrera", r.id);
        info.addProperty("time_arrival", r.timeArrival == null ? "" : r.timeArrival);
        info.add("extra", extra(r));
        JsonObject o = new JsonObject();
        o.add("informacion", info);
        return o;
    }

    JsonObject extra(Ride r) {
        JsonObject e = new JsonObject();
        e.addProperty("nombre_pasajero", r.nombrePasajero);
        e.addProperty("direccion", r.direccion);
        e.addProperty("codigo", r.codigo);
        e.addProperty("latitud", r.latitud);
        e.addProperty("longitud", r.longitud);
        e.addProperty("celular", r.celular);
        e.addProperty("ver_celular", r.verCelular);
        e.addProperty("instrucciones", r.instrucciones);
        return e;
    }

    synchronized JsonObject unavailable(String rideId) {
        Ride r = rides.get(rideId);
        JsonObject info = new JsonObject();
        info.addProperty("codigo", "SERVICE_UNAVAILABLE");
        info.addProperty("id_carrera", rideId);
        info.addProperty("mensaje", r == null ? "El servicio no existe"
                : "cancelada".equals(r.state) ? "El pasajero canceló el servicio"
                : "El servicio ya fue asignado a otro taxista");
        JsonObject o = new JsonObject();
        o.add("informacion", info);
        return o;
    }

    static boolean isActive(Ride r) {
        return "asignada".equals(r.state) || "recogida".equals(r.state);
    }

    void freeDriver(String token) {
        Driver d = drivers.get(token);
        if (d != null) {
            d.rideId = null;
            if (!"OFFLINE".equals(d.state)) {
                d.state = "FREE";
            }
        }
    }

    /** Everything, for GET /standin/state. */
    synchronized String snapshot() {
        Gson gson = new Gson();
        JsonObject o = new JsonObject();
        o.add("drivers", gson.toJsonTree(new HashMap<String, Driver>(drivers)));
        o.add("rides", gson.toJsonTree(new HashMap<String, Ride>(rides)));
        o.add("requests", gson.toJsonTree(new ArrayList<Request>(requests)));
        o.add("nodeLines", gson.toJsonTree(new ArrayList<String>(nodeLines)));
        o.add("nodeSent", gson.toJsonTree(new ArrayList<String>(nodeSent)));
        o.add("udpDatagrams", gson.toJsonTree(new ArrayList<String>(udpDatagrams)));
        o.add("pusherEvents", gson.toJsonTree(new ArrayList<PusherEvent>(pusherEvents)));
        o.add("pusherSent", gson.toJsonTree(new ArrayList<PusherEvent>(pusherSent)));
        return o.toString();
    }

    /** A field as text; whole numbers (gson gives 8.0 for what the app sent as 8) lose the ".0". */
    static String text(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive()) {
            return e.toString();
        }
        String s = e.getAsString();
        return e.getAsJsonPrimitive().isNumber() && s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Runs r on a daemon thread, so that it and the threads it makes (which inherit that) do not keep the JVM
     * alive; with wait, returns once r has run.
     */
    static void daemon(Runnable r, String name, boolean wait) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        if (wait) {
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private List<Integer> ports() {
        List<Integer> ports = new ArrayList<Integer>();
        for (Driver d : drivers.values()) {
            ports.add(d.puerto);
        }
        ports.add(defaultPort);
        return ports;
    }

    private synchronized void load() throws IOException {
        File file = new File(System.getProperty("standin.seed", "stubs/backend/seed.json"));
        JsonObject seed;
        Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } finally {
            in.close();
        }
        pusherKey = seed.getAsJsonObject("pusher").get("key").getAsString();
        pusherSecret = seed.getAsJsonObject("pusher").get("secret").getAsString();
        config = seed.getAsJsonObject("config");
        passengers = seed.getAsJsonArray("passengers");
        nextRideId = seed.get("next_ride_id").getAsInt();
        promoCodes.clear();
        for (JsonElement e : seed.getAsJsonArray("promo_codes")) {
            JsonObject p = e.getAsJsonObject();
            promoCodes.put(p.get("codigo").getAsString().toUpperCase(), p.get("valor").getAsInt());
        }
        drivers.clear();
        JsonArray list = seed.getAsJsonArray("drivers");
        for (JsonElement e : list) {
            JsonObject j = e.getAsJsonObject();
            Driver d = new Driver();
            d.cedula = j.get("cedula").getAsString();
            d.clave = j.get("clave").getAsString();
            d.nombre = j.get("nombre").getAsString();
            d.email = j.get("email").getAsString();
            d.placa = j.get("placa").getAsString();
            d.celular = j.get("celular").getAsString();
            d.puerto = j.get("puerto").getAsInt();
            d.fotoUrl = j.get("foto_url").getAsString();
            d.token = j.get("user_token").getAsString();
            d.activo = j.get("activo").getAsBoolean();
            d.state = j.get("estado_servicio").getAsString();
            drivers.put(d.token, d);
        }
        if (list.size() > 0) {
            defaultPort = list.get(0).getAsJsonObject().get("puerto").getAsInt();
        }
        rides.clear();
        for (JsonElement e : seed.getAsJsonArray("rides")) {
            JsonObject j = e.getAsJsonObject();
            Ride r = new Ride();
            r.id = j.get("id").getAsString();
            r.driver = j.get("taxista").getAsString();
            r.fecha = j.get("fecha").getAsString();
            r.direccion = j.get("direccion").getAsString();
            r.instrucciones = j.get("instrucciones").getAsString();
            r.state = j.get("estado").getAsString();
            r.valorBono = j.get("valorBono").getAsInt();
            r.bono = text(j, "bono");
            rides.put(r.id, r);
        }
    }

    private void listenUdp(int port) throws IOException {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        daemon(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(p);
                    } catch (IOException e) {
                        return;
                    }
                    String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    udpDatagrams.add(text);
                    position(text);
                }
            }
        }, "standin-udp-" + port, false);
    }

    /** The WebSocket server binds on its own thread; wait until it accepts. */
    private void awaitPusher() throws IOException {
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", PUSHER_PORT).close();
                return;
            } catch (IOException e) {
                if (i == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }
}
