package app.codeg.android.feature.projects

/**
 * Same behaviour as RefreshProjectsFirst: each invoke triggers one viewModel.refresh().
 */
internal class RefreshProjectsSecond(private val viewModel: ProjectsViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
