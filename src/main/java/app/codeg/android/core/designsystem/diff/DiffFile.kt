/*
 * Models a unified diff as files of numbered lines and parses text into that model in one pass.
 * parse keeps a pending file: header lines set its paths and mode, hunk headers set the starting
 * numbers and remaining line counts, and body lines are classified while those counts last. flush
 * turns the pending state into a DiffFile and resets it, so each new file header and the end of
 * input close the previous file.
 */
package app.codeg.android.core.designsystem.diff

/** What a diff does to its file. */
enum class DiffMode { ADDED, DELETED, MODIFIED, RENAMED }

/** Kind of a diff line: unchanged context, added, removed, or a hunk header (`@@ … @@`). */
enum class DiffLineKind { CONTEXT, ADDED, REMOVED, HUNK }

/** One line of a diff with its numbers in the old and the new file (null where it has none). */
data class DiffLine(
    val kind: DiffLineKind,
    val text: String,
    val oldNumber: Int? = null,
    val newNumber: Int? = null,
)

/**
 * One file of a unified diff: its path (the new one; [oldPath] differs for a rename), what was done
 * to it, and its lines, hunk headers included.
 */
data class DiffFile(
    val path: String,
    val oldPath: String?,
    val mode: DiffMode,
    val lines: List<DiffLine>,
) {
    /**
     * Both counts are recomputed from lines on every read, and hunk and context lines never count.
     */
    val additions: Int get() = lines.count { it.kind == DiffLineKind.ADDED }
    val deletions: Int get() = lines.count { it.kind == DiffLineKind.REMOVED }

    companion object {
        /**
         * Groups 1 and 3 are the start lines and groups 2 and 4 the optional lengths; "@@ -3 +3,2
         * @@" gives old 3 with length 1 and new 3 with length 2.
         */
        private val hunkHeader = Regex("""^@@ -(\d+)(?:,(\d+))? \+(\d+)(?:,(\d+))? @@""")

        /**
         * Reads unified diff text (`git diff`, `git show`, or bare `---`/`+++` files) into its files.
         * Hunk lengths from the headers tell a removed line that starts with `--` from a new file.
         */
        fun parse(text: String): List<DiffFile> {
            val files = mutableListOf<DiffFile>()
            var path: String? = null
            var oldPath: String? = null
            var mode = DiffMode.MODIFIED
            var lines = mutableListOf<DiffLine>()
            var oldNo = 0
            var newNo = 0
            var oldLeft = 0
            var newLeft = 0
            // flush emits nothing while this is false, so text before the first file header is
            // dropped.
            var open = false
            fun flush() {
                // Without a new path the old one is used, and oldPath is kept only when it
                // differs, so plain edits carry null.
                if (open) files += DiffFile(path ?: oldPath.orEmpty(), oldPath?.takeIf { it != path }, mode, lines)
                path = null; oldPath = null; mode = DiffMode.MODIFIED; lines = mutableListOf(); open = false
            }
            // Cuts everything after a tab and one leading a/ or b/ prefix.
            fun strip(name: String) = name.substringBefore('\t').let { if (it.startsWith("a/") || it.startsWith("b/")) it.substring(2) else it }
            for (line in text.lines()) {
                // Hunk branches are tested before header branches, so while counts remain a
                // removed line reading "--- x" stays a removal and does not start a new file.
                val inHunk = oldLeft > 0 || newLeft > 0
                when {
                    inHunk && (line.startsWith(" ") || line.isEmpty()) -> {
                        // Context advances both sides; after "@@ -3,2 +3,3 @@" the first context
                        // line is numbered 3/3 and leaves 1 old and 2 new lines to read.
                        lines += DiffLine(DiffLineKind.CONTEXT, line.drop(1), oldNo++, newNo++); oldLeft--; newLeft--
                    }
                    inHunk && line.startsWith("-") -> { lines += DiffLine(DiffLineKind.REMOVED, line.drop(1), oldNumber = oldNo++); oldLeft-- }
                    inHunk && line.startsWith("+") -> { lines += DiffLine(DiffLineKind.ADDED, line.drop(1), newNumber = newNo++); newLeft-- }
                    line.startsWith("diff --git ") -> {
                        flush(); open = true
                        // Splitting on the first " b/" consumes the new name's prefix; the old
                        // name goes through strip.
                        val names = line.removePrefix("diff --git ").split(" b/", limit = 2)
                        oldPath = strip(names[0]); path = names.getOrNull(1) ?: oldPath
                    }
                    line.startsWith("--- ") -> {
                        // A "---" line opens a new file when no git header opened one or the open
                        // file already has lines, which separates bare ---/+++ diffs.
                        if (!open || lines.isNotEmpty()) { flush(); open = true }
                        val name = line.removePrefix("--- ")
                        if (name == "/dev/null") mode = DiffMode.ADDED else oldPath = strip(name)
                    }
                    line.startsWith("+++ ") -> {
                        val name = line.removePrefix("+++ ")
                        // The new side of a deletion is /dev/null, so the path falls back to the
                        // old name.
                        if (name == "/dev/null") { mode = DiffMode.DELETED; path = oldPath } else path = strip(name)
                    }
                    line.startsWith("new file mode") -> mode = DiffMode.ADDED
                    line.startsWith("deleted file mode") -> mode = DiffMode.DELETED
                    line.startsWith("rename from ") -> { mode = DiffMode.RENAMED; oldPath = line.removePrefix("rename from ") }
                    line.startsWith("rename to ") -> path = line.removePrefix("rename to ")
                    // A header that fails the pattern adds nothing and leaves the counts
                    // unchanged.
                    open && line.startsWith("@@") -> hunkHeader.find(line)?.let { m ->
                        oldNo = m.groupValues[1].toInt(); oldLeft = m.groupValues[2].ifEmpty { "1" }.toInt()
                        newNo = m.groupValues[3].toInt(); newLeft = m.groupValues[4].ifEmpty { "1" }.toInt()
                        lines += DiffLine(DiffLineKind.HUNK, line)
                    }
                }
            }
            // Emits the last file, which no following header closes.
            flush()
            return files
        }
    }
}
