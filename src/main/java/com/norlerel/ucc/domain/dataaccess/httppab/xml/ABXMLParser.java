/*
 * Parses XML address-book responses into model objects with the W3C DOM API. Each public method
 * builds its own DocumentBuilder from XmlUtils, sets XmlUtils.NoOpEntityResolver as the entity
 * resolver, parses the whole string into a Document and normalizes it before searching by tag
 * name, so the methods share no state and can be called in any order. isGroupTagPresent and
 * getCloudDeviceId probe a response for a groups element or the first device-id. parserXML turns
 * group listings into PCCContactDetail groups and members, and parserPersonalAddressBookXML turns
 * contact elements into individual contacts with names, phones, emails and media. getValue and
 * getTextNodeValue supply the text lookup they all rely on, returning empty strings rather than
 * null.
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

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ABXMLParser {
    private static final String TAG = "ABXMLParser";

    /**
     * Returns true as soon as the parsed document contains at least one groups element at any
     * depth, since getElementsByTagName searches all descendants. It returns false when there is
     * none or when parsing fails, because each checked exception is logged and control falls
     * through to the final return.
     */
    public static boolean isGroupTagPresent(String xmlStr) {
        DocumentBuilderFactory factory;
        Document doc;
        try {
            factory = XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
            InputSource is = new InputSource(new StringReader(xmlStr));
            doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList groupList = doc.getElementsByTagName("groups");
            if (groupList.getLength() > 0) {
                return true;
            }
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "parserXML() ParserConfigurationException :" + e.toString());

        } catch (SAXException e) {
            FileLogUtils.i(TAG, "parserXML() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "parserXML() IOException :" + e.toString());
        }
        return false;
    }

    /**
     * Returns the text of the first device-id element in document order. It returns an empty
     * string when there is no such element, when that element has no text child, or when parsing
     * fails.
     */
    public static String getCloudDeviceId(String xmlStr) {
        DocumentBuilderFactory factory;
        Document doc;
        String cloudDeviceId = "";
        try {

            factory = XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
            InputSource is = new InputSource(new StringReader(xmlStr));
            doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList deviceList = doc.getElementsByTagName("device-id");
            // The length check is what decides here; item(0) is then the first match in document
            // order.
            if (deviceList != null && deviceList.getLength() > 0) {
                Node node = deviceList.item(0);
                if (node != null) {
                    // The cast holds because getElementsByTagName matches only elements.
                    Element deviceElem = (Element) node;
                    cloudDeviceId = getTextNodeValue(deviceElem);
                    FileLogUtils.i(TAG, "getCloudDeviceId() device-id:" + getTextNodeValue(deviceElem));
                }
            }
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "getCloudDeviceId() ParserConfigurationException :" + e.toString());

        } catch (SAXException e) {
            FileLogUtils.i(TAG, "getCloudDeviceId() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "getCloudDeviceId() IOException :" + e.toString());
        }
        return cloudDeviceId;
    }

    /**
     * Builds a PCCContactDetail from a group listing. The first device-id becomes the device ID,
     * then each group-details under each groups element becomes a PersonalGroupDetail with its
     * group-member entries. It returns an empty but non-null detail when the document parses but
     * has none of these elements, and null only when one of the three checked exceptions is
     * caught.
     */
    public static PCCContactDetail parserXML(String xmlStr) {
        DocumentBuilderFactory factory;
        Document doc;

        try {
            factory = XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
            InputSource is = new InputSource(new StringReader(xmlStr));
            doc = builder.parse(is);
            // Merges adjacent text nodes under the root so that getTextNodeValue, which reads only
            // the first text child, sees an element's whole text.
            doc.getDocumentElement().normalize();
            NodeList deviceList = doc.getElementsByTagName("device-id");

            FileLogUtils.i(TAG, "parserXML() DeviceIdList:" + deviceList.getLength());
            NodeList groupList = doc.getElementsByTagName("groups");
            FileLogUtils.i(TAG, "parserXML() GroupList:" + groupList.getLength());
            // Created only after a successful parse, so a non-null result means the XML was well
            // formed even if it holds no device ID or groups.
            PCCContactDetail pccContactDetail = new PCCContactDetail();
            if (deviceList.getLength() > 0) {
                Node node = deviceList.item(0);
                if (node != null) {
                    Element deviceElem = (Element) node;
                    pccContactDetail.setDeviceID(getTextNodeValue(deviceElem));
                    FileLogUtils.i(TAG, "parserXML() device-id:" + getTextNodeValue(deviceElem));
                }
            }
            for (int s = 0; s < groupList.getLength(); s++) {
                Node firstPersonNode = groupList.item(s);
                if (firstPersonNode != null) {
                    Element firstPersonElement = (Element) firstPersonNode;
                    // Searches all descendants, not just direct children, so a group-details
                    // nested deeper under groups is still collected.
                    NodeList personNodeList = firstPersonElement.getElementsByTagName("group-details");
                    if (personNodeList != null) {
                        for (int p = 0; p < personNodeList.getLength(); p++) {
                            Node personDetailNode = personNodeList.item(p);
                            if (personDetailNode != null) {
                                PersonalGroupDetail personalGroupDetail = new PersonalGroupDetail();
                                Element personDetail = (Element) personDetailNode;
                                // getValue takes the first display-name descendant in document
                                // order. Because getElementsByTagName also looks inside nested
                                // group-member and name-entry elements, a group whose own
                                // display-name comes after its members gets the first member's
                                // display-name here.
                                personalGroupDetail.setStrGroupDisplayName(getValue(personDetail, "display-name"));
                                FileLogUtils.i(TAG, "parserXML() Group display-name:" + getValue(personDetail, "display-name"));
                                // getAttribute gives an empty string, not null, when index is
                                // absent, so the stored group index may be empty.
                                personalGroupDetail.setStrGroupIndex(personDetail.getAttribute("index"));
                                FileLogUtils.i(TAG, "parserXML() group-details index:" + personDetail.getAttribute("index"));
                                NodeList memberDetailsList = personDetail.getElementsByTagName("group-member");
                                // Each group-member is added to this group even when it has no
                                // name-entry or member-details-url; missing values come back from
                                // getValue as empty strings.
                                for (int l = 0; l < memberDetailsList.getLength(); l++) {
                                    Node groupMemberNode = memberDetailsList.item(l);
                                    if (groupMemberNode != null) {
                                        GroupMemberDetail memberDetail = new GroupMemberDetail();
                                        Element groupMember = (Element) groupMemberNode;
                                        memberDetail.setMemberDetailUrl(getValue(groupMember, "member-details-url"));
                                        FileLogUtils.i(TAG, "parserXML() Member member-details-url:" + getValue(groupMember, "member-details-url"));
                                        memberDetail.setMemberIndex(groupMember.getAttribute("index"));
                                        FileLogUtils.i(TAG, "parserXML() Member index:" + groupMember.getAttribute("index"));
                                        NodeList nameEntryList = groupMember.getElementsByTagName("name-entry");
                                        // setMemberName is called once per name-entry in document
                                        // order, so with several entries the member keeps whatever
                                        // the setter holds after the last call.
                                        for (int j = 0; j < nameEntryList.getLength(); j++) {
                                            Node nameNode = nameEntryList.item(j);
                                            if (nameNode != null) {
                                                Element nameEntry = (Element) nameNode;
                                                NameEntry nameData = new NameEntry();
                                                // Missing child elements give empty strings; for
                                                // example, a name-entry with only given and family
                                                // yields an empty title, display-name and middle.
                                                nameData.setNameEntryIndex(nameEntry.getAttribute("index"));
                                                nameData.setTitle(getValue(nameEntry, "title"));
                                                nameData.setDisplayName(getValue(nameEntry, "display-name"));
                                                nameData.setGivenName(getValue(nameEntry, "given"));
                                                nameData.setFamilyName(getValue(nameEntry, "family"));
                                                nameData.setMiddleName(getValue(nameEntry, "middle"));

                                                FileLogUtils.i(TAG, "parserXML() Member nameEntry Member Index:" + nameEntry.getAttribute("index"));
                                                FileLogUtils.i(TAG, "parserXML() Member nameEntry title:" + getValue(nameEntry, "title"));
                                                FileLogUtils.i(TAG, "parserXML() Member nameEntry display-name:" + getValue(nameEntry, "display-name"));
                                                FileLogUtils.i(TAG, "parserXML() Member nameEntry given:" + getValue(nameEntry, "given"));
                                                FileLogUtils.i(TAG, "parserXML() Member nameEntry family:" + getValue(nameEntry, "family"));
                                                FileLogUtils.i(TAG, "parserXML() Member nameEntry middle:" + getValue(nameEntry, "middle"));

                                                memberDetail.setMemberName(nameData);
                                            }
                                        }
                                        // The member is attached only after all its name entries
                                        // have been processed.
                                        personalGroupDetail.addGroupMemberDetail(memberDetail);
                                    }

                                }
                                // A group is attached even if it has no members.
                                pccContactDetail.addPersonalGroupDetail(personalGroupDetail);
                            }
                        }
                    }
                }
            }

            return pccContactDetail;
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "parserXML() ParserConfigurationException :" + e.toString());

        } catch (SAXException e) {
            FileLogUtils.i(TAG, "parserXML() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "parserXML() IOException :" + e.toString());
        }
        // Reached only after a caught parse or configuration exception, so null means the input
        // could not be parsed.
        return null;
    }

    /**
     * Parsing Personal AddressBook Data
     */
    public static PCCContactDetail parserPersonalAddressBookXML(String xmlStr) {
        // Builds one IndividualContactDetail per contact element found anywhere in the document
        // and adds it to a fresh PCCContactDetail. As with parserXML, the result is null only when
        // parsing fails.
        DocumentBuilderFactory factory;
        Document doc;

        try {
            factory = XmlUtils.getDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
            InputSource is = new InputSource(new StringReader(xmlStr));
            doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList contactNodeList = doc.getElementsByTagName("contact");

            FileLogUtils.i(TAG, "parserPersonalAddressBookXML() ContactNodeList:" + contactNodeList.getLength());
            PCCContactDetail pccContactDetail = new PCCContactDetail();

            for (int i = 0; i < contactNodeList.getLength(); i++) {
                Node contactNode = contactNodeList.item(i);
                if (contactNode != null) {
                    Element contact = (Element) contactNode;
                    IndividualContactDetail contactDetail = new IndividualContactDetail();
                    // getAttribute yields an empty string for a contact without an id attribute.
                    contactDetail.setContactId(contact.getAttribute("id"));
                    // These tag names include the pcc: prefix and are matched literally against
                    // each element's qualified name, so elements that use another prefix for the
                    // same namespace are not found. All three lists search every descendant of the
                    // contact.
                    NodeList nameList = contact.getElementsByTagName("pcc:name-entry");
                    NodeList commAddrNodeList = contact.getElementsByTagName("pcc:comm-addr");
                    NodeList mediaListNodes = contact.getElementsByTagName("media-list");

                    // setNameData runs once per name entry, and the entries are read in document
                    // order.
                    for (int j = 0; j < nameList.getLength(); j++) {
                        Node nameNode = nameList.item(j);
                        if (nameNode != null) {
                            Element nameEntry = (Element) nameNode;
                            NameEntry nameData = new NameEntry();
                            nameData.setNameEntryIndex(nameEntry.getAttribute("index"));
                            nameData.setTitle(getValue(nameEntry, "pcc:title"));
                            nameData.setDisplayName(getValue(nameEntry, "pcc:display-name"));
                            nameData.setGivenName(getValue(nameEntry, "pcc:given"));
                            nameData.setFamilyName(getValue(nameEntry, "pcc:family"));
                            nameData.setMiddleName(getValue(nameEntry, "pcc:middle"));
                            contactDetail.setNameData(nameData);
                        }
                    }
                    // Phones and emails are gathered from every pcc:comm-addr of the contact and
                    // appended in document order.
                    for (int k = 0; k < commAddrNodeList.getLength(); k++) {
                        Node commAddrNode = commAddrNodeList.item(k);
                        if (commAddrNode != null) {
                            Element commAddr = (Element) commAddrNode;
                            NodeList telephoneList = commAddr.getElementsByTagName("pcc:tel");

                            for (int l = 0; l < telephoneList.getLength(); l++) {
                                Node phoneNode = telephoneList.item(l);
                                if (phoneNode != null) {
                                    Element telePhoneEntry = (Element) phoneNode;
                                    IndividualContactDetail.PhoneData telephoneData = new IndividualContactDetail.PhoneData();

                                    // getAttribute returns an empty string when pref is missing,
                                    // so the isEmpty test leaves pref unset. A non-numeric value
                                    // such as "high" makes Integer.valueOf throw
                                    // NumberFormatException, which none of the catch clauses below
                                    // handle, so it reaches the caller.
                                    String strPref = telePhoneEntry.getAttribute("pref");
                                    if (strPref != null && !strPref.isEmpty()) {
                                        telephoneData.setPref(Integer.valueOf(strPref));
                                    }
                                    String strPhoneType = telePhoneEntry.getAttribute("tel-type");
                                    if (strPhoneType != null && !strPhoneType.isEmpty()) {
                                        // The stored type is the attribute's position in
                                        // XMLCreatorConstant.getTelTypetoStr, found by exact,
                                        // case-sensitive string match. A value absent from that
                                        // array gives -1, and a value listed twice gives its first
                                        // position.
                                        telephoneData.setPhoneType(Arrays.asList(XMLCreatorConstant.getTelTypetoStr).indexOf(strPhoneType));
                                    }

                                    // getValue returns an empty string when pcc:tel-str or
                                    // pcc:label is missing.
                                    telephoneData.setTelephoneNumber(getValue(telePhoneEntry, "pcc:tel-str"));
                                    telephoneData.setTypeLabel(getValue(telePhoneEntry, "pcc:label"));

                                    contactDetail.addPhonesData(telephoneData);
                                }
                            }
                            NodeList emailList = commAddr.getElementsByTagName("pcc:uri-entry");
                            for (int m = 0; m < emailList.getLength(); m++) {
                                Node emailNode = emailList.item(m);
                                if (emailNode != null) {
                                    Element emailEntry = (Element) emailNode;
                                    IndividualContactDetail.EmailData emailData = new IndividualContactDetail.EmailData();
                                    String strPref = emailEntry.getAttribute("pref");
                                    if (strPref != null && !strPref.isEmpty()) {
                                        emailData.setPref(Integer.valueOf(strPref));
                                    }
                                    String strURIType = emailEntry.getAttribute("addr-uri-type");
                                    if (strURIType != null && !strURIType.isEmpty()) {
                                        // Same lookup against
                                        // XMLCreatorConstant.getEmailTypetoStr; an unlisted
                                        // addr-uri-type becomes -1.
                                        emailData.setEmailType(Arrays.asList(XMLCreatorConstant.getEmailTypetoStr).indexOf(strURIType));
                                    }

                                    // getValue returns an empty string rather than null, so the
                                    // replace below needs no null check.
                                    String address = getValue(emailEntry, "pcc:addr-uri");
                                    // replace removes every occurrence of mailto:, not only a
                                    // leading one; for example, mailto:abc becomes abc.
                                    emailData.setEmailAddress(address.replace("mailto:", ""));
                                    emailData.setTypeLabel(getValue(emailEntry, "pcc:label"));
                                    contactDetail.addEmailsData(emailData);
                                }
                            }

                        }
                    }

                    for (int n = 0; n < mediaListNodes.getLength(); n++) {
                        Node personMediaNode = mediaListNodes.item(n);
                        if (personMediaNode != null) {
                            Element mediaElement = (Element) personMediaNode;
                            // Only media-entry elements inside a media-list are read.
                            NodeList mediaEntryNodes = mediaElement.getElementsByTagName("media-entry");

                            for (int p = 0; p < mediaEntryNodes.getLength(); p++) {
                                Node mediaEntryNode = mediaEntryNodes.item(p);
                                if (mediaEntryNode != null) {
                                    Element mediaEntryElem = (Element) mediaEntryNode;
                                    String mimeType = mediaEntryElem.getAttribute("media-type");
                                    String mimeElem = mimeType;
                                    // An empty or absent media-type leaves the file type
                                    // untouched. The image URL below, however, is set for every
                                    // media-entry, as an empty string when media-url is missing.
                                    if (!TextUtils.isEmpty(mimeElem)) {
                                        contactDetail.setFileType(mimeElem);
                                    }
                                    contactDetail.setContactImageUrl(getValue(mediaEntryElem, "media-url"));

                                }
                            }
                        }
                    }
                    // Each contact element adds exactly one detail, even when it has no names,
                    // phones, emails or media.
                    pccContactDetail.addIndividualContactDetail(contactDetail);
                }

            }

            return pccContactDetail;
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "parserPersonalAddressBookXML() ParserConfigurationException :" + e.toString());

        } catch (SAXException e) {
            FileLogUtils.i(TAG, "parserXML() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "parserXML() IOException :" + e.toString());
        }
        // Null here means the input could not be parsed.
        return null;
    }

    /**
     * Returns the text of the first descendant named tagName, searching at any depth, or an empty
     * string when there is none. item(0) on an empty NodeList gives null, which getTextNodeValue
     * turns into the empty string. For example, for an entry element holding a title element with
     * text Dr and tagName title, it returns Dr.
     */
    public static String getValue(Element item, String tagName) {
        NodeList n = item.getElementsByTagName(tagName);
        return getTextNodeValue(n.item(0));
    }

    /**
     * Walks the direct children and returns the value of the first text node. For a element a
     * holding an element b with text x followed by the text y, it returns y; if a holds only that
     * element b, it returns an empty string because no direct child is a text node. A CDATA
     * section has its own node type and is not matched. Null input, a node with no children and a
     * node without a text child all give an empty string, so callers never receive null.
     */
    private static String getTextNodeValue(Node item) {
        if (item != null && item.hasChildNodes()) {
            for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }
            }
        }
        return "";
    }
}
