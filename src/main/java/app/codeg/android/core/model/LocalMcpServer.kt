package app.codeg.android.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A locally-managed MCP server: an MCP spec tied to the set of apps it's enabled for.
 */
@Serializable
data class LocalMcpServer(
    val id: String,
    val spec: JsonElement,
    val apps: List<String> = emptyList(),
)

/** Body of `mcp_server_delete`. */
@Serializable
data class McpIdBody(val id: String)
