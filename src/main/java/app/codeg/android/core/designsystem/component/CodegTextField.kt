/*
 * Draws a full-width OutlinedTextField styled by fieldColors, passing the value and edits straight
 * through. The error state is recomputed from the current value on every recomposition and never
 * blocks input. monospace only switches the text style, and keyboardType only sets the keyboard
 * options.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import app.codeg.android.core.designsystem.theme.CodegTheme

/**
 * 带标签的单行输入框。[validate] 为 true 时，非空且不是 http(s) 地址的值标为错误。
 */
@Composable
fun CodegTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    validate: Boolean = false,
    singleLine: Boolean = true,
    monospace: Boolean = false,
) {
    val c = CodegTheme.colors
    val invalid = validate && value.isNotBlank() &&
        !Regex("^https?://[^\\s/]+.*", RegexOption.IGNORE_CASE).matches(value.trim())
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it, color = c.textTertiary) } },
        singleLine = singleLine,
        isError = invalid,
        textStyle = if (monospace) TextStyle(fontFamily = FontFamily.Monospace) else TextStyle.Default,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = fieldColors(),
        modifier = modifier.fillMaxWidth(),
    )
}

/**
 * Theme colours for outlined fields: accent when focused, surface stroke and a secondary label
 * when not, and a danger border on error.
 */
@Composable
internal fun fieldColors() = CodegTheme.colors.let { c ->
    OutlinedTextFieldDefaults.colors(
        focusedTextColor = c.textPrimary,
        unfocusedTextColor = c.textPrimary,
        focusedBorderColor = c.accent,
        unfocusedBorderColor = c.surfaceStroke,
        focusedLabelColor = c.accent,
        unfocusedLabelColor = c.textSecondary,
        cursorColor = c.accent,
        errorBorderColor = c.danger,
    )
}
