/*
 * Holds one forking policy for the settings model: its type, start and end dates, a list of line
 * strings, and any number of routines that share those values. ForkPolicyDataHelper fills it from
 * flat entries, calling cleanLineArray after the lines are stored, and reads it back to build one
 * entry per routine. A new instance has type none, null dates, and empty routine and line lists.
 */
package com.norlerel.ucc.settings.model;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ForkPolicyData {
	private ForkingPolicyData.ForkingPolicyType eForkingPolicyType;
	private String strStartDate;
	private String strEndDate;
	/**
	 * The list is final and created in the constructor, so routines change only through addRoutine
	 * and removeRoutine; getRoutines hands out this live list, and changes a caller makes to it
	 * reach the policy.
	 */
	private final List<ForwardPolicyRoutine> routines;
	/**
	 * Replaced as a whole by setLineArrayList, so after that call it is whatever list the caller
	 * passed, possibly shared with the caller, and cleanLineArray then edits that same list in
	 * place.
	 */
	private ArrayList<String> lineArrayList;


	public ForkPolicyData() {
		super();
		this.eForkingPolicyType = ForkingPolicyData.ForkingPolicyType.none;
		this.strStartDate = null;
		this.strEndDate = null;
		this.routines = new ArrayList<ForwardPolicyRoutine>();
		this.lineArrayList = null;
		this.lineArrayList = new ArrayList<String>();
	}

	@Override
	public String toString() {
		// Each line is preceded by a space, so lines "a" and "b" appear as " a b" after
		// "Listnumber:".
		StringBuilder mStringBuilder = new StringBuilder();
		for (String mLine : this.lineArrayList) {
			mStringBuilder.append(" ");
			mStringBuilder.append(mLine);
		}

		return "ForkingPolicyData : eForkingPolicyType :" + eForkingPolicyType
				+ " strStartDate:" + strStartDate + " strEndDate:"
				+ strEndDate + " Listnumber:" + mStringBuilder + " \n";
	}

	public void setForkingPolicyType(
			ForkingPolicyData.ForkingPolicyType eForkingPolicyType) {
		this.eForkingPolicyType = eForkingPolicyType;
	}

	public void setStartDate(String strStartDate) {
		this.strStartDate = strStartDate;
	}

	public void setEndDate(String strEndDate) {
		this.strEndDate = strEndDate;
	}

	public ForkingPolicyData.ForkingPolicyType getForkingPolicyType() {
		return eForkingPolicyType;
	}

	public String getStartDate() {
		return strStartDate;
	}

	public String getEndDate() {
		return strEndDate;
	}

	public void addLine(String strAlias) {
		this.lineArrayList.add(strAlias);
	}

	public ArrayList<String> getLineArrayList() {
		return lineArrayList;
	}

	public void setLineArrayList(ArrayList<String> LineArray) {
		this.lineArrayList = LineArray;
	}

	/**
	 * Edits the held list in place through set, so anyone else holding the same list sees the
	 * shortened lines; for example "sip:100@host;user=phone" becomes "sip:100@host", a line with
	 * no ';' is left as it is, and a line starting with ';' becomes empty.
	 */
	public void cleanLineArray() {
		
		if(this.lineArrayList == null || this.lineArrayList.isEmpty()){
			return;
		}
		
		// strip everything from the first ';' of each line
		for (int iCompt = 0; iCompt < this.lineArrayList.size(); iCompt++) {
			int istartSipURl = this.lineArrayList.get(iCompt).indexOf(';');
			if (istartSipURl != -1) {
				this.lineArrayList.set(iCompt, this.lineArrayList.get(iCompt)
						.substring(0, istartSipURl));
			}
		}
	}

	// routine

	public List<ForwardPolicyRoutine> getRoutines() {
		return routines;
	}

	public void addRoutine(ForwardPolicyRoutine routine) {
		this.routines.add(routine);
	}

	/**
	 * Positions outside 0 to size-1, including negative ones, are ignored instead of throwing.
	 */
	public void removeRoutine(int routinePos) {
		if (routinePos >= 0 && routinePos < this.routines.size()) {
			this.routines.remove(routinePos);
		}

	}

	/**
	 * Lists match only when both are non-null, non-empty, the same size and equal element by
	 * element under StringUtils.equalsNull, so two empty lists count as different.
	 */
	static public boolean areLinesSame(ArrayList<String> lineArrayList1,
			ArrayList<String> lineArrayList2) {
		if (lineArrayList1 == null || lineArrayList2 == null || lineArrayList1.isEmpty() || lineArrayList2.isEmpty()) {
			return false;
		}

		if (lineArrayList1.size() != lineArrayList2.size()) {
			return false;
		}
		// Order matters: ["a","b"] and ["b","a"] are not the same.
		for (int nIndex = 0; nIndex < lineArrayList1.size(); nIndex++) {
			if (!StringUtils.equalsNull(lineArrayList1.get(nIndex),
					lineArrayList2.get(nIndex))) {
				return false;
			}
		}
		return true;
	}

}
