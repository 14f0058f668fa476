/*
 * Bundles many unrelated roles into one object whose data and count are cast and reinterpreted by
 * each method: a growable long list, a big-endian byte writer, a hashed string-interning table, a
 * variable-length integer reader, a lazy codec list, a bitmap compressor, an iterator source, and
 * cancel, click and queue callbacks. The constructors pick the role by filling data with an array,
 * buffer or other object and count with a size, position, mask, quality or selector. A method
 * called outside the role chosen at construction fails with ClassCastException from its cast. The
 * byte writers share one rule: grow through ensureByteCapacity when the write would pass the
 * array's end, write, then advance count.
 */
package app.video;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// The meaning of data and count depends on the constructor that was used.
public final class ExpandableBuffer implements CodecListSource, ResourceTranscoder, ValueWriter, CancelListener, ViewCommand {
    public Object data;
    /**
     * Holds, by role: the number of stored longs, the next byte write position, the string hash
     * mask, the JPEG quality, the codec list kind, an iterator or cancel selector, a list cursor,
     * a bottom sheet state, or the total bytes consumed by readEncodedLong.
     */
    public int count;

    public ExpandableBuffer() {
    }

    /**
     * Type 4 sets up an 8-byte scratch buffer for readEncodedLong, 6 a 64-byte writer, 7 JPEG
     * compression at quality 100, and any other value a long list with room for 32 entries.
     */
    public ExpandableBuffer(int type) {
        initFromType(type);
    }

    public ExpandableBuffer(int count, Object data) {
        initWith(count, data);
    }

    public ExpandableBuffer(int size, int type) {
        initFromSize(size, type);
    }

    /**
     * Type 2 allocates a long list with count 0, 5 an int array whose reads start at its upper
     * half (size 8 gives count 4), 6 a byte writer with count 0, and any other type a string
     * table.
     */
    private void initFromSize(int size, int type) {
        if (type == 2) {
            this.data = new long[size];
        } else if (type == 5) {
            this.data = new int[size];
            this.count = size / 2;
        } else if (type != 6) {
            // symbol table: count is the index mask
            this.count = size - 1;
            this.data = new String[size];
            // Two symbols are pre-seeded; the literal hash must equal the string's hashCode,
            // because later lookups compare it with the stored symbol's hashCode.
            internString(0, "$ref".length(), 1185263, "$ref");
            String symbol = JSON.DEFAULT_TYPE_KEY;
            internString(0, symbol.length(), symbol.hashCode(), symbol);
        } else {
            this.data = new byte[size];
        }
    }

    private void initFromType(int type) {
        if (type == 4) {
            this.data = new ParsableByteBuffer(8);
        } else if (type != 6) {
            if (type != 7) {
                initFromSize(32, 2);
            } else {
                initWith(100, Bitmap.CompressFormat.JPEG);
            }
        } else {
            this.data = new byte[64];
        }
    }

    private void initWith(int count, Object data) {
        this.data = data;
        this.count = count;
    }

    /**
     * Doubles capacity when every slot is used: 32 stored longs grow the array to 64 before the
     * 33rd is written.
     */
    public void appendLong(long value) {
        int size = this.count;
        long[] values = (long[]) this.data;
        if (size == values.length) {
            this.data = Arrays.copyOf(values, values.length * 2);
        }
        long[] target = (long[]) this.data;
        int index = this.count;
        this.count = index + 1;
        target[index] = value;
    }

    /**
     * Grows to the larger of double the current length and count plus extra, copying only the
     * first count bytes; e.g. length 64, count 62, extra 4 gives 128. Every writer in this class
     * calls it only when its write would pass the end.
     */
    public void ensureByteCapacity(int extra) {
        byte[] current = (byte[]) this.data;
        int max = Math.max(current.length * 2, this.count + extra);
        byte[] expanded = new byte[max];
        System.arraycopy(current, 0, expanded, 0, this.count);
        this.data = expanded;
    }

    @Override
    public void cancelAnimation() {
        // Count 1 means data is an AnimationHost; any other count means a PendingTask to cancel.
        switch (this.count) {
            case 1:
                AnimationHost host = (AnimationHost) this.data;
                AnimationInfo info = host.animationInfo;
                if ((info == null ? null : info.animatingView) != null) {
                    // The view is captured before its reference is cleared, so clearAnimation can
                    // still be called on it afterwards.
                    View view = info == null ? null : info.animatingView;
                    host.ensureAnimationInfo().animatingView = null;
                    view.clearAnimation();
                }
                // The animator is cleared even when no view was animating.
                host.ensureAnimationInfo().animator = null;
                return;
            default:
                ((PendingTask) this.data).cancel();
                return;
        }
    }

