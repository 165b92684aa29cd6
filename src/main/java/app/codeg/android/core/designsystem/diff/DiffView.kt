/*
 * Renders a list of DiffFile as stacked rounded cards. Each card has a header row with the path,
 * the change kind and the added and removed counts. Below it the lines sit in one
 * sideways-scrolling column, each with old and new numbers, a sign and a tint for its kind. Long
 * files fold to the first FOLDED_LINES lines until the bottom toggle expands them, and each card
 * keeps its own toggle state.
 */
package app.codeg.android.core.designsystem.diff

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

/** Lines a file shows before the rest folds behind "show more". */
private const val FOLDED_LINES = 200

/**
 * These fixed greens and reds tint both the header counts and the changed lines in light and dark
 * palettes alike.
 */
private val Added = Color(0xFF85D18F)
private val Removed = Color(0xFFF57575)

/** 统一 diff 的展示：每个文件一张卡片，头部是路径、改动类型与增删行数，下面是带行号的各行。 */
@Composable
fun DiffView(files: List<DiffFile>, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        files.forEach { DiffFileCard(it) }
    }
}

@Composable
private fun DiffFileCard(file: DiffFile) {
    val c = CodegTheme.colors
    // Keyed on the file, so a card handed a different DiffFile (by data class equality) folds
    // again.
    val expanded = remember(file) { mutableStateOf(false) }
    // Folding counts every line, hunk headers included; a 250-line file shows its first 200 lines
    // and offers 50 more.
    val shown = if (expanded.value) file.lines else file.lines.take(FOLDED_LINES)
    val modeLabel = when (file.mode) {
        DiffMode.ADDED -> R.string.diff_mode_added
        DiffMode.DELETED -> R.string.diff_mode_deleted
        DiffMode.MODIFIED -> R.string.diff_mode_modified
        DiffMode.RENAMED -> R.string.diff_mode_renamed
    }
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(c.codeSurface)) {
        Row(Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(file.path, color = c.textPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Text(stringResource(modeLabel), color = c.textTertiary, fontSize = 11.sp)
            Text("+${file.additions}", color = Added, fontSize = 11.sp)
            Text("−${file.deletions}", color = Removed, fontSize = 11.sp)
        }
        // One scroll state spans the whole column and softWrap is off, so long lines stay on one
        // row and all rows scroll sideways together.
        Column(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            shown.forEach { line ->
                val (tint, sign) = when (line.kind) {
                    // Hunk rows already hold their "@@" text, so they get no sign; context gets a
                    // space to line up with "+" and "-".
                    DiffLineKind.ADDED -> Added to "+"
                    DiffLineKind.REMOVED -> Removed to "-"
                    DiffLineKind.HUNK -> c.accent to ""
                    DiffLineKind.CONTEXT -> Color.Transparent to " "
                }
                // Changed and hunk rows get their tint at 12% alpha as a background, and context
                // rows stay unshaded.
                Row(Modifier.background(tint.copy(alpha = if (line.kind == DiffLineKind.CONTEXT) 0f else 0.12f))) {
                    // Hunk rows skip the two 36 dp number cells. A missing number still renders an
                    // empty cell, which keeps the columns aligned.
                    if (line.kind != DiffLineKind.HUNK) {
                        listOf(line.oldNumber, line.newNumber).forEach { n ->
                            Text(n?.toString().orEmpty(), color = c.textTertiary, fontSize = 11.sp, fontFamily = FontFamily.Monospace, modifier = Modifier.width(36.dp).padding(end = 6.dp))
                        }
                    }
                    Text(
                        sign + line.text,
                        color = if (line.kind == DiffLineKind.CONTEXT) c.textSecondary else tint,
                        fontSize = 12.sp,
                        fontFamily = FontFamily.Monospace,
                        softWrap = false,
                    )
                }
            }
        }
        // The toggle appears only above FOLDED_LINES; a file of exactly 200 lines folds nothing
        // and shows no button.
        if (file.lines.size > FOLDED_LINES) {
            TextButton(onClick = { expanded.value = !expanded.value }) {
                Text(
                    if (expanded.value) stringResource(R.string.diff_show_less)
                    else stringResource(R.string.diff_show_more_lines, (file.lines.size - FOLDED_LINES).toString()),
                    color = c.accent,
                )
            }
        }
    }
}
