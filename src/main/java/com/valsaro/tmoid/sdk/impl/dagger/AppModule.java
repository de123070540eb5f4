/*
 * Dagger module that supplies SDK-wide objects: the application Context, a Handler, the shared
 * store State, session data read back from Store's persisters, and value objects filled with
 * defaults. AccessToken, AuthCode, UserInfo, DatInfo and the UUID string are fetched from their
 * persister on the first request and kept in fields of this module instance, so later requests
 * reuse that fetch. RemTransaction, NalOverride, AppToWeb and SitInfo are built fresh on each
 * call. A Context must be passed to the constructor before any provider runs.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import android.content.Context;
import android.os.Handler;

import com.valsaro.tmoid.sdk.AccessToken;
import com.valsaro.tmoid.sdk.ImmutableNalOverride;
import com.valsaro.tmoid.sdk.NalOverride;
import com.valsaro.tmoid.sdk.SprintCallbackData;
import com.valsaro.tmoid.sdk.UserCustomDetails;
import com.valsaro.tmoid.sdk.impl.inbound.apptoweb.AuthCode;
import com.valsaro.tmoid.sdk.impl.outbound.rem.ImmutableRemTransaction;
import com.valsaro.tmoid.sdk.impl.outbound.rem.RemTransaction;
import com.valsaro.tmoid.sdk.impl.store.AppToWeb;
import com.valsaro.tmoid.sdk.impl.store.DatInfo;
import com.valsaro.tmoid.sdk.impl.store.ImmutableAppToWeb;
import com.valsaro.tmoid.sdk.impl.store.ImmutableSitInfo;
import com.valsaro.tmoid.sdk.impl.store.SitInfo;
import com.valsaro.tmoid.sdk.impl.store.State;
import com.valsaro.tmoid.sdk.impl.store.UserInfo;
import com.valsaro.tmoid.sdk.impl.store.jedux.Store;
import com.valsaro.tmoid.sdk.impl.util.NetworkTimeUtil;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Singleton;

@Module
public class AppModule {

    private Context context;
    /**
     * Lazy caches shared by the matching providers below; if a persister returns null the field
     * stays null and the next call fetches again.
     */
    private AccessToken accessToken;
    private AuthCode authCode;
    private UserInfo userInfo;
    private DatInfo datInfo;
    private SprintCallbackData sprintCallbackData;
    NetworkTimeUtil networkTimeUtil;
    private String uuidInfo;

    public AppModule(Context context) {
        // Keeps the application context rather than the argument, so an Activity handed in is not
        // held alive by this module.
        this.context = context.getApplicationContext();
        // NetworkTimeUtil receives the original context argument, not the application context kept
        // above.
        networkTimeUtil = new NetworkTimeUtil(context);
    }

    @Provides
    State provideAppState() {
        // Not scoped: each injection asks Store.provideAppState() again and gets whatever state
        // Store holds at that moment.
        return Store.provideAppState();
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return context;
    }

    @Provides
    @Singleton
    public Handler provideHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls this; on a thread
        // without a Looper the constructor throws.
        return new Handler();
    }

    @Provides
    @Singleton
    public AccessToken provideAccessToken() {
        // Once a non-null token is cached, tokens persisted later are not picked up by this
        // method.
        if (accessToken == null) {
            this.accessToken = Store.getAccessTokenPersister().fetchAccessToken();
        }
        return accessToken;
    }

    @Provides
    @Singleton
    public AuthCode provideAuthCode() {
        if (authCode == null) {
            this.authCode = Store.getAuthCodePersister().fetchAuthCode();
        }
        return authCode;
    }

    @Provides
    @Singleton
    public String providePrimaryUserTokenResponse() {
        // No field cache here: each call reads the persister directly.
        return Store.getPrimaryUserTokenPersister()
                .fetchAccessToken();
    }

    @Provides
    @Singleton
    public String providePrimaryUserCodeResponse() {
        return Store.getPrimaryUserCodePersister()
                .fetchAuthCode();
    }

    @Provides
    @Singleton
    public UserInfo provideUserInfo() {
        if (userInfo == null) {
            userInfo = Store.getUserInfoPersister()
                    .fetchUserInfo();
        }
        return userInfo;
    }

    @Provides
    @Singleton
    public RemTransaction provideRemTransaction() {
        // Each call builds a new transaction whose sdkId is a fresh random UUID string; other text
        // fields are empty, both times are 0 and actions is a new empty ArrayList.
        return ImmutableRemTransaction.builder()
                .sdkId(UUID.randomUUID()
                        .toString())
                .userId("")
                .clientId("")
                .transactionId("")
                .initiatingAction("")
                .startTime(0L)
                .endTime(0L)
                .ssoTtlRemaining("")
                .networkType("")
                .userJwt("")
                .userScope("")
                .userEntitlement("")
                .status("")
                .errorCode("")
                .errorDescription("")
                .actions(new ArrayList<>())
                .build();
    }

    @Provides
    @Singleton
    public DatInfo provideDatInfo() {
        if (datInfo == null) {
            datInfo = Store.getDatInfoPersister()
                    .fetchDatInfo();
        }
        return datInfo;
    }

    @Provides
    @Singleton
    public NalOverride provideNalOverride() {
        // Default display options: KLMI, the default return header image and text, and NotMe are
        // shown; user id, the Get Tmoid button and the back button are hidden.
        return ImmutableNalOverride.builder()
                .showKLMI(true)
                .showUserId(false)
                .showDefaultReturnHeaderImage(true)
                .showDefaultReturnHeaderText(true)
                .showNotMe(true)
                .showGetTmoidButton(false)
                .showBackButton(false)
                .userCustomDetails(new UserCustomDetails(null, null, null, "", false, null))
                .build();
    }

    @Provides
    @Singleton
    public AppToWeb provideAppToWeb() {
        // App-to-web starts switched off, with a fixed localhost redirect URI.
        return ImmutableAppToWeb.builder().isAppToWeb(false).redirectUri("https://localhost").build();
    }

    @Provides
    @Singleton
    public SitInfo provideSitInfo() {
        // All four fields start as empty strings.
        return ImmutableSitInfo.builder()
                .akaToken("")
                .msisdn("")
                .appToken("")
                .fingerprint("")
                .build();
    }

    @Provides
    @Singleton
    public String provideUUID() {
        // Same lazy pattern as the other cached providers: one persister read, then the cached
        // string.
        if (uuidInfo == null) {
            uuidInfo = Store.getUuidInfoPersister().fetchUUID();
        }
        return uuidInfo;
    }
}
