/*
 * Holds loaded MCP servers, a loading flag and an optional error message.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.model.LocalMcpServer

data class McpUiState(
    val servers: List<LocalMcpServer> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
)
