package com.valsaro.tmoid.sdk.impl.store;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Booleans;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.valsaro.tmoid.sdk.AccessToken;
import com.valsaro.tmoid.sdk.NalOverride;
import com.valsaro.tmoid.sdk.impl.inbound.apptoweb.AuthCode;
import com.valsaro.tmoid.sdk.impl.inbound.nal.LoginAttemptUser;
import com.valsaro.tmoid.sdk.impl.inbound.nal.LoginState;
import com.valsaro.tmoid.sdk.impl.outbound.rem.RemTransaction;
import com.valsaro.tmoid.sdk.impl.store.AppAction.Actions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@CheckReturnValue
@ParametersAreNonnullByDefault
@Immutable
@Generated(from = "State", generator = "Immutables")
public final class ImmutableState extends State {
  private final Actions lastAction;
  private final LoginState loginState;
  private final boolean isAgentConnected;
  private final Context serviceContext;
  private final AccessToken accessToken;
  private final RemTransaction remTransaction;
  private final UserInfo userInfo;
  private final UserInfo userInfoNotMe;
  private final LoginAttemptUser currentLoginAttempt;
  private final DatInfo datInfo;
  private final NalOverride nalOverride;
  private final SitInfo sitInfo;
  private final AppToWeb appToWeb;
  private final boolean isMasterApp;
  private final boolean isAuthCode;
  private final AuthCode authCode;
  private final String deviceId;
  private final boolean progressClearBackground;
  private final boolean removeProgressSpinner;
  private final String previousTokenResponse;
  private final String previousCodeResponse;
  private final int countOfAttemptedDat;
  private final boolean optionalMsisdn;
  private final boolean akaOff;
  private final boolean shapeEnable;
  private final String UUID;
  private final int simState;
  private final boolean isFallbackLogin;
  private final String nalPageName;
  private final boolean isSprintConfig;
  private final String notMeUserId;
  private final boolean isLifeCycleEventsEnabled;

  private ImmutableState(
      Actions lastAction,
      LoginState loginState,
      boolean isAgentConnected,
      Context serviceContext,
      AccessToken accessToken,
      RemTransaction remTransaction,
      UserInfo userInfo,
      UserInfo userInfoNotMe,
      LoginAttemptUser currentLoginAttempt,
      DatInfo datInfo,
      NalOverride nalOverride,
      SitInfo sitInfo,
      AppToWeb appToWeb,
      boolean isMasterApp,
      boolean isAuthCode,
      AuthCode authCode,
      String deviceId,
      boolean progressClearBackground,
      boolean removeProgressSpinner,
      String previousTokenResponse,
      String previousCodeResponse,
      int countOfAttemptedDat,
      boolean optionalMsisdn,
      boolean akaOff,
      boolean shapeEnable,
      String UUID,
      int simState,
      boolean isFallbackLogin,
      String nalPageName,
      boolean isSprintConfig,
      String notMeUserId,
      boolean isLifeCycleEventsEnabled) {
    this.lastAction = lastAction;
    this.loginState = loginState;
    this.isAgentConnected = isAgentConnected;
    this.serviceContext = serviceContext;
    this.accessToken = accessToken;
    this.remTransaction = remTransaction;
    this.userInfo = userInfo;
    this.userInfoNotMe = userInfoNotMe;
    this.currentLoginAttempt = currentLoginAttempt;
    this.datInfo = datInfo;
    this.nalOverride = nalOverride;
    this.sitInfo = sitInfo;
    this.appToWeb = appToWeb;
    this.isMasterApp = isMasterApp;
    this.isAuthCode = isAuthCode;
    this.authCode = authCode;
    this.deviceId = deviceId;
    this.progressClearBackground = progressClearBackground;
    this.removeProgressSpinner = removeProgressSpinner;
    this.previousTokenResponse = previousTokenResponse;
    this.previousCodeResponse = previousCodeResponse;
    this.countOfAttemptedDat = countOfAttemptedDat;
    this.optionalMsisdn = optionalMsisdn;
    this.akaOff = akaOff;
    this.shapeEnable = shapeEnable;
    this.UUID = UUID;
    this.simState = simState;
    this.isFallbackLogin = isFallbackLogin;
    this.nalPageName = nalPageName;
    this.isSprintConfig = isSprintConfig;
    this.notMeUserId = notMeUserId;
    this.isLifeCycleEventsEnabled = isLifeCycleEventsEnabled;
  }

  /**
   * @return The value of the {@code lastAction} attribute
   */
  @Override
  public Actions lastAction() {
    return lastAction;
  }

  /**
   * @return The value of the {@code loginState} attribute
   */
  @Override
  public LoginState loginState() {
    return loginState;
  }

  /**
   * @return The value of the {@code isAgentConnected} attribute
   */
  @Override
  public boolean isAgentConnected() {
    return isAgentConnected;
  }

  /**
   * @return The value of the {@code serviceContext} attribute
   */
  @Override
  public Context serviceContext() {
    return serviceContext;
  }

  /**
   * @return The value of the {@code accessToken} attribute
   */
  @Override
  public AccessToken accessToken() {
    return accessToken;
  }

  /**
   * @return The value of the {@code remTransaction} attribute
   */
  @Override
  public RemTransaction remTransaction() {
    return remTransaction;
  }

  /**
   * @return The value of the {@code userInfo} attribute
   */
  @Override
  public UserInfo userInfo() {
    return userInfo;
  }

  /**
   * @return The value of the {@code userInfoNotMe} attribute
   */
  @Override
  public UserInfo userInfoNotMe() {
    return userInfoNotMe;
  }

