/*
 * Lists the main shell's tabs. Each tab pairs a navigation route string with a label string
 * resource, an outlined icon for the unselected state and a rounded icon for the selected one. The
 * rounded icons are imported under aliases because they share their simple names with the outlined
 * ones.
 */
package app.codeg.android.feature.main

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.rounded.Bolt as RoundedBolt
import androidx.compose.material.icons.rounded.FolderOpen as RoundedFolderOpen
import androidx.compose.material.icons.rounded.Forum as RoundedForum
import androidx.compose.material.icons.rounded.Search as RoundedSearch
import androidx.compose.material.icons.rounded.Settings as RoundedSettings
import androidx.compose.ui.graphics.vector.ImageVector
import app.codeg.android.R

/** The five top-level tabs of the main shell. */
enum class HomeTab(
    val route: String,
    @StringRes val label: Int,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
) {
    /**
     * Declaration order fixes each tab's ordinal and its position in entries, so reordering these
     * changes both.
     */
    CHATS(
        route = "chats",
        label = R.string.tab_chats,
        icon = Icons.Outlined.Forum,
        selectedIcon = Icons.Rounded.RoundedForum,
    ),
    FOLDERS(
        route = "folders",
        label = R.string.tab_folders,
        icon = Icons.Outlined.FolderOpen,
        selectedIcon = Icons.Rounded.RoundedFolderOpen,
    ),
    /**
     * The route string is the key the navigation graph matches on, so changing it must be matched
     * wherever that route is registered.
     */
    ACTIVITY(
        route = "activity",
        label = R.string.tab_activity,
        icon = Icons.Outlined.Bolt,
        selectedIcon = Icons.Rounded.RoundedBolt,
    ),
    SEARCH(
        route = "search",
        label = R.string.tab_search,
        icon = Icons.Outlined.Search,
        selectedIcon = Icons.Rounded.RoundedSearch,
    ),
    SETTINGS(
        route = "settings",
        label = R.string.tab_settings,
        icon = Icons.Outlined.Settings,
        selectedIcon = Icons.Rounded.RoundedSettings,
    ),
}
