/*
 * Shows the server editor in the navigation host and leaves it when editing ends.
 */
package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.feature.server.ServerEditorScreen

/** Server editor destination. */
@Composable
internal fun MainShellServerEditorRoute(
    nav: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Finishing pops this entry and returns to the screen below it on the back stack.
    ServerEditorScreen(
        onDone = { nav.popBackStack() },
    )
}
