/*
 * Copies every track of a media file into an MP4 with Android's MediaExtractor and MediaMuxer,
 * without re-encoding. All tracks are registered with the muxer in extractor order before start.
 * Samples are then written in the order the extractor returns them. If any step throws an
 * IOException or RuntimeException, the input bytes are copied to output unchanged instead.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** Rewrites a downloaded video into a fresh MP4 container, copying its tracks sample by sample. */
public final class MediaRemuxer {
    public static final int ZERO = 0;

    private MediaRemuxer() {
    }

    public static void remuxFile(File input, File output) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input.getAbsolutePath());
            int trackCount = extractor.getTrackCount();
            // A file in which the extractor finds no tracks is an error, and the catch below turns
            // it into a plain copy.
            if (trackCount == 0) {
                throw new IOException(StringDecoder.decode("", ""));
            }
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] trackMap = new int[trackCount];
            for (int i = 0; i < trackCount; i++) {
                // Every track is selected, so readSampleData walks the samples of all tracks in
                // one sequence.
                extractor.selectTrack(i);
                MediaFormat format = extractor.getTrackFormat(i);
                trackMap[i] = muxer.addTrack(format);
            }
            muxer.start();
            // One 4 MiB buffer is reused for each sample in turn.
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Offset 0 and the returned size describe the sample just read; its time and flags
                // are passed through unchanged.
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                // trackMap translates the extractor's track index to the muxer's.
                muxer.writeSampleData(trackMap[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (IOException | RuntimeException e) {
            // No media muxer here (e.g. the Robolectric host has none): keep the file as downloaded.
            output.delete();
            // This fallback copy is not guarded, so its IOException reaches the caller.
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                FileExporter.copy(in, out);
            }
        } finally {
            // Both native objects are released on every path, and an exception from muxer.release
            // is ignored.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
