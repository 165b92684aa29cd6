/*
 * Renders the body of one timeline row by switching on the node's content variant and drawing
 * text, Markdown, tool calls, an image or small action links in the theme's colours and type
 * scale. Most variants are a single styled Text. Tool groups and footers keep per-row UI state
 * keyed on the node id, so that state resets when the row shows another node. Footers also use the
 * clipboard and the LocalTimelineScroll callback, and the host must provide that callback for the
 * question link to scroll anywhere.
 */
package app.codeg.android.feature.sessiondetail.timeline

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.markdown.MarkdownBlockView
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.PlanEntry
import app.codeg.android.feature.sessiondetail.rendering.ToolBucket
import app.codeg.android.feature.sessiondetail.rendering.ToolCallState
import app.codeg.android.feature.sessiondetail.rendering.ToolCallView

/** Der Inhalt einer Timeline-Zeile, je nach [NodeContent]. */
@Composable
internal fun NodeBody(node: TimelineNode) {
    val c = CodegTheme.colors
    val type = MaterialTheme.typography
    // Only node.content chooses the branch; node.id is used just to key remembered state.
    when (val content = node.content) {
        is NodeContent.AssistantBlock -> MarkdownBlockView(content.block)
        is NodeContent.Reasoning -> Text(content.text, color = c.textTertiary, style = type.bodySmall, fontStyle = FontStyle.Italic)
        is NodeContent.Tool -> ToolCallView(content.vm)
        is NodeContent.ToolGroup -> {
            // Starts collapsed and is keyed on node.id, so a row that is reused for another group
            // starts closed instead of keeping the previous open flag.
            var open by remember(node.id) { mutableStateOf(false) }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                val summary = content.items.groupBy { it.bucket }.map { (bucket, calls) ->
                    bucket.summary?.let { pluralStringResource(it, calls.size, calls.size) } ?: stringResource(R.string.tool_summary_todos)
                }.joinToString(", ")
                // Any failed call appends " · " and the failed-count label to the summary and
                // turns the header the danger colour. For example, four calls with one error show
                // the summary followed by the count string for "1".
                val failed = content.items.count { it.state == ToolCallState.ERROR }
                // Tapping the header toggles whether the individual calls are listed under it.
                Text(
                    if (failed > 0) "$summary · " + stringResource(R.string.toolcall_failed_count, failed.toString()) else summary,
                    Modifier.clickable { open = !open },
                    color = if (failed > 0) c.danger else c.textSecondary,
                    style = type.bodySmall,
                )
                // When open, each call is drawn with the same view that a single tool node uses.
                if (open) content.items.forEach { ToolCallView(it) }
            }
        }
        is NodeContent.Plan -> Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            content.entries.forEach { entry ->
                val mark = when (entry.normalizedStatus) {
                    PlanEntry.Status.COMPLETED -> "✓"
                    PlanEntry.Status.IN_PROGRESS -> "▸"
                    PlanEntry.Status.PENDING -> "○"
                }
                Text("$mark ${entry.content}", color = c.textPrimary, style = type.bodySmall)
            }
        }
        is NodeContent.Image -> Column {
            // The decode is remembered on the Base64 string itself, so recomposition does not
            // decode again, and only a new payload triggers a fresh decode.
            val bitmap = remember(content.image.data) {
                // Malformed Base64 throws, and bytes BitmapFactory cannot read give null; both end
                // as a null bitmap, so the image is skipped while the caption is still shown.
                runCatching {
                    val bytes = Base64.decode(content.image.data, Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                }.getOrNull()
            }
            bitmap?.let {
                // The caption doubles as the content description, with a generic attachment string
                // when there is none; the width is capped at 240dp.
                Image(it, contentDescription = content.caption ?: stringResource(R.string.sessiondetail_attachment), Modifier.widthIn(max = 240.dp).clip(RoundedCornerShape(10.dp)))
            }
            content.caption?.let { Text(it, color = c.textTertiary, style = type.bodySmall) }
        }
        is NodeContent.Error -> Text(content.message, color = c.danger, style = type.bodySmall)
        is NodeContent.User -> Text(
            content.turn.text,
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(c.accent.copy(alpha = 0.14f)).padding(10.dp),
            color = c.textPrimary,
            style = type.bodyMedium,
        )
        is NodeContent.Footer -> {
            // Both locals are read here in composition, because the click lambdas below are not
            // composable and cannot read them.
            val clipboard = LocalClipboardManager.current
            val scroll = LocalTimelineScroll.current
            // Copying only ever sets this flag to true; it goes back to false only when node.id
            // changes and the remember key resets it.
            var copied by remember(node.id) { mutableStateOf(false) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    stringResource(if (copied) R.string.timeline_copied else R.string.timeline_copy),
                    Modifier.clickable {
                        // Copies the turn's plain text with no styling.
                        clipboard.setText(AnnotatedString(content.turn.text))
                        copied = true
                    },
                    color = c.textTertiary,
                    style = type.labelSmall,
                )
                // The question link appears only when the footer carries a question id, and it
                // scrolls to "question-<id>", which is the id TranscriptTimeline gives question
                // blocks.
                content.questionId?.let { id ->
                    Text(
                        stringResource(R.string.timeline_question),
                        Modifier.clickable { scroll("question-$id") },
                        color = c.accent,
                        style = type.labelSmall,
                    )
                }
            }
        }
        is NodeContent.System -> Text(content.turn.text, color = c.textTertiary, style = type.bodySmall)
        // Thinking is matched as a single value rather than by a type check, and it shows an
        // ellipsis placeholder.
        NodeContent.Thinking -> Text("…", color = c.textTertiary, style = type.bodyMedium)
        is NodeContent.Compaction -> Text(
            when {
                // Running takes priority over finished. A finished compaction with an after count
                // shows "before → after", using "?" when before is null: before null and after
                // 1200 give "? → 1200". Without an after count it shows the plain done text.
                content.running -> stringResource(R.string.compaction_running)
                content.after != null -> stringResource(R.string.compaction_done_tokens, "${content.before ?: "?"} → ${content.after}")
                else -> stringResource(R.string.compaction_done)
            },
            color = c.textTertiary,
            style = type.bodySmall,
        )
        is NodeContent.Unsupported -> Text(stringResource(R.string.timeline_unsupported_block), color = c.textTertiary, style = type.bodySmall)
    }
}
