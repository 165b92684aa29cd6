package app.codeg.android.feature.settings

/**
 * Passes the edited raw config text to AgentsViewModel.editRawConfig.
 */
internal class AdvancedSectionEditRawConfig(
    private val viewModel: AgentsViewModel,
) :
    (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.editRawConfig(text)
    }
}
