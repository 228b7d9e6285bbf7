/*
 * Holds the cloud-config identifiers and reporting settings that initPlugin receives; infocVer
 * defaults to 1.
 */
package veltevia.cmflutterplugin

data class CmAppConfig constructor(
        val cubeProductName: String,
        val cubeChannelId: String,
        val infocProductId: Int,
        val infocPublicTable: String,
        val infocServerUrl: String,
        val infocVer: Byte = 1
)
