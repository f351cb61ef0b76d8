/*
 * Stand-in for the backend REST API that the app's Api, ApiUser and ApiSubscriptions call (the real
 * server can't be had). It serves the content of backend.json beside this file and keeps what calls
 * change (favourites, watch progress, profiles, account, devices, invoices, payments, subscriptions)
 * in memory, from start to stop. Sign-in accepts the data file's user. Billing is not rebuilt: every
 * payment stays unpaid; only a test may set one paid, through setPaid.
 * A stream carries its player analytics settings: a new watch session id for every stream asked.
 * It also answers any GET under /beacon/ (heartbeats, statistics, player analytics), serves player_filters.json beside
 * this file at /player_filters, a solid-colour PNG for each name under /images/, and a plain page
 * for each payment form under /pay/.
 * Each HLS stream under /media/ (NAME.m3u8) gets a master playlist of the renditions in VARIANTS
 * (NAME/HEIGHTp.m3u8); no media is served.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers HTTP on a daemon thread pool, where serve sorts each request by path prefix and hands
 * everything under /v1/ to route. Route takes the first declared route with the same number of
 * segments whose literal segments match, puts the {name} captures into a Call, and gives 405 only
 * when some route matched the path but none matched the method. Handlers read and change the JSON
 * loaded from backend.json while holding the instance lock, which setPaid also takes, so changes
 * happen one at a time. A Failure becomes an error body with its status; any other runtime
 * exception becomes 500.
 */
public class BackendStub {
    private static final Path DIR = Paths.get(System.getProperty("backend.dir", "stubs/server/stubs/backend"));
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int DEFAULT_LIMIT = 20;
    private static final int MAX_LIMIT = 100;
    private static final long DAY = 86_400_000L;
    /** Query parameters that page, pick or shape a list rather than filter it. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
            "offset", "limit", "ids", "exclude_ids", "access_token", "from", "to", "channel_ids"));

    /** The renditions of every HLS stream: bandwidth, width, height. */
    private static final int[][] VARIANTS = {{800_000, 854, 480}, {2_000_000, 1280, 720}, {4_500_000, 1920, 1080}};

