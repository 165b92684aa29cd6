package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.StringResources_androidKt
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.model.AgentDraft
import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ClaudeSectionModelFields(
    private val draft: AgentDraft,
    private val vm: AgentsViewModel,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(expandableGroup: ColumnScope, it: Composer, `$changed`: Int) {
        ComposerKt.sourceInformation(it, "C257@12884L62,257@12948L50,257@12842L170,258@13072L63,258@13137L51,258@13029L173,259@13260L61,259@13323L49,259@13219L167:AgentDetailScreen.kt#o2iav9")
        // Skip only when the composer allows it and $changed has 16 set but not 1; otherwise all
        // three fields are emitted again.
        if ((`$changed` and 17) == 16 && it.skipping) {
            it.skipToGroupEnd()
            return
        }
        // The trace start and end are paired, each guarded by the same check, so no early return
        // may come between them.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(349666447, `$changed`, -1, "app.codeg.android.feature.settings.ClaudeSection.<anonymous>.<anonymous> (AgentDetailScreen.kt:257)")
        }
        // Each field writes through editDraft with copy, so only its own model name changes and
        // every other draft field keeps its value.
        CodegTextField(
            value = draft.claudeDefaultHaikuModel,
            onChange = { v: String ->
                        vm.editDraft { d -> d.copy(claudeDefaultHaikuModel = v) }
                        Unit
                    },
            label = StringResources_androidKt.stringResource(R.string.agents_claude_haiku_model, it, 0),
            singleLine = true,
            composer = it,
            `$changed` = 1572864,
        )
        CodegTextField(
            value = draft.claudeDefaultSonnetModel,
            onChange = { v: String ->
                        vm.editDraft { d -> d.copy(claudeDefaultSonnetModel = v) }
                        Unit
                    },
            label = StringResources_androidKt.stringResource(R.string.agents_claude_sonnet_model, it, 0),
            singleLine = true,
            composer = it,
            `$changed` = 1572864,
        )
        CodegTextField(
            value = draft.claudeDefaultOpusModel,
            onChange = { v: String ->
                        vm.editDraft { d -> d.copy(claudeDefaultOpusModel = v) }
                        Unit
                    },
            label = StringResources_androidKt.stringResource(R.string.agents_claude_opus_model, it, 0),
            singleLine = true,
            composer = it,
            `$changed` = 1572864,
        )
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
