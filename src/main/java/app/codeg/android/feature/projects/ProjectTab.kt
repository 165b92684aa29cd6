package app.codeg.android.feature.projects

import app.codeg.android.R

/** Project tabs (Files / Changes / Commits) with their label string resources. */
enum class ProjectTab(
    val labelRes: Int,
) {
    /**
     * Declaration order sets the ordinals, so reordering changes each tab's ordinal.
     */
    FILES(R.string.projects_tab_files),
    CHANGES(R.string.projects_tab_changes),
    COMMITS(R.string.projects_tab_commits),
}
