/*
 * Renders one skills-list row by looking up the skill at a lazy-list index and wrapping the open
 * and delete callbacks so each one receives that skill.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.codeg.android.core.model.AgentSkillItem

/** Row content of the skills list at an index. */
internal class SkillItemContent(
    private val items: List<AgentSkillItem>,
    private val onOpen: (AgentSkillItem) -> Unit,
    private val onDelete: (AgentSkillItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val skill = items[index]
        SkillRow(
            skill = skill,
            onOpen = { onOpen(skill) },
            onDelete = { onDelete(skill) },
        )
    }
}
