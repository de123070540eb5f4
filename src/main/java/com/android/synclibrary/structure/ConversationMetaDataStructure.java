/*
 * Mutable holder for one conversation message's metadata: plain string fields with setters and
 * getters, a flags list, and a reflective toString that prints every declared field for logging.
 * Nothing validates or converts values, so any field may be null until set, and the getters return
 * exactly what was stored.
 */
package com.android.synclibrary.structure;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ConversationMetaDataStructure {

    private static final String TAG = "Synclibrary - ConversationMetaDataStructure";

    private String textContext;
    private String messageContext;
    private String CPIM;
    private String parentFolder;
    private String resourceUrl;
    private String path;
    private String contentTransferEncoding;
    private String contentType;
    private String charset;
    private String contributionId;
    private String date;
    private String conversationId;
    private String direction;
    private String from;
    private String imdnMessageId;
    private String to;
    private String pAssertedService;
    private ArrayList<String> flags;
    private String correlationId;
    private String payloadContent;

    public void setCharset(String charset)
    {
        this.charset = charset;

    }

    public String getCharset()
    {
        return charset;
    }
    public void setContentTransferEncoding(String contentTransferEncoding)
    {
        this.contentTransferEncoding = contentTransferEncoding;

    }

    public String getContentTransferEncoding()
    {
        return contentTransferEncoding;
    }


   public void setParentFolder(String parentFolder)
   {
       this.parentFolder = parentFolder;
   }


    public String getParentFolder()
    {
        return parentFolder;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }


    public String getContentType()
    {
        return contentType;
    }

    public void setResourceUrl(String resourceUrl)
    {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl()
    {
        return resourceUrl;
    }

    public void setContributionId(String contributionId)
    {
        this.contributionId = contributionId;
    }


    public String getContributionId()
    {
        return contributionId;
    }

    public void setConversationId(String conversationId)
    {
        this.conversationId = conversationId;
    }


    public String getConversationId()
    {
        return conversationId;
    }

    public void setDate(String date)
    {
        this.date = date;
    }


    public String getDate()
    {
        return date;
    }

    public void setCPIM(String CPIM)
    {
        this.CPIM = CPIM;
    }

    public String getCPIM()
    {
        return CPIM;
    }

    public void setDirection(String Direction)
    {
        this.direction = Direction;
    }

    public String getDirection()
    {
        return direction;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getFrom()
    {
        return from;
    }

    public void setImdnMessageId(String imdnMessageId)
    {
        this.imdnMessageId = imdnMessageId;
    }

    public String getImdnMessageId()
    {
        return imdnMessageId;
    }

    public void setMessageContext(String messageContext)
    {
        this.messageContext = messageContext;
    }


    public String getMessageContext()
    {
        return messageContext;
    }

    public void setpAssertedService(String pAssertedService)
    {
        this.pAssertedService = pAssertedService;
    }

    public String getpAssertedService()
    {
        return pAssertedService;
    }

    public void setTo(String To)
    {
        // The parameter is named To, so the field can be assigned without this.
        to  = To;

    }


    public String getTo()
    {
        return to;
    }

    public void setTextContext(String textContext)
    {
        this.textContext = textContext;
    }

    public String getTextContext()
    {
        return textContext;
    }

    /**
     * Stores the given list itself, not a copy, so the caller and this object share it, and later
     * edits on either side show through getFlags.
     */
    public void setFlags(ArrayList<String> flags)
    {
        this.flags = flags;
    }

    public ArrayList<String> getFlags()
    {
        return flags;
    }

    public void setCorrelationId(String correlationId)
    {
        this.correlationId = correlationId;
    }

    public String getCorrelationId()
    {
        return correlationId;
    }

    public void setPath(String path){
        this.path = path;
    }

    public String getPath(){
        return path;
    }

    public String getPayloadContent() {
        return payloadContent;
    }

    public void setPayloadContent(String payloadContent) {
        this.payloadContent = payloadContent;
    }

    @Override
    public String toString() {
        // Builds one line per declared field in the form name: value, placed between the class
        // name with Object { and a closing brace.
        StringBuilder result = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        // The runtime class is used for both the header and the field list, so a subclass instance
        // would list only the subclass's own fields, and reading its private fields would fall
        // into the catch below.
        result.append(this.getClass().getName());
        result.append(" Object {");
        result.append(newLine);

        //determine fields declared in this class only (no fields of superclass)
        Field[] fields = this.getClass().getDeclaredFields();

        //print field names paired with their values
        for ( Field field : fields  ) {
            // getDeclaredFields also returns the static TAG, and its array order is not specified,
            // so the field order in the output is not guaranteed to match the declarations.
            result.append("  ");
            try {
                // The read happens inside the declaring class, so Java access rules allow reading
                // these private fields without setAccessible. Null fields print as null, and flags
                // prints through the list's own toString.
                result.append( field.getName() );
                result.append(": ");
                //requires access to private field:
                result.append( field.get(this) );
            } catch ( IllegalAccessException ex ) {
                // A failed read is printed to standard output rather than thrown, which leaves the
                // entry as the name and colon with no value.
                System.out.println(ex);
            }
            // Ends every entry, including one whose read failed, so each field keeps its own line.
            result.append(newLine);
        }
        result.append("}");

        return result.toString();
    }

}
