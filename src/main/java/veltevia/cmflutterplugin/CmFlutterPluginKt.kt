package veltevia.cmflutterplugin

/**
 * Broadcast action that makes the receiver registered in initCubeConfig reload cloud config.
 */
const val CUBE_DATA_CHANGED_ACTION = "com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"
