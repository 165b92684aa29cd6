/*
 * Supplies an OK button's label: the common OK string in the accent colour. Content is a RowScope
 * extension, so it can only be called inside a RowScope content slot.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

class OkButtonLabel(
    private val colors: CodegColors,
) {
    @Composable
    fun RowScope.Content() {
        Text(stringResource(R.string.common_ok), color = colors.accent)
    }
}
