/*
 * The menu reads the current kind through getTabType and switches kinds by calling loadTabs with
 * one of those numbers.
 */
package com.pelneto.reordering;

/**
 * The tab reorder screen as its tab-type menu sees it: which kind of tabs it lists (0 topics,
 * 1 sources, 2 magazines) and loading another kind.
 */
public interface ReorderListener {
    int getTabType();

    void loadTabs(int tabType);
}
