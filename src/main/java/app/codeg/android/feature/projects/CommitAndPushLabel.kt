/*
 * Supplies the commit-and-push button's label; the RowScope receiver limits calls to row content
 * such as a TextButton's slot, and colour is the only part that tracks canDo.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

@Composable
internal fun RowScope.CommitAndPushLabel(canDo: Boolean, colors: CodegColors) {
    // Only the colour reflects canDo: accent when true, tertiary otherwise. The label text never
    // changes.
    Text(stringResource(R.string.commit_and_push), color = if (canDo) colors.accent else colors.textTertiary, fontWeight = FontWeight.Medium)
}
