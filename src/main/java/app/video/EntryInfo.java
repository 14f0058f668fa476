/*
 * Immutable value pairing an index with a start and an end time in nanoseconds.
 */
package app.video;

public final class EntryInfo {
	public final int index;
	public final long startNanos;
	public final long endNanos;

	public EntryInfo(int index, long startNanos, long endNanos) {
		this.index = index;
		this.startNanos = startNanos;
		this.endNanos = endNanos;
	}
}
