/*
 * Renders a permission or plan request as a Compose card with a header, an optional kind chip, a
 * body and one button per offered option. PermissionRequestCard holds the only state, which is the
 * id of the chosen option. It turns that id into submitting and enabled flags for each
 * OptionButton. PermissionBody is stateless and builds the body from whichever ParsedPermission
 * fields are set. A tap stores the option id and then calls onRespond, which locks every button
 * until the card receives a request with a different jsonPreview.
 */
package app.codeg.android.feature.sessiondetail.interactive

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Assignment
import androidx.compose.material.icons.rounded.GppMaybe
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodeBlock
import app.codeg.android.core.designsystem.diff.DiffView
import app.codeg.android.core.designsystem.markdown.MarkdownContent
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.PermissionOption

/**
 * Card-style permission request.
 *
 * Renders the header (icon + title), a body specialised on the parsed
 * permission (command, file edit diff, plan markdown, allowed prompts, …),
 * and one button per offered option.
 *
 * Handles plans ([ParsedPermission.isPlan]) and tool calls with the same
 * visual pipeline.
 *
 * Tapping a button invokes [onRespond] and locks the selection for this
 * card; the selection resets when the permission's JSON preview changes.
 */
@Composable
fun PermissionRequestCard(
    parsed: ParsedPermission,
    options: List<PermissionOption>,
    onRespond: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = CodegTheme.colors
    // Keyed on jsonPreview, so a request with a different preview starts with null and re-enabled
    // buttons. A recomposition with the same preview keeps the lock, even if the options list
    // changes. Null means no option has been tapped yet.
    var selected by remember(parsed.jsonPreview) { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.bgElevated.copy(alpha = 0.96f))
            .border(0.5.dp, colors.surfaceStroke, RoundedCornerShape(14.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Header
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Plans get the assignment icon in the accent colour, and every other request gets the
            // shield icon in the danger colour. The null contentDescription leaves the title text
            // to describe the card.
            Icon(
                imageVector = if (parsed.isPlan) Icons.AutoMirrored.Rounded.Assignment else Icons.Rounded.GppMaybe,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (parsed.isPlan) colors.accent else colors.danger,
            )
            // weight(1f) lets the title column take the width left after the 20dp icon and the 8dp
            // gap.
            Column(modifier = Modifier.weight(1f)) {
                // A title that is empty or only whitespace falls back to the generic request
                // string.
                Text(
                    parsed.title.ifBlank { stringResource(R.string.perm_request_title) },
                    color = colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    stringResource(
                        if (parsed.isPlan) R.string.perm_plan_subtitle
                        else R.string.perm_permission_subtitle,
                    ),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                )
            }
        }

        // Kind chip (small) — omitted on the plan variant.
        if (!parsed.isPlan) {
            // RoundedCornerShape(50) means 50 percent corners, which turns the padded kind text
            // into a pill.
            Text(
                parsed.kind,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(colors.textPrimary.copy(alpha = 0.06f))
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = colors.textTertiary,
                fontSize = 10.sp,
            )
        }

        // Specialised body — capped + scrollable when the content is
        // long.
        val needsScroll = parsed.diffFiles.isNotEmpty()
            || parsed.planMarkdown != null
            || parsed.planEntries.size > 4
            || parsed.allowedPrompts.size > 4
        // The body is capped at 300dp and scrolls only when needsScroll holds. That happens with
        // any diff, any plan markdown, or more than four plan entries or allowed prompts. For
        // example, four plan entries render at full height, while five get the cap. A command
        // alone never turns the cap on.
        Column(
            modifier = if (needsScroll) {
                Modifier
                    .heightIn(max = 300.dp)
                    .verticalScroll(rememberScrollState())
            } else {
                Modifier
            },
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // PermissionBody emits its sections as siblings, so this Column supplies the 8dp gap
            // between them.
            PermissionBody(parsed)
        }

        // Options
        options.forEach { option ->
            val isThis = selected == option.optionId
            // Once any option is chosen, locked disables every button, the chosen one included.
            // isThis only decides which button swaps its label for a spinner.
            val locked = selected != null
            // The click writes selected before calling onRespond, so the recomposition that
            // follows disables all buttons. Nothing in this card clears the selection except a new
            // jsonPreview.
            OptionButton(
                option = option,
                submitting = isThis,
                enabled = !locked,
                onClick = {
                    selected = option.optionId
                    onRespond(option.optionId)
                },
            )
        }
    }
}

