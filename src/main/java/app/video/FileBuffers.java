/*
 * Moves whole files and streams to and from NIO byte buffers: it maps a file read-only into
 * memory, drains an input stream into a direct buffer, and writes a buffer out to a file. readAll
 * shares one 16 KiB scratch array across calls through an atomic slot. It takes the array out
 * while in use, so two concurrent callers never read into the same array. Both file methods close
 * the channel and the file in a finally block and ignore close errors.
 */
package app.video;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FileBuffers {

  public static final AtomicReference<byte[]> BUFFER_CACHE = new AtomicReference<>();

  /**
   * A MappedByteBuffer is indexed by int, so files over Integer.MAX_VALUE bytes are rejected.
   * Zero-length files are rejected too, and File.length also returns 0 for a missing file. The
   * mapping is loaded before it is returned and stays valid after the channel closes.
   */
  public static MappedByteBuffer mapReadOnly(File file) throws IOException {
    RandomAccessFile input = null;
    FileChannel channel = null;
    try {
      long size = file.length();
      if (size > Integer.MAX_VALUE) {
        throw new IOException("File too large to map into memory");
      }
      if (size == 0) {
        throw new IOException("File unsuitable for memory mapping");
      }
      input = new RandomAccessFile(file, "r");
      channel = input.getChannel();
      return channel.map(FileChannel.MapMode.READ_ONLY, 0, size).load();
    } finally {
      if (channel != null) {
        try {
          channel.close();
        } catch (IOException e) {
        }
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * The loop stops only when read returns -1 at end of stream. The result is a direct buffer at
   * position 0 whose limit is the byte count, so a 40000-byte stream gives position 0 and limit
   * 40000.
   */
  public static ByteBuffer readAll(final InputStream input) throws IOException {
    final ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);

    // Emptying the slot makes a concurrent caller allocate its own array. The array goes back only
    // when the loop finishes without an exception.
    byte[] buffer = BUFFER_CACHE.getAndSet(null);
    if (buffer == null) {
      buffer = new byte[16384];
    }

    int read;
    while ((read = input.read(buffer)) >= 0) {
      baos.write(buffer, 0, read);
    }

    BUFFER_CACHE.set(buffer);

    final byte[] bytes = baos.toByteArray();
    return rewind(
            ByteBuffer.allocateDirect(bytes.length)
                    .put(bytes));
  }

  /**
   * The cast calls Buffer.position(int), which every JDK has, rather than the covariant ByteBuffer
   * override of newer JDKs, so the bytecode also runs on older runtimes. The limit is left
   * unchanged.
   */
  public static ByteBuffer rewind(final ByteBuffer buffer) {
    return (ByteBuffer) ((Buffer) buffer).position(0);
  }

  /**
   * Writes the bytes from position 0 up to the limit into the start of the target. Mode "rw" does
   * not truncate, so bytes past that range in an existing file remain. force(false) flushes
   * content but not metadata.
   */
  public static void writeToFile(final ByteBuffer buffer, final File target) throws IOException {
    ((Buffer) buffer).position(0);

    RandomAccessFile output = null;
    FileChannel channel = null;
    try {
      output = new RandomAccessFile(target, "rw");
      channel = output.getChannel();
      channel.write(buffer);
      channel.force(false);
      // Closing inside the try lets a close failure reach the caller, and closing an already
      // closed object again in finally does nothing.
      channel.close();
      output.close();
    } finally {
      if (channel != null) {
        try {
          channel.close();
        } catch (IOException e) {
        }
      }
      if (output != null) {
        try {
          output.close();
        } catch (IOException e) {
        }
      }
    }
  }
}
