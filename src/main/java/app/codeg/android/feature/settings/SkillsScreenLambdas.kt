/*
 * Holds the new-skill button's icon as one composable lambda, with a localized content
 * description.
 */
package app.codeg.android.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R

object SkillsScreenLambdas {
  /**
   * One shared instance, so callers get the same lambda on every recomposition.
   */
  internal val newSkillIcon: @Composable (() -> Unit) = @Composable {
    // The localized label lets screen readers announce this icon-only control.
    Icon(imageVector = Icons.Rounded.Add, contentDescription =
    stringResource(R.string.skills_new_skill))
  }
}
