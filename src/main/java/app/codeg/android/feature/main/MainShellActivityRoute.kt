/*
 * Shows the activity screen in the navigation host and turns a request to open a conversation into
 * a route change.
 */
package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.feature.activity.ActivityScreen

/** Activity destination. */
@Composable
internal fun MainShellActivityRoute(
    nav: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Opening conversation 42 navigates to "conversation/42", pushed over this entry so back
    // returns here.
    ActivityScreen(
        onOpenConversation = { id -> nav.navigate("conversation/$id") },
    )
}
