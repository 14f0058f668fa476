package app.video;

/** Metadata entries of one moment of a stream, with the time they belong to. */
public final class ParseResult2 {
    public final ParsedElement[] entries;
    public final long presentationTimeUs;

    /** Entries whose time is unset. */
    public ParseResult2(ParsedElement... entries) {
        this(Long.MIN_VALUE + 1, entries);
    }

    public ParseResult2(long presentationTimeUs, ParsedElement... entries) {
        this.presentationTimeUs = presentationTimeUs;
        this.entries = entries;
    }
}
