/*
 * Enumerates six QR states: loading, showing, scanned, expired, confirmed, failed.
 */
package app.codeg.android.feature.settings

internal enum class QrPhase { LOADING, SHOWING, SCANNED, EXPIRED, CONFIRMED, FAILED }
