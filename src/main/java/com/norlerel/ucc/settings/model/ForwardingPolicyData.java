/*
 * Holds one call-forwarding policy for the settings model: its type, start and end dates, the
 * number calls go to, and a list of routines that share those values. ForwardingPolicyDataHelper
 * builds it by grouping flat entries and reads it back to produce one entry per routine. A new
 * instance has type none, null dates and number, and no routines.
 */
package com.norlerel.ucc.settings.model;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;

import java.util.ArrayList;
import java.util.List;

public class ForwardingPolicyData {

	private ForwardPolicyData.ForwardPolicyType eForwardPolicyType;
	private String strStartDate;
	private String strEndDate;
	/**
	 * Final and created in the constructor; getRoutines returns this live list, so changes a
	 * caller makes to it reach the policy.
	 */
	private final List<ForwardPolicyRoutine> routines;
	/**
	 * Together with the policy type, this is what ForwardingPolicyDataHelper groups entries by
	 * when decoding.
	 */
	private String strForwardToNumber;

	public ForwardingPolicyData() {
		super();
		this.eForwardPolicyType =  ForwardPolicyData.ForwardPolicyType.none;
		this.strStartDate = null;
		this.strEndDate = null;
		this.routines = new ArrayList<ForwardPolicyRoutine>();
		this.strForwardToNumber = null;
	}

	@Override
	public String toString() {		
		return "ForwardPolicyData : eForwardPolicyType :"
				+ eForwardPolicyType + " strStartDate:" + strStartDate
				+ " strEndDate:" + strEndDate + " strForwardToNumber:"
				+ strForwardToNumber + " \n";
	}

	public String getForwardToNumber() {
		return strForwardToNumber;
	}

	public void setForwardToNumber(String strForwardToNumber) {
		this.strForwardToNumber = strForwardToNumber;
	}

	public void setForwardPolicyType(
			ForwardPolicyData.ForwardPolicyType eForwardPolicyType) {
		this.eForwardPolicyType = eForwardPolicyType;
	}

	public void setStartDate(String strStartDate) {
		this.strStartDate = strStartDate;
	}

	public void setEndDate(String strEndDate) {
		this.strEndDate = strEndDate;
	}

	public ForwardPolicyData.ForwardPolicyType getForwardPolicyType() {
		return eForwardPolicyType;
	}

	public String getStartDate() {
		return strStartDate;
	}

	public String getEndDate() {
		return strEndDate;
	}

	// routine

	public List<ForwardPolicyRoutine> getRoutines() {
		return routines;
	}

	public void addRoutine(ForwardPolicyRoutine routine) {
		this.routines.add(routine);
	}

	/**
	 * Positions outside 0 to size-1 are ignored instead of throwing.
	 */
	public void removeRoutine(int routinePos) {
		if (routinePos >= 0 && routinePos < this.routines.size()) {
			this.routines.remove(routinePos);
		}
	}
}
