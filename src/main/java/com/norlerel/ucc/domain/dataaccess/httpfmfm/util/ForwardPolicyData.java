/*
 * Holds one forward policy: a type from the nested enum, start and end date strings, an optional
 * routine and a forward-to number. All are set after construction through setters that do no
 * checks. toString joins the fields into one diagnostic string and places the routine on a new
 * line.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

public class ForwardPolicyData 
{
	public enum ForwardPolicyType 
	{
		/**
		 * As in the forking enum, none renders as the text "null" through toString, while the
		 * field holding it stays non-null.
		 */
		none ("null"),
		
		noanswer ("noanswer"),
		busy ("busy"),
		unconditional ("unconditional"),
		personalrouting ("personalrouting"); 
		
		private final String forwardPolicyType;       

		ForwardPolicyType (String forwardType) 
		{
			forwardPolicyType = forwardType;
		};

		public String toString()
		{
			return this.forwardPolicyType;
		}

	}
	
	private ForwardPolicyType eForwardPolicyType;
	private String strStartDate;
	private String strEndDate;	
	private ForwardPolicyRoutine objForwardPolicyRoutine;
	private String strForwardToNumber;
	
	public ForwardPolicyData()
	{
		// Starts at none, so getForwardPolicyType returns a constant rather than null until a
		// caller sets another value.
		this.eForwardPolicyType = ForwardPolicyType.none;
		this.strStartDate = null;
		this.strEndDate = null;
		this.objForwardPolicyRoutine = null;
		this.strForwardToNumber = null;
	};
	
	public String toString()
	{
		String strRoutine = "";
		// Without a routine, the text after "routine:" is empty rather than "null".
		if (this.objForwardPolicyRoutine != null)
		{
			strRoutine = this.objForwardPolicyRoutine.toString();
		}
		return "ForwardPolicyData" + " : eForwardPolicyType :" + this.eForwardPolicyType + 
								" strStartDate:" + this.strStartDate +
								" strEndDate:" + this.strEndDate +
								" strForwardToNumber:" + this.strForwardToNumber + 
								" \n routine:" + strRoutine;
	}
	public String getForwardToNumber()
	{
		return strForwardToNumber;
	}

	public void setForwardToNumber(String _strForwardToNumber)
	{
		this.strForwardToNumber = _strForwardToNumber;
	}
	
	public void setForwardPolicyType(ForwardPolicyType eforwardpolicytype)
	{
		this.eForwardPolicyType = eforwardpolicytype;
	};

	public void setStartDate(String strStartdate)
	{
		this.strStartDate = strStartdate;
	};
	
	public void setEndDate(String strEndDate)
	{
		this.strEndDate = strEndDate;
	};

	public ForwardPolicyType getForwardPolicyType()
	{
		 return this.eForwardPolicyType;
	};
	
	public String getStartDate()
	{
		 return this.strStartDate;
	};

	public String getEndDate()
	{
		 return this.strEndDate;
	};

	public ForwardPolicyRoutine getForwardPolicyDataRoutine()
	{
		return this.objForwardPolicyRoutine;
	}
	
	public void setForwardPolicyDataRoutine(ForwardPolicyRoutine objForwardPolicyRoutine)
	{
		this.objForwardPolicyRoutine = objForwardPolicyRoutine;
	}
}
