/*
 * Declares getters for a personal room's name, password, pins and link, and an update that takes
 * all five values.
 */
package com.norlerel.ucc.settings.presenter;

interface PersonalRoomPreferencePresenter {
    String getRoomName();
    String getPassword();
    String getAttendeePin();
    String getModeratorPin();
    String getRoomLink();

    void updateRoom(String roomName,  String password,  String attendeePin,  String moderatorPin, String roomURL);

}
