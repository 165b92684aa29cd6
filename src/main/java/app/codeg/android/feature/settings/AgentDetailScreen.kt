/*
 * Builds the agents list and a single agent's settings page, together with small form pieces
 * shared by the settings screens. Both screens read AgentsViewModel's ui flow. The detail page
 * calls open for the chosen agent and draws nothing until the view model's draft belongs to that
 * agent type. Edits go into the draft through view model calls or helper objects, and Save sends
 * the draft, with saving, saved and error state shown below the button. The Cursor section keeps
 * its own sign-in status and reloads it whenever a refresh counter changes.
 */
package app.codeg.android.feature.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.AgentIcon
import app.codeg.android.core.designsystem.component.CodegSegmented
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.component.SecretField
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.ClaudeAuthMode
import app.codeg.android.core.model.CodexAuthMode
import app.codeg.android.core.model.CursorAuthStatus
import app.codeg.android.core.network.displayMessage

/** 代理列表：每行一个代理及其版本，点行打开详情。 */
@Composable
internal fun AgentsContent(onOpen: (AcpAgentInfo) -> Unit, model: AgentsViewModel = hiltViewModel()) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val c = CodegTheme.colors
    // Loading comes first. An empty list after loading uses the error text as its subtitle when
    // there is one, and a generic hint otherwise.
    when {
        ui.loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingView(stringResource(R.string.common_loading)) }
        ui.agents.isEmpty() -> EmptyState(Icons.Rounded.SmartToy, stringResource(R.string.agents_empty_title), subtitle = ui.error ?: stringResource(R.string.agents_empty_subtitle))
        else -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            SettingsCard {
                // Dividers go only between rows, never before the first.
                ui.agents.forEachIndexed { index, agent ->
                    if (index > 0) Divider()
                    SettingRow(Modifier.clickable { onOpen(agent) }) {
                        AgentIcon(agent.agentType, 24.dp)
                        Text(agent.name, color = c.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
                        // An agent that is not installed shows the not-installed label instead of
                        // a version, and so does an installed agent with no version.
                        Text(agent.version.takeIf { agent.installed } ?: stringResource(R.string.agents_detail_not_installed), color = c.textTertiary, fontSize = 13.sp)
                        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, contentDescription = null, tint = c.textTertiary)
                    }
                }
            }
        }
    }
}

