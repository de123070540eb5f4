/*
 * Builds a local contact from the first participant of a call log and files that participant's
 * address as an email or as a phone number; it adds no fields, so parcelling goes entirely through
 * Contact.
 */
package com.norlerel.ucc.contacts.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.util.NumberUtils;

public class NonContact extends Contact implements Parcelable {

    /**
     * The call log must hold at least one participant, because index 0 is read without a check.
     */
    public NonContact( CallLog callLog ) {
        setDataSource( BaseDataSource.DataSource.LOCAL );
        setDisplayName( callLog.getParticipantDisplayName( 0 ));

        String number    = callLog.getParticipantList().get( 0 ).getNumberOrUri( false );
        int    type      = callLog.getParticipantList().get( 0 ).getNumberType();
        String numberLabel = callLog.getParticipantList().get( 0 ).getNumberLabel();

        // Anything not recognised as an email, invalid text included, is stored as a phone number.
        if ( NumberUtils.getInstance().isValidEmailAddress( number ) )
            addEmailAddress( number, type, numberLabel );
        else
            addPhoneNumber( number, type, numberLabel );
    }

    public static final Creator<NonContact> CREATOR = new Creator<NonContact>() {
        @Override
        public NonContact createFromParcel( Parcel in ) {
            return new NonContact( in );
        }

        @Override
        public NonContact[] newArray( int size ) {
            return new NonContact[ size ];
        }
    };

    private NonContact( Parcel in ) {
        super( in );
    }

    @Override
    public String toString() {
        // Prefixes the parent's string form with "Non".
        return "Non" + super.toString();
    }
}
