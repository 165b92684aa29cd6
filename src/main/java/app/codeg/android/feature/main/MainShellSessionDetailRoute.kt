/*
 * Shows a conversation's detail screen. Back pops it, and starting a new session opens the
 * new-conversation route for a folder.
 */
package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.feature.sessiondetail.SessionDetailScreen

/** Session detail destination. */
@Composable
internal fun MainShellSessionDetailRoute(
    nav: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // A new session for folder 12 navigates to "conversation_new?folderId=12", pushed above this
    // detail.
    SessionDetailScreen(
        onBack = { nav.popBackStack() },
        onNewSession = { folderId ->
            nav.navigate("conversation_new?folderId=$folderId")
        },
    )
}
