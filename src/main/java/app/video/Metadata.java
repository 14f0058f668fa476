package app.video;

/** Metadata entries of one moment of a stream, with the time they belong to. */
public final class Metadata {
    public final ParsedElement[] entries;
    public final long presentationTimeUs;

    /** Entries whose time is unset. */
    public Metadata(ParsedElement... entries) {
        this(Long.MIN_VALUE + 1, entries);
    }

    public Metadata(long presentationTimeUs, ParsedElement... entries) {
        this.presentationTimeUs = presentationTimeUs;
        this.entries = entries;
    }
}
