/*
 * Stores federation profile data through the content resolver and reads it back by email.
 * insertDataInFederationTable writes one federation row per entry, and before that row it writes
 * the entry's address, organization and linked account child rows, all tied together by one key
 * from nextTableId. updateLinkedAccountsTable rebuilds only the linked account rows. Most getters
 * query the federation rows whose email matches and return one column from each row. The address
 * and organization getters instead take the key of the first matching row and load the child rows
 * that carry it. getInstance hands out one shared instance, and every query goes through the
 * resolver taken from the context passed on its first call.
 */
package com.norlerel.ucc.findmefollowme.data.source;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.Address;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FederationData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.Organization;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is data interactor for federation module
 * 
 */
public class FederationDataInteractor {

	/**
	 * Resolver taken from the context in the constructor; every insert, delete and query in this
	 * class goes through it.
	 */
	private final ContentResolver mMessagesContentResolver;
	private final Context mContext;
	/**
	 * Shared instance created on the first getInstance call; later calls return it and ignore
	 * their own context argument.
	 */
	private static FederationDataInteractor federationDataInteractor = null;
	private static final String TAG = "FederationDataInteractor";
	/**
	 * Last key returned by nextTableId. It is read and written only inside that synchronized
	 * method, so the keys handed out in one process strictly increase.
	 */
	private static long lastTableId = 0;

	/**
	 * Returns the current time in milliseconds, or one more than the last key if the clock has not
	 * moved past it. Two calls in the same millisecond at 1700000000000 give 1700000000000 and
	 * then 1700000000001. A clock stepped back still yields lastTableId + 1, so no two entries in
	 * a process share a key.
	 */
	private static synchronized long nextTableId() {
		long id = System.currentTimeMillis();
		if (id <= lastTableId) {
			id = lastTableId + 1;
		}
		lastTableId = id;
		return id;
	}

	public static FederationDataInteractor getInstance(Context context) {
		if (federationDataInteractor == null) {
			federationDataInteractor = new FederationDataInteractor(context);
		}

		return federationDataInteractor;
	}

	/**
	 * Keeps only the resolver and the context; nothing is read or written until a method is
	 * called.
	 */
	private FederationDataInteractor(Context context) {
		mMessagesContentResolver = context.getContentResolver();
		mContext = context;
	}

