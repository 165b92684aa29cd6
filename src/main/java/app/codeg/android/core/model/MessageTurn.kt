package app.codeg.android.core.model

import kotlinx.serialization.Serializable
import java.time.Instant

/**
 * One persisted turn of a conversation. [role] is `user`, `assistant` or `system`; the turn's
 * content is its ordered [blocks].
 */
@Serializable
data class MessageTurn(
    val id: String,
    val role: String,
    val blocks: List<TurnBlock> = emptyList(),
    @Serializable(with = InstantSerializer::class)
    val createdAt: Instant? = null,
) {
    /** The turn's text blocks joined, as the copy action and user bubbles show them. */
    val text: String get() = blocks.filter { it.type == "text" }.mapNotNull { it.text }.joinToString("\n\n")
}

/**
 * One block of a turn. [type] is `text`, `reasoning`, `tool_call`, `plan`, `image`, `error`,
 * `compaction` or `question`; each type fills its own fields, and an unknown type is kept as it is.
 */
@Serializable
data class TurnBlock(
    val type: String,
    val text: String? = null,
    val toolCallId: String? = null,
    val title: String? = null,
    val kind: String? = null,
    val status: String? = null,
    val rawInput: String? = null,
    val rawOutput: String? = null,
    val entries: List<PlanEntry>? = null,
    val image: ImageData? = null,
    val tokensBefore: Int? = null,
    val tokensAfter: Int? = null,
    val questionId: String? = null,
)

/** An inline image: its MIME type and base64 data. */
@Serializable
data class ImageData(
    val mimeType: String,
    val data: String,
)

/** The conversation-detail result: its summary, the persisted turns and the session's usage. */
@Serializable
data class ConversationDetail(
    val summary: ConversationSummary,
    val turns: List<MessageTurn> = emptyList(),
    val sessionStats: SessionStats? = null,
)

/** Token usage of the conversation's session, when the server reports it. */
@Serializable
data class SessionStats(
    val inputTokens: Long = 0,
    val outputTokens: Long = 0,
)
