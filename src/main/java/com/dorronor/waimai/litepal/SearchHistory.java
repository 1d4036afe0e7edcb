/*
 * A one-column LitePal table of search terms; the public no-argument constructor lets LitePal
 * build rows when it reads them back.
 */
package com.dorronor.waimai.litepal;

import org.litepal.crud.DataSupport;

/**
 * A search term the user has searched for, kept once per term.
 */
public class SearchHistory extends DataSupport {
    private String searchContent;

    public SearchHistory() {
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
