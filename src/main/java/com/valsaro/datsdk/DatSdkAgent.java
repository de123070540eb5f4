package com.valsaro.datsdk;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;

/**
 * The getCurrent methods read a stored token from disk without a network call and return an empty
 * String when none is stored. The methods that return Observable fetch from the server and emit a
 * DatResponse. According to the method docs, initialize must be called before getDat and
 * getEnrichedDat. disconnect stops listening to phone and SMS once the call has ended.
 */
public interface DatSdkAgent {

    /**
     * Initializes DAT params from configuration sdk.
     * </p>
     * Call to this method is required before making DAT calls.
     */
    void initialize();

    /**
     * This method gets a DAT token. Fetches DAT token from Remote Server.
     * <p>
     * {@link DatSdkAgent#initialize()} should be called before this method.
     *
     * @return {@link Observable} of {@link DatResponse}.
     */

    Observable<DatResponse> getDat();

    /**
     * This method only gets an Enriched DAT token.
     * </p>
     * {@link DatSdkAgent#initialize()} should be called before this method.
     *
     * @return {@link Observable} of {@link DatResponse}.
     */

    Observable<DatResponse> getEnrichedDat();

    /**
     * Call after call ends to stop listening to Phone, SMS
     */
    void disconnect();

    /**
     * Doesn't make any API call, does get from the disk.
     *
     * @return a saved Enriched DAT Token or an empty String if none.
     * @throws ASDKException Exceptions, if any
     */
    String getCurrentEnrichedDat() throws ASDKException;

    /**
     * This method will get local DAT
     *
     * @return {@link Observable} of {@link DatResponse}.
     */
    Observable<DatResponse> getLDat();

    /**
     * This method gets transId used to get the DAT.
     *
     * @return transId or an empty string if none.
     * @throws ASDKException Exceptions, if any
     */
    String getTransID() throws ASDKException;

    /**
     * This method gets the current Local DAT Token from the disk.
     *
     * @return Saved a saved Local DAT Token or an empty String if none
     * @throws ASDKException Exceptions, if any
     */
    String getCurrentLDat() throws ASDKException;

    /**
     * Doesn't make any API call, just does get from the disk.
     *
     * @return a saved DAT Token or an empty String if none
     * @throws ASDKException Exceptions, if any
     */
    String getCurrentDat() throws ASDKException;

    /**
     * Gets current DAT Token without making a call for fetching new token.
     *
     * @param datType type of the DAT
     * @return a saved DAT Token of the given type
     * @throws ASDKException Exceptions, if any
     */
    String getCurrentDat(int datType) throws ASDKException;

    /**
     * This method fetches and returns the current DAT type.
     *
     * @return type of the DAT returned.
     * @throws ASDKException Exceptions, if any
     */
    int getDatType() throws ASDKException;

    /**
     * This method gets an AKA DAT token.
     *
     * @return {@link Observable} of {@link DatResponse}.
     */
    Observable<DatResponse> getAkaDat();

    /**
     * Get the AKA Token saved on the disk.
     *
     * @return a saved AKA Token or an empty String if none
     * @throws ASDKException Exceptions, if any
     */
    String getCurrentAka() throws ASDKException;
}
