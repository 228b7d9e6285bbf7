package cmtp.cmtpcrashreport

import org.json.JSONArray

/**
 * Lets a for loop walk a JSONArray; any element that is not a String throws.
 */
operator fun JSONArray.iterator() = (0 until length()).asSequence().map { get(it) as String }.iterator()