/** 一个代理的详情：按代理分节的设置、高级里的原始配置与保存；Pi 有自己的配置面板。 */
@Composable
internal fun AgentDetailContent(type: AgentType, model: AgentsViewModel) {
    val ui by model.ui.collectAsStateWithLifecycle()
    // If this type is not in the list, nothing is drawn and open is not called.
    val agent = ui.agents.firstOrNull { it.agentType == type } ?: return
    // Keyed on type, so open runs again only when the page switches to another agent, not on every
    // recomposition.
    LaunchedEffect(type) { model.open(agent) }
    // Until then the draft is still the last agent's.
    if (ui.draftFor != type) return
    val c = CodegTheme.colors
    val draft = ui.draft
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            agent.version?.takeIf { agent.installed } ?: stringResource(R.string.agents_detail_not_installed),
            color = c.textTertiary,
            fontSize = 13.sp,
        )
        // Pi uses its own panel and skips the auth sections, the advanced editor and Save below.
        if (type == AgentType.PI) {
            AgentConfigPiView(agent, model)
            return@Column
        }
        // Only Claude Code, Codex and Cursor get an auth section here; other types go straight to
        // the advanced group.
        when (type) {
            AgentType.CLAUDE_CODE -> FormSection(
                stringResource(R.string.agents_section_auth_config),
                stringResource(if (draft.claudeAuthMode == ClaudeAuthMode.OFFICIAL) R.string.agents_claude_footer_official else R.string.agents_claude_footer_custom),
            ) {
                val setMode = ClaudeSectionSetAuthMode(model)
                // The selected index is the enum ordinal, and a tap maps the index back through
                // entries, so the two labels must stay in the enum's order.
                CodegSegmented(
                    listOf(stringResource(R.string.agents_claude_auth_official), stringResource(R.string.agents_auth_custom_endpoint)),
                    draft.claudeAuthMode.ordinal,
                    { setMode(ClaudeAuthMode.entries[it]) },
                )
                // The endpoint fields appear only in custom mode.
                if (draft.claudeAuthMode == ClaudeAuthMode.CUSTOM) EndpointFields(model)
                ExpandableGroup(stringResource(R.string.agents_claude_default_models)) { with(ClaudeSectionModelFields(draft, model)) { Content() } }
            }
            AgentType.CODEX -> FormSection(stringResource(R.string.agents_section_auth_config), null) {
                val setMode = CodexSectionSetAuthMode(model)
                // Index 0 is ChatGPT and index 1 is the API key, matched to CodexAuthMode by
                // position through ordinal and entries.
                CodegSegmented(
                    listOf("ChatGPT", stringResource(R.string.agents_field_api_key)),
                    draft.codexAuthMode.ordinal,
                    { setMode(CodexAuthMode.entries[it]) },
                )
                // API-key mode shows the endpoint fields; otherwise only the signed-in caption is
                // shown.
                if (draft.codexAuthMode == CodexAuthMode.API_KEY) EndpointFields(model)
                else Caption(stringResource(R.string.agents_codex_chatgpt_signed_in))
            }
            AgentType.CURSOR -> CursorSection(model)
            else -> {}
        }
        // The raw config editor sits folded under Advanced for every agent except Pi.
        ExpandableGroup(stringResource(R.string.agents_advanced)) {
            CodegTextField(
                draft.rawConfig,
                AdvancedSectionEditRawConfig(model),
                stringResource(R.string.agents_advanced_override_hint),
                singleLine = false,
                monospace = true,
            )
        }
        // The button shows its loading state while ui.saving is true.
        PrimaryButton(stringResource(R.string.common_save), onClick = model::save, loading = ui.saving)
        // The done caption and the error line stay under Save for as long as the view model holds
        // those values.
        if (ui.saved) Caption(stringResource(R.string.common_done))
        ui.error?.let { Text(it, color = c.danger, fontSize = 13.sp) }
    }
}

/** The custom endpoint and its key, kept in the draft. */
@Composable
private fun EndpointFields(model: AgentsViewModel) {
    // Collects ui itself to show the latest draft; each edit copies the draft with one field
    // changed through editDraft.
    val draft = model.ui.collectAsStateWithLifecycle().value.draft
    CodegTextField(draft.apiUrl, { v -> model.editDraft { it.copy(apiUrl = v) } }, stringResource(R.string.agents_field_api_url))
    SecretField(draft.apiKey, { v -> model.editDraft { it.copy(apiKey = v) } }, stringResource(R.string.agents_field_api_key))
}

/** Cursor: the CLI's sign-in status, or an API key instead of the subscription. */
@Composable
private fun CursorSection(model: AgentsViewModel) {
    val draft = model.ui.collectAsStateWithLifecycle().value.draft
    // Status and loading are plain remember, so they reset when the section leaves composition;
    // refreshTick drives the reloads.
    val auth = remember { mutableStateOf<CursorAuthStatus?>(null) }
    val authLoading = remember { mutableStateOf(true) }
    val refreshTick = remember { mutableIntStateOf(0) }
    // Starts in API-key mode when the draft already has a key, and survives recreation; later
    // changes to the draft do not move it.
    var custom by rememberSaveable { mutableStateOf(draft.apiKey.isNotEmpty()) }
    // Runs on first composition and again each time refreshTick changes. A failed lookup becomes a
    // status carrying the error text instead of throwing.
    LaunchedEffect(refreshTick.intValue) {
        authLoading.value = true
        auth.value = runCatching { model.cursorAuthStatus() }.getOrElse { CursorAuthStatus(error = it.displayMessage()) }
        authLoading.value = false
    }
    FormSection(stringResource(R.string.agents_cursor_section), stringResource(R.string.agents_cursor_footer)) {
        // Index 1 means API key; switching changes only the local custom flag, not the draft.
        CodegSegmented(
            listOf(stringResource(R.string.agents_cursor_mode_subscription), stringResource(R.string.agents_cursor_mode_api_key)),
            if (custom) 1 else 0,
            { custom = it == 1 },
        )
        // The mode, theme colours, draft, model and the three state holders are handed on
        // together.
        with(CursorSectionContent(custom, CodegTheme.colors, draft, model, auth, authLoading, refreshTick)) { Content() }
    }
}

