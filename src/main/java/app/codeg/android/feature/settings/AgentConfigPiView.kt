/*
 * Builds a Compose settings panel for the pi agent with three sections: runtime environment
 * (command, config and session folders, pi install), pi defaults (provider, model, thinking level,
 * API key) and workspace trust. AgentConfigPiView keeps all state in remembered MutableState
 * values. The runtime-section states are passed as MutableState objects to
 * AgentConfigPiFormSection and to the top-level handlers detectPi, handleValidate,
 * handleSaveRuntime and handlePiOp. Those handlers launch coroutines on the view's scope, call
 * AgentsViewModel suspend functions, and write results and PiBanner messages back into the same
 * states. Two effects load the saved config and check for the pi binary once; a third clears the
 * banner after four seconds.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.R
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.PiCommandValidation
import app.codeg.android.core.model.PiConfig
import app.codeg.android.core.model.PiCustomProvider
import app.codeg.android.core.model.PiRuntimeMode
import app.codeg.android.core.model.UpdatePiConfigBody
import app.codeg.android.core.model.piBuiltinProviders
import app.codeg.android.core.model.piCustomApiProtocols
import app.codeg.android.core.network.displayMessage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fixed colour for success, shared by the result banner's tint and background and by the saved-key
 * caption; it does not come from the theme colours.
 */
private val SuccessGreen = Color(0xFF4CBC75)

/**
 * pi configuration panel with three sections — Runtime (pi binary + env),
 * Pi Config (model/thinking/provider/credential) and Workspace Trust —
 * expressed as Material 3 [FormSection] groups. The pi binary is detected
 * and installed inline.
 */
