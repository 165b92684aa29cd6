/*
 * Shows global chat settings in a full-screen dialog that reads its whole state from the view
 * model's `ui` flow and sends every edit back through view model methods. While `ui.loading` is
 * true the body is only a spinner; after that it becomes a scrolling column of titled sections for
 * the prefix, reply language, forwarded event kinds and webhooks. The two Save buttons share one
 * `ui.saving` flag, and the draft webhook URL is the only state kept locally. Small private
 * wrappers adapt design-system components, and `SettingsRowPosition` decides which grouped rows
 * get a divider below them.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.model.WebhookConfig
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

/**
 * Global chat settings as a full-screen dialog: command prefix, auto-reply
 * language, forwarded event kinds, and webhook subscriptions. Sections are
 * grouped into [GlobalSection] panels. All state lives in
 * [ChatGlobalSettingsViewModel].
 *
 *   - The outer Dialog body is a `Column` with the theme `bg` and a
 *     [windowInsetsPadding] of [WindowInsets.safeDrawing] so the top bar clears
 *     the status bar while the body scrolls.
 *   - The dialog title bar is a [TopAppBar] with a transparent container colour
 *     and no scroll-behaviour wiring.
 */
@Composable
fun ChatGlobalSettingsDialog(
    onDismiss: () -> Unit,
    viewModel: ChatGlobalSettingsViewModel = hiltViewModel(),
) {
    // The `State` holder is kept as well as its delegated value because `ChatGlobalLanguageChips`
    // takes the holder itself rather than a snapshot of the UI state.
    val uiState = viewModel.ui.collectAsStateWithLifecycle()
    val ui by uiState
    val colors = CodegTheme.colors
    // The draft URL lives only in this composition, so it survives recomposition but is lost when
    // the dialog leaves the composition.
    var newWebhook by remember { mutableStateOf("") }
    // Editable copy of the prefix; reseeded whenever the loaded value changes.
    val prefixField = remember(ui.commandPrefix) { mutableStateOf(ui.commandPrefix) }

    // Turning off the platform default width lets the content's `fillMaxSize` span the whole
    // window instead of the usual narrow dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(colors.bg)
                    .windowInsetsPadding(WindowInsets.safeDrawing),
        ) {
            TopAppBar(
                title = {
                    Text(
                        "Chat global settings",
                    )
                },
                navigationIcon = { ChatGlobalCloseButton(onDismiss, colors) },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        titleContentColor = colors.textPrimary,
                    ),
            )

            // The spinner replaces the entire body, so no section or field can be edited until
            // loading finishes.
            if (ui.loading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = colors.accent)
                }
            } else {
                // `weight(1f)` bounds this column to the height left below the top bar, which
                // `verticalScroll` needs in order to scroll within the dialog instead of growing
                // past it.
                Column(
                    modifier =
                        Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp),
                    // Generous spacing between the themed section panels.
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // With `spacedBy(20.dp)`, this 2 dp spacer also pushes the first section 20 dp
                    // further down.
                    Spacer(Modifier.height(2.dp))

                    GlobalSection(
                        title = stringResource(R.string.chatglobal_command_prefix_title),
                        subtitle = stringResource(R.string.chatglobal_command_prefix_subtitle),
                    ) {
                        ChatGlobalPrefixField(prefixField, viewModel, colors)
                    }

                    GlobalSection(
                        title = stringResource(R.string.chatglobal_reply_language_title),
                        subtitle = stringResource(R.string.chatglobal_reply_language_subtitle),
                    ) {
                        ChatGlobalLanguageChips(viewModel, uiState)
                        // Both Save buttons read the same `ui.saving` flag, so while either save
                        // runs both are disabled and both show the saving label.
                        SettingsPrimaryButton(
                            text = if (ui.saving) "Saving…" else "Save",
                            onClick = viewModel::saveAutoReplyLanguage,
                            enabled = !ui.saving,
                        )
                    }

                    GlobalSection(
                        title = stringResource(R.string.chatglobal_forwarded_events_title),
                        subtitle = stringResource(R.string.chatglobal_forwarded_events_subtitle),
                    ) {
                        SettingsPositionGroup {
                            // Each pair is destructured into kind and label, and a toggle shows as
                            // checked when its kind string is in `ui.forwardedEvents`. Kinds in
                            // that set that are missing from the known list get no row. With four
                            // kinds, index 0 is FIRST, 1 and 2 are MIDDLE, and 3 is LAST.
                            KnownForwardedEventKinds.forEachIndexed { index, (kind, kindLabel) ->
                                SettingsToggleRow(
                                    title = kindLabel,
                                    checked = kind in ui.forwardedEvents,
                                    onCheckedChange = {
                                        viewModel.setForwardedEventChecked(
                                            kind = kind,
                                            checked = it,
                                        )
                                    },
                                    position = SettingsRowPosition.of(index, KnownForwardedEventKinds.size),
                                )
                            }
                        }
                        SettingsPrimaryButton(
                            text = if (ui.saving) "Saving…" else "Save",
                            onClick = viewModel::saveForwardedEvents,
                            enabled = !ui.saving,
                        )
                    }

                    GlobalSection(
                        title = stringResource(R.string.chatglobal_webhooks_title),
                        subtitle = stringResource(R.string.chatglobal_webhooks_subtitle),
                    ) {
                        // The grouped card is skipped when there are no webhooks, so no empty card
                        // is drawn above the URL field.
                        if (ui.webhooks.isNotEmpty()) {
                            SettingsPositionGroup {
                                // Both callbacks capture the `WebhookConfig` instance itself, so
                                // the view model gets the whole config rather than an index.
                                ui.webhooks.forEachIndexed { index, webhook ->
                                    WebhookRow(
                                        webhook = webhook,
                                        position = SettingsRowPosition.of(index, ui.webhooks.size),
                                        onToggle = { viewModel.toggleWebhook(webhook) },
                                        onDelete = { viewModel.deleteWebhook(webhook) },
                                    )
                                }
                            }
                        }

                        SettingsLabeledField(
                            value = newWebhook,
                            onValueChange = { newWebhook = it },
                            label = "Webhook URL",
                            singleLine = true,
                            enabled = !ui.loading,
                            placeholder = "https://example.com/webhook",
                        )

                        // The button is enabled only when the trimmed text is non-empty, so "   "
                        // keeps it disabled, but `addWebhook` receives the untrimmed text. The
                        // draft is cleared right after the call, whatever the call does with it.
                        SettingsPrimaryButton(
                            text = "Add webhook",
                            onClick = {
                                viewModel.addWebhook(newWebhook)
                                newWebhook = ""
                            },
                            enabled = newWebhook.trim().isNotEmpty(),
                        )
                    }

                    // The error is drawn once at the bottom of the scrolling column, below every
                    // section, so it may be off screen when it appears.
                    ui.error?.let { msg ->
                        Text(msg, color = colors.danger, fontSize = 13.sp)
                    }

                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    }
}

