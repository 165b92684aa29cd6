/*
 * Serializable payload of a conversation id, optional session id and agent type.
 */
package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * agentType is encoded through AgentType's nested serializer.
 */
@Serializable
data class FindConnectionBody(
    val conversationId: Int,
    val sessionId: String? = null,
    @Serializable(with = AgentType.AgentTypeSerializer::class)
    val agentType: AgentType,
)
