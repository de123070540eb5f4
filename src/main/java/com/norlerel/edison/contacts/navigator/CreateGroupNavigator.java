/*
 * Handles navigation for the group-creation screen: opening the contact picker so its result comes
 * back to the screen's fragment, and opening a group's details. The view reference is fixed at
 * construction, and destroy() keeps it. Picked contacts return through the fragment's result
 * callback under the request code the caller supplies.
 */
package com.norlerel.edison.contacts.navigator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.ucc.contacts.contract.CreateGroupContract;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.util.FileLogUtils;

public class CreateGroupNavigator implements CreateGroupContract.Navigator{

    private static final String TAG = "CreateGroupNavigator";
    private final CreateGroupContract.View mView;

    public CreateGroupNavigator(CreateGroupContract.View view){
        mView = view;
    }

    @Override
    public void setPresenter(CreateGroupContract.Presenter presenter) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void navigateToContactPicker(int addParticipantsRequestCode, boolean isGroupCall, int availableSelectionCount) {

        FileLogUtils.d(TAG, "navigateToContactPicker()");

        Fragment fragment = null;
        Context context = null;

        // Context and fragment are taken together only when the view has a context; without one,
        // nothing is launched.
        if (mView != null && mView.getContext() != null) {
            context = mView.getContext();
            fragment = mView.getFragment();
        }

        if (context != null) {

            // Opens the contacts screen in pick mode, limited to availableSelectionCount further
            // choices.
            Intent addParticipantIntent = ContactsActivity.getIntent(context,
                    ContactsContract.Action.PICK_CONTACTS,
                    true,
                    isGroupCall,
                    true,
                    availableSelectionCount);

            try {
                // Starting from the fragment sends the picked contacts to the fragment's
                // onActivityResult under addParticipantsRequestCode.
                fragment.startActivityForResult(addParticipantIntent, addParticipantsRequestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToContactPicker(): " + e);
            }
        }
    }

    @Override
    public void navigateToGroupDetails(Group group) {
        // A null group does nothing; otherwise the group details screen opens from the view's
        // context.
        if(group != null){
            mView.getContext().startActivity(ContactDetailsActivity.getIntent(mView.getContext(), group));
        }
    }
}
