/*
 * Awaits the view model's applyConfig for one option, then clears that option's id from the
 * applying set and either stores the returned value or restores the previous value and sets the
 * failure note.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import app.codeg.android.core.model.SessionConfigOption

internal suspend fun applyConfigOption(
    viewModel: SessionDetailViewModel,
    option: SessionConfigOption,
    valueId: String,
    previous: String?,
    applyFailedNote: String,
    applyingState: MutableState<Set<String>>,
    currentValuesState: MutableState<Map<String, String?>>,
    noteState: MutableState<String?>,
) {
    val result = viewModel.applyConfig(option.id, valueId)
    var applying by applyingState
    // The id is removed whether the call succeeded or failed, so the row stops being busy either
    // way.
    applying = (applying - option.id)
    if (result != null) {
        var currentValues by currentValuesState
        currentValues = (currentValues + (option.id to result))
    } else {
        var currentValues by currentValuesState
        // With no previous value the entry is dropped, so {a=x} becomes {} for option a.
        currentValues = (if (previous != null) {
            currentValues + (option.id to previous)
        } else {
            currentValues - option.id
        })
        var note by noteState
        note = applyFailedNote
    }
}
