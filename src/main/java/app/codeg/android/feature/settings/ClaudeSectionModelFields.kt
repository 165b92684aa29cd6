/*
 * Shows three single-line text fields for the draft's Haiku, Sonnet and Opus model names. Each
 * field reads its value from the AgentDraft given at construction and writes edits back through
 * AgentsViewModel.editDraft.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.model.AgentDraft

/**
 * Holds one draft snapshot, so the fields show new text only when a new instance is built with the
 * updated draft.
 */
internal class ClaudeSectionModelFields(
    private val draft: AgentDraft,
    private val vm: AgentsViewModel,
) {
    /** The three default model fields, inside the default models group. */
    @Composable
    fun ColumnScope.Content() {
        // Each onValueChange copies the draft with only its own field replaced, so typing in one
        // field leaves the other two model names untouched.
        CodegTextField(
            value = draft.claudeDefaultHaikuModel,
            onValueChange = { v: String ->
                        vm.editDraft { d -> d.copy(claudeDefaultHaikuModel = v) }
                    },
            label = stringResource(R.string.agents_claude_haiku_model),
            singleLine = true,
        )
        CodegTextField(
            value = draft.claudeDefaultSonnetModel,
            onValueChange = { v: String ->
                        vm.editDraft { d -> d.copy(claudeDefaultSonnetModel = v) }
                    },
            label = stringResource(R.string.agents_claude_sonnet_model),
            singleLine = true,
        )
        CodegTextField(
            value = draft.claudeDefaultOpusModel,
            onValueChange = { v: String ->
                        vm.editDraft { d -> d.copy(claudeDefaultOpusModel = v) }
                    },
            label = stringResource(R.string.agents_claude_opus_model),
            singleLine = true,
        )
    }
}
