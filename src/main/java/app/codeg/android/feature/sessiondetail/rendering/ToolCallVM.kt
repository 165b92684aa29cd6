/*
 * Maps the wire form of a tool call (kind and status strings) to a fixed bucket and state, then
 * renders it as a collapsible timeline entry. ToolCallVM.of is the only place the strings are
 * interpreted. ToolBucket carries each family's plural summary text, bucketIcon picks its badge,
 * and ToolCallView reads the state to colour failures. The view holds only its expanded flag,
 * saved per call id.
 */
package app.codeg.android.feature.sessiondetail.rendering

import androidx.annotation.PluralsRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Build
import androidx.compose.material.icons.rounded.Checklist
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Terminal
import androidx.compose.material.icons.rounded.AccountTree
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodeBlock
import app.codeg.android.core.designsystem.theme.CodegTheme

/** Where a tool call is in its life: its input still arriving, running, done, or failed. */
enum class ToolCallState { INPUT_STREAMING, RUNNING, DONE, ERROR }

/** The families tool calls are summarised by; each has its `tool_summary_*` text. */
enum class ToolBucket(@PluralsRes val summary: Int?) {
    READ(R.plurals.tool_summary_read),
    EDIT(R.plurals.tool_summary_edit),
    EXECUTE(R.plurals.tool_summary_execute),
    SEARCH(R.plurals.tool_summary_search),
    WEB(R.plurals.tool_summary_web),
    TASK(R.plurals.tool_summary_task),
    TODOS(null),
    OTHER(R.plurals.tool_summary_tools),
}

/** One tool call as the timeline shows it. */
data class ToolCallVM(
    val id: String,
    val title: String,
    val bucket: ToolBucket,
    val state: ToolCallState,
    val input: String?,
    val output: String?,
) {
    /**
     * The title falls back to the kind when it is null or empty, and becomes empty when both are
     * missing. "delete" and "move" count as edits, and any kind not listed, or null, goes to
     * OTHER.
     */
    companion object {
        /** Builds the view of a call from its wire fields (ACP tool kinds and statuses). */
        fun of(id: String, title: String?, kind: String?, status: String?, input: String?, output: String?) = ToolCallVM(
            id = id,
            title = title.orEmpty().ifEmpty { kind.orEmpty() },
            bucket = when (kind) {
                "read" -> ToolBucket.READ
                "edit", "delete", "move" -> ToolBucket.EDIT
                "execute" -> ToolBucket.EXECUTE
                "search" -> ToolBucket.SEARCH
                "fetch" -> ToolBucket.WEB
                "task" -> ToolBucket.TASK
                "todo" -> ToolBucket.TODOS
                else -> ToolBucket.OTHER
            },
            state = when (status) {
                "completed", "cancelled", "canceled" -> ToolCallState.DONE
                "failed", "error" -> ToolCallState.ERROR
                // An absent or empty status means the input is still arriving. Any other status
                // not listed, such as "in_progress", counts as running, and both spellings of
                // cancelled count as done.
                null, "" -> ToolCallState.INPUT_STREAMING
                else -> ToolCallState.RUNNING
            },
            input = input,
            output = output,
        )
    }
}

/** The badge icon of a bucket. */
fun bucketIcon(bucket: ToolBucket): ImageVector = when (bucket) {
    ToolBucket.READ -> Icons.Rounded.Description
    ToolBucket.EDIT -> Icons.Rounded.Edit
    ToolBucket.EXECUTE -> Icons.Rounded.Terminal
    ToolBucket.SEARCH -> Icons.Rounded.Search
    ToolBucket.WEB -> Icons.Rounded.Language
    ToolBucket.TASK -> Icons.Rounded.AccountTree
    ToolBucket.TODOS -> Icons.Rounded.Checklist
    ToolBucket.OTHER -> Icons.Rounded.Build
}

/** A tool call: its title; a tap shows its input and output. */
@Composable
fun ToolCallView(vm: ToolCallVM, modifier: Modifier = Modifier) {
    val c = CodegTheme.colors
    // rememberSaveable keyed by the call id keeps the expanded flag across recomposition and
    // configuration changes, and a different id starts collapsed.
    var open by rememberSaveable(vm.id) { mutableStateOf(false) }
    Column(modifier.fillMaxWidth().animateContentSize(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Only the title is the tap target. A failed call's title is drawn in the danger colour
        // whether or not it is open.
        Text(
            vm.title,
            Modifier.clickable { open = !open },
            color = if (vm.state == ToolCallState.ERROR) c.danger else c.textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
        if (open) {
            // Input is hidden only when null, so an empty input still shows an empty code block.
            vm.input?.let { CodeBlock(it) }
            // Empty output is skipped entirely, which also hides the error label.
            vm.output?.takeIf { it.isNotEmpty() }?.let {
                // The error label appears only in the ERROR state and only above non-empty output.
                if (vm.state == ToolCallState.ERROR) Text(stringResource(R.string.tool_error_output), color = c.danger, style = MaterialTheme.typography.labelSmall)
                CodeBlock(it)
            }
        }
    }
}
