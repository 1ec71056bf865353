/*
 * Static helpers: reading a four-byte integer from a file header, index and range checks that
 * throw IndexOutOfBoundsException with formatted messages, and tests for Android API levels 26 (O)
 * and 30 (R).
 */
package billing;

import android.os.Build;

import common.MessageFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class ValidationUtils {

  /**
   * Reads the int at byte offset 60 in the buffer's default big-endian order, after attempting a
   * shared lock on those four bytes. A shorter read, for example from a file under 64 bytes,
   * throws IOException. The rewind is needed because the read leaves the buffer position at 4. The
   * channel is closed in finally, even on failure.
   */
  public static int readDatabaseVersion(File file) throws IOException {
    ByteBuffer buffer = ByteBuffer.allocate(4);
    FileChannel channel = null;
    try {
      channel = new FileInputStream(file).getChannel();
      channel.tryLock(60L, 4L, true);
      channel.position(60L);
      if (channel.read(buffer) != 4) {
        throw new IOException("Bad database header, unable to read 4 bytes at offset 60");
      }
      ((Buffer) buffer).rewind();
      return buffer.getInt();
    } finally {
      if (channel != null) {
        channel.close();
      }
    }
  }

  /**
   * Valid indexes run from 0 to size minus 1. For example, index 3 with size 3 throws "index (3)
   * must be less than size (3)". A negative size is reported as IllegalArgumentException only when
   * the index itself is not negative.
   */
  public static void checkElementIndex(int index, int size) {
    if (index < 0 || index >= size) {
      String errorMsg;
      if (index < 0) {
        errorMsg = MessageFormatter.format("%s (%s) must not be negative", "index", index);
      } else {
        if (size < 0) {
          throw new IllegalArgumentException("negative size: " + size);
        }
        errorMsg = MessageFormatter.format("%s (%s) must be less than size (%s)", "index", index, size);
      }
      throw new IndexOutOfBoundsException(errorMsg);
    }
  }

  /**
   * Accepts 0 <= start <= end <= size. The message blames start first, then end, and only then
   * their order. For example, start 2, end 1 and size 5 give "end index (1) must not be less than
   * start index (2)".
   */
  public static void checkRangeBounds(int start, int end, int size) {
    if (start < 0 || end < start || end > size) {
      String errorMsg;
      if (start < 0 || start > size) {
        errorMsg = badPositionIndex(start, size, "start index");
      } else if (end < 0 || end > size) {
        errorMsg = badPositionIndex(end, size, "end index");
      } else {
        errorMsg = MessageFormatter.format("end index (%s) must not be less than start index (%s)", end, start);
      }
      throw new IndexOutOfBoundsException(errorMsg);
    }
  }

  /**
   * Shared message builder for position checks; a position may equal size.
   */
  private static String badPositionIndex(int index, int size, String desc) {
    if (index < 0) {
      return MessageFormatter.format("%s (%s) must not be negative", desc, index);
    }
    if (size < 0) {
      throw new IllegalArgumentException("negative size: " + size);
    }
    return MessageFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size);
  }

  public static boolean isAtLeastO() {
    return Build.VERSION.SDK_INT >= 26;
  }

  public static boolean isAtLeastR() {
    return Build.VERSION.SDK_INT >= 30;
  }

  /**
   * Unlike checkElementIndex, index may equal size, the position just after the last element.
   */
  public static void checkPositionIndex(int index, int size) {
    if (!(index >= 0 && index <= size)) {
      throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
    }
  }
}
