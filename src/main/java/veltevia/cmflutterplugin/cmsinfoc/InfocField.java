/*
 * Encodes one named, typed value from text into a growing byte buffer for the record that
 * InfocTable and InfocLib build. getData(ByteBuffer, String) picks the encoding from the type
 * string, then hands off to primitive overloads that grow the buffer through ensureBufferSize
 * before each write. Because of that growth, every call returns the buffer to keep using. Bit
 * fields write nothing here, and a type not listed leaves the buffer unchanged.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Infoc field
 */

public class InfocField {
    private static final String TAG = "InfocField";
    private String mFieldName;
    private String mFieldType;

    public InfocField(String name, String type) {
        mFieldName = name;
        mFieldType = type;
    }

    public String getName() {
        return mFieldName;
    }

    public String getType() {
        return mFieldType;
    }

    public ByteBuffer getData(ByteBuffer buf, String data) {
        if (mFieldType.equals("int")) {
            // Empty or null input counts as zero for the numeric types. Non-numeric text for an
            // int field becomes 0 inside parseInteger rather than failing.
            String fixedData = TextUtils.isEmpty(data) ? "0" : data;
            int intValue = InfocUtil.parseInteger(fixedData, 10);
            buf = getData(buf, intValue);
        } else if (mFieldType.equals("int64")) {
            String fixedData = TextUtils.isEmpty(data) ? "0" : data;
            // Unlike the other numeric types, non-numeric int64 text throws NumberFormatException
            // out of this method.
            long int64Value = Long.parseLong(fixedData);
            buf = getData(buf, int64Value);
        } else if (mFieldType.equals("byte")) {
            String fixedData = TextUtils.isEmpty(data) ? "0" : data;
            // Decimal text is parsed as an int and cut to its low 8 bits, so "300" is written as
            // 44. Non-numeric text throws.
            byte byteValue = InfocUtil.parseByte(fixedData, 10);
            buf = getData(buf, byteValue);
        } else if (mFieldType.equals("bit")) {
            // Bit values are packed by the owning table
        } else if (mFieldType.equals("short")) {
            String fixedData = TextUtils.isEmpty(data) ? "0" : data;
            // Out-of-range or non-numeric text yields Short.MAX_VALUE, e.g. "40000" is written as
            // 32767.
            short shortValue = InfocUtil.parseShort(fixedData, 10);
            buf = getData(buf, shortValue);
        } else if (mFieldType.equals("string")) {
            if (TextUtils.isEmpty(data)) {
                // Empty strings and empty binaries are written as a zero 2-byte length with no
                // body.
                short stringLenShort = 0;
                buf = getData(buf, stringLenShort);
            } else {
                byte[] stringRawData = data.getBytes();

                int stringRawLen = stringRawData.length;
                for (int i = 0; i < stringRawLen; ++i) {
                    // Each byte is XORed with 0x88 before writing. The length prefix is the byte
                    // count, which the XOR does not change.
                    stringRawData[i] ^= 0x88;
                }
                short stringLenShort = (short) stringRawData.length;
                buf = getData(buf, stringLenShort);
                buf = getData(buf, stringRawData);
            }
        } else if (mFieldType.equals("binary")) {
            if (TextUtils.isEmpty(data)) {
                short binaryLenShort = 0;
                buf = getData(buf, binaryLenShort);
            } else {
                byte[] binaryRawData = data.getBytes();
                // The text is read as hex digit pairs, so "0aff" becomes the two bytes 0x0a and
                // 0xff. The length prefix is then 2, half the text length.
                binaryRawData = encodeBinaryData(binaryRawData);
                short binaryLenShort = (short) binaryRawData.length;
                buf = getData(buf, binaryLenShort);
                buf = getData(buf, binaryRawData);
            }
        }
        return buf;
    }

    private static byte[] encodeBinaryData(byte[] raw) {
        // An odd trailing hex digit is dropped, e.g. "abc" gives one byte.
        byte[] retBytes = new byte[raw.length / 2];
        for (int i = 0; i < retBytes.length; ++i) {
            String binaryByteStr;
            byte lbyte = raw[2 * i];
            byte rbyte = raw[2 * i + 1];
            binaryByteStr = String.format(Locale.US, "%c%c", lbyte, rbyte);
            try {
                // Radix-16 parsing goes through an int and is cut to a byte, so "ff" becomes -1. A
                // pair that isn't hex is printed and leaves that byte 0.
                retBytes[i] = InfocUtil.parseByte(binaryByteStr, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retBytes;
    }


    /**
     * Callers must keep using the returned buffer, because when room runs out the bytes written so
     * far move to a buffer three times the old capacity, e.g. 1024 becomes 3072, or just large
     * enough for the data when that is still too small.
     */
    static ByteBuffer ensureBufferSize(ByteBuffer buf, int dataSize) {
        ByteBuffer allocatedBuf = buf;
        // Growth compares against capacity, not limit, so buffers passed here need their limit
        // equal to their capacity. Fresh buffers from ByteBuffer.allocate, including the grown
        // one, meet this.
        if (allocatedBuf.capacity() < allocatedBuf.position() + dataSize) { // No enough room to hold
            ByteBuffer tmp = ByteBuffer.allocate(Math.max(allocatedBuf.capacity() + allocatedBuf.capacity() * 2,
                    allocatedBuf.position() + dataSize));
            // The new buffer keeps the old byte order, so multi-byte values written after growth
            // stay little-endian when the caller set that.
            tmp.order(allocatedBuf.order());
            // Copy the bytes written so far
            ((Buffer) allocatedBuf).flip();
            tmp.put(allocatedBuf);
            allocatedBuf = tmp;
        }
        return allocatedBuf;
    }

    public ByteBuffer getData(ByteBuffer buf, byte value) {
        ByteBuffer allocatedBuf = ensureBufferSize(buf, 8);
        allocatedBuf.put(value);
        return allocatedBuf;
    }

    public ByteBuffer getData(ByteBuffer buf, int value) {
        ByteBuffer allocatedBuf = ensureBufferSize(buf, 32);
        allocatedBuf.putInt(value);
        return allocatedBuf;
    }

    public ByteBuffer getData(ByteBuffer buf, short value) {
        ByteBuffer allocatedBuf = ensureBufferSize(buf, 16);
        allocatedBuf.putShort(value);
        return allocatedBuf;
    }

    public ByteBuffer getData(ByteBuffer buf, long value) {
        ByteBuffer allocatedBuf = ensureBufferSize(buf, 64);
        allocatedBuf.putLong(value);
        return allocatedBuf;
    }

    public ByteBuffer getData(ByteBuffer buf, byte[] value) {
        ByteBuffer allocatedBuf = ensureBufferSize(buf, value.length);
        allocatedBuf.put(value);
        return allocatedBuf;
    }

}
