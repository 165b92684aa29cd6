/*
 * Renders the provider editor's agent picker as a read-only text field anchored to a dropdown
 * inside the caller's ExposedDropdownMenuBoxScope. The selected agent and the menu's open flag are
 * MutableState held by the caller: this code reads them for display and writes them back on
 * selection or dismissal. Nothing here sets agentMenu to true, so the enclosing box must open the
 * menu.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.AgentType

/** Read-only agent field of the provider editor with its dropdown of supported agents. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.ProviderEditorAgentDropdownMenu(
    colors: CodegColors,
    agent: MutableState<AgentType>,
    agentMenu: MutableState<Boolean>,
    supportedAgents: List<AgentType>,
) {
  // The field only mirrors agent.value.displayName and drops typed edits, and the
  // PrimaryNotEditable anchor makes a tap on it reach the enclosing box's expand handling.
  OutlinedTextField(
      value = agent.value.displayName,
      onValueChange = {
        // Agent is dropdown-only.
      },
      modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
      readOnly = true,
      label = { Text("Agent") },
      trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = agentMenu.value) },
      colors =
          OutlinedTextFieldDefaults.colors(
              focusedTextColor = colors.textPrimary,
              unfocusedTextColor = colors.textPrimary,
              focusedBorderColor = colors.accent,
              unfocusedBorderColor = colors.surfaceStroke,
              focusedTrailingIconColor = colors.textTertiary,
              unfocusedTrailingIconColor = colors.textTertiary,
              focusedLabelColor = colors.accent,
              unfocusedLabelColor = colors.textTertiary,
          ),
  )
  // Dismissing by tapping outside clears only the open flag and leaves the chosen agent as it was.
  ExposedDropdownMenu(
      expanded = agentMenu.value,
      onDismissRequest = { agentMenu.value = false },
  ) {
    // Items follow the order of supportedAgents, and an empty list opens an empty menu. A click
    // stores that agent and closes the menu, so the field recomposes with the new name.
    supportedAgents.forEach { agentType ->
      DropdownMenuItem(
          text = { Text(text = agentType.displayName) },
          onClick = {
            agent.value = agentType
            agentMenu.value = false
          },
      )
    }
  }
}
