package com.ElneZa.MemberSuite.utility;

/**
 * Told when a list asks for a search: query is the text, "" to clear it.
 */
public interface SearchListner {
    void onSearch(String query, boolean isClicked);
}
