/*
 * Provides the confirm action for deleting a skill: a click asks the view model to delete the
 * given skill for the given agent, then clears the shared pending-delete state.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.AgentSkillItem
import app.codeg.android.core.model.AgentType

/** Confirm button that deletes the pending skill. */
internal class SkillsDeleteConfirmButton(
    private val viewModel: SkillsViewModel,
    private val skill: AgentSkillItem,
    private val agent: AgentType,
    private val pendingDelete: MutableState<Pair<AgentSkillItem, AgentType>?>,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke() {
        // The pending pair is cleared only after delete is called, so the state still names the
        // skill while the request is made.
        TextButton(onClick = {
            viewModel.delete(skill, agent)
            pendingDelete.value = null
        }) { Text(stringResource(R.string.common_delete), color = colors.danger) }
    }
}
