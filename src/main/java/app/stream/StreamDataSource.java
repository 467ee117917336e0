/*
 * Turns an HTTP stream with interleaved metadata blocks into a plain audio stream for the player.
 * open() issues the request and reads the metaint header into metaInterval; read() then hands out
 * at most audioLeft audio bytes at a time and, once audioLeft reaches zero, consumes one metadata
 * block before any further audio. readTitle() looks for the title in each block and reports it
 * only when it differs from the last one. The calls must come in the order open, any number of
 * reads, then close.
 */
package app.stream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.DataInputStream;
import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player's HTTP data source for one station. It opens the address with OkHttp, asking for the
 * stream's metadata, and hands on only audio bytes: where the answer has an icy-metaint N header,
 * after every N audio bytes come one length byte L and L*16 bytes of metadata, which it takes out
 * of the audio, giving the StreamListener each new StreamTitle. The request properties and the
 * transfer listener are taken as the factory hands them on (it passes no properties); neither is used.
 */
public final class StreamDataSource implements HttpDataSource {

    private static final String TITLE_START = "StreamTitle='";

    private final Call.Factory callFactory;
    private final String userAgent;
    private final StreamListener listener;
    private final CacheControl cacheControl;
    private volatile Call call;
    private volatile Response response;
    private DataInputStream input;
    /**
     * Zero means the answer carried no metaint header, so read() passes every byte through
     * untouched.
     */
    private int metaInterval;
    /**
     * Audio bytes that may still be handed out before the next metadata block; open() and every
     * consumed block reset it to metaInterval.
     */
    private int audioLeft;
    /**
     * The last title reported; it starts as null, so the first title found is always reported.
     */
    private String title;

    StreamDataSource(Call.Factory callFactory, String userAgent, HttpDataSource.RequestProperties requestProperties, TransferListener transferListener,
                     StreamListener listener, CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
    }

    @Override
    public void open(Uri uri) throws IOException {
        HttpUrl url = HttpUrl.parse(uri.toString());
        if (url == null) throw new IOException("Unable to open " + uri);
        Request.Builder request = new Request.Builder().url(url)
                .header("User-Agent", userAgent)
                .header("Icy-MetaData", "1");
        if (cacheControl != null) request.cacheControl(cacheControl);
        call = callFactory.newCall(request.build());
        response = call.execute();
        // The response is already stored in the field, so close() can still release it after this
        // throw.
        if (!response.isSuccessful()) throw new IOException("Response code: " + response.code());
        String metaInt = response.header("icy-metaint");
        metaInterval = metaInt == null ? 0 : Integer.parseInt(metaInt.trim());
        audioLeft = metaInterval;
        input = new DataInputStream(response.body().byteStream());
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // With metaint 4, after four audio bytes audioLeft is 0, so this read first takes the
        // length byte: a length byte of 2 means 32 metadata bytes are read before the audio
        // resumes.
        if (metaInterval > 0 && audioLeft == 0) {
            int blockLength = input.read();
            // End of stream exactly at a block boundary ends the audio cleanly.
            if (blockLength == -1) return -1;
            byte[] block = new byte[blockLength * 16];
            // readFully keeps reading until the block is full and throws EOFException if the
            // stream ends inside it.
            input.readFully(block);
            readTitle(new String(block, "UTF-8"));
            audioLeft = metaInterval;
        }
        // Caps the read so that it never reaches into the next metadata block: with audioLeft 1
        // and length 3, only one byte is asked for.
        if (metaInterval > 0) length = Math.min(length, audioLeft);
        int read = input.read(buffer, offset, length);
        // The stream may give fewer bytes than were asked for, so the count drops only by what
        // arrived; -1 leaves it unchanged.
        if (read > 0 && metaInterval > 0) audioLeft -= read;
        return read;
    }

    private void readTitle(String metadata) {
        int start = metadata.indexOf(TITLE_START);
        if (start < 0) return;
        start += TITLE_START.length();
        // The title ends at the first "';", so a lone apostrophe inside the title is kept.
        int end = metadata.indexOf("';", start);
        if (end < 0) return;
        String streamTitle = metadata.substring(start, end);
        // A block that repeats the current title, as stations often send, produces no second
        // report.
        if (!streamTitle.equals(title)) {
            title = streamTitle;
            listener.onDataTransfer(new StreamTransferInfo(streamTitle));
        }
    }

    /** Ends the call; a read blocked on it fails. */
    @Override
    public void close() {
        if (call != null) call.cancel();
        if (response != null) response.close();
    }
}
