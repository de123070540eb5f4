/*
 * Returns one shared instance, created the first time getInstance finds the field null.
 */
package com.norlerel.meetingsdk.ui;

public class MeetingUIAPI {

    private static MeetingUIAPI instance;

    public static MeetingUIAPI getInstance() {
        if (instance == null) {
            instance = new MeetingUIAPI();
        }

        return instance;
    }



}