/**
 * One configurable concept as a themed section: a small title caption above, then
 * the field / buttons / toggle list directly (no boxed card), then a subtitle hint
 * below. Each concept is isolated from the next via vertical spacing.
 */
@Composable
private fun GlobalSection(
    title: String,
    subtitle: String,
    content: @Composable () -> Unit,
) {
    // Title, content and subtitle are stacked with 6 dp between them. Any children that `content`
    // emits sit directly in this column, so they get the same 6 dp spacing.
    val colors = CodegTheme.colors
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Section heading: small, dim label in textTertiary; semi-bold weight gives
        // the panel structure.
        Text(
            title,
            color = colors.textTertiary,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 4.dp),
        )
        content()
        // Section subtitle is a corner hint, not a competing voice.
        Text(
            subtitle,
            color = colors.textTertiary,
            fontSize = 11.sp,
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}

/** The event kinds channels can be sent: kind to label. */
internal val KnownForwardedEventKinds = listOf(
    "turn_completed" to "Turn completed",
    "permission_requested" to "Permission requested",
    "turn_failed" to "Turn failed",
    "daily_report" to "Daily report",
)

/** Where a row sits in its group: a line goes below every row but the last. */
internal enum class SettingsRowPosition {
    // Only FIRST and MIDDLE rows draw a divider below them; LAST and SINGLE do not.
    FIRST, MIDDLE, LAST, SINGLE;

    companion object {
        /**
         * The order of the checks matters: `count == 1` comes first so that a lone row at index 0
         * becomes SINGLE, not FIRST. For count 3, indices 0, 1 and 2 give FIRST, MIDDLE and LAST.
         */
        fun of(index: Int, count: Int) = when {
            count == 1 -> SINGLE
            index == 0 -> FIRST
            index == count - 1 -> LAST
            else -> MIDDLE
        }
    }
}

/**
 * Maps the named parameters onto `CodegTextField`, passing value, change callback and label by
 * position and placeholder and single-line mode by name.
 */
@Composable
private fun SettingsLabeledField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    singleLine: Boolean,
    enabled: Boolean,
    placeholder: String,
) = CodegTextField(value, onValueChange, label, placeholder = placeholder, singleLine = singleLine)

/**
 * Forwards text and click handler by position and the enabled flag by name to the design-system
 * `PrimaryButton`.
 */
@Composable
private fun SettingsPrimaryButton(text: String, onClick: () -> Unit, enabled: Boolean) = PrimaryButton(text, onClick, enabled = enabled)

/** Rows on one card. */
@Composable
private fun SettingsPositionGroup(content: @Composable () -> Unit) = SettingsCard { content() }

/**
 * Pads the shared `ToggleRow` on both axes and passes `null` as its second argument, then adds a
 * divider according to the row's position in the group.
 */
@Composable
private fun SettingsToggleRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, position: SettingsRowPosition) {
    Column(Modifier.padding(horizontal = 14.dp, vertical = 6.dp)) { ToggleRow(title, null, checked, onCheckedChange) }
    if (position == SettingsRowPosition.FIRST || position == SettingsRowPosition.MIDDLE) Divider()
}

/** A webhook: tap to turn it on or off, the bin deletes it. */
@Composable
private fun WebhookRow(webhook: WebhookConfig, position: SettingsRowPosition, onToggle: () -> Unit, onDelete: () -> Unit) {
    val colors = CodegTheme.colors
    // Tapping anywhere on the row calls `onToggle`, and the start padding leaves the switch and
    // delete button flush to the end.
    Row(Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        // The URL takes all width not used by the switch and button, and it is dimmed to the
        // tertiary colour while the webhook is disabled.
        Text(webhook.url, color = if (webhook.enabled) colors.textPrimary else colors.textTertiary, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // The switch ignores the boolean it is given and just calls `onToggle`, so the new state
        // is worked out by the view model from the webhook passed to it.
        Switch(checked = webhook.enabled, onCheckedChange = { onToggle() })
        IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, stringResource(R.string.common_delete), tint = colors.danger) }
    }
    // The divider rule matches `SettingsToggleRow`: only FIRST and MIDDLE rows get a line below
    // them.
    if (position == SettingsRowPosition.FIRST || position == SettingsRowPosition.MIDDLE) Divider()
}
