/*
 * Shows the saved server profiles with the current one marked. Select and delete go straight to
 * the app view model, while add and edit become editor routes.
 */
package app.codeg.android.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.codeg.android.app.AppViewModel
import app.codeg.android.core.datastore.ServerProfile
import app.codeg.android.feature.server.ServerListScreen

/** Server list destination. */
@Composable
internal fun MainShellServerListRoute(
    servers: List<ServerProfile>,
    appViewModel: AppViewModel,
    nav: NavHostController,
    selectedProfile: State<ServerProfile?>,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // The highlight follows selectedProfile, and reading its value here recomposes this route on a
    // new selection; nothing is marked while it is null. Editing server 3 opens
    // "editor?serverId=3", while adding opens "editor" with no id.
    ServerListScreen(
        servers = servers,
        selectedServerId = selectedProfile.value?.id,
        onSelect = appViewModel::select,
        onDelete = appViewModel::deleteServer,
        onAdd = { nav.navigate("editor") },
        onEdit = { id -> nav.navigate("editor?serverId=$id") },
        onBack = { nav.popBackStack() },
    )
}
