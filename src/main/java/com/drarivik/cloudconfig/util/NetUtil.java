package com.drarivik.cloudconfig.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

    /**
     * GETs url up to tryCount times, each with timeoutMs to connect and to read. Answers the body of
     * the first 200 response as UTF-8, or null when every try fails.
     */
    public static String doGetString(String url, int timeoutMs, int tryCount) {
        // A tryCount of zero or less answers null without a request.
        for (int i = 0; i < tryCount; i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                // A status other than 200 uses up a try, the same as an IOException.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return readString(conn.getInputStream());
                }
            } catch (IOException e) {
                // try again
            } finally {
                if (conn != null) {
                    // The return's readString runs before this finally, so the body is read in
                    // full before the disconnect.
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // Decoding the whole buffer at once keeps a multi-byte character that straddles two
            // 1024-byte reads intact.
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
