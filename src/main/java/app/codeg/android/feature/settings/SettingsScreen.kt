package app.codeg.android.feature.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.AccountTree
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.Dns
import androidx.compose.material.icons.rounded.Extension
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.School
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.codeg.android.BuildConfig
import app.codeg.android.R
import app.codeg.android.app.AppViewModel
import app.codeg.android.core.datastore.ThemeMode
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.designsystem.component.CodegSegmented
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegAccent
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.feature.main.MainShellServerEditorRoute
import app.codeg.android.feature.main.MainShellServerListRoute

/** 设置首页的一个入口：[route] 是本页导航栈里的页面。 */
private class SettingsLeaf(val route: String, @StringRes val label: Int, val icon: ImageVector)

/** 首页的分组与入口，按显示顺序。没有入口的分组不显示。 */
private val settingsGroups: List<Pair<Int, List<SettingsLeaf>>> = listOf(
    R.string.settings_group_ai_agents to listOf(
        SettingsLeaf("agents", R.string.settings_leaf_agents, Icons.Rounded.SmartToy),
        SettingsLeaf("providers", R.string.settings_leaf_model_providers, Icons.Rounded.Cloud),
        SettingsLeaf("mcp", R.string.settings_leaf_mcp, Icons.Rounded.Extension),
        SettingsLeaf("skills", R.string.settings_leaf_skills, Icons.Rounded.AutoAwesome),
        SettingsLeaf("experts", R.string.settings_leaf_experts, Icons.Rounded.School),
    ),
    R.string.settings_group_personalization to listOf(
        SettingsLeaf("appearance", R.string.settings_leaf_appearance, Icons.Rounded.Palette),
        SettingsLeaf("quick", R.string.settings_leaf_quick_messages, Icons.Rounded.Bolt),
    ),
    R.string.settings_group_integrations to listOf(
        SettingsLeaf("vcs", R.string.settings_leaf_version_control, Icons.Rounded.AccountTree),
        SettingsLeaf("channels", R.string.settings_leaf_chat_channels, Icons.Rounded.Forum),
    ),
    R.string.settings_group_system to listOf(
        SettingsLeaf("servers", R.string.servers_title, Icons.Rounded.Dns),
        SettingsLeaf("system", R.string.settings_leaf_system, Icons.Rounded.SystemUpdate),
        SettingsLeaf("about", R.string.settings_leaf_about, Icons.Rounded.Info),
    ),
)

/**
 * 「设置」标签页：分组的入口列表，每个入口在本页自己的导航栈里打开；服务器入口打开服务器列表与编辑器。
 */
@Composable
fun SettingsScreen(app: AppViewModel = hiltViewModel()) {
    val nav = rememberNavController()
    NavHost(nav, startDestination = "hub") {
        composable("hub") { SettingsHub(onOpen = { nav.navigate(it) }) }
        composable("appearance") { SettingsPage(R.string.settings_leaf_appearance, nav) { AppearanceContent() } }
        composable("system") { SettingsPage(R.string.settings_leaf_system, nav) { SystemContent() } }
        composable("about") { SettingsPage(R.string.settings_leaf_about, nav) { AboutContent() } }
        composable("agents") {
            SettingsPage(R.string.settings_leaf_agents, nav) { AgentsContent(onOpen = { nav.navigate("agent/${it.agentType.wire}") }) }
        }
        composable("agent/{type}") { entry ->
            // The detail edits through the list's view model, so the list shows what was saved.
            val model: AgentsViewModel = hiltViewModel(remember(entry) { nav.getBackStackEntry("agents") })
            val type = AgentType.entries.first { it.wire == entry.arguments?.getString("type") }
            SettingsPage(R.string.settings_leaf_agents, nav) { AgentDetailContent(type, model) }
        }
        composable("mcp") { SettingsPage(R.string.settings_leaf_mcp, nav) { McpContent() } }
        composable("skills") { SettingsPage(R.string.settings_leaf_skills, nav) { SkillsContent() } }
        composable("experts") { SettingsPage(R.string.settings_leaf_experts, nav) { ExpertsContent() } }
        composable("quick") { SettingsPage(R.string.settings_leaf_quick_messages, nav) { QuickMessagesContent() } }
        composable("vcs") { SettingsPage(R.string.settings_leaf_version_control, nav) { VersionControlContent() } }
        composable("channels") { SettingsPage(R.string.settings_leaf_chat_channels, nav) { ChatChannelsContent() } }
        composable("providers") { SettingsPage(R.string.settings_leaf_model_providers, nav) { ModelProvidersContent() } }
        composable("servers") {
            val servers by app.servers.collectAsStateWithLifecycle()
            MainShellServerListRoute(servers.orEmpty(), app, nav, app.selectedProfile.collectAsStateWithLifecycle(), this, it)
        }
        composable(
            "editor?serverId={serverId}",
            arguments = listOf(navArgument("serverId") { type = NavType.StringType; nullable = true; defaultValue = null }),
        ) { MainShellServerEditorRoute(nav, this, it) }
    }
}

