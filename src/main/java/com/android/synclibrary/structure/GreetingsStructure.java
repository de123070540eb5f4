package com.android.synclibrary.structure;

/**
 * One greeting entry of the voicemail Greetings folder.
 */
public class GreetingsStructure {
}
