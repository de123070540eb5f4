package com.norlerel.edison.messages.ui.fragment;

/**
 * Holds the conversation filter that is waiting to be applied after a search reset.
 */
final class ConversationFilterHolder {
}
