/*
 * Decodes a 32-bit MPEG audio frame header into sample rate, bitrate, frame length in bytes,
 * samples per frame and channel count. On a reserved or unsupported field, parseHeader returns
 * false before touching any field; only on true are all fields rewritten.
 */
package app.video;

import java.io.Serializable;

public final class Mp3FrameHeader {
    public int channelCount;
    public int frameLength;
    public int bitrate;
    public int layer;
    public int sampleRate;
    public int samplesPerFrame;
    public Serializable versionName;

    public final boolean parseHeader(int header) {
        // The top eleven bits must all be set, which is the frame sync pattern.
        if ((header & -2097152) != -2097152) {
            return false;
        }
        int version = (header >>> 19) & 3;
        // Version bits 3, 2 and 0 mean MPEG-1, MPEG-2 and MPEG-2.5, and 1 is reserved; layer bits
        // 3, 2 and 1 mean Layer I, II and III, and 0 is reserved.
        if (version == 1) {
            return false;
        }
        int layerBits = (header >>> 17) & 3;
        if (layerBits == 0) {
            return false;
        }
        int bitrateIndex = (header >>> 12) & 15;
        // Index 0 is free format and 15 is invalid; indices 1 to 14 read the tables at
        // bitrateIndex - 1.
        if (bitrateIndex == 0 || bitrateIndex == 15) {
            return false;
        }
        int sampleRateIndex = (header >>> 10) & 3;
        if (sampleRateIndex == 3) {
            return false;
        }
        this.layer = version;
        this.versionName = Preconditions.b[3 - layerBits];
        int baseSampleRate = Preconditions.c[sampleRateIndex];
        this.sampleRate = baseSampleRate;
        // MPEG-2 uses half the looked-up rate and MPEG-2.5 a quarter.
        if (version == 2) {
            this.sampleRate = baseSampleRate / 2;
        } else if (version == 0) {
            this.sampleRate = baseSampleRate / 4;
        }
        int padding = (header >>> 9) & 1;
        int samples = 1152;
        if (layerBits != 1) {
            if (layerBits != 2) {
                if (layerBits != 3) {
                    throw new IllegalArgumentException();
                }
                samples = 384;
            }
        } else if (version != 3) {
            samples = 576;
        }
        this.samplesPerFrame = samples;
        if (layerBits == 3) {
            if (version == 3) {
                this.bitrate = Preconditions.d[bitrateIndex - 1];
            } else {
                this.bitrate = Preconditions.e[bitrateIndex - 1];
            }
            this.frameLength = (((this.bitrate * 12) / this.sampleRate) + padding) * 4;
        } else if (version != 3) {
            this.bitrate = Preconditions.h[bitrateIndex - 1];
            // Outside MPEG-1, Layer III uses 72 instead of 144 because its frames carry 576
            // samples.
            this.frameLength = (layerBits == 1 ? 72 : 144) * this.bitrate / this.sampleRate + padding;
        } else {
            if (layerBits == 2) {
                this.bitrate = Preconditions.f[bitrateIndex - 1];
            } else {
                this.bitrate = Preconditions.g[bitrateIndex - 1];
            }
            // For example, bitrate 128000 at 44100 Hz without padding gives 144 * 128000 / 44100 =
            // 417 bytes after integer division.
            this.frameLength = ((this.bitrate * 144) / this.sampleRate) + padding;
        }
        // Channel-mode value 3 is single channel; the other modes carry two.
        this.channelCount = ((header >> 6) & 3) == 3 ? 1 : 2;
        return true;
    }
}
