package app.codeg.android.feature.sessions

/** Which grouped section an item belongs to. */
internal sealed interface SectionKind {
    data object Pinned : SectionKind

    /**
     * Equality compares both name and colorHex, so a recoloured folder counts as a different
     * section.
     */
    data class Folder(val name: String, val colorHex: String) : SectionKind

    data object Other : SectionKind
}
