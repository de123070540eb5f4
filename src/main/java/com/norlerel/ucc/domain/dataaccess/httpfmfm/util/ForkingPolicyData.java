/*
 * Holds one forking policy as mutable state: a type from the nested enum, start and end date
 * strings, an optional routine and a list of line strings. Callers fill it through setters and
 * addLine after construction, with no checks on dates or values, and toString flattens it all into
 * one diagnostic string with the routine on a new line.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import java.util.ArrayList;

public class ForkingPolicyData 
{
	public enum ForkingPolicyType 
	{
		/**
		 * The none constant's toString gives the text "null", but the field holding it is not a
		 * null reference.
		 */
		none ("null"),
		
		sequential ("sequential"),
		parallel ("parallel"); 
		
		private final String forkingPolicyType;       

		ForkingPolicyType (String forkingType) 
		{
			forkingPolicyType = forkingType;
		};

		public String toString()
		{
			return this.forkingPolicyType;
		}
	}
	
	private ForkingPolicyType eForkingPolicyType;
	private String strStartDate;
	private String strEndDate;	
	private ForwardPolicyRoutine objForwardPolicyRoutine;	
	private ArrayList<String> lineArrayList;

	public ForkingPolicyData()
	{
		this.eForkingPolicyType = ForkingPolicyType.none;
		this.strStartDate = null;
		this.strEndDate = null;
		this.objForwardPolicyRoutine = null;
		// Created here so addLine works at once; setLineArrayList may later swap it for another
		// list, even null.
		this.lineArrayList = new ArrayList<String>();
	};
	
	public String toString()
	{
		StringBuilder  str = new StringBuilder();
		
		// Each line gets a leading space, so lines "100" and "200" print as " 100 200" after
		// "Listnumber:".
		for(String lineData: this.lineArrayList)
		{
			str.append(" ");
			str.append(lineData);
		}

		String strRoutine = "";
		if (this.objForwardPolicyRoutine != null)
		{
			strRoutine = this.objForwardPolicyRoutine.toString();
		}
		return "ForkingPolicyData" + " : eForkingPolicyType :" + this.eForkingPolicyType + 
								" strStartDate:" + this.strStartDate +
								" strEndDate:" + this.strEndDate +
								" Listnumber:"+ str +
								" \n routine : " + strRoutine;
	}
	
	public void setForkingPolicyType(ForkingPolicyType eforkingpolicytype)
	{
		this.eForkingPolicyType = eforkingpolicytype;
	};

	public void setStartDate(String strStartdate)
	{
		this.strStartDate = strStartdate;
	};
	
	public void setEndDate(String strEndDate)
	{
		this.strEndDate = strEndDate;
	};

	public ForkingPolicyType getForkingPolicyType()
	{
		 return this.eForkingPolicyType;
	};
	
	public String getStartDate()
	{
		 return this.strStartDate;
	};

	public String getEndDate()
	{
		 return this.strEndDate;
	};

	public ForwardPolicyRoutine getForkingPolicyDataRoutine()
	{
		return this.objForwardPolicyRoutine;
	}
	
	public void setForkingPolicyDataRoutine(ForwardPolicyRoutine objForwardPolicyRoutine)
	{
		this.objForwardPolicyRoutine = objForwardPolicyRoutine;
	}
	public void addLine(String lineNumber)
	{
		this.lineArrayList.add(lineNumber);
	};

	/**
	 * Returns the live list, not a copy, so changes the caller makes reach this object.
	 */
	public ArrayList<String> getLineArrayList()
	{
		return this.lineArrayList;
	};
	
	public void setLineArrayList(ArrayList<String> mlineArrayList)
	{
		this.lineArrayList = mlineArrayList;
	};
	
}
