/*
 * Cuts a loaded list into 1-based pages, sizing the first by firstPageSize and later ones by
 * pageSize, and returns each page as a copy. Pages out of range, and an empty list, give null.
 */
package com.pelneto.data;

import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListPager {

    public int pageSize = 10;
    public int firstPageSize = 10;

    List items = new ArrayList();
    List trailing = new ArrayList();

    public void onItemsChanged(List items) {
        //Do nothing
    }

    public List getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void setItems(List items) {
        this.items = items;
    }

    /** Keeps a page as shown (after filtering) as the items loaded so far, apart from the ids. */
    public void setPageItems(List pageItems) {
        this.trailing = pageItems;
    }

    public List getPage(int page) {
        int itemsPerPage = pageSize;
        boolean isValidPage = false;

        if (StringUtils.isEmpty(items))
            return null;

        // Page 0 gets firstPageSize here but fails the page >= 1 check below, so it always returns
        // null.
        if (page == 0 || page == 1)
            itemsPerPage = firstPageSize;

        if (page >= 1) {
            // Counts pages by firstPageSize alone. For example, 25 items with size 10 give
            // ceil(2.5) = 3, so pages 1 to 3 are valid.
            int pageCount = (int) Math.ceil(items.size() / (double) firstPageSize);
            if (page <= pageCount)
                isValidPage = true;
        }

        if (isValidPage) {
            int start = (page - 1) * itemsPerPage;
            int end = (page) * itemsPerPage;

            if (page > 1) {
                // Later pages start after the first page. For example, page 3 of 25 items with
                // both sizes 10 runs from 20 to 30, clipped to 25.
                start = (page - 2) * itemsPerPage + firstPageSize;
                end = firstPageSize + (page - 1) * itemsPerPage;
            }


            // Copies the sublist, so the returned page is detached from items.
            return new ArrayList(items.subList(start, Math.min(items.size(), end)));
        }
        return null;
    }

    /**
     * Whether every page has been loaded. Nothing marks a filled pager complete yet, so paging
     * always asks for its next page; a pager without ids has none left.
     */
    public boolean isComplete() {
        return isEmpty();
    }
}
