// The server stand-in: one small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that
// answers every address in utils.Constants: the app's web service (BASE_URL endpoints), events,
// popular naats, live channels, banners, recipes, hadith details, the daily notification item and
// the hadith download, and in place of the outside services Google time zone, Google Places nearby
// search and Foursquare venue search. Each answer is computed per request from the made-up data
// files in stubs/server/data/ (filtered by id, category, language, date or distance). An unknown
// id or category gives an empty result; a missing or bad parameter gives HTTP 400.
// Use: start(0) (a free port) and pointAppAt(port) in tests; on the command line
// `java -cp target/classes:<deps> server.StandInServer [port]` (default 8080) prints the port.
package server;

import com.dormelin.islamina.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] HIJRI_MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
            "Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhul Qadah", "Dhul Hijjah"};
    private static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH);

    private static HttpServer server;
    private static ExecutorService executor;

    /** A missing or bad request parameter: answered with HTTP 400. */
    private static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns the bound port. */
    public static synchronized int start(int port) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StandInServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Points every address of Constants at this server on 127.0.0.1:port, with the same paths. */
    public static void pointAppAt(int port) {
        String host = "http://127.0.0.1:" + port;
        Constants.BASE_URL = local(host, Constants.BASE_URL);
        Constants.GET_ISLAMIC_EVENT = local(host, Constants.GET_ISLAMIC_EVENT);
        Constants.GET_ALL_POPULAR_NAAT = local(host, Constants.GET_ALL_POPULAR_NAAT);
        Constants.GET_ISLAMIC_CHANNEL = local(host, Constants.GET_ISLAMIC_CHANNEL);
        Constants.rl = local(host, Constants.rl);
        Constants.rl_Urdu = local(host, Constants.rl_Urdu);
        Constants.CatRecipeDetail = local(host, Constants.CatRecipeDetail);
        Constants.HADITH_DOWNLOAD_URL = local(host, Constants.HADITH_DOWNLOAD_URL);
        Constants.GOOGLE_TIME_ZONE = local(host, Constants.GOOGLE_TIME_ZONE);
        Constants.GOOGLE_NEARBY_SEARCH = local(host, Constants.GOOGLE_NEARBY_SEARCH);
        Constants.FOURSQUARE_VENUE_SEARCH = local(host, Constants.FOURSQUARE_VENUE_SEARCH);
    }

    private static String local(String host, String url) {
        return host + url.trim().replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            JsonElement answer;
            switch (path) {
                case "/GetData.asmx/GetDuaCategories": answer = data("duas.json").getAsJsonObject().get("categories"); break;
                case "/GetData.asmx/GetAllDuas": answer = allDuas(d -> true, date(q)); break;
                case "/GetData.asmx/GetDuasByCategory": answer = duasByCategory(intParam(q, "CategoryID"), date(q)); break;
                case "/GetData.asmx/GetDuaDetail": answer = duaDetail(intParam(q, "DuaID")); break;
                case "/GetData.asmx/GetDuaOfTheDay": answer = duaOfTheDay(date(q)); break;
                case "/GetData.asmx/GetTopBanners": answer = banners(param(q, "Language")); break;
                case "/GetData.asmx/GetHadithDetails": answer = hadithDetails(intParam(q, "BookID"), intParam(q, "ChapterID"), intParam(q, "HadithNo")); break;
                case "/GetData.asmx/GetDailyNotification": answer = dailyItem(param(q, "Category"), param(q, "Language"), date(q)); break;
                case "/IslamicEvents.json": answer = events(date(q)); break;
                case "/PNaats.aspx": answer = popularNaats(); break;
                case "/IslamicChannels.json": answer = channels(); break;
                case "/RecipesList.aspx": answer = recipes(param(q, "Language"), intParam(q, "CategoryID")); break;
                case "/RecipeDetail.aspx": answer = recipeDetail(param(q, "RecipeID")); break;
                case "/maps/api/timezone/json": answer = timeZone(latLng(q, "location"), longParam(q, "timestamp")); break;
                case "/maps/api/place/nearbysearch/json": answer = nearbySearch(q); break;
                case "/v2/venues/search": answer = venueSearch(q); break;
                case "/hadith.zip": sendZip(exchange, hadithZip()); return;
                default: send(exchange, 404, "text/plain", "No such endpoint: " + path); return;
            }
            send(exchange, 200, "application/json", GSON.toJson(answer));
        } catch (BadRequest e) {
            JsonObject error = new JsonObject();
            // Google's Maps web services send INVALID_REQUEST in the body with HTTP 200; here that
            // body goes out with status 400 instead.
            if (path.startsWith("/maps/")) {
                error.addProperty("status", "INVALID_REQUEST");
                error.addProperty("error_message", e.getMessage());
            } else if (path.startsWith("/v2/")) {
                JsonObject meta = new JsonObject();
                meta.addProperty("code", 400);
                meta.addProperty("errorType", "param_error");
                meta.addProperty("errorDetail", e.getMessage());
                error.add("meta", meta);
                error.add("response", new JsonObject());
            } else {
                send(exchange, 400, "text/plain", e.getMessage());
                return;
            }
            send(exchange, 400, "application/json", GSON.toJson(error));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends the zip, or its rest from a "Range: bytes=N-" offset (a resumed download). */
    private static void sendZip(HttpExchange exchange, byte[] zip) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (from >= zip.length) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, zip.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            // A slow line: 512-byte pieces, each after 100 ms, so that the small zip, like the app's
            // 26 MB one, takes long enough to come (about 0.7 s) to pause, resume or cancel it.
            for (int at = from; at < zip.length; at += 512) {
                Thread.sleep(100);
                out.write(zip, at, Math.min(512, zip.length - at));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- parameters and data

    /** Query parameters by lower-case name (the web service's names are case-insensitive). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
            }
        }
        return q;
    }

    private static String param(Map<String, String> q, String name) {
        String value = q.get(name.toLowerCase(Locale.ROOT));
        if (value == null || value.isEmpty())
            throw new BadRequest("Missing parameter " + name);
        return value;
    }

    private static int intParam(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(param(q, name));
        } catch (NumberFormatException e) {
            throw new BadRequest("Parameter " + name + " is not a whole number");
        }
    }

    private static long longParam(Map<String, String> q, String name) {
        try {
            return Long.parseLong(param(q, name));
        } catch (NumberFormatException e) {
            throw new BadRequest("Parameter " + name + " is not a whole number");
        }
    }

    /** "lat,lng" in range. */
    private static double[] latLng(Map<String, String> q, String name) {
        String[] parts = param(q, name).split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            if (parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180)
                return new double[]{lat, lng};
        } catch (RuntimeException e) {
            // falls through to the error below
        }
        throw new BadRequest("Parameter " + name + " is not lat,lng");
    }

    /** The optional "date" (yyyy-MM-dd) the daily answers are for; today without it. */
    private static LocalDate date(Map<String, String> q) {
        String value = q.get("date");
        if (value == null)
            return LocalDate.now();
        try {
            return LocalDate.parse(value);
        } catch (DateTimeException e) {
            throw new BadRequest("Parameter date is not yyyy-MM-dd");
        }
    }

    static Path dataDir() {
        String configured = System.getProperty("islamina.server.data");
        if (configured != null)
            return Paths.get(configured);
        Path fromWorkingDir = Paths.get("stubs", "server", "data");
        if (Files.isDirectory(fromWorkingDir))
            return fromWorkingDir.toAbsolutePath();
        try { // target/classes -> the project's stubs/server/data
            Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve("stubs/server/data");
        } catch (Exception e) {
            return fromWorkingDir.toAbsolutePath();
        }
    }

    private static JsonElement data(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir().resolve(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray())
            list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject pick(JsonObject from, String... names) {
        JsonObject out = new JsonObject();
        for (String name : names)
            out.add(name, from.get(name));
        return out;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static String hijri(LocalDate date) {
        HijrahDate h = HijrahDate.from(date);
        return h.get(ChronoField.DAY_OF_MONTH) + " " + HIJRI_MONTHS[h.get(ChronoField.MONTH_OF_YEAR) - 1] + " " + h.get(ChronoField.YEAR);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- the app's web service

    /** AllDua rows (DuaId, Title, UrduTitle, RomanTitle, HWPath, TodayDate) of the matching duas. */
    private static JsonArray allDuas(Predicate<JsonObject> filter, LocalDate date) throws IOException {
        JsonObject duas = data("duas.json").getAsJsonObject();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dua : list(duas.get("duas"))) {
            if (filter.test(dua)) {
                JsonObject row = pick(dua, "DuaId", "Title", "UrduTitle", "RomanTitle");
                row.add("HWPath", duas.get("HWPath"));
                row.addProperty("TodayDate", hijri(date));
                out.add(row);
            }
        }
        return array(out);
    }

    /** Category 0 is "All". */
    private static JsonArray duasByCategory(int categoryId, LocalDate date) throws IOException {
        return allDuas(d -> categoryId == 0 || d.get("CatID").getAsInt() == categoryId, date);
    }

    /** DuaDetail rows: Category (its title), Title, UrduTitle, DuaArabic, DuaEnglish, DuaUrdu. */
    private static JsonArray duaDetail(int duaId) throws IOException {
        JsonObject duas = data("duas.json").getAsJsonObject();
        Map<Integer, String> categories = new HashMap<>();
        for (JsonObject c : list(duas.get("categories")))
            categories.put(c.get("CatID").getAsInt(), c.get("Title").getAsString());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dua : list(duas.get("duas"))) {
            if (dua.get("DuaId").getAsInt() == duaId) {
                JsonObject row = pick(dua, "Title", "UrduTitle", "DuaArabic", "DuaEnglish", "DuaUrdu");
                row.addProperty("Category", categories.get(dua.get("CatID").getAsInt()));
                out.add(row);
            }
        }
        return array(out);
    }

    /** The dua of the given day: the duas take turns, one a day. */
    private static JsonArray duaOfTheDay(LocalDate date) throws IOException {
        JsonArray all = allDuas(d -> true, date);
        JsonArray out = new JsonArray();
        if (all.size() > 0)
            out.add(all.get((int) Math.floorMod(date.toEpochDay(), (long) all.size())));
        return out;
    }

    /** BannerS rows (Title, Detail, ImagePath, ImageIcon) in the given language. */
    private static JsonArray banners(String language) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list(data("media.json").getAsJsonObject().get("banners")))
            if (b.get("Language").getAsString().equalsIgnoreCase(language))
                out.add(pick(b, "Title", "Detail", "ImagePath", "ImageIcon"));
        return array(out);
    }

    /** HadithDetails rows (Arabic, English, Urdu) of one hadith of a book's chapter. */
    private static JsonArray hadithDetails(int bookId, int chapterId, int hadithNo) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : list(data("hadith.json")))
            if (h.get("BookID").getAsInt() == bookId && h.get("ChapterID").getAsInt() == chapterId
                    && h.get("HadithNo").getAsInt() == hadithNo)
                out.add(pick(h, "Arabic", "English", "Urdu"));
        return array(out);
    }

    /** The daily notification's item of the day (Id, Category, Language, Title, Image). */
    private static JsonArray dailyItem(String category, String language, LocalDate date) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : list(data("daily.json")))
            if (item.get("Category").getAsString().equalsIgnoreCase(category)
                    && item.get("Language").getAsString().equalsIgnoreCase(language))
                items.add(item);
        JsonArray out = new JsonArray();
        if (!items.isEmpty())
            out.add(items.get((int) Math.floorMod(date.toEpochDay(), (long) items.size())));
        return out;
    }

    /** IslamicEvent rows (Title, HijriDate, Date) of the year from the given day, soonest first. */
    private static JsonArray events(LocalDate from) throws IOException {
        int year = HijrahDate.from(from).get(ChronoField.YEAR);
        List<Map.Entry<LocalDate, JsonObject>> found = new ArrayList<>();
        for (JsonObject e : list(data("events.json"))) {
            for (int y = year; y <= year + 1; y++) {
                LocalDate day;
                try {
                    day = LocalDate.from(HijrahDate.of(y, e.get("HijriMonth").getAsInt(), e.get("HijriDay").getAsInt()));
                } catch (DateTimeException ex) {
                    continue;
                }
                if (!day.isBefore(from) && day.isBefore(from.plusYears(1))) {
                    JsonObject row = pick(e, "Title");
                    row.addProperty("HijriDate", hijri(day));
                    row.addProperty("Date", EVENT_DATE.format(day));
                    found.add(Map.entry(day, row));
                }
            }
        }
        found.sort(Map.Entry.comparingByKey());
        JsonArray out = new JsonArray();
        found.forEach(e -> out.add(e.getValue()));
        return out;
    }

    /** PopularNaat rows: the five most played naats. */
    private static JsonArray popularNaats() throws IOException {
        List<JsonObject> naats = list(data("media.json").getAsJsonObject().get("naats"));
        naats.sort(Comparator.comparingInt((JsonObject n) -> n.get("Plays").getAsInt()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : naats.subList(0, Math.min(5, naats.size())))
            out.add(pick(n, "NaatID", "NaatTitle", "NaatKhwanID", "Path", "NaatKhwanName"));
        return array(out);
    }

    /** One IslamicChannel row: each channel's live address and whether it is a web page (1). */
    private static JsonArray channels() throws IOException {
        JsonObject row = new JsonObject();
        for (JsonObject c : list(data("media.json").getAsJsonObject().get("channels"))) {
            String name = c.get("Channel").getAsString();
            row.add(name + "_live", c.get("Live"));
            row.add(name + "_youtube", c.get("YouTube"));
        }
        JsonArray out = new JsonArray();
        out.add(row);
        return out;
    }

    private static final String[] RECIPE_FIELDS = {"image", "title", "desc", "link", "CategoryID", "Ingredients"};

    /** Home.Result rows of a recipe category in one language. */
    private static JsonArray recipes(String language, int categoryId) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list(data("recipes.json")))
            if (r.get("Language").getAsString().equalsIgnoreCase(language) && r.get("CategoryID").getAsInt() == categoryId)
                out.add(pick(r, RECIPE_FIELDS));
        return array(out);
    }

    private static JsonArray recipeDetail(String recipeId) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list(data("recipes.json")))
            if (r.get("link").getAsString().equals(recipeId))
                out.add(pick(r, RECIPE_FIELDS));
        return array(out);
    }

    /** hadith.zip: hadith.sqlite (table hadith_details) built with the sqlite3 tool from hadith.json. */
    private static byte[] hadithZip() throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("hadith");
        File db = dir.resolve("hadith.sqlite").toFile();
        try {
            String sql = "CREATE TABLE android_metadata (locale TEXT);"
                    + "INSERT INTO android_metadata VALUES ('en_US');"
                    + "CREATE TABLE hadith_details (BookID INTEGER, ChapterID INTEGER, HadithNo INTEGER, Arabic TEXT, English TEXT, Urdu TEXT);"
                    + "INSERT INTO hadith_details SELECT json_extract(value, '$.BookID'), json_extract(value, '$.ChapterID'),"
                    + " json_extract(value, '$.HadithNo'), json_extract(value, '$.Arabic'), json_extract(value, '$.English'),"
                    + " json_extract(value, '$.Urdu') FROM json_each(readfile('hadith.json'));";
            Process p = new ProcessBuilder("sqlite3", db.getAbsolutePath(), sql)
                    .directory(dataDir().toFile()).redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0)
                throw new IOException("sqlite3 failed: " + output);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry entry = new ZipEntry("hadith.sqlite");
                entry.setTime(0); // the same bytes on every request, so a resumed download fits
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(db.toPath()));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } finally {
            db.delete();
            Files.deleteIfExists(dir);
        }
    }

    // ---------------------------------------------------------------- the outside services

    /** Google time zone: the offsets at the timestamp in the zone of the nearest known place. */
    private static JsonObject timeZone(double[] at, long timestamp) throws IOException {
        // Unlike the Google Time Zone API, no key is checked, and the zone is that of the nearest
        // zones entry in places.json, however far away. So every valid point gets status OK, where
        // Google gives ZERO_RESULTS for a point with no time zone data, such as one at sea.
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject place : list(data("places.json").getAsJsonObject().get("zones"))) {
            double d = distance(at[0], at[1], place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        ZoneId zone = ZoneId.of(nearest.get("zone").getAsString());
        Instant instant = Instant.ofEpochSecond(timestamp);
        ZoneRules rules = zone.getRules();
        JsonObject out = new JsonObject();
        out.addProperty("dstOffset", rules.getDaylightSavings(instant).getSeconds());
        out.addProperty("rawOffset", rules.getStandardOffset(instant).getTotalSeconds());
        out.addProperty("status", "OK");
        out.addProperty("timeZoneId", zone.getId());
        // Always in English; the Google API's language parameter is not read here.
        out.addProperty("timeZoneName", TimeZone.getTimeZone(zone).getDisplayName(rules.isDaylightSavings(instant), TimeZone.LONG, Locale.ENGLISH));
        return out;
    }

    /** A venue of places.json with its distance from a point. */
    private static class Found {
        final JsonObject venue;
        final double metres;

        Found(JsonObject venue, double metres) {
            this.venue = venue;
            this.metres = metres;
        }
    }

    /** The venues within radius metres of a point that pass the filter, nearest first. */
    private static List<Found> near(double[] at, double radius, Predicate<JsonObject> filter) throws IOException {
        List<Found> found = new ArrayList<>();
        for (JsonObject v : list(data("places.json").getAsJsonObject().get("venues"))) {
            double d = distance(at[0], at[1], v.get("lat").getAsDouble(), v.get("lng").getAsDouble());
            if (d <= radius && filter.test(v))
                found.add(new Found(v, d));
        }
        found.sort(Comparator.comparingDouble(f -> f.metres));
        return found;
    }

    private static Set<String> types(JsonObject venue) {
        Set<String> types = new HashSet<>();
        venue.get("types").getAsJsonArray().forEach(t -> types.add(t.getAsString()));
        return types;
    }

    /**
     * Google Places nearby search: location, and either radius (metres, up to 50000) or
     * rankby=distance with a type or keyword; results nearest first, at most 20.
     */
    private static JsonObject nearbySearch(Map<String, String> q) throws IOException {
        // No key is checked, unlike Google Places, which answers REQUEST_DENIED without one.
        double[] at = latLng(q, "location");
        String type = q.get("type"), keyword = q.get("keyword");
        double radius;
        if ("distance".equals(q.get("rankby"))) {
            if (q.containsKey("radius"))
                throw new BadRequest("radius is not allowed with rankby=distance");
            if ((type == null || type.isEmpty()) && (keyword == null || keyword.isEmpty()))
                throw new BadRequest("rankby=distance needs a type or keyword");
            radius = 50000;
        } else {
            radius = intParam(q, "radius");
            if (radius <= 0 || radius > 50000)
                throw new BadRequest("radius must be 1 to 50000");
        }
        // Nearest first in both modes, whereas Google ranks a radius search by prominence, not
        // distance.
        List<Found> found = near(at, radius, v -> {
            Set<String> types = types(v);
            if (type != null && !type.isEmpty() && !types.contains(type))
                return false;
            // Each word must be one of the venue's types or part of its name, whereas Google
            // matches a keyword against all the content it holds for a place, reviews included.
            if (keyword != null)
                for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+"))
                    if (!types.contains(word) && !v.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word))
                        return false;
            return true;
        });
        JsonArray results = new JsonArray();
        // At most 20 and never a next_page_token, whereas Google pages further results, up to 60,
        // behind that token.
        for (Found f : found.subList(0, Math.min(20, found.size()))) {
            JsonObject location = new JsonObject();
            location.add("lat", f.venue.get("lat"));
            location.add("lng", f.venue.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // Only name, vicinity, types and geometry.location; Google's results carry more
            // fields, such as place_id.
            JsonObject result = pick(f.venue, "name", "vicinity", "types");
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject out = new JsonObject();
        out.add("html_attributions", new JsonArray());
        out.add("results", results);
        out.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return out;
    }

    /**
     * Foursquare venue search: ll, optional radius (metres, default and most 100000), optional
     * categoryId (comma separated) and limit (default 30); venues in the data file's order, as
     * Foursquare ranks by relevance rather than distance (each carries its distance).
     */
    private static JsonObject venueSearch(Map<String, String> q) throws IOException {
        // No client_id, client_secret or oauth_token is checked, whereas Foursquare's v2 API
        // rejects a request without credentials.
        double[] at = latLng(q, "ll");
        double radius = q.containsKey("radius") ? intParam(q, "radius") : 100000;
        int limit = q.containsKey("limit") ? intParam(q, "limit") : 30;
        // Any positive limit is taken, whereas Foursquare returns at most 50 venues.
        if (radius <= 0 || radius > 100000 || limit <= 0)
            throw new BadRequest("radius must be 1 to 100000 and limit positive");
        JsonObject categories = data("places.json").getAsJsonObject().getAsJsonObject("foursquareCategories");
        Set<String> wanted = null;
        if (q.containsKey("categoryid")) {
            wanted = new HashSet<>();
            for (String id : param(q, "categoryId").split(","))
                if (categories.has(id.trim()))
                    wanted.add(categories.get(id.trim()).getAsString());
        }
        final Set<String> kinds = wanted;
        List<Found> found = near(at, radius, v -> kinds == null || types(v).stream().anyMatch(kinds::contains));
        List<JsonObject> fileOrder = list(data("places.json").getAsJsonObject().get("venues"));
        found.sort(Comparator.comparingInt(f -> fileOrder.indexOf(f.venue)));
        JsonArray venues = new JsonArray();
        for (Found f : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject location = new JsonObject();
            location.add("address", f.venue.get("vicinity"));
            location.add("lat", f.venue.get("lat"));
            location.add("lng", f.venue.get("lng"));
            location.addProperty("distance", Math.round(f.metres));
            // Only name and location; Foursquare's venues also carry fields such as id and
            // categories.
            JsonObject venue = pick(f.venue, "name");
            venue.add("location", location);
            venues.add(venue);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        JsonObject response = new JsonObject();
        response.add("venues", venues);
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        out.add("response", response);
        return out;
    }
}
