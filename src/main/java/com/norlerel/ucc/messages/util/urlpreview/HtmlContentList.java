/*
 * Holds an ordered, mutable collection of HtmlContent values behind a list that callers may
 * replace, even with null, through the setter. Every accessor tolerates a null list: add and
 * contains first create an empty list, remove does nothing, isEmpty reports true and get returns
 * null. Equality and hash code follow the list's contents, so two wrappers with equal elements in
 * the same order compare equal.
 */
package com.norlerel.ucc.messages.util.urlpreview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HtmlContentList {

    /**
     * The getter returns this field itself and the setter stores the given reference, so changes
     * made through either are seen here.
     */
    private List<HtmlContent> htmlContents = new ArrayList<>();

    public List<HtmlContent> getHtmlContents() {
        return htmlContents;
    }

    public void setHtmlContents(List<HtmlContent> htmlContents) {
        this.htmlContents = htmlContents;
    }

    public void add(HtmlContent htmlContent) {
        if (htmlContents == null) {
            htmlContents = new ArrayList<>();
        }
        htmlContents.add(htmlContent);
    }

    public boolean contains(HtmlContent htmlContent) {
        if (htmlContents == null) {
            htmlContents = new ArrayList<>();
        }
        return htmlContents.contains(htmlContent);
    }

    public void remove(HtmlContent htmlContent) {
        if (htmlContents != null) {
            htmlContents.remove(htmlContent);
        }
    }

    public boolean isEmpty() {
        return htmlContents == null || htmlContents.isEmpty();
    }

    public HtmlContent get(int i) {
        // Returns null rather than throwing when the index is at or past the end, e.g. index 2 on
        // a two-element list.
        if (htmlContents == null || i >= htmlContents.size()) {
            return null;
        } else {
            return htmlContents.get(i);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HtmlContentList that = (HtmlContentList) o;
        return Objects.equals(htmlContents, that.htmlContents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(htmlContents);
    }

    @NonNull
    @Override
    public String toString() {
        return "HtmlContentList{" +
                "htmlContents=" + htmlContents +
                '}';
    }
}
