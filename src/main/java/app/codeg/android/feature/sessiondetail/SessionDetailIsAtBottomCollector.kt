package app.codeg.android.feature.sessiondetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector feeding the "stick to bottom" flag: whenever the collected flag is false, the
 * stick flag is synced with whether the list is currently at the bottom.
 */
internal class SessionDetailIsAtBottomCollector(
    private val isAtBottom: State<Boolean>,
    private val stick: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True emissions never change stick.
        if (value) {
            return
        }
        // On false, stick stays set only if the list is at the bottom right now.
        stick.value = isAtBottom.value
    }
}
