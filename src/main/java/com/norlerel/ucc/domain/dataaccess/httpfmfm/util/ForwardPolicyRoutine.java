/*
 * Describes when a forwarding routine applies: a day choice from the nested enum plus begin and
 * end times kept as unparsed strings. With no explicit constructor, all three fields start null
 * until set, and toString then prints them as "null".
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

public class ForwardPolicyRoutine 
{
	/**
	 * Values mix day groups with single days; nothing here resolves a group into its days or
	 * checks for overlap.
	 */
	public enum ForwardPolicyRoutineDay
	{
		weekdays("weekdays"),
		alldays ("alldays" ),
		weekends ("weekends" ),
		sunday ("sunday" ),
		monday ("monday" ),
		tuesday ("tuesday" ),
		wednesday ("wednesday" ),
		thursday ("thursday" ),
		friday ("friday" ),
		saturday ("saturday" ); 
		
		private final String forwardPolicyRoutineDay;       

		ForwardPolicyRoutineDay (String forwardRoutineday ) 
		{
			forwardPolicyRoutineDay = forwardRoutineday;
		};

		public String toString()
		{
			return this.forwardPolicyRoutineDay;
		}

	}

	private ForwardPolicyRoutineDay eForwardPolicyRoutineDay;
	private String strBeginTime;
	private String strEndTime;	
	
	public String toString()
	{
		// No colon follows "strBeginTime", so a begin time of "08:00" prints as
		// "strBeginTime08:00".
		return "routine" + " : eForwardPolicyRoutineDay:" + this.eForwardPolicyRoutineDay + " strBeginTime" + this.strBeginTime + " strEndTime:" + this.strEndTime ;
	}
	
	public ForwardPolicyRoutineDay getForwardPolicyRoutineDay()
	{
		return eForwardPolicyRoutineDay;
	}

	public String getBeginTime()
	{
		return strBeginTime;
	}
	
	public String getEndTime()
	{
		return strEndTime;
	}
	
	public void setForwardPolicyRoutineDay(ForwardPolicyRoutineDay _eforwardpolicyRoutineday)
	{
		this.eForwardPolicyRoutineDay = _eforwardpolicyRoutineday;
	}
	
	public void setBeginTime(String _strBeginTime)
	{
		this.strBeginTime = _strBeginTime;
	}
	
	public void setEndTime(String _strEndTime)
	{
		this.strEndTime = _strEndTime;
	}
}
