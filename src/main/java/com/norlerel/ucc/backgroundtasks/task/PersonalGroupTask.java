/*
 * Syncs personal contact groups from a PCC XML document into the local group table.
 * extractDataFromIntent sets the task subtype, group and XML; call() acts only on the CREATE
 * subtype and returns false for any other. createPersonalGroups parses the XML and inserts or
 * updates each received group through createPersonalGroup, matching groups by group index. It then
 * deletes local groups whose index is no longer in the document and records that personal groups
 * have been synced. For each group, createPersonalGroup first resolves every member to a
 * participant row, inserting the ones it lacks, and only then inserts or updates the group itself.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.parser.PccXmlParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Pcc;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersonalGroupTask extends PriorityCallable<Boolean> {

    private static final String TAG = "PersonalGroupTask";
    private final Context mContext;
    private Group mGroup;

    private String mXml;

    private Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    private String getXml() {
        return mXml;
    }

    public void setXml(String xml) {
        mXml = xml;
    }

    /**
     * Constructor
     * @param context {@link Context} of the task
     * @param id ID of the task
     * @param priority {@link Priority} Priority of the task
     */
    public PersonalGroupTask(@NonNull Context context, String id, Priority priority) {
        // The subtype starts null and is normally supplied by extractDataFromIntent.
        super(id, TaskType.DOWNLOAD, null, priority);
        mContext = context;
    }

    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            // If the extra is missing the subtype becomes null, and the switch in call() then
            // throws a NullPointerException.
            setTaskSubType((TaskSubType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraOperation"));
            mGroup = intent.getParcelableExtra("UCCAppServiceIntents.ExtraGroup");
            mXml = intent.getStringExtra("UCCAppServiceIntents.ExtraXml");
        } else {
            FileLogUtils.e(TAG, "extractDataFromIntent(): intent is null");
        }
    }

    @Override
    public String toString() {
        return "PersonalGroupTask{" +
                "mGroup=" + getGroup() +
                ", mXml='" + getXml() + '\'' +
                '}';
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call: " + toString());
        setRunning(true);
        switch (getTaskSubType()) {
            case CREATE:
                return createPersonalGroups();
            default:
                return false;
        }
    }

    private boolean createPersonalGroups() {
        // Becomes true once any single group is inserted, updated or found unchanged; empty XML,
        // an empty list or all failures leave it false.
        boolean isSuccess = false;
        //Parse XML
        if(!TextUtils.isEmpty(getXml())) {
            Pcc personalGroupList = PccXmlParser.getInstance().parsePcc(getXml());
            FileLogUtils.d(TAG, "createPersonalGroups() pcc = " + personalGroupList);
            // A null group list changes nothing and does not set the synced flag.
            if(personalGroupList.getGroupList() != null){
                // An empty list counts as the full truth from PCC, so every local personal group
                // is removed.
                if(personalGroupList.getGroupList().isEmpty()){
                    //PCC does not have any personal groups to be updated. Delete all existing local personal Groups
                    ContactGroupRepository.getInstance().resetTable(mContext, DataType.CONTACT_GROUP, null);
                } else{
                    //Get Personal group entries from database
                    List<Group> groupsFromDBList = ContactGroupRepository.getInstance().getAll(mContext, DataType.CONTACT_GROUP,  BaseDataSource.DataSource.LOCAL);

                    // Keyed by group index; a local group survives the deletion below only if its
                    // index maps to a non-null value here.
                    Map<String, Object> indexMap = new HashMap<String, Object>();
                    for(Group group : personalGroupList.getGroupList()){
                        boolean isGroupCreated = createPersonalGroup(group);
                        if(group.getGroupIndex() != null) {
                            indexMap.put(group.getGroupIndex(),
                                    group.getId());    //Keep a track of all the local entries received from PCC
                        }
                        if (isGroupCreated) {
                            isSuccess = true;
                        }
                    }
                    //Get the difference between the groups in local, and the groups that are synced from PCC
                    Iterator<Group> it = groupsFromDBList.iterator();
                    // Example: local indexes 1, 2, 3 and PCC indexes 2, 3, 4 leave only group 1 in
                    // the list, which is then deleted, while 4 was inserted and 2 and 3 updated or
                    // left as they were.
                    while (it.hasNext()){
                        Group local = it.next();
                        if(indexMap.get(local.getGroupIndex()) != null){
                            it.remove();   //Remove from final list if the entry is present in PCC list.
                        }
                    }
                    //delete entries which do not have any corresponding index in PCC
                    ContactGroupRepository.getInstance().deleteAllWithIds(mContext,
                            groupsFromDBList, BaseDataSource.DataSource.LOCAL, null);
                }

                // The flag is stored after a reset or a reconciliation alike, regardless of
                // whether any group write succeeded.
                ContactSettingsPreference.storePersonalGroupsSynced(mContext, true);
            }
        } else{
            getGroup();
        }
        return isSuccess;
    }

    private boolean createPersonalGroup(Group group) {
        if(group != null) {
            // An existing group is found by group index, not by ID, so a matching index counts as
            // a duplicate.
            Group dbGroup = ContactGroupRepository.getInstance().get(mContext, DataType.CONTACT_GROUP,
                    BaseDataSource.DataSource.LOCAL, group.getGroupIndex(), ContactGroupDataSource.SearchType.GROUP_INDEX);
            boolean isDuplicate = dbGroup != null;  //The group already exists locally

            if(group.getGroupMembers() != null){
                List<Participant> participantList = new ArrayList<>();
                // An explicit iterator lets members with a null or empty URI be removed from the
                // group's own member list before the group is stored.
                Iterator<Participant> memberIterator = group.getGroupMembers().iterator();
                while (memberIterator.hasNext()) {
                    Participant participant = memberIterator.next();
                    if ((participant != null) && (!TextUtils.isEmpty(participant.getUri()))) {
                        // For a member already stored under this URI, its ID, contact ID and
                        // lookup key are copied from the stored row, so the group points at the
                        // existing participant.
                        Object object = DataManager.getInstance().get(mContext, DataType.PARTICIPANT,
                                participant.getUri(), false);
                        if (object != null) {
                            Participant entryFromDb = (Participant) object;
                            participant.setId(entryFromDb.getId());
                            participant.setContactId(entryFromDb.getContactId());
                            participant.setContactLookupKey(entryFromDb.getContactLookupKey());
                        } else {
                            FileLogUtils.e(TAG,"createPersonalGroup(): No participants found for URI: "+participant.getUri());
                            // Collects only the members that have no stored row, so they can be
                            // inserted before the group is written.
                            participantList.add(participant);
                        }
                    } else {
                        memberIterator.remove();
                    }
                }
                // Inserts that fail are simply not counted, and the group is still written
                // afterwards.
                if (participantList.size() > 0) {
                    //Insert into database
                    int count = 0;
                    for (Participant element : participantList) {
                        if (DataManager.getInstance().insert(mContext, element,
                                BaseDataSource.DataSource.LOCAL) != null) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        FileLogUtils.d(TAG,"createPersonalGroup(): inserted " + count + " new participants");
                    }
                }
                if(isDuplicate){
                    // The stored ID is copied onto the incoming group so that the update writes to
                    // the existing row.
                    group.setId(dbGroup.getId());  //Set the DB id.
                    if(!dbGroup.equals(group)){
                        int rows = ContactGroupRepository.getInstance().update(mContext, group,
                                BaseDataSource.DataSource.LOCAL);
                        if (rows > 0) {
                            FileLogUtils.d(TAG, "createPersonalGroup(): Updated group: "+group.getGroupIndex());
                            return true;
                        } else {
                            FileLogUtils.e(TAG, "createPersonalGroup(): Failed to update group: "+group.getGroupIndex());
                            return false;
                        }
                    }else{
                        //Group has not been changed,ignore it
                        FileLogUtils.d(TAG, " Group has not changed ignore updation "+group.getGroupIndex());
                        // An unchanged group still counts as a success for the caller.
                        return true;
                    }
                } else {
                    if (ContactGroupRepository.getInstance().insert(mContext, group,
                            BaseDataSource.DataSource.LOCAL) != null) {
                        FileLogUtils.d(TAG, "createPersonalGroup(): inserted new group: "+group.getGroupIndex());
                        return true;
                    } else {
                        FileLogUtils.e(TAG, "createPersonalGroup(): failed to inserted new group: "+group.getGroupIndex());
                        return false;
                    }
                }
            }
        }
        // A null group or a null member list writes nothing and reports failure.
        return false;
    }


    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }
}
