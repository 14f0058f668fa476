/*
 * Single-sample SampleStream backed by a MediaLoader. It first reports the loader's format, then,
 * once the loader has data, one sample at time 0, then end of stream. The state field tracks
 * progress: 0 means the format has not been read, 1 means it has, and 2 means the sample was
 * consumed or skipped. A format event goes to the loader's dispatcher once, on the first read or
 * skip.
 */
package app.video;

import java.io.IOException;

public final class MediaSampleStream implements SampleStream {
    public final MediaLoader loader;
    public boolean formatSent;
    public int state;

    public MediaSampleStream(MediaLoader loader) {
        this.loader = loader;
    }

    @Override // app.video.SampleStream
    public final void maybeThrowError() {
        // Rethrows the loader's fatal error, or the active load's error once its error count
        // exceeds the minimum retry count; after release nothing is thrown.
        try {
            MediaLoader mediaLoader = this.loader;
            if (!mediaLoader.released) {
                Loader loader = mediaLoader.loader;
                IOException iOException = loader.fatalError;
                if (iOException != null) {
                    throw iOException;
                }
                ActiveLoad activeLoad = loader.activeLoad;
                if (activeLoad != null) {
                    IOException iOException2 = activeLoad.error;
                    if (iOException2 != null && activeLoad.errorCount > activeLoad.minRetryCount) {
                        throw iOException2;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The formatSent guard keeps the event to a single dispatch however many reads or skips call
     * this.
     */
    public final void maybeSendFormat() {
        if (!this.formatSent) {
            MediaLoader mediaLoader = this.loader;
            MediaEventDispatcher mediaEventDispatcher = mediaLoader.dispatcher;
            int trackType = MimeTypes.getTrackType(mediaLoader.format.sampleMimeType);
            Format format = mediaLoader.format;
            mediaEventDispatcher.getClass();
            mediaEventDispatcher.dispatch(new MediaEvent(1, trackType, format, 0, null, MathUtil.toTimeUs(0L), -9223372036854775807L));
            this.formatSent = true;
        }
    }

    @Override // app.video.SampleStream
    public final int skipData(long j) {
        maybeSendFormat();
        // Any positive skip jumps to state 2 and reports one skipped sample; a repeat skip or a
        // skip of 0 reports 0.
        if (j > 0 && this.state != 2) {
            this.state = 2;
            return 1;
        }
        return 0;
    }

    @Override // app.video.SampleStream
    public final boolean isReady() {
        return this.loader.hasSamples;
    }

    @Override // app.video.SampleStream
    public final int readData(EventHolder eventHolder, DecoderInputBuffer decoderInputBuffer, int i) {
        maybeSendFormat();
        MediaLoader mediaLoader = this.loader;
        boolean z = mediaLoader.hasSamples;
        // Loading has finished but there are no bytes, so there is nothing to deliver and the
        // stream goes straight to the end.
        if (z && mediaLoader.sampleData == null) {
            this.state = 2;
        }
        int i2 = this.state;
        if (i2 == 2) {
            decoderInputBuffer.setFlags(4);
            return -4;
        } else if ((i & 2) == 0 && i2 != 0) {
            if (!z) {
                return -3;
            }
            mediaLoader.sampleData.getClass();
            decoderInputBuffer.setFlags(1);
            decoderInputBuffer.timeUs = 0L;
            // Bit 4 of i skips copying the bytes, though the flags and time are still set.
            if ((i & 4) == 0) {
                decoderInputBuffer.ensureSpace(mediaLoader.sampleSize);
                decoderInputBuffer.data.put(mediaLoader.sampleData, 0, mediaLoader.sampleSize);
            }
            // Bit 1 of i leaves state at 1, so the same sample can be read again.
            if ((i & 1) == 0) {
                this.state = 2;
            }
            return -4;
        } else {
            // The format is returned with -5 and moves state to 1.
            eventHolder.value = mediaLoader.format;
            this.state = 1;
            return -5;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
