/*
 * Picks one of three localized titles from existing and isReadOnly and shows it on a single line,
 * with an ellipsis when it is too long.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.codeg.android.R
import app.codeg.android.core.model.AgentSkillItem

/** Title text for the skill editor dialog: new, view or edit, depending on the mode. */
internal class SkillEditorTitle(
    private val existing: AgentSkillItem?,
    private val isReadOnly: Boolean,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = stringResource(
                when {
                    // existing is checked first, so a null item always gives the new-skill title,
                    // even when isReadOnly is true.
                    existing == null -> R.string.skills_new_skill
                    isReadOnly -> R.string.skills_view_skill
                    else -> R.string.skills_edit_skill
                },
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
