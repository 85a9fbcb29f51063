/*
 * A stand-in replacement for the listings back end (the app's NetworkUrl endpoints and the images
 * under /app/images/), which can't be had here. It runs in-process on 127.0.0.1 as the JVM's HTTP
 * proxy: a request line carries the absolute URL, and it answers by the path whatever the host.
 * As the JVM's HTTPS proxy it takes CONNECT, speaks TLS as www.listings.example with the
 * certificate in stubs/listings/listings.p12 (which the JVM is told to trust) and answers the
 * requests inside the same way.
 * Every endpoint is a form POST answered in JSON from the data in stubs/listings/listings.json
 * (read relative to the working directory, the Maven basedir; its tables "venues", "events" and
 * "wineStores" are rows under the column names in "venuesFields" etc.); users, favourites and tap
 * counts live in memory while it runs.
 */
package listings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ListingsServer {

    private static final String DATA = "stubs/listings/listings.json";
    private static final String KEYS = "stubs/listings/listings.p12", KEYS_PASSWORD = "listings";
    /** 96x64 slate-blue PNG answered for every image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABACAIAAABqVuVZAAAAaUlEQVR42u3QMQ0AAAgDsJnDBJoQjQNujiZV0FQPhygQJEiQIEGCBAlCkCBB"
            + "ggQJEiQIQYIECRIkSJAgBAkSJEiQIEGCBCFIkCBBggQJEoQgQYIECRIkSBCCBAkSJEiQIEGCECRIkKB/Fvi7CaW2a2KMAAAAAElFTkSuQmCC");
    private static final int EVENT_PAGE = 30, VENUE_PAGE = 30, WINE_PAGE = 100;

    private final JSONObject data;
    private final HttpServer http;
    private final ServerSocket tunnel;
    private final ExecutorService threads;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> taps = new HashMap<>();
    private volatile boolean answerError, fail;
    private final AtomicInteger drop = new AtomicInteger();
    private boolean hold;

    /** JSONObject whose put has no checked exception (it throws only for a NaN number). */
    private static final class Json extends JSONObject {
        @Override
        public Json put(String name, Object value) {
            try {
                super.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        static Json copy(JSONObject from) {
            Json copy = new Json();
            for (String key : from.keySet()) {
                copy.put(key, from.opt(key));
            }
            return copy;
        }
    }

    private static final class User {
        String userId, sessionToken, email = "", fbId = "", googleId = "", firstName = "", lastName = "", photoUrl = "";
        final Set<String> events = new HashSet<>(), venues = new HashSet<>();
    }

    private ListingsServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        for (String table : new String[]{"venues", "events", "wineStores"}) {
            // a table is stored as rows under its column names ("venuesFields"); made objects here
            JSONArray fields = data.optJSONArray(table + "Fields"), rows = data.optJSONArray(table), objects = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                Json row = new Json();
                for (int f = 0; f < fields.length(); f++) {
                    row.put(fields.optString(f), rows.optJSONArray(i).opt(f));
                }
                objects.put(row);
            }
            data.put(table, objects);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "listings");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        threads.execute(this::acceptTunnels);
        // started from a daemon thread, its dispatcher thread is a daemon too and never holds the JVM open
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts on 127.0.0.1 with an ephemeral port. */
    public static ListingsServer start() {
        try {
            return new ListingsServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("listings replacement did not start", e);
        }
    }

    /** Starts and makes it the JVM's HTTP and HTTPS proxy, so the app's URLs reach it as written. */
    public static ListingsServer startAsProxy() {
        ListingsServer server = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", KEYS);
        System.setProperty("javax.net.ssl.trustStorePassword", KEYS_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        close(tunnel);
        threads.shutdownNow();
    }

    /**
     * Each CONNECT gets "200", then TLS with the listings certificate; the requests inside are
     * handed on to the HTTP side and its answers back, until either side closes.
     */
    private void acceptTunnels() {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEYS))) {
                keys.load(in, KEYS_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYS_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            while (true) {
                Socket client = tunnel.accept();
                threads.execute(() -> {
                    // Unlike a forwarding proxy, which would dial the host and port named in the
                    // CONNECT line, each tunnel is always joined to this server's own HTTP port,
                    // whatever host the client asked for.
                    try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
                        InputStream in = client.getInputStream();
                        // The loop reads and discards the CONNECT request, keeping only its last
                        // four bytes in last until they are CR LF CR LF (the blank line that ends
                        // the headers) or the stream ends. The target named in the request is
                        // never parsed.
                        for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                            last = last << 8 | b;
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                        secure.setUseClientMode(false);
                        threads.execute(() -> copy(plain, secure));
                        copy(secure, plain);
                    } catch (IOException e) {
                        close(client);
                    }
                });
            }
        } catch (IOException | GeneralSecurityException e) {
            // the tunnel closed with the server
        }
    }

    /** Copies from one socket to the other until the first ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** While on, every endpoint answers {"status":"Error",...}. */
    public void answerError(boolean on) {
        answerError = on;
    }

    /** While on, every request gets an HTTP 500 with no body: the app's network-failure path. */
    public void fail(boolean on) {
        fail = on;
    }

    /** The next count requests are closed with no answer: the app's dropped-connection path. */
    public void drop(int count) {
        drop.set(count);
    }

    /** While on, every request waits for its answer until it is set off again: a slow network. */
    public synchronized void hold(boolean on) {
        hold = on;
        notifyAll();
    }

    /** Adds a dry day: date "yyyy-MM-dd" (or "MM-dd" for every year), city ("" for all cities). */
    public synchronized void addDryDay(String date, String city, String text) {
        data.optJSONArray("dryDays").put(new Json().put("date", date).put("city", city).put("text", text));
    }

    /** How often clickFeatured.php / clickAds.php reported a tap of this featured or ad id. */
    public synchronized int taps(String id) {
        return taps.getOrDefault(id, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (drop.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            exchange.close();
            return;
        }
        synchronized (this) {
            while (hold) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            int code = 500;
            if (!fail && path.contains("/app/images/")) {
                code = 200;
                body = PNG;
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else if (!fail) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject reply = answerError ? reply("Error", "Something went wrong, please try again later.")
                        : answer(path.substring(path.lastIndexOf('/') + 1), form(form));
                code = reply == null ? 404 : 200;
                if (reply != null) {
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private synchronized Json answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "login.php": return login(p);
            case "getFeatured.php": return featured(p);
            case "getAds.php": return ads(p);
            case "clickFeatured.php": return click(p.get("featuredId"), "featured", "featuredId");
            case "clickAds.php": return click(p.get("adId"), "ads", "adId");
            case "getEventListings.php": return events(p);
            case "getVenueListings.php": return venues(p);
            case "getWineStore.php": return wineStores(p);
            case "getEventDetail.php": return eventDetail(p);
            case "getFavouriteEvents.php": return favouriteEvents(p);
            case "getFavouriteVenues.php": return favouriteVenues(p);
            case "favourite.php": return favourite(p, true);
            case "unFavourite.php": return favourite(p, false);
            default: return null;
        }
    }

    private static Json reply(String status, String message) {
        return new Json().put("status", status).put("message", message).put("dryDay", "")
                .put("response", new JSONArray());
    }

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- users and favourites ----

    private Json login(Map<String, String> p) {
        String email = param(p, "email"), fbId = param(p, "fbId"), googleId = param(p, "googleId");
        if (email.isEmpty() && fbId.isEmpty() && googleId.isEmpty()) {
            return reply("Error", "We could not sign you in, please try again.");
        }
        User user = null;
        for (User u : users) {
            if (!fbId.isEmpty() && fbId.equals(u.fbId) || !googleId.isEmpty() && googleId.equals(u.googleId)
                    || !email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                user = u;
                break;
            }
        }
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(users.size() + 1);
            users.add(user);
        }
        user.email = email.isEmpty() ? user.email : email;
        user.fbId = fbId.isEmpty() ? user.fbId : fbId;
        user.googleId = googleId.isEmpty() ? user.googleId : googleId;
        user.firstName = param(p, "firstName").isEmpty() ? user.firstName : param(p, "firstName");
        user.lastName = param(p, "lastName").isEmpty() ? user.lastName : param(p, "lastName");
        user.photoUrl = param(p, "photoUrl").isEmpty() ? user.photoUrl : param(p, "photoUrl");
        user.sessionToken = UUID.randomUUID().toString().replace("-", "");
        Json account = new Json().put("userId", user.userId).put("sessionToken", user.sessionToken)
                .put("email", user.email).put("firstName", user.firstName).put("lastName", user.lastName)
                .put("photoUrl", user.photoUrl);
        return reply("Success", "").put("response", new JSONArray().put(account));
    }

    /** The signed-in user whose userId and sessionToken match, else null (guests: "0"/"000000"). */
    private User user(Map<String, String> p) {
        for (User u : users) {
            if (u.userId.equals(param(p, "userId")) && u.sessionToken.equals(param(p, "sessionToken"))) {
                return u;
            }
        }
        return null;
    }

    private Json favourite(Map<String, String> p, boolean add) {
        User user = user(p);
        if (user == null) {
            return reply("Error", "Your session has expired, please login again.");
        }
        boolean event = !param(p, "eventId").isEmpty();
        String id = event ? param(p, "eventId") : param(p, "venueId");
        if (find(event ? "events" : "venues", event ? "eventId" : "id", id) == null) {
            return reply("Error", "We could not find that " + (event ? "event." : "venue."));
        }
        Set<String> set = event ? user.events : user.venues;
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return reply("Success", add ? "Added to your favourites." : "Removed from your favourites.");
    }

    private Json favouriteEvents(Map<String, String> p) {
        User user = user(p);
        if (user == null) {
            return reply("Error", "Your session has expired, please login again.");
        }
        String city = param(p, "city");
        LocalDate today = LocalDate.now();
        List<Json> items = new ArrayList<>();
        for (JSONObject event : list("events")) {
            JSONObject venue = find("venues", "id", event.optString("venueId"));
            if (user.events.contains(event.optString("eventId")) && venue.optString("city").equalsIgnoreCase(city)) {
                items.add(eventItem(event, venue, next(event, today), user));
            }
        }
        items.sort(Comparator.comparing((JSONObject o) -> o.optString("whenDate")).thenComparing(o -> o.optString("whenTime")));
        return page(items, 0, items.size(), "To set a favorites click on the heart icon on any event.")
                .put("dryDay", dryDay(city, today));
    }

    private Json favouriteVenues(Map<String, String> p) {
        User user = user(p);
        if (user == null) {
            return reply("Error", "Your session has expired, please login again.");
        }
        String city = param(p, "city");
        double[] from = location(p);
        List<Json> items = new ArrayList<>();
        for (JSONObject venue : list("venues")) {
            if (user.venues.contains(venue.optString("id")) && venue.optString("city").equalsIgnoreCase(city)) {
                items.add(venueItem(venue, from, user));
            }
        }
        return page(items, 0, items.size(), "To set a favorites click on the heart icon on any venue.")
                .put("dryDay", dryDay(city, LocalDate.now()));
    }

    // ---- home: featured items and ads ----

    private Json featured(Map<String, String> p) {
        List<Json> items = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (JSONObject f : list("featured")) {
            if (!f.optString("city").equalsIgnoreCase(param(p, "city"))) {
                continue;
            }
            Json item = Json.copy(f);
            String start = today + " 00:00:00", end = today + " 23:59:00";
            JSONObject event = find("events", "eventId", f.optString("eventId"));
            if (event != null) {
                LocalDate day = next(event, LocalDate.now());
                LocalTime from = LocalTime.parse(event.optString("whenTime")), to = LocalTime.parse(event.optString("showWhenEndTime"));
                start = day + " " + from + ":00";
                end = (to.isAfter(from) ? day : day.plusDays(1)) + " " + to + ":00";
            }
            items.add(item.put("startDate", start).put("endDate", end).put("dateTime", start));
        }
        return page(items, 0, items.size(), "No featured items in this city.");
    }

    private Json ads(Map<String, String> p) {
        List<Json> items = new ArrayList<>();
        for (JSONObject ad : list("ads")) {
            if (ad.optString("city").equalsIgnoreCase(param(p, "city"))) {
                items.add(Json.copy(ad));
            }
        }
        return items.isEmpty() ? reply("Error", "No ads in this city.") : page(items, 0, items.size(), "");
    }

    private Json click(String id, String array, String key) {
        if (id == null || find(array, key, id) == null) {
            return reply("Error", "Unknown id.");
        }
        taps.merge(id, 1, Integer::sum);
        return reply("Success", "");
    }

    // ---- events ----

    private Json events(Map<String, String> p) {
        String city = param(p, "city"), category = param(p, "categories");
        String name = param(p, "searchName").toLowerCase(Locale.ROOT);
        LocalDate day = day(p);
        double min = number(param(p, "minDistance")), max = number(param(p, "maxDistance"));
        double[] from = location(p), centre = centre(city);
        if (from == null || centre != null && km(from, centre) > 50) {
            from = centre;
        }
        User user = user(p);
        boolean nameFound = false;
        List<Json> items = new ArrayList<>();
        Map<Json, Double> distance = new HashMap<>();
        for (JSONObject event : list("events")) {
            JSONObject venue = find("venues", "id", event.optString("venueId"));
            if (!venue.optString("city").equalsIgnoreCase(city) || !occurs(event, day) || !matches(venue, p)
                    || !category.isEmpty() && !category.equalsIgnoreCase(event.optString("category"))
                    || !event.optString("eventName").toLowerCase(Locale.ROOT).contains(name)) {
                continue;
            }
            nameFound = true;
            double km = from == null ? Double.MAX_VALUE : km(from, point(venue));
            if (km >= min && km < max) {
                Json item = eventItem(event, venue, day, user);
                distance.put(item, km);
                items.add(item);
            }
        }
        if (!name.isEmpty() && !nameFound) {
            List<Json> venues = new ArrayList<>();
            for (JSONObject venue : list("venues")) {
                if (venue.optString("city").equalsIgnoreCase(city) && matches(venue, p)
                        && venue.optString("name").toLowerCase(Locale.ROOT).contains(name)) {
                    venues.add(venueItem(venue, location(p), user));
                }
            }
            if (!venues.isEmpty()) {
                return page(venues, 0, venues.size(), "").put("status", "Venues").put("dryDay", dryDay(city, day));
            }
        }
        items.sort(Comparator.comparing(distance::get));
        return page(items, (int) number(param(p, "listSize")), EVENT_PAGE,
                "Darn.. We could not find any events here for this day. Try another day or place.")
                .put("dryDay", dryDay(city, day));
    }

    private Json eventDetail(Map<String, String> p) {
        JSONObject event = find("events", "eventId", param(p, "eventId"));
        if (event == null) {
            return reply("Error", "We could not find that event.");
        }
        Json detail = new Json().put("eventId", event.optString("eventId"))
                .put("description", event.optString("description"));
        return reply("Success", "").put("response", new JSONArray().put(detail));
    }

    private Json eventItem(JSONObject event, JSONObject venue, LocalDate day, User user) {
        Json item = new Json();
        for (String key : new String[]{"eventId", "eventName", "category", "whenTime", "showWhenEndTime", "listImageName"}) {
            item.put(key, event.optString(key));
        }
        return item.put("whenDate", day.toString()).put("venueName", venue.optString("name"))
                .put("locality", venue.optString("locality"))
                .put("favourite", user != null && user.events.contains(event.optString("eventId")) ? "1" : "0");
    }

    /** The day searched: the date of searchDateTime, else the next day named by searchDay, else today. */
    private static LocalDate day(Map<String, String> p) {
        try {
            return LocalDate.parse(param(p, "searchDateTime").substring(0, 10));
        } catch (RuntimeException e) {
            LocalDate today = LocalDate.now();
            for (int i = 0; i < 7; i++) {
                if (weekday(today.plusDays(i)).equalsIgnoreCase(param(p, "searchDay"))) {
                    return today.plusDays(i);
                }
            }
            return today;
        }
    }

    private static String weekday(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** Events recur: "days" is "daily" or weekday names such as "Friday Saturday". */
    private static boolean occurs(JSONObject event, LocalDate day) {
        String days = event.optString("days");
        return days.equals("daily") || days.contains(weekday(day));
    }

    private static LocalDate next(JSONObject event, LocalDate from) {
        LocalDate day = from;
        while (!occurs(event, day) && day.isBefore(from.plusDays(7))) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** The search filters on the venue: location, expensive, nightType, venueType ("A | B"), amenities (all of). */
    private static boolean matches(JSONObject venue, Map<String, String> p) {
        String location = param(p, "location"), expensive = param(p, "expensive");
        if (!location.isEmpty() && !location.equalsIgnoreCase(venue.optString("locality"))
                || !expensive.isEmpty() && !expensive.equals(venue.optString("price"))) {
            return false;
        }
        for (String key : new String[]{"nightType", "venueType"}) {
            String wanted = param(p, key);
            if (!wanted.isEmpty() && !List.of(wanted.split(" \\| ")).contains(venue.optString(key))) {
                return false;
            }
        }
        String amenities = param(p, "amenities");
        for (String amenity : amenities.isEmpty() ? new String[0] : amenities.split(" \\| ")) {
            if (!contains(venue.optJSONArray("amenities"), amenity)) {
                return false;
            }
        }
        return true;
    }

    private String dryDay(String city, LocalDate day) {
        for (JSONObject dry : list("dryDays")) {
            String date = dry.optString("date");
            if ((dry.optString("city").isEmpty() || dry.optString("city").equalsIgnoreCase(city))
                    && (day.toString().equals(date) || day.toString().substring(5).equals(date))) {
                return dry.optString("text");
            }
        }
        return "";
    }

    // ---- venues and wine stores ----

    private Json venues(Map<String, String> p) {
        String city = param(p, "city"), category = param(p, "categories"), location = param(p, "location");
        String name = param(p, "searchName").toLowerCase(Locale.ROOT);
        double[] from = location(p);
        User user = user(p);
        List<Json> items = new ArrayList<>();
        for (JSONObject venue : list("venues")) {
            if (venue.optString("city").equalsIgnoreCase(city)
                    && (category.isEmpty() || contains(venue.optJSONArray("categories"), category))
                    && (location.isEmpty() || location.equalsIgnoreCase(venue.optString("locality")))
                    && venue.optString("name").toLowerCase(Locale.ROOT).contains(name)) {
                items.add(venueItem(venue, from, user));
            }
        }
        nearestFirst(items, from);
        return page(items, (int) number(param(p, "listSize")), VENUE_PAGE,
                "Darn.. We don't have any record of this venue. We are working hard to include it soon.")
                .put("dryDay", dryDay(city, LocalDate.now()));
    }

    private Json venueItem(JSONObject venue, double[] from, User user) {
        String id = venue.optString("id");
        return Json.copy(venue).put("venueId", id).put("distance", distance(from, venue))
                .put("favourite", user != null && user.venues.contains(id) ? "1" : "0");
    }

    private Json wineStores(Map<String, String> p) {
        String city = param(p, "city");
        double[] from = location(p) == null ? centre(city) : location(p);
        List<Json> items = new ArrayList<>();
        for (JSONObject store : list("wineStores")) {
            if (store.optString("city").equalsIgnoreCase(city)) {
                items.add(Json.copy(store).put("distance", distance(from, store)));
            }
        }
        nearestFirst(items, from);
        return page(items, (int) number(param(p, "listSize")), WINE_PAGE, "No wine stores found in this city.")
                .put("dryDay", dryDay(city, LocalDate.now()));
    }

    // ---- shared helpers ----

    /** Items from offset, at most size of them; an empty page carries the message. */
    private static Json page(List<Json> items, int offset, int size, String message) {
        JSONArray response = new JSONArray();
        for (int i = Math.max(offset, 0); i < items.size() && i < offset + size; i++) {
            response.put(items.get(i));
        }
        return reply("Success", response.length() == 0 ? message : "").put("response", response);
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> list(String array) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray json = data.optJSONArray(array);
        for (int i = 0; i < json.length(); i++) {
            items.add(json.optJSONObject(i));
        }
        return items;
    }

    private JSONObject find(String array, String key, String value) {
        for (JSONObject item : list(array)) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The position the app sent, or null when it sent none (0.0,0.0). */
    private static double[] location(Map<String, String> p) {
        double lat = number(param(p, "latitude")), lng = number(param(p, "longitude"));
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    private double[] centre(String city) {
        JSONArray c = data.optJSONObject("cities").optJSONArray(city);
        return c == null ? null : new double[]{c.optDouble(0), c.optDouble(1)};
    }

    private static double[] point(JSONObject place) {
        return new double[]{place.optDouble("latitude"), place.optDouble("longitude")};
    }

    /** Kilometres with one decimal, or "-" without a position (the adapters then hide it). */
    private static String distance(double[] from, JSONObject place) {
        return from == null ? "-" : String.format(Locale.ROOT, "%.1f", km(from, point(place)));
    }

    private static void nearestFirst(List<Json> items, double[] from) {
        if (from != null) {
            items.sort(Comparator.comparing(o -> number(o.optString("distance"))));
        }
    }

    /** Haversine distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
