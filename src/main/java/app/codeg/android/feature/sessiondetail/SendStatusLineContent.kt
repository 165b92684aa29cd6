/*
 * Shows the current send status from the UI state in a SendStatusLine.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class SendStatusLineContent(
    private val ui: State<SessionDetailUiState>,
) {
    @Composable
    fun Content() {
        // A null sendStatus is shown as an empty string.
        SendStatusLine(ui.value.sendStatus ?: "")
    }
}
