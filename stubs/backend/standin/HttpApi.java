// Part of the stand-in for the app's backend: the HTTPS API under /taxi/v3/api/ and the control surface under /standin/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class HttpApi implements HttpHandler {
    private static final String API = "/taxi/v3/api/";

    private final Backend backend;

    /** A reply: HTTP status and JSON body. */
    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    HttpApi(Backend backend) {
        this.backend = backend;
    }

    /** The API is served over TLS with the stand-in's own certificate for app.backend.example (stubs/backend/standin.p12). */
    void start() throws IOException {
        final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Backend.HTTP_PORT), 0);
        try (InputStream in = new FileInputStream("stubs/backend/standin.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        }));
        // Started from a daemon thread so that its dispatcher thread is a daemon too and does not keep the JVM alive.
        Backend.daemon(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "standin-http-start", true);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String path = ex.getRequestURI().getPath();
            String headerToken = ex.getRequestHeaders().getFirst("user_token");
            if (!path.startsWith("/standin/")) {
                backend.requests.add(new Backend.Request(ex.getRequestMethod(), path, params, headerToken));
            }
            String token = headerToken != null ? headerToken : params.get("user_token");
            if (path.startsWith(API)) {
                reply = api(path.substring(API.length()), params, token, ex);
            } else if (path.startsWith("/standin/")) {
                reply = control(path.substring("/standin/".length()), params);
            } else {
                reply = fail(404, "Ruta desconocida: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "Error del servidor: " + e);
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Reply api(String route, Map<String, String> p, String token, HttpExchange ex) {
        if (route.equals("configuracion")) {
            JsonObject data = new JsonObject();
            data.add("configuracion", backend.config);
            return ok("", data);
        }
        if (route.equals("taxistas/login")) {
            return login(p);
        }
        if (route.equals("taxistas/registro")) {
            return signUp(p);
        }
        if (route.equals("taxistas/recuperar-clave")) {
            return forgot(p);
        }
        if (route.equals("pusher/login")) {
            return pusherAuth(p, ex);
        }
        synchronized (backend) {
            Backend.Driver d = token == null ? null : backend.drivers.get(token);
            if (d == null) {
                return fail(401, "Sesión no válida, ingresa de nuevo");
            }
            if (route.equals("usuarios/autorizacion")) {
                return ok("Autorizado", new JsonObject());
            }
            if (route.equals("taxistas/editar")) {
                return edit(d, p);
            }
            if (route.equals("taxistas/estado")) {
                return driverState(d, p);
            }
            if (route.equals("usuarios/estado")) {
                JsonObject usuario = new JsonObject();
                usuario.addProperty("activo", d.activo);
                JsonObject data = new JsonObject();
                data.add("usuario", usuario);
                return ok("", data);
            }
            if (route.equals("usuarios/logout")) {
                d.state = "OFFLINE";
                return ok("Sesión cerrada", new JsonObject());
            }
            if (route.equals("carreras/recuperar")) {
                return recover(d, p);
            }
            if (route.equals("carreras/confirmar")) {
                return confirmPickup(d, p);
            }
            if (route.equals("carreras/bono")) {
                return promo(d, p);
            }
            if (route.equals("carreras/bono/cancelar")) {
                return promoCancel(d, p);
            }
            if (route.equals("carreras/bonos")) {
                return rideList(d, true);
            }
            if (route.equals("carreras/historial")) {
                return rideList(d, false);
            }
        }
        return fail(404, "Ruta desconocida: " + route);
    }

    /** Login by document (the app sends it as "email") and password. */
    private Reply login(Map<String, String> p) {
        synchronized (backend) {
            String user = p.containsKey("email") ? p.get("email") : p.get("cedula");
            Backend.Driver d = null;
            for (Backend.Driver each : backend.drivers.values()) {
                if (user != null && (user.trim().equals(each.cedula) || user.trim().equalsIgnoreCase(each.email))) {
                    d = each;
                }
            }
            if (d == null || !d.clave.equals(p.get("clave"))) {
                return fail(200, "Usuario o contraseña incorrectos");
            }
            // The app marks itself free after a login.
            if (d.activo && !"ASSIGNED".equals(d.state)) {
                d.state = "FREE";
            }
            return ok("Bienvenido " + d.nombre, taxista(d));
        }
    }

    private Reply signUp(Map<String, String> p) {
        String[] required = {"nombre", "cedula", "clave", "placa", "celular", "email"};
        for (String name : required) {
            if (empty(p.get(name))) {
                return fail(200, "Falta el dato: " + name);
            }
        }
        synchronized (backend) {
            if (backend.driverByCedula(p.get("cedula").trim()) != null) {
                return fail(200, "Ya existe un taxista registrado con la cédula " + p.get("cedula").trim());
            }
            Backend.Driver d = new Backend.Driver();
            d.nombre = p.get("nombre").trim();
            d.cedula = p.get("cedula").trim();
            d.clave = p.get("clave");
            d.placa = p.get("placa").trim().toUpperCase();
            d.celular = p.get("celular").trim();
            d.email = p.get("email").trim();
            d.fotoUrl = "";
            d.puerto = backend.defaultPort;
            d.token = Backend.newToken();
            d.activo = backend.signUpActive;
            d.state = d.activo ? "FREE" : "OFFLINE";
            backend.drivers.put(d.token, d);
            return ok("Registro exitoso, activaremos tu cuenta cuando revisemos tus documentos", taxista(d));
        }
    }

    private Reply forgot(Map<String, String> p) {
        String cedula = p.containsKey("cedula") ? p.get("cedula") : p.get("email");
        Backend.Driver d = cedula == null ? null : backend.driverByCedula(cedula.trim());
        if (d == null) {
            return fail(200, "No hay un taxista registrado con la cédula " + (cedula == null ? "" : cedula.trim()));
        }
        int at = d.email.indexOf('@');
        String masked = at > 1 ? d.email.charAt(0) + "***" + d.email.substring(at) : d.email;
        JsonObject info = new JsonObject();
        info.addProperty("mensaje", "Enviamos las instrucciones para recuperar tu clave a " + masked);
        JsonObject data = new JsonObject();
        data.add("informacion", info);
        return ok("", data);
    }

    /** Password change when clave_actual/clave_nueva come, otherwise phone and e-mail. */
    private Reply edit(Backend.Driver d, Map<String, String> p) {
        if (p.containsKey("clave_actual") || p.containsKey("clave_nueva")) {
            if (!d.clave.equals(p.get("clave_actual"))) {
                return fail(200, "La clave actual no es correcta");
            }
            if (empty(p.get("clave_nueva"))) {
                return fail(200, "La clave nueva no puede estar vacía");
            }
            d.clave = p.get("clave_nueva");
            return ok("Tu clave fue cambiada", taxista(d));
        }
        if (empty(p.get("celular")) && empty(p.get("email"))) {
            return fail(200, "No hay datos para actualizar");
        }
        if (!empty(p.get("celular"))) {
            d.celular = p.get("celular").trim();
        }
        if (!empty(p.get("email"))) {
            d.email = p.get("email").trim();
        }
        return ok("Tu perfil fue actualizado", taxista(d));
    }

    /** idestado "1" free, "3" busy. */
    private Reply driverState(Backend.Driver d, Map<String, String> p) {
        String id = p.get("idestado");
        if ("1".equals(id)) {
            d.state = "FREE";
        } else if ("3".equals(id)) {
            d.state = "BUSY";
        } else {
            return fail(200, "Estado no válido: " + id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("estado", d.state);
        return ok("Estado actualizado", data);
    }

    /** The ride the driver holds (the one asked for by idcarrera, else any). */
    private Reply recover(Backend.Driver d, Map<String, String> p) {
        Backend.Ride r = heldRide(d, p.get("idcarrera"));
        if (r == null) {
            return fail(200, "No tienes un servicio en curso");
        }
        return ok("", backend.confirmation(r));
    }

    /** Pickup: the passenger's security code must match. */
    private Reply confirmPickup(Backend.Driver d, Map<String, String> p) {
        Backend.Ride r = heldRide(d, p.get("idcarrera"));
        if (r == null) {
            return fail(200, "El servicio no está asignado a ti");
        }
        String code = p.get("codigo_seguridad");
        if (code == null || !code.trim().equals(r.codigo)) {
            return fail(200, "El código de seguridad no es correcto");
        }
        r.state = "recogida";
        JsonObject info = new JsonObject();
        info.addProperty("mensaje", r.nombrePasajero + " va contigo, buen viaje");
        JsonObject data = new JsonObject();
        data.add("informacion", info);
        return ok("", data);
    }

    /**
     * A valid code ends the ride with the bonus (id "1"); the app shows what follows char 78 of message as the
     * bonus value. An unknown code gives id "2".
     */
    private Reply promo(Backend.Driver d, Map<String, String> p) {
        String code = p.get("codigo_promocion") == null ? "" : p.get("codigo_promocion").trim().toUpperCase();
        Backend.Ride r = heldRide(d, p.get("idcarrera"));
        JsonObject bono = new JsonObject();
        Integer value = backend.promoCodes.get(code);
        if (r == null) {
            bono.addProperty("id", "2");
            bono.addProperty("message", "No tienes un servicio en curso para aplicar el bono");
        } else if (value == null) {
            bono.addProperty("id", "2");
            bono.addProperty("message", "El código " + code + " no es válido");
        } else {
            r.valorBono = value;
            r.bono = code;
            finish(r, d);
            String head = "Bono " + code + " aplicado a la carrera " + r.id + ". Valor del bono:";
            bono.addProperty("id", "1");
            bono.addProperty("message", String.format("%-78s", head).substring(0, 78) + "$ " + value);
        }
        JsonObject data = new JsonObject();
        data.add("bono", bono);
        return ok("", data);
    }

    /** Ends the ride without a bonus; id null makes the app go back to its dashboard. */
    private Reply promoCancel(Backend.Driver d, Map<String, String> p) {
        Backend.Ride r = heldRide(d, p.get("idcarrera"));
        if (r != null) {
            finish(r, d);
        }
        JsonObject bono = new JsonObject();
        bono.add("id", JsonNull.INSTANCE);
        bono.addProperty("message", r == null ? "Sin servicio en curso" : "Carrera " + r.id + " terminada sin bono");
        JsonObject data = new JsonObject();
        data.add("bono", bono);
        return ok("", data);
    }

    /** The driver's rides, newest first; coupons are the ones with a bonus. */
    private Reply rideList(Backend.Driver d, boolean couponsOnly) {
        List<Backend.Ride> list = new ArrayList<Backend.Ride>();
        for (Backend.Ride r : backend.rides.values()) {
            if (d.token.equals(r.driver) && !r.state.equals("pendiente") && (!couponsOnly || r.valorBono > 0)) {
                list.add(r);
            }
        }
        Collections.sort(list, new Comparator<Backend.Ride>() {
            @Override
            public int compare(Backend.Ride a, Backend.Ride b) {
                return b.fecha.compareTo(a.fecha);
            }
        });
        JsonArray carrera = new JsonArray();
        for (Backend.Ride r : list) {
            JsonObject o = new JsonObject();
            o.addProperty("fecha", r.fecha);
            o.addProperty("id", r.id);
            o.addProperty("direccion", r.direccion);
            o.addProperty("instruccion", r.instrucciones);
            o.addProperty("valorBono", String.valueOf(r.valorBono));
            o.addProperty("estado", r.state);
            carrera.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("carrera", carrera);
        return ok("", data);
    }

    /**
     * Channel auth for a known token: private-taxista-X only for X itself. The signature is what PusherServer
     * checks on subscribe.
     */
    private Reply pusherAuth(Map<String, String> p, HttpExchange ex) {
        String token = p.get("auth_token");
        if (token == null) {
            token = ex.getRequestHeaders().getFirst("auth_token");
        }
        if (token == null) {
            token = ex.getRequestHeaders().getFirst("user_token");
        }
        String channel = p.get("channel_name");
        String socketId = p.get("socket_id");
        Backend.Driver d = token == null ? null : backend.drivers.get(token);
        if (d == null || channel == null || socketId == null
                || (channel.startsWith("private-taxista-") && !channel.equals("private-taxista-" + token))) {
            return new Reply(403, "{\"error\":\"Forbidden\"}");
        }
        JsonObject o = new JsonObject();
        if (channel.startsWith("presence-")) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", token);
            member.add("user_info", new JsonObject());
            String channelData = member.toString();
            o.addProperty("auth", sign(backend, socketId + ":" + channel + ":" + channelData));
            o.addProperty("channel_data", channelData);
        } else {
            o.addProperty("auth", sign(backend, socketId + ":" + channel));
        }
        return new Reply(200, o.toString());
    }

    /** key:hex(HMAC-SHA256(secret, text)). */
    static String sign(Backend backend, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(backend.pusherSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder(backend.pusherKey + ":");
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** By-hand dispatcher and passenger side. */
    private Reply control(String route, Map<String, String> p) {
        JsonObject o = new JsonObject();
        if (route.equals("ride")) {
            if (empty(p.get("direccion"))) {
                return fail(400, "Falta direccion");
            }
            String id = backend.requestRide(p.get("direccion"), p.get("instrucciones"), p.get("pasajero"));
            if (id == null) {
                return fail(404, "Pasajero desconocido: " + p.get("pasajero"));
            }
            o.addProperty("id", id);
            return new Reply(200, o.toString());
        }
        if (route.equals("enable") || route.equals("end-session")) {
            String cedula = p.get("cedula") == null ? "" : p.get("cedula").trim();
            boolean known = route.equals("enable") ? backend.enable(cedula) : backend.endSession(cedula);
            o.addProperty("success", known);
            return new Reply(known ? 200 : 404, o.toString());
        }
        if (route.equals("signup")) {
            synchronized (backend) {
                backend.signUpActive = Boolean.parseBoolean(p.get("activo"));
            }
            o.addProperty("activo", backend.signUpActive);
            return new Reply(200, o.toString());
        }
        if (route.equals("cancel")) {
            Backend.Ride r = p.get("id") == null ? null : backend.rides.get(p.get("id"));
            boolean cancellable = r != null && !r.state.equals("terminada") && !r.state.equals("cancelada");
            backend.cancelRide(p.get("id") == null ? "" : p.get("id"));
            o.addProperty("success", cancellable);
            return new Reply(cancellable ? 200 : 404, o.toString());
        }
        if (route.equals("promo")) {
            if (empty(p.get("mensaje")) || empty(p.get("id"))) {
                return fail(400, "Faltan mensaje e id");
            }
            backend.sendPromotion(p.get("mensaje"), p.get("id"));
            o.addProperty("success", true);
            return new Reply(200, o.toString());
        }
        if (route.equals("state")) {
            return new Reply(200, backend.snapshot());
        }
        return fail(404, "Ruta desconocida: /standin/" + route);
    }

    private Backend.Ride heldRide(Backend.Driver d, String rideId) {
        Backend.Ride r = rideId == null ? null : backend.rides.get(rideId);
        if (r == null && d.rideId != null) {
            r = backend.rides.get(d.rideId);
        }
        return r != null && d.token.equals(r.driver) && Backend.isActive(r) ? r : null;
    }

    private void finish(Backend.Ride r, Backend.Driver d) {
        r.state = "terminada";
        backend.freeDriver(d.token);
    }

    private static JsonObject taxista(Backend.Driver d) {
        JsonObject t = new JsonObject();
        t.addProperty("cedula", d.cedula);
        t.addProperty("nombre", d.nombre);
        t.addProperty("email", d.email);
        t.addProperty("placa", d.placa);
        t.addProperty("celular", d.celular);
        t.addProperty("puerto", String.valueOf(d.puerto));
        t.addProperty("user_token", d.token);
        t.addProperty("estado", d.activo);
        t.addProperty("foto_url", d.fotoUrl);
        JsonObject data = new JsonObject();
        data.add("taxista", t);
        return data;
    }

    private static Reply ok(String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("data", data);
        o.add("errors", new JsonArray());
        return new Reply(200, o.toString());
    }

    /** Failure envelope; data is always there (the login screen reads it also on failure). */
    private static Reply fail(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.add("data", new JsonObject());
        o.add("errors", errors);
        return new Reply(status, o.toString());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(name, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
