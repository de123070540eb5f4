/*
 * Declares sending a BAS notification e-mail as an Observable of success, and the steps behind it.
 * A request is built from a template, uuid and user; headers are created from the dat and body;
 * the POST is signed with a PoP token; and the endpoint and environment are resolved.
 */
package com.valsaro.bassdk.email;

import android.content.Context;
import com.valsaro.bassdk.models.EmailRequest;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;
import io.reactivex.Observable;
import java.util.Map;

/**
 * Sends the BAS notification e-mails.
 */
public interface EmailAgent {
    Observable<Boolean> sendEmail(final TemplateId templateId, final String dat, final String uuid, final UserInfo userInfo, final Context context);
    EmailRequest createRequest(TemplateId templateId, String uuid, UserInfo userInfo, Context context);
    String getPostWithPopToken(Map<String, String> headers, String body) throws Exception;
    Map<String, String> createHeaders(String dat, String body, Context context) throws Exception;
    String getEndpoint(String api) throws ASDKException;
    String getEnvironment();
}
