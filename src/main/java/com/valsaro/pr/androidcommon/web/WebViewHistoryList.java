package com.valsaro.pr.androidcommon.web;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

/**
 * Navigates a WebView's history by index. Each method takes its own snapshot with
 * copyBackForwardList.
 */
public class WebViewHistoryList {

    /**
     * Holds a history index and its URI.
     */
    private final class PreviousIndex {
        // The history index, -1 if none.
        public int index;
        // The URI of the history entry retrieved. null if none.
        public String uri;

        PreviousIndex (){
            uri = null;
            index = -1;
        }
   }

    /**
     * Finds the index of the history entry just before the current one.
     *
     * @param h The WebView with the history to be reviewed.
     * @return the previous index, or -1 if there is no earlier entry.
     */
    protected int findPrevious (@NonNull WebView h) {
        // An index below 1 means there is nothing to go back to. That covers the first entry and
        // an empty history.
        final int currentIndex = h.copyBackForwardList().getCurrentIndex();

        if (currentIndex < 1) {
            TmoLog.d("No history to go back further or no history");
            return -1;
        }

        return currentIndex - 1;
    }

    /**
     * Navigate back one entry in the WebView history.
     *  @see WebViewHistoryList#findPrevious
     *
     * @param h The WebView with the history to be reviewed/updated.
     */
    public void goBack (@NonNull WebView h) {
        // A fresh snapshot is taken below, so its current index is checked again. With current
        // index 3, the previous index is 2 and steps is -1.
        final int index = findPrevious(h);
        if (index != -1) {
            final WebBackForwardList list = h.copyBackForwardList();

            if (list != null) {
                final int currentIndex = list.getCurrentIndex();

                if (currentIndex < 1) {
                    TmoLog.d("No history to go back further or no history");
                } else {
                    final int steps = index - currentIndex;
                    h.goBackOrForward(steps);

                    // The snapshot was taken before navigating, so currentIndex plus steps still
                    // names the target entry.
                    final WebHistoryItem history = list.getItemAtIndex(currentIndex + steps);

                    if (history != null) {
                        TmoLog.d("Steps: " + steps + ", History size: " + list.getSize()
                                + ", Current index: " + currentIndex + ", Going back to URL: "
                                + history.getUrl());

                        log(h);
                    }
                }
            }
        }
    }

    /**
     * Returns whether we can back into an acceptable history node.
     * @return true if it can.
     * @see WebViewHistoryList#findPrevious
     */
    public boolean canGoBack(@NonNull WebView h){
        // True only when the current index is at least 1.
        final int previousIndex = findPrevious(h);
        return (previousIndex != -1);
    }

    /**
     * Goes all the way to the first page.
     *
     * @param h The WebView with the history to be reviewed/updated.
     */
    public void goHome(@NonNull WebView h) {
        final WebBackForwardList list = h.copyBackForwardList();

        if (list == null) {
            TmoLog.w("No history to go back to.");
        } else {
            final int currentIndex = list.getCurrentIndex();

            if (currentIndex < 1) {
                TmoLog.d("No history to go back further or no history");
            } else {
                // With a current index of 4, steps is -4 and navigation lands on entry 0.
                final int steps = -currentIndex;
                h.goBackOrForward(steps);

                final WebHistoryItem history = list.getItemAtIndex(0);

                if (history != null) {
                    TmoLog.d("Steps: " + steps + ", History size: " + list.getSize()
                            + ", Current index: " + currentIndex + ", Going back to URL: "
                            + history.getUrl());

                    log(h);
                }
            }
        }
    }

    /**
     * Returns the current URL.
     *
     * @param h The WebView with the history to be reviewed.
     */
    public String getCurrentUrl(@NonNull WebView h) {
        final WebBackForwardList list = h.copyBackForwardList();
        String currentUrl = null;

        if (list != null) {
            final int currentIndex = list.getCurrentIndex();

            // A negative index means the history is empty.
            if (currentIndex < 0) {
                TmoLog.d("No history.");
            } else {
                WebHistoryItem history = list.getItemAtIndex(currentIndex);
                if (history != null) {
                    currentUrl = history.getUrl();
                }
            }
        }

        return currentUrl;
    }

    /**
     * Logs the entire history
     * @param h the handle to the WebView of interest
     */
    private void log(@NonNull WebView h){
            final WebBackForwardList list = h.copyBackForwardList();

            if (list != null) {
                TmoLog.d("History (current: " + list.getCurrentIndex() + ", size: "
                        + list.getSize() + ")");

                // Indexes run from 0 to size - 1 of this same snapshot.
                for (int i = 0; i < list.getSize(); i++) {
                    final WebHistoryItem history = list.getItemAtIndex(i);

                    TmoLog.d(i + ", " + history.getTitle() + ", " + history.getOriginalUrl() + ", "
                            + history.getUrl());
                }
            }
    }

}
