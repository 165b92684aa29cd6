/*
 * Holds one tool call's latest state and derives finished and error flags by exact comparison of
 * the status string.
 */
package app.codeg.android.feature.sessiondetail

import kotlinx.serialization.json.JsonObject

/**
 * Latest-known state of one tool invocation for the in-flight reply.
 */
internal data class LiveToolCallState(
    val id: String,
    val title: String,
    val kind: String,
    val status: String,
    val rawInput: String?,
    val rawOutput: String,
    val content: String?,
    val meta: JsonObject? = null,
) {
    /**
     * Both spellings of cancelled count; any unlisted status, including one in different case,
     * reads as unfinished.
     */
    val isFinished: Boolean
        get() = status == "completed" ||
            status == "failed" ||
            status == "error" ||
            status == "cancelled" ||
            status == "canceled"

    /**
     * Every error status is also finished, but cancelled is finished without being an error.
     */
    val isError: Boolean
        get() = status == "failed" || status == "error"
}
