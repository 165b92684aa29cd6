/*
 * Lists one agent's skills grouped by scope and hosts the editor and delete dialogs over them.
 * SkillsContent reads SkillsViewModel's state and picks one of four views: load error, no agents,
 * loading, or the list with agent chips on top. Two remembered values drive the overlays: editor
 * (a SkillEditorTarget) opens SkillEditor, and pendingDelete (the skill plus the agent chosen at
 * tap time) opens the confirmation dialog. SkillEditor reads an existing skill's text through the
 * view model, opens in view mode and saves through model.save, which reloads the list.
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
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegFilterChip
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AgentSkillItem
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.network.displayMessage

/** The open skill editor; [skill] is the one opened, null for a new one. */
internal data class SkillEditorTarget(val skill: AgentSkillItem?)

/** 技能：上方选代理，下面按范围分组；点行查看，行尾删除（先确认），右下角新建。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SkillsContent(model: SkillsViewModel = hiltViewModel()) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val colors = CodegTheme.colors
    val editor = remember { mutableStateOf<SkillEditorTarget?>(null) }
    val pendingDelete = remember { mutableStateOf<Pair<AgentSkillItem, AgentType>?>(null) }
    val agent = ui.agent
    Box(Modifier.fillMaxSize()) {
        when {
            // Checked first, so a failed first load hides everything else; Retry calls load again.
            ui.error != null -> InlineError(Icons.Rounded.AutoAwesome, stringResource(R.string.skills_couldnt_load), ui.error.orEmpty(), model::load)
            // Loading has finished and there is still no agent, meaning the server listed no
            // agents.
            agent == null && !ui.loading -> EmptyState(Icons.Rounded.AutoAwesome, stringResource(R.string.skills_no_agents), subtitle = stringResource(R.string.skills_enable_agent_hint))
            // The agent is still unknown, so agents are still being listed.
            agent == null -> LoadingView(stringResource(R.string.skills_loading_skills))
            else -> LazyColumn(contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 88.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A chip is selected when it equals the current agent; tapping one calls
                        // selectAgent, which empties the list and loads that agent's skills.
                        ui.agents.forEach { CodegFilterChip(it.shortName, it == agent, { model.selectAgent(it) }) }
                    }
                }
                // Only a failed reload sets refreshError, so the banner sits above a list that is
                // still shown.
                if (ui.refreshError != null) item { SkillsAreaRefreshBanner(ui, model::load, model::dismissRefreshError)(this) }
                // The loading check keeps "no skills" from flashing while another agent's list is
                // being fetched.
                if (ui.skills.isEmpty() && !ui.loading) {
                    item { EmptyState(Icons.Rounded.AutoAwesome, stringResource(R.string.skills_no_skills), subtitle = stringResource(R.string.skills_create_hint)) }
                }
                // Fixed order, global before project. For skills a(global), b(project), c(global)
                // this gives a GLOBAL header with a and c, then a PROJECT header with b. Skills
                // with any other scope are not shown.
                for (scope in listOf("global", "project")) {
                    val rows = ui.skills.filter { it.scope == scope }
                    if (rows.isEmpty()) continue
                    item { SkillsAreaHeader(scope, rows, colors) }
                    items(
                        rows.size,
                        key = SkillItemKey({ (it as AgentSkillItem).let { skill -> "${skill.scope}/${skill.id}" } }, rows),
                        contentType = SkillItemContentType(NullContentType, rows),
                    ) { SkillItemContent(rows, { editor.value = SkillEditorTarget(it) }, { pendingDelete.value = it to agent })(this, it) }
                }
            }
        }
        // Only offered once an agent is known, because the editor needs one.
        if (agent != null) AddButton({ editor.value = SkillEditorTarget(null) }, SkillsScreenLambdas.newSkillIcon)
    }
    /**
     * Setting editor back to null from the editor's onDismiss closes it.
     */
    if (agent != null) editor.value?.let { SkillEditor(agent, it.skill, model) { editor.value = null } }
    /**
     * The dialog shows while pendingDelete is set; Cancel and outside taps clear it without
     * deleting.
     */
    pendingDelete.value?.let { (skill, skillAgent) ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = { Text(stringResource(R.string.skills_delete_title)) },
            text = { Text(stringResource(R.string.skills_delete_confirm)) },
            confirmButton = { SkillsDeleteConfirmButton(model, skill, skillAgent, pendingDelete, colors)() },
            dismissButton = { TextButton({ pendingDelete.value = null }) { Text(stringResource(R.string.common_cancel)) } },
            containerColor = colors.bgElevated,
        )
    }
}

