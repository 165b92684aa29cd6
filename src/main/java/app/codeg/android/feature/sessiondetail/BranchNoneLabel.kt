/*
 * Renders the fixed "no branch" text as a small label inside a lazy list item, with its colour
 * taken from the supplied palette.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** Plain label showing the "no branch" text in the secondary text colour. */
internal class BranchNoneLabel(private val colors: CodegColors) {
    /**
     * Because this is an extension operator on LazyItemScope, an instance can be called like a
     * function inside a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            text = stringResource(R.string.branch_none),
            color = colors.textSecondary,
            fontSize = 12.sp,
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}
