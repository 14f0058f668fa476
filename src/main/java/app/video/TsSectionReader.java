/*
 * Parses MPEG-TS program map sections (table id 2). It reads the PCR PID, skips the program info,
 * then walks each elementary stream entry, collecting its descriptors into a SectionInfo and
 * asking the shared factory for a payload reader. Candidate readers are staged in sections and
 * sectionVersions by key, then committed to the shared TsPayloadContext, which records seen keys
 * and PIDs and maps each elementary PID to its reader. The context's streamType decides whether
 * entries are keyed by PID or by stream type. The final step lowers or clears activeSections and
 * cancels the downloader once none remain.
 */
package app.video;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;

public final class TsSectionReader implements SectionPayloadReader {

  public final TsPayloadContext state;
  public final int pid;
  public final ParsableBitArray sectionData;
  public final SparseArray<PayloadReader> sections;
  public final SparseIntArray sectionVersions;

  public TsSectionReader(TsPayloadContext state, int pid) {
    this.state = state;
    // A five-byte scratch buffer is reused as a bit reader for the two-byte PID and length fields
    // and for the five-byte entry headers, so it must hold at least five bytes.
    sectionData = new ParsableBitArray(new byte[5], 0);
    sections = new SparseArray<>();
    sectionVersions = new SparseIntArray();
    this.pid = pid;
  }

  @Override
  public void init(TrackBuffer trackBuffer, Downloader timestampAdjuster, SectionHeader idGenerator) {}

