/*
 * Shows a one-line top bar title whose text depends on whether an existing server was passed in.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.codeg.android.R
import app.codeg.android.core.model.LocalMcpServer

// Editor top bar title: "new" when there is no existing server, "edit" otherwise.
internal class McpEditorTitle(private val existing: LocalMcpServer?) {
    @Composable
    operator fun invoke() {
        // Long titles stay on one line and end in an ellipsis instead of wrapping, so the top bar
        // keeps a fixed height.
        Text(
            if (existing == null) {
                stringResource(R.string.mcp_new_title)
            } else {
                stringResource(R.string.mcp_edit_title)
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
