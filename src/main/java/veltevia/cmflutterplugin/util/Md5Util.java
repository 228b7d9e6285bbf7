/*
 * Computes MD5 digests of files, strings and streams and renders them as lowercase hex. Each
 * digest method feeds bytes into a MessageDigest and passes the digest to encodeHex. On an
 * exception, each returns null instead of throwing.
 */
package veltevia.cmflutterplugin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String getFileMD5(File file) {
        String result = null;
        // A missing path or a directory returns null without reading anything. A null file throws
        // NullPointerException here.
        if (file.isFile()) {
            InputStream in = null;
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    // Only the len bytes read in each pass are hashed, so a short last chunk does
                    // not add stale bytes from the buffer.
                    md.update(buffer, 0, len);
                }
                result = encodeHex(md.digest());
            } catch (Exception e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    public static String getStringMd5(String plainText) {
        String result = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes according to
            // it. A null plainText is caught and yields null.
            md.update(plainText.getBytes());
        } catch (Exception e) {
            return result;
        }
        result = encodeHex(md.digest());
        return result;
    }

    /**
     * 计算输入流的MD5
     */
    public static String getStreamMD5(InputStream in) {
        String result = null;
        if (in != null) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    md.update(buffer, 0, len);
                }
                // This method closes the stream after reading it, so the caller should not reuse
                // it.
                in.close();
            } catch (Exception e) {
                return result;
            }
            result = encodeHex(md.digest());
        }
        return result;
    }

    public static String encodeHex(byte[] data) {
        if(data == null)
            return null;
        final String HEX_DIGITS = "0123456789abcdef";

        final int len = data.length;
        final StringBuilder hex = new StringBuilder(len * 2);

        for (int i = 0; i < len; i++) {
            // Each byte becomes two digits, high nibble first. Byte 0xA3 (-93) gives 0xA0>>>4 =
            // 10, which is 'a', then 3, which is '3', producing "a3". Masking before the shift
            // keeps a negative byte from sign-extending.
            hex.append(HEX_DIGITS.charAt((data[i] & 0xF0) >>> 4));
            hex.append(HEX_DIGITS.charAt(data[i] & 0x0F));
        }
        return hex.toString();
    }


    public static String getPackageNameMd5(String packageName)
    {
        if(packageName == null)
        {
            return null;
        }

        // A fixed suffix is appended before hashing, so the result differs from
        // getStringMd5(packageName).
        return getStringMd5(packageName + "drarivik");
    }
}