@Composable
private fun SettingsHub(onOpen: (String) -> Unit) {
    val c = CodegTheme.colors
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        settingsGroups.filter { it.second.isNotEmpty() }.forEach { (group, leaves) ->
            SectionTitle(stringResource(group))
            SettingsCard {
                leaves.forEachIndexed { index, leaf ->
                    if (index > 0) Divider()
                    SettingRow(Modifier.clickable { onOpen(leaf.route) }) {
                        Icon(leaf.icon, contentDescription = null, tint = c.accent, modifier = Modifier.size(20.dp))
                        Text(stringResource(leaf.label), color = c.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
                        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, contentDescription = null, tint = c.textTertiary)
                    }
                }
            }
        }
    }
}

/** 一个设置页：带返回的顶栏与内容。 */
@Composable
internal fun SettingsPage(
    @StringRes title: Int,
    nav: NavHostController,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    val c = CodegTheme.colors
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(title)) },
                navigationIcon = {
                    IconButton(onClick = { nav.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back), tint = c.textPrimary)
                    }
                },
                actions = actions,
                windowInsets = WindowInsets(0),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = c.textPrimary),
            )
        },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0),
    ) { p -> Box(Modifier.fillMaxSize().padding(p)) { content() } }
}

/** 外观：主题模式与强调色，存进 [AppSettingsStore][app.codeg.android.core.datastore.AppSettingsStore]，整个应用随之换色。 */
@Composable
private fun AppearanceContent(model: SettingsViewModel = hiltViewModel()) {
    val settings by model.settings.collectAsStateWithLifecycle()
    val c = CodegTheme.colors
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        SectionTitle(stringResource(R.string.settings_theme))
        CodegSegmented(
            labels = ThemeMode.entries.map { mode -> mode.name.lowercase().replaceFirstChar { it.uppercase() } },
            selected = settings.themeMode.ordinal,
            onSelect = { model.setThemeMode(ThemeMode.entries[it]) },
        )
        SectionTitle(stringResource(R.string.settings_accent))
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            CodegAccent.entries.forEach { accent ->
                val selected = accent.id == (settings.accentId ?: CodegAccent.ORANGE.id)
                Box(
                    Modifier.size(36.dp).clip(CircleShape).background(accent.color)
                        .border(if (selected) 3.dp else 0.dp, c.textPrimary, CircleShape)
                        .clickable { model.setAccent(accent) }
                        .semantics { contentDescription = accent.id },
                )
            }
        }
        SectionTitle(stringResource(R.string.settings_preview))
        PrimaryButton(stringResource(R.string.settings_accent_button), onClick = {})
        Text(stringResource(R.string.settings_accent_preview_caption), color = c.textTertiary, fontSize = 12.sp)
    }
}

