/*
 * Lists the local MCP servers from McpViewModel, with an add button and a full-screen editor for
 * adding or editing one. Which editor is open is kept in remembered composable state, not in the
 * view model: null means none, McpEditorTarget(null) a new server, and one with a server edits it.
 * The editor's save passes the server being edited, the id, the spec text, the checked agents and
 * an error callback to model.save; the final lambda closes the editor and the callback shows a
 * message under the spec field. The editor's fields are remembered state seeded once from the
 * existing server.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Extension
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.LocalMcpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The open MCP editor; [server] is the one being edited, null for a new one. */
internal data class McpEditorTarget(val server: LocalMcpServer?)

/**
 * Pretty printing makes a saved spec open as indented JSON that is easy to edit.
 */
private val prettyJson = Json { prettyPrint = true }

/** MCP 服务器列表：点行编辑，行尾删除，右下角添加。 */
@Composable
internal fun McpContent(model: McpViewModel = hiltViewModel()) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val editor = remember { mutableStateOf<McpEditorTarget?>(null) }
    Box(Modifier.fillMaxSize()) {
        // Shown only after loading ends; a load error takes the place of the default subtitle.
        if (ui.servers.isEmpty() && !ui.loading) {
            EmptyState(Icons.Rounded.Extension, stringResource(R.string.mcp_empty_title), subtitle = ui.error ?: stringResource(R.string.mcp_empty_subtitle))
        }
        // The 88 dp bottom padding lets the last row scroll clear of the add button.
        LazyColumn(contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 88.dp)) {
            // Rows are keyed by server id, so ids must be unique, as LazyColumn throws on a
            // repeated key.
            items(ui.servers.size, key = { ui.servers[it].id }) { index -> McpItemContent(ui.servers, model, editor)(this, index) }
        }
        AddButton({ editor.value = McpEditorTarget(null) }) { Icon(Icons.Rounded.Add, stringResource(R.string.mcp_new_cd)) }
    }
    // The target is captured here, so save gets the original server even if the id field was
    // changed.
    editor.value?.let { target ->
        McpEditor(
            existing = target.server,
            onDismiss = { editor.value = null },
            onSave = { id, spec, apps, onError -> model.save(target.server, id, spec, apps, onError) { editor.value = null } },
        )
    }
}

/** One server: its id, the command its spec runs, and the agents it is enabled for. */
@Composable
internal fun McpRow(server: LocalMcpServer, onClick: () -> Unit, onDelete: () -> Unit) {
    val c = CodegTheme.colors
    SettingRow(Modifier.clickable(onClick = onClick)) {
        Column(Modifier.weight(1f)) {
            Text(server.id, color = c.textPrimary, fontSize = 15.sp)
            // Shows the spec's JSON text on one line, cut off at the end.
            Text(server.spec.toString(), color = c.textTertiary, fontSize = 11.sp, fontFamily = FontFamily.Monospace, maxLines = 1)
            Text(
                server.apps.joinToString(" · ") { app -> AgentType.entries.firstOrNull { it.wire == app }?.shortName ?: app },
                color = c.textSecondary,
                fontSize = 12.sp,
            )
        }
        // Calls onDelete at once; no confirmation is asked here.
        IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, stringResource(R.string.common_delete), tint = c.danger) }
    }
}

/** The full-screen editor: id, the JSON spec and the agents it is enabled for. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun McpEditor(
    existing: LocalMcpServer?,
    onDismiss: () -> Unit,
    onSave: (id: String, spec: String, apps: List<String>, onError: (String) -> Unit) -> Unit,
) {
    val colors = CodegTheme.colors
    // Remembered without keys, so the fields are seeded when the editor appears and kept across
    // recompositions; each reopen starts again from existing.
    val idState = remember { mutableStateOf(existing?.id.orEmpty()) }
    // An existing spec is printed with pretty printing, and a new server starts with an empty
    // text.
    val specState = remember { mutableStateOf(existing?.spec?.let { prettyJson.encodeToString(JsonElement.serializer(), it) }.orEmpty()) }
    // An empty string means no error is shown.
    val errorState = remember { mutableStateOf("") }
    // Copied into a snapshot list, so toggling chips never changes existing.apps and redraws the
    // chips.
    val apps = remember { mutableStateListOf(*existing?.apps.orEmpty().toTypedArray()) }
    SettingsDialog(
        title = { McpEditorTitle(existing)() },
        onDismiss = onDismiss,
        close = { McpEditorCloseButton(onDismiss, colors)() },
        actions = { McpEditorTopBarActions(onSave, apps, idState, specState, errorState, colors)(this) },
    ) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            CodegTextField(idState.value, { idState.value = it }, stringResource(R.string.mcp_server_id))
            // Any edit to the spec clears the shown error.
            CodegTextField(specState.value, { specState.value = it; errorState.value = "" }, stringResource(R.string.mcp_spec_json), singleLine = false, monospace = true)
            if (errorState.value.isNotEmpty()) Text(errorState.value, color = colors.danger, fontSize = 13.sp)
            SectionTitle(stringResource(R.string.mcp_enabled_for))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { with(McpEditorFilterChips(apps)) { Chips() } }
        }
    }
}
