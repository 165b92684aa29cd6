/*
 * Shows a plan for approval and reports exactly one decision through onAction each time a button
 * is pressed. Two pieces of state, keyed on the plan text, switch the card between its normal mode
 * (Approve and Request changes) and a notes mode (a text field and Send). Abandon is offered in
 * both modes. Only the change request carries notes; the other decisions pass null.
 */
package app.codeg.android.feature.sessiondetail.interactive

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.markdown.MarkdownContent
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.PlanApprovalDecision

/**
 * Card for a plan the agent wants approved: the plan, then Approve, Request changes (with notes
 * for the agent) and Abandon. [onAction] gets the decision and the notes (only with a change request).
 */
@Composable
fun PlanApprovalCard(
    markdown: String,
    onAction: (PlanApprovalDecision, String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = CodegTheme.colors
    // Keyed on markdown, so a new plan text closes the notes field and clears anything typed.
    var notesOpen by remember(markdown) { mutableStateOf(false) }
    var notes by remember(markdown) { mutableStateOf("") }
    Column(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.bgElevated.copy(alpha = 0.96f))
            .border(0.5.dp, colors.surfaceStroke, RoundedCornerShape(14.dp)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.plan_approval_title), color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.plan_approval_subtitle), color = colors.textSecondary, fontSize = 12.sp)
        // The plan area is capped at 260dp and scrolls inside the card, which keeps the buttons
        // below it visible for long plans.
        Column(Modifier.heightIn(max = 260.dp).verticalScroll(rememberScrollState())) {
            // A blank plan shows a placeholder line instead of rendering empty markdown.
            if (markdown.isBlank()) {
                Text(stringResource(R.string.plan_approval_empty), color = colors.textTertiary, fontSize = 12.sp)
            } else {
                MarkdownContent(text = markdown)
            }
        }
        // Once notes are open, Approve and Request changes are replaced. Nothing returns to them
        // except a new plan text.
        if (notesOpen) {
            CodegTextField(notes, { notes = it }, stringResource(R.string.plan_approval_notes_placeholder), singleLine = false)
            // Send is disabled while the notes are blank. Otherwise they are passed exactly as
            // typed, without trimming.
            PrimaryButton(
                text = stringResource(R.string.plan_approval_send_notes),
                enabled = notes.isNotBlank(),
                onClick = { onAction(PlanApprovalDecision.REQUEST_CHANGES, notes) },
            )
        } else {
            PrimaryButton(text = stringResource(R.string.plan_approval_approve), onClick = { onAction(PlanApprovalDecision.APPROVE, null) })
            OutlinedButton(onClick = { notesOpen = true }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.plan_approval_request_changes), color = colors.textPrimary)
            }
        }
        Row {
            // Abandon is shown in both modes and always passes null, so any typed notes are
            // dropped.
            TextButton(onClick = { onAction(PlanApprovalDecision.ABANDON, null) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.plan_approval_abandon), color = colors.danger)
            }
        }
    }
}
