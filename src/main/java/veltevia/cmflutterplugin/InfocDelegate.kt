package veltevia.cmflutterplugin

/**
 * Host-supplied hooks for reporting activity and providing the public data string.
 */
abstract class InfocDelegate {

    abstract fun onReportActive()

    abstract fun getPublicData(): String
}
