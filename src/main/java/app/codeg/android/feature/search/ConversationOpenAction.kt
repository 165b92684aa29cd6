/*
 * Handles a tap on a search result by first submitting the current search, then opening the chosen
 * conversation by its id.
 */
package app.codeg.android.feature.search

import app.codeg.android.core.model.ConversationSummary

/**
 * 点击搜索结果：先提交当前搜索，再打开所选会话。
 */
internal class ConversationOpenAction(
    private val viewModel: SearchViewModel,
    private val onOpenConversation: (Int) -> Unit,
    private val summary: ConversationSummary,
) : () -> Unit {
    override fun invoke() {
        viewModel.submit()
        onOpenConversation(summary.id)
    }
}
