/*
 * Checks StreamDataSource against answers built in memory by an OkHttp interceptor, with no
 * network involved. open() records the request and feeds the body one byte per read. readAll()
 * drains the source, and bytes() assembles bodies from text and single length bytes.
 */
package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class StreamDataSourceTest {
    /**
     * Filled through the listener, one entry for each title the source reports.
     */
    private final List<StreamTransferInfo> titles = new ArrayList<>();
    /**
     * The last request seen by the interceptor, kept so the tests can check its headers.
     */
    private Request request;

    /** Opens a source on an answer whose body arrives one byte a read, as a slow network gives it. */
    private StreamDataSource open(int code, String metaInt, byte[] body) throws IOException {
        // The interceptor answers every request itself, so no connection is ever made.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            request = chain.request();
            ByteArrayInputStream slow = new ByteArrayInputStream(body) {
                @Override
                public synchronized int read(byte[] buffer, int offset, int length) {
                    // Returning one byte per read forces readFully to loop and lets plain reads
                    // return less than they asked for.
                    return super.read(buffer, offset, Math.min(length, 1));
                }
            };
            Response.Builder response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(code).message("answer")
                    .body(ResponseBody.create(MediaType.get("audio/mpeg"), -1, Okio.buffer(Okio.source(slow))));
            if (metaInt != null) response.header("icy-metaint", metaInt);
            return response.build();
        }).build();
        // Request properties, transfer listener and cache control are passed as null; with a null
        // cache control, open() sets none.
        StreamDataSource source = new StreamDataSource(client, "agent/1", null, null, titles::add, null);
        source.open(Uri.parse("http://station.example/live"));
        return source;
    }

    private static byte[] readAll(StreamDataSource source) throws IOException {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        byte[] buffer = new byte[3];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != -1) audio.write(buffer, 0, read);
        return audio.toByteArray();
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            // An Integer is written as a single byte, which is how a block's length byte is given.
            if (part instanceof Integer) out.write((Integer) part);
            else {
                byte[] text = ((String) part).getBytes(StandardCharsets.UTF_8);
                out.write(text, 0, text.length);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void takesMetadataOutOfTheAudioAndGivesEachNewTitle() throws IOException {
        // 29 characters plus 3 NULs make 32 bytes, matching the length byte 2 (2 × 16).
        String title = "StreamTitle='Artist - Title';\0\0\0";
        // 19 characters plus 13 NULs again make 32 bytes for a length byte of 2.
        String next = "StreamTitle='Next';\0\0\0\0\0\0\0\0\0\0\0\0\0";
        // The length byte 0 carries no title, and the repeated title is not reported twice, so
        // only two titles arrive; the final "qr" is shorter than the interval and ends at end of
        // stream.
        StreamDataSource source = open(200, "4", bytes("abcd", 2, title, "efgh", 0, "ijkl", 2, title, "mnop", 2, next, "qr"));

        assertEquals("abcdefghijklmnopqr", new String(readAll(source), StandardCharsets.UTF_8));
        assertEquals(2, titles.size());
        assertEquals("Artist", titles.get(0).getArtist());
        assertEquals("Title", titles.get(0).getTitle());
        assertEquals("Next", titles.get(1).getArtist());
        assertEquals("1", request.header("Icy-MetaData"));
        assertEquals("agent/1", request.header("User-Agent"));
    }

    @Test
    public void passesAStreamWithoutMetaintThroughWhole() throws IOException {
        // Without metaint, the length byte and metadata text come through as if they were audio.
        byte[] body = bytes("abcd", 2, "StreamTitle='Artist - Title';\0\0\0", "efgh");

        assertArrayEquals(body, readAll(open(200, null, body)));
        assertEquals(0, titles.size());
    }

    @Test
    public void anAnswerThatIsNot2xxIsAnError() {
        try {
            // The 404 is rejected inside open(), before any body is read.
            open(404, "4", bytes("abcd"));
            fail();
        } catch (IOException expected) {
            assertEquals("Response code: 404", expected.getMessage());
        }
    }

    @Test
    public void splitsTheTitleIntoItsParts() {
        StreamTransferInfo two = new StreamTransferInfo("Artist - Title");
        StreamTransferInfo three = new StreamTransferInfo("A - B - C");
        StreamTransferInfo one = new StreamTransferInfo("Station jingle");

        assertEquals("Artist", two.getArtist());
        assertEquals("Title", two.getTitle());
        assertNull(two.getRest());
        assertEquals("A", three.getArtist());
        assertEquals("B", three.getTitle());
        assertEquals("C", three.getRest());
        assertEquals("Station jingle", one.getArtist());
        assertNull(one.getTitle());
        assertNull(one.getRest());
    }
}
