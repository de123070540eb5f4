/*
 * Maintains the ordered list of participant ids shown by a layout with a size limit. setOrder
 * takes a new order, drops the own id and trims it to getLimit. It then tops the list up from
 * eligible participants and either keeps the previous order or lets smartReorder merge the two.
 * removeAndReplaceIfPossible and addIfPossible adjust the list one participant at a time. Each id
 * added by these top-up paths must pass conditionsToAdd.
 */
package com.norlerel.meetingsdk.models;

import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MavLayout {
    private List<String> orderedList = new CopyOnWriteArrayList<>();

    abstract int getLimit();

    protected abstract List<String> smartReorder(List<String> list, List<String> previousList);

    protected abstract boolean isSameList(List<String> listA, List<String> listB);

    public void setOrder(String ownId, List<Participant> participants, List<String> orderList) {
        // Snapshot of the previous order, used both for the sameness check and as the second input
        // to smartReorder.
        List<String> copyOrderedList = new ArrayList<>(orderedList);

        // Changes the caller's list, which must therefore be modifiable; only the first occurrence
        // of ownId is removed.
        orderList.remove(ownId);
        // Example: a limit of 4 with six ids keeps the first four; two ids keep both.
        orderedList = orderList.subList(0, Math.min(getLimit(), orderList.size()));// limit orderList by size

        fillFreeSpaceIfPossible(ownId, participants);

        if (isSameList(copyOrderedList, orderedList))// check if user visible participants has changed
            orderedList = copyOrderedList;
        else orderedList = smartReorder(orderedList, copyOrderedList);

        Logi.debug("Layout |   setOrder |   list after the action : " + orderedList.toString());
    }

    public void removeAndReplaceIfPossible(
            String ownId, @Nullable List<Participant> participants, String pIdToRemove) {

        orderedList.remove(pIdToRemove);

        fillFreeSpaceIfPossible(ownId, participants);

        Logi.debug(
                "Layout |   removeAndReplaceIfPossible |   pIdToRemove: "
                        + pIdToRemove
                        + " list after the action : "
                        + orderedList.toString());
    }

    private void fillFreeSpaceIfPossible(String ownId, List<Participant> participants) {
        // Does nothing when the list is full or no participant list is given; otherwise
        // participants are tried in iteration order until the limit check refuses.
        if (orderedList.size() == getLimit() || participants == null) return;

        for (Participant participant : participants) {
            if (!conditionsToAdd(ownId, participant)) continue;

            orderedList.add(participant.getId());
        }
    }

    public void addIfPossible(String ownId, Participant participant) {
        if (conditionsToAdd(ownId, participant)) orderedList.add(participant.getId());

        Logi.debug(
                "Layout |   addIfPossible |   pIdToAdd: "
                        + participant.getId()
                        + " list after the action : "
                        + orderedList.toString());
    }

    /**
     * Checks in order: own id, limit, duplicate, live state, then visibility; any failure means
     * the participant is not added.
     */
    private boolean conditionsToAdd(String ownId, Participant participant) {
        if (participant.getId().equals(ownId)) return false; // don't add own participant

        if (orderedList.size() >= getLimit()) return false; // limit reached

        if (orderedList.contains(participant.getId())) return false; // is already exist

        if (!Utils.isParticipantStateAvailable(participant))
            return false; // is not live (ring/gone/etc.)

        return participant.isVisible();
    }

    /**
     * Returns a copy, so callers can iterate or change it without affecting the layout.
     */
    public List<String> getOrderedList() {
        return new CopyOnWriteArrayList<>(orderedList);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public String get(int stReplacePosition) {
        return orderedList.get(stReplacePosition);
    }
}
