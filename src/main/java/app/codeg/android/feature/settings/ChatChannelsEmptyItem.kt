/*
 * Shows the placeholder for an empty chat channel list. Its action button sets the shared editor
 * target to Add, which is the only way this item asks for the add-channel editor. Title, subtitle
 * and button label come from string resources.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState

internal class ChatChannelsEmptyItem(private val editor: MutableState<ChannelEditorTarget?>) {
    @Composable
    fun LazyItemScope.Content() {
        // Remembered without keys, so every recomposition reuses one lambda bound to the first
        // editor holder seen.
        val onAdd = remember { { editor.value = ChannelEditorTarget.Add } }
        EmptyState(
            icon = Icons.Rounded.NotificationsActive,
            title = stringResource(R.string.cc_no_chat_channels),
            subtitle = stringResource(R.string.cc_empty_subtitle),
            actionLabel = stringResource(R.string.cc_add_channel),
            onAction = onAdd,
        )
    }
}
