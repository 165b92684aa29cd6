/*
 * Draws the rounded close icon in the theme's primary text color, used as the content of
 * CancelIconButton.
 */
package app.codeg.android.feature.projects

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

@Composable
internal fun CloseIconContent(colors: CodegColors) {
    // The cancel text serves as the accessibility label, so screen readers announce the action
    // rather than the glyph.
    Icon(Icons.Rounded.Close, contentDescription = stringResource(R.string.common_cancel), tint = colors.textPrimary)
}