    private final HttpServer server;
    private final String url;
    private final JsonObject data;
    private final JsonObject user;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> tokens = new HashSet<>();
    private final List<Route> routes = new ArrayList<>();
    private int lastId;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(DIR.resolve("backend.json")), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text.replace("{base}", url)).getAsJsonObject();
        user = data.getAsJsonObject("user");
        declareRoutes();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static BackendStub start() {
        return start(0);
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The base address, ending with "/", that the app's ServerUrl setting takes. */
    public String url() {
        return url;
    }

    /** Every request so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Marks a payment or an in-app purchase paid, as the payment gateway or the store would, and
     * activates the subscription it pays for. Only tests call this.
     */
    public synchronized void setPaid(String id) {
        JsonObject payment = byId(list(user, "payments"), id);
        JsonObject purchase = byId(list(user, "in_app_purchases"), id);
        if (payment != null) {
            payment.addProperty("status", "paid");
            JsonObject invoice = byId(list(user, "invoices"), payment.get("invoice_id").getAsString());
            invoice.addProperty("status", "paid");
            subscribe(invoice.get("plan_id").getAsString());
        } else if (purchase != null) {
            purchase.addProperty("status", "valid");
            subscribe(purchase.get("plan_id").getAsString());
        } else {
            throw new IllegalArgumentException("no payment " + id);
        }
    }

    /** java ... stubs.backend.BackendStub [port]: serves until stopped (port 8080 by default). */
    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + stub.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------
    // Routes. The first declared route that matches the method and the path answers.

    private void declareRoutes() {
        on("POST", "auth/tokens", c -> {
            String login = c.param("login");
            boolean known = login != null && (login.equals(str(user, "login")) || login.equals(str(user, "phone")));
            if (!known || !String.valueOf(c.param("password")).equals(str(user, "password")))
                throw new Failure(401, "invalid_credentials", "Wrong login or password");
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject body = new JsonObject();
            body.addProperty("access_token", token);
            body.addProperty("user_id", str(user, "id"));
            return one(body);
        });
        on("DELETE", "auth/tokens", c -> {
            tokens.remove(c.token);
            return one(JsonNull.INSTANCE);
        });

        on("GET", "config", c -> one(data.get("config")));
        on("GET", "user", c -> one(publicUser(c.user())));
        on("PUT", "user", c -> {
            c.user();
            String email = c.param("email");
            if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new Failure(422, "invalid_email", "Invalid e-mail");
            c.form.remove("password");
            merge(user, c.form);
            return one(publicUser(user));
        });
        on("PUT", "user/password", c -> {
            if (!String.valueOf(c.param("old_password")).equals(str(c.user(), "password")))
                throw new Failure(400, "invalid_password", "Wrong password");
            user.addProperty("password", c.param("new_password"));
            return one(JsonNull.INSTANCE);
        });
        on("GET", "user/devices", c -> page(c, list(c.user(), "devices")));
        on("POST", "user/devices", c -> {
            JsonObject device = created(list(c.user(), "devices"), "device", c.form);
            if (c.param("device_id") != null) device.addProperty("id", c.param("device_id"));
            return one(device);
        });

        on("GET", "user/profiles", c -> page(c, list(c.user(), "profiles")));
        on("POST", "user/profiles", c -> one(created(list(c.user(), "profiles"), "profile", c.form)));
        on("GET", "user/profiles/{id}", c -> one(found(list(c.user(), "profiles"), c.path("id"))));
        on("PUT", "user/profiles/{id}", c -> one(merge(found(list(c.user(), "profiles"), c.path("id")), c.form)));
        on("DELETE", "user/profiles/{id}", c -> {
            JsonObject profile = found(list(c.user(), "profiles"), c.path("id"));
            if (bool(profile, "main"))
                throw new Failure(422, "main_profile", "The main profile can't be deleted");
            list(user, "profiles").remove(profile);
            return one(JsonNull.INSTANCE);
        });

        on("GET", "user/favorites/{type}/ids", c -> page(c, favorites(c)));
        on("GET", "user/favorites/{type}", c -> {
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement id : favorites(c)) {
                JsonObject item = byId(collection(c.path("type")), id.getAsString());
                if (item != null) items.add(item);
            }
            return page(c, items);
        });
        on("PUT", "user/favorites/{type}/{id}", c -> {
            found(collection(c.path("type")), c.path("id"));
            JsonArray ids = favorites(c);
            if (!ids.contains(new JsonPrimitive(c.path("id"))))
                ids.add(c.path("id"));
            return one(JsonNull.INSTANCE);
        });
        on("DELETE", "user/favorites/{type}/{id}", c -> {
            if (!favorites(c).remove(new JsonPrimitive(c.path("id"))))
                throw new Failure(404, "not_found", "Not a favourite: " + c.path("id"));
            return one(JsonNull.INSTANCE);
        });

        on("GET", "user/watch_progress", c -> {
            List<JsonElement> items = filtered(c, list(c.user(), "watch_progress"));
            items.sort((a, b) -> str(b, "updated_at").compareTo(str(a, "updated_at")));
            return page(c, items);
        });
        on("PUT", "user/watch_progress/{type}/{id}", c -> {
            found(collection(c.path("type")), c.path("id"));
            JsonObject progress = progress(c.path("type"), c.path("id"));
            if (progress == null) {
                progress = new JsonObject();
                JsonObject resource = new JsonObject();
                resource.addProperty("type", str(found(collection(c.path("type")), c.path("id")), "object"));
                resource.addProperty("id", c.path("id"));
                progress.add("resource", resource);
                list(user, "watch_progress").add(progress);
            }
            merge(progress, c.form);
            if (c.param("position") != null && c.param("duration") != null)
                progress.addProperty("percents", 100 * Long.parseLong(c.param("position")) / Math.max(1, Long.parseLong(c.param("duration"))));
            progress.addProperty("updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            return one(progress);
        });
        on("DELETE", "user/watch_progress/{type}/{id}", c -> {
            list(c.user(), "watch_progress").remove(progress(c.path("type"), c.path("id")));
            return one(JsonNull.INSTANCE);
        });

        // A guest has no subscriptions, so product pages show their plans before sign-in.
        on("GET", "user/subscriptions", c -> page(c, c.signedIn() ? filtered(c, list(user, "subscriptions")) : new JsonArray()));
        on("DELETE", "user/subscriptions/{id}", c -> {
            list(c.user(), "subscriptions").remove(found(list(user, "subscriptions"), c.path("id")));
            return one(JsonNull.INSTANCE);
        });
        on("GET", "user/payment_methods", c -> page(c, filtered(c, list(c.user(), "payment_methods"))));
        on("DELETE", "user/payment_methods/{id}", c -> {
            list(c.user(), "payment_methods").remove(found(list(user, "payment_methods"), c.path("id")));
            return one(JsonNull.INSTANCE);
        });
        on("POST", "user/invoices", c -> one(invoice(c)));
        on("GET", "user/invoices/{id}", c -> one(found(list(c.user(), "invoices"), c.path("id"))));
        on("POST", "user/payments/{method}", c -> one(payment(c, c.path("method"))));
        on("GET", "user/payments/{id}", c -> one(found(list(c.user(), "payments"), c.path("id"))));
        on("POST", "user/in_app_purchases", c -> {
            c.user();
            JsonObject plan = null;
            try {
                plan = bySku(str(new JsonParser().parse(String.valueOf(c.param("data"))), "productId"));
            } catch (RuntimeException e) {
                // no purchase data
            }
            if (plan == null)
                throw new Failure(422, "invalid_purchase", "No plan for this purchase");
            JsonObject purchase = created(list(user, "in_app_purchases"), "iap", new LinkedHashMap<String, String>());
            purchase.addProperty("plan_id", str(plan, "id"));
            purchase.addProperty("status", "pending");
            return one(purchase);
        });
        on("GET", "user/in_app_purchases/{id}", c -> one(found(list(c.user(), "in_app_purchases"), c.path("id"))));
        on("GET", "plans/{id}/conflicts", c -> {
            JsonObject product = planProduct(c.path("id"))[1];
            List<JsonElement> conflicts = new ArrayList<>();
            for (JsonElement s : list(c.user(), "subscriptions")) {
                JsonObject other = byId(data.getAsJsonArray("products"), str(s.getAsJsonObject().getAsJsonObject("product"), "id"));
                if (other != null && other != product && str(product, "group") != null
                        && str(product, "group").equals(str(other, "group")))
                    conflicts.add(s);
            }
            return page(c, conflicts);
        });
        on("GET", "plans/{id}/external_payment_form", c -> {
            planProduct(c.path("id"));
            JsonObject form = new JsonObject();
            form.addProperty("url", url + "pay/plan/" + c.path("id"));
            form.addProperty("external_browser", false);
            return one(form);
        });

        on("GET", "channels/{id}/events", c -> page(c, events(Collections.singletonList(c.path("id")), c)));
        on("GET", "channels/{id}/catchup_blackouts", c -> {
            JsonObject channel = found(data.getAsJsonArray("channels"), c.path("id"));
            long now = System.currentTimeMillis();
            List<JsonElement> blackouts = new ArrayList<>();
            for (JsonObject event : events(channel, now - catchupPeriod(channel), now)) {
                if (bool(event, "catchup_blackout")) {
                    JsonObject blackout = new JsonObject();
                    blackout.add("start_at", event.get("start_at"));
                    blackout.add("end_at", event.get("end_at"));
                    blackouts.add(blackout);
                }
            }
            return page(c, blackouts);
        });
        on("GET", "events/current", c -> {
            long now = System.currentTimeMillis();
            List<JsonElement> current = new ArrayList<>();
            for (String id : split(c.param("channel_ids")))
                current.addAll(events(found(data.getAsJsonArray("channels"), id), now, now + 1));
            return page(c, current);
        });
        on("GET", "events", c -> page(c, events(split(c.param("channel_ids")), c)));
        on("GET", "events/{id}", c -> one(event(c.path("id"))));
        // A competition runs from days_before days before today, for days days.
        on("GET", "competitions/{id}", c -> {
            JsonObject competition = found(collection("competitions"), c.path("id")).deepCopy();
            long start = (System.currentTimeMillis() / DAY - competition.get("days_before").getAsLong()) * DAY;
            competition.addProperty("start_at", Instant.ofEpochMilli(start).toString());
            competition.addProperty("end_at", Instant.ofEpochMilli(start + competition.get("days").getAsLong() * DAY - 1000).toString());
            return one(competition);
        });

        on("GET", "{coll}/{id}/stream", c -> one(stream(c)));
        on("GET", "{coll}/{id}/access", c -> {
            JsonObject access = new JsonObject();
            // An event is watched on its channel, and so under the channel's products.
            String reason = denial(c, c.path("coll").equals("events")
                    ? found(collection("channels"), str(event(c.path("id")).getAsJsonObject("channel"), "id"))
                    : found(collection(c.path("coll")), c.path("id")));
            access.addProperty("is_allowed", reason == null);
            access.addProperty("reason", reason);
            return one(access);
        });
        // Products that give access to any of the resources (channels, movies, series) of resource_ids.
        on("GET", "products", c -> {
            JsonArray products = data.getAsJsonArray("products");
            if (c.param("resource_ids") == null) return page(c, filtered(c, products));
            Set<String> wanted = new HashSet<>();
            for (String coll : Arrays.asList("channels", "movies", "series"))
                for (JsonElement item : collection(coll))
                    if (split(c.param("resource_ids")).contains(str(item, "id")) && item.getAsJsonObject().has("product_ids"))
                        item.getAsJsonObject().getAsJsonArray("product_ids").forEach(id -> wanted.add(id.getAsString()));
            JsonArray picked = new JsonArray();
            for (JsonElement product : products)
                if (wanted.contains(str(product, "id"))) picked.add(product);
            return page(c, filtered(c, picked));
        });
        on("GET", "{coll}", c -> {
            JsonElement value = data.get(c.path("coll"));
            if (value == null || c.path("coll").equals("user") || c.path("coll").equals("schedules"))
                throw new Failure(404, "not_found", "No such resource");
            return value.isJsonArray() ? page(c, filtered(c, value.getAsJsonArray())) : one(value);
        });
        on("GET", "{coll}/{id}", c -> one(shaped(c, found(collection(c.path("coll")), c.path("id")))));
        on("GET", "{coll}/{id}/{sub}", c -> page(c, filtered(c, children(c))));
    }

    // ---------------------------------------------------------------------------------------------
    // Content

    private JsonArray collection(String name) {
        JsonElement value = data.get(name);
        if (value == null || !value.isJsonArray() || name.equals("schedules"))
            throw new Failure(404, "not_found", "No such resource: " + name);
        return value.getAsJsonArray();
    }

    /** Items of a list: by ids (in their order), less exclude_ids, filtered, with fields[...] kept. */
    private List<JsonElement> filtered(Call c, Iterable<JsonElement> items) {
        List<JsonElement> source = new ArrayList<>();
        items.forEach(source::add);
        if (c.param("ids") != null) {
            List<JsonElement> picked = new ArrayList<>();
            for (String id : split(c.param("ids")))
                for (JsonElement item : source)
                    if (id.equals(str(item, "id"))) picked.add(item);
            source = picked;
        }
        Set<String> excluded = new HashSet<>(split(c.param("exclude_ids")));
        Map<String, Set<String>> filters = new HashMap<>();
        for (Map.Entry<String, String> param : c.query.entrySet()) {
            boolean present = false;
            for (JsonElement item : source)
                present |= item.isJsonObject() && item.getAsJsonObject().has(param.getKey());
            // A parameter is a filter when the items carry a field of its name; others (locale...) are not.
            if (present && !NOT_FILTERS.contains(param.getKey()))
                filters.put(param.getKey(), new HashSet<>(split(param.getValue())));
        }
        List<JsonElement> result = new ArrayList<>();
        next:
        for (JsonElement item : source) {
            if (excluded.contains(str(item, "id"))) continue;
            for (Map.Entry<String, Set<String>> filter : filters.entrySet())
                if (!matches(item.getAsJsonObject().get(filter.getKey()), filter.getValue())) continue next;
            result.add(shaped(c, item));
        }
        return result;
    }

    private static boolean matches(JsonElement value, Set<String> wanted) {
        if (value == null || value.isJsonNull()) return false;
        if (value.isJsonPrimitive()) return wanted.contains(value.getAsString());
        if (value.isJsonObject()) return wanted.contains(str(value, "id")) || wanted.contains(str(value, "slug"));
        for (JsonElement element : value.getAsJsonArray())
            if (matches(element, wanted)) return true;
        return false;
    }

    /** With a fields[type]=a,b parameter, only those fields of each item. */
    private static JsonElement shaped(Call c, JsonElement item) {
        for (Map.Entry<String, String> param : c.query.entrySet()) {
            if (param.getKey().startsWith("fields[") && item.isJsonObject()) {
                JsonObject kept = new JsonObject();
                for (String field : split(param.getValue()))
                    if (item.getAsJsonObject().has(field)) kept.add(field, item.getAsJsonObject().get(field));
                return kept;
            }
        }
        return item;
    }

    /**
     * {coll}/{id}/{sub}: the parent's own list {sub} (of items, of ids in {sub}, or of {type, id}
     * references, type naming the collection), or else the
     * items of collection {sub} that name the parent in {singular}_id or {singular}_ids.
     */
    private List<JsonElement> children(Call c) {
        String coll = c.path("coll"), id = c.path("id"), sub = c.path("sub");
        JsonObject parent = found(collection(coll), id);
        List<JsonElement> result = new ArrayList<>();
        if (parent.has(sub) && parent.get(sub).isJsonArray()) {
            for (JsonElement ref : parent.getAsJsonArray(sub)) {
                if (ref.isJsonPrimitive()) {
                    JsonObject item = byId(collection(sub), ref.getAsString());
                    if (item != null) result.add(item);
                } else if (str(ref, "type") != null) {
                    JsonObject item = byId(collection(str(ref, "type")), str(ref, "id"));
                    if (item != null) result.add(item);
                } else {
                    result.add(ref);
                }
            }
            return result;
        }
        String singular = coll.equals("series") ? "series" : coll.substring(0, coll.length() - 1);
        for (JsonElement item : collection(sub)) {
            JsonElement ids = item.getAsJsonObject().get(singular + "_ids");
            if (id.equals(str(item, singular + "_id")) || (ids != null && ids.getAsJsonArray().contains(new JsonPrimitive(id))))
                result.add(item);
        }
        return result;
    }

    private JsonObject stream(Call c) {
        JsonObject item = playable(c);
        String reason = denial(c, item);
        if (reason != null)
            throw new Failure(c.signedIn() ? 403 : 401, reason, "Not allowed to watch " + str(item, "id"));
        JsonArray devices = list(user, "devices");
        String device = c.param("device_id");
        if (c.signedIn() && device != null && byId(devices, device) == null)
            throw new Failure(403, "device_not_linked", "Link this device first");
        if (str(item, "stream_url") == null)
            throw new Failure(404, "not_found", "No stream for " + str(item, "id"));
        JsonObject stream = new JsonObject();
        stream.addProperty("url", str(item, "stream_url"));
        stream.addProperty("protocol", str(item, "stream_url").contains(".m3u8") ? "hls" : "http");
        JsonObject heartbeat = new JsonObject();
        heartbeat.addProperty("url", url + "beacon/heartbeat/" + c.path("coll") + "?id=" + str(item, "id"));
        heartbeat.addProperty("interval_sec", 30);
        stream.add("heartbeat", heartbeat);
        JsonObject analytics = new JsonObject();
        analytics.addProperty("url", url + "beacon/analytics");
        analytics.addProperty("application_id", "talnemex-smartphone");
        analytics.addProperty("interval_sec", 30);
        analytics.addProperty("user_type", c.signedIn() ? "registered" : "anonymous");
        analytics.addProperty("user_id", c.signedIn() ? str(user, "id") : null);
        analytics.addProperty("watch_session_id", UUID.randomUUID().toString());
        analytics.addProperty("resource_uid", str(item, "id"));
        analytics.addProperty("resource_type", str(item, "object"));
        stream.add("analytics_v2", analytics);
        // An event's stream is its channel's, and so is the progress on it.
        JsonObject progress = c.signedIn() ? progress(c.path("coll").equals("events") ? "channels" : c.path("coll"), str(item, "id")) : null;
        stream.addProperty("latest_video_offset", progress != null && progress.has("position") ? progress.get("position").getAsInt() : 0);
        stream.add("drm", item.get("drm"));
        stream.add("ads", item.get("ads"));
        return stream;
    }

    /** The item of the path to watch: an event is watched on its channel's stream. */
    private JsonObject playable(Call c) {
        if (!c.path("coll").equals("events")) return found(collection(c.path("coll")), c.path("id"));
        return found(collection("channels"), str(event(c.path("id")).getAsJsonObject("channel"), "id"));
    }

    /**
     * Why an item can't be watched now (null when it can): product_ids name the products it needs;
     * an episode needs its series' products.
     */
    private String denial(Call c, JsonObject item) {
        if (item.has("series_id")) item = found(collection("series"), str(item, "series_id"));
        JsonArray needed = item.getAsJsonArray("product_ids");
        if (needed == null || needed.size() == 0) return null;
        if (!c.signedIn()) return "auth_required";
        for (JsonElement s : list(user, "subscriptions"))
            if (needed.contains(s.getAsJsonObject().getAsJsonObject("product").get("id"))) return null;
        return "subscription_required";
    }

    // ---------------------------------------------------------------------------------------------
    // EPG: each channel's schedule from the data file, laid end to end from 00:00 UTC every day.

    private List<JsonElement> events(List<String> channelIds, Call c) {
        long from = c.param("from") == null ? System.currentTimeMillis() / DAY * DAY : time(c.param("from"));
        long to = c.param("to") == null ? from + DAY : time(c.param("to"));
        List<JsonElement> result = new ArrayList<>();
        for (String id : channelIds)
            result.addAll(events(found(data.getAsJsonArray("channels"), id), from, to));
        // The channels' events come by start time, so paging splits each channel's schedule.
        result.sort(java.util.Comparator.comparingLong(e -> time(str(e.getAsJsonObject(), "start_at"))));
        return result;
    }

    /** Events of a channel that overlap [from, to), by start time. */
    private List<JsonObject> events(JsonObject channel, long from, long to) {
        List<JsonObject> result = new ArrayList<>();
        for (long day = Math.floorDiv(from, DAY); day * DAY < to; day++)
            for (JsonObject event : day(channel, day))
                if (time(str(event, "end_at")) > from && time(str(event, "start_at")) < to) result.add(event);
        return result;
    }

    private List<JsonObject> day(JsonObject channel, long day) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray schedule = data.getAsJsonObject("schedules").getAsJsonArray(str(channel, "id"));
        if (schedule == null || schedule.size() == 0) return result;
        long start = day * DAY;
        for (int i = 0; start < (day + 1) * DAY; i++) {
            JsonObject programme = schedule.get(i % schedule.size()).getAsJsonObject();
            long end = Math.min(start + programme.get("duration_min").getAsLong() * 60_000, (day + 1) * DAY);
            JsonObject event = programme.deepCopy();
            event.remove("duration_min");
            event.addProperty("id", str(channel, "id") + "~" + day + "~" + i);
            event.addProperty("object", "event");
            event.addProperty("start_at", Instant.ofEpochMilli(start).toString());
            event.addProperty("end_at", Instant.ofEpochMilli(end).toString());
            JsonObject ref = new JsonObject();
            ref.add("id", channel.get("id"));
            ref.add("name", channel.get("name"));
            event.add("channel", ref);
            result.add(event);
            start = end;
        }
        return result;
    }

    private JsonObject event(String id) {
        String[] parts = id.split("~");
        if (parts.length == 3 && parts[1].matches("-?\\d+") && parts[2].matches("\\d+")) {
            JsonObject channel = byId(data.getAsJsonArray("channels"), parts[0]);
            List<JsonObject> day = channel == null ? Collections.<JsonObject>emptyList() : day(channel, Long.parseLong(parts[1]));
            int index = Integer.parseInt(parts[2]);
            if (index < day.size()) return day.get(index);
        }
        throw new Failure(404, "not_found", "No event " + id);
    }

    private static long catchupPeriod(JsonObject channel) {
        JsonObject catchup = channel.getAsJsonObject("catchup_availability");
        if (catchup == null || !bool(catchup, "available")) return 0;
        return period(catchup.getAsJsonObject("period"));
    }

    private static long period(JsonObject period) {
        long value = period.get("value").getAsLong();
        switch (str(period, "unit")) {
            case "minutes": return value * 60_000;
            case "hours": return value * 3_600_000;
            case "days": return value * DAY;
            case "weeks": return value * 7 * DAY;
            case "months": return value * 30 * DAY;
            default: return value * 365 * DAY;
        }
    }

    /** An ISO-8601 time, or seconds (or milliseconds) since the epoch. */
    private static long time(String text) {
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return value < 100_000_000_000L ? value * 1000 : value;
        }
        try {
            text = text.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
            return text.matches(".*(Z|[+-]\\d\\d:\\d\\d)$") ? OffsetDateTime.parse(text).toInstant().toEpochMilli()
                    : LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            throw new Failure(400, "invalid_time", "Not a time: " + text);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // User lists, billing

    private JsonArray favorites(Call c) {
        JsonObject favorites = c.user().getAsJsonObject("favorites");
        collection(c.path("type"));
        if (!favorites.has(c.path("type"))) favorites.add(c.path("type"), new JsonArray());
        return favorites.getAsJsonArray(c.path("type"));
    }

    /** The progress on item id of collection type; a progress names its resource by the item's object. */
    private JsonObject progress(String type, String id) {
        String object = str(found(collection(type), id), "object");
        for (JsonElement p : list(user, "watch_progress")) {
            JsonObject resource = p.getAsJsonObject().getAsJsonObject("resource");
            if (object.equals(str(resource, "type")) && id.equals(str(resource, "id"))) return p.getAsJsonObject();
        }
        return null;
    }

    /** The plan of that id and the product that holds it. */
    private JsonObject[] planProduct(String planId) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            JsonObject plan = byId(product.getAsJsonObject().getAsJsonArray("plans"), String.valueOf(planId));
            if (plan != null) return new JsonObject[]{plan, product.getAsJsonObject()};
        }
        throw new Failure(404, "not_found", "No plan " + planId);
    }

    private JsonObject bySku(String sku) {
        for (JsonElement product : data.getAsJsonArray("products"))
            for (JsonElement plan : product.getAsJsonObject().getAsJsonArray("plans"))
                if (sku != null && sku.equals(str(plan, "in_app_sku"))) return plan.getAsJsonObject();
        return null;
    }

    private boolean subscribed(JsonObject product) {
        for (JsonElement s : list(user, "subscriptions"))
            if (str(product, "id").equals(str(s.getAsJsonObject().getAsJsonObject("product"), "id"))) return true;
        return false;
    }

    private JsonObject invoice(Call c) {
        c.user();
        JsonObject[] planProduct = planProduct(c.param("plan_id"));
        JsonObject plan = planProduct[0], product = planProduct[1];
        if (subscribed(product))
            throw new Failure(422, "already_subscribed", "Already subscribed to " + str(product, "id"));
        if (bool(product, "requires_full_name") && str(user, "full_name") == null)
            throw new Failure(422, "requires_full_name_in_profile", "Fill in the full name first");
        String method = c.param("payment_method_type");
        JsonObject billing = plan.getAsJsonArray("phases").get(0).getAsJsonObject().getAsJsonObject("billing");
        JsonObject price = billing.getAsJsonObject("price");
        if (billing.has("prices"))
            for (JsonElement p : billing.getAsJsonArray("prices"))
                if (String.valueOf(method).equals(str(p, "payment_method_type"))) price = p.getAsJsonObject().getAsJsonObject("money");
        long value = price.get("value").getAsLong();
        String code = c.param("promo_code");
        if (code != null) {
            JsonObject promo = byId(data.getAsJsonArray("promos"), code);
            if (promo == null || !list(product, "promo_codes").contains(new JsonPrimitive(code)))
                throw new Failure(422, "invalid_promo_code", "Promo code does not apply: " + code);
            value = value * (100 - promo.get("discount_percents").getAsLong()) / 100;
        }
        JsonObject invoice = created(list(user, "invoices"), "inv", new LinkedHashMap<String, String>());
        invoice.addProperty("plan_id", str(plan, "id"));
        invoice.addProperty("product_id", str(product, "id"));
        invoice.addProperty("payment_method_type", method);
        invoice.addProperty("promo_code", code);
        invoice.add("amount", money(value, str(price, "currency")));
        invoice.addProperty("status", "unpaid");
        return invoice;
    }

    /**
     * A payment of the form's invoice_id by a method ("card" takes the saved payment_method_id). It
     * stays pending (unpaid), but a promo that leaves nothing to pay activates the plan.
     */
    private JsonObject payment(Call c, String method) {
        JsonObject invoice = found(list(c.user(), "invoices"), String.valueOf(c.param("invoice_id")));
        String paymentMethodId = method.equals("card")
                ? str(found(list(user, "payment_methods"), String.valueOf(c.param("payment_method_id"))), "id") : null;
        if (!str(invoice, "status").equals("unpaid"))
            throw new Failure(422, "invoice_closed", "Invoice " + str(invoice, "id") + " is " + str(invoice, "status"));
        for (JsonElement p : list(user, "payments"))
            if (str(invoice, "id").equals(str(p, "invoice_id")) && "pending".equals(str(p, "status")))
                throw new Failure(422, "payment_in_progress", "A payment of this invoice is in progress");
        boolean free = invoice.getAsJsonObject("amount").get("value").getAsLong() == 0;
        if (method.equals("promo") && !free)
            throw new Failure(422, "promo_not_applicable", "The invoice has an amount to pay");
        JsonObject payment = created(list(user, "payments"), "pay", new LinkedHashMap<String, String>());
        payment.addProperty("invoice_id", str(invoice, "id"));
        payment.addProperty("payment_method_type", method);
        payment.addProperty("payment_method_id", paymentMethodId);
        payment.add("amount", invoice.get("amount"));
        payment.addProperty("order_number", "ORD-" + str(payment, "id"));
        payment.addProperty("form_url", url + "pay/" + str(payment, "id"));
        payment.addProperty("status", "pending");
        if (method.equals("promo")) setPaid(str(payment, "id"));
        return payment;
    }

    private void subscribe(String planId) {
        JsonObject[] planProduct = planProduct(planId);
        JsonObject plan = planProduct[0], product = planProduct[1];
        JsonObject subscription = created(list(user, "subscriptions"), "sub", new LinkedHashMap<String, String>());
        JsonObject ref = new JsonObject();
        ref.add("id", product.get("id"));
        ref.add("name", product.get("name"));
        subscription.add("product", ref);
        subscription.addProperty("plan_id", planId);
        subscription.addProperty("status", "active");
        long now = System.currentTimeMillis();
        JsonObject access = plan.getAsJsonArray("phases").get(0).getAsJsonObject().getAsJsonObject("access_period");
        subscription.addProperty("started_at", Instant.ofEpochMilli(now / 1000 * 1000).toString());
        subscription.addProperty("expires_at", Instant.ofEpochMilli(now / 1000 * 1000 + period(access)).toString());
    }

    private static JsonObject money(long value, String currency) {
        JsonObject money = new JsonObject();
        money.addProperty("value", value);
        money.addProperty("currency", currency);
        money.addProperty("formatted", String.format(Locale.US, "%.2f %s", value / 100.0, currency));
        return money;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> field : user.entrySet())
            if (!field.getValue().isJsonArray() && !field.getValue().isJsonObject() && !field.getKey().equals("password"))
                result.add(field.getKey(), field.getValue());
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON helpers

    private JsonObject created(JsonArray list, String prefix, Map<String, String> fields) {
        JsonObject item = new JsonObject();
        item.addProperty("id", prefix + (++lastId));
        merge(item, fields);
        list.add(item);
        return item;
    }

    /** Sets the fields, as booleans, numbers or strings as they read. */
    private static JsonObject merge(JsonObject item, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = field.getValue();
            if (field.getKey().equals("id")) continue;
            if (value.equals("true") || value.equals("false")) item.addProperty(field.getKey(), Boolean.parseBoolean(value));
            else if (value.matches("-?\\d{1,15}")) item.addProperty(field.getKey(), Long.parseLong(value));
            else item.addProperty(field.getKey(), value);
        }
        return item;
    }

    private static JsonArray list(JsonObject owner, String name) {
        if (!owner.has(name)) owner.add(name, new JsonArray());
        return owner.getAsJsonArray(name);
    }

    private static JsonObject byId(JsonArray items, String id) {
        if (items != null)
            for (JsonElement item : items)
                if (item.isJsonObject() && id.equals(str(item, "id"))) return item.getAsJsonObject();
        return null;
    }

    private static JsonObject found(JsonArray items, String id) {
        JsonObject item = byId(items, id);
        if (item == null) throw new Failure(404, "not_found", "No item " + id);
        return item;
    }

    private static String str(JsonElement item, String field) {
        JsonElement value = item.isJsonObject() ? item.getAsJsonObject().get(field) : null;
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject item, String field) {
        return item.has(field) && item.get(field).getAsBoolean();
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text != null)
            for (String part : text.split(","))
                if (!part.trim().isEmpty()) parts.add(part.trim());
        return parts;
    }

    private static JsonObject one(JsonElement item) {
        JsonObject body = new JsonObject();
        body.add("data", item);
        body.add("meta", new JsonObject());
        return body;
    }

    /** A page of the items from offset, of at most limit (20 when not given or 0, 100 at most). */
    private static JsonObject page(Call c, Iterable<? extends JsonElement> all) {
        List<JsonElement> items = new ArrayList<>();
        all.forEach(items::add);
        int offset = Math.max(0, c.intParam("offset", 0));
        int limit = c.intParam("limit", 0);
        limit = limit <= 0 ? DEFAULT_LIMIT : Math.min(limit, MAX_LIMIT);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++)
            page.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("offset", offset);
        pagination.addProperty("limit", limit);
        pagination.addProperty("count", page.size());
        pagination.addProperty("total", items.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject body = new JsonObject();
        body.add("data", page);
        body.add("meta", meta);
        return body;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private interface Handler {
        JsonElement handle(Call call);
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private class Call {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query;
        final Map<String, String> form;
        final String token;

        Call(HttpExchange exchange, Map<String, String> query, Map<String, String> form) {
            this.query = query;
            this.form = form;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : query.get("access_token");
        }

        boolean signedIn() {
            return token != null && tokens.contains(token);
        }

        JsonObject user() {
            if (!signedIn()) throw new Failure(401, "unauthorized", "Sign in first");
            return user;
        }

        String path(String name) {
            return path.get(name);
        }

        /** A form field, else a query parameter. */
        String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        int intParam(String name, int fallback) {
            try {
                return param(name) == null ? fallback : Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                throw new Failure(400, "invalid_parameter", name + " is not a number");
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/beacon/")) {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/player_filters")) {
                Path file = DIR.resolve("player_filters.json");
                if (Files.exists(file)) send(exchange, 200, "application/json", Files.readAllBytes(file));
                else send(exchange, 404, "application/json", error(404, "not_found", "No player filters").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                Map<String, String> query = params(rawQuery);
                send(exchange, 200, "image/png", image(path, query.get("width"), query.get("height")));
            } else if (path.matches("/media/[^/]+\\.m3u8")) {
                StringBuilder playlist = new StringBuilder("#EXTM3U\n");
                for (int[] variant : VARIANTS) {
                    playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(variant[0]).append(",RESOLUTION=").append(variant[1])
                            .append('x').append(variant[2]).append('\n').append(path.substring(7, path.length() - 5)).append('/')
                            .append(variant[2]).append("p.m3u8\n");
                }
                send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/")) {
                String html = "<html><body><h1>Payment</h1><p>" + path.substring(5)
                        + "</p><p>This stand-in takes no payment: it stays unpaid.</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v1/")) {
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> form = contentType.startsWith("application/json")
                        ? jsonFields(new String(body, StandardCharsets.UTF_8))
                        : params(new String(body, StandardCharsets.UTF_8));
                String json;
                synchronized (this) {
                    json = GSON.toJson(route(exchange, method, path.substring(4), params(rawQuery), form));
                }
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else {
                throw new Failure(404, "not_found", "No such path");
            }
        } catch (Failure f) {
            send(exchange, f.status, "application/json", error(f.status, f.code, f.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", error(500, "internal_error", String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(HttpExchange exchange, String method, String path, Map<String, String> query, Map<String, String> form) {
        String[] parts = path.split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            if (route.parts.length != parts.length) continue;
            Map<String, String> captured = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String part = decode(parts[i]);
                if (route.parts[i].startsWith("{")) captured.put(route.parts[i].substring(1, route.parts[i].length() - 1), part);
                else match = route.parts[i].equals(part);
            }
            if (!match) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Call call = new Call(exchange, query, form);
            call.path.putAll(captured);
            return route.handler.handle(call);
        }
        throw pathKnown ? new Failure(405, "method_not_allowed", method + " not allowed") : new Failure(404, "not_found", "No such path");
    }

    private static String error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        body.add("meta", meta);
        return GSON.toJson(body);
    }

    /** A solid picture, its colour taken from its name, sized by width and height (320x180 by default). */
    private static byte[] image(String name, String width, String height) throws IOException {
        int w = width == null ? 320 : Math.max(1, Math.min(1920, Integer.parseInt(width)));
        int h = height == null ? 180 : Math.max(1, Math.min(1920, Integer.parseInt(height)));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.75f);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) params.put(decode(pair), "");
                else params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        return params;
    }

    private static Map<String, String> jsonFields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (!text.trim().isEmpty())
            for (Map.Entry<String, JsonElement> field : new JsonParser().parse(text).getAsJsonObject().entrySet())
                if (field.getValue().isJsonPrimitive()) fields.put(field.getKey(), field.getValue().getAsString());
        return fields;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