/** The account line of the Cursor section: checking, missing, signed in (with the email) or out. */
@Composable
internal fun CursorStatusRow(status: CursorAuthStatus?, loading: Boolean, onRefresh: () -> Unit) {
    val c = CodegTheme.colors
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.agents_cursor_account), color = c.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text(
            when {
                // Checking takes priority. A null or not-installed status counts as missing. A
                // signed-in status shows the signed-in text followed by " · " and the email, or
                // the text alone when the email is null.
                loading -> stringResource(R.string.agents_cursor_status_checking)
                status == null || !status.installed -> stringResource(R.string.agents_cursor_status_missing)
                status.isAuthenticated -> listOfNotNull(stringResource(R.string.agents_cursor_status_signed_in), status.email).joinToString(" · ")
                else -> stringResource(R.string.agents_cursor_status_signed_out)
            },
            color = c.textSecondary,
            fontSize = 13.sp,
        )
        // Refresh is disabled while a check runs, so taps cannot start overlapping checks.
        IconButton(onClick = onRefresh, enabled = !loading) {
            Icon(Icons.Rounded.Refresh, stringResource(R.string.agents_cursor_refresh), tint = c.textSecondary)
        }
    }
}

/** A titled group of fields with an optional footer below. */
@Composable
internal fun FormSection(title: String, footer: String?, content: @Composable ColumnScope.() -> Unit) {
    // The title, content and footer are spaced 10dp apart; a null footer adds nothing.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SectionTitle(title)
        content()
        footer?.let { Caption(it) }
    }
}

/** Fields on a card. */
@Composable
internal fun FormCard(content: @Composable ColumnScope.() -> Unit) {
    SettingsCard { Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content) }
}

/** One labelled field of a [FormCard], with a line below unless it is the last. */
@Composable
internal fun FormField(label: String, showDivider: Boolean = true, content: @Composable () -> Unit) {
    // Emits its pieces straight into the caller's layout, so it belongs inside a column such as
    // FormCard.
    Text(label, color = CodegTheme.colors.textSecondary, fontSize = 12.sp)
    content()
    // Pass showDivider false for the last field.
    if (showDivider) Divider()
}

/** Small explanatory text. */
@Composable
internal fun Caption(text: String) {
    Text(text, color = CodegTheme.colors.textTertiary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 4.dp))
}

/** A header that shows or hides the fields below it; closed at first. */
@Composable
internal fun ExpandableGroup(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Kept through recreation, and each call site holds its own open flag.
    var open by rememberSaveable { mutableStateOf(false) }
    val c = CodegTheme.colors
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth().clickable { open = !open }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = c.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Icon(if (open) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore, contentDescription = null, tint = c.textTertiary)
        }
        // When closed, the content leaves composition once the exit animation ends.
        AnimatedVisibility(open) { Column(verticalArrangement = Arrangement.spacedBy(8.dp), content = content) }
    }
}

/** A titled switch with a subtitle. */
@Composable
internal fun ToggleRow(title: String, subtitle: String?, checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean = true) {
    val c = CodegTheme.colors
    // The whole row is the toggle target with the switch role. The Switch gets a null
    // onCheckedChange, so it does not handle clicks separately and only one switch is reported.
    Row(
        Modifier.toggleable(checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = c.textPrimary, fontSize = 15.sp)
            subtitle?.let { Text(it, color = c.textTertiary, fontSize = 12.sp) }
        }
        Switch(
            checked = checked,
            onCheckedChange = null,
            enabled = enabled,
            colors = SwitchDefaults.colors(checkedThumbColor = c.onAccent, checkedTrackColor = c.accent),
        )
    }
}
