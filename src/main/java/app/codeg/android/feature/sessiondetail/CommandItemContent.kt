/*
 * Renders one available command as a tappable lazy-list row chosen by index. Tapping passes the
 * parent a draft transform that appends the command, then calls dismiss.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.codeg.android.core.model.AvailableCommandInfo

internal class CommandItemContent(
    private val items: List<AvailableCommandInfo>,
    private val onInsert: (transform: (String) -> String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val cmd = items[index]
        // The row shows the name with a leading slash, so a command named help reads /help. A null
        // description becomes an empty secondary line.
        InsertRow(
            primary = "/${cmd.name}",
            secondary = cmd.description ?: "",
            isCommand = true,
            onClick = {
                onInsert { draft -> ComposeInsert.appendCommand(cmd.name, draft) }
                onDismiss()
            },
        )
    }
}
