/*
 * Holds one conversation as lists and search return it. Every field except id has a default, so
 * sparse server objects still decode. Timestamps travel as ISO-8601 strings through
 * InstantSerializer, which fields opt into with @Serializable(with = ...).
 */
package app.codeg.android.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.Instant

/** One conversation as lists show it. [folderId] is null for a conversation outside any folder. */
@Serializable
data class ConversationSummary(
    val id: Int,
    val title: String? = null,
    val folderId: Int? = null,
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType = AgentType.CLAUDE_CODE,
    val status: ConversationStatus = ConversationStatus.COMPLETED,
    val isPinned: Boolean = false,
    @Serializable(with = InstantSerializer::class)
    val updatedAt: Instant = Instant.EPOCH,
) {
    /** The title without surrounding blanks; null when there is none. */
    val trimmedTitle: String? get() = title?.trim()?.takeIf { it.isNotEmpty() }
}

/** ISO-8601 instants, as the server writes them. */
object InstantSerializer : KSerializer<Instant> {
    override val descriptor = PrimitiveSerialDescriptor("app.codeg.android.Instant", PrimitiveKind.STRING)

    /**
     * Instant.toString writes the UTC form ending in Z, which parse reads back unchanged.
     */
    override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.toString())

    /**
     * Instant.parse throws DateTimeParseException on text it rejects, and that fails decoding of
     * the enclosing summary or list. An absent updatedAt never reaches this code and takes the
     * Instant.EPOCH default instead.
     */
    override fun deserialize(decoder: Decoder): Instant = Instant.parse(decoder.decodeString())
}
