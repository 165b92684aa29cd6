package app.codeg.android.feature.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.codeg.android.R
import app.codeg.android.app.AppViewModel
import app.codeg.android.core.datastore.ServerProfile
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.feature.projects.ProjectDetailScreen
import app.codeg.android.feature.sessions.SessionListScreen

/**
 * 主壳：五个 [HomeTab] 标签页加底部导航，其余页面（会话、文件夹详情、服务器列表与编辑器）
 * 压在同一个导航栈上。标签页顶栏显示当前服务器，右侧按钮进入服务器列表。
 */
@Composable
fun MainShell(model: AppViewModel, servers: List<ServerProfile>) {
    val nav = rememberNavController()
    val selectedProfile = model.selectedProfile.collectAsStateWithLifecycle()
    val entry by nav.currentBackStackEntryAsState()
    val tab = HomeTab.entries.firstOrNull { it.route == entry?.destination?.route }
    val c = CodegTheme.colors
    Scaffold(
        topBar = {
            if (tab != null) {
                TopAppBar(
                    title = {
                        Column {
                            Text(stringResource(tab.label))
                            selectedProfile.value?.let {
                                Text(it.name, style = MaterialTheme.typography.labelSmall, color = c.textTertiary)
                            }
                        }
                    },
                    actions = {
                        IconButton(onClick = { nav.navigate("servers") }) {
                            Icon(Icons.Outlined.Dns, stringResource(R.string.home_manage_servers), tint = c.textSecondary)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = c.textPrimary),
                )
            }
        },
        bottomBar = {
            if (tab != null) {
                NavigationBar(containerColor = c.bgElevated) {
                    HomeTab.entries.forEach { item ->
                        val selected = item == tab
                        NavigationBarItem(
                            selected = selected,
                            onClick = {
                                nav.navigate(item.route) {
                                    popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(if (selected) item.selectedIcon else item.icon, contentDescription = null) },
                            label = { Text(stringResource(item.label)) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = c.accent,
                                selectedTextColor = c.accent,
                                indicatorColor = c.bgMuted,
                                unselectedIconColor = c.textTertiary,
                                unselectedTextColor = c.textTertiary,
                            ),
                        )
                    }
                }
            }
        },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0),
    ) { p ->
        NavHost(nav, startDestination = HomeTab.CHATS.route, modifier = Modifier.padding(p)) {
            composable(HomeTab.CHATS.route) { SessionListScreen(onOpenConversation = { id -> nav.navigate("conversation/$id") }) }
            composable(HomeTab.FOLDERS.route) { MainShellProjectListRoute(nav, this, it) }
            composable("project/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                ProjectDetailScreen(onBack = { nav.popBackStack() })
            }

            composable("conversation/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                MainShellSessionDetailRoute(nav, this, it)
            }
            composable(
                "conversation_new?folderId={folderId}",
                arguments = listOf(navArgument("folderId") { type = NavType.IntType; defaultValue = -1 }),
            ) { MainShellSessionDetailNewRoute(nav, this, it) }

            composable(HomeTab.ACTIVITY.route) { MainShellActivityRoute(nav, this, it) }

            composable(HomeTab.SEARCH.route) { MainShellSearchRoute(nav, this, it) }

            composable(HomeTab.SETTINGS.route, content = settingsDestination)

            composable("servers") { MainShellServerListRoute(servers, model, nav, selectedProfile, this, it) }
            composable(
                "editor?serverId={serverId}",
                arguments = listOf(navArgument("serverId") { type = NavType.StringType; nullable = true; defaultValue = null }),
            ) { MainShellServerEditorRoute(nav, this, it) }
        }
    }
}
