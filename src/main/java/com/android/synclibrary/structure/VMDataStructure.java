/*
 * Holds one message object's metadata as nullable strings, plus a list of flags and a list of
 * payload parts, each read and written through a plain getter and setter pair. Nothing is
 * validated or derived: every setter stores its argument as given, so callers fill an instance
 * from parsed data and read the fields back later. toString lists every declared field by
 * reflection, and the inner PayloadPart class describes one payload piece in the shape Gson maps.
 */
package com.android.synclibrary.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class VMDataStructure {
	private static final String TAG = "Synclibrary - "+VMDataStructure.class.getSimpleName();
	
	private String payloadUrl;
	private String resourceUrl;
	private String parentFolder;
	private String path;		
	private String expires;	
	/**
	 * Stored by reference, so changes made through the list returned by getFlags are seen by this
	 * object; null until setFlags is called.
	 */
	private ArrayList<String> flags;

	private String from;
	private String to;
	private String correlationId;
	private String contentType;
	private String messageId;
	private String messageContext;

	//vvm
	private String direction;
	private String mimeVersion;
	private String sensitivity;
	private String VMDuration;
	private String sourceNode;
	private String returnNumber;
	private String VMTimestamp;
	
    /**
     * Package-private, unlike the other fields, so classes in the same package can read it
     * directly; null until setPayloadParts is called.
     */
    ArrayList<PayloadPart> payloadParts;


	public void setVMDuration (String vMDuration) {
		VMDuration = vMDuration;
	}

	public String getVMDuration() {
		return VMDuration;
	}

	public void setVMTimestamp(String vMTimestamp) {
		VMTimestamp = vMTimestamp;
	}
	public String getVMTimestamp() { return VMTimestamp ;}

	public void setParentFolder(String folder){
		parentFolder = folder;
	}

	public String getParentFolder(){
		return parentFolder;
	}
	
	public void setExpires(String expires){
		this.expires = expires;
	}

	public String getExpires(){
		return expires;
	}

	public void setResourceUrl(String resourceurl){
		resourceUrl = resourceurl;		
	}

	public String getResourceUrl(){		
		return resourceUrl;
	}
	
	public void setDirection(String direction){
		this.direction = direction;
	}

	public String getDirection(){
		return direction;
	}
	public void setFrom(String from){
		this.from = from;
	}

	public String getFrom(){
		return from;
	}		

	public void setMessageContext(String messageContext){
		this.messageContext = messageContext;
	}

	public String getMessageContext(){
		return messageContext;
	}		


	   
	public void setTo(String to){
		this.to = to;
	}
	
	public String getTo() {
		return to;
	}		


	public void setFlags(ArrayList<String> flags){				
		this.flags = flags;
	}	
	
	public ArrayList<String> getFlags() {
		return flags;
	}

	
	   
	public void setContentType(String contentType){
		this.contentType = contentType;
	}
	
	public String getContentType() {
		return contentType;
	}		

	   
	public void setMessageId(String messageId){
		this.messageId = messageId;
	}
	
	public String getMessageId() {
		return messageId;
	}		
	
	
	public void setCorrelationId(String correlationId){
		this.correlationId = correlationId;
	}

	public String getCorrelationId(){
		return correlationId;
	}


	public void setPath(String folderPath){		
		path = folderPath;
	}	

	public String getPath(){		
		return path;
	}

	
	public String getPayloadUrl() {
		return payloadUrl;
	}

	public void setPayloadUrl(String payloadUrl) {
		this.payloadUrl = payloadUrl;
	}
	
	public String getMimeVersion() {
		return mimeVersion;
	}

	public void setMimeVersion(String mimeVersion) {
		this.mimeVersion = mimeVersion;
	}

	public String getReturnNumber() {
		return returnNumber;
	}

	public void setReturnNumber(String returnNumber) {
		this.returnNumber = returnNumber;
	}
	public String getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(String sensitivity) {
		this.sensitivity = sensitivity;
	}

	public String getSourceNode() {
		return sourceNode;
	}

	public void setSourceNode(String sourceNode) {
		this.sourceNode = sourceNode;
	}

	public ArrayList<PayloadPart> getPayloadParts() {
		return payloadParts;
	}

	public void setPayloadParts(ArrayList<PayloadPart> payloadParts) {
		this.payloadParts = payloadParts;
	}



	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");
		sb.append(this.getClass().getName() + " Object {" + NEW_LINE);
		// getDeclaredFields on the runtime class also returns the static TAG but no superclass
		// fields; reading this class's own private fields succeeds because the caller is the
		// declaring class.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field: fields){
			sb.append("  ");
			try {
				sb.append(field.getName());
				sb.append(": ");
				// A null field prints as "null", so an unset sender shows as "  from: null"; lists
				// use ArrayList.toString, and PayloadPart has no toString, so each part prints as
				// its class name and hash.
				sb.append(field.get(this));
			}catch (IllegalAccessException ex){
				System.out.println(ex);
			}
			// Runs even after a failed read, so each field keeps its own line with its name and
			// colon but no value.
			sb.append(NEW_LINE);
		}
		sb.append("}");
		return sb.toString();
	}

	public class PayloadPart{

		public PayloadPart(){

		}
		@SerializedName("contentType")
		@Expose
		public String contentType;
		@SerializedName("href")
		@Expose
		public String href;
		@SerializedName("size")
		@Expose
		public int size;
		@SerializedName("contentDisposition")
		@Expose
		public String contentDisposition;
		@SerializedName("contentEncoding")
		@Expose
		public String contentEncoding;
	}

	
}
