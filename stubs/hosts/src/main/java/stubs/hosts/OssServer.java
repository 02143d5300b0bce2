// Stand-in for Aliyun OSS: just the calls aliyun-sdk-oss 3.17.4 makes for putObject, appendObject, getObject,
// doesObjectExist / getObjectMetadata (HEAD), deleteObject, and a plain GET of a generatePresignedUrl URL.
// With an IP endpoint the SDK turns on second-level-domain mode, i.e. path-style requests: /bucket/key.
package stubs.hosts;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * In memory, no authentication, buckets exist implicitly. Endpoint http://127.0.0.1:port (default 18090).
 */
public class OssServer {

    static class Obj {
        byte[] data = new byte[0];
        boolean appendable;
        String contentType;
        Date modified = new Date();
        Map<String, String> meta = new LinkedHashMap<>();
    }

    /** "bucket/key" -> object */
    static final Map<String, Obj> OBJECTS = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", OssServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("OSS stand-in on http://127.0.0.1:" + port + " (path-style /bucket/key)");
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath(); // percent-decoded
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        String rid = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
        Headers out = ex.getResponseHeaders();
        out.set("x-oss-request-id", rid);
        out.set("Date", httpDate(new Date()));
        out.set("Server", "AliyunOSS");
        int slash = path.indexOf('/', 1);
        String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String id = bucket + "/" + key;
        int status;
        try {
            if (key.isEmpty()) {
                // A GET on a bare bucket path, which OSS answers with a listing of the bucket's
                // objects, gets 501 here. A PUT there returns 200 without creating anything.
                status = "PUT".equals(method) ? empty(ex, 200)
                        : error(ex, 501, "NotImplemented", "Bucket operations are not supported here.", rid, bucket, key);
            } else if ("PUT".equals(method)) {
                Obj o = new Obj();
                // Any Content-MD5 header is ignored here, whereas OSS rejects a body whose digest
                // does not match it.
                o.data = body;
                fill(o, ex.getRequestHeaders());
                OBJECTS.put(id, o);
                out.set("ETag", etag(o.data));
                status = empty(ex, 200);
            } else if ("POST".equals(method) && query != null && query.matches("(.*&)?append(=[^&]*)?(&.*)?")) {
                status = append(ex, id, query, body, rid, bucket, key);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                Obj o = OBJECTS.get(id);
                if (o == null) {
                    status = error(ex, 404, "NoSuchKey", "The specified key does not exist.", rid, bucket, key);
                } else {
                    out.set("Content-Type", o.contentType == null ? "application/octet-stream" : o.contentType);
                    out.set("ETag", etag(o.data));
                    out.set("Last-Modified", httpDate(o.modified));
                    out.set("x-oss-object-type", o.appendable ? "Appendable" : "Normal");
                    out.set("x-oss-storage-class", "Standard");
                    if (o.appendable) {
                        out.set("x-oss-next-append-position", String.valueOf(o.data.length));
                    }
                    o.meta.forEach(out::set);
                    if ("HEAD".equals(method)) {
                        out.set("Content-Length", String.valueOf(o.data.length));
                        ex.sendResponseHeaders(200, -1);
                        ex.close();
                    } else {
                        // Always sends the whole object with 200. A Range header, which OSS
                        // answers with 206 and only the requested bytes, is ignored, as are
                        // conditional headers such as If-None-Match.
                        ex.sendResponseHeaders(200, o.data.length == 0 ? -1 : o.data.length);
                        try (OutputStream os = ex.getResponseBody()) {
                            os.write(o.data);
                        }
                    }
                    status = 200;
                }
            } else if ("DELETE".equals(method)) {
                OBJECTS.remove(id);
                status = empty(ex, 204);
            } else {
                status = error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.",
                        rid, bucket, key);
            }
        } catch (RuntimeException e) {
            status = error(ex, 500, "InternalError", String.valueOf(e), rid, bucket, key);
        }
        log(method + " " + ex.getRequestURI() + " (" + body.length + " bytes) -> " + status);
    }

    private static int append(HttpExchange ex, String id, String query, byte[] body, String rid, String bucket, String key)
            throws IOException {
        long position = -1;
        for (String p : query.split("&")) {
            if (p.startsWith("position=")) {
                position = Long.parseLong(p.substring("position=".length()));
            }
        }
        synchronized (OBJECTS) {
            Obj o = OBJECTS.get(id);
            if (o != null && !o.appendable) {
                return error(ex, 409, "ObjectNotAppendable", "The object is not appendable", rid, bucket, key);
            }
            long length = o == null ? 0 : o.data.length;
            if (position != length) {
                ex.getResponseHeaders().set("x-oss-next-append-position", String.valueOf(length));
                return error(ex, 409, "PositionNotEqualToLength", "Position is not equal to file length", rid, bucket, key);
            }
            if (o == null) {
                o = new Obj();
                o.appendable = true;
                fill(o, ex.getRequestHeaders());
                OBJECTS.put(id, o);
            }
            byte[] joined = new byte[o.data.length + body.length];
            System.arraycopy(o.data, 0, joined, 0, o.data.length);
            System.arraycopy(body, 0, joined, o.data.length, body.length);
            o.data = joined;
            o.modified = new Date();
            ex.getResponseHeaders().set("ETag", etag(o.data));
            ex.getResponseHeaders().set("x-oss-next-append-position", String.valueOf(o.data.length));
            return empty(ex, 200);
        }
    }

    private static void fill(Obj o, Headers in) {
        o.contentType = in.getFirst("Content-Type");
        for (Map.Entry<String, List<String>> e : in.entrySet()) {
            if (e.getKey().toLowerCase(Locale.ROOT).startsWith("x-oss-meta-")) {
                o.meta.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
        }
    }

    private static int empty(HttpExchange ex, int status) throws IOException {
        ex.sendResponseHeaders(status, -1);
        ex.close();
        return status;
    }

    private static int error(HttpExchange ex, int status, String code, String message, String rid, String bucket,
                             String key) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + rid + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n"
                + (bucket.isEmpty() ? "" : "  <BucketName>" + esc(bucket) + "</BucketName>\n")
                + (key.isEmpty() ? "" : "  <Key>" + esc(key) + "</Key>\n") + "</Error>\n";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return status;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        return status;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String etag(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            return "\"" + String.format("%032X", new BigInteger(1, md5)) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    private static void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [oss] " + line);
    }
}
