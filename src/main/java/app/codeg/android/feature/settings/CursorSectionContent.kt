package app.codeg.android.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CopyButton
import app.codeg.android.core.designsystem.component.SecretField
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.AgentDraft
import app.codeg.android.core.model.CursorAuthStatus
import app.codeg.android.core.model.CursorConfig
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3

internal class CursorSectionContent(
    private val custom: Boolean,
    private val colors: CodegColors,
    private val draft: AgentDraft,
    private val vm: AgentsViewModel,
    private val authDelegate: MutableState<CursorAuthStatus?>,
    private val authLoadingDelegate: MutableState<Boolean>,
    private val refreshTickDelegate: MutableState<Int>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(formSection: ColumnScope, it: Composer, `$changed`: Int) {
        ComposerKt.sourceInformation(it, "C615@33746L17,615@33711L52,*643@35038L92:AgentDetailScreen.kt#o2iav9")
        // Skip only when the composer allows it and $changed has 16 set but not 1.
        if ((`$changed` and 17) == 16 && it.skipping) {
            it.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-921661306, `$changed`, -1, "app.codeg.android.feature.settings.CursorSection.<anonymous> (AgentDetailScreen.kt:615)")
        }
        val status = this.authDelegate.value
        val loading = this.authLoadingDelegate.value
        it.startReplaceGroup(912256940)
        ComposerKt.sourceInformation(it, "CC(remember):AgentDetailScreen.kt#9igjgp")
        // The refresh lambda is created once and kept across recompositions, so CursorStatusRow
        // receives the same instance each time.
        var remembered: Any? = it.rememberedValue()
        if (remembered === Composer.Companion.Empty) {
            val value =
                {
                    this@CursorSectionContent.refreshTickDelegate.value =
                        this@CursorSectionContent.refreshTickDelegate.value + 1
                    Unit
                }
            it.updateRememberedValue(value)
            remembered = value
        }
        val onRefresh: Function0<Unit> = remembered as Function0<Unit>
        it.endReplaceGroup()
        CursorStatusRow(status, loading, onRefresh, it, 384)
        // Each conditional block sits in its own replace group so that showing or hiding it does
        // not disturb the slots of the others.
        it.startReplaceGroup(912263585)
        ComposerKt.sourceInformation(it, "619@34027L49,619@34019L58,621@34160L503")
        // The CLI is installed but not signed in: show the login command to run.
        val status2 = if (!this.custom) this.authDelegate.value else null
        // Shown only for the built-in CLI, only when installed, and only when isAuthenticated()
        // returns false; a null status shows nothing.
        if (!this.custom && status2 != null && status2.installed) {
            val authenticated = this.authDelegate.value?.isAuthenticated()
            if (authenticated == false) {
                Caption(StringResources_androidKt.stringResource(R.string.agents_cursor_login_hint, it, 0), it, 0)
                val binaryPath = this.authDelegate.value?.binaryPath
                // binaryPath may be null when the status carries no path, and loginCommand
                // receives it as is.
                val command = CursorConfig.loginCommand(binaryPath)
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clip(
                                RoundedCornerShape(
                                    8.dp,
                                ),
                            )
                            .background(this.colors.codeSurface)
                            .padding(start = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Text(
                            text = command,
                            modifier = Modifier.weight(1.0f),
                            color = this@CursorSectionContent.colors.textPrimary,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                            composer = it,
                            `$changed` = 3072,
                        )
                        CopyButton(text = command, composer = it, `$changed` = 0)
                    },
                    composer = it,
                    `$changed` = 48,
                )
            }
        }
        it.endReplaceGroup()
        it.startReplaceGroup(912287163)
        ComposerKt.sourceInformation(it, "637@34763L45,638@34826L46,635@34708L179,640@34908L51,640@34900L60")
        // Custom mode takes an API key stored in the draft instead of the CLI login command.
        if (this.custom) {
            SecretField(
                value = this.draft.apiKey,
                onChange = { k: String ->
                        this@CursorSectionContent.vm.editDraft { d -> d.copy(apiKey = k) }
                        Unit
                    },
                label = StringResources_androidKt.stringResource(R.string.agents_cursor_api_key, it, 0),
                composer = it,
                `$changed` = 0,
            )
            Caption(StringResources_androidKt.stringResource(R.string.agents_cursor_api_key_hint, it, 0), it, 0)
        }
        it.endReplaceGroup()
        // A null or empty status error shows nothing; any non-empty error is shown in the danger
        // color in both custom and built-in mode.
        var errorMessage: String? = null
        val error = this.authDelegate.value?.error
        if (error != null && error.length > 0) {
            errorMessage = error
        }
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(start = 4.dp),
                color = this.colors.danger,
                fontSize = 11.sp,
                composer = it,
                `$changed` = 3120,
            )
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
