/*
 * Supplies the two entries of the project list's add menu. Each entry writes to MutableState flags
 * owned by the caller: it closes the menu and raises one dialog flag, so the caller decides what
 * that flag shows.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import app.codeg.android.R

/** Add-menu entries: open an existing folder or clone a repository. Each closes the menu first. */
@Composable
fun ColumnScope.ProjectListMenuItems(
    menuOpen: MutableState<Boolean>,
    showBrowser: MutableState<Boolean>,
    showClone: MutableState<Boolean>,
) {
    // Clearing menuOpen before setting showBrowser dismisses the dropdown on the same click, and
    // showClone is left as it was.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.projects_open_folder)) },
        onClick = {
            menuOpen.value = false
            showBrowser.value = true
        },
        leadingIcon = { Icon(Icons.Default.FolderOpen, contentDescription = null) },
    )
    // This entry matches the first one but raises showClone. Neither icon has a content
    // description because the text already labels the entry.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.projects_clone_repo)) },
        onClick = {
            menuOpen.value = false
            showClone.value = true
        },
        leadingIcon = { Icon(Icons.Default.CloudDownload, contentDescription = null) },
    )
}
