/*
 * ServerEditorViewModel moves it from Idle to Testing, then to Success or Failure, and back to
 * Idle whenever url or token changes.
 */
package app.codeg.android.feature.server

/** The editor's connection test: not run yet, running, the server's version, or the failure text. */
sealed interface TestState {
    data object Idle : TestState

    data object Testing : TestState

    data class Success(val version: String) : TestState

    data class Failure(val message: String) : TestState
}
