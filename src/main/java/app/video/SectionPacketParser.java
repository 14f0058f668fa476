/*
 * Decodes one binary section packet into Metadata. A bit reader parses a 14-byte header, then a
 * byte reader starting right after that header decodes the body according to the 8-bit type field.
 * Types 6, 5, 4, 255 and 0 each produce one entry; any other type, or a type-255 length that does
 * not fit the buffer, yields an empty Metadata. Body times are mapped through a time base kept
 * between calls and rebuilt whenever the packet's subsample offset changes. Both readers are
 * instance fields repointed at each packet, so one instance serves one call at a time.
 */
package app.video;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionPacketParser extends BaseSectionParser {

    /**
     * Both readers are reused for every packet; parse repoints them at the new buffer before
     * reading.
     */
    public final ParsableByteBuffer byteReader = new ParsableByteBuffer();
    public final ParsableBitArray bitReader = new ParsableBitArray();

    /**
     * Null until the first packet, then replaced by a new instance whenever the offset changes;
     * body times are mapped through it.
     */
    public TrackBuffer timeBase;

    /**
     * Re-creates the time base when needed, reads the section header and decodes the
     * command selected by its type.
     */
    @Override
    public final Metadata parse(MediaPacket packet, ByteBuffer packetBuffer) {

        // A new time base is created when there is none yet or its offset differs from the packet's offset
        boolean requiresUpdate = timeBase == null;
        if (!requiresUpdate) {
            long currentOffset;
            // offsetUs is read while holding the time base's own lock.
            synchronized (timeBase) {
                currentOffset = timeBase.offsetUs;
            }
            requiresUpdate = packet.subsampleOffsetUs != currentOffset;
        }
        if (requiresUpdate) {
            // The new base starts from the packet time and is adjusted by packet time minus
            // subsample offset, e.g. timeUs 5000000 and offset 1000000 give 4000000.
            TrackBuffer newTimeBase = new TrackBuffer(packet.timeUs);
            newTimeBase.adjustSampleTimestamp(packet.timeUs - packet.subsampleOffsetUs);
            timeBase = newTimeBase;
        }

        // Byte-oriented reader over the section
        ParsableByteBuffer byteReader = this.byteReader;

        // Bit-oriented reader over the section header
        ParsableBitArray bitReader = this.bitReader;

        // array() needs an accessible backing array and throws for read-only or direct buffers.
        // Reading starts at index 0 of that array and stops at limit.
        byte[] dataArray = packetBuffer.array();
        int dataLimit = packetBuffer.limit();
        byteReader.reset(dataLimit, dataArray);

        // The header is read in order: 39 skipped bits, the 33-bit pts, 20 skipped bits, the
        // 12-bit length and the 8-bit type. readBits returns an int, so the low 32 pts bits are
        // masked to stop sign extension, e.g. high bit 1 and low bits 0xFFFFFFFF give 0x1FFFFFFFF,
        // not a negative value.
        bitReader.reset(dataLimit, dataArray);

        // Skip the leading 39 header bits
        bitReader.skipBits(39);

        // 33-bit timestamp: 1 high bit followed by 32 low bits
        long pts = (long) bitReader.readBits(1) << 32 | (bitReader.readBits(32) & 0xFFFFFFFFL);

        bitReader.skipBits(20);

        // Only type 255 uses this length, as payload size plus 4.
        int actualLength = bitReader.readBits(12);

        // 39 + 33 + 20 + 12 + 8 = 112 bits = 14 bytes, which is why the byte reader next skips
        // exactly 14 bytes.
        int tableId = bitReader.readBits(8);

        // Move the byte reader past the 14 header bytes
        byteReader.skipBytes(14);

        // Stays null for unlisted types and for a rejected type-255 length; both yield an empty
        // Metadata.
        SectionData sectionData = null;

        // -9223372036854775807L marks an unset time below
        switch (tableId) {
            case 6:
                // Declared here but assigned again in case 5, because jumping to case 5 skips this
                // initialization while the variable stays in scope.
                TrackBuffer referenceBase = timeBase;
                // The tick is parsed against the header pts, then mapped through the time base.
                long tick = TimeStamp.parseTime(pts, byteReader);
                long timeUs = referenceBase.adjustTimestamp(tick);
                sectionData = new TimeStamp(tick, timeUs);
                break;
            case 5:
                referenceBase = timeBase;
                long eventId = byteReader.readUnsignedInt();

                // When the top bit is set, the flag byte and every later field are absent, and the
                // else branch fills unset values.
                boolean cancel = (byteReader.readUnsignedByte() & 0b10000000) != 0;

                List<Span> spans = Collections.emptyList();

                if (!cancel) {
                    int byte0 = byteReader.readUnsignedByte();

                    boolean firstFlag = (byte0 & 0b10000000) != 0;
                    boolean mark = (byte0 & 0b01000000) != 0;
                    boolean institute = (byte0 & 0b00100000) != 0;
                    boolean inDemand = (byte0 & 0b00010000) != 0;

                    long rangeStart = -9223372036854775807L;
                    // A single range start is read only when mark is set and inDemand is clear;
                    // otherwise it stays unset.
                    if (mark && !inDemand) {
                        rangeStart = TimeStamp.parseTime(pts, byteReader);
                    }

                    // Segments are present only when mark is clear; each holds a type byte and,
                    // unless inDemand, a time.
                    if (!mark) {
                        int segmentCount = byteReader.readUnsignedByte();
                        spans = new ArrayList<>(segmentCount);
                        for (int i = 0; i < segmentCount; i++) {

                            int segmentTypeId = byteReader.readUnsignedByte();

                            long segmentStartTick = -9223372036854775807L;
                            if (!inDemand) {
                                segmentStartTick = TimeStamp.parseTime(pts, byteReader);
                            }

                            Span span = new Span(
                                    segmentTypeId,
                                    segmentStartTick,
                                    referenceBase.adjustTimestamp(segmentStartTick)
                            );

                            spans.add(span);
                        }
                    }

                    boolean durationFlag = false;
                    long duration = -9223372036854775807L;
                    if (institute) {
                        // The top bit is a flag and bit 0 is bit 32 of a 33-bit tick count. Times
                        // 1000 / 90 turns ticks into microseconds, e.g. 90000 gives 1000000; the
                        // largest 33-bit count times 1000 still fits in a long.
                        long timeShifted = byteReader.readUnsignedByte();
                        durationFlag = (timeShifted & 0x80L) != 0L;

                        // 33-bit value in 90 kHz ticks, converted to microseconds
                        duration = ((timeShifted & 1L) << 32 | byteReader.readUnsignedInt()) * 1000L / 90L;
                    }

                    // These three trailing fields are read whether or not spans or a range start
                    // were present.
                    int uniqueProgramId = byteReader.readUnsignedShort();
                    int availabilityId = byteReader.readUnsignedByte();
                    int segmentsExpected = byteReader.readUnsignedByte();

                    sectionData = new EitSection(
                            eventId,
                            cancel,
                            firstFlag,
                            mark,
                            inDemand,
                            rangeStart,
                            referenceBase.adjustTimestamp(rangeStart),
                            spans,
                            durationFlag,
                            duration,
                            uniqueProgramId,
                            availabilityId,
                            segmentsExpected);
                } else {
                    // A cancelled event has no further body, so flags default to false and counts
                    // to 0.
                    sectionData = new EitSection(
                            eventId,
                            cancel,
                            false,
                            false,
                            false,
                            -9223372036854775807L,
                            referenceBase.adjustTimestamp(-9223372036854775807L),
                            spans,
                            false,
                            -9223372036854775807L,
                            0,
                            0,
                            0);
                }
                break;
            case 4:
                // At most 255 entries; each is read completely before the next begins.
                int contentCount = byteReader.readUnsignedByte();
                List<ServiceEntry> entries = new ArrayList<>(contentCount);
                for (int i = 0; i < contentCount; i++) {

                    long trackerId = byteReader.readUnsignedInt();
                    boolean cancelled = (byteReader.readUnsignedByte() & 0b10000000) != 0;

                    boolean mark = false;
                    boolean inDemand = false;
                    boolean institute = false;
                    boolean durationFlag = false;
                    List<TableEntry> entryList = new ArrayList<>();
                    long stamp = -9223372036854775807L;
                    long duration = -9223372036854775807L;

                    int segmentTypeId = 0;
                    int provider = 0;
                    int programId = 0;

                    // A cancelled entry has no further bytes, so the next entry's id follows
                    // directly and the defaults above are kept.
                    if (!cancelled) {
                        int byte0 = byteReader.readUnsignedByte();

                        // The flag order differs from type 5. Bit 7 is stored as institute, bit 6
                        // chooses one stamp over a tag list, and bit 5 gates the duration.
                        institute = (byte0 & 0b10000000) != 0;
                        mark = (byte0 & 0b01000000) != 0;
                        inDemand = (byte0 & 0b00100000) != 0;

                        if (mark) {
                            // Kept as a raw unsigned 32-bit value, unlike the type 5 times, which
                            // are parsed and mapped through the time base.
                            stamp = byteReader.readUnsignedInt();
                        }

                        if (!mark) {
                            int runningStatusTagCount = byteReader.readUnsignedByte();

                            entryList = new ArrayList<>(runningStatusTagCount);
                            for (int j = 0; j < runningStatusTagCount; j++) {
                                // Each tag takes 5 bytes: one byte, then a 4-byte unsigned value.
                                int programNumber = byteReader.readUnsignedByte();
                                long pid = byteReader.readUnsignedInt();
                                TableEntry table = new TableEntry(programNumber, pid);
                                entryList.add(table);
                            }
                        }

                        if (inDemand) {
                            long tickFragment = byteReader.readUnsignedByte();
                            durationFlag = (tickFragment & 0x80L) != 0L;

                            // 33-bit value in 90 kHz ticks, converted to microseconds
                            duration = ((tickFragment & 1L) << 32 | byteReader.readUnsignedInt()) * 1000L / 90L;
                        }

                        // Read for every non-cancelled entry, after the optional stamp, tags and
                        // duration.
                        segmentTypeId = byteReader.readUnsignedShort();
                        provider = byteReader.readUnsignedByte();
                        programId = byteReader.readUnsignedByte();
                    }

                    ServiceEntry entry = new ServiceEntry(
                            trackerId,
                            cancelled,
                            institute,
                            mark,
                            entryList,
                            stamp,
                            durationFlag,
                            duration,
                            segmentTypeId,
                            provider,
                            programId);

                    entries.add(entry);
                }
                sectionData = new ServiceList(entries);
                break;
            case 255:
                long reservedValue = byteReader.readUnsignedInt();

                // E.g. actualLength 20 gives 16 payload bytes; with dataLimit 30, only 12 bytes
                // remain after the 18 already consumed, so the section is rejected.
                int payloadLength = actualLength - 4;

                // The payload follows the 14 header bytes and the 4-byte reserved value
                int bytesAvailable = dataLimit - 14 - 4;
                // A negative or oversized length leaves sectionData null and no payload bytes are
                // read.
                if (payloadLength < 0 || payloadLength > bytesAvailable) {
                    break;
                }

                byte[] content = new byte[payloadLength];
                byteReader.readBytes(content, 0, content.length);

                sectionData = new PrivateSection(
                        reservedValue,
                        content,
                        pts
                );
                break;
            case 0:
                sectionData = new PaddingSection();
                break;
        }
        // A packet yields at most one entry.
        return sectionData == null ? new Metadata() : new Metadata(new MediaEntry[]{sectionData});
    }
}
