/*
 * Turns contact-screen actions into Android navigation: starting activities, returning a
 * picked-contacts result, opening the share sheet or contact editor, or swapping in a fragment.
 * Every method reads the host screen through the one shared view reference. After destroy() clears
 * that reference, methods that check it return early without navigating. Contact-editor requests
 * go through addExtendedDataToContactIntent to pre-fill the form, then through sendIntent to
 * launch it.
 */
package com.norlerel.edison.contacts.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.contacts.ui.activity.CreateGroupActivity;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.pnb.ui.fragment.PNBContactDIDFragment;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsNavigator implements ContactsContract.Navigator{

    private static final String TAG = "ContactsNavigator";
    /**
     * Shared by every navigation method as the source of the activity and context; set once by the
     * constructor and nulled by destroy().
     */
    private ContactsContract.View mView;

    public ContactsNavigator(ContactsContract.View view){
        mView = view;
    }

    /**
     * The presenter is not kept; navigation depends only on the view.
     */
    @Override
    public void setPresenter(ContactsContract.Presenter presenter) {

    }

    @Override
    public void destroy() {
        // Clearing the view makes the early-return guards in the navigation methods take effect,
        // so calls arriving after teardown do not start screens.
        mView = null;
    }

    @Override
    public void navigateUp() {

        FileLogUtils.d(TAG, "navigateUp()");

        if(mView == null || mView.getActivity() == null){
            return;
        }

        // The parent comes from the activity's declared parent; when none is declared this is null
        // and nothing happens.
        Intent parentActivityIntent = NavUtils.getParentActivityIntent(mView.getActivity());
        if(parentActivityIntent != null) {

            // True when the activity runs in a task that is not the app's own, for example when
            // another app launched it; the parent stack then has to be rebuilt instead of simply
            // going back.
            if (NavUtils.shouldUpRecreateTask(mView.getActivity(), parentActivityIntent)){

                // Starts a fresh task holding the parent and its own declared ancestors, so Back
                // keeps working from the parent.
                TaskStackBuilder.create(mView.getActivity())
                        .addNextIntentWithParentStack(parentActivityIntent)
                        .startActivities();

            } else {
                // Returns to the existing parent instance in the current task, finishing the
                // activities above it.
                NavUtils.navigateUpTo(mView.getActivity(), parentActivityIntent);
            }
        }
    }

    @Override
    public void navigateToContactDetails(Contact contact) {

        FileLogUtils.d(TAG, "navigateToContactDetails(): " + contact);

        if (contact == null){
            return;
        }

        if (mView == null || mView.getActivity() == null){
            return;
        }

        // Started for a result so the calling activity receives whatever the details screen
        // reports back under this request code.
        mView.getActivity().startActivityForResult(ContactDetailsActivity.getIntent(mView.getContext(), contact), 2222);
    }

    @Override
    public void navigateToGroupDetails(Group group) {

        FileLogUtils.d(TAG, "navigateToGroupDetails(): " + group);

        if (group == null){
            return;
        }

        if (mView == null || mView.getActivity() == null){
            return;
        }

        // Same details activity and request code as for a single contact, built from the group
        // instead.
        mView.getActivity().startActivityForResult(ContactDetailsActivity.getIntent(mView.getContext(), group), 2222);
    }

    @Override
    public void navigateToCreateGroupScreen() {

        FileLogUtils.d(TAG, "navigateToCreateGroupScreen()");

        if (mView == null || mView.getActivity() == null){
            return;
        }

        Intent intent = new Intent(mView.getActivity(), CreateGroupActivity.class);
        // Sets the class loader used to unmarshal any parcelable extras this intent carries.
        intent.setExtrasClassLoader(CreateGroupActivity.class.getClassLoader());
        mView.getActivity().startActivity(intent);
    }

    @Override
    public void navigateToAddContactScreen() {

        FileLogUtils.d(TAG, "navigateToAddContactScreen()");

        if (mView == null || mView.getActivity() == null){
            return;
        }

        // Handled by whatever app accepts inserts of raw contacts.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/raw_contact");
        mView.getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(Contact contact) {

    }

    @Override
    public void onActivityResult(List<Contact> contacts) {

        // Packs the picked contacts into the result of the hosting activity and finishes it; a
        // null list cancels the pick.
        FileLogUtils.d(TAG, "onActivityResult(): " + contacts);

        if(mView == null) {
            return;
        }

        Intent intent = new Intent();

        if(contacts == null) {

            // Null means nothing was picked: the caller gets RESULT_CANCELED with no extras.
            mView.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            mView.getActivity().finish();
            return;
        }

        // These lists are filled side by side, but they are not index-aligned. For a group
        // followed by a contact that has an email and a phone, groupIds gets 1 entry, names gets
        // one URI per group member plus the contact's name, and uris gets 2 entries.
        ArrayList<String> rawContactIds = new ArrayList<>();
        ArrayList<String> contactIds = new ArrayList<>();
        ArrayList<String> lookUpKeys = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        ArrayList<String> groupNames = new ArrayList<>();
        ArrayList<String> groupPhotoThumbnailUris = new ArrayList<>();

        for (Contact contact : contacts)
        {

            // Groups are Contacts too, so this check must come before the plain-contact branch or
            // groups would be read as single contacts.
            if(contact instanceof Group){

                Group group = (Group) contact;

                groupIds.add(group.getId());
                groupNames.add(group.getDisplayName());
                groupPhotoThumbnailUris.add(group.getPhotoThumbnailUri());

                for (Participant participant : group.getGroupMembers()) {
                    // Member URIs go into the names list, not display names.
                    names.add(participant.getUri());
                }

            } else {

                rawContactIds.add(String.valueOf(contact.getRawContactId()));

                contactIds.add(contact.getId());
                lookUpKeys.add(contact.getLookUpKey());
                names.add(contact.getDisplayName());

                // Only the first email and the first phone are taken, so a contact adds zero, one
                // or two entries to uris.
                if (!contact.getEmailAddresses().isEmpty()) {
                    uris.add(contact.getEmailAddresses().get(0).getValue());
                }

                if (!contact.getPhoneNumbers().isEmpty()) {
                    uris.add(contact.getPhoneNumbers().get(0).getValue());
                }
            }

        }

        // The full list is also passed as parcelables alongside the flattened string lists.
        intent.putParcelableArrayListExtra("ContactsFragment.ExtraContactList", (ArrayList) contacts);
        intent.putStringArrayListExtra("ContactsFragment.ExtraRawContactIds", rawContactIds);
        intent.putStringArrayListExtra("ContactsFragment.ExtraContactIds", contactIds);
        intent.putStringArrayListExtra("ContactsFragment.ExtraContactLookupKeys", lookUpKeys);
        intent.putStringArrayListExtra("ContactsFragment.ExtraContactURIS", uris);
        intent.putStringArrayListExtra("ContactsFragment.ExtraContactNames", names);
        intent.putStringArrayListExtra("ContactsFragment.GroupIds", groupIds);
        intent.putStringArrayListExtra("ContactsFragment.GroupNames", groupNames);
        intent.putStringArrayListExtra("ContactsFragment.GroupPhotoThumbnailUris", groupPhotoThumbnailUris);

        // The result is set before finish() so it reaches the activity that started this one.
        mView.getActivity().setResult(Activity.RESULT_OK, intent);
        mView.getActivity().finish();
    }

    @Override
    public void navigateToMessages(String uri, String displayName) {

        FileLogUtils.d(TAG, "navigateToMessages(): uri: " + uri);

        if (mView == null || mView.getContext() == null){
            return;
        }

        // A single URI is wrapped as a one-participant list so the same message-list entry point
        // serves both one-to-one and group chats.
        Participant participant = new Participant();
        participant.setUri(uri);
        List<Participant> participantList = new ArrayList<>();
        participantList.add(participant);
        Intent intent = MessageListActivity.getIntent(mView.getContext(), participantList, (String) null);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void navigateToMessages(Group group) {

        FileLogUtils.d(TAG, "navigateToMessages(): " + group);

        if (mView == null || mView.getContext() == null){
            return;
        }

        // Group members are converted to contacts and back to participants, and the group itself
        // is passed along with them.
        Intent intent = MessageListActivity.getIntent(mView.getContext(),
                ContactUtils.getParticipantsFromContacts(
                        ContactUtils.getContactsFromParticipants(
                                group.getGroupMembers())), null, false, group);

        mView.getContext().startActivity(intent);
    }

    @Override
    public void navigateToCall(@NonNull String lineId, String remoteUri, boolean isVideoCall, boolean temp) {

        FileLogUtils.d(TAG, "navigateToCall(): lineId: " + lineId + ", remoteUri: " + remoteUri + ", isVideo: " + isVideoCall);

        if (mView == null || mView.getActivity() == null){
            return;
        }

        // The action string tells the call screen to place an outgoing call to remoteUri on the
        // given line.
        Intent intent = new Intent(mView.getContext(), CallActivity.class);
        intent.setExtrasClassLoader(CallActivity.class.getClassLoader());
        intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
        intent.putExtra("extra_remote_uri", remoteUri);
        intent.putExtra("extra_lineinfo_paf_header", lineId);
        intent.putExtra("extra_is_video_call", isVideoCall);

        // The intent is always built, but it is only started when temp is false.
        if(!temp){
            mView.getActivity().startActivity(intent);
        }
    }

    @Override
    public void navigateToCall(String lineId, Group group, boolean isVideoCall) {

        FileLogUtils.d(TAG, "navigateToCall(): lineId: " + lineId + ", group: " + group + ", isVideo: " + isVideoCall);

        if (mView == null || mView.getActivity() == null){
            return;
        }

        Intent intent = new Intent(mView.getActivity(), CallActivity.class);
        intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
        // The group's members are converted to contacts and sent as a parcelable list.
        intent.putParcelableArrayListExtra("extra_remote_contact_list", (ArrayList) ContactUtils.getContactsFromParticipants(group.getGroupMembers()));
        intent.putExtra("extra_lineinfo_paf_header", lineId);
        intent.putExtra("extra_is_video_call", isVideoCall);

        // Logs how large the extras are once parcelled, which grows with the number of group
        // members.
        FileLogUtils.d(TAG, "size of bundle " + getBundleSizeInBytes(intent.getExtras()));

        mView.getActivity().startActivity(intent);
    }

    // Size of the bundle once written to a parcel.
    int getBundleSizeInBytes(final Bundle bundle) {
        // Parcels come from a shared pool, so the size is read before recycle() returns this one.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        int len = parcel.dataSize();
        parcel.recycle();
        return len;
    }

    @Override
    public void navigateToDialer() {

        FileLogUtils.d(TAG, "navigateToDialer()");

        if (mView == null || mView.getContext() == null){
            return;
        }

        Intent intent = new Intent(mView.getContext(), NewDialerActivity.class);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void navigateToComposer() {

        FileLogUtils.d(TAG, "navigateToMessageComposer()");

        if (mView == null || mView.getContext() == null){
            return;
        }

        Intent intent = MessageListActivity.getIntent(mView.getContext(), null);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void navigateToShareScreen(@NonNull List<String> lookUpKeys) {

        FileLogUtils.d(TAG, "navigateToShareScreen()");

        Uri uri;

        // With exactly one key the single-contact vCard URI is used. Any other size takes the
        // multi-vCard path. For keys "a1" and "b2" the joined text is "a1:b2", and Uri.encode
        // turns it into "a1%3Ab2".
        if (lookUpKeys.size() == 1) {
            uri = Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_VCARD_URI,
                    Uri.encode(lookUpKeys.get(0)));
        } else {

            // Multiple lookup keys are joined with ':' for the multi-vCard URI
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < lookUpKeys.size(); i++) {

                if (i != 0) {
                    stringBuilder.append(':');
                }

                stringBuilder.append(lookUpKeys.get(i));
            }

            uri = Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI,
                    Uri.encode(stringBuilder.toString()));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/x-vcard");
        // The vCard is passed as a content URI in the stream extra rather than inline text, so the
        // receiving app reads it from the contacts provider.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        if (mView == null || mView.getContext() == null){
            return;
        }

        // Without a share target, the failure is logged instead of crashing.
        try {
            mView.getContext().startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, "navigateToShareScreen(): " + e);
        }
    }

    @Override
    public void navigateToNewContact(String searchText) {

        FileLogUtils.d(TAG, "navigateToNewContact() searchText=" + searchText);

        Intent newContactIntent = new Intent(Intent.ACTION_INSERT);
        newContactIntent.setType("vnd.android.cursor.dir/raw_contact");

        // Fills the form fields before sendIntent launches the editor.
        addExtendedDataToContactIntent(newContactIntent, searchText);

        sendIntent(newContactIntent);
    }

    @Override
    public void navigateAddToExistingContactClicked(String searchText) {

        FileLogUtils.d(TAG, "navigateAddToExistingContactClicked() searchText=" + searchText);

        Intent addToExistingContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // The item type with ACTION_INSERT_OR_EDIT lets the user pick an existing contact to add
        // the data to.
        addToExistingContactIntent.setType("vnd.android.cursor.item/contact");

        addExtendedDataToContactIntent(addToExistingContactIntent, searchText);

        sendIntent(addToExistingContactIntent);
    }

    // Pre-fills the contact editor with the search text as an email, a phone number or a name.
    private void addExtendedDataToContactIntent(@NonNull Intent intent, @NonNull String searchText) {

        // Empty or null text adds no field, but the finish flag below is still set.
        if (!TextUtils.isEmpty(searchText)) {

            // The '@' test comes first, so any text containing '@' becomes an email even if it
            // might also parse as a number.
            if (searchText.contains("@")) {
                intent.putExtra("email", searchText);
                intent.putExtra("email_type", 2);
            } else if (NumberUtils.getInstance().isValidPhoneNumber(searchText)) {
                intent.putExtra("phone", searchText);
                intent.putExtra("phone_type", 3);
            } else {
                intent.putExtra("name", searchText);
            }
        }

        // Applied in every case so the editor closes after saving and returns to this app.
        intent.putExtra("finishActivityOnSaveCompleted", true);
    }

    /**
     * Shared launcher for the contact-editor intents, with the same view guard as the other
     * methods.
     */
    private void sendIntent(@NonNull Intent intent) {

        if (mView == null || mView.getContext() == null){
            return;
        }

        try {
            mView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the request; it is logged and the user stays on the current
            // screen.
            FileLogUtils.e(TAG, "sendIntent()", e);
        }

    }

    @Override
    public void navigateToPNBContactDIDFragment(Contact contact) {

        FileLogUtils.d(TAG, "navigateToPNBContactDIDFragment()");

        if (mView == null || mView.getActivity() == null){
            return;
        }

        // Replaces whatever is in the content container, and adding to the back stack lets Back
        // restore the previous fragment.
        mView.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, PNBContactDIDFragment.newInstance(contact),"PNBContactDIDFragment")
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void navigateToFeedbackandSupport() {

        FileLogUtils.d(TAG, "navigateToFeedbackandSupport()");

        if (mView == null || mView.getContext() == null){
            return;
        }

        // The intent comes from the feedback screen's own factory method.
        Intent feedbackAndSupportActivityIntent = FeedbackAndSupportActivity.getIntent(mView.getContext());
        mView.getContext().startActivity(feedbackAndSupportActivityIntent);
    }
}
