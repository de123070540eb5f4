/*
 * Single-method callback that hands the implementer an int position.
 */
package com.norlerel.edison.core.widget;

public interface CallBannerVisibilityListener {
    void OnViewVisible(int position);
}