/** 关于：当前服务器的名称与版本，以及本应用的版本。 */
@Composable
private fun AboutContent(model: SettingsViewModel = hiltViewModel()) {
    val about by model.about.collectAsStateWithLifecycle()
    val c = CodegTheme.colors
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(R.string.settings_about_description), color = c.textSecondary, fontSize = 14.sp)
        SettingsCard {
            ValueLine(stringResource(R.string.settings_server), about.serverName ?: "—")
            Divider()
            ValueLine(stringResource(R.string.settings_version), about.serverVersion ?: "—")
            Divider()
            ValueLine(stringResource(R.string.settings_codeg_version), BuildConfig.VERSION_NAME)
        }
    }
}

/** 系统：检查服务器更新并显示结果。 */
@Composable
private fun SystemContent(model: SystemViewModel = hiltViewModel()) {
    val ui by model.ui.collectAsStateWithLifecycle()
    val c = CodegTheme.colors
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SectionTitle(stringResource(R.string.system_server_update))
        ui.result?.let { result ->
            SettingsCard {
                ValueLine(stringResource(R.string.system_current_version), result.currentVersion)
                Divider()
                val update = result.update
                ValueLine(
                    stringResource(if (update == null) R.string.system_up_to_date else R.string.system_update_available),
                    update?.version.orEmpty(),
                )
                update?.body?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = c.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(14.dp))
                }
            }
        }
        PrimaryButton(stringResource(R.string.system_check_for_updates), onClick = model::check, loading = ui.checking)
        ui.error?.let { Text(it, color = c.danger, fontSize = 13.sp) }
    }
}

/** 分组标题：小号大写。 */
@Composable
internal fun SectionTitle(text: String) {
    Text(
        text.uppercase(),
        color = CodegTheme.colors.textTertiary,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 4.dp, top = 6.dp),
    )
}

/** 圆角的半透明卡片，里面的行上下排开。 */
@Composable
internal fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(CodegTheme.colors.bgElevated.copy(alpha = 0.5f)),
        content = content,
    )
}

/** 卡片里的一行：横排、垂直居中。 */
@Composable
internal fun SettingRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** 卡片里两行之间的细线。 */
@Composable
internal fun Divider() {
    HorizontalDivider(color = CodegTheme.colors.hairline)
}

/** 标签在左、值在右的一行。 */
@Composable
internal fun ValueLine(label: String, value: String) {
    val c = CodegTheme.colors
    SettingRow {
        Text(label, color = c.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text(value, color = c.textSecondary, fontSize = 14.sp)
    }
}

/** 右下角的添加按钮。 */
@Composable
internal fun BoxScope.AddButton(onClick: () -> Unit, icon: @Composable () -> Unit) {
    val c = CodegTheme.colors
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
        containerColor = c.accent,
        contentColor = c.onAccent,
        content = icon,
    )
}

/** 全屏的编辑对话框：顶栏（关闭、标题、操作）在上，内容在下。 */
@Composable
internal fun SettingsDialog(
    title: @Composable () -> Unit,
    onDismiss: () -> Unit,
    close: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    val c = CodegTheme.colors
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(c.bg)) {
            TopAppBar(
                title = title,
                navigationIcon = close,
                actions = actions,
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = c.textPrimary),
            )
            content()
        }
    }
}

/** 刷新失败的横幅：错误原文，「重试」与「关闭」。 */
@Composable
internal fun RefreshErrorBanner(error: String?, onRetry: () -> Unit, onDismiss: () -> Unit) {
    val c = CodegTheme.colors
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(RoundedCornerShape(12.dp)).background(c.danger.copy(alpha = 0.12f)).padding(start = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(error.orEmpty(), color = c.danger, fontSize = 13.sp, modifier = Modifier.weight(1f))
        TextButton(onClick = onRetry) { Text(stringResource(R.string.common_retry), color = c.accent) }
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_dismiss), color = c.textSecondary) }
    }
}
