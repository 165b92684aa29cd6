/*
 * Picks the app's theme from the model's settings, then chooses what to show from the server list:
 * a loading spinner, the onboarding screens or the main shell. Both values are collected with
 * lifecycle awareness, so the screen changes whenever either flow emits.
 */
package app.codeg.android.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.codeg.android.core.designsystem.CodegBackground
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.feature.main.MainShell
import app.codeg.android.feature.onboarding.OnboardingScreen
import app.codeg.android.feature.server.ServerEditorScreen

/** 根 Composable。持有 [AppViewModel]，按会话方案存在性分流：
 *  有方案 → 主壳 [MainShell]；无方案 → 首次引导 [OnboardingRoot]。
 *  决策以 [AppViewModel.servers]（非 null）为依据，为 null 时显示占位 [Splash]。 */
@Composable
fun CodegApp(model: AppViewModel = hiltViewModel()) {
    // Collected outside CodegTheme, so a change in theme mode or accent rebuilds the whole tree.
    val settings by model.settings.collectAsStateWithLifecycle()
    CodegTheme(themeMode = settings.themeMode, accentId = settings.accentId) {
        CodegBackground {
            val servers by model.servers.collectAsStateWithLifecycle()
            // Copied into a plain local because a delegated property can't be smart cast; this
            // lets list.isEmpty() and MainShell take a non-null list.
            val list = servers
            when {
                list == null -> Splash()
                list.isEmpty() -> OnboardingRoot()
                else -> MainShell(model, list)
            }
        }
    }
}

/** 首次引导子导航：欢迎页 → 编辑器。 */
@Composable
private fun OnboardingRoot() {
    // This controller exists only while the list is empty; once a server appears, the branch
    // switches and this back stack is dropped.
    val nav = rememberNavController()
    NavHost(navController = nav, startDestination = "onboarding") {
        composable("onboarding") {
            OnboardingScreen(onAction = { nav.navigate("editor") })
        }
        composable("editor") {
            // Popping only returns to the welcome page; onboarding ends only when the server list
            // stops being empty.
            ServerEditorScreen(onDone = { nav.popBackStack() })
        }
    }
}

/** 方案流首值到达前的居中占位（瞬态）。 */
@Composable
private fun Splash() = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    CircularProgressIndicator(color = CodegTheme.colors.accent)
}
