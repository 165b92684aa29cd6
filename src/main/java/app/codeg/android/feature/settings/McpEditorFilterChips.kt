/*
 * Draws one toggle chip per agent type, showing and editing whether that type's wire value is in a
 * caller-owned observable list. Clicking a chip adds or removes the value, so the caller sees the
 * change directly in its list.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.codeg.android.core.designsystem.component.CodegFilterChip
import app.codeg.android.core.model.AgentType

internal class McpEditorFilterChips(private val apps: SnapshotStateList<String>) {

    @Composable
    fun FlowRowScope.Chips() {
        AgentType.entries.forEach { type ->
            val selected = type.wire in apps
            CodegFilterChip(
                label = type.shortName,
                selected = selected,
                onClick = { if (selected) apps.remove(type.wire) else apps.add(type.wire) },
                leadingIcon = if (selected) Icons.Rounded.Check else null,
            )
        }
    }
}
