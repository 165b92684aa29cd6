package app.codeg.android.feature.sessiondetail

/** Which page the session detail sheet is showing. */
internal enum class SheetPage { Main, Branch }
