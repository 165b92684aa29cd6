/*
 * Shows the editor's Save action, which reads the id, spec and app list from shared Compose state
 * and hands them to onSave. It also passes a callback that stores any error message in errorState.
 * The button is enabled and accented only while the id is not blank.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

internal class McpEditorTopBarActions(
    private val onSave: (id: String, spec: String, apps: List<String>, onError: (String) -> Unit) -> Unit,
    private val apps: SnapshotStateList<String>,
    private val idState: MutableState<String>,
    private val specState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The lambda is remembered per onSave, so it reads the state values at click time, not at
        // composition time; a new onSave builds a new lambda.
        val save = remember(onSave) {
            {
                // Snapshot the list — `apps` is a SnapshotStateList mutated by
                // Compose; a plain copy is handed to onSave.
                onSave(idState.value, specState.value, apps.toList()) { errorState.value = it }
            }
        }
        // A blank or whitespace-only id, such as "  ", disables Save and greys the label with
        // textTertiary.
        TextButton(onClick = save, enabled = idState.value.isNotBlank()) {
            Text(
                stringResource(R.string.common_save),
                color = if (idState.value.isNotBlank()) colors.accent else colors.textTertiary,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