    @Override
    public ResourceListener compressBitmap(ResourceListener resource, EncodeOptions encodeOptions) {
        // Compresses with data as the format and count as the quality, then recycles the source
        // resource, so the caller must not use it after this returns.
        Bitmap bitmap = (Bitmap) resource.get();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress((Bitmap.CompressFormat) this.data, this.count, byteArrayOutputStream);
        resource.recycle();
        return new ByteArrayResource(byteArrayOutputStream.toByteArray());
    }

    @Override
    public int getCodecCount() {
        // Codec infos are fetched on first use, with count passed as the MediaCodecList kind, and
        // cached in data; getCodecInfo shares the same lazy load, so either method may be called
        // first.
        Object obj = this.data;
        if (((MediaCodecInfo[]) obj) == null) {
            this.data = new MediaCodecList(this.count).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.data).length;
    }

    @Override
    public MediaCodecInfo getCodecInfo(int index) {
        Object obj = this.data;
        if (((MediaCodecInfo[]) obj) == null) {
            this.data = new MediaCodecList(this.count).getCodecInfos();
        }
        // The index is not checked here; an out-of-range index throws from the array access.
        return ((MediaCodecInfo[]) this.data)[index];
    }

    public int getIntAt(int index) {
        // Reads at an offset of count, so with type 5 and size 8, getIntAt(1) returns slot 5.
        return ((int[]) this.data)[this.count + index];
    }

