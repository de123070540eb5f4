package com.norlerel.ucc.ui.customviews;

/**
 * Keeps the open or closed state of swipe rows across binds. Its only user holds one per item and
 * asks it nothing yet.
 */
public class ViewBinderHelper {
}
