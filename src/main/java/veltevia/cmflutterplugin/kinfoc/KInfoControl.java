package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 * Where reports go: the product id and server url of the CmAppConfig given to initPlugin.
 */
public class KInfoControl {

    /**
     * Neither argument is used.
     */
    public KInfoControl(Context context, String strFilesDir) {
    }

    /**
     * appConfig is read on every call, so it must be set before the first report goes out.
     */
    public int getProductID() {
        return CmFlutterPlugin.appConfig.getInfocProductId();
    }

    /**
     * Every table is posted to the one server url.
     */
    public String getServerUrl(String strTableName) {
        return CmFlutterPlugin.appConfig.getInfocServerUrl();
    }
}