/** One skill: its id and description; read-only skills say so. */
@Composable
internal fun SkillRow(skill: AgentSkillItem, onOpen: () -> Unit, onDelete: () -> Unit) {
    val c = CodegTheme.colors
    SettingsCard {
        SettingRow(Modifier.clickable(onClick = onOpen)) {
            Column(Modifier.weight(1f)) {
                Text(skill.id, color = c.textPrimary, fontSize = 15.sp)
                // An empty description shows the read-only label for read-only skills and a blank
                // line otherwise.
                Text(skill.description.ifEmpty { if (skill.readOnly) stringResource(R.string.skills_read_only) else "" }, color = c.textTertiary, fontSize = 12.sp, maxLines = 2)
            }
            // Read-only skills get no delete button, so they can't be removed from the list.
            if (!skill.readOnly) IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, stringResource(R.string.common_delete), tint = c.danger) }
        }
    }
}

/** New (a global skill), view, and edit after "Edit"; the file's text is read when an existing skill opens. */
@Composable
private fun SkillEditor(agent: AgentType, existing: AgentSkillItem?, model: SkillsViewModel, onDismiss: () -> Unit) {
    val colors = CodegTheme.colors
    // An existing skill opens in view mode; a new one opens straight into editing.
    var readOnly by remember { mutableStateOf(existing != null) }
    val saving = remember { mutableStateOf(false) }
    // Prefilled with the existing id, though the id field is only shown for new skills.
    val skillId = remember { mutableStateOf(existing?.id.orEmpty()) }
    // Stays empty until the read finishes, so view mode shows the no-content text meanwhile.
    val content = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    if (existing != null) {
        // Keyed on the skill, so passing a different one reads again. A failed read shows its
        // message below instead of the content.
        LaunchedEffect(existing) {
            runCatching { model.read(agent, existing) }.onSuccess { content.value = it }.onFailure { error.value = it.displayMessage() }
        }
    }
    // New skills are saved as global with the "dir" layout; existing ones keep their scope and
    // layout. For id "deploy", new, this calls model.save(agent, "deploy", "global", text, "dir").
    // Save is enabled only with a non-blank id and no save running.
    val save = SaveButton(
        readOnly, rememberCoroutineScope(), { id, scope, text, layout -> model.save(agent, id, scope, text, layout) },
        existing?.scope ?: "global", existing?.layout ?: "dir", onDismiss,
        skillId.value.isNotBlank() && !saving.value, saving, skillId, content, error, colors,
    )
    SettingsDialog(
        title = { SkillEditorTitle(existing, readOnly)() },
        onDismiss = onDismiss,
        close = { SkillEditorCloseButton(onDismiss, colors)() },
        actions = {
            if (readOnly && existing?.readOnly == false) TextButton({ readOnly = false }) { Text(stringResource(R.string.common_edit), color = colors.accent) }
            save(this)
        },
    ) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (existing == null) {
                Caption(stringResource(R.string.skills_new_global_for_agent, agent.displayName))
                CodegTextField(skillId.value, { skillId.value = it }, stringResource(R.string.skills_skill_id), placeholder = stringResource(R.string.skills_skill_id_placeholder))
            }
            if (readOnly) {
                Text(content.value.ifEmpty { stringResource(R.string.skills_no_content) }, color = colors.textPrimary, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            } else {
                CodegTextField(content.value, { content.value = it }, stringResource(R.string.skills_content_markdown), singleLine = false, monospace = true)
            }
            // Holds the message of a failed read or a failed save.
            error.value?.let { Text(it, color = colors.danger, fontSize = 13.sp) }
        }
    }
}
