/*
 * Maps a conversation's status to and from its wire string and marks which status counts as live.
 * The class-level @Serializable(with = ...) makes every field of this type use Serializer without
 * per-field annotations, unlike AgentType.
 */
package app.codeg.android.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A conversation's status; `wire` is the serialized string. Only [IN_PROGRESS] is live. */
@Serializable(with = ConversationStatus.Serializer::class)
enum class ConversationStatus(val wire: String) {
    IN_PROGRESS("in_progress"),
    PENDING_REVIEW("pending_review"),
    COMPLETED("completed"),
    CANCELLED("cancelled"),
    ;

    val isLive: Boolean get() = this == IN_PROGRESS

    /** An unknown wire string reads as [COMPLETED]. */
    object Serializer : KSerializer<ConversationStatus> {
        override val descriptor = PrimitiveSerialDescriptor("app.codeg.android.ConversationStatus", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: ConversationStatus) = encoder.encodeString(value.wire)

        override fun deserialize(decoder: Decoder): ConversationStatus {
            val wire = decoder.decodeString()
            // An unknown string becomes COMPLETED instead of failing, so a list containing a
            // status this client does not know still decodes. Encoding such an item again writes
            // "completed", not the original string.
            return entries.firstOrNull { it.wire == wire } ?: COMPLETED
        }
    }
}
