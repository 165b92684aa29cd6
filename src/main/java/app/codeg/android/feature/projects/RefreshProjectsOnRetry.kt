/*
 * Callback object for retry; each call reloads the folders while the current contents stay
 * visible.
 */
package app.codeg.android.feature.projects

/**
 * Same behaviour as RefreshProjectsOnPull: each invoke triggers one viewModel.refresh().
 */
internal class RefreshProjectsOnRetry(private val viewModel: ProjectsViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
