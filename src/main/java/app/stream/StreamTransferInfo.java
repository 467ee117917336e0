package app.stream;

/**
 * A stream title split at " - ": "Artist - Title" gives a() "Artist", b() "Title" and c() null,
 * "A - B - C" gives all three, and a title without " - " is a() alone.
 */
public final class StreamTransferInfo {
    private final String[] parts;

    StreamTransferInfo(String streamTitle) {
        parts = streamTitle.split(" - ", 3);
    }

    public String a() {
        return parts[0];
    }

    public String b() {
        return parts.length > 1 ? parts[1] : null;
    }

    public String c() {
        return parts.length > 2 ? parts[2] : null;
    }
}
