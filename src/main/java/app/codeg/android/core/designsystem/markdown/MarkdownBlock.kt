/*
 * Splits Markdown text into a flat list of blocks and renders them. parse walks the lines with an
 * index that the fence, quote and list branches advance themselves. Ordinary lines gather in a
 * paragraph buffer that blank lines and every other block flush. MarkdownContent hands each block
 * to MarkdownBlockView, which picks theme typography and leaves inline formatting to
 * rememberInlineMarkdown.
 */
package app.codeg.android.core.designsystem.markdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.component.CodeBlock
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 一段 Markdown 的块级结构；行内格式由 [rememberInlineMarkdown] 渲染。 */
sealed interface MarkdownBlock {
    /**
     * level runs from 1 to 6; the view styles 1 and 2 distinctly and gives every deeper level
     * titleSmall.
     */
    data class Heading(val level: Int, val text: String) : MarkdownBlock

    data class Paragraph(val text: String) : MarkdownBlock

    data class Code(val language: String?, val code: String) : MarkdownBlock

    data class ListItems(val ordered: Boolean, val items: List<String>) : MarkdownBlock

    data class Quote(val text: String) : MarkdownBlock

    data object Rule : MarkdownBlock

    companion object {
        /**
         * Matches -, *, + or digits followed by "." or ")" and then whitespace; group 2 is the
         * item text. Leading spaces are allowed, so indented items join the same flat list.
         */
        private val listItem = Regex("^\\s*([-*+]|\\d+[.)])\\s+(.*)$")

        /** Splits [markdown] into blocks: fences, headings, lists, quotes, rules and paragraphs. */
        fun parse(markdown: String): List<MarkdownBlock> {
            val out = mutableListOf<MarkdownBlock>()
            val lines = markdown.replace("\r\n", "\n").lines()
            val para = mutableListOf<String>()
            fun flush() {
                if (para.isNotEmpty()) out += Paragraph(para.joinToString("\n"))
                para.clear()
            }
            var i = 0
            while (i < lines.size) {
                val line = lines[i]
                val trimmed = line.trim()
                when {
                    trimmed.startsWith("```") -> {
                        flush()
                        val code = mutableListOf<String>()
                        // Code lines stay untrimmed. An unclosed fence takes the rest of the text,
                        // and the closing fence is skipped by the i++ at the loop's end.
                        i++
                        while (i < lines.size && !lines[i].trim().startsWith("```")) code += lines[i++]
                        out += Code(trimmed.removePrefix("```").trim().ifEmpty { null }, code.joinToString("\n"))
                    }
                    trimmed.isEmpty() -> flush()
                    // Any line starting with # is a heading, even without a space; the level caps
                    // at 6, so "####### x" gives level 6 with text "# x".
                    trimmed.startsWith("#") -> {
                        flush()
                        val level = trimmed.takeWhile { it == '#' }.length.coerceAtMost(6)
                        out += Heading(level, trimmed.drop(level).trim())
                    }
                    // Only these exact trimmed forms are rules; "- - -" falls through to the list
                    // branch.
                    trimmed == "---" || trimmed == "***" -> {
                        flush()
                        out += Rule
                    }
                    trimmed.startsWith(">") -> {
                        flush()
                        val quote = mutableListOf<String>()
                        // Adjacent ">" lines merge into one quote with their markers stripped;
                        // continue skips the outer i++ because this loop already moved past them.
                        while (i < lines.size && lines[i].trim().startsWith(">")) quote += lines[i++].trim().removePrefix(">").trim()
                        out += Quote(quote.joinToString("\n"))
                        continue
                    }
                    listItem.matches(line) -> {
                        flush()
                        // Only the first item's marker decides ordering; later items with other
                        // markers still join the same list.
                        val ordered = listItem.find(line)!!.groupValues[1].first().isDigit()
                        val items = mutableListOf<String>()
                        // Items must be on adjacent lines, so a blank line between them splits one
                        // list into several blocks.
                        while (i < lines.size && listItem.matches(lines[i])) items += listItem.find(lines[i++])!!.groupValues[2]
                        out += ListItems(ordered, items)
                        continue
                    }
                    else -> para += line
                }
                i++
            }
            // Emits a paragraph still pending at the end of input.
            flush()
            return out
        }
    }
}

/** Renders one [MarkdownBlock]. */
@Composable
fun MarkdownBlockView(block: MarkdownBlock, modifier: Modifier = Modifier) {
    val c = CodegTheme.colors
    val type = MaterialTheme.typography
    when (block) {
        is MarkdownBlock.Heading -> Text(
            rememberInlineMarkdown(block.text),
            modifier,
            color = c.textPrimary,
            style = when (block.level) { 1 -> type.titleLarge; 2 -> type.titleMedium; else -> type.titleSmall },
        )
        is MarkdownBlock.Paragraph -> Text(rememberInlineMarkdown(block.text), modifier, color = c.textPrimary, style = type.bodyMedium)
        is MarkdownBlock.Code -> CodeBlock(code = block.code, language = block.language, modifier = modifier)
        is MarkdownBlock.ListItems -> Column(modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            block.items.forEachIndexed { index, item ->
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Ordered items are numbered by position from 1, whatever numbers the source
                    // wrote.
                    Text(if (block.ordered) "${index + 1}." else "•", color = c.textTertiary, style = type.bodyMedium)
                    Text(rememberInlineMarkdown(item), color = c.textPrimary, style = type.bodyMedium)
                }
            }
        }
        is MarkdownBlock.Quote -> Text(
            rememberInlineMarkdown(block.text),
            modifier.padding(start = 10.dp),
            color = c.textSecondary,
            style = type.bodyMedium,
            fontStyle = FontStyle.Italic,
        )
        MarkdownBlock.Rule -> HorizontalDivider(modifier.fillMaxWidth(), color = c.hairline)
    }
}

/** Renders a whole Markdown text, block after block. */
@Composable
fun MarkdownContent(text: String, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The result is not remembered, so the text is parsed again on every recomposition.
        MarkdownBlock.parse(text).forEach { MarkdownBlockView(it) }
    }
}
