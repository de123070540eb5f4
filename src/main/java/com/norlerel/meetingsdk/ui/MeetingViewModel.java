/*
 * Holds the current meeting as LiveData and creates the holder on the first request, so every
 * caller of getCurrentName on the same model gets the same object.
 */
package com.norlerel.meetingsdk.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norlerel.meetingsdk.models.Meeting;

public class MeetingViewModel extends ViewModel {
    private MutableLiveData<Meeting> meeting;

    public MutableLiveData<Meeting> getCurrentName() {
        if (meeting == null) {
            meeting = new MutableLiveData<Meeting>();
        }
        return meeting;
    }
}