	/**
	 * inserts data in federation table
	 * 
	 * @param federationData
	 */
	public void insertDataInFederationTable(
			ArrayList<FederationData> federationData) {

		// One slot per entry. An empty input list gives an empty array, so the federation table
		// then receives an empty bulk insert and no rows.
		ContentValues values[] = new ContentValues[federationData.size()];
		long addresses_table_id, organizations_table_id;
		// Makes the full clear of linked accounts happen at most once per call, even when many
		// entries carry lists.
		boolean linkedAccountsCleared = false;
		for (int j = 0; j < values.length; j++) {

			// The current time in milliseconds, raised past the last key handed out, is the key
			// that joins this federation row to its child rows. For example, 1700000000000 is
			// written to addresses_table_id and organizations_table_id here, and to
			// linked_accounts_table_id below.
			addresses_table_id = nextTableId();
			// Organizations reuse the address key, so getAddressesOnTimeStamp and
			// getOrganizationsOnTimeStamp start from the same federation row and find the children
			// of the same entry.
			organizations_table_id = addresses_table_id;
			ContentValues contentValues = new ContentValues();
			FederationData data = federationData.get(j);

			contentValues.put(
					"userId",
					data.getUserId());
			contentValues.put(
					"partnerUserId",
					data.getPartnerUserId());
			contentValues.put(
					"tenantId",
					data.getTenantId());
			contentValues.put(
					"tenantRealm",
					data.getTenantRealm());
			contentValues.put(
					"uccUrl",
					data.getUccUrl());
			contentValues.put(
					"tenantName",
					data.getTenantName());
			contentValues.put(
					"logoUrl",
					data.getLogoUrl());
			contentValues.put("fedType",
					data.getFedType());
			contentValues.put(
					"nickname",
					data.getNickname());
			contentValues.put(
					"loggedInAt",
					 data.getLoggedInAt());
			contentValues.put(
					"firstname",
					data.getFirstname());
			contentValues.put(
					"lastname",
					data.getLastname());
			contentValues.put(
					"email",
					data.getEmail());
			contentValues.put(
					"federatedUserId",
					data.getFederatedUserId());
			// These two key columns are what getAddressesOnTimeStamp and
			// getOrganizationsOnTimeStamp read back to locate the child rows.
			contentValues.put(
					"addresses_table_id",
				 addresses_table_id);
			contentValues.put(
					"organizations_table_id",
					organizations_table_id);
			contentValues.put(
					"userImageUrl",
					data.getUserImageUrl());
			contentValues.put(
					"phoneNumbers",
					data.getPhoneNumbers());
			// Child rows go in before their federation row. Each helper reads its list's size, so
			// getAddresses and getOrganizations must return non-null lists here.
			insertDataInAddressesTable(addresses_table_id,
					data.getAddresses());
			insertDataInOrganizationsTable(organizations_table_id,
					data.getOrganizations());
			// Linked accounts are keyed with the address key. The rows of earlier saves are cleared
			// once, before the first entry with a list; each call then clears only its own key.
			if (!linkedAccountsCleared && data.getLinkedAccounts() != null) {
				mMessagesContentResolver.delete(ProfileRepository.LinkedAccounts.CONTENT_URI, null, null);
				linkedAccountsCleared = true;
			}
			// Called for every entry, including those whose list is null; the helper then returns
			// early and leaves the existing rows in place.
			insertDataInLinkedAccountsTable(addresses_table_id,
					data.getLinkedAccounts());

			values[j] = contentValues;
		}

		// A single bulk insert for all federation rows, issued only after every entry's child rows
		// have been written. If the loop throws part way, child rows already written stay in their
		// tables and this insert does not run.
		mMessagesContentResolver.bulkInsert(
				ProfileRepository.Federation.CONTENT_URI, values);

	}

	/**
	 * inserts data in addresses table
	 * 
	 * @param addressesTableId
	 * @param addresses
	 */
	private void insertDataInAddressesTable(long addressesTableId,
			List<Address> addresses) {

		// Sized from the list, so an empty list yields an empty bulk insert and no address rows.
		ContentValues values[] = new ContentValues[addresses.size()];

		for (int j = 0; j < values.length; j++) {

			Address address = addresses.get(j);

			ContentValues contentValues = new ContentValues();

			// Every address row carries its federation row's key, which
			// getRecordsOnTimeStampFromAddresses later matches in its selection.
			contentValues.put(
					"addresses_table_id",
					 addressesTableId);
			contentValues.put("type",
					address.getType());
			contentValues.put(
					"poBox",
					address.getPoBox());
			contentValues
					.put("streetAddress",
							address.getStreetAddress());
			contentValues
					.put("extendedAddress",
							address.getExtendedAddress());
			contentValues.put(
					"city",
					address.getCity());
			contentValues.put(
					"region",
					address.getRegion());
			contentValues
					.put("postalCode",
							address.getPostalCode());
			contentValues.put(
					"country",
					address.getCountry());
			contentValues
					.put("countryCode",
							address.getCountryCode());
			values[j] = contentValues;
		}

		mMessagesContentResolver.bulkInsert(
				ProfileRepository.Addresses.CONTENT_URI, values);
	}

