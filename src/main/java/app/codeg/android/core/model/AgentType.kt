/*
 * Lists the agents the server can run, each with its wire string, a full name and a short name,
 * and holds the serializer that maps an agent to and from that string. AgentType has no
 * class-level @Serializable, so every field of this type has to name AgentTypeSerializer with
 * @Serializable(with = ...). ConversationSummary, ModelProviderInfo and CreateConversationBody do
 * this.
 */
package app.codeg.android.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** 服务器能运行的 agent。`wire` 为序列化用的 snake_case 名称。 */
enum class AgentType(val wire: String, val displayName: String, val shortName: String) {
    /**
     * The serializer writes each wire string and matches incoming text against it. Changing one
     * makes stored or sent values under the old string fail to decode, while renaming a constant
     * leaves the wire untouched.
     */
    CLAUDE_CODE("claude_code", "Claude Code", "Claude"),
    CODEX("codex", "Codex", "Codex"),
    GEMINI("gemini", "Gemini", "Gemini"),
    OPEN_CODE("open_code", "OpenCode", "OpenCode"),
    CLINE("cline", "Cline", "Cline"),
    HERMES("hermes", "Hermes", "Hermes"),
    CODE_BUDDY("code_buddy", "CodeBuddy", "CodeBuddy"),
    GROK("grok", "Grok", "Grok"),
    CURSOR("cursor", "Cursor", "Cursor"),
    OPEN_CLAW("open_claw", "OpenClaw", "OpenClaw"),
    KIMI_CODE("kimi_code", "Kimi Code", "Kimi"),
    PI("pi", "Pi", "Pi"),
    ;

    /** Encodes an agent as its wire string; an unknown wire string fails to decode. */
    object AgentTypeSerializer : KSerializer<AgentType> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("app.codeg.android.AgentType", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: AgentType) = encoder.encodeString(value.wire)

        override fun deserialize(decoder: Decoder): AgentType {
            val wire = decoder.decodeString()
            // A linear scan over entries. A string that matches none throws, which fails decoding
            // of the whole enclosing value, such as an entire conversation list.
            // ConversationStatus instead falls back to a default.
            return entries.firstOrNull { it.wire == wire } ?: throw IllegalArgumentException("Unknown agent: $wire")
        }
    }
}
