// Stand-in for the two servers the app talks to, run in-process on this machine: the analytics
// collector that KHttpPoster posts report packets to (setting infoc_server_url), and the
// cloud-config server that PullCloudConfig pulls from (setting cloud_config_url). It holds no
// config values of its own: it serves the document its starter gives it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class StubServer {
    private static final int HEADER_SIZE = 10;

    private final HttpServer server;
    private final List<byte[]> received = new ArrayList<>();
    private final List<String> configRequests = new ArrayList<>();
    private volatile int result = 1;
    private volatile String config;

    /**
     * Listens on the host and port of infocUrl, which cloudConfigUrl shares; each URL's path is
     * its route.
     */
    public StubServer(String infocUrl, String cloudConfigUrl) throws IOException {
        URI infoc = URI.create(infocUrl);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(infoc.getHost()), infoc.getPort()), 0);
        server.createContext(infoc.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                collect(exchange);
            }
        });
        server.createContext(URI.create(cloudConfigUrl).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveConfig(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The result the collector answers a sound packet with: 1 takes it, 0 refuses it.
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * The document the config server answers with; null answers 404.
     */
    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Every packet posted so far, sound or not, in order.
     */
    public synchronized List<byte[]> getReceived() {
        return new ArrayList<>(received);
    }

    /**
     * The query of every config request so far, in order.
     */
    public synchronized List<String> getConfigRequests() {
        return new ArrayList<>(configRequests);
    }

    public synchronized void clearReceived() {
        received.clear();
        configRequests.clear();
    }

    private void collect(HttpExchange exchange) throws IOException {
        byte[] packet = exchange.getRequestBody().readAllBytes();
        synchronized (this) {
            received.add(packet);
        }
        int answer = isSound(packet) ? result : 0;
        String body = "[common]\r\nresult=" + answer + "\r\ntime=" + System.currentTimeMillis() / 1000 + "\r\n";
        respond(exchange, 200, body);
    }

    /**
     * A packet is sound when its header's size is its length, its crc is the CRC32 of the bytes
     * after the header, and it holds at least one table.
     */
    static boolean isSound(byte[] packet) {
        if (packet.length < HEADER_SIZE) {
            return false;
        }
        ByteBuffer header = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        CRC32 crc = new CRC32();
        crc.update(packet, HEADER_SIZE, packet.length - HEADER_SIZE);
        return (header.getShort(0) & 0xffff) == packet.length
                && header.getShort(4) > 0
                && header.getInt(6) == (int) crc.getValue();
    }

    private void serveConfig(HttpExchange exchange) throws IOException {
        String document = config;
        synchronized (this) {
            configRequests.add(exchange.getRequestURI().getRawQuery());
        }
        if (document == null) {
            respond(exchange, 404, "");
        } else {
            respond(exchange, 200, document);
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