	/**
	 * inserts data in organizations table
	 * 
	 * @param organizations_table_id
	 * @param organization
	 */
	private void insertDataInOrganizationsTable(long organizations_table_id,
			List<Organization> organization) {

		// One row per organization, each tagged with the shared key, as in the address helper. An
		// empty list inserts nothing.
		ContentValues values[] = new ContentValues[organization.size()];

		for (int j = 0; j < values.length; j++) {

			Organization organizations = organization.get(j);

			ContentValues contentValues = new ContentValues();

			contentValues.put(
					"organizations_table_id",
					 organizations_table_id);
			contentValues
					.put("type",
							organizations.getType());
			// Stored as given. getRecordsOnTimeStampFromOrganization reads this column back as an
			// int and maps 0 to false and any other value to true.
			contentValues.put(
					"current",
					organizations.getCurrent());
			contentValues
					.put("name",
							organizations.getName());
			contentValues.put(
					"department",
					organizations.getDepartment());
			contentValues
					.put("title",
							organizations.getTitle());
			contentValues
					.put("domain",
							organizations.getDomain());
			contentValues
					.put("location",
							organizations.getLocation());
			values[j] = contentValues;

		}
		mMessagesContentResolver.bulkInsert(
				ProfileRepository.Organizations.CONTENT_URI, values);
	}

