/*
 * Reads typed values from CloudConfig by picking one ConfigInfo for a function type and section,
 * parsing its data as JSON, and reading the key as the type of the default value.
 */
package veltevia.cmflutterplugin.cubeconfig

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo

import org.json.JSONObject

object CubeConfigWrapper {
    fun <T : Any> getCubeConfig(
        funcType: Int, section: String,
        key: String, defValue: T
    ): T {
        return try {
            val info = getConfigInfo(funcType, section, key)
            val json = JSONObject(info.data)

            // The default's runtime type chooses the reader; for Boolean only the exact string "0"
            // gives false, so a missing key also reads as true.
            when (defValue) {
                is String -> json.optString(key, defValue)
                is Int -> json.optInt(key, defValue)
                is Long -> json.optLong(key, defValue)
                is Boolean -> json.optString(key).compareTo("0") != 0
                else -> defValue
            }
        } catch (e: Exception) {
            // Any failure, such as no config or malformed JSON, returns the default.
            defValue
        } as T
    }

    @Throws(Exception::class)
    private fun getConfigInfo(
        func_type: Int, section: String,
        key: String
    ): ConfigInfo {
        val infos = CloudConfig.getInstance().getConfigInfoList(func_type, section)
            ?: throw Exception("No config")

        if (0 >= infos.size) {
            throw Exception("No config")
        }

        // Prefer the entry that actually contains the key, otherwise fall back to the first one
        if (1 < infos.size) {
            for (info in infos) {
                val json = JSONObject(info.data)
                if (json.has(key)) {
                    return info
                }
            }
        }

        return infos[0]
    }
}
