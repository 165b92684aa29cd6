/*
 * Draws the save button's label in semibold, with its colour chosen by whether saving is allowed.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

internal class ChatChannelEditorSaveLabel(
    private val canSave: Boolean,
    private val colors: CodegColors,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            stringResource(R.string.common_save),
            color = if (canSave) colors.accent else colors.textTertiary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
