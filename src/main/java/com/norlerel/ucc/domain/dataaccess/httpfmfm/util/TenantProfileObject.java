/*
 * Holds one tenant's profile settings: two-factor data, a contacts download flag, a features
 * string, and QoE, diagnostics and MINT reporting switches. The public constants are the defaults:
 * each reporting field is initialised from its constant, so a new object already has QoE and MINT
 * enabled with upload frequency 1, and every location, diagnostics and upload-result flag false.
 * Setters overwrite fields without checks, and getters return the stored values.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

public class TenantProfileObject
{
	/**
	 * These constants serve as the field initialisers below; changing one changes the default of
	 * every newly built object but not of objects that already exist.
	 */
	public static final boolean QOE_ENABLED = true;
	public static final int     QOE_UPLOAD_FREQUENCY = 1;
	public static final boolean QOE_LOCATION = false;;
	
	public static final boolean DIAGNOSTICS_ENABLED = false;
	public static final boolean DIAGNOSTICS_LOCATION = false;
	
	public static final boolean MINT_ENABLED = true;
	public static final boolean MINT_LOCATION = false;
	public static final int MINT_UPLOADFREQUENCY = 1;
	public static final boolean MINT_UPLOADSUCCESS = false;
	public static final boolean MINT_UPLOADFAILED = false;


	/**
	 * The two-factor and features fields have no initialiser, so they are null, and
	 * downloadAllXDMSContactsStatus is false, until their setters run.
	 */
	private String[] twoFactorEnabledArray;
	private String twoFactorJsonStatus;
	private boolean downloadAllXDMSContactsStatus;
	private String features;
	
	private boolean qoeEnabled = QOE_ENABLED;
	private int     qoeUploadFrequency = QOE_UPLOAD_FREQUENCY;
	private boolean   qoeLocation = QOE_LOCATION;
	private boolean diagnosticsEnabled = DIAGNOSTICS_ENABLED;
	private boolean diagnosticsLocation = DIAGNOSTICS_LOCATION;
	
	private boolean mintEnabled = MINT_ENABLED;
	private boolean mintLocation = MINT_LOCATION;
	private int mintUploadFrequency = MINT_UPLOADFREQUENCY;
	private boolean mintUploadSuccess = MINT_UPLOADSUCCESS;
	private boolean mintUploadFailed = MINT_UPLOADFAILED;

	
	public String getFeatures() 
	{
		return features;
	}
	
	public void setFeatures(String features) 
	{
		this.features = features;
	}
	
	public boolean isDownloadAllXDMSContactsStatus()
	{
		return downloadAllXDMSContactsStatus;
	}

	public void setDownloadAllXDMSContactsStatus(boolean downloadAllXDMSContactsStatus)
	{
		this.downloadAllXDMSContactsStatus = downloadAllXDMSContactsStatus;
	}
	
	public String getTwoFactorJsonStatus() 
	{
		return twoFactorJsonStatus;
	}
	public void setTwoFactorJsonStatus(String twoFactorJsonStatus)
	{
		this.twoFactorJsonStatus = twoFactorJsonStatus;
	}
	
	/**
	 * Returns the stored array itself, so a caller writing into it changes this profile.
	 */
	public String[] getTwoFactorEnabledArray() 
	{
		return twoFactorEnabledArray;
	}
	
	/**
	 * Keeps the caller's array rather than a copy.
	 */
	public void setTwoFactorEnabledArray(String[] twoFactorEnabledArray) 
	{
		this.twoFactorEnabledArray = twoFactorEnabledArray;
	}

	public void setQoEEnabled(boolean _qoeEnabled)
	{
		this.qoeEnabled = _qoeEnabled;
	}
	
	public boolean getQoEEnabled()
	{
		return qoeEnabled;
	}
	
	/**
	 * Upload frequencies are plain ints; zero or negative values are stored unchanged.
	 */
	public void setQoEUploadFrequency(int _qoeUploadFrequency)
	{
		this.qoeUploadFrequency = _qoeUploadFrequency;
	}
	
	public int getQoEUploadFrequency()
	{
		return qoeUploadFrequency;
	}
	
	public void setQoELocation(boolean _qoeLoction)
	{
		this.qoeLocation = _qoeLoction;
	}
	
	public boolean getQoELocation()
	{
		return this.qoeLocation;
	}

	public void setDiagnosticsEnabled(boolean _diagnosticsEnabled)
	{
		this.diagnosticsEnabled = _diagnosticsEnabled;
	}
	
	public boolean getDiagnosticsEnabled()
	{
		return diagnosticsEnabled;
	}

	public void setDiagnosticsLocation(boolean _diagnosticsLocation)
	{
		this.diagnosticsLocation = _diagnosticsLocation;
	}
	
	public boolean getDiagnosticsLocation()
	{
		return diagnosticsLocation;
	}
	
	public void setMintEnabled(boolean _mintEnabled)
	{
		this.mintEnabled = _mintEnabled;
	}
	
	public boolean getMintEnabled()
	{
		return mintEnabled;
	}

	public void setMintLocation(boolean _mintLocation)
	{
		this.mintLocation = _mintLocation;
	}
	
	public boolean getMintLocation()
	{
		return mintLocation;
	}

	/**
	 * Like the QoE frequency, stored as given with no range check.
	 */
	public void setMintUploadFrequency(int _mintUploadFrequency)
	{
		this.mintUploadFrequency = _mintUploadFrequency;
	}
	
	public int getMintUploadFrequency()
	{
		return mintUploadFrequency;
	}
	
	public void setMintUploadSuccess(boolean _mintUploadSuccess)
	{
		this.mintUploadSuccess = _mintUploadSuccess;
	}
	
	public boolean getMintUploadSuccess()
	{
		return mintUploadSuccess;
	}
	
	public void setMintUploadFailed(boolean _mintUploadFailed)
	{
		this.mintUploadFailed = _mintUploadFailed;
	}
	
	public boolean getMintUploadFailed()
	{
		return mintUploadFailed;
	}

}