@Composable
fun AgentConfigPiView(
    agent: AcpAgentInfo,
    viewModel: AgentsViewModel,
) {
    val colors = CodegTheme.colors
    // Coroutines launched from the handlers below run in this scope, so they are cancelled when
    // the view leaves composition; that is why every handler rethrows CancellationException.
    val scope = rememberCoroutineScope()

    // ── Runtime ──────────────────────────────────────────────────────────
    val existingEnv = remember { agent.env }
    // The env is captured once, because remember has no keys; a later change to agent does not
    // reset these fields while the view stays composed.
    val initialCommand = remember { existingEnv["PI_ACP_PI_COMMAND"].orEmpty() }
    // The mode is derived from the saved command: "" or "  " trims to empty and gives DEFAULT,
    // while "/opt/pi" gives CUSTOM.
    val modeState = remember {
        mutableStateOf(
            if (initialCommand.trim().isEmpty()) PiRuntimeMode.DEFAULT else PiRuntimeMode.CUSTOM,
        )
    }
    // The runtime states are kept as MutableState objects, not only as delegated vars, because
    // they are handed to AgentConfigPiFormSection and to the top-level handlers, which read and
    // write the same values.
    val runtimeMode by modeState
    val commandState = remember { mutableStateOf(initialCommand) }
    val piCommand by commandState
    val configDirState = remember {
        mutableStateOf(existingEnv["PI_CODING_AGENT_DIR"].orEmpty())
    }
    val sessionDirState = remember {
        mutableStateOf(existingEnv["PI_CODING_AGENT_SESSION_DIR"].orEmpty())
    }
    // Null while idle; handlePiOp sets it to "install" or "uninstall" for the length of the
    // operation.
    val piOpState = remember { mutableStateOf<String?>(null) }
    val piStatusState = remember { mutableStateOf<PiCommandValidation?>(null) }
    var piBinaryStatus by piStatusState
    // Starts true so the section shows a checking state until the first detection below finishes.
    val checkingPiState = remember { mutableStateOf(true) }
    var checkingPiBinary by checkingPiState
    // Result of checking the custom command typed in the runtime section; handleValidate clears it
    // to null while a check is running.
    val validationState = remember { mutableStateOf<PiCommandValidation?>(null) }
    val validatingState = remember { mutableStateOf(false) }
    val savingRuntimeState = remember { mutableStateOf(false) }

    // ── Pi Config ────────────────────────────────────────────────────────
    var selectedProvider by remember { mutableStateOf("") } // "" = none
    var customProviderId by remember { mutableStateOf("") }
    var customBaseUrl by remember { mutableStateOf("") }
    // Defaults to the first protocol so the protocol field always holds a real value.
    var customApi by remember { mutableStateOf(piCustomApiProtocols[0]) }
    var customProviders by remember { mutableStateOf<List<PiCustomProvider>>(emptyList()) }
    var modelText by remember { mutableStateOf("") }
    var thinkingLevel by remember { mutableStateOf("") } // "" = default
    var apiKey by remember { mutableStateOf("") }
    // Provider ids that already have a saved key; the credential notice reads it through
    // authorized.
    var authProviders by remember { mutableStateOf<List<String>>(emptyList()) }
    var savingCreds by remember { mutableStateOf(false) }
    // Starts true so the credential notice stays hidden until the saved config has loaded or
    // failed to load.
    var loadingCreds by remember { mutableStateOf(true) }

    // ── Workspace Trust ──────────────────────────────────────────────────
    var trustWorkspace by remember {
        // Trust is on unless the variable is exactly "0": if it is absent the fallback "1" gives
        // true, and "false" also gives true.
        mutableStateOf((existingEnv["PI_ACP_TRUST_WORKSPACE"] ?: "1") != "0")
    }
    var savingTrust by remember { mutableStateOf(false) }

    // One banner is shared by all sections; each new result replaces the previous one.
    val bannerState = remember { mutableStateOf<PiBanner?>(null) }
    var banner by bannerState

    // "__custom__" is a sentinel in selectedProvider, not a provider id. In custom mode the real
    // id comes from customProviderId.
    val isCustom = selectedProvider == "__custom__"
    // Trimmed, so a custom id of " my " is checked, saved and matched as "my".
    val providerId = (if (isCustom) customProviderId else selectedProvider).trim()
    // The provider counts as authorized only when it is non-empty and listed among the saved-key
    // providers.
    val authorized = providerId.isNotEmpty() && providerId in authProviders
    // Custom mode with a blank command needs a runtime; the flag is passed to the runtime section.
    val needsRuntime = runtimeMode == PiRuntimeMode.CUSTOM && piCommand.trim().isEmpty()
    // Mirrors the checks in handleSaveCreds, so the button is disabled in exactly the cases that
    // would otherwise produce a validation banner.
    val saveDisabled = providerId.isEmpty() ||
        modelText.trim().isEmpty() ||
        (isCustom && customBaseUrl.trim().isEmpty())
    // Outside custom mode, an unknown saved provider such as "foo" is appended as ("foo", "foo"),
    // so the select field can still show and keep it.
    val providerOptions = if (isCustom) piBuiltinProviders else {
        // Keep the selected provider selectable even if it isn't in the
        // built-in list.
        if (selectedProvider.isEmpty() || piBuiltinProviders.any { it.first == selectedProvider }) {
            piBuiltinProviders
        } else {
            piBuiltinProviders + (selectedProvider to selectedProvider)
        }
    }

    // Localized strings used inside callbacks.
    val sRuntimeSaved = stringResource(R.string.agents_pi_runtime_saved)
    // stringResource is composable, so these strings are resolved during composition and captured
    // for use inside click lambdas and coroutines.
    val sConfigSaved = stringResource(R.string.agents_pi_config_saved)
    val sModelRequired = stringResource(R.string.agents_pi_provider_model_required)
    val sBaseUrlRequired = stringResource(R.string.agents_pi_base_url_required)
    val sInstalled = stringResource(R.string.agents_pi_installed_msg)
    val sUninstalled = stringResource(R.string.agents_pi_uninstalled_msg)
    val sInstallFailed = stringResource(R.string.agents_pi_install_failed)
    val sUninstallFailed = stringResource(R.string.agents_pi_uninstall_failed)
    val sTrustFailed = stringResource(R.string.agents_pi_trust_failed)

    // Initialize Pi Config state from the saved projection.
    LaunchedEffect(Unit) {
        loadingCreds = true
        try {
            // Copies the saved defaults into the editable fields; any exception leaves the initial
            // values in place.
            val view = viewModel.loadPiConfig()
            modelText = view.defaultModel.orEmpty()
            thinkingLevel = view.defaultThinkingLevel.orEmpty()
            authProviders = view.authProviders
            customProviders = view.customProviders
            val defaultProvider = view.defaultProvider.orEmpty()
            // If the default provider is one of the saved custom providers, the view switches to
            // custom mode and fills in that provider's id, base URL and protocol.
            val defaultCustom = view.customProviders.firstOrNull { it.id == defaultProvider }
            if (defaultCustom != null) {
                selectedProvider = "__custom__"
                customProviderId = defaultCustom.id
                customBaseUrl = defaultCustom.baseUrl
                // A saved custom provider with an empty protocol falls back to the first known
                // protocol.
                customApi = defaultCustom.api.ifEmpty { piCustomApiProtocols[0] }
            } else {
                // Otherwise the id is used directly; an empty default selects the none entry.
                selectedProvider = defaultProvider
            }
        } catch (_: Exception) {
            // Non-fatal — fields keep defaults.
        }
        // Runs on both success and failure, so the credential notice appears after the first load
        // attempt either way.
        loadingCreds = false
    }

    // Check the pi binary on first open.
    LaunchedEffect(Unit) {
        checkingPiBinary = true
        // A failed check still yields a non-null status. The section treats anything other than found
        // == true as missing.
        piBinaryStatus = try {
            // The bare name "pi" is checked, not the custom command field, so this reports whether
            // the installed binary is available.
            viewModel.validatePiCommand("pi")
        } catch (e: Exception) {
            PiCommandValidation()
        }
        checkingPiBinary = false
    }

    // Auto-dismiss banners after 4s.
    LaunchedEffect(banner) {
        if (banner != null) {
            delay(4_000)
            banner = null
        }
    }

    // Validates the provider, model and base URL, sends one UpdatePiConfigBody, and after a
    // successful save updates the local caches so the UI matches without reloading.
    val handleSaveCreds: () -> Unit = {
        val pid = providerId
        val model = modelText.trim()
        when {
            // Checks both values after trimming, so a model of "   " is reported as missing.
            pid.isEmpty() || model.isEmpty() -> {
                banner = PiBanner(sModelRequired, isError = true)
            }
            isCustom && customBaseUrl.trim().isEmpty() -> {
                banner = PiBanner(sBaseUrlRequired, isError = true)
            }
            else -> {
                val trimmedBase = customBaseUrl.trim()
                val key = apiKey.trim()
                // An empty thinking level and a blank key are sent as null, and the custom base
                // URL and protocol are sent only in custom mode.
                val body = UpdatePiConfigBody(
                    provider = pid,
                    model = model,
                    thinkingLevel = thinkingLevel.ifEmpty { null },
                    apiKey = key.ifEmpty { null },
                    customBaseUrl = if (isCustom) trimmedBase else null,
                    customApi = if (isCustom) customApi else null,
                )
                // Set before the launch so the button shows busy from the moment of the tap.
                savingCreds = true
                scope.launch {
                    try {
                        viewModel.savePiConfig(body)
                        // Only a non-empty key changes credentials: the field is cleared, and the
                        // provider is added to the sorted authorized list once, which switches the
                        // notice to the saved caption.
                        if (key.isNotEmpty()) {
                            apiKey = ""
                            if (pid !in authProviders) authProviders = (authProviders + pid).sorted()
                        }
                        if (isCustom) {
                            // Any entry with the same id is replaced and the list is sorted by id,
                            // so saving "b" again after "a" and "b" still gives two entries.
                            customProviders =
                                (customProviders.filterNot { it.id == pid } +
                                    PiCustomProvider(pid, trimmedBase, customApi))
                                    .sortedBy { it.id }
                        }
                        banner = PiBanner(sConfigSaved, isError = false)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        banner = PiBanner(e.displayMessage(), isError = true)
                    }
                    savingCreds = false
                }
            }
        }
    }

    // Updates the switch at once, then saves a copied env. Removing the variable means on, because
    // an absent value reads as trusted; "0" means off. The switch is reverted if the save fails.
    val toggleTrust: (Boolean) -> Unit = { next ->
        trustWorkspace = next
        val updated = LinkedHashMap(agent.env)
        if (next) updated.remove("PI_ACP_TRUST_WORKSPACE")
        else updated["PI_ACP_TRUST_WORKSPACE"] = "0"
        savingTrust = true
        scope.launch {
            try {
                viewModel.updatePiEnv(agent, updated)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Restores the previous switch position so the UI does not show a setting that was
                // not stored.
                trustWorkspace = !next
                banner = PiBanner(sTrustFailed, isError = true)
            }
            savingTrust = false
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        FormSection(
            title = stringResource(R.string.agents_pi_runtime_section),
            footer = stringResource(R.string.agents_pi_runtime_footer),
        ) {
            // The runtime part: mode, the pi install, the custom command and folders, and the save.
            with(
                AgentConfigPiFormSection(
                    colors, needsRuntime, agent, scope, viewModel, sRuntimeSaved, modeState,
                    sInstalled, sUninstalled, sInstallFailed, sUninstallFailed,
                    piStatusState, checkingPiState, piOpState, bannerState, commandState,
                    validationState, validatingState, configDirState, sessionDirState, savingRuntimeState,
                ),
            ) { Content() }
        }

        FormSection(
            title = stringResource(R.string.agents_pi_config_section),
            footer = stringResource(R.string.agents_pi_config_footer),
        ) {
            // pi default provider.
            FormCard {
                FormField(label = stringResource(R.string.agents_pi_provider)) {
                    // Changing provider clears the typed key so a key meant for one provider is
                    // not saved under another.
                    PiSelectField(
                        value = selectedProvider,
                        options = providerOptions,
                        onValueChange = {
                            selectedProvider = it
                            apiKey = ""
                        },
                        noneLabel = stringResource(R.string.agents_provider_none),
                    )
                }
                // The id, endpoint and protocol fields exist only in custom mode; saveDisabled
                // requires the endpoint only in that mode too.
                if (isCustom) {
                    FormField(label = stringResource(R.string.agents_pi_provider_id)) {
                        PiTextField(customProviderId, { customProviderId = it })
                    }
                    FormField(label = stringResource(R.string.agents_pi_api_endpoint)) {
                        PiTextField(customBaseUrl, { customBaseUrl = it }, monospace = true)
                    }
                    FormField(
                        label = stringResource(R.string.agents_pi_api_protocol),
                        showDivider = false,
                    ) {
                        // The none label is the first protocol, which is already an option label,
                        // so PiSelectField adds no extra empty entry here.
                        PiSelectField(
                            value = customApi,
                            options = piCustomApiProtocols.map { it to it },
                            onValueChange = { customApi = it },
                            noneLabel = piCustomApiProtocols.first(),
                        )
                    }
                }
            }

            FormCard {
                FormField(label = stringResource(R.string.agents_pi_model)) {
                    PiTextField(modelText, { modelText = it }, monospace = true)
                }
                FormField(
                    label = stringResource(R.string.agents_pi_thinking),
                    showDivider = false,
                ) {
                    // An empty thinking level matches the prepended none entry, so the default
                    // shows the none label.
                    PiSelectField(
                        value = thinkingLevel,
                        options = piThinkingLevels.map { it to piThinkingLabel(it) },
                        onValueChange = { thinkingLevel = it },
                        noneLabel = stringResource(R.string.agents_provider_none),
                    )
                }
            }

            // Credential status notice above the API key field.
            PiCredentialStatusNotice(
                loading = loadingCreds,
                authorized = authorized,
                selectedProvider = providerId,
            )

            FormCard {
                FormField(
                    label = stringResource(R.string.agents_field_api_key),
                    showDivider = false,
                ) {
                    // The key is masked and never prefilled; handleSaveCreds clears it after a
                    // successful save.
                    PiTextField(
                        value = apiKey,
                        onValueChange = { apiKey = it },
                        hint = stringResource(R.string.agents_pi_api_key_caption),
                        obscure = true,
                        monospace = true,
                    )
                }
            }

            // Disabled while required fields are empty; the handler repeats the same checks.
            PiPrimaryButton(
                text = stringResource(R.string.agents_pi_save_config),
                busy = savingCreds,
                enabled = !saveDisabled,
                onClick = handleSaveCreds,
            )
        }

        FormSection(
            title = stringResource(R.string.agents_pi_trust_section),
            footer = null,
        ) {
            // Disabled while a trust save is running, so two env updates cannot overlap.
            ToggleRow(
                title = stringResource(R.string.agents_pi_trust_title),
                subtitle = stringResource(R.string.agents_pi_trust_desc),
                checked = trustWorkspace,
                onCheckedChange = toggleTrust,
                enabled = !savingTrust,
            )
        }

        // Result banner (runtime / config save / install / uninstall / trust).
        if (banner != null) PiResultBanner(banner!!)
    }
}

/** Runs the pi detection again; the section's recheck button and the install result call it. */
internal fun detectPi(
    scope: CoroutineScope,
    viewModel: AgentsViewModel,
    checkingPiState: MutableState<Boolean>,
    piStatusState: MutableState<PiCommandValidation?>,
) {
    // These delegates read and write the view's shared states, so the recheck updates the same
    // status the section shows.
    var checkingPiBinary by checkingPiState
    var piBinaryStatus by piStatusState
        scope.launch {
            checkingPiBinary = true
            // A failed check becomes an empty validation, the same as the first check in the view.
            piBinaryStatus = try {
                viewModel.validatePiCommand("pi")
            } catch (e: Exception) {
                PiCommandValidation()
            }
            checkingPiBinary = false
        }
    }

internal fun handleValidate(
    scope: CoroutineScope,
    commandState: MutableState<String>,
    viewModel: AgentsViewModel,
    validatingState: MutableState<Boolean>,
    validationState: MutableState<PiCommandValidation?>,
) {
    val piCommand by commandState
    var validating by validatingState
    var validation by validationState
        // A blank command returns without launching and leaves any earlier result on screen.
        val command = piCommand.trim()
        if (command.isEmpty()) return
        scope.launch {
            validating = true
            // The old result is cleared before the request so a stale result is not shown during
            // the new check.
            validation = null
            validation = try {
                viewModel.validatePiCommand(command)
            } catch (e: Exception) {
                PiCommandValidation()
            }
            validating = false
        }
    }

internal fun handleSaveRuntime(
    agent: AcpAgentInfo,
    scope: CoroutineScope,
    modeState: MutableState<PiRuntimeMode>,
    commandState: MutableState<String>,
    configDirState: MutableState<String>,
    sessionDirState: MutableState<String>,
    savingRuntimeState: MutableState<Boolean>,
    viewModel: AgentsViewModel,
    sRuntimeSaved: String,
    bannerState: MutableState<PiBanner?>,
) {
    val runtimeMode by modeState
    val piCommand by commandState
    val codingAgentDir by configDirState
    val sessionDirectory by sessionDirState
    var savingRuntime by savingRuntimeState
    var banner by bannerState
        // The merged env is built from the agent's current env and the field values at tap time,
        // before the coroutine starts.
        val mergedEnv = PiConfig.buildRuntimeEnv(
            agent.env,
            runtimeMode,
            piCommand,
            codingAgentDir,
            sessionDirectory,
        )
        // Cleared after the save on both success and error.
        savingRuntime = true
        scope.launch {
            try {
                viewModel.updatePiEnv(agent, mergedEnv)
                banner = PiBanner(sRuntimeSaved, isError = false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                banner = PiBanner(e.displayMessage(), isError = true)
            }
            savingRuntime = false
        }
    }

internal fun handlePiOp(
    scope: CoroutineScope,
    piOpState: MutableState<String?>,
    viewModel: AgentsViewModel,
    sInstalled: String,
    sUninstalled: String,
    sInstallFailed: String,
    sUninstallFailed: String,
    bannerState: MutableState<PiBanner?>,
    checkingPiState: MutableState<Boolean>,
    piStatusState: MutableState<PiCommandValidation?>,
    install: Boolean,
) {
    var piAction by piOpState
    var banner by bannerState
        // Set before launching so the section can mark the running operation right away; it is
        // reset to null afterwards.
        piAction = if (install) "install" else "uninstall"
        scope.launch {
            try {
                // The same success and failure paths serve both install and uninstall, with only
                // the message strings differing.
                if (install) viewModel.installPiBinary() else viewModel.uninstallPiBinary()
                banner = PiBanner(
                    if (install) sInstalled else sUninstalled,
                    isError = false,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                banner = PiBanner(
                    if (install) sInstallFailed else sUninstallFailed,
                    isError = true,
                )
            }
            piAction = null
            // Detection runs after either outcome, so the binary status reflects what the
            // operation actually left in place.
            detectPi(scope, viewModel, checkingPiState, piStatusState)
        }
    }

/**
 * A data class, so two banners with the same text and error flag are equal; the auto-dismiss
 * effect does not restart for such a repeat.
 */
internal data class PiBanner(val text: String, val isError: Boolean)

@Composable
internal fun PiActionButton(
    text: String,
    busy: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = CodegTheme.colors
    /**
     * Disabled while busy, and a 16 dp spinner replaces the label, so the same action cannot start
     * twice.
     */
    OutlinedButton(
        onClick = onClick,
        enabled = enabled && !busy,
    ) {
        if (busy) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = colors.accent,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text = text, color = colors.accent)
        }
    }
}

@Composable
private fun PiResultBanner(message: PiBanner) {
    val colors = CodegTheme.colors
    // The background is a 12% alpha tint of the same colour used for the icon, red for errors and
    // green for success.
    val background = if (message.isError) colors.danger.copy(alpha = 0.12f)
    else SuccessGreen.copy(alpha = 0.12f)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            imageVector = if (message.isError) Icons.Rounded.ErrorOutline
            else Icons.Rounded.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (message.isError) colors.danger else SuccessGreen,
        )
        Text(
            text = message.text,
            fontSize = 12.sp,
            color = if (message.isError) colors.danger else colors.textSecondary,
        )
    }
}

