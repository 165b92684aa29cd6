/*
 * Shows one chip per ChatLanguageCatalog option in a wrapping row. A tap only passes the option's
 * value to the view model, and the highlight follows the state read back from ui.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.component.CodegFilterChip
import app.codeg.android.core.model.ChatLanguageCatalog
import java.util.Locale

/** 语言 FilterChip 行：当前语言对应的项显示为选中。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ChatGlobalLanguageChips(viewModel: ChatGlobalSettingsViewModel, ui: State<ChatGlobalUiState>) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        ChatLanguageCatalog.options.forEach { (value, label) ->
            val selected = ui.value.autoReplyLanguage.lowercase(Locale.ROOT) == value
            CodegFilterChip(
                label = label,
                selected = selected,
                onClick = { viewModel.setAutoReplyLanguage(value) },
            )
        }
    }
}
