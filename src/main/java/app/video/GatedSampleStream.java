/*
 * Wraps a SampleStream and filters reads through a SampleGate. While the gate is blocked, reads
 * and skips return -3 and isReady is false. When the gate has an end time, the first sample at or
 * past that time, or a dry read with no pending gate timestamp, becomes one synthesized end of
 * stream, and every later read repeats it. On format reads, encoder delay or padding is zeroed
 * when the gate trims the start or the end.
 */
package app.video;

public final class GatedSampleStream implements SampleStream {
    public final SampleGate gate;
    /**
     * Set once end of stream has been synthesized and never cleared here, so all later reads
     * return -4 with flag 4.
     */
    public boolean sentEndOfStream;
    public final SampleStream stream;

    public GatedSampleStream(SampleGate gate, SampleStream stream) {
        this.gate = gate;
        this.stream = stream;
    }

    @Override // app.video.SampleStream
    public final void maybeThrowError() {
        this.stream.maybeThrowError();
    }

    @Override // app.video.SampleStream
    public final int readData(EventHolder eventHolder, DecoderInputBuffer decoderInputBuffer, int i) {
        SampleGate sampleGate = this.gate;
        if (sampleGate.isBlocked()) {
            return -3;
        }
        if (this.sentEndOfStream) {
            decoderInputBuffer.flags = 4;
            return -4;
        }
        // Taken before the inner read; below, Long.MIN_VALUE here together with an empty inner
        // read ends the stream.
        long peekTimestamp = sampleGate.peekTimestamp();
        int readData = this.stream.readData(eventHolder, decoderInputBuffer, i);
        if (readData == -5) {
            Format format = (Format) eventHolder.value;
            format.getClass();
            int i2 = format.encoderPadding;
            int i3 = format.encoderDelay;
            // The format is rebuilt only when delay or padding is nonzero. Delay is dropped when
            // the gate starts after zero, and padding is dropped when it has an end bound; for
            // example, delay 576 with startTimeUs 1000 becomes 0.
            if (i3 != 0 || i2 != 0) {
                if (sampleGate.startTimeUs != 0) {
                    i3 = 0;
                }
                if (sampleGate.endTimeUs != Long.MIN_VALUE) {
                    i2 = 0;
                }
                FormatBuilder buildUpon = format.buildUpon();
                buildUpon.encoderDelay = i3;
                buildUpon.encoderPadding = i2;
                eventHolder.value = buildUpon.build();
                return -5;
            }
            return -5;
        }
        long j = sampleGate.endTimeUs;
        // Without an end bound, results pass through unchanged.
        if (j == Long.MIN_VALUE) {
            return readData;
        }
        // A read that is still waiting for keys is not treated as the end.
        if ((readData == -4 && decoderInputBuffer.timeUs >= j) || (readData == -3 && peekTimestamp == Long.MIN_VALUE && !decoderInputBuffer.waitingForKeys)) {
            // The buffer is cleared so no sample data at or past the end time is delivered, then
            // it is marked with flag 4.
            decoderInputBuffer.clear();
            decoderInputBuffer.flags = 4;
            this.sentEndOfStream = true;
            return -4;
        }
        return readData;
    }

    @Override // app.video.SampleStream
    public final int skipData(long j) {
        return this.gate.isBlocked() ? -3 : this.stream.skipData(j);
    }

    @Override // app.video.SampleStream
    public final boolean isReady() {
        return !this.gate.isBlocked() && this.stream.isReady();
    }
}
