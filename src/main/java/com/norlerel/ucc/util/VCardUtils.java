/*
 * Produces vCard (.vcf) files and URIs for sharing contacts. Device contacts are exported either
 * by copying the contacts provider's multi-vCard stream for a set of lookup keys, or by querying
 * each contact URI and building a VCard from its name, phone rows and email rows with the ezvcard
 * library. A single card can also be built from a name plus a list of numbers or addresses, or
 * from the logged-in user's profile, DID and common work lines. Phone and email lookups return
 * early without contacts permission, and errors are logged through FileLogUtils rather than
 * thrown.
 */
package com.norlerel.ucc.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.system.UCCMainApp;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardWriter;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VCardUtils {

	private static final String TAG = "VCardUtils";

	public static File createVcard(Context context, List<String> contactNameList, List<String> lookUpKeyList) {
		// Lookup keys are joined with ':' into one path segment; for example keys "a1" and "b2"
		// give "a1:b2", which Uri.encode turns into "a1%3Ab2" before it is appended to the
		// multi-vCard URI.
		StringBuilder keyList = new StringBuilder ();
		int counter = 0;
		for (String key : lookUpKeyList) {
			// The counter only serves to put the separator before every key except the first, so
			// no leading or trailing ':' appears.
			if (counter != 0) {
				keyList.append(':');
			}
			
			keyList.append(key);
			counter++;
		}
			
		Uri selectedContactUri =
			Uri.withAppendedPath (ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI,
								  Uri.encode (keyList.toString ()));
		
		if (selectedContactUri != null) {
			FileLogUtils.d (TAG,"uri is "+selectedContactUri);
			// Each call writes a new file named ContactCard_ followed by the current time in
			// milliseconds, inside the app's files folder.
			File SHAREPATH = FileUtils.getFilesFolder ();
			// If opening or copying throws, the partial file is deleted and null is returned.
			File shareFile = new File (SHAREPATH, "ContactCard_" + System.currentTimeMillis () + ".vcf");
			
			try (AssetFileDescriptor fd = context.getContentResolver ().openAssetFileDescriptor (selectedContactUri, "r")) {
				if (fd != null) {
					try (FileInputStream fis = fd.createInputStream (); FileOutputStream fos = new FileOutputStream(shareFile)) {
						// The stream is copied in 2048-byte chunks, and only len bytes are written
						// each time because the last read can fill just part of the buffer.
						byte[] buf = new byte[2048];
						int len;

						while ((len = fis.read (buf)) != -1) {
							fos.write (buf, 0, len);
						}
					}
					catch (Exception e){
						FileLogUtils.e (TAG, "createVcard(): " + e);
						shareFile.delete ();
						return null;
					}
				}
			}
			catch (Exception e){
				FileLogUtils.e (TAG, "createVcard(): " + e);
				shareFile.delete ();
				return null;
			}
			
			return shareFile;
		}
		
		return null;
	}
	
	
	/**
	 * Builds one VCard per URI through the private overload and writes them all into a single
	 * vCard 4.0 file; a contact that cannot be read still adds a card, with no properties.
	 */
	public static File createVcard (Context context, List<Uri> uriList) {
		List<VCard> vCardList = new ArrayList<> ();
		for (Uri uri : uriList) {
			vCardList.add (createVcard (context, uri));
		}
		
		File SHAREPATH = FileUtils.getFilesFolder ();
		File shareFile = new File (SHAREPATH, "ContactCard_" + System.currentTimeMillis () + ".vcf");
		
		VCardWriter vw = null;
		try {
			vw = new VCardWriter (shareFile, VCardVersion.V4_0);
			
			for (VCard vCard : vCardList) {
				vw.write (vCard);
			}
		} catch (Exception e) {
			FileLogUtils.e (TAG, "createVcard(): " + e);
		} finally {
			// vw stays null when the VCardWriter constructor throws, so close is attempted only on
			// a writer that was actually opened.
			if (vw != null) {
				try {
					vw.close ();
				} catch (IOException e) {
					FileLogUtils.e (TAG, "createVcard(): " + e);
				}
			}
		}
		
		return shareFile;
	}
	
	
	/**
	 * Reads only the first row of the contact URI to get its _ID, display name and has-phone flag;
	 * the _ID then drives the phone and email queries. An empty cursor or any exception yields a
	 * VCard with no properties rather than null.
	 */
	private static VCard createVcard(Context context, Uri absoluteUri) {
		VCard vCard = new VCard();
		
		try (Cursor cp = context.getContentResolver ().query (absoluteUri, null, null, null,
															  null)) {
			if (cp != null && cp.moveToFirst ()) {
				long id = cp.getLong (cp.getColumnIndex (ContactsContract.Contacts._ID));
				String name = cp.getString (
					cp.getColumnIndex (ContactsContract.Contacts.DISPLAY_NAME));
				boolean hasPhone = (cp.getInt (cp.getColumnIndex (
					ContactsContract.Contacts.HAS_PHONE_NUMBER)) == 1);
				
				vCard.setFormattedName (name);
				
				// Phone rows are queried only when HAS_PHONE_NUMBER is 1, while emails are always
				// looked up.
				if (hasPhone) {
					addPhones (context, vCard, id);
				}

				addEmails (context, vCard, id);
			}
		} catch (Exception e) {
			FileLogUtils.e (TAG, "createVcard(): " + e);
		}
		
		return vCard;
	}

	
	//Builds a vcf file manually.
	//phoneNumberList may contain phone numbers or email addresses.

	public static File createVcard(Context context, String contactName, List<String> phoneNumberList) {
		// Unlike the URI-based overload, this card is written as vCard 2.1 and every entry gets
		// the WORK type.
		FileLogUtils.d (TAG, "In createVcard(), displayname is " + contactName);
		VCard vCard = new VCard ();
		File SHAREPATH = FileUtils.getFilesFolder ();
		File shareFile = new File (SHAREPATH, "ContactCard_" + System.currentTimeMillis () + ".vcf");
		VCardWriter vw = null;
		try {
			//add phone numbers or email addresses
			for (String source : phoneNumberList) {
				// Each entry is tested as a phone number first and then as an email address; an
				// entry matching neither check is not added to the card.
				if (Utils.Number.isValidNumber (source)) {
					final Telephone phone = new Telephone (source);
					phone.getTypes ().add (TelephoneType.get ("WORK"));
					FileLogUtils.d (TAG,"In createVcard(), add telephone to vCard : " + phone);
					vCard.addTelephoneNumber (phone);
				}
				else if (Utils.Number.isEmailAddress (source)) {
					final Email email = new Email (source);
					email.getTypes ().add (EmailType.get ("WORK"));
					FileLogUtils.d (TAG,"In createVcard(), add email to vCard : " + email);
					vCard.addEmail (email);
				}
			}
			
			//set FormattedName only when a name is given
			if (!TextUtils.isEmpty (contactName)) {
				FileLogUtils.d (TAG,"In createVcard(), set FormattedName  "+contactName);
				vCard.setFormattedName (contactName);
			}
			
			// The writer is created only after the card is filled, so an exception while adding
			// entries leaves vw null and no file is written.
			vw = new VCardWriter (shareFile, VCardVersion.V2_1);
			vw.write (vCard);
		} catch (Exception e) {
			FileLogUtils.e (TAG, "createVcard(): " + e);
		} finally {
			if (vw != null)
				try {
					vw.close ();
				} catch (IOException e) {
					FileLogUtils.e (TAG, "createVcard(): " + e);
				}
		}
		
		return shareFile;
	}
	
	private static void addPhones(@NonNull Context context, @NonNull VCard vCard, long id) {
		// Without contacts permission the card is left unchanged and the contact carries no phone
		// numbers.
		if (!PermissionUtils.areContactsPermissionsGranted (context)) {
			FileLogUtils.d (TAG,"addPhones() Contacts permission denied");
			return;
		}
		try (Cursor pCur = context.getContentResolver ().query (
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
			new String[] {String.valueOf (id)}, null))
		{
			if (pCur != null) {
				while (pCur.moveToNext ()) {
					String phone = pCur.getString (pCur.getColumnIndex (ContactsContract.CommonDataKinds.Phone.NUMBER));
					int type = pCur.getInt (pCur.getColumnIndex (ContactsContract.CommonDataKinds.Phone.TYPE));
					String label = pCur.getString (pCur.getColumnIndex (ContactsContract.CommonDataKinds.Phone.LABEL));
					// getTypeLabel resolves the type code to a localized label, or to the row's
					// custom LABEL when the type is custom.
					String strType = ContactsContract.CommonDataKinds.Phone.getTypeLabel (
						context.getResources (), type, label).toString ();
					Telephone phoneObject = new Telephone (phone);

					// Only home numbers get a type parameter, built from that label text; every
					// other number is added without one.
					if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
						phoneObject.getTypes ().add (TelephoneType.get (strType));
					}

					vCard.addTelephoneNumber (phoneObject);
				}
			}
		}
		catch (Exception e){
			FileLogUtils.e (TAG, "addPhones(): " + e);
		}
	}

	private static void addEmails(@NonNull Context context, @NonNull VCard vCard, long id) {
		if (!PermissionUtils.areContactsPermissionsGranted (context)) {
			FileLogUtils.d (TAG,"addEmails() Contacts permission denied");
			return;
		}
		
		try (Cursor cur = context.getContentResolver ().query (
			ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
			ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
			new String[] {String.valueOf (id)}, null))
		{
			if (cur != null) {
				while (cur.moveToNext ()) {
					// The Email DATA column holds the address itself.
					String email = cur.getString (cur.getColumnIndex (ContactsContract.CommonDataKinds.Email.DATA));
					// Home and work emails get the matching type parameter; other types carry none.
					int type = cur.getInt (cur.getColumnIndex (ContactsContract.CommonDataKinds.Email.TYPE));
					Email emailObject = new Email (email);
					if (type == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
						emailObject.getTypes ().add (EmailType.HOME);
					} else if (type == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
						emailObject.getTypes ().add (EmailType.WORK);
					}

					vCard.addEmail (emailObject);
				}
			}
		}
		catch (Exception e){
			FileLogUtils.e (TAG, "addEmails(): " + e);
		}
	}

	/* Method used to create a vcard of current logged in user info
	 */
	public static Uri createVCard(@NonNull UserProfile currentUser) {
		VCard vCard = new VCard();
		// The DID is looked up in the CDB user profile table by the user's email and is added as a
		// WORK phone only when it passes the number check.
		String didUserProfile = CDBUserProfileDataInteractor.getInstance (UCCMainApp.getInstance ())
			.getDIDFromCDBUserProfileDataTable (currentUser.getmEmail ());
		String emailString = currentUser.getmEmail ();
		// The file name is fixed, so each call overwrites the previous vCard.vcf in the app's
		// external files directory.
		File file = new File(UCCMainApp.getInstance().getExternalFilesDir(null), "vCard.vcf");
		Telephone phone;
		if (Utils.Number.isValidNumber (didUserProfile)) {
			phone = new Telephone (didUserProfile);
			phone.getTypes ().add (TelephoneType.get ("WORK"));
			vCard.addTelephoneNumber (phone);
		}
		List<CWLData> cwlDataList = ProfileRepositoryInteractor.getInstance (UCCMainApp.getInstance ()).getAllRecordsFromCommonWorkLineTable (
			false);
		// For each common work line with a non-empty value, only the number part is taken from the
		// line URI, formatted as a US number and added as a WORK phone; a line whose extraction
		// returns null is skipped.
		if (cwlDataList.size () > 0) for (CWLData cwlData : cwlDataList) {
			if (!TextUtils.isEmpty (cwlData.getLine ())) {
				SpannableStringBuilder cwl = new SpannableStringBuilder ();
				String line = Utils.Number.extractOnlyNumberFromUri (cwlData.getLine ());
				if (line != null) {
					cwl.append (NumberUtils.getInstance ().getFormattedUSNumber (line));
					// Passing through SpannableString and toString turns the builder's contents
					// into a plain String for the Telephone value.
					phone = new Telephone (new SpannableString (cwl).toString ());
					phone.getTypes ().add (TelephoneType.get ("WORK"));
					vCard.addTelephoneNumber (phone);
				}
			}
		}
		Email email = new Email(emailString);
		// The profile email is always added, with the type parameter "EMAIL".
		email.getTypes().add(EmailType.get("EMAIL"));
		vCard.addEmail(email);
		
		if (!TextUtils.isEmpty (currentUser.getFullName ())) {
			vCard.setFormattedName (currentUser.getFullName ());
		}
		// On a write error the file is deleted and null is returned.
		try (VCardWriter vw = new VCardWriter(file, VCardVersion.V2_1)) {
			vw.write(vCard);
			// Flushing before the try-with-resources closes the writer makes sure the card is
			// fully on disk before the URI is handed out.
			vw.flush();
		} catch (Exception e) {
			FileLogUtils.e (TAG, "createVcard(): " + e);
			file.delete ();
			return null;
		}
		// The authority must match a FileProvider declared in the app manifest, and the file must
		// lie in one of its configured paths, or getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile (UCCMainApp.getInstance (), "com.valsaro.uccapp.Files", file);
	}

	public static Uri getVCardUri(long contactId, @NonNull String lookupKey){
		// Ids below this threshold belong to the system contacts provider
		if (contactId < 9223372034800000000L){
			return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
		} else {
			return Uri.withAppendedPath(com.norlerel.ucc.android.provider.ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
		}
	}
}
