package app.codeg.android.core.model

/**
 * Pure conventions for folder rendering + navigation. Kept free of other
 * state so the rules can be checked in isolation.
 */
object FolderVisibility {

    /**
     * A folder with a parent is a worktree of that parent.
     */
    fun isWorktree(folder: FolderDetail): Boolean = folder.parentId != null

    /**
     * `parentId == null` — top-level folders only; worktrees are excluded.
     */
    fun filterTopLevel(folders: List<FolderDetail>): List<FolderDetail> =
        folders.filter { it.parentId == null }

    /**
     * Resolve the root folder of a worktree chain (returns the input when
     * `parentId == null` or the parent is missing).
     */
    fun resolveRoot(folder: FolderDetail, all: List<FolderDetail>): FolderDetail {
        val parentId = folder.parentId ?: return folder
        // Only one hop is followed; a missing parent yields the input folder itself.
        return all.find { it.id == parentId } ?: folder
    }

    /**
     * Header name for the active folder: the root name for worktrees, the
     * folder's own name otherwise.
     */
    fun displayName(folder: FolderDetail, all: List<FolderDetail>): String {
        // Same one-hop lookup; a dangling parentId keeps the folder's own name.
        val parentId = folder.parentId ?: return folder.name
        return all.find { it.id == parentId }?.name ?: folder.name
    }

    /**
     * Outcome of a branch switch, resolved against the worktree registry.
     */
    sealed interface BranchSwitchPlan {
        /** No-op: already on the resolved worktree folder (`folderId == activeFolderId`). */
        data object Noop : BranchSwitchPlan

        /** Branch lives in a separate worktree already registered as a folder — navigate to it. */
        data class NavigateRegistered(val folderId: Int) : BranchSwitchPlan

        /**
         * Branch lives in a separate worktree directory that is not
         * registered as a folder; `rootId` is the id of its root folder.
         */
        data class NavigateExternal(val path: String, val rootId: Int) : BranchSwitchPlan

        /**
         * The branch has no usable standalone worktree (remote, or not
         * found) — check it out in the root folder.
         */
        data class CheckoutInRoot(val root: FolderDetail) : BranchSwitchPlan
    }

    /**
     * Plan a branch switch: a local branch with a worktree path navigates
     * (registered folder first, otherwise the external path), unless that
     * worktree is the active folder; everything else checks out in the root.
     */
    fun planBranchSwitch(
        active: FolderDetail,
        resolution: WorktreeResolution?,
        allFolders: List<FolderDetail>,
        isRemote: Boolean,
    ): BranchSwitchPlan {
        val root = resolveRoot(active, allFolders)
        val path = resolution?.path
        // A remote branch never navigates, even when the resolution has a path.
        val canNavigate = !isRemote && resolution != null && path != null
        // An external path alone never yields Noop; only a registered folder id can match the
        // active folder.
        val onActiveWorktree =
            resolution?.folderId != null && resolution.folderId == active.id
        // Noop is checked first so the active worktree is not reopened. With active id 5 and
        // parent 2: folderId 5 gives Noop, 7 gives NavigateRegistered(7), and null with path "/w"
        // gives NavigateExternal("/w", 2).
        return when {
            // registered-first: if the branch already has a standalone
            // worktree, navigate rather than mutate the root checkout
            canNavigate && onActiveWorktree -> BranchSwitchPlan.Noop
            canNavigate && resolution.folderId != null ->
                BranchSwitchPlan.NavigateRegistered(resolution.folderId)
            canNavigate && path != null ->
                BranchSwitchPlan.NavigateExternal(path, root.id)
            else -> BranchSwitchPlan.CheckoutInRoot(root)
        }
    }
}
