/*
 * Shows a full-screen dialog that collects git credentials for one prompt and hands the result to
 * the view model. For GitHub prompts it checks a token through the view model, stores the account
 * and then submits. Other hosts submit the username and password at once, along with the
 * checkbox's save flag. The form fields, the submitting flag and the error message are local
 * remembered state, and canSubmit gates both the button and submit(). Dismissing the dialog or
 * pressing cancel calls cancelCredentials, and leaving composition does too unless the credential
 * flow reports awaitingOwner.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.component.SecretField
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.GitCredentials
import app.codeg.android.core.network.displayMessage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The git authentication step.
 *
 * GitHub asks only for a personal access token, which is validated before it
 * is forwarded, while every other provider takes a username plus a
 * password/PAT.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GitCredentialSheet(viewModel: ProjectDetailViewModel, prompt: GitCredentialPrompt) {
    val colors = CodegTheme.colors
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current

    // These values are remembered without keys, so they survive recomposition for as long as this
    // call stays in composition, and they start empty each time the sheet enters it.
    val token = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val saveCredentials = remember { mutableStateOf(true) }
    // Only the GitHub coroutine sets this to true, and only its failure paths set it back to
    // false. While it is true, cancel, generate and the checkbox are disabled and the button shows
    // loading.
    val submitting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    val hostLabel = prompt.host ?: "github.com"
    val serverUrl = prompt.host?.let { "https://$it" } ?: "https://github.com"
    // This is resolved during composition because stringResource is composable and cannot be
    // called inside the coroutine launched by submit().
    val invalidTokenMsg = stringResource(R.string.cred_invalid_token)

    // Blank means empty or whitespace only, so a username of "  " keeps this false. Because it
    // reads state values, it is recomputed on every recomposition.
    val canSubmit =
        if (submitting.value) false
        else if (prompt.github) token.value.isNotBlank()
        else username.value.isNotBlank() && password.value.isNotBlank()

    // The dispose block runs when prompt.id changes or the sheet leaves composition. It cancels
    // the pending request unless the flow reports awaitingOwner at that moment.
    DisposableEffect(prompt.id) {
        onDispose {
            if (!viewModel.credentialFlow.awaitingOwner) {
                viewModel.cancelCredentials()
            }
        }
    }

    // This is a local function, passed to the button as ::submit. The guard repeats the button's
    // enabled check, so a stale or duplicate click while submitting does nothing.
    fun submit() {
        if (!canSubmit) {
            return
        }
        if (prompt.github) {
            // Validate the token right here so a bad one surfaces inline.
            submitting.value = true
            error.value = null
            // The coroutine runs in the composition-bound scope, so it is cancelled if the sheet
            // leaves composition while validation is in flight.
            scope.launch {
                try {
                    // The trimmed token is used both for validation and as the password in the
                    // submitted credentials.
                    val value = token.value.trim()
                    val validation = viewModel.validateGithubToken(serverUrl, value)
                    // A null result and a result whose success is not true are both failures. The
                    // message falls back to the localized invalid-token text when it is null or
                    // blank.
                    if (validation?.success != true) {
                        error.value = validation?.message?.takeIf { it.isNotBlank() } ?: invalidTokenMsg
                        submitting.value = false
                        return@launch
                    }
                    // The account is stored with the validation result before the credentials are
                    // submitted; prompt.host is passed as-is, so it may be null.
                    viewModel.saveGithubAccount(serverUrl, prompt.host, validation, value)
                    // Validation is smart-cast to non-null here, because success == true cannot
                    // hold for null. A missing username becomes "unknown".
                    viewModel.submitCredentials(
                        GitCredentialOutcome(
                            credentials = GitCredentials(validation.username ?: "unknown", value),
                            saveAfterSuccess = false,
                        ),
                    )
                } catch (cause: CancellationException) {
                    // Coroutine cancellation is rethrown so it is never shown as an error banner.
                    throw cause
                } catch (cause: Exception) {
                    // Any other failure from validating, saving or submitting shows its display
                    // message in the error banner and re-enables the form.
                    error.value = cause.displayMessage()
                    submitting.value = false
                }
            }
        } else {
            // The non-GitHub path submits at once, without validating. The checkbox value is
            // passed as saveAfterSuccess, while the GitHub path always passes false.
            viewModel.submitCredentials(
                GitCredentialOutcome(
                    credentials = GitCredentials(username.value.trim(), password.value.trim()),
                    saveAfterSuccess = saveCredentials.value,
                ),
            )
        }
    }

    // Turning off the platform default width lets the inner column fill the screen. A dismiss
    // request cancels in the same way as the Cancel button.
    Dialog(
        onDismissRequest = { viewModel.cancelCredentials() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The safeDrawing insets keep the header, the form and the bottom button clear of system
        // bars and cutouts.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.bg)
                .windowInsetsPadding(WindowInsets.safeDrawing),
        ) {
            TopAppBar(
                title = {
                    Column {
                        // The small uppercase line above the title picks the GitHub or generic
                        // heading string.
                        Text(
                            text = stringResource(if (prompt.github) R.string.cred_title_github else R.string.cred_title_generic).uppercase(),
                            color = CodegTheme.colors.textTertiary,
                            fontSize = 11.sp,
                        )
                        // The title shows the host when there is one and otherwise the project
                        // name, kept to one line with an ellipsis.
                        Text(
                            text = prompt.host ?: prompt.projectName,
                            color = CodegTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                },
                navigationIcon = {
                    TextButton(
                        onClick = { viewModel.cancelCredentials() },
                        enabled = !submitting.value,
                        content = {
                            Text(
                                text = stringResource(R.string.common_cancel),
                                color = colors.textSecondary,
                            )
                        },
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = colors.textPrimary,
                ),
            )
            // weight(1f) gives the scrolling form all the height left over, so the authenticate
            // button stays pinned below it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // A warning banner appears above the fields when the prompt is a retry.
                if (prompt.isRetry) {
                    Banner(
                        text = stringResource(R.string.cred_retry_hint),
                        tint = WarnTint,
                        textColor = colors.textSecondary,
                    )
                }
                if (prompt.github) {
                    Text(
                        text = stringResource(R.string.cred_github_footer, hostLabel),
                        color = colors.textTertiary,
                        fontSize = 12.sp,
                    )
                    Row(
                        verticalAlignment = Alignment.Bottom,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Only the token field takes the row's spare width, so the generate button
                        // keeps its natural size.
                        SecretField(
                            value = token.value,
                            onValueChange = { token.value = it },
                            label = stringResource(R.string.cred_token_label),
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(
                            onClick = {
                                runCatching {
                                    // The link opens the token-creation page on the same server,
                                    // with the description and scope list in the query string.
                                    // runCatching ignores any failure to open it.
                                    uriHandler.openUri(
                                        "$serverUrl/settings/tokens/new" +
                                            "?description=codeg" +
                                            "&scopes=repo,read:org,workflow,gist,read:user,user:email",
                                    )
                                }
                            },
                            enabled = !submitting.value,
                            content = { Text(stringResource(R.string.cred_generate), color = colors.accent) },
                        )
                    }
                } else {
                    Text(
                        text = stringResource(R.string.cred_generic_footer, hostLabel),
                        color = colors.textTertiary,
                        fontSize = 12.sp,
                    )
                    CodegTextField(
                        value = username.value,
                        onValueChange = { username.value = it },
                        label = stringResource(R.string.cred_username),
                    )
                    SecretField(
                        value = password.value,
                        onValueChange = { password.value = it },
                        label = stringResource(R.string.cred_password_label),
                    )
                    // The checkbox matters only on this path, since the GitHub path always submits
                    // saveAfterSuccess as false.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(
                            checked = saveCredentials.value,
                            onCheckedChange = { saveCredentials.value = it },
                            enabled = !submitting.value,
                        )
                        Text(
                            text = stringResource(R.string.cred_save),
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                }
                // Only the GitHub path sets the error, and it is cleared at the start of each
                // GitHub attempt.
                error.value?.let {
                    Banner(it, colors.danger, colors.danger)
                }
            }
            // enabled and loading both follow state read during composition, so the button greys
            // out and shows progress as soon as submitting flips.
            PrimaryButton(
                text = stringResource(R.string.cred_authenticate),
                onClick = ::submit,
                enabled = canSubmit,
                loading = submitting.value,
                leadingIcon = Icons.Rounded.Key,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * The tint is drawn at 0.12 alpha behind full-width rounded text, so one colour gives a faint
 * panel, and the text colour is passed separately. The error banner passes danger for both.
 */
@Composable
private fun Banner(text: String, tint: Color, textColor: Color) {
    Text(
        text = text,
        color = textColor,
        fontSize = 13.sp,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(tint.copy(alpha = 0.12f))
            .padding(12.dp),
    )
}

/** Warning tone for the retry banner. */
private val WarnTint = Color(0xFFF0A030)
