/*
 * Cuts a list into 1-based pages, ten items on the first and thirty on each later one by default.
 * It also carries leading and trailing lists kept beside the paged items. getPage returns a copy
 * of the requested page, or null for page 0, an empty list or a page past the end.
 */
package com.pelneto.data;

import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Paginator {

    public int pageSize = 30;
    public int firstPageSize = 10;


    List leading = new ArrayList();
    List items = new ArrayList();
    List trailing = new ArrayList();

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getLeading() {
        return leading;
    }

    public void setLeading(List leading) {
        this.leading = leading;
    }

    public List getPage(int page) {
        int itemsPerPage = pageSize;
        boolean isValidPage = false;

        if (page == 0 || page == 1)
            itemsPerPage = firstPageSize;

        if (page >= 1) {
            int pageCount = 0;
            if (!StringUtils.isEmpty(items)) {
                // first page holds firstPageSize items, every later page holds pageSize items
                pageCount = (int) ((items.size() - firstPageSize) / pageSize) + 1;
                // With 45 items, (45 - 10) / 30 is 1, plus 1 is 2, and the remainder 5 adds a
                // third page. With 5 items, -5 / 30 truncates to 0, giving 1, and the negative
                // remainder adds nothing, leaving one page.
                int remainder = (items.size() - firstPageSize) % pageSize;
                if (remainder > 0)
                    pageCount += 1;
            }
            if (page <= pageCount)
                isValidPage = true;
        }

        if (isValidPage) {
            int start = (page - 1) * itemsPerPage;
            int end = (page) * itemsPerPage;

            if (page > 1) {
                // With 45 items, page 2 spans 10 to 40, and page 3 spans 40 to 70, clipped to 45.
                start = (page - 2) * itemsPerPage + firstPageSize;
                end = firstPageSize + (page - 1) * itemsPerPage;
            }


            return new ArrayList(items.subList(start, Math.min(items.size(), end)));
        }
        return null;
    }

    public List getTrailing() {
        return trailing;
    }

    public void setTrailing(List trailing) {
        this.trailing = trailing;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void appendTrailing(List trailingPosts) {
        // When trailing is null, the passed list itself becomes trailing, so later appends also
        // change the caller's list. Otherwise the new items are added in place to the current
        // list.
        if (trailing == null) {
            trailing = trailingPosts;
        } else {
            trailing.addAll(trailingPosts);
        }

    }
}
