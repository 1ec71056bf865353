package billing;

import java.io.DataInputStream;
import java.io.IOException;

public final class SerializationHelper {
  /**
   * Reads the serialization marker from the input stream and throws an exception if it is missing.
   */
  public static void checkSerializationMarker(DataInputStream inputStream) throws IOException {
    int marker = inputStream.readInt();
    // The marker must equal Integer.MAX_VALUE (0x7FFFFFFF). readInt throws EOFException when fewer
    // than 4 bytes remain.
    if (marker != Integer.MAX_VALUE) {
      throw new IOException("Serialization marked not found!");
    }
  }
}
