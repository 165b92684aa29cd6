package app.codeg.android.feature.sessiondetail

/**
 * Raised when attaching to the live stream fails. [reason] is the reason given for the failure,
 * or null when none was given.
 */
internal class StreamAttachFailed(val reason: String?) : Exception("stream attach failed: ${reason ?: "closed"}")
