/*
 * Parses PCC XML into a Pcc holding a device id and groups, or into a bare group list. Both entry
 * points parse the string with one DocumentBuilder shared by all calls, then hand every groups
 * element to parseGroupsNode, which walks each group-details element down through its name,
 * members and media list into Group and Participant objects. Lookups use getElementsByTagName, so
 * matching elements at any depth below the given node are found, not only direct children. Parse
 * errors are logged and yield null.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.norlerel.ucc.backgroundtasks.parser.model.Pcc;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.domain.dataaccess.httppab.xml.ABXMLParser;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.XmlUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PccXmlParser extends XmlParser {

    private static final String TAG = "PccXmlParser";

    private static PccXmlParser sInstance = null;

    /**
     * Stays null if the factory cannot create a builder; each later parse then throws inside the
     * try block, and the parse methods catch it and return null.
     */
    private DocumentBuilder mDocumentBuilder;

    private PccXmlParser() {
        try {
            mDocumentBuilder = XmlUtils.getDocumentBuilderFactory().newDocumentBuilder();
            // The entity resolver from XmlUtils is set once on the shared builder, so it applies
            // to every document parsed here.
            mDocumentBuilder.setEntityResolver(new XmlUtils.NoOpEntityResolver());
        } catch (ParserConfigurationException e) {
            FileLogUtils.e(TAG, "init(): " + e);
        }
    }

    public static PccXmlParser getInstance() {
        if (sInstance == null) {
            sInstance = new PccXmlParser();
        }
        return sInstance;
    }

    /**
     * Returns null if the XML cannot be parsed; a failure after the Pcc is created still returns
     * that partly filled Pcc.
     */
    public Pcc parsePcc(String xml) {
        Pcc pcc = null;
        StringReader reader = null;
        try {
            reader = new StringReader(xml);
            InputSource is = new InputSource(reader);
            Document doc = mDocumentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            pcc = new Pcc();
            NodeList deviceNodeList = doc.getElementsByTagName("device-id");
            if (deviceNodeList != null) {
                // Only the first device-id anywhere in the document is used; with none, the device
                // id is left unset.
                Node node = deviceNodeList.item(0);
                if (node != null) {
                    pcc.setDeviceId(node.getTextContent());
                }
            }
            NodeList groupNodeList = doc.getElementsByTagName("groups");
            if (groupNodeList != null) {
                pcc.setGroupList(parseGroupsNode(groupNodeList));
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "parsePcc(): " + e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return pcc;
    }

    /**
     * Runs the same parse as parsePcc but returns just the groups: null on parse failure, an empty
     * list when no group-details elements exist.
     */
    public List<Group> parsePccGroups(String xml) {
        List<Group> groupList = null;
        StringReader reader = null;
        try {
            reader = new StringReader(xml);
            InputSource is = new InputSource(reader);
            Document doc = mDocumentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList groupNodeList = doc.getElementsByTagName("groups");
            if (groupNodeList != null) {
                groupList = parseGroupsNode(groupNodeList);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "parsePcc(): " + e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return groupList;
    }

    /**
     * Collects one Group per group-details element found under each groups element, in document
     * order; details for which parseGroupDetailsNode returns null are dropped.
     */
    private List<Group> parseGroupsNode(NodeList groupNodeList) {
        List<Group> groupList = new ArrayList<>();
        // there can be multiple groups/group node
        for (int temp = 0; temp < groupNodeList.getLength(); temp++) {
            Node groupNode = groupNodeList.item(temp);
            if (groupNode != null) {
                // get all the "group-details" nodes
                Element element = (Element) groupNode;
                NodeList groupDetailsNodeList = element.getElementsByTagName("group-details");
                if (groupDetailsNodeList != null && groupDetailsNodeList.getLength() > 0) {
                    for (int i = 0; i < groupDetailsNodeList.getLength(); i++) {
                        // Reuses element for the detail node; the groups element is no longer
                        // needed once its detail list has been fetched.
                        element = (Element) groupDetailsNodeList.item(i);
                        Group group = parseGroupDetailsNode(element);
                        if (group != null) {
                            groupList.add(group);
                        }
                    }
                }
            }
        }
        return groupList;
    }

    private Group parseGroupDetailsNode(Element element) {
        Group group = null;
        if (element != null) {
            // Groups built here are marked as REMOTE data.
            group = new Group();
            group.setDataSource(BaseDataSource.DataSource.REMOTE);
            // getAttribute returns an empty string, not null, when index is absent.
            String groupIndex = element.getAttribute("index");
            group.setGroupIndex(groupIndex);
            // parse the group name
            NodeList groupNameNodeList = element.getElementsByTagName("group-name");
            String groupName = parseGroupNameNode(groupNameNodeList);
            group.setDisplayName(groupName);
            // parse the group members
            NodeList groupMemberNodeList = element.getElementsByTagName("group-member");
            List<Participant> members = parseGroupMembers(groupMemberNodeList);
            group.setGroupMembers(members);
            // parse group image url
            NodeList imageNodeList = element.getElementsByTagName("media-list");
            if (imageNodeList != null) {
                String imageUrl = parseImageUrl(imageNodeList);
                group.setPhotoThumbnailUri(imageUrl);
            }
        }
        return group;
    }

    /**
     * Uses the display-name element that getFirstElement finds under the first group-name node;
     * returns an empty string when either one is missing.
     */
    private String parseGroupNameNode(NodeList groupNameNodeList) {
        String name = "";
        if (groupNameNodeList != null && groupNameNodeList.getLength() > 0) {
            Node nameNode = groupNameNodeList.item(0);
            if (nameNode != null) {
                Element nameElement = (Element) nameNode;
                Element element = getFirstElement(nameElement, "display-name");
                if (element != null) {
                    name = element.getTextContent();
                }
            }
        }
        return name;
    }

    /**
     * Returns null, not an empty list, when there are no group-member elements, so setGroupMembers
     * can receive null.
     */
    private List<Participant> parseGroupMembers(NodeList groupMemberNodeList) {
        List<Participant> memberList = null;
        if (groupMemberNodeList != null && groupMemberNodeList.getLength() > 0) {
            memberList = new ArrayList<>();
            for (int i = 0; i < groupMemberNodeList.getLength(); i++) {
                Element groupMemberElement = (Element) groupMemberNodeList.item(i);
                Participant participant = parseGroupMember(groupMemberElement);
                if (participant != null) {
                    memberList.add(participant);
                }
            }
        }
        return memberList;
    }

    private Participant parseGroupMember(Element element) {
        Participant participant = null;
        if (element != null) {
            // A Participant is created for every non-null member element, even one with no URL or
            // name entries, which leaves those fields unset.
            participant = new Participant();
            //parse the member details URL
            NodeList uriNodeList = element.getElementsByTagName("member-details-url");
            parseGroupMemberUrl(participant, uriNodeList);
            //parse the names node list
            NodeList namesNodeList = element.getElementsByTagName("name-entry");
            parseGroupMemberNames(participant, namesNodeList);
        }
        return participant;
    }

    private void parseGroupMemberUrl(Participant participant, NodeList uriNodeList) {
        if (uriNodeList != null && uriNodeList.getLength() > 0) {
            // Only the first member-details-url is read; its text comes from getTextNodeValue.
            Node uriNode = uriNodeList.item(0);
            String uri = getTextNodeValue(uriNode);
            participant.setUri(uri);
            // The number type is set to 7 and the label cleared only when a URL element is
            // present.
            participant.setNumberType(7);
            participant.setNumberLabel(null);
        }
    }

    /**
     * Each name-entry with a display-name overwrites the previous one, so the last such entry in
     * document order sets the participant's display name.
     */
    private void parseGroupMemberNames(Participant participant, NodeList namesNodeList) {
        if (namesNodeList != null && namesNodeList.getLength() > 0) {
            for (int i = 0; i < namesNodeList.getLength(); i++) {
                Element element = (Element) namesNodeList.item(i);
                if (element != null) {
                    element.getAttribute("pref");
                    // get the member's display name
                    Element displayNameElement = getFirstElement(element, "display-name");
                    if (displayNameElement != null) {
                        String displayName = displayNameElement.getTextContent();
                        participant.setDisplayName(displayName);
                    }
                    getFirstElement(element, "title");
                    getFirstElement(element, "given");
                    getFirstElement(element, "middle");
                    getFirstElement(element, "family");
                }
            }
        }
    }

    /**
     * Every media-entry in every media-list is visited, and each overwrites imageUrl, so the
     * result is the media-url value of the last entry, or an empty string when there are none.
     */
    private String parseImageUrl(NodeList imageNodeList) {
        String imageUrl = "";
        for (int i = 0; i < imageNodeList.getLength(); i++) {
            Node imageNode = imageNodeList.item(i);
            if (imageNode != null) {
                Element mediaListElement = (Element) imageNode;
                NodeList mediaEntryList = mediaListElement.getElementsByTagName("media-entry");
                for (int j = 0; j < mediaEntryList.getLength(); j++) {
                    Node node = mediaEntryList.item(j);
                    if (node != null) {
                        Element mediaEntryElement = (Element) node;
                        imageUrl = ABXMLParser.getValue(mediaEntryElement, "media-url");
                    }
                }
            }
        }
        return imageUrl;
    }

}
