/*
 * Collects answers to all of an agent's questions inside one card and returns them as a single
 * QuestionAnswer. Two state maps, keyed by question id, hold the chosen labels and the text typed
 * for "Other". Every option row and the Submit button read from these maps, so a tap writes to a
 * map and recomposition redraws the rows. Submit stays disabled until each question has at least
 * one choice. Skip calls onCancel without reading the maps.
 */
package app.codeg.android.feature.sessiondetail.interactive

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.QuestionAnswer
import app.codeg.android.core.model.QuestionAnswerItem
import app.codeg.android.core.model.QuestionSpec

/**
 * Card for the agent's questions: each with its options (one, or several for a multiple-choice
 * question) and a free "Other" answer. Submit sends the chosen labels; Skip dismisses the request.
 */
@Composable
fun AskQuestionCard(
    questions: List<QuestionSpec>,
    onSubmit: (QuestionAnswer) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = CodegTheme.colors
    // Keyed on questions, so a different question list starts with no choices. Because this uses
    // remember rather than a saveable, the choices are not kept across a configuration change.
    val chosen = remember(questions) { mutableStateMapOf<String, Set<String>>() }
    val other = remember(questions) { mutableStateMapOf<String, String>() }
    // The localized "Other" label is added after each question's own options. It is later matched
    // by text to swap in the typed answer.
    val otherLabel = stringResource(R.string.ask_other)
    Column(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.bgElevated.copy(alpha = 0.96f))
            .border(0.5.dp, colors.surfaceStroke, RoundedCornerShape(14.dp)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.ask_needs_input_title), color = colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.ask_needs_input_subtitle), color = colors.textSecondary, fontSize = 12.sp)
        questions.forEach { q ->
            val picked = chosen[q.id].orEmpty()
            fun toggle(label: String) {
                // Single choice replaces the whole set, so tapping the selected radio keeps it
                // selected. Multiple choice toggles: with {A}, tapping B gives {A, B}, then
                // tapping A gives {B}.
                chosen[q.id] = if (q.multiSelect) (if (label in picked) picked - label else picked + label) else setOf(label)
            }
            // With a header, the header is the title and the question follows in smaller text.
            // Without one, the question is shown once as the title.
            Text(q.header ?: q.question, color = colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            if (q.header != null) Text(q.question, color = colors.textSecondary, fontSize = 12.sp)
            Text(
                stringResource(if (q.multiSelect) R.string.ask_badge_multiple else R.string.ask_badge_single),
                color = colors.textTertiary,
                fontSize = 10.sp,
            )
            (q.options.map { it.label } + otherLabel).forEach { label ->
                Row(Modifier.fillMaxWidth().clickable { toggle(label) }, verticalAlignment = Alignment.CenterVertically) {
                    if (q.multiSelect) {
                        // The row and the control both call toggle. Each tap lands on only one of
                        // them, so a choice flips once per tap.
                        Checkbox(checked = label in picked, onCheckedChange = { toggle(label) })
                    } else {
                        RadioButton(selected = label in picked, onClick = { toggle(label) })
                    }
                    Text(label, color = colors.textPrimary, fontSize = 13.sp)
                }
            }
            // The text field shows only while "Other" is chosen. Text typed earlier stays in other
            // after "Other" is unchecked, but it is sent only if "Other" is chosen again.
            if (otherLabel in picked) {
                CodegTextField(other[q.id].orEmpty(), { other[q.id] = it }, stringResource(R.string.ask_other_placeholder))
            }
        }
        // An empty question list makes all() true, so Submit is enabled and sends an answer with
        // no items.
        val complete = questions.all { q -> chosen[q.id].orEmpty().isNotEmpty() }
        // Each item lists its labels in the set's iteration order. If "Other" is chosen but
        // nothing was typed, it is sent as an empty string.
        PrimaryButton(
            text = stringResource(R.string.ask_submit),
            enabled = complete,
            onClick = {
                onSubmit(
                    QuestionAnswer(
                        questions.map { q ->
                            // "Other" is sent as the typed answer.
                            QuestionAnswerItem(q.id, chosen[q.id].orEmpty().map { if (it == otherLabel) other[q.id].orEmpty() else it })
                        },
                    ),
                )
            },
        )
        TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.ask_skip), color = colors.textSecondary)
        }
    }
}
