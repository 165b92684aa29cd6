/*
 * Renders one session. It collects the view model's UI state and keeps local state for the draft,
 * the sheet flags and scrolling. It builds the transcript from persisted turns, then appends the
 * live block. It lays out a Scaffold with a top bar, the timeline body, and a bottom column of
 * interactive cards, notice, send status, attachments and the compose bar. One `stick` flag
 * decides whether the list follows new content; the scroll collector, the pending-turn effect,
 * `jumpTo` and the body all read or write it.
 */
package app.codeg.android.feature.sessiondetail

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.feature.sessiondetail.interactive.AskQuestionCard
import app.codeg.android.feature.sessiondetail.interactive.PermissionRequestCard
import app.codeg.android.feature.sessiondetail.interactive.PlanApprovalCard
import app.codeg.android.feature.sessiondetail.timeline.TimelineNode
import app.codeg.android.feature.sessiondetail.timeline.TranscriptTimeline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Session detail: message timeline, interactive cards and compose bar, with a jump-to-latest
 * button when the user has scrolled away from the newest content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionDetailScreen(
    onBack: () -> Unit,
    onNewSession: (Int) -> Unit = {},
    viewModel: SessionDetailViewModel = hiltViewModel(),
) {
    // Kept as a State object as well as delegated, because SendStatusLineContent takes the State
    // itself and reads it there.
    val ui = viewModel.ui.collectAsStateWithLifecycle()
    val uiState by ui
    val colors = CodegTheme.colors
    // The draft lives only in this composition, not in the view model. The view model sees the
    // text only when send is pressed.
    val draft = remember { mutableStateOf("") }
    val showInsert = remember { mutableStateOf(false) }
    val showAgentOptions = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // True when the last item is visible (or nothing is laid out yet).
    val isAtBottom = remember {
        // derivedStateOf re-runs when the layout info it reads changes, but readers recompose only
        // when the Boolean flips. Example: with 12 items, a last visible index of 11 gives true
        // and 9 gives false.
        derivedStateOf {
            val info = listState.layoutInfo
            // An empty layout counts as the bottom, so a freshly opened screen starts in follow
            // mode.
            val last = info.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf true
            last.index >= info.totalItemsCount - 1
        }
    }
    // Follow flag: while true, the scroll effect below pins the list to the newest node. It starts
    // true, and `jumpTo` and a newly sent turn change it.
    val stick = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Return a restored draft to the compose box. Consumed once; never clobbers text the user has
    // started retyping.
    val restore = uiState.restoreDraft
    // Keyed on the restored value, so it runs once per distinct restore. The draft is consumed
    // even when the box already holds text, and in that case the restored text is dropped.
    LaunchedEffect(restore) {
        uiState.restoreDraft?.let {
            if (draft.value.isBlank()) draft.value = it
            viewModel.consumeRestoredDraft()
        }
    }

    // The sheet stays composed while the flag is true; its dismiss callback clears the flag.
    if (showAgentOptions.value) {
        AgentOptionsSheet(
            viewModel = viewModel,
            onNewSession = onNewSession,
            onDismiss = { showAgentOptions.value = false },
        )
    }

    // The launcher is registered during composition. The picker caps a selection at 10 images. An
    // empty result, as after a cancel, adds nothing.
    val pickImages = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = 10),
    ) { uris -> if (uris.isNotEmpty()) viewModel.addAttachments(uris, context.contentResolver) }

    // The sheet hands back a function of the current draft, so the sheet decides how inserted text
    // combines with what is already typed.
    if (showInsert.value) {
        ComposeInsertSheet(
            model = viewModel,
            onInsert = { draft.value = it(draft.value) },
            onDismiss = { showInsert.value = false },
        )
    }

    // The live bubble is included only for a reattached session that currently has live content.
    val includeLiveBubble = uiState.liveFromReattach && uiState.live != null
    // Rebuild the persisted timeline only when its inputs change; `withLive` re-derives on each
    // live update to append the live block.
    val timeline = remember(
        uiState.turns, uiState.pendingUserTurns, uiState.agent, includeLiveBubble,
    ) {
        // Recomputed only when one of the four remember keys changes; live-only updates reuse this
        // result.
        TranscriptTimeline.buildPersisted(
            turns = uiState.turns,
            pendingTurns = uiState.pendingUserTurns,
            agent = uiState.agent,
            includeLiveBubble = includeLiveBubble,
        )
    }
    // Keyed on `uiState.live`, so each streaming update re-appends the live block to the cached
    // persisted timeline.
    val merged = remember(timeline, uiState.live, uiState.agent) {
        TranscriptTimeline.withLive(timeline, uiState.live, uiState.agent)
    }

    // Follow the live edge while streaming — but only if we're already at the bottom, so a user
    // scrolled up reading history isn't yanked down; they get a jump-to-latest button instead.
    LaunchedEffect(listState) {
        // The collector gets the at-bottom state and the follow flag, and runs each time a scroll
        // starts or stops.
        snapshotFlow { listState.isScrollInProgress }.collect(SessionDetailIsAtBottomCollector(isAtBottom, stick))
    }
    // Sending your own message always brings it into view, even if you were scrolled up.
    LaunchedEffect(uiState.pendingUserTurns.lastOrNull()?.id) {
        // Keyed on the newest pending turn's id, so every new outgoing message turns following
        // back on. When the list empties, the key becomes null and nothing changes.
        if (uiState.pendingUserTurns.isNotEmpty()) stick.value = true
    }
    // `live` is a key so streaming updates that keep the node count unchanged still re-scroll. The
    // target index equals the node count; for example, 5 nodes scroll to index 5.
    LaunchedEffect(merged.size, uiState.live, stick.value) {
        if (stick.value && merged.isNotEmpty()) listState.scrollToItem(merged.size)
    }

    // An unknown id does nothing. Following is switched off before the animated scroll, so the
    // follow effect does not pull the list back down.
    val jumpTo: (String) -> Unit = { id ->
        val idx = merged.indexOfFirst { it.id == id }
        if (idx >= 0) {
            stick.value = false
            coroutineScope.launch { listState.animateScrollToItem(idx) }
        }
    }

    // A new session shows the new-task label. Otherwise it uses the summary's title, or the
    // fallback string when there is no summary yet.
    val titleText = if (uiState.isNew) {
        stringResource(R.string.session_new_task)
    } else {
        uiState.summary?.trimmedTitle ?: stringResource(R.string.session_title_fallback)
    }
    // No system insets on the scaffold; imePadding() on the bottom bar lifts it with the keyboard.
    val noInsets = WindowInsets(0, 0, 0, 0)

    // Zero content insets plus a transparent container leave inset handling to the bottom bar's
    // imePadding.
    Scaffold(
        topBar = { SessionDetailTopBar(colors, titleText, onBack, viewModel, showAgentOptions, uiState) },
        bottomBar = { Column(modifier = Modifier.imePadding()) {
            // Interactive cards sit above the compose box.
            uiState.pendingPermission?.let { perm ->
                PermissionRequestCard(
                    parsed = perm.parsed,
                    options = perm.options,
                    onRespond = remember(viewModel) { RespondPermissionAction(viewModel) },
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
            // Cards stack as permission, then question, then plan approval; each appears only
            // while its pending value is non-null. Callbacks are remembered per view model so
            // their identity stays stable across recompositions.
            uiState.pendingQuestion?.let { q ->
                AskQuestionCard(
                    questions = q.questions,
                    onSubmit = remember(viewModel) { AnswerQuestionAction(viewModel) },
                    onCancel = remember(viewModel) { DismissQuestionAction(viewModel) },
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
            // The plan card shows the plan markdown, and its single action callback answers the
            // approval.
            uiState.pendingPlanApproval?.let { p ->
                PlanApprovalCard(
                    markdown = p.planMarkdown,
                    onAction = remember(viewModel) { AnswerPlanApprovalAction(viewModel) },
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
            // Notice banner; the last notice text is kept so the exit animation still has text to show.
            val notice = uiState.notice
            // Holds the last non-null notice text. It starts empty, so the banner never shows
            // before a notice arrives.
            val lastNotice = remember { mutableStateOf("") }
            // A null notice never overwrites the saved text, so the banner keeps its message while
            // it animates out.
            LaunchedEffect(notice) { uiState.notice?.let { lastNotice.value = it } }
            // Enter takes 220 ms (expand and fade) and exit takes 180 ms (shrink and fade).
            AnimatedVisibility(
                visible = uiState.notice != null,
                enter = expandVertically(
                    animationSpec = tween(220),
                ) + fadeIn(animationSpec = tween(220)),
                exit = shrinkVertically(
                    animationSpec = tween(180),
                ) + fadeOut(animationSpec = tween(180)),
            ) {
                // Reads the saved text rather than `uiState.notice`, which is already null during
                // the exit animation.
                NoticeBanner(message = lastNotice.value, onDismiss = remember(viewModel) { DismissNoticeReference(viewModel) })
            }
            // Requires both a status text and an in-flight send; either one alone keeps the line
            // hidden.
            AnimatedVisibility(
                visible = uiState.sendStatus != null && uiState.isInFlight,
                enter = fadeIn(animationSpec = tween(160)),
                exit = fadeOut(animationSpec = tween(160)),
            ) {
                // Gets the State object, so the status text is read inside that content rather
                // than here.
                SendStatusLineContent(ui).Content()
            }
            // The strip is composed only while at least one attachment is pending.
            if (uiState.attachments.isNotEmpty()) {
                AttachmentStrip(
                    attachments = uiState.attachments,
                    onRemove = remember(viewModel) { RemoveAttachmentReference(viewModel) },
                )
            }
            // Send passes the current text and then clears the box straight away, whatever the
            // send later does. The attach button opens the picker limited to images.
            ComposeBar(
                draft = draft.value,
                onDraftChange = { draft.value = it },
                onSend = { viewModel.send(draft.value); draft.value = "" },
                onCancel = remember(viewModel) { CancelSessionAction(viewModel) },
                isInFlight = uiState.isInFlight,
                onOpenInsert = { showInsert.value = true },
                onAttachFile = {
                    pickImages.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                    )
                },
                hasAttachments = uiState.attachments.isNotEmpty(),
            )
        } },
        containerColor = Color.Transparent,
        contentWindowInsets = noInsets,
    ) { padding ->
        SessionDetailBody(
            padding = padding,
            uiState = uiState,
            viewModel = viewModel,
            listState = listState,
            nodes = merged,
            isAtBottom = isAtBottom,
            scope = coroutineScope,
            stick = stick,
            scrollToId = jumpTo,
            hasContent = merged.isNotEmpty(),
        )
    }
}

/** The timeline list; its body is [TimelineListContent]. */
@Composable
internal fun SessionDetailNodes(listState: LazyListState, nodes: List<TimelineNode>) =
    TimelineListContent(listState, nodes).Content()

/** The jump-to-latest button over the timeline; its body is [JumpToLatestContent]. */
@Composable
internal fun SessionDetailJumpButton(scope: CoroutineScope, listState: LazyListState, nodes: List<TimelineNode>, stick: MutableState<Boolean>) =
    JumpToLatestContent(scope, listState, nodes, stick).Content()

/** Round button that jumps back to the latest message. */
@Composable
internal fun JumpToLatestButton(onClick: () -> Unit) {
    // Clip comes before background and clickable, so both the fill and the touch ripple are
    // circular.
    val colors = CodegTheme.colors
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(colors.bgElevated.copy(alpha = 0.96f))
            .border(0.5.dp, colors.surfaceStroke, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.ArrowDownward,
            contentDescription = stringResource(R.string.session_jump_to_latest),
            modifier = Modifier.size(20.dp),
            tint = colors.accent,
        )
    }
}

/**
 * Full-width, single-style status text on a near-opaque elevated background, placed above the
 * compose bar.
 */
@Composable
internal fun SendStatusLine(status: String) {
    val colors = CodegTheme.colors
    Text(
        text = status,
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.bgElevated.copy(alpha = 0.92f))
            .padding(horizontal = 16.dp, vertical = 4.dp),
        color = colors.textTertiary,
        fontSize = 12.sp,
    )
}

/** Dismissible notice banner. */
@Composable
private fun NoticeBanner(message: String, onDismiss: () -> Unit) {
    val colors = CodegTheme.colors
    // The danger colour at 14% alpha tints the banner.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.danger.copy(alpha = 0.14f))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Weight 1 lets the message take the spare width, so the dismiss button stays pinned at
        // the end of the row.
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            style = MaterialTheme.typography.bodySmall,
        )
        IconButton(onClick = onDismiss) {
            Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = stringResource(R.string.common_dismiss),
                tint = colors.textSecondary,
            )
        }
    }
}

