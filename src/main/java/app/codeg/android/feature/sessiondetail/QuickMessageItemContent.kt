package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.codeg.android.core.model.QuickMessage

/**
 * Item builder for the quick-message rows of the insert list. A message without
 * a title shows its content as the title.
 */
internal class QuickMessageItemContent(
    private val items: List<QuickMessage>,
    private val onInsert: (QuickMessage) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        InsertRow(
            primary = message.title.ifEmpty { message.content },
            secondary = message.content,
            isCommand = false,
            onClick = remember(onInsert, message, onDismiss) {
                {
                    onInsert(message)
                    onDismiss()
                }
            },
        )
    }
}
