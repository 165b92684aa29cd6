/*
 * Shows the project list in the navigation host and turns picking a project into a route change.
 */
package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.feature.projects.ProjectListScreen

/** Project list destination. */
@Composable
internal fun MainShellProjectListRoute(
    nav: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Picking project 7 navigates to "project/7", pushed over the list so back returns here.
    ProjectListScreen(
        onOpenProject = { id -> nav.navigate("project/$id") },
    )
}
