/*
 * Renders code in a full-width rounded box with the theme's code surface colour and 10.dp padding.
 * The language label sits above the code in small tertiary text and is left out when null. Only
 * the code Text scrolls sideways, with its own remembered state, so long lines run on rather than
 * wrap, and the label stays put.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 等宽代码块：可横向滚动，有语言时在上方标出。 */
@Composable
fun CodeBlock(code: String, language: String? = null, modifier: Modifier = Modifier) {
    val c = CodegTheme.colors
    Column(modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(c.codeSurface).padding(10.dp)) {
        language?.let { Text(it, color = c.textTertiary, fontSize = 10.sp) }
        Text(
            code,
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            color = c.textPrimary,
            fontSize = 12.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
