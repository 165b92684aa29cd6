package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.AcpAgentInfo

/** Orders agents by their `sortOrder`. */
val acpAgentSortOrder: Comparator<AcpAgentInfo> = compareBy { it.sortOrder }