@Composable
private fun piThinkingLabel(level: String): String = stringResource(
    when (level) {
        "off" -> R.string.agents_pi_thinking_off
        "minimal" -> R.string.agents_pi_thinking_minimal
        "low" -> R.string.agents_pi_thinking_low
        "medium" -> R.string.agents_pi_thinking_medium
        "high" -> R.string.agents_pi_thinking_high
        "xhigh" -> R.string.agents_pi_thinking_xhigh
        else -> R.string.agents_pi_thinking_off
    },
)

/** pi's thinking levels, as saved; "" (none) keeps pi's default. */
internal val piThinkingLevels = listOf("off", "minimal", "low", "medium", "high", "xhigh")

/** A field that shows the chosen option's label and opens a menu of the options. */
@Composable
private fun PiSelectField(
    value: String,
    options: List<Pair<String, String>>,
    onValueChange: (String) -> Unit,
    noneLabel: String,
) {
    val colors = CodegTheme.colors
    // The menu's open state is local to each field instance.
    val expanded = remember { mutableStateOf(false) }
    // The none entry is offered only when no option already carries its label.
    val all = if (options.any { it.second == noneLabel }) options else listOf("" to noneLabel) + options
    Box {
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable { expanded.value = true }.padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows the matching option's label, or the raw value if no option matches.
            Text(all.firstOrNull { it.first == value }?.second ?: value, color = colors.textPrimary, modifier = Modifier.weight(1f))
            Icon(Icons.Rounded.ExpandMore, contentDescription = null, tint = colors.textTertiary)
        }
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            content = SelectFieldDropdownItems(all, { onValueChange(it as String) }, expanded).Content,
        )
    }
}

