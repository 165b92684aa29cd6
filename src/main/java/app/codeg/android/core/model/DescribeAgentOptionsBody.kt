package app.codeg.android.core.model

import kotlinx.serialization.Serializable

/**
 * Request body naming the agent type and, optionally, the working
 * directory to describe its options for.
 */
@Serializable
data class DescribeAgentOptionsBody(
    val agentType: AgentType,
    val workingDir: String? = null,
)
