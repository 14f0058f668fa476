// Stand-in for Media3's MimeTypes (renamed): the track type of a MIME type.
package app.video;

public final class MimeTypes {
    private MimeTypes() {
    }

    /** 1 audio, 2 video, 3 text, 4 image, 5 metadata, -1 unknown. */
    public static int getTrackType(String mimeType) {
        if (mimeType == null || mimeType.isEmpty()) {
            return -1;
        }
        if (mimeType.startsWith(StringDecoder.decode("", ""))) {
            return 1;
        }
        if (mimeType.startsWith(StringDecoder.decode("", ""))) {
            return 2;
        }
        if (mimeType.startsWith(StringDecoder.decode("", ""))) {
            return 3;
        }
        if (mimeType.startsWith(StringDecoder.decode("", ""))) {
            return 4;
        }
        if (mimeType.equals(StringDecoder.decode("", ""))) {
            return 5;
        }
        return -1;
    }
}
