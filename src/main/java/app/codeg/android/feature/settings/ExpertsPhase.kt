package app.codeg.android.feature.settings

/** Overall phase of the expert list. */
internal enum class ExpertsPhase { LOADING, LOADED, FAILED }
