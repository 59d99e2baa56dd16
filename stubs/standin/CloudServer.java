/*
 * Stand-in for the HTTP cloud server (accounts, device lists, sub-server query, update checks), which can't be had
 * here. A small working replacement on the JDK's com.sun.net.httpserver, state in memory. One server answers every
 * fixed host the app names: the address setting (system property "cloudeye.server", read by OkHttpUtils.mapUrl)
 * points them all at this server's loopback port. That includes the camera's access point (192.168.10.1, the
 * /digest/ calls) and, on loopback UDP port 10008, the camera's answer to the LAN discovery.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlusEN.utils.AndroidDes3Util;
import com.p2p.cloudclientsdk.SimDevices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class CloudServer {
    /* result codes of the account calls */
    public static final int OK = 0;
    public static final int WRONG_PASSWORD = 1;
    public static final int NO_ACCOUNT = 2;
    public static final int ACCOUNT_EXISTS = 3;
    public static final int WRONG_CODE = 4;

    public static class Account {
        public String password;
        public String isoCode;
        /* uid -> DeviceListBean JSON */
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    /* newest app version offered by checkappversion.xml; force="1" makes the update mandatory */
    public String appVersion = "1.0.0";
    public String appForce = "0";
    public final byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);
    /* the md5 checkappversion.xml gives for the apk; null: the apk's own (another value stands for a damaged download) */
    public String appMd5;

    /* the home network the access-point camera was told to join (null: still in access-point mode) */
    public volatile String stationSsid;
    /* and how it takes its address there: {"Dhcp":1} or {"Dhcp":0,"IP","NetMask","GateWay"} */
    public volatile JsonObject stationAddress;

    private final Gson mGson = new Gson();
    private DatagramSocket mDiscovery;
    private final Random mRandom = new Random();
    static final int DISCOVERY_PORT = 10008;
    private HttpServer mServer;

    /** Starts on a free loopback port and points the app's fixed hosts at it. */
    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.mServer.createContext("/", server::handle);
        server.mServer.setExecutor(Executors.newCachedThreadPool());
        server.mServer.start();
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "127.0.0.1:" + server.port());
        server.startDiscovery();
        return server;
    }

    /* the camera in access-point mode: the first device of the device data file */
    static String accessPointUid() {
        return SimDevices.accessPointDevice().getUid();
    }

    /*
     * The camera's answer to the LAN discovery (utils/DeviceSearcher, UDP port 10008): once it has joined a network,
     * an HTTP-like header whose last field is the body length, then {Ipv4, SerialNumber, Status, Wifi{...}}.
     */
    private void startDiscovery() {
        try {
            mDiscovery = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), DISCOVERY_PORT));
        } catch (IOException e) {
            return;
        }
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!mDiscovery.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    mDiscovery.receive(in);
                    if (stationSsid == null || !new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).startsWith("GET /Update/Discovery")) {
                        continue;
                    }
                    JsonObject wifi = new JsonObject();
                    // The discovery answer always gives loopback addresses, a fixed MAC and the
                    // access-point camera's serial, and never reads stationAddress, whereas a
                    // camera that has joined a network answers with the address and MAC it
                    // actually holds there.
                    wifi.addProperty("Gateway", "127.0.0.1");
                    wifi.addProperty("Ipv4", "127.0.0.1");
                    wifi.addProperty("Mac", "00:11:22:33:44:55");
                    wifi.addProperty("Netmask", "255.0.0.0");
                    JsonObject body = new JsonObject();
                    body.addProperty("Ipv4", "127.0.0.1");
                    body.addProperty("SerialNumber", accessPointUid());
                    body.addProperty("Status", "1");
                    body.add("Wifi", wifi);
                    String text = body.toString();
                    byte[] out = ("HTTP/1.1 200 OK\r\nContent-Length: " + text.length() + "\r\n\r\n" + text).getBytes(StandardCharsets.UTF_8);
                    mDiscovery.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                } catch (IOException e) {
                    // closed, or one answer lost
                }
            }
        }, "CloudServer-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        if (mDiscovery != null) {
            mDiscovery.close();
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        /* the raw path, so that a doubled slash ("//api/...") stays part of the path, not an authority */
        String raw = ex.getRequestURI().toString();
        String path = (raw.indexOf('?') < 0 ? raw : raw.substring(0, raw.indexOf('?'))).replaceAll("/+", "/");
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        try {
            switch (path) {
                case "/api/v1/registerCode":
                case "/api/v1/resetPasswordCode": {
                    String account = query.get("account");
                    boolean exists = accounts.containsKey(account);
                    if (path.contains("register") == exists) {
                        reply(ex, result(exists ? ACCOUNT_EXISTS : NO_ACCOUNT));
                        return;
                    }
                    codes.put(account, String.format("%06d", mRandom.nextInt(1000000)));
                    reply(ex, result(OK));
                    return;
                }
                case "/api/v1/registerUser":
                case "/api/v1/resetPassword": {
                    String account = str(in, "account");
                    String code = codes.get(account);
                    if (code == null || !code.equals(str(in, "verifyCode"))) {
                        reply(ex, result(WRONG_CODE));
                        return;
                    }
                    Account acc = accounts.get(account);
                    if (path.endsWith("registerUser")) {
                        if (acc != null) {
                            reply(ex, result(ACCOUNT_EXISTS));
                            return;
                        }
                        acc = new Account();
                        acc.isoCode = str(in, "isoCode");
                        accounts.put(account, acc);
                    } else if (acc == null) {
                        reply(ex, result(NO_ACCOUNT));
                        return;
                    }
                    acc.password = b64decode(str(in, "password"));
                    codes.remove(account);
                    reply(ex, result(OK));
                    return;
                }
                case "/api/v1/loginUser": {
                    int code = check(str(in, "account"), b64decode(str(in, "password")));
                    JsonObject res = result(code);
                    if (code == OK) {
                        res.addProperty("email", str(in, "account"));
                        res.addProperty("isoCode", str(in, "isoCode"));
                    }
                    reply(ex, res);
                    return;
                }
                case "/api/v1/devices": {
                    String account;
                    String password;
                    if (method.equals("GET")) {
                        String[] triple = AndroidDes3Util.decode2(query.get("account")).split("&", 3);
                        account = triple[1];
                        password = triple[2];
                    } else {
                        account = str(in, "account");
                        password = b64decode(str(in, "password"));
                    }
                    int code = check(account, password);
                    JsonObject res = result(code);
                    if (code == OK) {
                        Account acc = accounts.get(account);
                        if (method.equals("GET")) {
                            JsonObject list = new JsonObject();
                            JsonArray array = new JsonArray();
                            for (JsonObject dev : acc.devices.values()) {
                                array.add(dev);
                            }
                            list.add("device_list", array);
                            res.addProperty("deviceData", b64encode(list.toString()));
                        } else {
                            acc.devices.clear();
                            JsonObject list = JsonParser.parseString(b64decode(str(in, "deviceData"))).getAsJsonObject();
                            for (JsonElement dev : list.getAsJsonArray("device_list")) {
                                acc.devices.put(str(dev.getAsJsonObject(), "uid"), dev.getAsJsonObject());
                            }
                        }
                    }
                    reply(ex, res);
                    return;
                }
                case "/api/v1/device": {
                    int code = check(str(in, "account"), b64decode(str(in, "password")));
                    if (code == OK) {
                        Account acc = accounts.get(str(in, "account"));
                        if (method.equals("DELETE")) {
                            /* the app sends a direct device's uid cut at its first ':' (serial:ip:port) */
                            String uid = str(in, "uid");
                            acc.devices.keySet().removeIf(key -> key.equals(uid) || key.startsWith(uid + ":"));
                        } else {
                            JsonObject dev = JsonParser.parseString(b64decode(str(in, "deviceData"))).getAsJsonObject();
                            acc.devices.put(str(dev, "uid"), dev);
                        }
                    }
                    reply(ex, result(code));
                    return;
                }
                case "/api/v1/querySubServers": {
                    JsonObject res = result(OK);
                    JsonObject servers = new JsonObject();
                    for (JsonElement uid : in.getAsJsonArray("serialNos")) {
                        JsonObject server = new JsonObject();
                        server.addProperty("globalIP", "device-query.example");
                        servers.add(uid.getAsString(), server);
                    }
                    res.add("body", servers);
                    reply(ex, res);
                    return;
                }
                case "/api/v1/queryDevice": {
                    /* the devices that accounts hold, with the user and password they were saved with */
                    JsonObject res = result(OK);
                    JsonArray list = new JsonArray();
                    for (Account acc : accounts.values()) {
                        for (JsonObject dev : acc.devices.values()) {
                            JsonObject item = new JsonObject();
                            item.addProperty("serialNo", str(dev, "uid"));
                            item.addProperty("username", str(dev, "name"));
                            item.addProperty("password", str(dev, "password"));
                            list.add(item);
                        }
                    }
                    res.add("body", list);
                    reply(ex, res);
                    return;
                }
                case "/api/v1/tempLoginPwd": {
                    JsonObject res = result(OK);
                    res.addProperty("showMessage", "The temporary password was sent to "
                            + (query.containsKey("email") ? query.get("email") : query.get("phone")));
                    reply(ex, res);
                    return;
                }
                case "/api/v1/devFirmware": {
                    /* one newer build than the one the device runs */
                    JsonObject res = result(OK);
                    JsonObject fw = new JsonObject();
                    fw.addProperty("version", Integer.parseInt(query.get("version")) + 1);
                    fw.addProperty("buildDate", Integer.parseInt(query.get("buildDate")) + 1);
                    fw.addProperty("encrypt", 0);
                    fw.addProperty("fileSize", apk.length);
                    fw.addProperty("md5", md5(apk));
                    fw.addProperty("uri", "http://firmware.example:8001/download/firmware.bin");
                    /* change log lines: {level, log}, as the app's UpdateDevResult reads them */
                    JsonArray logs = new JsonArray();
                    JsonObject log = new JsonObject();
                    log.addProperty("level", 1);
                    log.addProperty("log", "Stability improvements");
                    logs.add(log);
                    fw.add("logList", logs);
                    res.add("body", fw);
                    reply(ex, res);
                    return;
                }
                case "/checkappversion.xml": {
                    String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<android>\n<truecloud date=\"2026-12-01\" version=\""
                            + appVersion + "\" md5=\"" + (appMd5 == null ? md5(apk) : appMd5) + "\" uri=\"http://update-en.example:8000/download/cloudeye.apk\" force=\""
                            + appForce + "\" force4Notice=\"0\">\n<en><note>Bug fixes</note></en>\n<zh><note>问题修复</note></zh>\n</truecloud>\n</android>\n";
                    reply(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/digest/frmDevicePara": {
                    /* the camera's own access point (192.168.10.1): its serial number */
                    JsonObject res = new JsonObject();
                    res.addProperty("Result", 0);
                    JsonObject data = new JsonObject();
                    data.addProperty("SerialNumber", accessPointUid());
                    res.add("Data", data);
                    reply(ex, res);
                    return;
                }
                case "/digest/frmSwitchSTAPara": {
                    /* station settings: the camera joins that network and answers the discovery from then on */
                    JsonObject sta = in.getAsJsonObject("Data").getAsJsonObject("ModifyAp").getAsJsonObject("STACfg");
                    boolean ok = str(sta, "Ssid") != null && !str(sta, "Ssid").isEmpty();
                    if (ok) {
                        stationSsid = str(sta, "Ssid");
                        stationAddress = in.getAsJsonObject("Data").getAsJsonObject("ModifyAp").getAsJsonObject("IpAddrCfg");
                    }
                    JsonObject res = new JsonObject();
                    res.addProperty("Result", ok ? 0 : 1);
                    reply(ex, res);
                    return;
                }
                case "/admin/rule/getRuleFilter": {
                    JsonObject res = result(OK);
                    res.add("rules", new JsonArray());
                    reply(ex, res);
                    return;
                }
                default:
                    if (path.startsWith("/download/") || path.startsWith("/capture/")) {
                        reply(ex, 200, "application/octet-stream", path.startsWith("/download/") ? apk : CAPTURE);
                    } else if (path.startsWith("/static/") || path.startsWith("/autodownload/") || path.endsWith(".htm")) {
                        reply(ex, 200, "text/html", "<html><body>Stand-in page</body></html>".getBytes(StandardCharsets.UTF_8));
                    } else {
                        reply(ex, 404, "text/plain", new byte[0]);
                    }
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /* a 1x1 PNG, the capture image the stand-in device's alarms point at */
    private static final byte[] CAPTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private int check(String account, String password) {
        Account acc = accounts.get(account);
        if (acc == null) {
            return NO_ACCOUNT;
        }
        return acc.password.equals(password) ? OK : WRONG_PASSWORD;
    }

    private JsonObject result(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("resultCode", code);
        if (code != OK) {
            res.addProperty("errorString", "error " + code);
        }
        return res;
    }

    private void reply(HttpExchange ex, JsonObject json) throws IOException {
        reply(ex, 200, "application/json", mGson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String b64decode(String s) {
        return s == null ? null : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private static String b64encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
