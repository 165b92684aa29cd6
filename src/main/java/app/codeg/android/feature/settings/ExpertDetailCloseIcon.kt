/*
 * Draws the rounded close glyph for the expert detail dialog, tinted with the theme's primary text
 * colour and labelled for accessibility from a string resource.
 */
package app.codeg.android.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

@Composable
internal fun ExpertDetailCloseIcon(colors: CodegColors) {
    // The content description lets screen readers announce the button, since the icon has no
    // visible text.
    Icon(
        Icons.Rounded.Close,
        contentDescription = stringResource(R.string.experts_close),
        tint = colors.textPrimary,
    )
}
