/*
 * Holds a personal room's name, URL, access code, text and HTML email trailers, and a list of
 * phone numbers. Every string field starts null and is set one by one; only the phone list is
 * created by the constructor, so addPhone can be called straight away.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import java.util.ArrayList;

public class PersonalRoomData
{
	private String strName = null;
	private String strUrl = null;
	private String strAccessCode = null;
	private String strEmailTrailText = null;
	private String strEmailTrailHtml = null;
	
	// use arraylist<string> to keep phone
	private ArrayList<String> strPhoneList = null;

	public PersonalRoomData()
	{
		strPhoneList = new ArrayList<String>();
	}

	public String toString()
	{
		StringBuilder str = new StringBuilder();
		// Phones are appended with no separator, so "111" and "222" print as "111222".
		for (String strPhone : strPhoneList) 
		{
			str.append(strPhone);
		}
		return "PersonalRoomData" +  " strName:" + this.strName + " strUrl:" + this.strUrl + " strAccessCode:"  + this.strAccessCode + 
								     " strEmailTrailText:" + this.strEmailTrailText + " strEmailTrailHtml:" + this.strEmailTrailHtml + 
								     " PhoneList:" + str;  
	}

	/**
	 * Duplicates and nulls are added as given; the list does no checks.
	 */
	public void addPhone(String strPhoneNumber)
	{
		this.strPhoneList.add(strPhoneNumber);
	};
	
	
	/**
	 * Returns the list itself, so adding to it has the same effect as addPhone.
	 */
	public ArrayList<String> getPhoneList()
	{
		return this.strPhoneList;
	};

	public String getName()
	{
		return this.strName;
	}
	
	public String getUrl()
	{
		return this.strUrl;
	}
	
	public String getAccessCode()
	{
		return this.strAccessCode;
	}

	public String getEmailTrailText()
	{
		return this.strEmailTrailText;
	}
	
	public String getEmailTrailHtml()
	{
		return this.strEmailTrailHtml;
	}	

	public void setName(String _strName)
	{
		this.strName = _strName;
	}
	
	public void setUrl(String _strUrl)
	{
		this.strUrl = _strUrl;
	}
	
	public void setAccessCode(String _strAccessCode)
	{
		this.strAccessCode = _strAccessCode;
	}

	public void setEmailTrailText(String _strEmailTrailText)
	{
		this.strEmailTrailText = _strEmailTrailText;
	}

	public void setEmailTrailHtml(String _strEmailTrailHtml)
	{
		this.strEmailTrailHtml = _strEmailTrailHtml;
	}
}
