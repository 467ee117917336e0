package stations;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the radio stations' servers, which can't be reached here: a small HTTP server on
 * this machine that answers any station's address, asked of it as of a proxy, with an endless
 * audio/mpeg stream (silence) of META_INTERVAL bytes a second, with an icy-metaint header and a
 * metadata block after every META_INTERVAL bytes; an address with no host that could be reached
 * gets 502 Bad Gateway, as from a proxy. Its StreamTitle steps through the given "Artist - Title"
 * lines, one every titleMillis; a block holds the title when it has changed and is empty (L 0)
 * otherwise. proxy() points the JVM's standard proxy settings at it, so that no request goes to a
 * station's own address.
 */
public final class StationServer implements Closeable {
    public static final int META_INTERVAL = 16000;

    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final List<String> titles;
    private final long titleMillis;
    private final long started = System.currentTimeMillis();

    public StationServer(List<String> titles, long titleMillis) throws IOException {
        this.titles = titles;
        this.titleMillis = titleMillis;
        Thread accepting = new Thread(this::accept, "station server");
        accepting.setDaemon(true);
        accepting.start();
    }

    /** Sets http.proxyHost and http.proxyPort to this server. */
    public void proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                Thread streaming = new Thread(() -> stream(client), "station stream");
                streaming.setDaemon(true);
                streaming.start();
            }
        } catch (IOException closed) {
            // close() ends the server.
        }
    }

    private void stream(Socket client) {
        try (Socket socket = client) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String address = request.readLine().split(" ")[1];
            String line;
            while ((line = request.readLine()) != null && !line.isEmpty()) {
                // The request's headers are read and not needed.
            }
            OutputStream out = socket.getOutputStream();
            if (!reachable(address)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + META_INTERVAL
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            byte[] audio = new byte[META_INTERVAL / 10];
            String sent = null;
            while (true) {
                for (int i = 0; i < 10; i++) {
                    out.write(audio);
                    out.flush();
                    Thread.sleep(100);
                }
                String title = titles.get((int) ((System.currentTimeMillis() - started) / titleMillis % titles.size()));
                out.write(metadata(title.equals(sent) ? null : title));
                sent = title;
            }
        } catch (IOException | InterruptedException ended) {
            // The listener went away, or close() ended the stream.
        } finally {
            clients.remove(client);
        }
    }

    /** Whether a station's address names a host that could be reached: "http://=" names none. */
    private static boolean reachable(String address) {
        try {
            return !address.startsWith("http:") || new URI(address).getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** One length byte L, then L*16 bytes: StreamTitle='title'; padded with zero bytes. */
    private static byte[] metadata(String title) {
        if (title == null) return new byte[1];
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] metadata = new byte[1 + blocks * 16];
        metadata[0] = (byte) blocks;
        System.arraycopy(text, 0, metadata, 1, text.length);
        return metadata;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) client.close();
    }
}
