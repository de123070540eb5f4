/*
 * Builds an XML description of a contact group from a Group object and returns it as a string.
 * createContactGroup is the only public entry point. It creates an empty DOM document and builds a
 * group-details root holding the group's index and display name. It then appends a
 * group-members-list with one numbered group-member per participant, and adds a media-list only
 * when the group has a photo thumbnail URI. Every helper creates its nodes from the same Document
 * before they are attached, and convertDocumentToString serializes the finished tree through a
 * Transformer. The class keeps no state beyond the one shared instance that getInstance creates
 * lazily.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.text.TextUtils;

import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.XmlUtils;

import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XmlCreator {

    private static final String TAG = "XmlCreator";

    private static XmlCreator sInstance;

    private XmlCreator() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XmlCreator getInstance() {
        if (sInstance == null) {
            sInstance = new XmlCreator();
        }
        return sInstance;
    }

    /**
     * Failures are logged, not thrown. An exception while building the tree leaves xmlString at
     * null, which is returned. A transform failure is caught inside convertDocumentToString
     * instead, so that case returns an empty string.
     */
    public String createContactGroup(Group group) {
        String xmlString = null;
        DocumentBuilderFactory dbf = XmlUtils.getDocumentBuilderFactory();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            Element root = createGroupDetailsElement(doc, group.getDisplayName(), group.getGroupIndex());
            root.appendChild(createGroupMembersListElement(doc, group));
            if (!TextUtils.isEmpty(group.getPhotoThumbnailUri())) {
                root.appendChild(createContactMediaListElement(doc, group, FileType.Image.toString()));
            }
            // The root is attached only after all its children are added, and serialization must
            // come after this line because the document has no root element until now.
            doc.appendChild(root);
            xmlString = convertDocumentToString(doc);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "createContactGroup(): " + e);
        }
        return xmlString;
    }

    /**
     * Produces group-details carrying the given index string as its index attribute, with the
     * display name nested as text inside group-name and then display-name.
     */
    private Element createGroupDetailsElement(Document doc, String displayName, String index) {
        Element groupDetailsElement = doc.createElement("group-details");
        Attr index_attribute = doc.createAttribute("index");
        index_attribute.setValue(index);
        groupDetailsElement.setAttributeNode(index_attribute);
        Element groupNameElement = doc.createElement("group-name");
        groupDetailsElement.appendChild(groupNameElement);
        Element displayNameElement = doc.createElement("display-name");
        displayNameElement.appendChild(doc.createTextNode(displayName));
        groupNameElement.appendChild(displayNameElement);
        return groupDetailsElement;
    }

    private Element createGroupMembersListElement(Document doc, Group group) {
        Element groupMembersElement = doc.createElement("group-members-list");
        // A null member list still yields an empty group-members-list element, so the root always
        // has this child.
        if (group.getGroupMembers() != null) {
            for (int i = 0; i < group.getGroupMembers().size(); i++) {
                Participant contact = group.getGroupMembers().get(i);
                // Members are numbered from 1 in list order, so the third participant gets index
                // 3.
                Element groupMemberElement = createGroupMember(doc, contact, i+1);
                groupMembersElement.appendChild(groupMemberElement);
            }
        }
        return groupMembersElement;
    }

    private Element createGroupMember(Document doc, Participant member, int index) {
        Element groupMemberElement = doc.createElement("group-member");
        groupMemberElement.setAttribute("index", String.valueOf(index));
        groupMemberElement.appendChild(createGroupMemberUrlEntry(doc, member.getUri()));
        groupMemberElement.appendChild(createGroupMemberNameEntry(doc, member));
        return groupMemberElement;
    }

    private Element createGroupMemberUrlEntry(Document doc, String gms) {
        Element memberUrlElement = doc.createElement("member-details-url");
        // An empty or null URI still produces the member-details-url element, only with no text
        // inside it.
        if (!TextUtils.isEmpty(gms)) {
            memberUrlElement.appendChild(doc.createTextNode(gms));
        }
        return memberUrlElement;
    }

    private Element createGroupMemberNameEntry(Document doc, Participant member) {
        Element memberNameElement = doc.createElement("name-entry");
        // generateIndexAttribute(null, 1) yields "1", so every name entry gets index 1. All
        // attributes on this element are fixed values.
        memberNameElement.setAttribute("index", generateIndexAttribute(null, 1));
        memberNameElement.setAttribute("pref", "1");
        memberNameElement.setAttribute("xml:lang", "en");
        memberNameElement.setAttribute("name-type", "LegalName");
        // With no display name, the name-entry element carries only its attributes and has no
        // children.
        if (!TextUtils.isEmpty(member.getDisplayName()))
            memberNameElement.appendChild(createGroupMemberNameElement(doc, "display-name", member.getDisplayName()));
        return memberNameElement;
    }

    private Element createGroupMemberNameElement(Document doc, String name, String value) {
        Element memberNameTypeElement = doc.createElement(name);
        memberNameTypeElement.setAttribute("display-order", "1");
        Text text = doc.createTextNode(value);
        memberNameTypeElement.appendChild(text);
        return memberNameTypeElement;
    }

    /**
     * Strips all whitespace from the language tag and appends the number. For example, "en US"
     * with 2 gives "enUS2", and a null tag with 1 gives "1".
     */
    private String generateIndexAttribute(String languageTag, int prefNumber) {
        String languageTagWithoutTabs = languageTag != null ? languageTag.replaceAll("\\s+", "") : "";
        StringBuilder sb = new StringBuilder(languageTagWithoutTabs);
        sb.append(prefNumber);
        return sb.toString();
    }

    /**
     * Builds a media-list holding at most one media-entry, for the group's thumbnail URI with
     * preference 1.
     */
    private static Element createContactMediaListElement(Document doc, Group group, String filetype) {
        if (group == null) return null;
        Element mediaListElement = doc.createElement("media-list");
        mediaListElement.setAttribute("xml:lang", "en");
        createContactMediaElement(doc, 1, mediaListElement, group.getPhotoThumbnailUri(), filetype);
        return mediaListElement;
    }

    private static void createContactMediaElement(Document doc, int pref, Element mediaListElement, String mediaUrl, String filetype) {
        if (!TextUtils.isEmpty(mediaUrl)) {
            Element mediaEntryElement = doc.createElement("media-entry");
            mediaEntryElement.setAttribute("pref", String.valueOf(pref));
            // The same pref number is used for both the pref and the index attributes.
            mediaEntryElement.setAttribute("index", String.valueOf(pref));
            mediaEntryElement.setAttribute("media-content", "Photo");
            mediaEntryElement.setAttribute("media-type", filetype);
            // The resulting nesting is media-entry, then media, then media-url, with the URL as
            // the text of the innermost element.
            Element mediaUrlEl = doc.createElement("media");
            Element mediaEl = doc.createElement("media-url");
            mediaEl.appendChild(doc.createTextNode(mediaUrl));
            mediaUrlEl.appendChild(mediaEl);
            mediaEntryElement.appendChild(mediaUrlEl);
            mediaListElement.appendChild(mediaEntryElement);
        }
    }

    /**
     * Serializes with a Transformer created without output properties, so the result uses that
     * transformer's default settings. Secure processing is turned on for the factory, and both the
     * factory and the transformer report errors to XmlErrorListener. Only TransformerException is
     * caught here; in that case the empty initial string is returned.
     */
    private String convertDocumentToString(Document doc) {
        String xmlString = "";
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            tf.setErrorListener(new XmlUtils.XmlErrorListener());
            tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = tf.newTransformer();
            transformer.setErrorListener(new XmlUtils.XmlErrorListener());
            transformer.transform(domSource, result);
            xmlString = writer.toString();
        } catch (TransformerException e) {
            FileLogUtils.e(TAG, "convertDocumentToString(): " + e);
        }
        return xmlString;
    }
}
