/*
 * Wraps AgentsViewModel.setCodexAuthMode as a function of CodexAuthMode, passing each chosen mode
 * straight to the view model.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.model.CodexAuthMode

/** Bound reference to setCodexAuthMode. */
internal class CodexSectionSetAuthMode(
    private val viewModel: AgentsViewModel,
) :
    (CodexAuthMode) -> Unit {
    override fun invoke(mode: CodexAuthMode) {
        viewModel.setCodexAuthMode(mode)
    }
}
