package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.FolderDetail
import java.time.Instant

/** Most-recently-opened folders first; never-opened folders sort last. */
val folderLastOpenedDescending: Comparator<FolderDetail> =
    compareByDescending<FolderDetail> { it.lastOpenedAt ?: Instant.MIN }
