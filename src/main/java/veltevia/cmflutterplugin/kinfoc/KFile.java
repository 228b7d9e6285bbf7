/*
 * Writes byte buffers into a subdirectory of the app cache directory under an exclusive file lock,
 * and reads a file's bytes back in buffered chunks. Writing needs the context given to the
 * constructor; reading is static and needs none.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

/**
 * 管理写文件服务
 */
public class KFile {
    public static final int MAX_FILE_LEN = 1024;

    private Context context = null;

    /**
     * 构造方法
     * @param context 系统appcontext
     */
    public KFile(Context context) {
        this.context = context;
    }

    /**
     * 保存至cache目录
     * @param strDir 标示目录类型
     * @param strFileName 标示文件名字
     * @param buffer 数据字节数组
     * @return 操作是否成功
     * @throws IOException
     */
    public boolean saveCacheFile(String strDir, String strFileName, byte[] buffer) throws IOException {
        // An empty or missing cache path returns false before any file is created.
        String strCacheDir = PathUtil.getCacheDirAbsolutePath(context);
        if (TextUtils.isEmpty(strCacheDir)) {
            return false;
        }

        File fileTmp = new File(strCacheDir + File.separatorChar + strDir, strFileName);
        // Opening the stream creates or truncates the file before the lock is tried, and throws if
        // the subdirectory does not exist.
        FileOutputStream fileOutput =  new FileOutputStream(fileTmp);
        FileLock fl = null;
        boolean b = false;
        try {
            // tryLock returns null instead of blocking when another process holds the lock; then
            // nothing is written and the method returns false, as it also does when the write
            // throws.
            fl = fileOutput.getChannel().tryLock();
            if (fl != null) {
                fileOutput.write(buffer);
                b = true;
            }
        }
        catch (Throwable e) {
        }
        finally {
            if (fl != null)
                fl.release();
            if (fileOutput != null)
                fileOutput.close();
        }
        return b;
    }


    /**
     * 读取文件内容
     * @param file 文件类
     * @return 文件字节数组
     * @throws IOException
     */
    public static byte[] readBuffer( File file ) throws IOException {
        byte[] btInfoc = null;
        FileInputStream fileInput = null;

        try {
            fileInput = new FileInputStream(file);

            int nLenTotal = fileInput.available();

            // MAX_FILE_LEN only caps the chunk buffer, not the result: the loop reads to end of
            // file, so a 3000-byte file comes back whole in chunks of 1024, 1024 and 952.
            if (nLenTotal > MAX_FILE_LEN) {
                nLenTotal = MAX_FILE_LEN;
            }

            // When available() reports zero, as for an empty file, null is returned rather than an
            // empty array.
            if (nLenTotal <= 0) {
                return null;
            }

            byte[] btBuf = new byte[nLenTotal];  //大部分情况可以一次读完

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int nLen;
            while( (nLen = fileInput.read( btBuf )) != -1 ) {
                bos.write(btBuf, 0, nLen);
            }
            btInfoc = bos.toByteArray();
        }
        finally {
            if( fileInput != null ) {
                fileInput.close();
                fileInput = null;
            }
        }
        return btInfoc;
    }
}
