/*
 * Renders a single-line outlined field whose text is masked by default, with a trailing eye button
 * that toggles plain display. The caller owns the text through value and onValueChange. Only the
 * reveal flag is held here, in saveable state, so it survives configuration changes.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 令牌、密码输入框：默认遮住，尾部按钮切换明文。 */
@Composable
fun SecretField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // Starts hidden on first composition and keeps the user's choice across recreation.
    var shown by rememberSaveable { mutableStateOf(false) }
    // Masking is only visual: the transformation draws bullets while value and onValueChange still
    // carry the real text. The keyboard type requests a password keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (shown) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            IconButton(onClick = { shown = !shown }) {
                // The icon shows what a tap will do: VisibilityOff while the text is visible,
                // Visibility while it is masked.
                Icon(
                    if (shown) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                    contentDescription = null,
                    tint = CodegTheme.colors.textTertiary,
                )
            }
        },
        colors = fieldColors(),
        modifier = modifier.fillMaxWidth(),
    )
}
