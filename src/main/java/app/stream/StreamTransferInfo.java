/*
 * Splits a stream title into artist, title and rest; the limit of 3 keeps later separators in the
 * rest, so "A - B - C - D" gives the rest "C - D".
 */
package app.stream;

/**
 * A stream title split at " - ": "Artist - Title" gives the artist "Artist", the title "Title" and no
 * rest, "A - B - C" gives all three, and a title without " - " is an artist alone.
 */
public final class StreamTransferInfo {
    private final String[] parts;

    StreamTransferInfo(String streamTitle) {
        parts = streamTitle.split(" - ", 3);
    }

    public String getArtist() {
        return parts[0];
    }

    public String getTitle() {
        return parts.length > 1 ? parts[1] : null;
    }

    public String getRest() {
        return parts.length > 2 ? parts[2] : null;
    }
}
