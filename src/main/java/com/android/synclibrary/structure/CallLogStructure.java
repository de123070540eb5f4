/*
 * Mutable holder for one call log record, with a setter and getter for each string field and the
 * flags list, plus a reflective toString that prints every declared field for logging. Nothing
 * validates the values, so any field can be null until set.
 */
package com.android.synclibrary.structure;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CallLogStructure {
    private static final String TAG = "Synclibrary - CallLogStructure";

    private String callDuration;
    private String callTimestamp;
    private String parentFolder;
    private String callType;
    private String resourceUrl;
    private String direction;
    private String from;
    private String messageContext;
    private String to;
    private String participatingDevice;
    private ArrayList<String> flags;


    public void setCallDuration(String callDuration)
    {
        this.callDuration = callDuration;
    }

    public String getCallDuration()
    {
        return callDuration;
    }


    public void setCallTimestamp(String callTimestamp)
    {
        this.callTimestamp = callTimestamp;
    }

    public String getCallTimestamp()
    {
        return callTimestamp;
    }

    public void setParentFolder(String parentFolder)
    {
        this.parentFolder = parentFolder;
    }


    public String getParentFolder()
    {
        return parentFolder;
    }

    public void setCallType(String callType)
    {
        this.callType = callType;
    }

    public String getCallType()
    {
        return callType;
    }

    public void setResourceUrl(String resourceUrl)
    {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl()
    {
        return resourceUrl;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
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

    public void setMessageContext(String messageContext)
    {
        this.messageContext = messageContext;
    }

    public String getMessageContext()
    {
        return messageContext;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public String getTo()
    {
        return to;
    }

    public void setParticipatingDevice(String participatingDevice)
    {
        this.participatingDevice = participatingDevice;
    }

    public String getParticipatingDevice()
    {
        return participatingDevice;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getFlags.
     */
    public void setFlags(ArrayList<String> flag)
    {
        this.flags = flag;
    }

    public ArrayList<String> getFlags()
    {
        return flags;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String newLine = System.getProperty("line.separator");

        // getClass() returns the runtime class, so a subclass instance would list only the
        // subclass's own declared fields, and reading those private fields from here would land in
        // the catch below.
        result.append(this.getClass().getName());
        result.append(" Object {");
        result.append(newLine);

        //determine fields declared in this class only (no fields of superclass)
        Field[] fields = this.getClass().getDeclaredFields();

        //print field names paired with their values
        for ( Field field : fields  ) {
            // getDeclaredFields also returns the static TAG, and its array order is not specified,
            // so the output order may not match the declarations.
            result.append("  ");
            // The read runs inside the declaring class, so Java access rules allow reading these
            // private fields without setAccessible. Null values print as null, and the flags list
            // prints through its own toString.
            try {
                result.append( field.getName() );
                result.append(": ");
                //requires access to private field:
                result.append( field.get(this) );
            } catch ( IllegalAccessException ex ) {
                // A failed read is printed to standard output rather than thrown, which leaves the
                // entry as the name and colon with no value. The newline below still ends that
                // entry.
                System.out.println(ex);
            }
            result.append(newLine);
        }
        result.append("}");

        return result.toString();
    }

}
