package app.codeg.android.core.designsystem.markdown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import app.codeg.android.core.designsystem.theme.CodegTheme

/** Annotation tag carrying a link's URL. */
const val URL_TAG = "URL"

/**
 * An [inlineMarkdown] result memoized over its inputs. The result is a pure function of `raw` and
 * the theme colors, so keying on those is exact and a re-compose does not re-tokenize the spans.
 */
@Composable
fun rememberInlineMarkdown(raw: String): AnnotatedString {
    val colors = CodegTheme.colors
    return remember(raw, colors.accent, colors.codeSurface, colors.textPrimary) {
        inlineMarkdown(raw, colors.accent, colors.codeSurface, colors.textPrimary)
    }
}

/**
 * Render one block's inline markdown (`**bold**`, `*italic*`, `` `code` ``, `[link](url)`,
 * `~~strike~~`) to an [AnnotatedString]. A single left-to-right scan; the format branches recurse
 * on their inner text, so formats nest (`**a *b* c**`). An unmatched opener falls through to a
 * literal character, and orphan `]` / `)` pass through plain.
 */
fun inlineMarkdown(raw: String, linkColor: Color, codeBg: Color, codeColor: Color): AnnotatedString =
    buildAnnotatedString { parseInline(raw, linkColor, codeBg, codeColor) }

/**
 * Recursive calls append into this same builder, so inner spans inherit the outer withStyle
 * styles. Each call keeps its own plain buffer.
 */
private fun AnnotatedString.Builder.parseInline(raw: String, linkColor: Color, codeBg: Color, codeColor: Color) {
    var i = 0
    val length = raw.length
    /** Runs of literal (un-marked) characters flush into one [append], not one per char. */
    val plain = StringBuilder()

    fun flushPlain() {
        if (plain.isNotEmpty()) {
            append(plain.toString())
            plain.clear()
        }
    }

    while (i < length) {
        when (raw[i]) {
            '`' -> {
                // indexOf returns -1 when there is no closing backtick, which fails close > i, so
                // a lone backtick stays literal. An empty pair "``" appends an empty styled span.
                val close = raw.indexOf('`', i + 1)
                // Code spans hold verbatim text — no inner parsing.
                if (close > i) {
                    // Pending literal text is flushed first, so it lands before the styled span in
                    // output order.
                    flushPlain()
                    withStyle(
                        SpanStyle(
                            color = codeColor,
                            fontFamily = FontFamily.Monospace,
                            background = codeBg,
                        ),
                    ) { append(raw.substring(i + 1, close)) }
                    i = close + 1
                } else {
                    plain.append('`')
                    i++
                }
            }

            '*', '_' -> {
                val c = raw[i]
                when {
                    // **bold** / __bold__ — the doubled marker; an unclosed pair is literal.
                    i + 1 < length && raw[i + 1] == c -> {
                        val close = raw.indexOf("$c$c", i + 2)
                        // indexOf from i + 2 yields -1 or at least i + 2, so this is just "found".
                        // "****" gives an empty bold span and moves i to 4.
                        if (close > i + 1) {
                            flushPlain()
                            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                                parseInline(raw.substring(i + 2, close), linkColor, codeBg, codeColor)
                            }
                            i = close + 2
                        } else {
                            plain.append(c)
                            i++
                        }
                    }

                    // *italic* / _italic_ — a lone marker matches the next same marker.
                    else -> {
                        // For "*a*", close = 2, the inner text is "a", and i moves to 3.
                        val close = raw.indexOf(c, i + 1)
                        if (close > i) {
                            flushPlain()
                            withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                                parseInline(raw.substring(i + 1, close), linkColor, codeBg, codeColor)
                            }
                            i = close + 1
                        } else {
                            plain.append(c)
                            i++
                        }
                    }
                }
            }

            '~' -> {
                if (i + 1 < length && raw[i + 1] == '~') {
                    val close = raw.indexOf("~~", i + 2)
                    if (close > i + 1) {
                        flushPlain()
                        withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                            parseInline(raw.substring(i + 2, close), linkColor, codeBg, codeColor)
                        }
                        i = close + 2
                    } else {
                        plain.append('~')
                        i++
                    }
                } else {
                    plain.append('~')
                    i++
                }
            }

            '[' -> {
                // [text](url) → link-colored text, the URL stashed as a string annotation.
                // Orphan `]` / `)` pass through plain (nearest-close matching).
                val labelEnd = raw.indexOf(']', i + 1)
                // The `(` must directly follow `]`, so "[a] (b)" stays literal.
                if (labelEnd > i && labelEnd + 1 < length && raw[labelEnd + 1] == '(') {
                    // The URL ends at the first `)` after `(`. For "[a](b)", labelEnd = 2, urlEnd
                    // = 5, the annotation is "b", and i moves to 6.
                    val urlEnd = raw.indexOf(')', labelEnd + 2)
                    if (urlEnd > labelEnd) {
                        flushPlain()
                        pushStringAnnotation(URL_TAG, raw.substring(labelEnd + 2, urlEnd))
                        withStyle(SpanStyle(color = linkColor)) {
                            parseInline(raw.substring(i + 1, labelEnd), linkColor, codeBg, codeColor)
                        }
                        // This closes the URL annotation pushed above. withStyle has already
                        // popped its own style, so the annotation covers exactly the label.
                        pop()
                        i = urlEnd + 1
                    } else {
                        plain.append('[')
                        i++
                    }
                } else {
                    plain.append('[')
                    i++
                }
            }

            else -> {
                plain.append(raw[i])
                i++
            }
        }
    }
    // Literal text after the last marker is only written here.
    flushPlain()
}