/**
 * Shows every section whose field is set, in a fixed order. The order is command with cwd, diff,
 * plan markdown, plan entries, allowed prompts, mode target, then url, query and prompt. The
 * sections are not exclusive, so one request can show several of them.
 */
@Composable
private fun PermissionBody(permission: ParsedPermission) {
    val colors = CodegTheme.colors

    // Without a structured body only the raw JSON is shown, and the return skips every section
    // below.
    if (!permission.hasStructuredBody) {
        // Fallback — raw JSON preview rendered as a code block.
        CodeBlock(code = permission.jsonPreview, language = "json")
        return
    }

    permission.command?.let { command ->
        CodeBlock(code = command, language = "bash")
        // The cwd line sits inside the command branch, so a cwd given without a command is not
        // shown.
        permission.cwd?.let { cwd ->
            Text(
                "cwd: $cwd",
                color = colors.textTertiary,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }

    if (permission.diffFiles.isNotEmpty()) {
        DiffView(files = permission.diffFiles)
    }

    permission.planMarkdown?.let {
        MarkdownContent(text = it)
    }

    // Only each entry's content is drawn, with a bullet in front; weight(1f) lets long text wrap
    // beside the bullet.
    if (permission.planEntries.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            permission.planEntries.forEach { entry ->
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text("•", color = colors.textTertiary, fontSize = 13.sp)
                    Text(
                        entry.content,
                        color = colors.textPrimary,
                        fontSize = 13.sp,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

    if (permission.allowedPrompts.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            permission.allowedPrompts.forEach { allowed ->
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // An empty tool name drops the tag, so the prompt text starts at the row's
                    // left edge.
                    if (allowed.tool.isNotEmpty()) {
                        Text(
                            allowed.tool,
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(colors.accent.copy(alpha = 0.12f))
                                .padding(horizontal = 5.dp, vertical = 1.dp),
                            color = colors.accent,
                            fontSize = 10.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                    Text(
                        allowed.prompt,
                        color = colors.textSecondary,
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

    // modeTarget is shown after an arrow on its own line.
    permission.modeTarget?.let { target ->
        Text("→ $target", color = colors.textSecondary, fontSize = 12.sp)
    }

    // The block appears if url or query is set, or if a prompt is set without a command. With a
    // command and a prompt but no url or query, the block is skipped, because the prompt is not
    // shown next to a command.
    if (permission.url != null || permission.query != null ||
        (permission.prompt != null && permission.command == null)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            permission.url?.let {
                Text(it, color = colors.textSecondary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
            }
            permission.query?.let {
                Text(it, color = colors.textSecondary, fontSize = 12.sp)
            }
            // The block can be entered through url or query while a command is present. This
            // repeated check still keeps the prompt hidden in that case, so with command, prompt
            // and url all set only the url is shown.
            if (permission.command == null) {
                permission.prompt?.let {
                    Text(it, color = colors.textSecondary, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * Reject options get an outlined neutral button, and all other options get a filled accent button.
 * Both are full width and share the 10dp shape. While submitting, the label is replaced by a 16dp
 * spinner.
 */
@Composable
private fun OptionButton(
    option: PermissionOption,
    submitting: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = CodegTheme.colors
    val isReject = option.isReject
    val shape = RoundedCornerShape(10.dp)
    if (isReject) {
        // Outlined secondary action.
        OutlinedButton(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = colors.textPrimary,
            ),
            border = BorderStroke(0.5.dp, colors.surfaceStroke),
        ) {
            // Only contentColor is overridden here, so the disabled look of the outlined button
            // comes from the outlinedButtonColors defaults.
            if (submitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = colors.textPrimary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(option.name, fontWeight = FontWeight.SemiBold)
            }
        }
    } else {
        // Primary accent action.
        Button(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.accent,
                contentColor = colors.onAccent,
                disabledContainerColor = colors.accent.copy(alpha = 0.4f),
                disabledContentColor = colors.onAccent.copy(alpha = 0.8f),
            ),
        ) {
            // The submitting button is also disabled, so its spinner sits on the 0.4-alpha accent
            // container. The spinner keeps the full onAccent colour rather than the dimmed
            // disabled content colour.
            if (submitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = colors.onAccent,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(option.name, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
