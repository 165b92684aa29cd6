package app.codeg.android.feature.projects

/** A banner message for a git action, tagged with its [kind]. */
data class GitBanner(
    val kind: GitBannerKind,
    val text: String,
)
