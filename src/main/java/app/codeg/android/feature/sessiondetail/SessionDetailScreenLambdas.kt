/*
 * Holds a composable content lambda for lazy-list items that adds a thin spacer after the timeline
 * entries.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Keeping the lambda as a val in an object creates it once, so every caller passes the same
 * instance.
 */
object SessionDetailScreenLambdas {
    // Shared list item that inserts a 1dp vertical spacer
    internal val timelineBottomAnchor: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(1.dp))
    }
}
