/*
 * Renderer that reads metadata samples from its source and decodes each one with a decoder the
 * factory makes for the current stream format. It holds at most one decoded Metadata in
 * pendingMetadata until the playback position reaches its time. Delivery merges the entries into
 * the player's media metadata and sends listener events. This goes through a Handler on the given
 * looper when one was supplied, or happens directly otherwise. Times are kept relative to
 * offsetUs, which onStreamChanged updates along with the decoder.
 */
package app.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {
    public BaseSectionParser decoder;
    public final PlayerComponentListener outputListener;
    public final MediaPacket buffer;
    public final DecoderFactory decoderFactory;
    public Metadata pendingMetadata;
    public long offsetUs;
    public long lastSampleTimeUs;
    public final Handler handler;
    public boolean outputEnded;
    public boolean inputEnded;

    /**
     * A null looper leaves handler null, so render dispatches synchronously. The offset starts at
     * one above Long.MIN_VALUE, the unset marker that toRelativeTimeUs rejects until
     * onStreamChanged sets a real offset.
     */
    public MetadataRenderer(PlayerComponentListener output, Looper looper) {
        super(5);
        DecoderFactory defaultFactory = DecoderFactory.DEFAULT;
        this.outputListener = output;
        Handler callbackHandler = looper == null ? null : new Handler(looper, this);
        this.handler = callbackHandler;
        this.decoderFactory = defaultFactory;
        this.buffer = new MediaPacket(1);
        this.offsetUs = -9223372036854775807L;
    }

    @Override
    public final boolean isEnded() {
        return this.outputEnded;
    }

    @Override
    public final int supportsFormat(Format format) {
        // Formats the factory cannot decode get a zero support level; supported ones get one level
        // when cryptoType is 0 and another when it is not.
        return ((RequestBodies)this.decoderFactory).supportsFormat(format) ? BaseRenderer.create(format.cryptoType == 0 ? 4 : 2, 0, 0, 0) : BaseRenderer.create(0, 0, 0, 0);
    }

    @Override
    public final String getName() {
        return "MetadataRenderer";
    }

    /**
     * Flattens nested metadata. An entry whose format the factory supports has its bytes copied
     * into the shared buffer (clear, reserve, put, flip), decoded by a fresh decoder, and the
     * result is flattened recursively; other entries are appended as they are. So [A, B], where B
     * wraps C and D, yields [A, C, D]. A wrapped entry whose decoding returns null contributes
     * nothing.
     */
    public final void decodeMetadata(Metadata metadata, ArrayList entriesOut) {
        int index = 0;
        while(true) {
            ParsedElement[] entries = metadata.entries;
            if(index >= entries.length) {
                break;
            }
            Format format = entries[index].getFormat();
            if(format != null && ((RequestBodies)this.decoderFactory).supportsFormat(format)) {
                BaseSectionParser entryDecoder = ((RequestBodies)this.decoderFactory).createDecoder(format);
                byte[] data = entries[index].getData();
                // getClass() throws NullPointerException when the entry has no data.
                data.getClass();
                MediaPacket inputBuffer = this.buffer;
                inputBuffer.clear();
                inputBuffer.reserve(data.length);
                inputBuffer.data.put(data);
                inputBuffer.flip();
                Metadata nested = entryDecoder.decode(inputBuffer);
                if(nested != null) {
                    this.decodeMetadata(nested, entriesOut);
                }
            }
            else {
                entriesOut.add(entries[index]);
            }
            ++index;
        }
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Only what 0, posted by render with a Metadata object, is expected; any other code
        // throws.
        switch(message.what) {
            case 0: {
                this.dispatchMetadata(((Metadata)message.obj));
                return true;
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public final void onDisabled() {
        // With offsetUs back at the unset marker, toRelativeTimeUs rejects calls until the next
        // onStreamChanged.
        this.pendingMetadata = null;
        this.decoder = null;
        this.offsetUs = -9223372036854775807L;
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining) {
        this.pendingMetadata = null;
        this.inputEnded = false;
        this.outputEnded = false;
    }

    @Override
    public final void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) {
        this.decoder = ((RequestBodies)this.decoderFactory).createDecoder(formats[0]);
        Metadata metadata = this.pendingMetadata;
        if(metadata != null) {
            // Pending metadata is rebased from the old offset to the new one, so it stays due at
            // the same absolute time. Old offset 1000, pending time 500 and new offset 1200 give
            // 300. A new object is built only when the time changes.
            long previousOffsetUs = this.offsetUs;
            long presentationTimeUs = metadata.presentationTimeUs;
            long adjustedTimeUs = previousOffsetUs + presentationTimeUs - offsetUs;
            if(presentationTimeUs != adjustedTimeUs) {
                metadata = new Metadata(adjustedTimeUs, metadata.entries);
            }
            this.pendingMetadata = metadata;
        }
        this.offsetUs = offsetUs;
    }

    public final long toRelativeTimeUs(long timeUs) {
        ArgumentChecks.checkArgument(timeUs != -9223372036854775807L);
        ArgumentChecks.checkArgument(this.offsetUs != -9223372036854775807L);
        return timeUs - this.offsetUs;
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) {
        // Loops while something was dispatched, so samples already due are all delivered in one
        // call. Each pass reads at most one sample, and only while nothing is pending and input
        // has not ended.
        boolean dispatched;
        do {
            dispatched = false;
            if(!this.inputEnded && this.pendingMetadata == null) {
                MediaPacket inputBuffer = this.buffer;
                inputBuffer.clear();
                EventHolder formatHolder = this.formatHolder;
                formatHolder.clear();
                int result = this.readSource(formatHolder, inputBuffer, 0);
                // On result -4 the buffer is used: flag 4 ends input, samples earlier than
                // lastResetPositionUs are dropped, and the rest are decoded.
                if(result == -4) {
                    if(inputBuffer.hasFlag(4)) {
                        this.inputEnded = true;
                    }
                    else if(inputBuffer.timeUs >= this.lastResetPositionUs) {
                        // The offset last taken from a format read is stamped on the buffer before
                        // decoding.
                        inputBuffer.subsampleOffsetUs = this.lastSampleTimeUs;
                        inputBuffer.flip();
                        BaseSectionParser currentDecoder = this.decoder;
                        int sdkInt = MathUtil.SDK_INT;
                        Metadata metadata = currentDecoder.decode(inputBuffer);
                        if(metadata != null) {
                            ArrayList entries = new ArrayList(metadata.entries.length);
                            this.decodeMetadata(metadata, entries);
                            // Metadata whose flattening leaves no entries is discarded, so nothing
                            // is held pending for it.
                            if(!entries.isEmpty()) {
                                this.pendingMetadata = new Metadata(this.toRelativeTimeUs(inputBuffer.timeUs), ((ParsedElement[])entries.toArray(new ParsedElement[0])));
                            }
                        }
                    }
                }
                else if(result == -5) {
                    Format format = (Format)formatHolder.value;
                    format.getClass();
                    this.lastSampleTimeUs = format.subsampleOffsetUs;
                }
            }
            Metadata pending = this.pendingMetadata;
            // Due once its relative time is at or before the relative playback position.
            if(pending != null && pending.presentationTimeUs <= this.toRelativeTimeUs(positionUs)) {
                Metadata ready = this.pendingMetadata;
                Handler callbackHandler = this.handler;
                if(callbackHandler != null) {
                    callbackHandler.obtainMessage(0, ready).sendToTarget();
                }
                else {
                    this.dispatchMetadata(ready);
                }
                this.pendingMetadata = null;
                dispatched = true;
            }
            // Output ends only after input has ended and the last pending metadata has been
            // delivered.
            if(this.inputEnded && this.pendingMetadata == null) {
                this.outputEnded = true;
            }
        }
        while(dispatched);
    }

    /**
     * Applies each entry to a builder seeded from the player's current media metadata and stores
     * the result, then compares the player's combined metadata with lastMetadata. Event 14 is sent
     * only when that combined value changed, event 28 with the raw metadata every time, and
     * flushEvents delivers the queued events.
     */
    public final void dispatchMetadata(Metadata metadata) {
        PlayerComponentListener listener = this.outputListener;
        ExoPlayerImpl player = listener.player;
        MediaMetadataBuilder builder = player.mediaMetadata.toBuilder();
        for(int index = 0; true; ++index) {
            ParsedElement[] entries = metadata.entries;
            if(index >= entries.length) {
                break;
            }
            entries[index].populate(builder);
        }
        player.mediaMetadata = new MediaMetadata(builder);
        MediaMetadata combined = player.buildMetadata();
        boolean unchanged = combined.equals(player.lastMetadata);
        ListenerSet listeners = player.listeners;
        if(!unchanged) {
            player.lastMetadata = combined;
            listeners.sendEvent(14, new ListenerEvent(4, listener));
        }
        listeners.sendEvent(28, new ListenerEvent(5, metadata));
        listeners.flushEvents();
    }
}
