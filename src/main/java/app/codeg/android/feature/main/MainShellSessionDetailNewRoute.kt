package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.feature.sessiondetail.SessionDetailScreen

/** New-conversation destination. */
@Composable
internal fun MainShellSessionDetailNewRoute(
    nav: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // These callbacks match [MainShellSessionDetailRoute]. Back pops this entry, and a new session
    // for folder 3 opens "conversation_new?folderId=3".
    SessionDetailScreen(
        onBack = { nav.popBackStack() },
        onNewSession = { folderId ->
            nav.navigate("conversation_new?folderId=$folderId")
        },
    )
}
