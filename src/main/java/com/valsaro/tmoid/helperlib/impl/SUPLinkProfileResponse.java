/*
 * Parcelable holder for five string fields (session id, TTL, code, message and payload) that can
 * travel across Binder. It turns itself into a RunnerResponse: a success carrying the payload when
 * the code is "200", otherwise an error built from the payload. writeToParcel and readFromParcel
 * must keep the same field order, or the fields are read back shifted.
 */
package com.valsaro.tmoid.helperlib.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.tmoid.sdk.AgentException;
import com.valsaro.tmoid.sdk.impl.async.RunnerResponse;

import dagger.internal.Preconditions;

public class SUPLinkProfileResponse implements Parcelable{

    private String ssoSessionId;
    private String ssoSessionTtl;
    private String code;
    private String message;
    private String payload;

    @Override
    public String toString() {
        // Example output: {ssoSessionId:a,ssoSessionTtl:b,code:200,message:m,payload:p,}, with a
        // trailing comma kept before the closing brace.
        ChainedStringWriter sw = new ChainedStringWriter();
        sw.print("{");
        sw.print("ssoSessionId:").print(ssoSessionId).print(",");
        sw.print("ssoSessionTtl:").print(ssoSessionTtl).print(",");
        sw.print("code:").print(code).print(",");
        sw.print("message:").print(message).print(",");
        sw.print("payload:").print(payload).print(",");
        sw.print("}");
        return sw.getString();
    }

    /**
     * Leaves all five fields null, so hasErrors is true until a code is set.
     */
    public SUPLinkProfileResponse() {

    }

    public SUPLinkProfileResponse(Parcel in) {
        readFromParcel(in);
    }

    public boolean hasErrors() {
        // Example: "200" or "200" in any letter case gives false; "201", an empty string or null
        // gives true.
        return (this.code == null || !this.code.equalsIgnoreCase("200"));
    }

    /**
     * The payload serves as both the success value and the error message, so error details must
     * arrive in payload.
     */
    public RunnerResponse<String> toRunnerResponse() {
        if (hasErrors())
            return RunnerResponse.error(new AgentException(this.payload));
        else
            return RunnerResponse.success(this.payload);
    }

    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Writes data to the parcel
     *
     * @param dest  by-ref the parcel to write to
     * @param flags ignored
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: session id, TTL, code, message, payload.
        dest.writeString(getSsoSessionId());
        dest.writeString(getSsoSessionTtl());
        dest.writeString(getCode());
        dest.writeString(getMessage());
        dest.writeString(getPayload());
    }

    /**
     * Creator object (required for Parcelable)
     */
    public static final Parcelable.Creator<SUPLinkProfileResponse> CREATOR = new Parcelable.Creator<SUPLinkProfileResponse>() {
        public SUPLinkProfileResponse createFromParcel(Parcel in) {
            // A null parcel fails here with NullPointerException before any read.
            Preconditions.checkNotNull(in);
            return new SUPLinkProfileResponse(in);
        }

        public SUPLinkProfileResponse[] newArray(int size) {
            return new SUPLinkProfileResponse[size];
        }
    };

    /**
     * Reads from parcel
     *
     * @param src the parcel to read from
     */
    public void readFromParcel(Parcel src) {
        // Must read in exactly the order writeToParcel writes.
        setSsoSessionId(src.readString());
        setSsoSessionTtl(src.readString());
        setCode(src.readString());
        setMessage(src.readString());
        setPayload(src.readString());
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public void setSsoSessionId(String ssoSessionId) {
        this.ssoSessionId = ssoSessionId;
    }

    public String getSsoSessionTtl() {
        return ssoSessionTtl;
    }

    public void setSsoSessionTtl(String ssoSessionTtl) {
        this.ssoSessionTtl = ssoSessionTtl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
