/*
 * Wraps AgentsViewModel.setClaudeAuthMode as a function of ClaudeAuthMode, passing each chosen
 * mode straight to the view model.
 */
package app.codeg.android.feature.settings

import app.codeg.android.core.model.ClaudeAuthMode

/** Bound reference to setClaudeAuthMode. */
internal class ClaudeSectionSetAuthMode(
    private val viewModel: AgentsViewModel,
) :
    (ClaudeAuthMode) -> Unit {
    override fun invoke(mode: ClaudeAuthMode) {
        viewModel.setClaudeAuthMode(mode)
    }
}
