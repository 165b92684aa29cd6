/*
 * Turns a per-entry content-type function into an index-based lookup over the given list.
 */
package app.codeg.android.feature.projects

import app.codeg.android.core.model.GitStatusEntry

internal fun lazyTypes(
    items: List<GitStatusEntry>,
    contentType: (GitStatusEntry) -> Any?,
): (Int) -> Any? = { contentType(items[it]) }
