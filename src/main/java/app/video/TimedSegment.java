/*
 * Immutable value pairing a label with a start and an end time, each set once by the constructor.
 */
package app.video;

public final class TimedSegment {
    public final long endUs;
    public final String label;
    public final long startUs;

    public TimedSegment(String label, long startUs, long endUs) {
        this.label = label;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
