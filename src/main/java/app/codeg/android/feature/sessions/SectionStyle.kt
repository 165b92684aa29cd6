package app.codeg.android.feature.sessions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Resolved icon + tint + label for a section header. */
internal data class SectionStyle(val icon: ImageVector, val tint: Color, val label: String)