  /**
   * @return The value of the {@code currentLoginAttempt} attribute
   */
  @Override
  public LoginAttemptUser currentLoginAttempt() {
    return currentLoginAttempt;
  }

  /**
   * @return The value of the {@code datInfo} attribute
   */
  @Override
  public DatInfo datInfo() {
    return datInfo;
  }

  /**
   * @return The value of the {@code nalOverride} attribute
   */
  @Override
  public NalOverride nalOverride() {
    return nalOverride;
  }

  /**
   * @return The value of the {@code sitInfo} attribute
   */
  @Override
  public SitInfo sitInfo() {
    return sitInfo;
  }

  /**
   * @return The value of the {@code appToWeb} attribute
   */
  @Override
  public AppToWeb appToWeb() {
    return appToWeb;
  }

  /**
   * @return The value of the {@code isMasterApp} attribute
   */
  @Override
  public boolean isMasterApp() {
    return isMasterApp;
  }

  /**
   * @return The value of the {@code isAuthCode} attribute
   */
  @Override
  public boolean isAuthCode() {
    return isAuthCode;
  }

  /**
   * @return The value of the {@code authCode} attribute
   */
  @Override
  public AuthCode authCode() {
    return authCode;
  }

  /**
   * @return The value of the {@code deviceId} attribute
   */
  @Override
  public String deviceId() {
    return deviceId;
  }

  /**
   * @return The value of the {@code progressClearBackground} attribute
   */
  @Override
  public boolean progressClearBackground() {
    return progressClearBackground;
  }

  /**
   * @return The value of the {@code removeProgressSpinner} attribute
   */
  @Override
  public boolean removeProgressSpinner() {
    return removeProgressSpinner;
  }

  /**
   * @return The value of the {@code previousTokenResponse} attribute
   */
  @Override
  public String previousTokenResponse() {
    return previousTokenResponse;
  }

  /**
   * @return The value of the {@code previousCodeResponse} attribute
   */
  @Override
  public String previousCodeResponse() {
    return previousCodeResponse;
  }

  /**
   * @return The value of the {@code countOfAttemptedDat} attribute
   */
  @Override
  public int countOfAttemptedDat() {
    return countOfAttemptedDat;
  }

  /**
   * @return The value of the {@code optionalMsisdn} attribute
   */
  @Override
  public boolean optionalMsisdn() {
    return optionalMsisdn;
  }

  /**
   * @return The value of the {@code akaOff} attribute
   */
  @Override
  public boolean akaOff() {
    return akaOff;
  }

  /**
   * @return The value of the {@code shapeEnable} attribute
   */
  @Override
  public boolean shapeEnable() {
    return shapeEnable;
  }

  /**
   * @return The value of the {@code UUID} attribute
   */
  @Override
  public String UUID() {
    return UUID;
  }

  /**
   * @return The value of the {@code simState} attribute
   */
  @Override
  public int simState() {
    return simState;
  }

  /**
   * @return The value of the {@code isFallbackLogin} attribute
   */
  @Override
  public boolean isFallbackLogin() {
    return isFallbackLogin;
  }

  /**
   * @return The value of the {@code nalPageName} attribute
   */
  @Override
  public String nalPageName() {
    return nalPageName;
  }

  /**
   * @return The value of the {@code isSprintConfig} attribute
   */
  @Override
  public boolean isSprintConfig() {
    return isSprintConfig;
  }

  /**
   * @return The value of the {@code notMeUserId} attribute
   */
  @Override
  public String notMeUserId() {
    return notMeUserId;
  }

