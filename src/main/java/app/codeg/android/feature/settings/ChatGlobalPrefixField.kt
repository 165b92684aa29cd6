/*
 * Pairs a single-line text field for the command prefix with a save button. The text lives in
 * prefixField, a state owned by the caller: typing only rewrites it, and nothing reaches the view
 * model until Save is tapped, which sends the current text. The field keeps its text after saving.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.theme.CodegColors

/** 命令前缀输入框与保存按钮。 */
@Composable
internal fun ChatGlobalPrefixField(
    prefixField: MutableState<String>,
    viewModel: ChatGlobalSettingsViewModel,
    colors: CodegColors,
) {
    CodegTextField(
        value = prefixField.value,
        onValueChange = { prefixField.value = it },
        label = stringResource(R.string.chatglobal_prefix_label),
        singleLine = true,
    )
    // Save passes the field text exactly as typed, so any checking happens in saveCommandPrefix.
    // The container uses the accent at 14% alpha behind accent-colored text.
    FilledTonalButton(
        onClick = { viewModel.saveCommandPrefix(prefixField.value) },
        modifier = Modifier.padding(top = 8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.filledTonalButtonColors(
            containerColor = colors.accent.copy(alpha = 0.14f),
            contentColor = colors.accent,
        ),
    ) {
        Text(stringResource(R.string.chatglobal_save_prefix))
    }
}
