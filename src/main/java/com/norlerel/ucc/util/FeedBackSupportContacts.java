/*
 * Reads the logger support section of the device configuration on a background thread and, when it
 * carries vCards, builds a one-phone contact from the vCard's telephone URI and formatted name,
 * adding a photo path if the support bitmap file exists. The number is then searched in local
 * contacts, and the contact is inserted through the repository's local source only when no
 * returned phone has the same label (case-insensitive) or the search reports no data. The
 * singleton holds no state, and each call starts its own thread. Exceptions from the search call
 * and from the insert are logged, not rethrown.
 */
package com.norlerel.ucc.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.system.UCCMainApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackSupportContacts {

    private static final String TAG = "FeedBackSupportContacts";

    /**
     * Created on the first getInstance call; the class has no other fields, so any instance
     * behaves the same.
     */
    private static FeedBackSupportContacts instance = null;

    private FeedBackSupportContacts() { }

    public static FeedBackSupportContacts getInstance() {
        if (instance == null) {
            instance = new FeedBackSupportContacts();
        }
        return instance;
    }

    /**
     * Returns at once; config reading, search and insert all run on a new thread, and nothing
     * happens when the config or its logger support is null.
     */
    public void insertFeedbackSupportContact() {

        FileLogUtils.d(TAG, "insertFeedbackSupportContact() ");

        new Thread(new Runnable() {
            public void run() {
                DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

                if (deviceConfigObject != null && deviceConfigObject.getLoggerSupport() != null) {

                    DeviceConfigObject.Support loggerSupport = deviceConfigObject.getLoggerSupport();

                    // Diagnostic logging only; none of these values affect the contact that is
                    // built.
                    FileLogUtils.d(TAG, "content : " + loggerSupport.getContent() + " type :  Logging : " + loggerSupport.getLogging() +
                            " LogFileSize:" + loggerSupport.getLogFileSize() + "\n LogFileMaxCount:" + loggerSupport.getLogFileMaxCount() +
                            " LoggingType:" + loggerSupport.getLoggingType() + " SupportContact:" + loggerSupport.getSupportContact());
                    // Keywords are only logged; they play no part in the search or insert.
                    if (loggerSupport.getSupportKeywords() != null) {
                        DeviceConfigObject.LSText loggingSupportkeyTexts[] = loggerSupport.getSupportKeywords().getKeywords();
                        for (int i = 0; i < loggingSupportkeyTexts.length; i++) {
                            FileLogUtils.d(TAG, "Logging Support Keywords Text:" + loggingSupportkeyTexts[i].getContent());
                        }
                    }

                    FileLogUtils.d(TAG, "Support VCard");
                    // These keep their empty or null defaults when there are no vCards, and in
                    // that case nothing is searched or inserted.
                    String supportLable="";
                    String supportNumber = "";
                    Contact feedbacksupport = null;

                    if (loggerSupport.getvCards() != null) {
                        // The message reads the vCard's tel URI and formatted name directly, so
                        // from here on those parts must be present.
                        FileLogUtils.d(TAG, "Content:" + loggerSupport.getvCards().getContent() + "XMLNS:" + loggerSupport.getvCards().getXmlns() +
                                " vCard:Tel uri" + loggerSupport.getvCards().getVcard().getTel().getUri() +
                                "vCard:FN: " + loggerSupport.getvCards().getVcard().getFn().getText());

                        DeviceConfigObject.SupportVCards supportVCards = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getvCards();
                        if (supportVCards != null) {

                            feedbacksupport = new Contact();
                            Contact.Phone phone = new Contact.Phone();
                            // The tel URI is stored unchanged as the phone value and is also the
                            // search key used below.
                            supportNumber = supportVCards.getVcard().getTel().getUri();
                            phone.setValue(supportNumber);

                            // The formatted name is both the phone label and the display name; the
                            // label is what the duplicate check compares.
                            supportLable = supportVCards.getVcard().getFn().getText();
                            phone.setLabel(supportLable);
                            phone.setType(0);
                            List<Contact.Phone> phoneList = new ArrayList<>();
                            phoneList.add(phone);
                            feedbacksupport.setPhoneNumbers(phoneList);

                            // The contact type comes from the tel parameter's type, not from the
                            // phone.
                            feedbacksupport.setType(supportVCards.getVcard().getTel().getParameter().getType());
                            feedbacksupport.setDisplayName(supportVCards.getVcard().getFn().getText());

                            // The photo URI is set only when the support bitmap file is non-null
                            // and exists on disk; otherwise the contact has no photo.
                            File bitmapsup = Utils.getSupportBitmapFile();
                            boolean isFileExist = false;
                            if (bitmapsup != null) {
                                isFileExist = true;
                            }
                            if (isFileExist && bitmapsup.exists()) {
                                feedbacksupport.setPhotoUri(bitmapsup.getAbsolutePath());
                            }
                        }

                        if (feedbacksupport != null) {
                            try {
                                // Java requires captured locals to be effectively final, and
                                // supportLable and feedbacksupport are reassigned above, so copies
                                // are made for the callback.
                                String finalSupportLable = supportLable;
                                Contact finalFeedbacksupport = feedbacksupport;
                                // Searches only the local source, by number, restricted to
                                // Android's phone item mimetype.
                                ContactsRepository.getInstance().getSearchedContacts(UCCMainApp.
                                                getInstance().getApplicationContext(),
                                        DataType.CONTACT, BaseDataSource.DataSource.LOCAL, supportNumber,
                                        "vnd.android.cursor.item/phone_v2", new ContactsDataSource.LoadCallback<Contact>() {

                                            @Override
                                            public void onDataLoaded(@NonNull List<Contact> dataList, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
                                                // Set when a phone with the support label is already stored
                                                boolean insertContact = false;

                                                // Checks every phone of every match without stopping
                                                // early; empty labels are skipped, and a stored
                                                // label "support" matches "SUPPORT", which blocks
                                                // the insert.
                                                for (Contact contact : dataList) {
                                                    List<Contact.Phone> phones = contact.getPhoneNumbers();
                                                    for (Contact.Phone phones1 : phones) {
                                                        if(!TextUtils.isEmpty(phones1.getLabel())) {
                                                            if (phones1.getLabel().equalsIgnoreCase(finalSupportLable)) {
                                                                insertContact = true;
                                                            }
                                                        }
                                                    }
                                                }

                                                // A stored contact with this number but a different
                                                // label does not block the insert.
                                                if (!insertContact) {
                                                    insertSupportContacts(finalFeedbacksupport);
                                                }
                                            }

                                            // No search results count as no duplicate, so the
                                            // contact is inserted.
                                            @Override
                                            public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
                                                insertSupportContacts(finalFeedbacksupport);
                                            }
                                        });
                            } catch (Exception e) {
                                FileLogUtils.e(TAG, " Crashing on inserting contact to Local DB");
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Logs the URI returned by the repository's local insert; any exception, including one from
     * calling toString on a null result, is caught and logged.
     */
    private void insertSupportContacts(final Contact feedbacksupport) {
        try {
            FileLogUtils.d(TAG, "<============ Contact URI ============>" + ContactsRepository.getInstance()
                    .insert(UCCMainApp.getInstance().getApplicationContext(), feedbacksupport, BaseDataSource.DataSource.LOCAL)
                    .toString());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Exception while inserting contacts to DB");
        }
    }
}