	/**
	 * inserts data in linked accounts table, clearing the existing rows with this key first
	 * 
	 * @param linked_accounts_table_id
	 * @param linkedAccounts
	 */
	private void insertDataInLinkedAccountsTable(
			long linked_accounts_table_id, List<LinkedAccountData> linkedAccounts) {

		// Logs the list before the null check, so a null list still shows up in the log as null.
		FileLogUtils.d(TAG,
				"insertDataInLinkedAccountsTable(): linkedAccountsList: "
						+ linkedAccounts);
		// A null list returns before the clear, so existing linked account rows are kept. An empty
		// list still clears the rows with this key and then inserts nothing.
		if (linkedAccounts == null) {
			return;
		}
		ContentValues values[] = new ContentValues[linkedAccounts.size()];

		FileLogUtils.d(TAG,
				"insertDataInLinkedAccountsTable(): linkedAccountsList.size(): "
						+ linkedAccounts.size());

		Cursor cursor = null;
		try {
			// The query only checks whether any rows exist. The delete that follows removes only
			// the linked account rows that carry this key.
			cursor = mMessagesContentResolver.query(
					ProfileRepository.LinkedAccounts.CONTENT_URI, null, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// The key is bound as a string argument; for example, 1700000000000 becomes
				// "1700000000000" for linked_accounts_table_id=?.
				mMessagesContentResolver.delete(
						ProfileRepository.LinkedAccounts.CONTENT_URI,
						"linked_accounts_table_id=?",
						new String[] { String.valueOf(linked_accounts_table_id) });
			}

		} catch (Exception e) {
			// A failed query or delete is only printed. The insert below still runs, so new rows
			// can sit next to old rows with the same key.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Runs after the delete, so the rows built here are not removed by it. Every row gets the
		// key passed in.
		for (int j = 0; j < values.length; j++) {

			LinkedAccountData linkedAccount = linkedAccounts.get(j);

			ContentValues contentValues = new ContentValues();

			contentValues
					.put("linked_accounts_table_id",
							linked_accounts_table_id);
			contentValues.put("type",
					linkedAccount.getType());
			contentValues.put(
					"name",
					linkedAccount.getName());
			contentValues
					.put("email",
							linkedAccount.getEmail());

			values[j] = contentValues;
		}

		// An empty list reaches here with a zero-length array and adds nothing.
		mMessagesContentResolver.bulkInsert(
				ProfileRepository.LinkedAccounts.CONTENT_URI, values);
	}

	/**
	 * updates data in linked accounts table
	 * 
	 * @param fedDataGetList
	 */
	public void updateLinkedAccountsTable(
			ArrayList<FederationData> fedDataGetList) {
		// The size is read before anything else, so fedDataGetList must be non-null.
		int size = fedDataGetList.size();
		Cursor cursor = null;
		try {
			// The whole table is cleared up front. Each insertDataInLinkedAccountsTable call below
			// clears only the rows of its own key, so every entry keeps its rows.
			cursor = mMessagesContentResolver.query(
					ProfileRepository.LinkedAccounts.CONTENT_URI, null, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				mMessagesContentResolver.delete(
						ProfileRepository.LinkedAccounts.CONTENT_URI, null,
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		for (int i = 0; i < size; i++) {

			FederationData federationData = fedDataGetList.get(i);
			// Each entry gets a fresh key from nextTableId rather than one read from its
			// federation row; two entries in the same millisecond get 1700000000000 and
			// 1700000000001.
			long timeStamp = nextTableId();
			List<LinkedAccountData> linkedAccountList = federationData
					.getLinkedAccounts();
			// An entry with a null list returns early and adds no rows, so after the full clear
			// above it has no linked accounts.
			insertDataInLinkedAccountsTable(timeStamp, linkedAccountList);

		}
	}

	/**
	 * get user ids
	 * 
	 * @param emailId
	 */
	public List<String> getUserIds(String emailId) {
		// Holds one value per federation row whose email equals emailId, in cursor order, with
		// duplicates kept. It comes back empty when nothing matches or the query fails.
		List<String> userIdList = new ArrayList<String>();

		String[] projection = { "userId" };
		Cursor cursor = null;
		try {
			// The email is passed as a bound selection argument, not spliced into the selection
			// text.
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			// moveToFirst returning false means no rows. Otherwise the do-while reads the first
			// row and then each following row until moveToNext fails.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					userIdList
							.add(cursor.getString(cursor
									.getColumnIndex("userId")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on both the normal path and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return userIdList;
	}

	/**
	 * get partner user ids
	 * 
	 * @param emailId
	 */
	public List<String> getPartnerUserIds(String emailId) {
		// Same query as getUserIds, reading the partnerUserId column of each matching row.
		List<String> partnerUserIdList = new ArrayList<String>();
		String[] projection = { "partnerUserId" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					partnerUserIdList
							.add(cursor.getString(cursor
									.getColumnIndex("partnerUserId")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return partnerUserIdList;
	}

	/**
	 * Get tenant ids
	 * 
	 * @param emailId
	 */
	public List<String> getTenantIds(String emailId) {
		// Same query shape, reading tenantId; empty on no match or failure.
		List<String> tenantIdList = new ArrayList<String>();
		String[] projection = { "tenantId" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					tenantIdList.add(cursor.getString(cursor
							.getColumnIndex("tenantId")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tenantIdList;
	}

	/**
	 * Get tenant realms
	 * 
	 * @param emailId
	 */
	public List<String> getTenantRealms(String emailId) {
		// Same query shape, reading tenantRealm.
		List<String> tenantRealmsList = new ArrayList<String>();
		String[] projection = { "tenantRealm" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					tenantRealmsList
							.add(cursor.getString(cursor
									.getColumnIndex("tenantRealm")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tenantRealmsList;
	}

	/**
	 * Get ucc urls
	 * 
	 * @param emailId
	 */
	public List<String> getUccUrls(String emailId) {
		// Same query shape, reading uccUrl.
		List<String> uccUrlList = new ArrayList<String>();
		String[] projection = { "uccUrl" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					uccUrlList.add(cursor.getString(cursor
							.getColumnIndex("uccUrl")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uccUrlList;
	}

	/**
	 * Get tenant names
	 * 
	 * @param emailId
	 */
	public List<String> getTenantNames(String emailId) {
		// Same query shape, reading tenantName.
		List<String> tenantNameList = new ArrayList<String>();
		String[] projection = { "tenantName" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					tenantNameList
							.add(cursor.getString(cursor
									.getColumnIndex("tenantName")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tenantNameList;
	}

	/**
	 * Get logo urls
	 * 
	 * @param emailId
	 */
	public List<String> getLogoUrls(String emailId) {
		// Same query shape, reading logoUrl.
		List<String> logoUrlList = new ArrayList<String>();
		String[] projection = { "logoUrl" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					logoUrlList.add(cursor.getString(cursor
							.getColumnIndex("logoUrl")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logoUrlList;
	}

	/**
	 * Get fed types
	 * 
	 * @param emailId
	 */
	public List<String> getFedTypes(String emailId) {
		// Same query shape, reading fedType as text.
		List<String> fedTypeList = new ArrayList<String>();
		String[] projection = { "fedType" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					fedTypeList
							.add(cursor.getString(cursor
									.getColumnIndex("fedType")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return fedTypeList;
	}

	/**
	 * Get nick names
	 * 
	 * @param emailId
	 */
	public List<String> getNickNames(String emailId) {
		// Same query shape, reading nickname.
		List<String> nicknameList = new ArrayList<String>();
		String[] projection = { "nickname" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					nicknameList
							.add(cursor.getString(cursor
									.getColumnIndex("nickname")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nicknameList;
	}

	/**
	 * Get logged in at
	 * 
	 * @param emailId
	 */
	public List<String> getLoggedInAt(String emailId) {
		// loggedInAt is read with getString, so the value comes back as text whatever type was
		// stored.
		List<String> loggedInAtList = new ArrayList<String>();
		String[] projection = { "loggedInAt" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					loggedInAtList
							.add(cursor.getString(cursor
									.getColumnIndex("loggedInAt")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return loggedInAtList;
	}

	/**
	 * Get first names
	 * 
	 * @param emailId
	 */
	public List<String> getFirstNames(String emailId) {
		// Same query shape, reading the firstname column.
		List<String> firstNameList = new ArrayList<String>();
		String[] projection = { "firstname" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					firstNameList
							.add(cursor.getString(cursor
									.getColumnIndex("firstname")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return firstNameList;
	}

	/**
	 * Get last names
	 * 
	 * @param emailId
	 */
	public List<String> getLastNames(String emailId) {
		// Same query shape, reading the lastname column.
		List<String> lastNameList = new ArrayList<String>();
		String[] projection = { "lastname" };

		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					lastNameList
							.add(cursor.getString(cursor
									.getColumnIndex("lastname")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lastNameList;
	}

	/**
	 * Get federated user ids
	 * 
	 * @param emailId
	 */
	public List<String> getFederatedUserIds(String emailId) {
		// Same query shape, reading federatedUserId.
		List<String> federatedUserIdList = new ArrayList<String>();
		String[] projection = { "federatedUserId" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					federatedUserIdList
							.add(cursor.getString(cursor
									.getColumnIndex("federatedUserId")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return federatedUserIdList;
	}

	/**
	 * Get user image urls
	 * 
	 * @param emailId
	 */
	public List<String> getUserImageUrls(String emailId) {
		// Same query shape, reading userImageUrl.
		List<String> userImageUrlList = new ArrayList<String>();
		String[] projection = { "userImageUrl" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					userImageUrlList
							.add(cursor.getString(cursor
									.getColumnIndex("userImageUrl")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userImageUrlList;
	}

	/**
	 * Get phone numbers
	 * 
	 * @param emailId
	 */
	public List<String> getPhoneNumbers(String emailId) {
		// phoneNumbers was stored as one value per federation row, so each list entry is that
		// row's whole stored value.
		List<String> phoneNumberList = new ArrayList<String>();
		String[] projection = { "phoneNumbers" };
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					phoneNumberList
							.add(cursor.getString(cursor
									.getColumnIndex("phoneNumbers")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return phoneNumberList;
	}

	/**
	 * Get records on time stamp from addresses
	 * 
	 * @param time
	 */
	private List<Address> getRecordsOnTimeStampFromAddresses(long time) {
		// Loads every address row that carries the given key. The list is empty when nothing
		// matches or the query fails.
		List<Address> addressesListNew = new ArrayList<Address>();
		Cursor cursor = null;
		try {
			// The key is joined into the selection with quotes, as in
			// addresses_table_id='1700000000000'. Being a long, it contributes only digits and
			// perhaps a minus sign.
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Addresses.CONTENT_URI,
					null,
					"addresses_table_id"
							+ "='" + time + "'", null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// A fresh Address for each row; the key column itself is not copied into it.
					Address address = new Address();
					address.setType(cursor
							.getString(cursor
									.getColumnIndex("type")));
					address.setPoBox(cursor
							.getString(cursor
									.getColumnIndex("poBox")));
					address.setStreetAddress(cursor
							.getString(cursor
									.getColumnIndex("streetAddress")));
					address.setExtendedAddress(cursor
							.getString(cursor
									.getColumnIndex("extendedAddress")));
					address.setCity(cursor
							.getString(cursor
									.getColumnIndex("city")));
					address.setRegion(cursor
							.getString(cursor
									.getColumnIndex("region")));
					address.setPostalCode(cursor
							.getString(cursor
									.getColumnIndex("postalCode")));
					address.setCountry(cursor
							.getString(cursor
									.getColumnIndex("country")));
					address.setCountryCode(cursor
							.getString(cursor
									.getColumnIndex("countryCode")));
					addressesListNew.add(address);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return addressesListNew;
	}

	/**
	 * Gets records on time stamp from organization
	 * 
	 * @param time
	 */
	private List<Organization> getRecordsOnTimeStampFromOrganization(long time) {

		// Loads every organization row that carries the given key. The list is empty when nothing
		// matches or the query fails.
		List<Organization> organizationsListNew = new ArrayList<Organization>();
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver
					.query(ProfileRepository.Organizations.CONTENT_URI,
							null,
							"organizations_table_id"
									+ "='" + time + "'", null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Organization organization = new Organization();
					organization
							.setType(cursor
									.getString(cursor
											.getColumnIndex("type")));
					// current is read as an int and turned into a boolean below: 0 gives false,
					// and 1 or any other value gives true.
					int current = cursor
							.getInt(cursor
									.getColumnIndex("current"));
					if (current == 0) {
						organization.setCurrent(false);
					} else {
						organization.setCurrent(true);
					}
					organization
							.setName(cursor
									.getString(cursor
											.getColumnIndex("name")));
					organization
							.setDepartment(cursor
									.getString(cursor
											.getColumnIndex("department")));
					organization
							.setTitle(cursor
									.getString(cursor
											.getColumnIndex("title")));
					organization
							.setDomain(cursor
									.getString(cursor
											.getColumnIndex("domain")));
					organization
							.setLocation(cursor
									.getString(cursor
											.getColumnIndex("location")));
					organizationsListNew.add(organization);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return organizationsListNew;

	}

	/**
	 * Gets the addresses on particular time stamp
	 * 
	 * @param emailId
	 */
	public List<Address> getAddressesOnTimeStamp(String emailId) {
		// Collects the key of every federation row with this email, but only the first is used.
		// With several matching rows, the addresses of the others are not returned.
		List<Long> addressesTableIdList = new ArrayList<Long>();
		String[] projection = { "addresses_table_id" };
		List<Address> addresslist = new ArrayList<Address>();
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					addressesTableIdList
							.add(cursor.getLong(cursor
									.getColumnIndex("addresses_table_id")));
				} while (cursor.moveToNext());
			}
			// With no matching federation row, the empty list created above is returned.
			if (addressesTableIdList.size() > 0) {
				// Runs while the outer cursor is still open; that cursor is closed in finally
				// after this returns. The nested read catches its own exceptions, so the catch
				// below sees only failures of the outer query.
				addresslist = getRecordsOnTimeStampFromAddresses(addressesTableIdList
						.get(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return addresslist;
	}

	/**
	 * get organizations on particular time stamp
	 * 
	 * @param emailId
	 */
	public List<Organization> getOrganizationsOnTimeStamp(String emailId) {
		// Follows getAddressesOnTimeStamp for organizations, using organizations_table_id.
		// insertDataInFederationTable sets that column equal to the address key.
		List<Long> organizationsTableIdList = new ArrayList<Long>();
		String[] projection = { "organizations_table_id" };
		List<Organization> organizationlList = new ArrayList<Organization>();
		Cursor cursor = null;
		try {
			cursor = mMessagesContentResolver.query(
					ProfileRepository.Federation.CONTENT_URI, projection,
					"email=?", new String[] { emailId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					organizationsTableIdList
							.add(cursor.getLong(cursor
									.getColumnIndex("organizations_table_id")));
				} while (cursor.moveToNext());
			}
			// Only the first key is used; no match leaves the empty list, and a failed nested read
			// also returns an empty list here.
			if (organizationsTableIdList.size() > 0) {
				organizationlList = getRecordsOnTimeStampFromOrganization(organizationsTableIdList
						.get(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return organizationlList;
	}

}
