/*
 * Models the in-flight reply as a sealed set of thinking, text and tool segments, each with a key.
 */
package app.codeg.android.feature.sessiondetail

/** One ordered part of the in-flight reply. */
internal sealed interface LiveSegment {
    /**
     * Kind prefixes keep keys distinct when ids repeat, so Thinking "1" gives "k-1" and Text "1"
     * gives "t-1".
     */
    val key: String

    data class Thinking(val id: String, val text: String) : LiveSegment {
        override val key get() = "k-$id"
    }

    data class Text(val id: String, val text: String) : LiveSegment {
        override val key get() = "t-$id"
    }

    data class Tool(val call: LiveToolCallState) : LiveSegment {
        override val key get() = "x-${call.id}"
    }
}
