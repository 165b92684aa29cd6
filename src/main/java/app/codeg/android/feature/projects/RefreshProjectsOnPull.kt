/*
 * Callback object for pull to refresh; each call sets refreshing and reloads.
 */
package app.codeg.android.feature.projects

/**
 * Wraps viewModel.refresh() as a () -> Unit; each invoke triggers one refresh.
 */
internal class RefreshProjectsOnPull(private val viewModel: ProjectsViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
