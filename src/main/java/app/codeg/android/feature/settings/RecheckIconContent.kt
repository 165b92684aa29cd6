package app.codeg.android.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/**
 * Refresh icon for the pi re-check button; the description comes from resources so screen readers
 * announce it.
 */
internal class RecheckIconContent(private val colors: CodegColors) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = stringResource(R.string.agents_pi_recheck),
            tint = colors.textSecondary,
        )
    }
}
