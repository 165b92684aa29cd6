/*
 * Holds fixed dp sizes for the timeline layout; the 26dp marker fits inside the 30dp gutter width.
 */
package app.codeg.android.feature.sessiondetail.timeline

import androidx.compose.ui.unit.dp

/** Maße der Timeline-Darstellung. */
internal object TimelineMetrics {
    val gutterWidth = 30.dp
    val markerSize = 26.dp
    val lineWidth = 1.5.dp
    val rowSpacing = 18.dp
    val groupGap = 10.dp
    val gutterContentGap = 10.dp
    val markerGap = 3.dp
    val blockGap = 8.dp
}
