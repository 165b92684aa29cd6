/*
 * Picks the title by whether the view model was opened with a serverId argument; the string
 * resources hold the wording.
 */
package app.codeg.android.feature.server

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R

/** The editor's title: "Add server" for a new profile, "Edit server" for a saved one. */
@Composable
internal fun ServerEditorTitle(model: ServerEditorViewModel) {
    Text(stringResource(if (model.serverId == null) R.string.server_add else R.string.server_edit))
}
