/*
 * Provides lenient number parsing for field values, a line-by-line asset reader that feeds a
 * listener, and a copy of a buffer's written bytes into an exact-size array. The parsers differ in
 * how they fail, and that decides how each field type handles bad input.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Utility methods
 */

public class InfocUtil {
    public static short parseShort(String string, int radix) {
        // Any parse failure, including a value out of range, yields Short.MAX_VALUE.
        short shortValue = Short.MAX_VALUE;
        try {
            shortValue = Short.parseShort(string, radix);
        } catch (Exception e) {
            // Do nothing
        }
        return shortValue;
    }

    public static byte parseByte(String string, int radix) {
        // Unlike the other parsers this one throws on bad input. Values beyond a byte keep only
        // their low 8 bits.
        int intValue = Integer.parseInt(string, radix);
        byte byteValue = (byte) intValue;
        return byteValue;
    }

    public static int parseInteger(String string, int radix) {
        int intValue = 0;
        try {
            intValue = Integer.parseInt(string, radix);
        } catch (Exception e) {
            try {
                // Text that is valid as a long but too large for an int becomes Integer.MAX_VALUE,
                // e.g. "3000000000" gives 2147483647. Text that is no number gives 0.
                long longValue = Long.parseLong(string, radix);
                intValue = longValue < Integer.MAX_VALUE ? (int) longValue : Integer.MAX_VALUE;
            } catch (Exception e2) {
                // Do nothing
            }
        }
        return intValue;
    }

    public interface LineReaderListener {
        void onLine(String line);
        void end();
    }

    public static void readFromAssets(Context context, String filename, LineReaderListener listener)
            throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(filename)));
        String line;
        StringBuilder sb = new StringBuilder();
        line = reader.readLine();
        while (line != null) {
            //process line
            if (listener != null) {
                // onLine runs for each line in order, and end runs once after the last. An
                // exception from onLine stops the reading.
                listener.onLine(line);
            }
            sb.append(line);
            line = reader.readLine();
        }
        if (listener != null) {
            listener.end();
        }
        reader.close();
    }

    public static byte[] getBytesFromBuffer(ByteBuffer buf) {
        byte[] dataOriginal = buf.array();
        ((Buffer) buf).limit(buf.position());
        // Copies only bytes 0 up to the position, e.g. position 37 in a 1024-byte buffer gives a
        // 37-byte array. The given buffer's limit is also moved to its position.
        ByteBuffer bufTmp = ByteBuffer.allocate(buf.position());
        bufTmp.order(ByteOrder.LITTLE_ENDIAN);
        bufTmp.put(dataOriginal, 0, buf.position());
        return bufTmp.array();
    }
}
