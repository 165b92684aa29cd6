/*
 * Builds the form for entering a server's name, URL and access token, with a button to test the
 * connection and a button to save. Each field reads its value from the injected view model and
 * sends every edit back through that model's change handler, so the screen itself holds no form
 * state. The test button starts the check on the model, and the model's test state then drives
 * both the button's loading spinner and the result line under it. Saving hands the onDone callback
 * to the model, which decides when to leave the screen.
 */
package app.codeg.android.feature.server

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CodegTextField
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.component.SecretField
import app.codeg.android.core.designsystem.theme.CodegTheme

/**
 * onDone is called from two places: the back button in the top bar, and the model's save once it
 * chooses to invoke it. The model defaults to the instance obtained from hiltViewModel.
 */
@Composable
fun ServerEditorScreen(onDone: () -> Unit, model: ServerEditorViewModel = hiltViewModel()) {
    val c = CodegTheme.colors
    // The scaffold and the top bar both use transparent containers, so whatever is drawn behind
    // this screen shows through.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ServerEditorTitle(model) },
                navigationIcon = { ServerEditorBackButton(onDone, c) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = c.textPrimary)
            )
        },
        containerColor = Color.Transparent,
    ) { p ->
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(p).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            SectionHeader(stringResource(R.string.server_section_connection))
            CodegTextField(model.name, model::onNameChanged, stringResource(R.string.server_name))
            CodegTextField(
                model.url, model::onUrlChanged, stringResource(R.string.server_url),
                placeholder = stringResource(R.string.server_url_placeholder), keyboardType = KeyboardType.Uri, validate = true,
            )
            SectionHeader(stringResource(R.string.server_section_auth))
            SecretField(model.token, model::onTokenChanged, stringResource(R.string.server_token))

            // The test button stays disabled while the URL or the token is empty or only
            // whitespace. It shows loading only while the test state is Testing.
            PrimaryButton(
                text = stringResource(R.string.server_test_connection),
                onClick = model::test,
                enabled = model.url.isNotBlank() && model.token.isNotBlank(),
                loading = model.test is TestState.Testing,
            )
            // Success shows the reported version in monospace, and Failure shows the message in
            // the theme's danger color. Any other state, including Testing, adds nothing below the
            // button.
            when (val t = model.test) {
                is TestState.Success -> Text(stringResource(R.string.server_connection_ok, t.version), color = Color(0xFF85D18F), style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
                is TestState.Failure -> Text(stringResource(R.string.server_connection_failed, t.message), color = c.danger, style = MaterialTheme.typography.bodySmall)
                else -> {}
            }
            // Saving is gated only by canSave, not by a successful test.
            PrimaryButton(text = stringResource(R.string.server_save), onClick = { model.save(onDone) }, enabled = model.canSave)
        }
    }
}

/**
 * The label is uppercased with the default locale before it is shown.
 */
@Composable
private fun SectionHeader(text: String) {
    Text(
        text.uppercase(),
        style = MaterialTheme.typography.labelSmall,
        color = CodegTheme.colors.textTertiary,
        modifier = Modifier.padding(start = 4.dp),
    )
}
