/*
 * Contract for views that filter their content by a query string.
 */
package com.elvalio.itelmobiledialer.dashboard.search;

public interface Searchable {
    void search(String query);
}
