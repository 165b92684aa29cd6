/*
 * Shared rows for the session detail sheets, plus the draft edits behind the insert sheet.
 * OptionRow is the base row: BranchRowItem only chooses its second line and passes everything else
 * through. InsertRow is a plain clickable two-line entry for the insert sheet, and GroupDivider
 * separates rows within a group. ComposeInsert holds pure functions that take the current draft
 * and return a new one, so callers replace the whole draft with the result.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AgentType

/** A selectable row of the agent options sheet: title, optional description, check or progress. */
@Composable
internal fun OptionRow(title: String, supporting: String?, selected: Boolean, busy: Boolean, enabled: Boolean, onClick: () -> Unit) {
    val c = CodegTheme.colors
    Row(
        Modifier.fillMaxWidth().selectable(selected, enabled = enabled, onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width left over, which keeps the spinner or
        // check pinned to the end edge.
        Column(Modifier.weight(1f)) {
            // A disabled row keeps its layout but dims its title, and selectable with enabled =
            // false ignores taps.
            Text(title, color = if (enabled) c.textPrimary else c.textTertiary, style = MaterialTheme.typography.bodyMedium)
            // A null or empty supporting text adds no second line, so the row stays one line tall.
            supporting?.takeIf { it.isNotEmpty() }?.let { Text(it, color = c.textTertiary, style = MaterialTheme.typography.bodySmall) }
        }
        when {
            // busy wins over selected, so a row being switched shows the spinner instead of the
            // check. A row that is neither shows nothing at the end.
            busy -> CircularProgressIndicator(Modifier.size(16.dp), color = c.accent, strokeWidth = 2.dp)
            selected -> Icon(Icons.Rounded.Check, contentDescription = null, tint = c.accent, modifier = Modifier.size(18.dp))
        }
    }
}

/**
 * A branch of the branch page: its [display] name, a remote one with its full [value] below, one
 * checked out in another worktree ([isButton]) with a note that a tap opens it there.
 */
@Composable
internal fun BranchRowItem(
    value: String,
    display: String,
    isRemote: Boolean,
    isButton: Boolean,
    isCurrent: Boolean,
    showSpinner: Boolean,
    isClickable: Boolean,
    onClick: () -> Unit,
) {
    // The occupied note is checked first, so a remote branch checked out in another worktree shows
    // the note rather than its full name.
    val supporting = when {
        isButton -> stringResource(R.string.branch_occupied)
        isRemote -> value
        else -> null
    }
    // The current branch gets the check; showSpinner becomes busy and isClickable becomes enabled.
    OptionRow(display, supporting, isCurrent, showSpinner, isClickable, onClick)
}

/** The hairline between rows of one group. */
@Composable
internal fun GroupDivider() {
    // The 16dp start inset matches the rows' horizontal padding, so the line begins where the row
    // text begins.
    HorizontalDivider(Modifier.padding(start = 16.dp), color = CodegTheme.colors.hairline)
}

/** A row of the insert sheet: a quick message, an expert or a slash command (in monospace). */
@Composable
internal fun InsertRow(primary: String, secondary: String, isCommand: Boolean, onClick: () -> Unit) {
    val c = CodegTheme.colors
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(
            primary,
            color = c.textPrimary,
            style = MaterialTheme.typography.bodyMedium,
            fontFamily = if (isCommand) FontFamily.Monospace else null,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // An empty secondary text adds no line. A non-empty one is cut to two lines, while the
        // primary line is cut to one.
        if (secondary.isNotEmpty()) {
            Text(secondary, color = c.textTertiary, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** How each insert source changes the draft. */
internal object ComposeInsert {
    /** Appends a quick message's text after the draft, on a new line. */
    fun appendMessage(content: String, draft: String): String =
        if (draft.isBlank()) content else draft.trimEnd() + "\n" + content

    /** Puts the slash command in front of the draft: the agent reads commands first. */
    fun appendCommand(name: String, draft: String): String = "/$name " + draft.trimStart()

    /**
     * Puts a mention of the expert in front of the draft, replacing any mention of a known expert
     * already there.
     */
    fun applyExpert(id: String, draft: String, agent: AgentType, knownIds: Set<String>): String {
        // For example, applyExpert("b", "  @a  hello", …, {"a","b"}) trims to "@a  hello", then
        // drops "@a" and the following spaces, and returns "@b hello". A draft with no leading
        // mention only gets the new mention in front.
        var rest = draft.trimStart()
        // Only the first known id that matches is removed, and only at the very start of the
        // draft. Mentions later in the text stay.
        knownIds.firstOrNull { rest.startsWith("@$it") }?.let { rest = rest.removePrefix("@$it").trimStart() }
        return "@$id " + rest
    }
}
