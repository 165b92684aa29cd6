package app.codeg.android.core.model

/** Cursor's command-line agent. */
object CursorConfig {
    /** The command that signs the CLI in; [binaryPath] when known, else the CLI's name on PATH. */
    fun loginCommand(binaryPath: String?): String = "${binaryPath ?: "cursor-agent"} login"
}
