/*
 * Thin wrappers over java.io.File for making directories and deleting files.
 */
package veltevia.cmflutterplugin.kinfoc;

import java.io.File;

public class KFileUtil {

    public static boolean createDir(String strPath) {
        File dir = new File(strPath);
        // This is false when the path exists as a plain file.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String strPath) {
        return new File(strPath).delete();
    }
}