  /**
   * @return The value of the {@code isLifeCycleEventsEnabled} attribute
   */
  @Override
  public boolean isLifeCycleEventsEnabled() {
    return isLifeCycleEventsEnabled;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#lastAction() lastAction} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for lastAction
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withLastAction(Actions value) {
    if (this.lastAction == value) return this;
    Actions newValue = Preconditions.checkNotNull(value, "lastAction");
    if (this.lastAction.equals(newValue)) return this;
    return new ImmutableState(
        newValue,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#loginState() loginState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for loginState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withLoginState(LoginState value) {
    if (this.loginState == value) return this;
    LoginState newValue = Preconditions.checkNotNull(value, "loginState");
    if (this.loginState.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        newValue,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#isAgentConnected() isAgentConnected} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isAgentConnected
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withIsAgentConnected(boolean value) {
    if (this.isAgentConnected == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        value,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#serviceContext() serviceContext} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for serviceContext
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withServiceContext(Context value) {
    if (this.serviceContext == value) return this;
    Context newValue = Preconditions.checkNotNull(value, "serviceContext");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        newValue,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#accessToken() accessToken} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for accessToken
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withAccessToken(AccessToken value) {
    if (this.accessToken == value) return this;
    AccessToken newValue = Preconditions.checkNotNull(value, "accessToken");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        newValue,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#remTransaction() remTransaction} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for remTransaction
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withRemTransaction(RemTransaction value) {
    if (this.remTransaction == value) return this;
    RemTransaction newValue = Preconditions.checkNotNull(value, "remTransaction");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        newValue,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#userInfo() userInfo} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for userInfo
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withUserInfo(UserInfo value) {
    if (this.userInfo == value) return this;
    UserInfo newValue = Preconditions.checkNotNull(value, "userInfo");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        newValue,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#userInfoNotMe() userInfoNotMe} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for userInfoNotMe
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withUserInfoNotMe(UserInfo value) {
    if (this.userInfoNotMe == value) return this;
    UserInfo newValue = Preconditions.checkNotNull(value, "userInfoNotMe");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        newValue,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#currentLoginAttempt() currentLoginAttempt} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for currentLoginAttempt
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withCurrentLoginAttempt(LoginAttemptUser value) {
    if (this.currentLoginAttempt == value) return this;
    LoginAttemptUser newValue = Preconditions.checkNotNull(value, "currentLoginAttempt");
    if (this.currentLoginAttempt.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        newValue,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#datInfo() datInfo} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for datInfo
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withDatInfo(DatInfo value) {
    if (this.datInfo == value) return this;
    DatInfo newValue = Preconditions.checkNotNull(value, "datInfo");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        newValue,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#nalOverride() nalOverride} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for nalOverride
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withNalOverride(NalOverride value) {
    if (this.nalOverride == value) return this;
    NalOverride newValue = Preconditions.checkNotNull(value, "nalOverride");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        newValue,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#sitInfo() sitInfo} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for sitInfo
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withSitInfo(SitInfo value) {
    if (this.sitInfo == value) return this;
    SitInfo newValue = Preconditions.checkNotNull(value, "sitInfo");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        newValue,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#appToWeb() appToWeb} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for appToWeb
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withAppToWeb(AppToWeb value) {
    if (this.appToWeb == value) return this;
    AppToWeb newValue = Preconditions.checkNotNull(value, "appToWeb");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        newValue,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#isMasterApp() isMasterApp} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isMasterApp
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withIsMasterApp(boolean value) {
    if (this.isMasterApp == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        value,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#isAuthCode() isAuthCode} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isAuthCode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withIsAuthCode(boolean value) {
    if (this.isAuthCode == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        value,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#authCode() authCode} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for authCode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withAuthCode(AuthCode value) {
    if (this.authCode == value) return this;
    AuthCode newValue = Preconditions.checkNotNull(value, "authCode");
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        newValue,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#deviceId() deviceId} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for deviceId
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withDeviceId(String value) {
    String newValue = Preconditions.checkNotNull(value, "deviceId");
    if (this.deviceId.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        newValue,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#progressClearBackground() progressClearBackground} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for progressClearBackground
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withProgressClearBackground(boolean value) {
    if (this.progressClearBackground == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        value,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#removeProgressSpinner() removeProgressSpinner} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for removeProgressSpinner
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withRemoveProgressSpinner(boolean value) {
    if (this.removeProgressSpinner == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        value,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#previousTokenResponse() previousTokenResponse} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for previousTokenResponse
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withPreviousTokenResponse(String value) {
    String newValue = Preconditions.checkNotNull(value, "previousTokenResponse");
    if (this.previousTokenResponse.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        newValue,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#previousCodeResponse() previousCodeResponse} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for previousCodeResponse
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withPreviousCodeResponse(String value) {
    String newValue = Preconditions.checkNotNull(value, "previousCodeResponse");
    if (this.previousCodeResponse.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        newValue,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#countOfAttemptedDat() countOfAttemptedDat} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for countOfAttemptedDat
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withCountOfAttemptedDat(int value) {
    if (this.countOfAttemptedDat == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        value,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#optionalMsisdn() optionalMsisdn} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for optionalMsisdn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withOptionalMsisdn(boolean value) {
    if (this.optionalMsisdn == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        value,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#akaOff() akaOff} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for akaOff
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withAkaOff(boolean value) {
    if (this.akaOff == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        value,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#shapeEnable() shapeEnable} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for shapeEnable
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withShapeEnable(boolean value) {
    if (this.shapeEnable == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        value,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#UUID() UUID} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for UUID
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withUUID(String value) {
    String newValue = Preconditions.checkNotNull(value, "UUID");
    if (this.UUID.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        newValue,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#simState() simState} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for simState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withSimState(int value) {
    if (this.simState == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        value,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#isFallbackLogin() isFallbackLogin} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isFallbackLogin
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withIsFallbackLogin(boolean value) {
    if (this.isFallbackLogin == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        value,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#nalPageName() nalPageName} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for nalPageName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withNalPageName(String value) {
    String newValue = Preconditions.checkNotNull(value, "nalPageName");
    if (this.nalPageName.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        newValue,
        this.isSprintConfig,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#isSprintConfig() isSprintConfig} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isSprintConfig
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withIsSprintConfig(boolean value) {
    if (this.isSprintConfig == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        value,
        this.notMeUserId,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#notMeUserId() notMeUserId} attribute.
   * An equals check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same as the current value, this instance is returned.</em>
   * @param value A new value for notMeUserId
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withNotMeUserId(String value) {
    String newValue = Preconditions.checkNotNull(value, "notMeUserId");
    if (this.notMeUserId.equals(newValue)) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        newValue,
        this.isLifeCycleEventsEnabled);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link State#isLifeCycleEventsEnabled() isLifeCycleEventsEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isLifeCycleEventsEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableState withIsLifeCycleEventsEnabled(boolean value) {
    if (this.isLifeCycleEventsEnabled == value) return this;
    return new ImmutableState(
        this.lastAction,
        this.loginState,
        this.isAgentConnected,
        this.serviceContext,
        this.accessToken,
        this.remTransaction,
        this.userInfo,
        this.userInfoNotMe,
        this.currentLoginAttempt,
        this.datInfo,
        this.nalOverride,
        this.sitInfo,
        this.appToWeb,
        this.isMasterApp,
        this.isAuthCode,
        this.authCode,
        this.deviceId,
        this.progressClearBackground,
        this.removeProgressSpinner,
        this.previousTokenResponse,
        this.previousCodeResponse,
        this.countOfAttemptedDat,
        this.optionalMsisdn,
        this.akaOff,
        this.shapeEnable,
        this.UUID,
        this.simState,
        this.isFallbackLogin,
        this.nalPageName,
        this.isSprintConfig,
        this.notMeUserId,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableState} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableState
        && equalTo((ImmutableState) another);
  }

  private boolean equalTo(ImmutableState another) {
    return lastAction.equals(another.lastAction)
        && loginState.equals(another.loginState)
        && isAgentConnected == another.isAgentConnected
        && serviceContext.equals(another.serviceContext)
        && accessToken.equals(another.accessToken)
        && remTransaction.equals(another.remTransaction)
        && userInfo.equals(another.userInfo)
        && userInfoNotMe.equals(another.userInfoNotMe)
        && currentLoginAttempt.equals(another.currentLoginAttempt)
        && datInfo.equals(another.datInfo)
        && nalOverride.equals(another.nalOverride)
        && sitInfo.equals(another.sitInfo)
        && appToWeb.equals(another.appToWeb)
        && isMasterApp == another.isMasterApp
        && isAuthCode == another.isAuthCode
        && authCode.equals(another.authCode)
        && deviceId.equals(another.deviceId)
        && progressClearBackground == another.progressClearBackground
        && removeProgressSpinner == another.removeProgressSpinner
        && previousTokenResponse.equals(another.previousTokenResponse)
        && previousCodeResponse.equals(another.previousCodeResponse)
        && countOfAttemptedDat == another.countOfAttemptedDat
        && optionalMsisdn == another.optionalMsisdn
        && akaOff == another.akaOff
        && shapeEnable == another.shapeEnable
        && UUID.equals(another.UUID)
        && simState == another.simState
        && isFallbackLogin == another.isFallbackLogin
        && nalPageName.equals(another.nalPageName)
        && isSprintConfig == another.isSprintConfig
        && notMeUserId.equals(another.notMeUserId)
        && isLifeCycleEventsEnabled == another.isLifeCycleEventsEnabled;
  }

  /**
   * Computes a hash code from attributes: {@code lastAction}, {@code loginState}, {@code isAgentConnected}, {@code serviceContext}, {@code accessToken}, {@code remTransaction}, {@code userInfo}, {@code userInfoNotMe}, {@code currentLoginAttempt}, {@code datInfo}, {@code nalOverride}, {@code sitInfo}, {@code appToWeb}, {@code isMasterApp}, {@code isAuthCode}, {@code authCode}, {@code deviceId}, {@code progressClearBackground}, {@code removeProgressSpinner}, {@code previousTokenResponse}, {@code previousCodeResponse}, {@code countOfAttemptedDat}, {@code optionalMsisdn}, {@code akaOff}, {@code shapeEnable}, {@code UUID}, {@code simState}, {@code isFallbackLogin}, {@code nalPageName}, {@code isSprintConfig}, {@code notMeUserId}, {@code isLifeCycleEventsEnabled}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + lastAction.hashCode();
    h += (h << 5) + loginState.hashCode();
    h += (h << 5) + Booleans.hashCode(isAgentConnected);
    h += (h << 5) + serviceContext.hashCode();
    h += (h << 5) + accessToken.hashCode();
    h += (h << 5) + remTransaction.hashCode();
    h += (h << 5) + userInfo.hashCode();
    h += (h << 5) + userInfoNotMe.hashCode();
    h += (h << 5) + currentLoginAttempt.hashCode();
    h += (h << 5) + datInfo.hashCode();
    h += (h << 5) + nalOverride.hashCode();
    h += (h << 5) + sitInfo.hashCode();
    h += (h << 5) + appToWeb.hashCode();
    h += (h << 5) + Booleans.hashCode(isMasterApp);
    h += (h << 5) + Booleans.hashCode(isAuthCode);
    h += (h << 5) + authCode.hashCode();
    h += (h << 5) + deviceId.hashCode();
    h += (h << 5) + Booleans.hashCode(progressClearBackground);
    h += (h << 5) + Booleans.hashCode(removeProgressSpinner);
    h += (h << 5) + previousTokenResponse.hashCode();
    h += (h << 5) + previousCodeResponse.hashCode();
    h += (h << 5) + countOfAttemptedDat;
    h += (h << 5) + Booleans.hashCode(optionalMsisdn);
    h += (h << 5) + Booleans.hashCode(akaOff);
    h += (h << 5) + Booleans.hashCode(shapeEnable);
    h += (h << 5) + UUID.hashCode();
    h += (h << 5) + simState;
    h += (h << 5) + Booleans.hashCode(isFallbackLogin);
    h += (h << 5) + nalPageName.hashCode();
    h += (h << 5) + Booleans.hashCode(isSprintConfig);
    h += (h << 5) + notMeUserId.hashCode();
    h += (h << 5) + Booleans.hashCode(isLifeCycleEventsEnabled);
    return h;
  }

  /**
   * Prints the immutable value {@code State} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("State")
        .omitNullValues()
        .add("lastAction", lastAction)
        .add("loginState", loginState)
        .add("isAgentConnected", isAgentConnected)
        .add("serviceContext", serviceContext)
        .add("accessToken", accessToken)
        .add("remTransaction", remTransaction)
        .add("userInfo", userInfo)
        .add("userInfoNotMe", userInfoNotMe)
        .add("currentLoginAttempt", currentLoginAttempt)
        .add("datInfo", datInfo)
        .add("nalOverride", nalOverride)
        .add("sitInfo", sitInfo)
        .add("appToWeb", appToWeb)
        .add("isMasterApp", isMasterApp)
        .add("isAuthCode", isAuthCode)
        .add("authCode", authCode)
        .add("deviceId", deviceId)
        .add("progressClearBackground", progressClearBackground)
        .add("removeProgressSpinner", removeProgressSpinner)
        .add("previousTokenResponse", previousTokenResponse)
        .add("previousCodeResponse", previousCodeResponse)
        .add("countOfAttemptedDat", countOfAttemptedDat)
        .add("optionalMsisdn", optionalMsisdn)
        .add("akaOff", akaOff)
        .add("shapeEnable", shapeEnable)
        .add("UUID", UUID)
        .add("simState", simState)
        .add("isFallbackLogin", isFallbackLogin)
        .add("nalPageName", nalPageName)
        .add("isSprintConfig", isSprintConfig)
        .add("notMeUserId", notMeUserId)
        .add("isLifeCycleEventsEnabled", isLifeCycleEventsEnabled)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link State} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable State instance
   */
  public static ImmutableState copyOf(State instance) {
    if (instance instanceof ImmutableState) {
      return (ImmutableState) instance;
    }
    return ImmutableState.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableState ImmutableState}.
   * @return A new ImmutableState builder
   */
  public static ImmutableState.Builder builder() {
    return new ImmutableState.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableState ImmutableState}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "State", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_LAST_ACTION = 0x1L;
    private static final long INIT_BIT_LOGIN_STATE = 0x2L;
    private static final long INIT_BIT_IS_AGENT_CONNECTED = 0x4L;
    private static final long INIT_BIT_SERVICE_CONTEXT = 0x8L;
    private static final long INIT_BIT_ACCESS_TOKEN = 0x10L;
    private static final long INIT_BIT_REM_TRANSACTION = 0x20L;
    private static final long INIT_BIT_USER_INFO = 0x40L;
    private static final long INIT_BIT_USER_INFO_NOT_ME = 0x80L;
    private static final long INIT_BIT_CURRENT_LOGIN_ATTEMPT = 0x100L;
    private static final long INIT_BIT_DAT_INFO = 0x200L;
    private static final long INIT_BIT_NAL_OVERRIDE = 0x400L;
    private static final long INIT_BIT_SIT_INFO = 0x800L;
    private static final long INIT_BIT_APP_TO_WEB = 0x1000L;
    private static final long INIT_BIT_IS_MASTER_APP = 0x2000L;
    private static final long INIT_BIT_IS_AUTH_CODE = 0x4000L;
    private static final long INIT_BIT_AUTH_CODE = 0x8000L;
    private static final long INIT_BIT_DEVICE_ID = 0x10000L;
    private static final long INIT_BIT_PROGRESS_CLEAR_BACKGROUND = 0x20000L;
    private static final long INIT_BIT_REMOVE_PROGRESS_SPINNER = 0x40000L;
    private static final long INIT_BIT_PREVIOUS_TOKEN_RESPONSE = 0x80000L;
    private static final long INIT_BIT_PREVIOUS_CODE_RESPONSE = 0x100000L;
    private static final long INIT_BIT_COUNT_OF_ATTEMPTED_DAT = 0x200000L;
    private static final long INIT_BIT_OPTIONAL_MSISDN = 0x400000L;
    private static final long INIT_BIT_AKA_OFF = 0x800000L;
    private static final long INIT_BIT_SHAPE_ENABLE = 0x1000000L;
    private static final long INIT_BIT_U_U_I_D = 0x2000000L;
    private static final long INIT_BIT_SIM_STATE = 0x4000000L;
    private static final long INIT_BIT_IS_FALLBACK_LOGIN = 0x8000000L;
    private static final long INIT_BIT_NAL_PAGE_NAME = 0x10000000L;
    private static final long INIT_BIT_IS_SPRINT_CONFIG = 0x20000000L;
    private static final long INIT_BIT_NOT_ME_USER_ID = 0x40000000L;
    private static final long INIT_BIT_IS_LIFE_CYCLE_EVENTS_ENABLED = 0x80000000L;
    private long initBits = 0xffffffffL;

    private Actions lastAction;
    private LoginState loginState;
    private boolean isAgentConnected;
    private Context serviceContext;
    private AccessToken accessToken;
    private RemTransaction remTransaction;
    private UserInfo userInfo;
    private UserInfo userInfoNotMe;
    private LoginAttemptUser currentLoginAttempt;
    private DatInfo datInfo;
    private NalOverride nalOverride;
    private SitInfo sitInfo;
    private AppToWeb appToWeb;
    private boolean isMasterApp;
    private boolean isAuthCode;
    private AuthCode authCode;
    private String deviceId;
    private boolean progressClearBackground;
    private boolean removeProgressSpinner;
    private String previousTokenResponse;
    private String previousCodeResponse;
    private int countOfAttemptedDat;
    private boolean optionalMsisdn;
    private boolean akaOff;
    private boolean shapeEnable;
    private String UUID;
    private int simState;
    private boolean isFallbackLogin;
    private String nalPageName;
    private boolean isSprintConfig;
    private String notMeUserId;
    private boolean isLifeCycleEventsEnabled;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code State} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(State instance) {
      Preconditions.checkNotNull(instance, "instance");
      lastAction(instance.lastAction());
      loginState(instance.loginState());
      isAgentConnected(instance.isAgentConnected());
      serviceContext(instance.serviceContext());
      accessToken(instance.accessToken());
      remTransaction(instance.remTransaction());
      userInfo(instance.userInfo());
      userInfoNotMe(instance.userInfoNotMe());
      currentLoginAttempt(instance.currentLoginAttempt());
      datInfo(instance.datInfo());
      nalOverride(instance.nalOverride());
      sitInfo(instance.sitInfo());
      appToWeb(instance.appToWeb());
      isMasterApp(instance.isMasterApp());
      isAuthCode(instance.isAuthCode());
      authCode(instance.authCode());
      deviceId(instance.deviceId());
      progressClearBackground(instance.progressClearBackground());
      removeProgressSpinner(instance.removeProgressSpinner());
      previousTokenResponse(instance.previousTokenResponse());
      previousCodeResponse(instance.previousCodeResponse());
      countOfAttemptedDat(instance.countOfAttemptedDat());
      optionalMsisdn(instance.optionalMsisdn());
      akaOff(instance.akaOff());
      shapeEnable(instance.shapeEnable());
      UUID(instance.UUID());
      simState(instance.simState());
      isFallbackLogin(instance.isFallbackLogin());
      nalPageName(instance.nalPageName());
      isSprintConfig(instance.isSprintConfig());
      notMeUserId(instance.notMeUserId());
      isLifeCycleEventsEnabled(instance.isLifeCycleEventsEnabled());
      return this;
    }

    /**
     * Initializes the value for the {@link State#lastAction() lastAction} attribute.
     * @param lastAction The value for lastAction 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder lastAction(Actions lastAction) {
      this.lastAction = Preconditions.checkNotNull(lastAction, "lastAction");
      initBits &= ~INIT_BIT_LAST_ACTION;
      return this;
    }

    /**
     * Initializes the value for the {@link State#loginState() loginState} attribute.
     * @param loginState The value for loginState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder loginState(LoginState loginState) {
      this.loginState = Preconditions.checkNotNull(loginState, "loginState");
      initBits &= ~INIT_BIT_LOGIN_STATE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#isAgentConnected() isAgentConnected} attribute.
     * @param isAgentConnected The value for isAgentConnected 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isAgentConnected(boolean isAgentConnected) {
      this.isAgentConnected = isAgentConnected;
      initBits &= ~INIT_BIT_IS_AGENT_CONNECTED;
      return this;
    }

    /**
     * Initializes the value for the {@link State#serviceContext() serviceContext} attribute.
     * @param serviceContext The value for serviceContext 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder serviceContext(Context serviceContext) {
      this.serviceContext = Preconditions.checkNotNull(serviceContext, "serviceContext");
      initBits &= ~INIT_BIT_SERVICE_CONTEXT;
      return this;
    }

    /**
     * Initializes the value for the {@link State#accessToken() accessToken} attribute.
     * @param accessToken The value for accessToken 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder accessToken(AccessToken accessToken) {
      this.accessToken = Preconditions.checkNotNull(accessToken, "accessToken");
      initBits &= ~INIT_BIT_ACCESS_TOKEN;
      return this;
    }

    /**
     * Initializes the value for the {@link State#remTransaction() remTransaction} attribute.
     * @param remTransaction The value for remTransaction 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder remTransaction(RemTransaction remTransaction) {
      this.remTransaction = Preconditions.checkNotNull(remTransaction, "remTransaction");
      initBits &= ~INIT_BIT_REM_TRANSACTION;
      return this;
    }

    /**
     * Initializes the value for the {@link State#userInfo() userInfo} attribute.
     * @param userInfo The value for userInfo 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder userInfo(UserInfo userInfo) {
      this.userInfo = Preconditions.checkNotNull(userInfo, "userInfo");
      initBits &= ~INIT_BIT_USER_INFO;
      return this;
    }

    /**
     * Initializes the value for the {@link State#userInfoNotMe() userInfoNotMe} attribute.
     * @param userInfoNotMe The value for userInfoNotMe 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder userInfoNotMe(UserInfo userInfoNotMe) {
      this.userInfoNotMe = Preconditions.checkNotNull(userInfoNotMe, "userInfoNotMe");
      initBits &= ~INIT_BIT_USER_INFO_NOT_ME;
      return this;
    }

    /**
     * Initializes the value for the {@link State#currentLoginAttempt() currentLoginAttempt} attribute.
     * @param currentLoginAttempt The value for currentLoginAttempt 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder currentLoginAttempt(LoginAttemptUser currentLoginAttempt) {
      this.currentLoginAttempt = Preconditions.checkNotNull(currentLoginAttempt, "currentLoginAttempt");
      initBits &= ~INIT_BIT_CURRENT_LOGIN_ATTEMPT;
      return this;
    }

    /**
     * Initializes the value for the {@link State#datInfo() datInfo} attribute.
     * @param datInfo The value for datInfo 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder datInfo(DatInfo datInfo) {
      this.datInfo = Preconditions.checkNotNull(datInfo, "datInfo");
      initBits &= ~INIT_BIT_DAT_INFO;
      return this;
    }

    /**
     * Initializes the value for the {@link State#nalOverride() nalOverride} attribute.
     * @param nalOverride The value for nalOverride 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder nalOverride(NalOverride nalOverride) {
      this.nalOverride = Preconditions.checkNotNull(nalOverride, "nalOverride");
      initBits &= ~INIT_BIT_NAL_OVERRIDE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#sitInfo() sitInfo} attribute.
     * @param sitInfo The value for sitInfo 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder sitInfo(SitInfo sitInfo) {
      this.sitInfo = Preconditions.checkNotNull(sitInfo, "sitInfo");
      initBits &= ~INIT_BIT_SIT_INFO;
      return this;
    }

    /**
     * Initializes the value for the {@link State#appToWeb() appToWeb} attribute.
     * @param appToWeb The value for appToWeb 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder appToWeb(AppToWeb appToWeb) {
      this.appToWeb = Preconditions.checkNotNull(appToWeb, "appToWeb");
      initBits &= ~INIT_BIT_APP_TO_WEB;
      return this;
    }

    /**
     * Initializes the value for the {@link State#isMasterApp() isMasterApp} attribute.
     * @param isMasterApp The value for isMasterApp 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isMasterApp(boolean isMasterApp) {
      this.isMasterApp = isMasterApp;
      initBits &= ~INIT_BIT_IS_MASTER_APP;
      return this;
    }

    /**
     * Initializes the value for the {@link State#isAuthCode() isAuthCode} attribute.
     * @param isAuthCode The value for isAuthCode 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isAuthCode(boolean isAuthCode) {
      this.isAuthCode = isAuthCode;
      initBits &= ~INIT_BIT_IS_AUTH_CODE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#authCode() authCode} attribute.
     * @param authCode The value for authCode 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder authCode(AuthCode authCode) {
      this.authCode = Preconditions.checkNotNull(authCode, "authCode");
      initBits &= ~INIT_BIT_AUTH_CODE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#deviceId() deviceId} attribute.
     * @param deviceId The value for deviceId 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder deviceId(String deviceId) {
      this.deviceId = Preconditions.checkNotNull(deviceId, "deviceId");
      initBits &= ~INIT_BIT_DEVICE_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link State#progressClearBackground() progressClearBackground} attribute.
     * @param progressClearBackground The value for progressClearBackground 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder progressClearBackground(boolean progressClearBackground) {
      this.progressClearBackground = progressClearBackground;
      initBits &= ~INIT_BIT_PROGRESS_CLEAR_BACKGROUND;
      return this;
    }

    /**
     * Initializes the value for the {@link State#removeProgressSpinner() removeProgressSpinner} attribute.
     * @param removeProgressSpinner The value for removeProgressSpinner 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder removeProgressSpinner(boolean removeProgressSpinner) {
      this.removeProgressSpinner = removeProgressSpinner;
      initBits &= ~INIT_BIT_REMOVE_PROGRESS_SPINNER;
      return this;
    }

    /**
     * Initializes the value for the {@link State#previousTokenResponse() previousTokenResponse} attribute.
     * @param previousTokenResponse The value for previousTokenResponse 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder previousTokenResponse(String previousTokenResponse) {
      this.previousTokenResponse = Preconditions.checkNotNull(previousTokenResponse, "previousTokenResponse");
      initBits &= ~INIT_BIT_PREVIOUS_TOKEN_RESPONSE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#previousCodeResponse() previousCodeResponse} attribute.
     * @param previousCodeResponse The value for previousCodeResponse 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder previousCodeResponse(String previousCodeResponse) {
      this.previousCodeResponse = Preconditions.checkNotNull(previousCodeResponse, "previousCodeResponse");
      initBits &= ~INIT_BIT_PREVIOUS_CODE_RESPONSE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#countOfAttemptedDat() countOfAttemptedDat} attribute.
     * @param countOfAttemptedDat The value for countOfAttemptedDat 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder countOfAttemptedDat(int countOfAttemptedDat) {
      this.countOfAttemptedDat = countOfAttemptedDat;
      initBits &= ~INIT_BIT_COUNT_OF_ATTEMPTED_DAT;
      return this;
    }

    /**
     * Initializes the value for the {@link State#optionalMsisdn() optionalMsisdn} attribute.
     * @param optionalMsisdn The value for optionalMsisdn 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder optionalMsisdn(boolean optionalMsisdn) {
      this.optionalMsisdn = optionalMsisdn;
      initBits &= ~INIT_BIT_OPTIONAL_MSISDN;
      return this;
    }

    /**
     * Initializes the value for the {@link State#akaOff() akaOff} attribute.
     * @param akaOff The value for akaOff 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder akaOff(boolean akaOff) {
      this.akaOff = akaOff;
      initBits &= ~INIT_BIT_AKA_OFF;
      return this;
    }

    /**
     * Initializes the value for the {@link State#shapeEnable() shapeEnable} attribute.
     * @param shapeEnable The value for shapeEnable 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder shapeEnable(boolean shapeEnable) {
      this.shapeEnable = shapeEnable;
      initBits &= ~INIT_BIT_SHAPE_ENABLE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#UUID() UUID} attribute.
     * @param UUID The value for UUID 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder UUID(String UUID) {
      this.UUID = Preconditions.checkNotNull(UUID, "UUID");
      initBits &= ~INIT_BIT_U_U_I_D;
      return this;
    }

    /**
     * Initializes the value for the {@link State#simState() simState} attribute.
     * @param simState The value for simState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder simState(int simState) {
      this.simState = simState;
      initBits &= ~INIT_BIT_SIM_STATE;
      return this;
    }

    /**
     * Initializes the value for the {@link State#isFallbackLogin() isFallbackLogin} attribute.
     * @param isFallbackLogin The value for isFallbackLogin 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isFallbackLogin(boolean isFallbackLogin) {
      this.isFallbackLogin = isFallbackLogin;
      initBits &= ~INIT_BIT_IS_FALLBACK_LOGIN;
      return this;
    }

    /**
     * Initializes the value for the {@link State#nalPageName() nalPageName} attribute.
     * @param nalPageName The value for nalPageName 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder nalPageName(String nalPageName) {
      this.nalPageName = Preconditions.checkNotNull(nalPageName, "nalPageName");
      initBits &= ~INIT_BIT_NAL_PAGE_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link State#isSprintConfig() isSprintConfig} attribute.
     * @param isSprintConfig The value for isSprintConfig 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isSprintConfig(boolean isSprintConfig) {
      this.isSprintConfig = isSprintConfig;
      initBits &= ~INIT_BIT_IS_SPRINT_CONFIG;
      return this;
    }

    /**
     * Initializes the value for the {@link State#notMeUserId() notMeUserId} attribute.
     * @param notMeUserId The value for notMeUserId 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder notMeUserId(String notMeUserId) {
      this.notMeUserId = Preconditions.checkNotNull(notMeUserId, "notMeUserId");
      initBits &= ~INIT_BIT_NOT_ME_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link State#isLifeCycleEventsEnabled() isLifeCycleEventsEnabled} attribute.
     * @param isLifeCycleEventsEnabled The value for isLifeCycleEventsEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isLifeCycleEventsEnabled(boolean isLifeCycleEventsEnabled) {
      this.isLifeCycleEventsEnabled = isLifeCycleEventsEnabled;
      initBits &= ~INIT_BIT_IS_LIFE_CYCLE_EVENTS_ENABLED;
      return this;
    }

    /**
     * Builds a new {@link ImmutableState ImmutableState}.
     * @return An immutable instance of State
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableState build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableState(
          lastAction,
          loginState,
          isAgentConnected,
          serviceContext,
          accessToken,
          remTransaction,
          userInfo,
          userInfoNotMe,
          currentLoginAttempt,
          datInfo,
          nalOverride,
          sitInfo,
          appToWeb,
          isMasterApp,
          isAuthCode,
          authCode,
          deviceId,
          progressClearBackground,
          removeProgressSpinner,
          previousTokenResponse,
          previousCodeResponse,
          countOfAttemptedDat,
          optionalMsisdn,
          akaOff,
          shapeEnable,
          UUID,
          simState,
          isFallbackLogin,
          nalPageName,
          isSprintConfig,
          notMeUserId,
          isLifeCycleEventsEnabled);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_LAST_ACTION) != 0) attributes.add("lastAction");
      if ((initBits & INIT_BIT_LOGIN_STATE) != 0) attributes.add("loginState");
      if ((initBits & INIT_BIT_IS_AGENT_CONNECTED) != 0) attributes.add("isAgentConnected");
      if ((initBits & INIT_BIT_SERVICE_CONTEXT) != 0) attributes.add("serviceContext");
      if ((initBits & INIT_BIT_ACCESS_TOKEN) != 0) attributes.add("accessToken");
      if ((initBits & INIT_BIT_REM_TRANSACTION) != 0) attributes.add("remTransaction");
      if ((initBits & INIT_BIT_USER_INFO) != 0) attributes.add("userInfo");
      if ((initBits & INIT_BIT_USER_INFO_NOT_ME) != 0) attributes.add("userInfoNotMe");
      if ((initBits & INIT_BIT_CURRENT_LOGIN_ATTEMPT) != 0) attributes.add("currentLoginAttempt");
      if ((initBits & INIT_BIT_DAT_INFO) != 0) attributes.add("datInfo");
      if ((initBits & INIT_BIT_NAL_OVERRIDE) != 0) attributes.add("nalOverride");
      if ((initBits & INIT_BIT_SIT_INFO) != 0) attributes.add("sitInfo");
      if ((initBits & INIT_BIT_APP_TO_WEB) != 0) attributes.add("appToWeb");
      if ((initBits & INIT_BIT_IS_MASTER_APP) != 0) attributes.add("isMasterApp");
      if ((initBits & INIT_BIT_IS_AUTH_CODE) != 0) attributes.add("isAuthCode");
      if ((initBits & INIT_BIT_AUTH_CODE) != 0) attributes.add("authCode");
      if ((initBits & INIT_BIT_DEVICE_ID) != 0) attributes.add("deviceId");
      if ((initBits & INIT_BIT_PROGRESS_CLEAR_BACKGROUND) != 0) attributes.add("progressClearBackground");
      if ((initBits & INIT_BIT_REMOVE_PROGRESS_SPINNER) != 0) attributes.add("removeProgressSpinner");
      if ((initBits & INIT_BIT_PREVIOUS_TOKEN_RESPONSE) != 0) attributes.add("previousTokenResponse");
      if ((initBits & INIT_BIT_PREVIOUS_CODE_RESPONSE) != 0) attributes.add("previousCodeResponse");
      if ((initBits & INIT_BIT_COUNT_OF_ATTEMPTED_DAT) != 0) attributes.add("countOfAttemptedDat");
      if ((initBits & INIT_BIT_OPTIONAL_MSISDN) != 0) attributes.add("optionalMsisdn");
      if ((initBits & INIT_BIT_AKA_OFF) != 0) attributes.add("akaOff");
      if ((initBits & INIT_BIT_SHAPE_ENABLE) != 0) attributes.add("shapeEnable");
      if ((initBits & INIT_BIT_U_U_I_D) != 0) attributes.add("UUID");
      if ((initBits & INIT_BIT_SIM_STATE) != 0) attributes.add("simState");
      if ((initBits & INIT_BIT_IS_FALLBACK_LOGIN) != 0) attributes.add("isFallbackLogin");
      if ((initBits & INIT_BIT_NAL_PAGE_NAME) != 0) attributes.add("nalPageName");
      if ((initBits & INIT_BIT_IS_SPRINT_CONFIG) != 0) attributes.add("isSprintConfig");
      if ((initBits & INIT_BIT_NOT_ME_USER_ID) != 0) attributes.add("notMeUserId");
      if ((initBits & INIT_BIT_IS_LIFE_CYCLE_EVENTS_ENABLED) != 0) attributes.add("isLifeCycleEventsEnabled");
      return "Cannot build State, some of required attributes are not set " + attributes;
    }
  }
}
