/*
 * Builds the XML bodies sent with HTTPPAB actions and returns each one as a string. Each public
 * method gets a fresh DOM Document from XmlUtils.getDocumentBuilderFactory(). It builds the
 * element tree with the private helpers, then serializes the tree through convertDocumentToString.
 * There are four document shapes: a full personal contact card with its groups, a single group, an
 * address book of contacts, and a single contact. If building or serializing fails, the error is
 * logged and an empty string is returned. The class keeps no state beyond the TAG constant.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.xml;

import android.text.TextUtils;

import com.norlerel.ucc.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.NameEntry;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.XmlUtils;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Logic that is responsible for creating the XML to be
 * sent with HTTPPAB Actions.
 */
@SuppressWarnings("WeakerAccess")
public class XMLCreator {
	// Logger
	private static final String TAG = "XMLCreator";

	/**
	 * Get Full Personal Contact Card document
	 */
	public static String getPCCXMLDocument(PCCContactDetail pccContactDetailObj) {
		// Stays empty if any step below throws, because this catch takes every Exception and only
		// logs it.
		String document = "";
		DocumentBuilderFactory docFactory = XmlUtils.getDocumentBuilderFactory();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();

			// root element
			Element pcc = createPCCDocumentHeader(doc);
			// The pcc root carries the language and namespace attributes from
			// createPCCDocumentHeader. The device-id and then the groups container are appended
			// under it, in that order.
			doc.appendChild(pcc);

			Element deviceId = doc.createElement("device-id");
			deviceId.appendChild(doc.createTextNode(pccContactDetailObj.getDeviceID()));
			pcc.appendChild(deviceId);

			// Each personal group of the card is nested in one groups element and built the same
			// way as in a single-group document.
			pcc.appendChild(XMLCreator.getPersonalGroupElements(pccContactDetailObj, doc));
			// Serialization runs only once the whole tree is built. A TransformerException there
			// is logged inside convertDocumentToString and yields an empty string.
			document = convertDocumentToString(doc);
		} catch (Exception e) {
			FileLogUtils.i(TAG, "getPCCXMLDocument() UsersXML: Error trying to instantiate DocumentBuilder " + e);
		}
		return document;
	}


	/**
	 * Get single Personal Group document
	 */
	public static String getSingleGroupXMLDoc(PersonalGroupDetail personalGroupObj) {
		// Only ParserConfigurationException is caught here, so anything else thrown while reading
		// the group model reaches the caller.
		String document = "";
		DocumentBuilderFactory docFactory = XmlUtils.getDocumentBuilderFactory();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();

			// root element
			Element personalGroupIndividualElement = getPersonalGroupIndividualElement(personalGroupObj, doc);
			// The group-details element becomes the document root itself, with no pcc wrapper and
			// no namespace attributes.
			doc.appendChild(personalGroupIndividualElement);

			document = convertDocumentToString(doc);
		} catch (ParserConfigurationException e) {
			FileLogUtils.i(TAG, "getSingleGroupXMLDoc() UsersXML: Error trying to instantiate DocumentBuilder " + e);
		}
		return document;
	}

	/**
	 * Appends all groups
	 */
	private static Element getPersonalGroupElements(PCCContactDetail pccContactDetailData, Document doc) {
		// An empty personal group list produces an empty groups element.
		Element groups = doc.createElement(XMLCreatorConstant.GROUPS);
		// Export members and as well as group countainer
		for (PersonalGroupDetail personalGroupObj : pccContactDetailData.getPersonalGroupDetailList()) {
			groups.appendChild(getPersonalGroupIndividualElement(personalGroupObj, doc));
		}
		return groups;
	}

	/**
	 * Appends Group Members
	 */
	private static Element getPersonalGroupIndividualElement(PersonalGroupDetail personalGroupObj, Document doc) {
		// The group's index attribute is copied as-is from getStrGroupIndex(). The display name
		// goes inside group-name/display-name.
		Element groupDetails = doc.createElement(XMLCreatorConstant.GROUP_DETAILS);
		// group
		Attr index = doc.createAttribute(XMLCreatorConstant.INDEX);
		index.setValue(personalGroupObj.getStrGroupIndex());
		groupDetails.setAttributeNode(index);

		// group-name
		Element groupName = doc.createElement(XMLCreatorConstant.GROUP_NAME);
		Element displayName = doc.createElement(XMLCreatorConstant.NAME_ENTRY_DISPLAY_NAME);
		displayName.appendChild(doc.createTextNode(personalGroupObj.getStrGroupDisplayName()));
		groupName.appendChild(displayName);
		groupDetails.appendChild(groupName);

		// A group picture reuses the contact media-list builder through a temporary
		// IndividualContactDetail. Its file type is fixed to image/png whatever the URL holds.
		if (!TextUtils.isEmpty(personalGroupObj.getGroupPictureUrl())) {
			IndividualContactDetail contactDetail = new IndividualContactDetail();
			contactDetail.setContactImageUrl(personalGroupObj.getGroupPictureUrl());
			contactDetail.setFileType("image/png");
			groupDetails.appendChild(createContactMediaListElement(doc, contactDetail));
		}

		// group-members-list
		Element groupMemberList = doc.createElement(XMLCreatorConstant.GROUP_MEMBER_LIST);
		// The member list is attached before it is filled. DOM nodes are live, so members appended
		// later in the loop still appear in the output. An empty member list leaves an empty
		// group-members-list.
		groupDetails.appendChild(groupMemberList);
		ArrayList<GroupMemberDetail> arrGroupMemberList = personalGroupObj.getGroupMemberDetailList();

		for (int i = 0; i < arrGroupMemberList.size(); i++) {
			GroupMemberDetail groupMemberSingleObj = arrGroupMemberList.get(i);

			// group-member
			Element groupMember = doc.createElement(XMLCreatorConstant.GROUP_MEMBER);
			groupMember.setAttribute(XMLCreatorConstant.INDEX, groupMemberSingleObj.getMemberIndex());

			Element groupMemberDetailMemberDetailUrl = doc.createElement(XMLCreatorConstant.MEMBER_DETAILS_URL);
			groupMemberDetailMemberDetailUrl.appendChild(doc.createTextNode(groupMemberSingleObj.getMemberDetailUrl()));
			groupMember.appendChild(groupMemberDetailMemberDetailUrl);

			NameEntry nameEntry = groupMemberSingleObj.getMemberNameEntry();

			// A member without a name entry gets only its index attribute and member-details-url.
			if (nameEntry != null) {
				//name-entry
				Element nameEntryElement = doc.createElement(XMLCreatorConstant.NAME_ENTRY);
				nameEntryElement.setAttribute(XMLCreatorConstant.INDEX, nameEntry.getNameEntryIndex());
				// Only the index attribute varies between members. The pref, language and
				// name-type attributes are the same constants every time.
				nameEntryElement.setAttribute(XMLCreatorConstant.PREF, "1");
				nameEntryElement.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
				nameEntryElement.setAttribute(XMLCreatorConstant.NAME_TYPE, "LegalName");

				// title
				if (nameEntry.getTitle() != null && !nameEntry.getTitle().isEmpty()) {
					Element title = doc.createElement(XMLCreatorConstant.NAME_ENTRY_TITLE);
					nameEntryElement.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
					title.appendChild(doc.createTextNode(nameEntry.getTitle()));
					nameEntryElement.appendChild(title);
				}

				// given
				if (nameEntry.getGivenName() != null && !nameEntry.getGivenName().isEmpty()) {
					Element given = doc.createElement(XMLCreatorConstant.NAME_ENTRY_GIVEN);
					nameEntryElement.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
					given.appendChild(doc.createTextNode(nameEntry.getGivenName()));
					nameEntryElement.appendChild(given);
				}

				// middle
				if (nameEntry.getMiddleName() != null && !nameEntry.getMiddleName().isEmpty()) {
					Element middle = doc.createElement(XMLCreatorConstant.NAME_ENTRY_MIDDLE);
					nameEntryElement.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
					middle.appendChild(doc.createTextNode(nameEntry.getMiddleName()));
					nameEntryElement.appendChild(middle);
				}

				// family
				if (nameEntry.getFamilyName() != null && !nameEntry.getFamilyName().isEmpty()) {
					// Despite the variable name, this element holds the family name.
					Element title = doc.createElement(XMLCreatorConstant.NAME_ENTRY_FAMILY);
					nameEntryElement.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
					title.appendChild(doc.createTextNode(nameEntry.getFamilyName()));
					nameEntryElement.appendChild(title);
				}

				// display-name
				if (nameEntry.getDisplayName() != null && !nameEntry.getDisplayName().isEmpty()) {
					Element displayNameElement = doc.createElement(XMLCreatorConstant.NAME_ENTRY_DISPLAY_NAME);
					nameEntryElement.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
					displayNameElement.appendChild(doc.createTextNode(nameEntry.getDisplayName()));
					nameEntryElement.appendChild(displayNameElement);
				}

				// name-entry
				groupMember.appendChild(nameEntryElement);
			}

			groupMemberList.appendChild(groupMember);
		}

		return groupDetails;
	}

	/**
	 * Creates Document Header
	 */
	private static Element createPCCDocumentHeader(Document doc) {
		Element pcc = doc.createElement("pcc");
		pcc.setAttribute("pcc-type", "individual");
		// The language value is built by concatenation, giving "en-us".
		pcc.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN + "-us");
		// Namespace declarations are added with setAttribute as ordinary attributes, so
		// serialization writes them out literally as given.
		pcc.setAttribute("xmlns", "urn:oma:xml:cab:pcc");
		pcc.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		return pcc;
	}

	/**
	 * To convert xml document to string
	 */
	private static String convertDocumentToString(Document doc) {
		String xml = "";
		try {
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriterObj = new StringWriter();
			StreamResult result = new StreamResult(stringWriterObj);

			// A new TransformerFactory is made on each call, with secure processing switched on
			// and errors routed to XmlUtils.XmlErrorListener. newTransformer() without a
			// stylesheet gives an identity transform, which copies the DOM unchanged into the
			// StringWriter.
			TransformerFactory transFactory = TransformerFactory.newInstance();
			transFactory.setErrorListener(new XmlUtils.XmlErrorListener());
			transFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);

			Transformer transformer = transFactory.newTransformer();
			transformer.setErrorListener(new XmlUtils.XmlErrorListener());
			transformer.transform(source, result);

			xml = stringWriterObj.toString();
		} catch (TransformerException e) {
			FileLogUtils.i(TAG, "UsersXML: Error trying to use TransformerFactory " + e);
		}
		return xml;
	}

	public static String createFullAddressBook(PCCContactDetail pccContactDetailData) {
		// Gives one contact element per individual contact under a single address-book root.
		String document = "";
		DocumentBuilderFactory docFactory = XmlUtils.getDocumentBuilderFactory();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();

			// root element
			Element addressBook = createAddressBookDocumentHeader(doc);
			doc.appendChild(addressBook);

			for (IndividualContactDetail contact : pccContactDetailData.getIndividualContactDetail()) {
				// Passing false leaves the namespace attributes off each contact, because the
				// address-book root already declares them.
				Element contactElement = createIndividualContactElement(doc, contact, false);
				addressBook.appendChild(contactElement);
			}
			document = convertDocumentToString(doc);
		} catch (ParserConfigurationException e) {
			FileLogUtils.i(TAG,
					"createFullAddressBook() UsersXML: Error trying to instantiate DocumentBuilder " + e);
		}
		return document;
	}

	public static String createNewOrUpdateIndividualContact(IndividualContactDetail individualContactDetail) {
		String document = "";
		DocumentBuilderFactory docFactory = XmlUtils.getDocumentBuilderFactory();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			// The contact is the root here, so true repeats the pcc, default and xsi namespace
			// declarations on it.
			Element contactElement = createIndividualContactElement(doc, individualContactDetail, true);
			doc.appendChild(contactElement);
			document = convertDocumentToString(doc);
		} catch (ParserConfigurationException e) {
			FileLogUtils.i(TAG, "createNewOrUpdateIndividualContact() UsersXML: Error trying to instantiate DocumentBuilder " + e);
		}
		return document;
	}

	private static Element createAddressBookDocumentHeader(Document doc) {
		// Root for the full address book. The default namespace is the ab URN, and the pcc: prefix
		// is bound to the pcc URN for the nested person details.
		Element addressBookElement = doc.createElement(XMLCreatorConstant.PCC_ADDRESS_BOOK);
		addressBookElement.setAttribute("xmlns:pcc", "urn:oma:xml:cab:pcc");
		addressBookElement.setAttribute("xmlns", "urn:oma:xml:cab:ab");
		addressBookElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		return addressBookElement;
	}

	private static Element createIndividualContactElement(Document doc,
	                                                      IndividualContactDetail contactDetail,
	                                                      boolean isFullDocument) {
		// Returns null for a null contact. Otherwise the contact carries an id attribute and one
		// pcc:person-details child.
		if (contactDetail == null) {
			return null;
		}
		Element contactElement = doc.createElement(XMLCreatorConstant.PCC_CONTACT);
		contactElement.setAttribute(XMLCreatorConstant.ID, contactDetail.getContactId());
		if (isFullDocument) {
			contactElement.setAttribute("xmlns:pcc", "urn:oma:xml:cab:pcc");
			contactElement.setAttribute("xmlns", "urn:oma:xml:cab:ab");
			contactElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		}

		Element pccPerson = doc.createElement(XMLCreatorConstant.PCC_PERSONAL_DETAIL);
		// Person details are built in a fixed order: name entry, then comm-addr, then a media list
		// only when a contact image URL is present.
		pccPerson.appendChild(createContactNameEntryElement(doc, contactDetail.getNameData()));
		pccPerson.appendChild(createContactCommAddrElement(doc, contactDetail));

		if (contactDetail.getContactImageUrl() != null && !contactDetail.getContactImageUrl().isEmpty()) {
			pccPerson.appendChild(createContactMediaListElement(doc, contactDetail));
		}
		contactElement.appendChild(pccPerson);
		return contactElement;
	}

	private static Element createContactNameEntryElement(Document doc, NameEntry nameEntry) {
		// Builds the pcc:-prefixed name entry. Its parts are written in the order title, given,
		// middle, family, display-name, and each is skipped when null or empty. Unlike group
		// member entries, it sets no index, pref or display-order.
		if (nameEntry == null) {
			return null;
		}

		Element contactNameEntryElement = doc.createElement(XMLCreatorConstant.PCC_NAME_ENTRY);
		contactNameEntryElement.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
		contactNameEntryElement.setAttribute(XMLCreatorConstant.NAME_TYPE, "LegalName");
		// title
		if (nameEntry.getTitle() != null && !nameEntry.getTitle().isEmpty()) {
			Element title = doc.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_TITLE);
			title.appendChild(doc.createTextNode(nameEntry.getTitle()));
			contactNameEntryElement.appendChild(title);
		}
		// given
		if (nameEntry.getGivenName() != null && !nameEntry.getGivenName().isEmpty()) {
			Element given = doc.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_GIVEN);
			given.appendChild(doc.createTextNode(nameEntry.getGivenName()));
			contactNameEntryElement.appendChild(given);
		}

		// middle
		if (nameEntry.getMiddleName() != null && !nameEntry.getMiddleName().isEmpty()) {
			Element middle = doc.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_MIDDLE);
			middle.appendChild(doc.createTextNode(nameEntry.getMiddleName()));
			contactNameEntryElement.appendChild(middle);
		}

		// family
		if (nameEntry.getFamilyName() != null && !nameEntry.getFamilyName().isEmpty()) {
			Element family = doc.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_FAMILY);
			family.appendChild(doc.createTextNode(nameEntry.getFamilyName()));
			contactNameEntryElement.appendChild(family);
		}

		// display-name
		if (nameEntry.getDisplayName() != null && !nameEntry.getDisplayName().isEmpty()) {
			Element displayName = doc.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_DISPLAY_NAME);
			displayName.appendChild(doc.createTextNode(nameEntry.getDisplayName()));
			contactNameEntryElement.appendChild(displayName);
		}

		return contactNameEntryElement;
	}

	private static Element createContactCommAddrElement(Document doc, IndividualContactDetail contactDetail) {
		if (contactDetail == null) {
			return null;
		}
		// Phones are written first and emails after them, all as children of a single
		// pcc:comm-addr element.
		Element contactCommAddrElement = doc.createElement(XMLCreatorConstant.PCC_COMM_ADDR);
		contactCommAddrElement.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
		int prefIndex = 1;
		// For example, with two phones and one email, the phones get pref 1 and 2, and the email
		// starts at size 2 + 1, giving pref 3.
		createContactCommAddrPhoneElement(doc, prefIndex, contactCommAddrElement, contactDetail.getPhonesData());
		// email preferences continue after the phone entries
		createContactCommAddrEmailElement(doc, contactDetail.getPhonesData().size() + 1,
				contactCommAddrElement, contactDetail.getEmailsData());

		return contactCommAddrElement;
	}

	private static void createContactCommAddrEmailElement(Document doc,
	                                                     int prefIndex,
	                                                     Element contactCommAddrElement,
	                                                     ArrayList<IndividualContactDetail.EmailData> arrEmailDetail) {
		// Null entries are skipped. Every other email produces one pcc:uri-entry, even when its
		// address and label are both empty.
		for (IndividualContactDetail.EmailData singleEmailDetailObj : arrEmailDetail) {
			if (singleEmailDetailObj == null) {
				continue;
			}
			int emailTypeIndex = singleEmailDetailObj.getEmailType();
			// Types 1 to 3 index getEmailTypetoStr directly. Type 0, a negative type or a type of
			// 4 or more falls back to entry 1, so type 2 gives "WORK" and type 0 gives "HOME".
			String emailType = XMLCreatorConstant.getEmailTypetoStr[1];
			if (emailTypeIndex > 0 && emailTypeIndex < XMLCreatorConstant.getEmailTypetoStr.length) {
				emailType = XMLCreatorConstant.getEmailTypetoStr[emailTypeIndex];
			}
			Element uriEntryElement = doc.createElement(XMLCreatorConstant.PCC_URI_ENTRY);
			// The post-increment changes only this method's own copy of prefIndex. The caller's
			// counter is untouched.
			uriEntryElement.setAttribute(XMLCreatorConstant.PREF, String.valueOf(prefIndex++));
			uriEntryElement.setAttribute(XMLCreatorConstant.ADDR_URI_TYPE, emailType);

			// addr-uri
			if (singleEmailDetailObj.getEmailAddress() != null && !singleEmailDetailObj.getEmailAddress().isEmpty()) {
				Element addrUriElement = doc.createElement(XMLCreatorConstant.PCC_ADDR_URI);
				// The address is written as a URI by prefixing "mailto:". With no address, the
				// uri-entry keeps only its attributes and any label.
				addrUriElement.appendChild(doc.createTextNode(XMLCreatorConstant.MAIL_TO
						+ singleEmailDetailObj.getEmailAddress()));
				uriEntryElement.appendChild(addrUriElement);
			}

			// label
			if (singleEmailDetailObj.getTypeLabel() != null && !singleEmailDetailObj.getTypeLabel().isEmpty()) {
				Element label = doc.createElement(XMLCreatorConstant.PCC_LABEL);
				label.appendChild(doc.createTextNode(singleEmailDetailObj.getTypeLabel()));
				uriEntryElement.appendChild(label);
			}

			contactCommAddrElement.appendChild(uriEntryElement);
		}
	}

	private static void createContactCommAddrPhoneElement(Document doc,
	                                                      int prefIndex,
	                                                      Element contactCommAddrElement,
	                                                      ArrayList<IndividualContactDetail.PhoneData> arrPhoneData) {
		// Null entries are skipped. Every other phone produces one pcc:tel element, numbered from
		// the prefIndex passed in.
		for (IndividualContactDetail.PhoneData singlePhoneObj : arrPhoneData) {
			if (singlePhoneObj == null) {
				continue;
			}

			int telephoneTypeIndex = singlePhoneObj.getPhoneType();
			// Types 1 to 21 index getTelTypetoStr directly. Type 0, a negative type or a type of
			// 22 or more falls back to entry 2, so type 3 gives "WORK" and type 0 gives "MOBILE".
			String telephoneType = XMLCreatorConstant.getTelTypetoStr[2];
			if (telephoneTypeIndex > 0 && telephoneTypeIndex < XMLCreatorConstant.getTelTypetoStr.length) {
				telephoneType = XMLCreatorConstant.getTelTypetoStr[telephoneTypeIndex];
			}
			Element telElement = doc.createElement(XMLCreatorConstant.PCC_TEL);
			telElement.setAttribute(XMLCreatorConstant.PREF, String.valueOf(prefIndex++));
			telElement.setAttribute(XMLCreatorConstant.TEL_TYPE, telephoneType);

			// tel-nb
			if (singlePhoneObj.getTelephoneNumber() != null && !singlePhoneObj.getTelephoneNumber().isEmpty()) {
				// The number is nested two levels deep, as pcc:tel-nb wrapping pcc:tel-str.
				Element telNbElement = doc.createElement(XMLCreatorConstant.PCC_TEL_NB);
				Element telStrElement = doc.createElement(XMLCreatorConstant.PCC_TEL_STR);
				telStrElement.appendChild(doc.createTextNode(singlePhoneObj.getTelephoneNumber()));
				telNbElement.appendChild(telStrElement);
				telElement.appendChild(telNbElement);
			}

			// label
			if (singlePhoneObj.getTypeLabel() != null && !singlePhoneObj.getTypeLabel().isEmpty()) {
				Element labelElement = doc.createElement(XMLCreatorConstant.PCC_LABEL);
				labelElement.appendChild(doc.createTextNode(singlePhoneObj.getTypeLabel()));
				telElement.appendChild(labelElement);
			}
			contactCommAddrElement.appendChild(telElement);
		}
	}

	private static Element createContactMediaListElement(Document doc, IndividualContactDetail contactDetail) {
		if (contactDetail == null) {
			return null;
		}
		// The list always holds at most one entry, numbered 1. If the URL is empty, the media-list
		// comes back with no children.
		Element mediaList = doc.createElement(XMLCreatorConstant.MEDIA_LIST);
		mediaList.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
		int index = 1;

		createContactMediaElement(doc, index,
				mediaList, contactDetail.getContactImageUrl(), contactDetail.getFileType());
		return mediaList;
	}

	private static void createContactMediaElement(Document doc,
	                                              int index,
	                                              Element mediaListElement,
	                                              String contactImageUrl,
	                                              String fileType) {
		if (TextUtils.isEmpty(contactImageUrl)) {
			return;
		}

		Element mediaEntry = doc.createElement(XMLCreatorConstant.MEDIA_ENTRY);
		// Both pref and index take the same value, which is 1 from the single caller.
		mediaEntry.setAttribute(XMLCreatorConstant.PREF, String.valueOf(index));
		mediaEntry.setAttribute(XMLCreatorConstant.INDEX, String.valueOf(index));
		mediaEntry.setAttribute(XMLCreatorConstant.MEDIA_CONTENT, "Photo");
		mediaEntry.setAttribute(XMLCreatorConstant.MEDIA_TYPE, fileType);

		// The image URL is nested as media/media-url inside the entry, and the entry is tagged as
		// Photo with the given media type.
		Element media = doc.createElement(XMLCreatorConstant.MEDIA);

		Element mediaUrl = doc.createElement(XMLCreatorConstant.MEDIA_URL);
		mediaUrl.appendChild(doc.createTextNode(contactImageUrl));
		media.appendChild(mediaUrl);

		mediaEntry.appendChild(media);
		mediaListElement.appendChild(mediaEntry);
	}
}
