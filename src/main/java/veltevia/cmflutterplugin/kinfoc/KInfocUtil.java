package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import veltevia.cmflutterplugin.cmsinfoc.InfocLib;

public class KInfocUtil {

    /**
     * Loads the table format file, once.
     */
    public static void checkInfocFile(Context context) {
        // This only forwards; loading the file once is left to InfocLib.
        InfocLib.getInstance().init(context);
    }
}
