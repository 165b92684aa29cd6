/*
 * Shows the editor's title on a single ellipsized line: the edit-channel string when isEdit is
 * true, otherwise the add-channel string.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import app.codeg.android.R

class ChatChannelEditorTitle(
    private val isEdit: Boolean,
) {
    @Composable
    fun Content() {
        Text(
            text = if (isEdit) stringResource(R.string.cc_edit_channel)
            else stringResource(R.string.cc_add_channel),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
