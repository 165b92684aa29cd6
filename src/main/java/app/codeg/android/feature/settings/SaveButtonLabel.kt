/*
 * Shows the localized save text in semibold, with its color picked from canSave. SaveButton builds
 * one inside its TextButton content on each composition.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** Save button label: accent-colored when saving is possible, tertiary otherwise. */
internal class SaveButtonLabel(
    private val canSave: Boolean,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // canSave changes only the color here; the enclosing button handles enabling.
        Text(
            text = stringResource(R.string.common_save),
            color = if (canSave) colors.accent else colors.textTertiary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
