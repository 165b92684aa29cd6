package app.codeg.android.feature.sessions

/** Forwards refresh to the view model. */
internal class SessionListRefresh(private val viewModel: SessionListViewModel) : () -> Unit {
    /**
     * Keeps only the view model, so one instance can be reused across recompositions.
     */
    override fun invoke() {
        viewModel.refresh()
    }
}