/** Horizontal chip strip of pending attachments above the compose bar. */
@Composable
private fun AttachmentStrip(attachments: List<Attachment>, onRemove: (String) -> Unit) {
    val colors = CodegTheme.colors
    // Chips scroll sideways, so any number of attachments fits in one row.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.bgElevated.copy(alpha = 0.92f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keyed by attachment id, so removing one chip keeps the others' item state. Ids must be
        // unique within the list, because LazyRow rejects duplicate keys.
        items(attachments, key = { it.id }) { item ->
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(28.dp))
                    .background(colors.bgMuted)
                    .border(1.dp, colors.surfaceStroke, RoundedCornerShape(28.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Image attachments show a thumbnail; every other kind gets a generic file icon.
                if (item.isImage) {
                    ThumbnailBitmap(item = item)
                } else {
                    Icon(
                        imageVector = Icons.Outlined.AttachFile,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = colors.textSecondary,
                    )
                }
                // Long names are capped at 120 dp and end in an ellipsis on one line.
                Text(
                    text = item.displayName,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.widthIn(max = 120.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The 14 dp close icon is the tap target and removes the attachment by id.
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = stringResource(R.string.common_dismiss),
                    modifier = Modifier.size(14.dp).clickable { onRemove(item.id) },
                    tint = colors.textTertiary,
                )
            }
        }
    }
}
