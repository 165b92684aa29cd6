package app.codeg.android.feature.projects

/** Severity of a [GitBanner]. */
enum class GitBannerKind { SUCCESS, WARNING, ERROR }
