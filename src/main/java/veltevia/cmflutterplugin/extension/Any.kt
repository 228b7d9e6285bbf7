/*
 * Gives every non-null value a TAG equal to its runtime class's simple name.
 */
package veltevia.cmflutterplugin.extension

val <T: Any> T.TAG: String
    get() = this::class.java.simpleName
