package app.codeg.android.feature.settings

/**
 * Category grouping for the expert browser.
 *
 * Any category outside the known table falls through to [rank]/[label]'s
 * defaults, so it is ordered last and shown with a humanized label.
 */
object ExpertCategory {
    // Known category keys with their display rank and label.
    private val known: Map<String, Pair<Int, String>> = mapOf(
        "discovery" to (1 to "Discovery"),
        "planning" to (2 to "Planning"),
        "execution" to (3 to "Execution"),
        "quality" to (4 to "Quality"),
        "debugging" to (5 to "Debugging"),
        "review" to (6 to "Review"),
        "meta" to (7 to "Meta"),
    )

    /**
     * Must stay above every rank in known, the highest being 7, so unknown keys sort last. All
     * unknown keys share this value, so their order among themselves depends on the caller's sort.
     */
    private const val UNKNOWN_RANK = 99

    /** Stable display order; unknown categories sort after every known one. */
    fun rank(key: String): Int = known[key]?.first ?: UNKNOWN_RANK

    /** Human label; known keys have a fixed one, unknown keys humanize the raw key. */
    fun label(key: String): String = known[key]?.second ?: key
        .replace('_', ' ')
        .replace('-', ' ')
        .trim()
        .replaceFirstChar { it.uppercase() }
        .ifEmpty { "Other" }
}