    public long getLongAt(int index) {
        // Checks against the number of appended values rather than the capacity: with 3 values
        // appended, index 3 throws even though the array has room.
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + this.count);
        }
        return ((long[]) this.data)[index];
    }

    @Override
    public Iterator iterator() {
        // Count 0 iterates a ViewGroup's children, 1 delegates to an Iterable held in data, and
        // any other value runs a sequence block.
        int type = this.count;
        Object obj = this.data;
        switch (type) {
            case 0:
                ViewGroup viewGroup = (ViewGroup) obj;
                Preconditions.checkNotNull(viewGroup, "<this>");
                return new ViewGroupIterator(0, viewGroup);
            case 1:
                return ((Iterable) obj).iterator();
            default:
                SequenceBlock block = (SequenceBlock) obj;
                Preconditions.checkNotNull(block, "block");
                SequenceIterator sequenceIterator = new SequenceIterator();
                // A CoroutineLambda builds its own step through create; any other block is wrapped
                // in a BlockContinuation, and both receive the new iterator as their arguments.
                sequenceIterator.nextStep = block instanceof CoroutineLambda ? ((CoroutineLambda) block).create(sequenceIterator, sequenceIterator) : new BlockContinuation(sequenceIterator, sequenceIterator, block);
                return sequenceIterator;
        }
    }

    public TaskQueue getTaskQueue() {
        return ((TaskHost) this.data).taskQueue;
    }

    public boolean hasMore() {
        // Count serves as a cursor here, so this is true while it stays below the list size.
        return this.count < ((List) this.data).size();
    }

    public void putByte(int value) {
        int position = this.count;
        int end = position + 1;
        byte[] bytes = (byte[]) this.data;
        if (end > bytes.length) {
            // Growth happens before the write so the target index is in range.
            ensureByteCapacity(1);
        }
        ((byte[]) this.data)[position] = (byte) value;
        this.count = end;
    }

    public void putBytes(byte[] source, int length) {
        if (this.count + length > ((byte[]) this.data).length) {
            ensureByteCapacity(length);
        }
        // A null source still advances count by length, reserving bytes that keep their old
        // contents, or zeros where the array was just grown.
        if (source != null) {
            System.arraycopy(source, 0, (byte[]) this.data, this.count, length);
        }
        this.count += length;
    }

    public void putInt(int value) {
        int position = this.count;
        int end = position + 4;
        if (end > ((byte[]) this.data).length) {
            ensureByteCapacity(4);
        }
        byte[] bytes = (byte[]) this.data;
        int second = position + 1;
        // Big-endian: 0x01020304 is stored as 01 02 03 04.
        bytes[position] = (byte) (value >>> 24);
        int third = second + 1;
        bytes[second] = (byte) (value >>> 16);
        int fourth = third + 1;
        bytes[third] = (byte) (value >>> 8);
        bytes[fourth] = (byte) value;
        this.count = end;
    }

    public void putMedium(int first, int value) {
        int position = this.count;
        int end = position + 3;
        if (end > ((byte[]) this.data).length) {
            ensureByteCapacity(3);
        }
        byte[] bytes = (byte[]) this.data;
        int second = position + 1;
        // Writes the low byte of first, then the low 16 bits of value big-endian: first 0x7F and
        // value 0x1234 give 7F 12 34.
        bytes[position] = (byte) first;
        int third = second + 1;
        bytes[second] = (byte) (value >>> 8);
        bytes[third] = (byte) value;
        this.count = end;
    }

    public void putShort(int value) {
        int position = this.count;
        int end = position + 2;
        if (end > ((byte[]) this.data).length) {
            ensureByteCapacity(2);
        }
        byte[] bytes = (byte[]) this.data;
        int second = position + 1;
        // Stores the low 16 bits high byte first, so 0xABCD becomes AB CD and higher bits are
        // dropped.
        bytes[position] = (byte) (value >>> 8);
        bytes[second] = (byte) value;
        this.count = end;
    }

    public void putShortLittleEndian(int first, int second) {
        int position = this.count;
        int end = position + 2;
        if (end > ((byte[]) this.data).length) {
            ensureByteCapacity(2);
        }
        byte[] bytes = (byte[]) this.data;
        // The two bytes are written in the order given, with no swapping, so the caller decides
        // the byte order.
        bytes[position] = (byte) first;
        bytes[position + 1] = (byte) second;
        this.count = end;
    }

    // Variable-length integer: the leading zero bits of the first byte give the number of extra bytes.
    public long readEncodedLong(ExtractorInput extractorInput) throws IOException {
        Object obj = this.data;
        byte[] buffer = ((ParsableByteBuffer) obj).data;
        extractorInput.readFully(buffer, 0, 1);
        int firstByte = ((ParsableByteBuffer) this.data).data[0] & 255;
        // A zero first byte has no marker bit and returns Long.MIN_VALUE without advancing count.
        // Example: 0x40 stops the loop at mask 64 with one extra byte; clearing the marker leaves
        // 0, the next byte becomes the value, and count grows by 2.
        if (firstByte != 0) {
            int mask = 128;
            int extraBytes = 0;
            while ((firstByte & mask) == 0) {
                mask >>= 1;
                extraBytes++;
            }
            int value = firstByte & (mask ^ (-1));
            extractorInput.readFully(((ParsableByteBuffer) this.data).data, 1, extraBytes);
            for (int index = 0; index < extraBytes; index++) {
                value = (((ParsableByteBuffer) this.data).data[index + 1] & 255) + (value << 8);
            }
            this.count = extraBytes + 1 + this.count;
            return value;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isCodecFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureSupported(feature);
    }

    @Override
    public boolean hasRequiredFeature(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(feature);
    }

    public String internString(int offset, int length, int hash, String source) {
        // The slot is the hash masked by count. An empty slot stores the interned text; a slot
        // holding the same hash, length and characters at offset returns the stored symbol; any
        // other occupant is a collision, answered with a fresh uncached string while the slot
        // keeps its symbol.
        int index = this.count & hash;
        String[] symbols = (String[]) this.data;
        String symbol = symbols[index];
        if (symbol != null) {
            if (hash != symbol.hashCode() || length != symbol.length() || !source.startsWith(symbol, offset)) {
                char[] chars = new char[length];
                source.getChars(offset, offset + length, chars, 0);
                symbol = new String(chars);
            }
        } else {
            // The substring is copied out only when the requested length differs from the whole
            // source length.
            if (length != source.length()) {
                char[] chars = new char[length];
                source.getChars(offset, length + offset, chars, 0);
                source = new String(chars);
            }
            symbol = source.intern();
            symbols[index] = symbol;
        }
        return symbol;
    }

    @Override
    public boolean onViewClicked(View view) {
        ((BottomSheetBehavior) this.data).setState(this.count);
        return true;
    }

    public void drainQueue() {
        // Data must be a TaskHost, the same object getTaskQueue reads.
        TaskHost host = (TaskHost) this.data;
        host.taskQueue.drain();
    }
}
