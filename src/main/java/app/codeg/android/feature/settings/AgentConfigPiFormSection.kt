/*
 * Renders the pi runtime settings section: a segmented switch between default and custom mode,
 * then either the pi install status with install, uninstall and recheck actions, or a command
 * field with validation and optional directory fields, followed by the save button. Every value it
 * reads or writes lives in host-owned MutableState objects, so recomposition follows any change
 * the host or the action helpers make. The buttons hand these states to detectPi, handlePiOp,
 * handleValidate and handleSaveRuntime. A non-null piOpState blocks the other pi actions until it
 * clears, and editing the command discards the last validation result.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegSegmented
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.PiCommandValidation
import app.codeg.android.core.model.PiRuntimeMode

import kotlinx.coroutines.CoroutineScope

/**
 * The runtime section (segmented mode + pi install / command / dirs) plus the save button.
 * All state is owned by the host and passed by reference (`MutableState`).
 */
@Suppress("LongParameterList", "CyclomaticComplexMethod")
internal class AgentConfigPiFormSection(
  private val colors: CodegColors,
  private val customIncomplete: Boolean,
  private val agent: AcpAgentInfo,
  private val scope: CoroutineScope,
  private val viewModel: AgentsViewModel,
  private val runtimeSaved: String,
  private val modeState: MutableState<PiRuntimeMode>,
  private val installedMsg: String,
  private val uninstalledMsg: String,
  private val installFailed: String,
  private val uninstallFailed: String,
  private val piStatusState: MutableState<PiCommandValidation?>,
  private val checkingPiState: MutableState<Boolean>,
  private val piOpState: MutableState<String?>,
  private val bannerState: MutableState<PiBanner?>,
  private val commandState: MutableState<String>,
  private val validationState: MutableState<PiCommandValidation?>,
  private val validatingState: MutableState<Boolean>,
  private val configDirState: MutableState<String>,
  private val sessionDirState: MutableState<String>,
  private val savingRuntimeState: MutableState<Boolean>,
) {

  /** Runtime mode switch + pi install / command + dirs + the save-runtime button. */
  @Suppress("LongMethod")
  @Composable
  fun ColumnScope.Content() {
    // Read once per composition to choose the branch below; reading the state's value also
    // subscribes this composable to mode changes.
    val mode = modeState.value
    // Index 0 maps to DEFAULT and any other index to CUSTOM, so the label order here must match
    // both mappings.
    CodegSegmented(
      labels =
        listOf(
          stringResource(R.string.agents_pi_mode_default),
          stringResource(R.string.agents_pi_mode_custom),
        ),
      selected = if (modeState.value == PiRuntimeMode.DEFAULT) 0 else 1,
      onSelect = { modeState.value = if (it == 0) PiRuntimeMode.DEFAULT else PiRuntimeMode.CUSTOM },
    )
    Caption(
      text =
        stringResource(
          if (modeState.value == PiRuntimeMode.DEFAULT) R.string.agents_pi_mode_default_caption
          else R.string.agents_pi_mode_custom_caption,
        )
    )
    HorizontalDivider(color = colors.hairline)
    // Default mode manages the built-in pi install; the else branch edits a user-supplied command
    // instead.
    if (mode == PiRuntimeMode.DEFAULT) {
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(2.dp)) {
          val status = piStatusState.value
          // Order matters: while a check is running, the checking text wins, so an old status is
          // not shown as current.
          when {
            checkingPiState.value ->
              Text(stringResource(R.string.agents_pi_checking), color = colors.textSecondary, fontSize = 14.sp)
            // A null status, meaning no detection result yet, fails this test and falls through to
            // the not-installed text.
            status?.found == true -> {
              // Without a version, the plain installed string is used instead of the versioned
              // one.
              Text(
                status.version?.let { stringResource(R.string.agents_pi_installed_version, it) }
                  ?: stringResource(R.string.agents_pi_installed),
                color = colors.textPrimary,
                fontSize = 14.sp,
              )
              // A null or empty resolved path adds no second line.
              status.resolvedPath?.takeIf { it.isNotEmpty() }?.let {
                Text(it, color = colors.textTertiary, fontSize = 11.sp, fontFamily = FontFamily.Monospace, maxLines = 1, overflow = TextOverflow.Ellipsis)
              }
            }
            else -> Text(stringResource(R.string.agents_pi_not_installed), color = colors.textSecondary, fontSize = 14.sp)
          }
        }
        // Re-runs pi detection
        IconButton(
          onClick = { detectPi(scope, viewModel, checkingPiState, piStatusState) },
          enabled = !checkingPiState.value && piOpState.value == null,
        ) { RecheckIconContent(colors)() }
        // Install and uninstall are hidden while detection runs, because the found flag may be
        // about to change.
        if (!checkingPiState.value) {
          val status = piStatusState.value
          // Only a confirmed install offers uninstall; a null status offers install.
          if (status?.found == true) {
            // piOpState holds the name of the running operation, so only the matching button shows
            // progress, and both stay disabled until it clears to null.
            PiActionButton(stringResource(R.string.agents_pi_uninstall), piOpState.value == "uninstall", piOpState.value == null) {
              // The same handler serves both operations, and install = false selects uninstall;
              // all four result messages are passed so it can set the banner for either outcome.
              handlePiOp(scope, piOpState, viewModel, installedMsg, uninstalledMsg, installFailed, uninstallFailed, bannerState, checkingPiState, piStatusState, install = false)
            }
          } else {
            PiActionButton(stringResource(R.string.agents_pi_install), piOpState.value == "install", piOpState.value == null) {
              handlePiOp(scope, piOpState, viewModel, installedMsg, uninstalledMsg, installFailed, uninstallFailed, bannerState, checkingPiState, piStatusState, install = true)
            }
          }
        }
      }
    } else {
      // Clearing validationState on every edit keeps an earlier result from appearing next to
      // changed text.
      CodegTextField(
        value = commandState.value,
        onValueChange = { commandState.value = it; validationState.value = null },
        label = stringResource(R.string.agents_pi_command_label),
        placeholder = "/path/to/pi · pi · ./pi-test.sh",
        monospace = true,
      )
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Enabled only when no validation is running and the trimmed command is non-empty, so
        // input of only spaces keeps it disabled.
        PiActionButton(
          stringResource(R.string.agents_pi_validate),
          validatingState.value,
          !validatingState.value && commandState.value.trim().isNotEmpty(),
        ) { handleValidate(scope, commandState, viewModel, validatingState, validationState) }
        // Nothing is shown until a result exists, so after an edit the row holds only the button.
        validationState.value?.let { v ->
          Icon(
            if (v.found) Icons.Rounded.CheckCircle else Icons.Rounded.ErrorOutline,
            null,
            Modifier.size(16.dp),
            tint = if (v.found) colors.accent else colors.danger,
          )
          // Null parts are dropped before joining, so a resolved path "/bin/pi" with no version
          // shows just "/bin/pi", and a found result with neither part shows an empty line.
          Text(
            text = if (v.found) listOfNotNull(v.resolvedPath, v.version?.let { "($it)" }).joinToString(" ")
            else stringResource(R.string.agents_pi_command_not_found),
            color = if (v.found) colors.textSecondary else colors.danger,
            fontSize = 11.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
          )
        }
      }
      Caption(stringResource(R.string.agents_pi_command_caption))
      ExpandableGroup(title = stringResource(R.string.agents_pi_advanced)) {
        // DirectoryFields returns a composable function, which is called here with the group's
        // scope as its argument.
        DirectoryFields(configDirState, sessionDirState)(this)
      }
    }
    HorizontalDivider(color = colors.hairline)
    // customIncomplete comes from the host, and this caption explains why the save button below is
    // disabled.
    if (customIncomplete) Caption(stringResource(R.string.agents_pi_runtime_incomplete))
    // Disabled while a save is running or the custom setup is incomplete; the handler receives the
    // mode, command and both directories and reports through the banner state.
    PrimaryButton(
      text = stringResource(R.string.agents_pi_save_runtime),
      onClick = { handleSaveRuntime(agent, scope, modeState, commandState, configDirState, sessionDirState, savingRuntimeState, viewModel, runtimeSaved, bannerState) },
      enabled = !savingRuntimeState.value && !customIncomplete,
      loading = savingRuntimeState.value,
    )
  }
}
