/*
 * Extends the base participant store with a refresh of the user's own participant data and a
 * contact sync.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.Participant;

public interface ParticipantDataSource extends BaseDataSource<Participant> {
    void updateOwnParticipantData(@NonNull Context context);

    void syncContactsWithNative(@NonNull Context context);
}
