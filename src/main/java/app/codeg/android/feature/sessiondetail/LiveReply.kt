package app.codeg.android.feature.sessiondetail

import app.codeg.android.core.model.PlanEntry

/** The in-flight reply as its events built it: ordered segments, and the latest plan if any. */
internal data class LiveReply(
    val segments: List<LiveSegment> = emptyList(),
    val plan: List<PlanEntry>? = null,
)