@Composable
private fun PiTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String? = null,
    obscure: Boolean = false,
    monospace: Boolean = false,
) {
    val colors = CodegTheme.colors
    // A single-line field that uses monospace for ids, URLs and keys, and masks its text when
    // obscure is set.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = colors.textPrimary, fontSize = 15.sp, fontFamily = if (monospace) FontFamily.Monospace else null),
        visualTransformation = if (obscure) PasswordVisualTransformation() else VisualTransformation.None,
        cursorBrush = SolidColor(colors.accent),
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        decorationBox = { field ->
            if (value.isEmpty() && hint != null) Text(hint, color = colors.textTertiary, fontSize = 13.sp)
            field()
        },
    )
}

@Composable
private fun PiPrimaryButton(text: String, busy: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // Maps busy onto the design-system button's loading flag.
    PrimaryButton(text, onClick, enabled = enabled, loading = busy)
}

/** Whether the chosen provider already has a key saved, above the key field. */
@Composable
private fun PiCredentialStatusNotice(loading: Boolean, authorized: Boolean, selectedProvider: String) {
    // Nothing is shown while loading or with no provider, so a "not saved" caption does not flash
    // before the saved config arrives.
    if (loading || selectedProvider.isEmpty()) return
    Text(
        stringResource(if (authorized) R.string.agents_pi_api_key_saved_caption else R.string.agents_pi_api_key_caption),
        color = if (authorized) SuccessGreen else CodegTheme.colors.textTertiary,
        fontSize = 12.sp,
        modifier = Modifier.padding(horizontal = 4.dp),
    )
}
