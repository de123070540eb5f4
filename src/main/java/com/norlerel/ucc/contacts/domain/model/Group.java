/*
 * Models a contact group whose members are participants, and tracks whether the member URIs are
 * phone numbers, emails or a mix of both. A cursor row fills the group fields and also adds one
 * member built from that same row. addGroupMembers updates the member URI type step by step, and
 * setGroupMembers recomputes it from every member. Groups pass between components as Parcelables,
 * and the parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.norlerel.ucc.contacts.domain.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Group extends Contact implements Parcelable {

    // group index
    private String mGroupIndex;
    // kind of URIs held by the group members
    private MemberUriType mMemberUriType = MemberUriType.NONE;
    // Group description
    private String mDescription;
    // group tags
    private List<String> mTags;
    // group number country code
    private int mNumberCountryCode;
    // group number
    private String mNumber;
    // group number type
    private int mNumberType;
    // group number label
    private String         mNumberLabel;
    // whether group locked
    private boolean        mIsGroupLocked;
    // group members
    @NonNull
    private List<Participant> mGroupMembers = new ArrayList<>();

    /**
     * A new group has no members, so its URI type is NONE, and its source is local.
     */
    public Group() {
        mMemberUriType = MemberUriType.NONE;
        setDataSource( BaseDataSource.DataSource.LOCAL );
    }

    /**
     * Reads each known column only when the cursor has it and leaves other fields at their
     * defaults; a null cursor yields an empty group with no data source set.
     */
    public Group( Cursor c ) {
        if ( c == null )
            return;

        setDataSource( BaseDataSource.DataSource.LOCAL );

        int idx = c.getColumnIndex( "_id" );
        if ( idx != -1 )
            setId( c.getString( idx ) );

        idx = c.getColumnIndex( "lookup_key" );
        if ( idx != -1 )
            setLookUpKey( c.getString( idx ) );

        idx = c.getColumnIndex( "group_index" );
        if ( idx != -1 )
            setGroupIndex( c.getString( idx ) );

        idx = c.getColumnIndex( "group_name" );
        if ( idx != -1 )
            setDisplayName( c.getString( idx ) );

        idx = c.getColumnIndex( "group_photo_url" );
        if ( idx != -1 )
            setPhotoThumbnailUri( c.getString( idx ) );

        idx = c.getColumnIndex( "description" );
        if ( idx != -1 )
            setDescription( c.getString( idx ) );

        idx = c.getColumnIndex( "tags" );
        if ( idx != -1 ) {
            // Tags are stored as one comma-separated string, so "work,family" becomes two tags; an
            // empty or null value leaves the tag list null.
            String tags = c.getString( idx );
            if ( !TextUtils.isEmpty( tags ) )
                setTags( Utils.Array.toStringArrayList( tags.split( "," ) ) );
        }

        // Only the value 1 counts as locked; 0 or any other number leaves the group unlocked.
        idx = c.getColumnIndex( "is_locked" );
        if ( idx != -1 )
            setGroupLocked( c.getInt( idx ) == 1 );

        idx = c.getColumnIndex( "country_code" );
        if ( idx != -1 )
            setNumberCountryCode( c.getInt( idx ) );

        idx = c.getColumnIndex( "number" );
        if ( idx != -1 )
            setNumber( c.getString( idx ) );

        idx = c.getColumnIndex( "number_type" );
        if ( idx != -1 )
            setNumberType( c.getInt( idx ) );

        idx = c.getColumnIndex( "number_label" );
        if ( idx != -1 )
            setNumberLabel( c.getString( idx ) );

        // The same row also describes one member, whose group id comes from this group's id, so
        // the row must carry a numeric _id, since Long.parseLong throws on null or non-numeric
        // text.
        Participant participant = new Participant( c );
        participant.setGroupId( Long.parseLong( getId() ) );
        addGroupMembers( participant );
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel( Parcel in ) {
            return new Group( in );
        }

        @Override
        public Group[] newArray( int size ) {
            return new Group[ size ];
        }
    };

    /**
     * Must read fields in the order writeToParcel writes them; the URI type travels as its enum
     * ordinal, so reordering MemberUriType would change how stored values are read back.
     */
    private Group( Parcel in ) {
        super( in );

        mGroupIndex       = in.readString();
        mMemberUriType    = MemberUriType.values()[ in.readInt() ];
        mDescription      = in.readString();
        mTags             = in.createStringArrayList();
        mNumberCountryCode= in.readInt();
        mNumber           = in.readString();
        mNumberType       = in.readInt();
        mNumberLabel      = in.readString();
        mIsGroupLocked    = in.readByte() != 0;
        ArrayList<Participant> participants = in.createTypedArrayList( Participant.CREATOR );

        // A missing member list becomes an empty one, so the member list is never null.
        mGroupMembers = participants == null ? new ArrayList<>() : participants;
    }

    public String getGroupIndex() {
        return mGroupIndex;
    }

    public void setGroupIndex( String groupIndex ) {
        mGroupIndex = groupIndex;
    }

    public MemberUriType getMemberUriType() {
        return mMemberUriType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription( String description ) {
        mDescription = description;
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags( List<String> tags ) {
        mTags = tags;
    }

    public int getNumberCountryCode() {
        return mNumberCountryCode;
    }

    private void setNumberCountryCode( int numberCountryCode ) {
        mNumberCountryCode = numberCountryCode;
    }

    public String getNumber() {
        return mNumber;
    }

    private void setNumber( String number ) {
        mNumber = number;
    }

    public int getNumberType() {
        return mNumberType;
    }

    private void setNumberType( int numberType ) {
        mNumberType = numberType;
    }

    public String getNumberLabel() {
        return mNumberLabel;
    }

    private void setNumberLabel( String numberLabel ) {
        mNumberLabel = numberLabel;
    }

    public boolean isGroupLocked() {
        return mIsGroupLocked;
    }

    private void setGroupLocked( boolean isGroupLocked ) {
        mIsGroupLocked = isGroupLocked;
    }

    public List<Participant> getGroupMembers() {
        return mGroupMembers;
    }

    /**
     * Keeps the given list itself rather than a copy and turns null into an empty list, then
     * recomputes the URI type from all members.
     */
    public void setGroupMembers( List<Participant> groupMembers ) {
        if ( groupMembers == null )
            mGroupMembers = new ArrayList<>();
        else
            mGroupMembers = groupMembers;
        updateMemberUriType();
    }

    /**
     * Members with no URI are ignored. The type goes from NONE or null to the new member's type,
     * and from NUMBER or EMAIL to MIXED when the other kind arrives; adding a number, then an
     * email, gives NUMBER, then MIXED.
     */
    public void addGroupMembers( Participant member ) {
        if ( member == null || TextUtils.isEmpty( member.getUri() ) )
            return;
        if ( mMemberUriType != MemberUriType.NONE && mMemberUriType != null ) {
            if ( mMemberUriType == MemberUriType.NUMBER && checkMemberType( member ) == MemberUriType.EMAIL )
                mMemberUriType = MemberUriType.MIXED;
            else if ( mMemberUriType == MemberUriType.EMAIL && checkMemberType( member ) == MemberUriType.NUMBER )
                mMemberUriType = MemberUriType.MIXED;
            else if ( mMemberUriType == MemberUriType.MIXED )
                mMemberUriType = MemberUriType.MIXED;
        } else
            mMemberUriType = checkMemberType( member );

        // The type is updated before this duplicate check, so a member that is skipped as already
        // present can still change it.
        if ( !mGroupMembers.contains( member ) )
            mGroupMembers.add( member );
    }

    // Check whether the group members types are mixed.
    public MemberUriType updateMemberUriType() {
        // Starts again from NONE; a member that is neither a number nor an email leaves it NONE,
        // so the next member decides it. For members invalid, number, email the type goes NONE,
        // NUMBER, MIXED, and no branch turns MIXED back.
        mMemberUriType = MemberUriType.NONE;
        for ( Participant member : mGroupMembers ) {
            if ( mMemberUriType == MemberUriType.NONE ) {
                mMemberUriType = checkMemberType( member );
                continue;
            }
            if ( mMemberUriType == MemberUriType.NUMBER && checkMemberType( member ) == MemberUriType.EMAIL )
                mMemberUriType = MemberUriType.MIXED;
            else if ( mMemberUriType == MemberUriType.EMAIL && checkMemberType( member ) == MemberUriType.NUMBER )
                mMemberUriType = MemberUriType.MIXED;
        }
        return mMemberUriType;
    }

    /**
     * Removes by index and fails as the list does for an out-of-range position. The type is only
     * reset when the list becomes empty, so removing the only email from a MIXED group leaves it
     * MIXED until updateMemberUriType runs.
     */
    public void removeGroupMember( int position ) {
        mGroupMembers.remove( position );
        if ( mGroupMembers.isEmpty() )
            mMemberUriType = MemberUriType.NONE;
    }

    public MemberUriType checkMemberType( Participant member ) {
        // The phone test runs first, so a URI that passes both checks counts as NUMBER, and one
        // that passes neither is NONE.
        if ( NumberUtils.getInstance().isValidPhoneNumber( member.getUri() ) )
            return MemberUriType.NUMBER;
        else if ( NumberUtils.getInstance().isValidEmailAddress( member.getUri() ) )
            return MemberUriType.EMAIL;
        else return MemberUriType.NONE;
    }

    /**
     * Matches on the NumberUtils min-match form of both URIs rather than the raw strings, and
     * returns the first match, or null when no member matches.
     */
    public Participant getMemberByUri( String uri ) {
        for ( Participant member : mGroupMembers )
            if ( Objects.equals( NumberUtils.getInstance().getMinMatch( uri ),
                            NumberUtils.getInstance().getMinMatch( member.getUri() ) ) )
                return member;
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Parent fields are written first, so the parcel constructor's super call reads them back
        // before the group fields; a null URI type is written as NONE.
        super.writeToParcel( dest, flags );
        dest.writeString( mGroupIndex );
        dest.writeInt( ( mMemberUriType == null ? MemberUriType.NONE : mMemberUriType ).ordinal() );
        dest.writeString( mDescription );
        dest.writeStringList( mTags );
        dest.writeInt( mNumberCountryCode );
        dest.writeString( mNumber );
        dest.writeInt( mNumberType );
        dest.writeString( mNumberLabel );
        dest.writeByte( ( byte ) ( mIsGroupLocked ? 1 : 0 ) );
        dest.writeTypedList( mGroupMembers );
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o )
            return true;
        // Requires the exact same class, then parent equality, the group index, equal member
        // lists, the photo data and all items.
        if ( o == null || getClass() != o.getClass() )
            return false;
        if ( !super.equals( o ) )
            return false;
        Group group = ( Group ) o;
        return Objects.equals( mGroupIndex, group.mGroupIndex ) &&
                        group.mGroupMembers.equals( getGroupMembers() ) &&
                        Objects.equals( group.getPhotoData(), getPhotoData() ) &&
                        Objects.equals( group.getAllItems(), getAllItems() );
    }

    @Override
    public int hashCode() {
        // Hashes only the parent hash and the group index, both of which equals also compares, so
        // equal groups share a hash.
        return Objects.hash( super.hashCode(), mGroupIndex );
    }

    @Override
    public @NonNull
    String toString() {
        final StringBuilder sb = new StringBuilder( "Group{" );
        sb.append( "mId='" ).append( getId() ).append( '\'' );
        sb.append( ", mType=" ).append( getType() );
        sb.append( ", mPhotoUrl='" ).append( getPhotoThumbnailUri() ).append( '\'' );
        sb.append( ", mGroupIndex='" ).append( getGroupIndex() ).append( '\'' );
        sb.append( ", mMemberUriType='" ).append( getMemberUriType() != null ? getMemberUriType().name() : "null" ).append( '\'' );
        sb.append( ", mGroupName='" ).append( getDisplayName() ).append( '\'' );
        sb.append( ", mDescription='" ).append( getDescription() ).append( '\'' );
        sb.append( ", mTags=" ).append( getTags() );
        sb.append( ", mNumberCountryCode='" ).append( getNumberCountryCode() ).append( '\'' );
        sb.append( ", mNumber='" ).append( getNumber() ).append( '\'' );
        sb.append( ", mNumberType=" ).append( getNumberType() );
        sb.append( ", mNumberLabel='" ).append( getNumberLabel() ).append( '\'' );
        sb.append( ", mIsGroupLocked=" ).append( isGroupLocked() );
        sb.append( ", mGroupMembers=" ).append( getGroupMembers() );
        sb.append( '}' );
        return sb.toString();
    }

    /**
     * NONE covers both a group with no members and one whose first members are neither numbers nor
     * emails.
     */
    public enum MemberUriType {NONE, NUMBER, EMAIL, MIXED}

    public void toggleGroupLock() {
        mIsGroupLocked =! mIsGroupLocked;
    }
}
