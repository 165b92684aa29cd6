/*
 * Renders the label for a destructive file action in the danger color.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

@Composable
internal fun RowScope.DeleteLabel(isDelete: Boolean) {
    // A true isDelete picks the delete wording and false picks the discard wording.
    Text(
        text = stringResource(if (isDelete) R.string.changes_action_delete else R.string.changes_action_discard),
        color = CodegTheme.colors.danger,
    )
}
