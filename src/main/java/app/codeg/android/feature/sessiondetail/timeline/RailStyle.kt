package app.codeg.android.feature.sessiondetail.timeline

/** Rail-Stil eines Gutter-Elements. */
internal enum class RailStyle { Standalone, Head, Middle, Tail }
