/*
 * Folder record filled from a JSON response through Gson annotations. parentFolder, resourceURL
 * and a nested attributes object map from JSON, while folderName, date and isRoot carry no
 * annotations and are set through setters. Attributes.getValue looks up a named attribute in the
 * parsed list and returns its first value.
 */
package com.android.synclibrary.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConversationFoldersStructure {
    private static final String TAG = "Synclibrary - ConversationStructure";

    @SerializedName("parentFolder")
    @Expose
    private String parentFolder;

    /**
     * The JSON key is resourceURL with uppercase URL, which differs from the Java field name.
     */
    @SerializedName("resourceURL")
    @Expose
    private String resourceUrl;


    @SerializedName("attributes")
    @Expose
    private Attributes mAttributes;

    /**
     * Not annotated, so a Gson instance that excludes fields without Expose neither reads nor
     * writes these.
     */
    private String folderName;
    private String date;
    private boolean isRoot;


    public void setParentFolder(String parentFolder)
    {
        this.parentFolder = parentFolder;
    }


    public String getParentFolder()
    {
        return parentFolder;
    }


    public void setResourceUrl(String resourceUrl)
    {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl()
    {
        return resourceUrl;
    }

    public void setAttributes(Attributes attribute)
    {
        this.mAttributes = attribute;
    }

    public Attributes getAttributes()
    {
        return mAttributes;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public void setIsRoot(boolean isRoot)
    {
        this.isRoot = isRoot;
    }

    public boolean getIsRoot()
    {
        return isRoot;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getDate()
    {
        return date;
    }

    @Override
    public String toString()
    {
        // Leaves out the attributes object.
        return "parentfolder "+parentFolder+" "+resourceUrl+" foldername : "+folderName+" date "+date+" isRoot "+isRoot ;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing
     * ConversationFoldersStructure instance.
     */
    public class Attributes
    {
        @SerializedName("attribute")
        @Expose
        private ArrayList<AttributeItems> mAttributeItems = new ArrayList<>();

        public ArrayList<AttributeItems> getAttributeItems()
        {
            return mAttributeItems;
        }

        public void setAttributeItems(ArrayList<AttributeItems> attributeItems)
        {
            this.mAttributeItems = attributeItems;
        }

        /**
         * Returns the empty string when the list is null, when no item matches, or when every
         * match has an empty value list. For example, items x:[a], x:[] and x:[b,c] give b,
         * because the empty middle match does not reset the result. Every item needs a non-null
         * name, and each matching item a non-null value list, or this throws NullPointerException.
         */
        public String getValue(String valueToBeFound) {
            String valueName = "";
            ArrayList<AttributeItems> parsedAttributeItemList = getAttributeItems();
            if (null != parsedAttributeItemList) {
                int size = parsedAttributeItemList.size();
                // the last matching attribute with a value wins
                for (int index = 0; index < size; index++) {
                    AttributeItems attributeItems = parsedAttributeItemList.get(index);
                    String name = attributeItems.getName();
                    if (name.equals(valueToBeFound)) {
                        List<String> values = attributeItems.getValue();
                        if (values.size() > 0) {
                            valueName = values.get(0).toString();
                        }
                    }
                }
            }
            return valueName;
        }
    }


    public class AttributeItems
    {

        @SerializedName("name")
        @Expose

        private String name;

        @SerializedName("value")
        @Expose
        private List<String> value = new ArrayList<>();

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public List<String> getValue()
        {
            return value;
        }

        public void setValue(List<String> value)
        {
            this.value = value;
        }
    }
}