  @Override
  public void consume(ParsableByteBuffer sectionData) {
    int pointerField;
    // Any section whose first byte is not 2 is ignored without changing state.
    if (sectionData.readUnsignedByte() != 2) { // table_id
      return;
    }
    TrackBuffer trackBuffer;
    // Unless streamType is 1 or 2 or exactly one section is active, each section gets a fresh
    // TrackBuffer seeded from buffer 0 and appended to state.buffers, even if the next check then
    // drops the section; otherwise all sections share buffer 0.
    if (state.streamType != 1
        && state.streamType != 2
        && state.activeSections != 1) {
      trackBuffer = new TrackBuffer(state.buffers.get(0).getInitialValue());
      state.buffers.add(trackBuffer);
    } else {
      trackBuffer = state.buffers.get(0);
    }
    pointerField = sectionData.readUnsignedByte();
    // When the top bit of this byte is clear, the section is dropped.
    if ((pointerField & 0x80) == 0) {
      return;
    }

    sectionData.skipBytes(1);

    // This 16-bit value becomes the first field of every SectionHeader created below.
    int id = sectionData.readUnsignedShort();
    sectionData.skipBytes(3);
    ParsableBitArray bitArray = this.sectionData;
    sectionData.readBytes(bitArray.data, 0, 2);
    bitArray.setPosition(0);
    // Three reserved bits are skipped before the 13-bit PCR PID is taken; for example bytes E1 00
    // give 0x100.
    bitArray.skipBits(3);
    state.pcrPid = bitArray.readBits(13);
    sectionData.readBytes(bitArray.data, 0, 2);
    bitArray.setPosition(0);
    bitArray.skipBits(4);
    // The 12-bit program info length follows 4 reserved bits, and those bytes are skipped without
    // parsing.
    int programInfoLength = bitArray.readBits(12);
    sectionData.skipBytes(programInfoLength);

    PayloadReaderFactory payloadReaderFactory = state.readerFactory;
    int payloadReaderId = state.streamType;
    // In mode 2 the reader for type 21 is created once and kept in state.payloadReader, so later
    // sections reuse it instead of creating another.
    if (state.streamType == 2 && state.payloadReader == null) {
      PayloadReader metadataReader =
          payloadReaderFactory.createReader(21, new SectionInfo(21, null, null, MathUtil.EMPTY_BYTE_ARRAY));
      state.payloadReader = metadataReader;
      if (metadataReader != null) {
        metadataReader.init(trackBuffer, state.downloader, new SectionHeader(id, 21, 0x2000));
      }
    }

    sections.clear();
    sectionVersions.clear();
    // Measured after the header, so it covers the entry loop; each entry subtracts its 5-byte
    // header plus its ES info length.
    int remainingEntriesLength = sectionData.bytesLeft();
    while (remainingEntriesLength > 0) {
      sectionData.readBytes(bitArray.data, 0, 5);
      bitArray.setPosition(0);
      int streamType = bitArray.readBits(8);
      bitArray.skipBits(3);
      int elementaryPid = bitArray.readBits(13);
      bitArray.skipBits(4);
      int esInfoLength = bitArray.readBits(12);
      // sectionDataLimit bounds descriptor parsing to this entry's ES info. A descriptor claiming
      // to run past it ends the inner loop, and the position is then forced to the limit.
      int sectionDataLimit = sectionData.position + esInfoLength;
      int streamKeyInternal = -1;
      String language = null;
      ArrayList<Descriptor> descriptors = null;
      while (sectionData.position < sectionDataLimit) {
        int descriptorTag = sectionData.readUnsignedByte();
        int length = sectionData.readUnsignedByte();
        int nextDescriptorPosition = sectionData.position + length;
        if (nextDescriptorPosition > sectionDataLimit) {
          break;
        }

        switch (descriptorTag) {
          case 0x05:
            long formatIdentifier = sectionData.readUnsignedInt();
            // Registration identifiers map to internal stream keys; an unmatched identifier leaves
            // the key as it was.
            if (formatIdentifier == 0x41432D33) {
              streamKeyInternal = 0x81;
            } else if (formatIdentifier == 0x45414333) {
              streamKeyInternal = 0x87;
            } else if (formatIdentifier == 0x41432D34) {
              streamKeyInternal = 0xAC;
            } else if (formatIdentifier == 0x48455643) {
              streamKeyInternal = 0x24;
            }
            break;
          case 0x6A: // AC-3_descriptor
            streamKeyInternal = 0x81;
            break;
          case 0x7A: // Enhanced_AC-3_descriptor
            streamKeyInternal = 0x87;
            break;
          case 0x7F:
            int extensionDescriptorTag = sectionData.readUnsignedByte();
            if (extensionDescriptorTag == 0x15) {
              streamKeyInternal = 0xAC;
            }
            break;
          case 0x7B: // DTS descriptor
            streamKeyInternal = 0x8A;
            break;
          case 0x0A: // ISO 639 language descriptor
            language = sectionData.readString(3, TextEncodings.DEFAULT).trim();
            break;
          case 0x59: // subtitling_descriptor
            descriptors = new ArrayList<>();
            // Each subtitle record is 8 bytes: 3 language bytes, one skipped type byte and 4 bytes
            // kept as initialization data, repeated until the descriptor ends.
            while (sectionData.position < nextDescriptorPosition) {
              String lang = sectionData.readString(3, TextEncodings.DEFAULT).trim();
              sectionData.readUnsignedByte(); // subtitling_type
              byte[] initializationData = new byte[4];
              sectionData.readBytes(initializationData, 0, 4);
              descriptors.add(new Descriptor(lang, initializationData));
            }
            streamKeyInternal = 0x59;
            break;
          case 0x6F:
            streamKeyInternal = 0x101;
            break;
          default:
            break;
        }
        // Jumping to nextDescriptorPosition realigns the buffer after cases that read only part of
        // a descriptor or none of it.
        sectionData.skipBytes(nextDescriptorPosition - sectionData.position);
      }
      sectionData.setPosition(sectionDataLimit);

      // The raw ES info bytes are copied alongside the parsed key, language and descriptor list.
      SectionInfo esInfo =
          new SectionInfo(streamKeyInternal, language, descriptors, Arrays.copyOfRange(sectionData.data, sectionDataLimit - esInfoLength, sectionDataLimit));
      // For stream types 0x06 and 0x05, the type is replaced by esInfo.type, which is derived from
      // the descriptors.
      if (streamType == 0x06 || streamType == 0x05) {
        streamType = esInfo.type;
      }

      remainingEntriesLength -= esInfoLength + 5;

      int trackBufferPid;
      // In mode 2 entries are keyed by stream type, so several PIDs of one type compete for one
      // slot; otherwise each PID is its own key.
      if (payloadReaderId == 2) {
        trackBufferPid = streamType;
      } else {
        trackBufferPid = elementaryPid;
      }
      // Keys committed by an earlier section are skipped, so a key is assigned a reader only once
      // per context.
      if (state.seenPids.get(trackBufferPid)) {
        continue;
      }

      PayloadReader pesPayloadReader;
      if (payloadReaderId == 2 && streamType == 0x15) {
        // Reuse the metadata reader created above for this stream type.
        pesPayloadReader = state.payloadReader;
      } else {
        pesPayloadReader = payloadReaderFactory.createReader(streamType, esInfo);
      }

      // In mode 2 the lowest PID wins a key: the lookup defaults to 0x2000, above any 13-bit PID,
      // so the first entry always stores; for example PIDs 0x101 then 0x100 of one type leave
      // 0x100.
      if (payloadReaderId != 2
          || elementaryPid < sectionVersions.get(trackBufferPid, 0x2000)) {
        sectionVersions.put(trackBufferPid, elementaryPid);
        sections.put(trackBufferPid, pesPayloadReader);
      }
    }

    int remainingEntriesSize = sectionVersions.size();
    for (int i = 0; i < remainingEntriesSize; i++) {
      int trackBufferPid = sectionVersions.keyAt(i);
      int elementaryPid = sectionVersions.valueAt(i);

      // Commit step: each key and PID is marked seen even when the factory returned a null reader,
      // so that key will not be retried.
      state.seenPids.put(trackBufferPid, true);
      state.seenSectionIds.put(elementaryPid, true);

      PayloadReader payloadReader = sections.valueAt(i);
      if (payloadReader != null) {
        // The shared metadata reader was already initialized when it was created, so only other
        // readers are initialized here, with the key as the header's second field.
        if (payloadReader != state.payloadReader) {
          payloadReader.init(trackBuffer, state.downloader, new SectionHeader(id, trackBufferPid, 8192));
        }
        state.payloadReaders.put(elementaryPid, payloadReader);
      }
    }

    // Mode 2 finishes after the first accepted section. Otherwise this section's PID reader is
    // removed and the active count drops, straight to zero in mode 1, and the downloader is
    // cancelled when the count reaches zero.
    if (payloadReaderId == 2) {
      if (!state.finished) {
        state.downloader.cancel();
        state.activeSections = 0;
        state.finished = true;
      }
    } else {
      state.payloadReaders.remove(pid);
      state.activeSections = payloadReaderId == 1 ? 0 : state.activeSections - 1;
      if (state.activeSections == 0) {
        state.downloader.cancel();
        state.finished = true;
      }
    }
  }
}
