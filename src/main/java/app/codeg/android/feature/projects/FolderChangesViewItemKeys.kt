/*
 * Turns a per-entry key function into the index-based form that a lazy list expects.
 */
package app.codeg.android.feature.projects

import app.codeg.android.core.model.GitStatusEntry

internal fun lazyKeys(
    items: List<GitStatusEntry>,
    key: (GitStatusEntry) -> Any,
): (Int) -> Any = { key(items[it]) }
