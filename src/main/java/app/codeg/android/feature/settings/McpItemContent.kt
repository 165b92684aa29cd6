package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.codeg.android.core.model.LocalMcpServer

// One MCP server row of the lazy list: opens the editor on click, deletes on request.
internal class McpItemContent(
    private val items: List<LocalMcpServer>,
    private val viewModel: McpViewModel,
    private val editorState: MutableState<McpEditorTarget?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items' bounds.
        val server = items[index]
        // Keyed on server so each click lambda is rebuilt only when the row's server changes.
        val open = remember(server) { { editorState.value = McpEditorTarget(server) } }
        val onDelete = remember(viewModel, server) { { viewModel.delete(server) } }
        McpRow(server, open, onDelete)
    }
}
