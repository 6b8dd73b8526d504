package stubs.content;

import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.constants.S3Constants;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.service.impl.ChopsServiceConfigLive;
import com.nornetec.chops.util.GzipUtil;
import com.nornetec.chops.values.ChunkHash;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ul.benchmarks.vrmark.provider.VrmProductVersionProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the content server of chops (DLC downloads), which is not to be had. It listens
 * on the loopback address, by default on port {@value #DEFAULT_PORT}, the port of chops' default
 * base URL ({@link ChopsServiceConfigLive#DEFAULT_BASE_URL}; another one is given with the system
 * property {@value ChopsServiceConfigLive#BASE_URL_PROPERTY}), and serves a folder that
 * {@link ContentBuilder} made from plain files:
 * <ul>
 * <li>{@code GET /<folder>/<name>.manifest} (versions, product and DLC manifests): the JSON,
 * gzip-compressed, with {@code Content-Type: application/json} and {@code Content-Encoding: gzip};
 * a manifest it does not have gets 403, as from S3;</li>
 * <li>{@code GET /chunks/<sha256>.chunk}: the chunk's bytes as stored (gzip-compressed unless its
 * compressed length equals its length), {@code application/octet-stream}; 403 when missing.</li>
 * </ul>
 * {@link #corruptChunk} makes it serve wrong bytes for one hash, to show a hash mismatch.
 * Every request path is kept ({@link #getRequests()}).
 * <p>
 * Run: {@code java -cp <classes and dependencies> stubs.content.ContentServer [port] [source
 * folder] [output folder]} (defaults: {@value #DEFAULT_PORT}, stubs/data/content, a new temporary
 * folder). From a test: {@code ContentServer server = ContentServer.start(0);
 * System.setProperty("chops.baseUrl", server.getBaseUrl());} ... {@code server.stop();}
 */
public class ContentServer {

    public static final int DEFAULT_PORT = 8095;

    private final ContentBuilder.Content content;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<ChunkHash, byte[]> corruptedChunks = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public ContentServer(ContentBuilder.Content content, int port) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
    }

    /**
     * Builds this product's content from stubs/data/content (relative to the working directory)
     * into a new temporary folder and serves it on port (0: any free port).
     */
    public static ContentServer start(int port) throws IOException {
        return start(port, ContentBuilder.DEFAULT_SOURCE, Files.createTempDirectory("content-server"));
    }

    public static ContentServer start(int port, Path source, Path out) throws IOException {
        ContentBuilder.Content content =
                new ContentBuilder(source, new VrmProductVersionProvider().getChopsProductVersionKey()).build(out);
        ContentServer contentServer = new ContentServer(content, port);
        contentServer.server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give chops as the system property chops.baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public ContentBuilder.Content getContent() {
        return content;
    }

    /** Paths of the requests received so far, in order. */
    public List<String> getRequests() {
        return requests;
    }

    /**
     * From now on serves wrong bytes for the chunk with this hash: as many as the manifest's
     * compressed length, unpacking to its length, but of other content, so that the downloader
     * finds the SHA-256 wrong. (Only for a chunk whose gzip form leaves no room for the padding,
     * a chunk of one repeated byte, do the served bytes come out shorter.)
     */
    public void corruptChunk(ChunkHash hash) throws IOException {
        DisembodiedChunk chunk = content.findChunk(hash);
        if (chunk == null) {
            throw new IllegalArgumentException("No chunk " + hash);
        }
        byte[] served = Files.readAllBytes(content.chunkFile(hash));
        byte[] data = chunk.getCompressedLength() == chunk.getLength() ? served : GzipUtil.ungzipBytes(served);
        byte[] wrong = new byte[data.length];
        Arrays.fill(wrong, (byte) ~data[0]);
        if (chunk.getCompressedLength() == chunk.getLength()) {
            corruptedChunks.put(hash, wrong);
            return;
        }
        byte[] gzipped = GzipUtil.gzipBytes(wrong);
        int padding = chunk.getCompressedLength() - gzipped.length;
        if (padding < 1) {
            corruptedChunks.put(hash, gzipped);
            return;
        }
        // Pads the gzip header with a comment (FCOMMENT: text ended by a zero byte) to the length.
        byte[] padded = new byte[chunk.getCompressedLength()];
        System.arraycopy(gzipped, 0, padded, 0, 10);
        padded[3] |= 0x10;
        Arrays.fill(padded, 10, 10 + padding - 1, (byte) 'x');
        padded[10 + padding - 1] = 0;
        System.arraycopy(gzipped, 10, padded, 10 + padding, gzipped.length - 10);
        corruptedChunks.put(hash, padded);
    }

    /** Serves every chunk as built again. */
    public void restoreChunks() {
        corruptedChunks.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String method = exchange.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, "text/plain", null, "Method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String relative = path.startsWith("/") ? path.substring(1) : path;
            Path file = relative.isEmpty() || relative.contains("..") || relative.contains("\\")
                        ? null : content.getRoot().resolve(relative);
            if (relative.endsWith(ChopsConstants.MANIFEST_FILE_SUFFIX) && file != null && Files.isRegularFile(file)) {
                send(exchange, 200, "application/json", "gzip", GzipUtil.gzipBytes(Files.readAllBytes(file)));
            } else if (relative.startsWith(S3Constants.CHUNKS_FOLDER + ChopsConstants.FILE_SEPARATOR)
                       && relative.endsWith(ChopsConstants.CHUNK_FILE_SUFFIX) && file != null && Files.isRegularFile(file)) {
                String hex = file.getFileName().toString();
                byte[] corrupted = corruptedChunks.get(
                        new ChunkHash(hex.substring(0, hex.length() - ChopsConstants.CHUNK_FILE_SUFFIX.length())));
                send(exchange, 200, "application/octet-stream", null, corrupted != null ? corrupted : Files.readAllBytes(file));
            } else {
                // What S3 answers for a key it does not have (to a reader without list rights).
                send(exchange, 403, "application/xml", null,
                     "<Error><Code>AccessDenied</Code><Message>Access Denied</Message></Error>".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String contentEncoding, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (contentEncoding != null) {
            exchange.getResponseHeaders().set("Content-Encoding", contentEncoding);
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path source = args.length > 1 ? Paths.get(args[1]) : ContentBuilder.DEFAULT_SOURCE;
        Path out = args.length > 2 ? Files.createDirectories(Paths.get(args[2])) : Files.createTempDirectory("content-server");
        ContentServer server = start(port, source, out);
        System.out.println("Content server stand-in on " + server.getBaseUrl() + " serving " + out);
    }
}
