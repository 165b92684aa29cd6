/*
 * Shows the body of the session detail screen inside the scaffold padding. It picks one view from
 * the loading flag, the error and hasContent, and lays the jump button over it. Once hasContent is
 * true, the timeline always wins, even while a reload or an error is pending. The scroll callback
 * reaches the timeline through a composition local. The list state, nodes, scope and shared stick
 * state go to the jump button.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.codeg.android.R
import app.codeg.android.core.designsystem.component.EmptyState
import app.codeg.android.core.designsystem.component.InlineError
import app.codeg.android.core.designsystem.component.LoadingView
import app.codeg.android.feature.sessiondetail.timeline.LocalTimelineScroll
import app.codeg.android.feature.sessiondetail.timeline.TimelineNode

import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold content for [SessionDetailScreen]. Dispatches between loading, error, empty,
 * and the node-driven timeline body, and floats the jump-to-bottom button.
 */
@Composable
internal fun SessionDetailBody(
    padding: PaddingValues,
    uiState: SessionDetailUiState,
    viewModel: SessionDetailViewModel,
    listState: LazyListState,
    nodes: List<TimelineNode>,
    isAtBottom: State<Boolean>,
    scope: CoroutineScope,
    stick: MutableState<Boolean>,
    scrollToId: (String) -> Unit,
    hasContent: Boolean,
) {
    // The Box stacks the chosen state view and the overlaid button, both inside the scaffold
    // insets.
    Box(
        Modifier
            .padding(padding)
            .fillMaxSize(),
    ) {
        // The branches are tested in order. With loading true, error "x" and no content, the
        // loading view is shown, not the error.
        when {
            // Only block the whole screen before anything has arrived; once content is
            // rendered, keep showing it.
            uiState.loading && !hasContent -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                LoadingView(stringResource(R.string.common_loading))
            }

            // An error only replaces the screen when nothing is rendered yet. With content
            // present, it falls through to the timeline.
            uiState.error != null && !hasContent -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // This branch is reached only when error is non-null. remember(viewModel) keeps
                // one retry reference across recompositions until viewModel changes.
                InlineError(
                    icon = Icons.Rounded.Forum,
                    title = stringResource(R.string.session_load_failed),
                    message = uiState.error,
                    onRetry = remember(viewModel) { viewModel::retry },
                )
            }

            // This branch is reached when no content exists and the state is neither loading nor
            // in error.
            !hasContent -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                EmptyState(
                    icon = Icons.Rounded.Forum,
                    title = if (uiState.isNew) {
                        // A new session gets a different title, but the subtitle stays the same.
                        stringResource(R.string.session_new_task)
                    } else {
                        stringResource(R.string.session_empty_title)
                    },
                    subtitle = stringResource(R.string.session_empty_message),
                )
            }

            else -> {
                // Timeline descendants read scrollToId from LocalTimelineScroll, so it need not be
                // passed through SessionDetailNodes.
                CompositionLocalProvider(LocalTimelineScroll provides scrollToId) {
                    SessionDetailNodes(listState, nodes)
                }
            }
        }

        // Fade the jump-to-bottom button in and out; it shows only when there is content
        // and the list isn't at the bottom.
        AnimatedVisibility(
            visible = hasContent && !isAtBottom.value,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            enter = fadeIn(animationSpec = tween(150, 0), initialAlpha = 0f),
            exit = fadeOut(animationSpec = tween(150, 0), targetAlpha = 0f),
        ) {
            // The button gets the same listState and nodes that the timeline renders, along with
            // the stick state shared with the caller.
            SessionDetailJumpButton(scope, listState, nodes, stick)
        }
    }
}
