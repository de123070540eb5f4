/*
 * Holds intent action and extra names for push notification handling, plus enums that pair each
 * push type, sub-type, direction, status and ENA event with an explicit integer code. The static
 * helpers read one value out of org.json objects or arrays. A null container gives null, and a
 * lookup that throws JSONException gives a fallback value instead of an exception.
 */
package com.norlerel.ucc.gcm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNSServiceIntents {
	public static final String ACTION_SYSTEM_PNS_REGISTRATION = "com.valsaro.uccapp.ActionSystemPNSRegistration";
	public static final String ACTION_SYSTEM_PNS_REG_WITH_FQDN = "com.valsaro.uccapp.ActionSystemPnsRegWithFQDN";



	public static final String EXTRA_IS_CALL_INVITE_NOTIFICATION = "extra_is_call_invite_notification"; 
	public static final String EXTRA_IS_CALL_PNS = "extra_is_call_pns";
	public static final String EXTRA_WRG_SERVER_PNSCONTEXT_OID = "extra_wrg_server_pnscontext_oid";

	// flag to indicate the push token has changed
	public static final String EXTRA_IS_PUSHTOKEN_CHANGED = "extra_is_pushtoken_changed";
	public static final String EXTRA_IS_REG_TERMINATED = "extra_is_reg_terminated";

	/**
	 * Each constant carries its own code, which can differ from its ordinal. UNKNOWN is 99 while
	 * its ordinal is 21, so read the code through the getter, not ordinal().
	 */
	public enum PUSH_NOTIFICATION_TYPE
    {
        SMS(0), MMS(1), RCSPage(2), RCSSession(3), VM(4), Call(5), Generic(6), Permission(7), Sync(8), FAX(9), conn_mgr(10),IAM(11), Notify(12), ENA(13), AUTH(14), SIP(15) , vowifi(16), Channel(17), Conf(18), BIF(19), DASH(20), UNKNOWN(99);

        private final int value;
        private PUSH_NOTIFICATION_TYPE(int value)
        {
            this.value = value;
        }

        public int GetPUSH_NOTIFICATION_TYPE()
        {
            return this.value;
        }
    }

    public enum PUSH_NOTIFICATION_SUB_TYPE
    {
        MOMT(0), Chat(1), FileTransfer(2), None(3), History(4), Status(5), Popup(6), VM(7), VVM(8), VMTT(9), Answered(10), Clear(11), ClearAll(12), Update(13), DocNotify(14), FAX(15), VVG(16), VVMP(17), LMM(18), FullSync(19), 
        /**
         * action (22) and Action (24) differ only in case. valueOf matches names case-sensitively,
         * so each spelling maps to its own code.
         */
        configchange(20), accessresponse(21), action(22), PriorityAction(23), Action(24), CDPN(25), SMSIP_MSG(26), EMPTY_SMSIP_MSG(27), CPIM_MESSAGE(28), RCS(29), OPTION(30), REG_NOTIFY(31), DIALOG_NOTIFY(32), CALL(33), REG_EXP(34), Refresh(35), OTHER(36), ChatD(37), Log(38), GSO(39), Record(40), UserPref(41), ReAuth(42), registrationremoved(43),
        HistoryS(44),HistoryD(45), ChatS(46),ChatO(47),FileTransferS(48),FileTransferO(49),FileTransferD(50),LMMS(51),LMMO(52),VVMS(53),VVMPS(54),VVMD(55),VMTTD(56), ADHOC(57),RECOVERY(58),UNKNOWN(99);

        private final int value;
        private PUSH_NOTIFICATION_SUB_TYPE(int value)
        {
            this.value = value;
        }

        public int GetPUSH_NOTIFICATION_SUB_TYPE()
        {
            return this.value;
        }
    }

    public enum DIRECTION
    {
        In( 0 ), Out( 1 );

        private final int value ;
        private DIRECTION(int value){
            this.value = value;
        }

        public int GetDIRECTION(){return this.value;}

    }

    public enum STATUS
    {
        /**
         * Codes here are not contiguous: MarkNotToDelete has ordinal 4 but code 9.
         */
        New(0), Seen(1),  Deleted(2), Missed(3), MarkNotToDelete(9);

        private final int value;
        private STATUS(int value)
        {
            this.value = value;
        }

        public int GetSTATUS()
        {
            return this.value;
        }

    }

	// push notifications belonging to ENA announcements
	public enum ENA_SUB_TYPE
	{
		VIMSICREATED( 0 ),
		VIMSIREMOVEDLOCALLY( 1 ),
		VIMSIREMOVEDCUSTOMERCARE( 2 ),
		VIMSIREMOVEDREMOTELY( 3 ),
		VOWIFISUBSCRIPTIONCREATED( 4 ),
		VOWIFISUBSCRIPTIONUPDATED( 5 ),
		CERTIFICATECREATED( 6 ),
		CERTIFICATEREVOKED( 7 ),
		CERTIFICATEEXPIRED( 8 ),
		DEVICEIDCREATED( 9 ),
		DEVICENAMEUPDATED( 10 ),
		VOWIFISUBSCRIPTIONREMOVED( 11 ),
		VOWIFISUBSCRIPTIONREMOVEDCUSTOMERCARE( 12 ),
		UNKNOWN( 99 );

		private final int value;

 		private ENA_SUB_TYPE(int value)
		{
			this.value = value;
		}

		public int GetENA_SUB_TYPE()
		{
			return this.value;
		}
	}

	/**
	 * Returns null when jobj is null. When tag is absent, get throws JSONException and the method
	 * returns an empty string. Callers therefore see three kinds of result: null, "", or the
	 * stored value.
	 */
	public static Object getJsonElementByTag(JSONObject jobj, String tag) {
		if (jobj == null) {
			return null;
		}
		
		Object value;
		try {
			value = jobj.get(tag);
			return value;

		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * A null jobj gives null. A missing tag, or a value that is not an array, gives the empty
	 * JSONArray created first, so callers can loop over the result without a null check.
	 */
	public static JSONArray getJsonArrayFromByTag(JSONObject jobj, String tag) {
		if (jobj == null) {
			return null;
		}
		
		JSONArray value = new JSONArray();
		try {
			value = jobj.getJSONArray(tag);
			return value;

		} catch (JSONException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * An index outside the array makes get throw JSONException, which is turned into an empty
	 * string. A null array gives null.
	 */
	public static Object getJsonElementByIndex(JSONArray jsonArray, int index) {
		if (jsonArray == null) {
			return null;
		}
		
		Object value;
		try {
			value = jsonArray.get(index);
			return value;

		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

}
