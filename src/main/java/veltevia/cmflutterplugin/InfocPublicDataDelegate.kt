/*
 * Abstract provider of a single public data string, implemented by subclasses.
 */
package veltevia.cmflutterplugin

abstract class InfocPublicDataDelegate {

    abstract fun getPublicData(): String
}
