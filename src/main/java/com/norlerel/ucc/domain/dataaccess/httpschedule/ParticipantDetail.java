/*
 * One invitee of a scheduled conference: a display name, a URI, an invite type and a role, each
 * with a plain setter and getter. Unset fields stay null. The two enums give their text forms
 * through toString.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

public class ParticipantDetail {
    
    private String strDisplayName;
    private String strUri;
    private InviteType enumInviteType;
    /**
     * No default role, so getRole returns null until setRole is called.
     */
    private ParicipantRole paricipantRole;

    public void setDisplayName(String DisplayName) {

        strDisplayName = DisplayName;
    }

    public void setUri(String Uri) {

        strUri = Uri;
    }

    public void setEnumInviteType(InviteType SetInviteType) {

        enumInviteType = SetInviteType;
    }

    public void setRole(ParicipantRole Role) {

        paricipantRole = Role;
    }

    public String getDisplayName() {

        return strDisplayName;
    }

    public String getUri() {

        return strUri;
    }

    public InviteType getEnumInviteType() {

        return enumInviteType;
    }

    public ParicipantRole getRole() {

        return paricipantRole;
    }

    /**
     * For this enum, toString returns the same lowercase text as the constant name, for example
     * required gives "required".
     */
    public enum InviteType{

        required("required"),
        optional("optional"),
        resource("resource");

        private final String name;

        InviteType(String inviteName) {
            name = inviteName;
        }
        @Override  
        public String toString() {  
          return this.name;  
        }
    }
   

    /**
     * The text form can differ from the constant name: administartor.toString() gives
     * "administrator", while name() returns "administartor". Code that needs the text form should
     * use toString.
     */
    public enum ParicipantRole{
        none("none"),
        administartor("administrator"),
        moderator("moderator"),
        user("user"),
        observer("observer"),
        participant("participant");

        private final String role;

        ParicipantRole(String roleName) {
            role = roleName;
        }
        @Override  
        public String toString() {  
          return this.role;  
        }
    }
    
}
