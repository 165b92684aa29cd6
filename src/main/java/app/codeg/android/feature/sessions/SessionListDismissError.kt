/*
 * Wraps the view model's dismissError as a plain function object that can be passed wherever a ()
 * -> Unit callback is expected.
 */
package app.codeg.android.feature.sessions

/** Dismissing the error banner delegates to the view model. */
internal class SessionListDismissError(private val viewModel: SessionListViewModel) : () -> Unit {
    /**
     * Keeps only the view model, so one instance serves every dismissal.
     */
    override fun invoke() {
        viewModel.dismissError()
    }
}
