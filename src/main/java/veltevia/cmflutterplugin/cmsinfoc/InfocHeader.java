package veltevia.cmflutterplugin.cmsinfoc;

import java.nio.ByteBuffer;

/**
 * Infoc Header
 */
public class InfocHeader {
    public short size = 0;        // 协议总长度，包括HEADER；
    public byte version = 0;      // 协议版本号；
    public byte product = 0;      // 表明这是CM的哪个产品
    public short count = 0;       // 包中包含多少张表；
    public int crc32 = 0;         // CRC指纹，从HEADER之后到packet的末尾

    /**
     * Writes 10 placeholder bytes: size 2, version 1, product 1, count 2, crc32 4. The real values
     * are filled in later by write().
     */
    public ByteBuffer prepare(ByteBuffer buffer) {
        // Add into filling buffer
        buffer.putShort(size);
        buffer.put(version);
        buffer.put(product);
        buffer.putShort(count);
        buffer.putInt(crc32);

        return buffer;
    }

    /**
     * Absolute puts rewrite bytes 0 to 9 without moving the position, so the data written after
     * the header stays in place.
     */
    public ByteBuffer write(ByteBuffer buf) {
        // Overwrite the header fields at the start of the buffer
        buf.putShort(0, size);
        buf.put(2, version);
        buf.put(3, product);
        buf.putShort(4, count);
        buf.putInt(6, crc32);
        return buf;
    }
}
