/*
 * Shows the rounded close vector with a localized content description, so accessibility services
 * can announce the button that SkillEditorCloseButton wraps around it.
 */
package app.codeg.android.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** Close icon, tinted with the primary text color. */
internal class SkillEditorCloseIcon(private val colors: CodegColors) {
    @Composable
    operator fun invoke() {
        // Passing tint overrides the content color the icon would otherwise take from its
        // surroundings.
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = stringResource(R.string.skills_close),
            tint = colors.textPrimary,
        )
    }
}
