/*
 * Holds the project list screen's fixed composable pieces as single instances in one object: the
 * add button's icon and the labels of the directory browser and clone dialog. Callers therefore
 * pass the same lambda reference on every recomposition. Each lambda reads its string resource and
 * theme colour when it runs, so locale and theme changes still show.
 */
package app.codeg.android.feature.projects

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

/**
 * Composable lambdas of the project list screen, created once and shared
 * across every composition.
 */
internal object ProjectListScreenLambdas {
	/**
	 * The floating add button's icon. The other four lambdas follow the same pattern: each is a
	 * plain composable lambda, created once with this object.
	 */
	internal val addIcon: @Composable () -> Unit = {
		Icon(Icons.Rounded.Add, contentDescription = stringResource(R.string.projects_add))
	}

	internal val browserCloseLabel: @Composable () -> Unit = {
		Text(stringResource(R.string.dirbrowser_close), color = CodegTheme.colors.textSecondary)
	}

	internal val cloneTitle: @Composable () -> Unit = {
		Text(stringResource(R.string.projects_clone_repo), color = CodegTheme.colors.textPrimary)
	}

	internal val cloneCloseLabel: @Composable () -> Unit = {
		Text(stringResource(R.string.clone_close), color = CodegTheme.colors.textSecondary)
	}

	/**
	 * Browse is the only label here that uses the accent colour; the close labels use the
	 * secondary text colour and the title uses the primary one.
	 */
	internal val cloneBrowseLabel: @Composable () -> Unit = {
		Text(stringResource(R.string.clone_browse), color = CodegTheme.colors.accent)
	}
}
