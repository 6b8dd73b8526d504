/*
 * Every route goes through one handler. It splits the raw path into decoded segments and the query
 * into repeated parameters, turns any runtime failure of a route into a JSON 500, and adds an ETag
 * so that a repeated GET with a matching If-None-Match gets a bare 304. Unlike the services it
 * imitates, it holds no keys or accounts: every activation fails, every image request gets the
 * same drawn PNG, and reports and uploads are kept only in lists that grow until the process ends,
 * optionally mirrored to files.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stands in for the app's own web services, which are not to be had: the device/score API
 * (FlamencoService, under /flamenco/), the unrecognized-device report endpoint (DibbsService,
 * under /dibbs/), the license activation endpoint (LicenseService, under /license/, always
 * refuses), the device images (under /images/, a placeholder PNG), the result receiver
 * (ResultService.SUBMIT_URL, POST /receiver/{product}) and the device-info lookup of
 * GALRALOR.JsonParser (POST /api/ainfo/{model}&i=7). It listens on the loopback address, port 8089
 * by default, where the app's flm_base_url_* resource strings and those two URLs point.
 * <p>
 * Scores and devices come from the data file stubs/data/flamenco/db.json (see {@link ScoreDb}).
 * Received reports and result uploads are kept in memory ({@link #getReports()},
 * {@link #getUploads()}) and, when a report folder is given, written there as JSON files.
 * <p>
 * Run: {@code java -cp <classes and Jackson> stubs.server.StubServer [port] [data file] [report folder]}
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final Path DEFAULT_DATA_FILE = Paths.get("stubs", "data", "flamenco", "db.json");

    /** One received unrecognized-device report or result upload: its fields by name, and when it came. */
    public static final class Report {
        public final long receivedAt;
        public final Map<String, String> fields;

        Report(long receivedAt, Map<String, String> fields) {
            this.receivedAt = receivedAt;
            this.fields = Collections.unmodifiableMap(fields);
        }

        @Override
        public String toString() {
            return "Report{receivedAt=" + receivedAt + ", fields=" + fields + '}';
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final ScoreDb db;
    private final Path reportDir;
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Report> uploads = new CopyOnWriteArrayList<>();
    private final byte[] placeholderPng;
    private final HttpServer server;
    private final ExecutorService executor;

    /**
     * @param port      port on the loopback address, 0 for any free one
     * @param dataFile  the device/score data file
     * @param reportDir folder to write received reports to, or null to keep them in memory only
     */
    public StubServer(int port, Path dataFile, Path reportDir) throws IOException {
        this.db = new ScoreDb(mapper, dataFile);
        this.reportDir = reportDir;
        this.placeholderPng = placeholderPng();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/flamenco/", exchange -> handle(exchange, this::flamenco));
        server.createContext("/dibbs/", exchange -> handle(exchange, this::dibbs));
        server.createContext("/license/", exchange -> handle(exchange, this::license));
        server.createContext("/images/", exchange -> handle(exchange, this::image));
        server.createContext("/receiver/", exchange -> handle(exchange, this::receiver));
        server.createContext("/api/ainfo/", exchange -> handle(exchange, this::deviceInfo));
    }

    /** Starts a server on the default port with the default data file, keeping reports in memory. */
    public static StubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stubServer = new StubServer(port, dataFile(), null);
        stubServer.server.start();
        return stubServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The unrecognized-device reports received so far, oldest first. */
    public List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    /** The result uploads received so far, oldest first: product, fileName and overallScore. */
    public List<Report> getUploads() {
        return new ArrayList<>(uploads);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : dataFile();
        Path reportDir = args.length > 2 ? Paths.get(args[2]) : null;
        StubServer stubServer = new StubServer(port, dataFile, reportDir);
        stubServer.server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(stubServer::stop));
        System.out.println("Serving " + dataFile + " on " + stubServer.getBaseUrl()
                + " (flamenco/, dibbs/, license/, images/, receiver/, api/ainfo/)"
                + (reportDir != null ? "; reports go to " + reportDir : ""));
        Thread.currentThread().join();
    }

    /** The data file: system property stubs.data, else stubs/data/flamenco/db.json. */
    private static Path dataFile() {
        String property = System.getProperty("stubs.data");
        return property != null ? Paths.get(property) : DEFAULT_DATA_FILE;
    }

    // ---------------------------------------------------------------- routing

    /** An answer: status, content type and body. */
    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final boolean cacheable;

        Answer(int status, String contentType, byte[] body, boolean cacheable) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.cacheable = cacheable;
        }
    }

    private interface Route {
        Answer answer(HttpExchange exchange, List<String> path, Map<String, List<String>> query) throws IOException;
    }

    private void handle(HttpExchange exchange, Route route) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            List<String> path = pathSegments(uri.getRawPath());
            Map<String, List<String>> query = queryParameters(uri.getRawQuery());
            Answer answer;
            try {
                answer = route.answer(exchange, path, query);
            } catch (RuntimeException e) {
                answer = error(500, e.toString());
            }
            send(exchange, answer);
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, Answer answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        if (answer.status == 200) {
            // The client rewrites the cache headers on the way in; an ETag lets it revalidate.
            String etag = "\"" + Integer.toHexString(Arrays.hashCode(answer.body)) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Cache-Control", answer.cacheable ? "public, max-age=3600" : "no-cache");
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
        } else {
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, head || answer.body.length == 0 ? -1 : answer.body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
    }

    private Answer json(Object node, boolean cacheable) {
        if (node == null) {
            return error(404, "not found");
        }
        try {
            return new Answer(200, "application/json; charset=utf-8", mapper.writeValueAsBytes(node), cacheable);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Answer error(int status, String message) {
        ObjectNode body = mapper.createObjectNode().put("status", status).put("error", message);
        try {
            return new Answer(status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- device/score API

    private Answer flamenco(HttpExchange exchange, List<String> path, Map<String, List<String>> query) {
        if (!isGet(exchange)) {
            return error(405, "method not allowed");
        }
        // path: [flamenco, collection, (id)]
        String collection = path.size() > 1 ? path.get(1) : "";
        String id = path.size() > 2 ? path.get(2) : null;
        if (path.size() > 3) {
            return error(404, "not found");
        }
        switch (collection) {
            case "timestamp":
                return json(db.timestamp(), false);
            case "deviceListMetadata":
                return json(db.deviceListMetadata(), true);
            case "devicesMinimal":
                return json(id == null ? db.allDevicesMinimal() : db.deviceMinimal(ScoreDb.parseInt(id)), true);
            case "devices":
                return json(id == null ? db.findDevices(query) : db.device(ScoreDb.parseInt(id)), true);
            case "resultsByTypeAndOS":
                return json(id != null ? db.resultsByTypeAndOS(id) : eachId(query, db::resultsByTypeAndOS), true);
            case "resultsByDevice":
                return json(id != null ? db.resultsByDevice(ScoreDb.parseInt(id))
                        : eachId(query, deviceId -> db.resultsByDevice(ScoreDb.parseInt(deviceId))), true);
            case "distributionsByDevice":
                if (id != null) {
                    return json(db.distributionsForDevice(ScoreDb.parseInt(id)), true);
                } else {
                    String test = firstValue(query, "test");
                    String deviceId = firstValue(query, "deviceId");
                    if (test == null || deviceId == null) {
                        return error(400, "test and deviceId are required");
                    }
                    return json(db.distributionForTestAndDevice(test, ScoreDb.parseInt(deviceId)), true);
                }
            case "distributions":
                return json(id == null ? null : db.distributionForTest(id), true);
            case "marketPerformances":
                return json(id == null ? db.allMarketPerformances() : db.marketPerformances(id), true);
            case "popularDevicesDistributions":
                return json(id == null ? null : db.popularDevicesDistributions(id), true);
            default:
                return error(404, "not found");
        }
    }

    /** The answers for each repeated "id" parameter, leaving out unknown ones. */
    private static List<JsonNode> eachId(Map<String, List<String>> query, Function<String, JsonNode> lookup) {
        List<JsonNode> list = new ArrayList<>();
        for (String id : query.getOrDefault("id", Collections.emptyList())) {
            JsonNode answer = lookup.apply(id);
            if (answer != null) {
                list.add(answer);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- unrecognized-device reports

    private Answer dibbs(HttpExchange exchange, List<String> path, Map<String, List<String>> query) throws IOException {
        if (!path.equals(Arrays.asList("dibbs", "unrecognizedDeviceReport", "receive"))) {
            return error(404, "not found");
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            return error(405, "method not allowed");
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> fields;
        if (contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            String boundary = parameter(contentType, "boundary");
            if (boundary == null) {
                return error(400, "multipart without boundary");
            }
            fields = multipartFields(body, boundary);
        } else if (contentType.toLowerCase(Locale.ROOT).startsWith("application/json")) {
            fields = new LinkedHashMap<>();
            JsonNode node = mapper.readTree(body);
            for (Map.Entry<String, JsonNode> field : (Iterable<Map.Entry<String, JsonNode>>) node::fields) {
                fields.put(field.getKey(), field.getValue().isNull() ? null : field.getValue().asText());
            }
        } else {
            return error(415, "expected multipart/form-data or application/json");
        }
        keep(reports, "report", fields);
        return json(mapper.createObjectNode().put("status", "received").put("reports", reports.size()), false);
    }

    /** Keeps what was received in the list and, when a report folder is given, in a JSON file there. */
    private void keep(List<Report> list, String kind, Map<String, String> fields) throws IOException {
        Report report = new Report(System.currentTimeMillis(), fields);
        list.add(report);
        if (reportDir != null) {
            Files.createDirectories(reportDir);
            ObjectNode stored = mapper.createObjectNode().put("receivedAt", report.receivedAt);
            stored.set("fields", mapper.valueToTree(report.fields));
            mapper.writerWithDefaultPrettyPrinter().writeValue(reportDir.resolve(kind + "-" + report.receivedAt + "-" + list.size() + ".json").toFile(), stored);
        }
    }

    /** The text fields of a multipart/form-data body by their part names. */
    static Map<String, String> multipartFields(byte[] body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        multipartParts(body, boundary).forEach((name, part) -> fields.put(name, new String(part.bytes, StandardCharsets.UTF_8)));
        return fields;
    }

    /** One part of a multipart/form-data body: its file name (null for a text field) and its bytes. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The parts of a multipart/form-data body by their names. */
    static Map<String, Part> multipartParts(byte[] body, String boundary) {
        // ISO-8859-1 maps bytes to chars one to one, so offsets found in the text are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) {
                break;
            }
            String part = text.substring(partStart, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = part.substring(0, headersEnd);
                String name = null;
                String fileName = null;
                for (String header : headers.split("\r\n")) {
                    if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        name = parameter(header, "name");
                        fileName = parameter(header, "filename");
                    }
                }
                if (name != null) {
                    parts.put(name, new Part(fileName, part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            start = next + 2;
        }
        return parts;
    }

    // ---------------------------------------------------------------- result receiver

    /** Takes a result zip in the multipart part "file"; refuses a request without one. */
    private Answer receiver(HttpExchange exchange, List<String> path, Map<String, List<String>> query) throws IOException {
        if (path.size() != 2) {
            return error(404, "not found");
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            return error(405, "method not allowed");
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                ? parameter(contentType, "boundary") : null;
        Part file = boundary == null ? null : multipartParts(readAll(exchange.getRequestBody()), boundary).get("file");
        if (file == null) {
            return error(400, "expected a multipart part named file");
        }
        // Only the first OverallScore element is taken from the zip, and only that value, the
        // product and the file name are kept; the zip itself and the rest of its result file are
        // neither stored nor checked.
        String overallScore = overallScore(file.bytes);
        if (overallScore == null) {
            return error(400, "file is not a result zip");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("product", path.get(1));
        fields.put("fileName", file.fileName);
        fields.put("overallScore", overallScore);
        keep(uploads, "upload", fields);
        return json(mapper.createObjectNode().put("status", "received").put("uploads", uploads.size()), false);
    }

    /** The text of the first *OverallScore* element of the zip's Result.xml; null for anything else. */
    static String overallScore(byte[] zip) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().equals("Result.xml")) {
                    NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(readAll(in))).getElementsByTagName("*");
                    for (int i = 0; i < elements.getLength(); i++) {
                        if (elements.item(i).getNodeName().contains("OverallScore")) {
                            return elements.item(i).getTextContent().trim();
                        }
                    }
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            return null;
        }
        return null;
    }

    // ---------------------------------------------------------------- device-info lookup

    /** The path is built as "/api/ainfo/" + model + "&i=7"; the answer comes from the device data. */
    private Answer deviceInfo(HttpExchange exchange, List<String> path, Map<String, List<String>> query) {
        if (path.size() != 3) {
            return error(404, "not found");
        }
        String model = path.get(2);
        // Only the text before the last &i= counts and the number after it is dropped, so any i
        // value gives the same answer for a model.
        int suffix = model.lastIndexOf("&i=");
        return json(db.deviceInfo(suffix < 0 ? model : model.substring(0, suffix)), false);
    }

    // ---------------------------------------------------------------- license activation

    /** Every activation is refused: the client takes any status but OK and WARNING as a refusal. */
    private Answer license(HttpExchange exchange, List<String> path, Map<String, List<String>> query) {
        // The query, which would carry the key to activate, is never read, so the refusal is the
        // same whatever key is sent.
        if (path.size() != 3 || !path.get(2).equals("activate_key_new_json")) {
            return error(404, "not found");
        }
        if (!isGet(exchange)) {
            return error(405, "method not allowed");
        }
        ObjectNode refusal = mapper.createObjectNode();
        refusal.putNull("activation_id");
        refusal.putNull("expiration_date");
        refusal.putNull("license_type");
        refusal.put("remaining_activation_count", 0);
        refusal.put("activation_status", "ERROR");
        return json(refusal, false);
    }

    // ---------------------------------------------------------------- images

    private Answer image(HttpExchange exchange, List<String> path, Map<String, List<String>> query) {
        if (!isGet(exchange)) {
            return error(405, "method not allowed");
        }
        if (path.size() < 2) {
            return error(404, "not found");
        }
        // The segments after images are not looked at, so every device name gets the same picture,
        // where a real image service would serve one per device.
        return new Answer(200, "image/png", placeholderPng, true);
    }

    /** A small grey phone outline on a transparent ground. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRoundRect(18, 4, 28, 56, 8, 8);
        g.setColor(new Color(0xE0E0E0));
        g.fillRect(21, 10, 22, 42);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isGet(HttpExchange exchange) {
        return "GET".equals(exchange.getRequestMethod()) || "HEAD".equals(exchange.getRequestMethod());
    }

    /** The decoded, non-empty segments of a raw path ("+" stays a plus sign in a path). */
    private static List<String> pathSegments(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return segments;
    }

    private static Map<String, List<String>> queryParameters(String rawQuery) {
        Map<String, List<String>> parameters = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return parameters;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            parameters.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return parameters;
    }

    private static String firstValue(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A parameter of a header value, e.g. boundary of a content type or name of a disposition. */
    private static String parameter(String headerValue, String name) {
        for (String piece : headerValue.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
