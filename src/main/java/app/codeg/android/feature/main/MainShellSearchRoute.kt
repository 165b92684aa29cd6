/*
 * Shows the search screen in the navigation host, where a chosen result opens its conversation.
 */
package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.feature.search.SearchScreen

/** Search destination. */
@Composable
internal fun MainShellSearchRoute(
    nav: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // A result with conversation id 5 navigates to "conversation/5", the same route the activity
    // screen builds.
    SearchScreen(
        onOpenConversation = { id -> nav.navigate("conversation/$id") },
    )
}
