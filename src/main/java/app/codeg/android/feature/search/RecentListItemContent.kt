/*
 * Draws one recent-search row with a history icon and the term, and makes the whole row clickable
 * so a tap passes the term to onUse.
 */
package app.codeg.android.feature.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.core.designsystem.theme.CodegColors

/**
 * 最近搜索列表的单行：点击后以该词回调 `onUse`。
 */
@Composable
internal fun LazyItemScope.RecentListItemContent(
    items: List<String>,
    onUse: (String) -> Unit,
    colors: CodegColors,
    index: Int,
) {
        // Reads the term by its index; an index outside items throws IndexOutOfBoundsException.
        val term = items[index]
        // Because clickable comes before padding, the 16dp by 12dp padding is also part of the tap
        // area.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable { onUse(term) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Decorative 16dp icon with no content description, tinted with the tertiary text
            // color.
            Icon(
                imageVector = Icons.Rounded.History,
                contentDescription = null,
                tint = colors.textTertiary,
                modifier = Modifier.size(16.dp),
            )
            // The term is drawn at 14sp in the primary text color, 10dp after the icon.
            Text(
                term,
                color = colors.textPrimary,
                fontSize = 14.sp,
            )
        }
    }
