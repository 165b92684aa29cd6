package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Dropdown items for [PiSelectField]: one entry per option. Selecting an entry reports its
 * value through [onSelect] and closes the menu.
 */
internal class SelectFieldDropdownItems(
    private val options: List<Pair<Any?, String>>,
    private val onSelect: (Any?) -> Unit,
    private val expanded: MutableState<Boolean>,
) {
    /**
     * Items are composed by position without keys, so keying each remembered handler on value
     * keeps a reordered list from reporting a stale option.
     */
    val Content: @Composable ColumnScope.() -> Unit = {
        options.forEach { (value, label) ->
            // The click handler is remembered per option value and callback.
            val onClick = remember(onSelect, value) {
                {
                    onSelect(value)
                    // Clears expanded only after onSelect has run, so the callback still sees
                    // expanded as true.
                    expanded.value = false
                }
            }
            DropdownMenuItem(
                text = { Text(label) },
                onClick = onClick,
            )
        }
    }
}
