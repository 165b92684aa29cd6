/*
 * Shows the saved model providers grouped by agent type, and lets the user add, edit or delete
 * them through ModelProvidersViewModel. ModelProvidersContent collects the view model's UI state
 * and shows either a loading view or a lazy list. It also holds a nullable editor target: null
 * means no dialog, and a target whose provider is null means a new entry. ProviderRow opens the
 * editor on tap and a delete menu on long press. ProviderEditor keeps its own field state, seeded
 * from the existing provider, and returns the edited values through onSave, after which the
 * content clears the target to close the dialog.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.component.SecretField
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.ModelProviderInfo

@Composable
fun ModelProvidersContent(
    model: ModelProvidersViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // state stops updating while the screen is in the background.
    val state by model.ui.collectAsStateWithLifecycle()
    val colors = CodegTheme.colors
    // The wrapper keeps "dialog closed" (null target) apart from "new provider" (a target holding
    // a null provider), which a plain nullable provider could not express.
    var editorTarget by remember { mutableStateOf<ProviderEditorTarget?>(null) }

    Box(modifier = Modifier.fillMaxSize()) {
        // The spinner replaces the list only on a load with nothing to show yet; once providers
        // exist, a reload keeps the current list on screen.
        if (state.loading && state.providers.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { LoadingView(stringResource(R.string.common_loading)) }
        } else {
            // The 88dp bottom padding lets the last row scroll clear of the floating add button
            // drawn over the list.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // In this branch an empty provider list means loading has finished, so this
                // message marks a finished load with no providers.
                if (state.providers.isEmpty() && !state.loading) {
                    item(key = "empty") {
                        Text(
                            text = stringResource(R.string.providers_empty_title),
                            color = CodegTheme.colors.textTertiary,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(vertical = 32.dp, horizontal = 4.dp),
                        )
                    }
                }
                // Sections follow the order of supportedAgents, and a provider whose agentType is
                // not in that list gets no section. For example, with agents [A, B] and providers
                // only for B, just B's header and rows appear.
                for (type in state.supportedAgents) {
                    val group = state.providers.filter { it.agentType == type }
                    if (group.isEmpty()) continue
                    // Header keys come from the agent's wire value, so each section header stays
                    // stable across recompositions.
                    item(key = "h-${type.wire}") {
                        Text(
                            text = DesktopT.of("modelProviders.agentSectionTitle") +
                                " · ${type.displayName}",
                            color = colors.textSecondary,
                            fontSize = 12.sp,
                            maxLines = 1,
                            modifier = Modifier.padding(top = 8.dp, bottom = 2.dp, start = 4.dp, end = 4.dp),
                        )
                    }
                    // Rows are keyed by provider id, so per-row state such as an open menu stays
                    // with its provider when the list changes.
                    items(group, key = { it.id }) { provider ->
                        ProviderRow(
                            info = provider,
                            onClick = { editorTarget = ProviderEditorTarget(provider) },
                            onDelete = { model.delete(provider) },
                        )
                    }
                }
            }
        }

        // This is the reverse of the spinner condition, so the add button shows whenever the list
        // shows.
        if (!state.loading || state.providers.isNotEmpty()) {
            FloatingActionButton(
                onClick = { editorTarget = ProviderEditorTarget(null) },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp),
                containerColor = colors.accent,
                contentColor = colors.onAccent,
            ) { Icon(Icons.Default.Add, contentDescription = stringResource(R.string.providers_new_title)) }
        }
    }

    // The original provider (null for a new entry) goes to save along with the edited values. The
    // target is cleared right after, closing the dialog without waiting for the save to finish.
    editorTarget?.let { target ->
        ProviderEditor(
            existing = target.provider,
            agents = state.supportedAgents,
            onDismiss = { editorTarget = null },
            onSave = { name, url, key, agent, modelv ->
                model.save(target.provider, name, url, key, agent, modelv)
                editorTarget = null
            },
        )
    }
}

/**
 * The opt-in is needed for combinedClickable, which gives each card both a tap action and a
 * long-press action.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ProviderRow(
    info: ModelProviderInfo,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    val colors = CodegTheme.colors
    // Each row has its own menu flag, so a long press opens only that row's menu.
    var menuExpanded by remember { mutableStateOf(false) }
    // The Box makes the DropdownMenu anchor to this row's card.
    Box {
        // Clipping comes before background and clickable, so both the fill and the press ripple
        // take the rounded shape. Padding comes after clickable, so the padded area is part of the
        // touch target.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(colors.bgElevated.copy(alpha = 0.5f))
                .combinedClickable(onClick = onClick, onLongClick = { menuExpanded = true })
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = info.name,
                color = colors.textPrimary,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = info.apiUrl,
                color = colors.textTertiary,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The masked key line is dropped for an empty value, so a provider without a key shows
            // only two lines.
            if (info.apiKeyMasked.isNotEmpty()) {
                Text(
                    text = info.apiKeyMasked,
                    color = colors.textTertiary,
                    fontSize = 11.sp,
                    fontFamily = FontFamily.Monospace,
                )
            }
        }
        // Choosing the item closes the menu first and then calls onDelete. No further dialog
        // appears here.
        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
            DropdownMenuItem(
                text = { Text(DesktopT.of("modelProviders.deleteConfirmTitle")) },
                onClick = {
                    menuExpanded = false
                    onDelete()
                },
            )
        }
    }
}

/**
 * The opt-in is required by ExposedDropdownMenuBox, which hosts the agent picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ProviderEditor(
    existing: ModelProviderInfo?,
    agents: List<AgentType>,
    onDismiss: () -> Unit,
    onSave: (name: String, apiUrl: String, apiKey: String, agentType: AgentType, model: String?) -> Unit,
) {
    val colors = CodegTheme.colors
    // These remember calls have no keys, so the initial values are read once. Because the dialog
    // leaves composition when the target is cleared, each opening starts from fresh values.
    val name = remember { mutableStateOf(existing?.name ?: "") }
    val url = remember { mutableStateOf(existing?.apiUrl ?: "") }
    // The stored key is never loaded into the field. When editing, the SecretField label switches
    // to its keep-existing wording instead.
    val key = remember { mutableStateOf("") } // empty means keep existing on edit
    // A new entry needs at least one supported agent, because first() throws on an empty list.
    val agent = remember { mutableStateOf(existing?.agentType ?: agents.first()) }
    val modelv = remember { mutableStateOf(existing?.model ?: "") }
    // This flag drives whether the ExposedDropdownMenuBox is expanded, and it is toggled by the
    // box's onExpandedChange.
    val agentMenu = remember { mutableStateOf(false) }

    // Save is enabled only when both name and URL are non-blank. The key is passed as typed, even
    // if empty, while a blank model such as "  " becomes null.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(
                        name.value,
                        url.value,
                        key.value,
                        agent.value,
                        modelv.value.ifBlank { null },
                    )
                },
                enabled = name.value.isNotBlank() && url.value.isNotBlank(),
            ) { Text(DesktopT.of("modelProviders.saveChanges")) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(DesktopT.of("toolHooks.cancel")) } },
        title = {
            Text(
                stringResource(
                    if (existing == null) R.string.providers_new_title
                    else R.string.providers_edit_title,
                ),
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CodegTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = stringResource(R.string.server_name),
                )
                CodegTextField(
                    value = url.value,
                    onValueChange = { url.value = it },
                    label = stringResource(R.string.providers_api_url),
                    singleLine = true,
                )
                SecretField(
                    value = key.value,
                    onValueChange = { key.value = it },
                    label = stringResource(
                        if (existing == null) R.string.providers_api_key
                        else R.string.providers_api_key_keep,
                    ),
                )
                ExposedDropdownMenuBox(
                    expanded = agentMenu.value,
                    onExpandedChange = { agentMenu.value = it },
                ) {
                    // The MutableState holders themselves are passed, not their current values.
                    ProviderEditorAgentDropdownMenu(colors, agent, agentMenu, agents)
                }
                // This field is optional. Whatever is typed is trimmed to null at save when it is
                // blank, so clearing it sends no model.
                CodegTextField(
                    value = modelv.value,
                    onValueChange = { modelv.value = it },
                    label = stringResource(R.string.providers_model_optional),
                    singleLine = true,
                )
            }
        },
        containerColor = colors.bgElevated,
    )
}
