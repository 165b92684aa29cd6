package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * The eventSeq default lets payloads without that field still decode.
 */
@Serializable
data class ConversationConnectionInfo(
    val connectionId: String,
    /**
     * Event sequence number for this connection, `0` when absent.
     */
    val eventSeq: Long = 0,
)
