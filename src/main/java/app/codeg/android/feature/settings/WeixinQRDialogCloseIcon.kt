/*
 * Draws the rounded close icon in the theme's primary text color; its accessibility description
 * reuses the cancel string resource, so screen readers announce it with that shared label.
 */
package app.codeg.android.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

internal class WeixinQRDialogCloseIcon(private val colors: CodegColors) {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Rounded.Close,
            stringResource(R.string.common_cancel),
            tint = colors.textPrimary,
        )
    }
}
