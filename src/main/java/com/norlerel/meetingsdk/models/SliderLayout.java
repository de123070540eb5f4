package com.norlerel.meetingsdk.models;

import java.util.List;

/**
 * This class is representing the layout that is also called Slider. 
 * Up to 3 participants are visible: the first one is the big slide, while the others are thumbnails.
 * @hide
 */
public class SliderLayout extends MavLayout {

    /**
     * One main slide plus two thumbnails.
     */
    private final int LIMIT = 3;

    /**
     * The main slot must match exactly, while thumbnail order is ignored, e.g. [a,b,c] and [a,c,b]
     * count as the same. Only the first LIMIT entries are compared, and both lists must be
     * non-null.
     */
    @Override
    protected boolean isSameList(List<String> oldVisibleParticipants, List<String> newParticipants) {
        // quick check of if those are the same participants -> must be true
        if (oldVisibleParticipants.size() != newParticipants.size())
            return false;
        // same size

        // empty list
        if (oldVisibleParticipants.size() == 0)
            return true;

        // check that first is the same
        if (!oldVisibleParticipants.get(0).equals(newParticipants.get(0)))
            return false;

        // check thumbnails
        int endOfSubList = Math.min(oldVisibleParticipants.size(), LIMIT);
        return (oldVisibleParticipants.size() <= 1) ||
                oldVisibleParticipants.subList(1, endOfSubList).containsAll(newParticipants.subList(1, endOfSubList));
    }

    /**
     * Mutates and returns the old list; position 0 never moves. Example: old [a,b,c] with new
     * [x,c,b] gives [a,c,b], because b is moved to index 2 and c then sits at 1.
     */
    @Override
    protected List<String> smartReorder(List<String> oldVisibleParticipants, List<String> newParticipants) {
        // notice:: this is for slider layout only!
        // only full lists of the same size are reordered; thumbnails are moved to their index in the new list, unless that index is 0

        if (oldVisibleParticipants.size() != LIMIT || oldVisibleParticipants.size() != newParticipants.size())
            return oldVisibleParticipants;
        // same size and for 3

        // go over and identify position where this p appeared - both old and new
        for (int i = 1; i < LIMIT; i++) {
            if (oldVisibleParticipants.size() <= 1)
                break;
            String oldP = oldVisibleParticipants.get(i);
            if (newParticipants.contains(oldP)) {
                // get index
                int j = newParticipants.indexOf(oldP);
                // check if j is 0 -
                if (j> 0 && i != j) {
                    // Removing and then inserting at j keeps the size at LIMIT, so later indices
                    // stay in range.
                    oldVisibleParticipants.remove(oldP);
                    oldVisibleParticipants.add(j, oldP);
                }
            }
        }
        return oldVisibleParticipants;
    }

    @Override
    int getLimit() {
        return LIMIT;
    }
}
