package com.valsaro.tmoid.sdk;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@CheckReturnValue
@Generated(from = "SprintCallbackData", generator = "Immutables")
@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableSprintCallbackData extends SprintCallbackData {
  private final int statusCode;
  private final String webURL;
  private final String playStoreURL;
  private final String appStorURL;

  private ImmutableSprintCallbackData(
      int statusCode,
      String webURL,
      String playStoreURL,
      String appStorURL) {
    this.statusCode = statusCode;
    this.webURL = webURL;
    this.playStoreURL = playStoreURL;
    this.appStorURL = appStorURL;
  }

  @Override
  public int statusCode() {
    return statusCode;
  }

  @Override
  public String webURL() {
    return webURL;
  }

  @Override
  public String playStoreURL() {
    return playStoreURL;
  }

  @Override
  public String appStorURL() {
    return appStorURL;
  }

  public final ImmutableSprintCallbackData withStatusCode(int value) {
    if (this.statusCode == value) return this;
    return new ImmutableSprintCallbackData(value, this.webURL, this.playStoreURL, this.appStorURL);
  }

  public final ImmutableSprintCallbackData withWebURL(String value) {
    String newValue = Preconditions.checkNotNull(value, "webURL");
    if (this.webURL.equals(newValue)) return this;
    return new ImmutableSprintCallbackData(this.statusCode, newValue, this.playStoreURL, this.appStorURL);
  }

  public final ImmutableSprintCallbackData withPlayStoreURL(String value) {
    String newValue = Preconditions.checkNotNull(value, "playStoreURL");
    if (this.playStoreURL.equals(newValue)) return this;
    return new ImmutableSprintCallbackData(this.statusCode, this.webURL, newValue, this.appStorURL);
  }

  public final ImmutableSprintCallbackData withAppStorURL(String value) {
    String newValue = Preconditions.checkNotNull(value, "appStorURL");
    if (this.appStorURL.equals(newValue)) return this;
    return new ImmutableSprintCallbackData(this.statusCode, this.webURL, this.playStoreURL, newValue);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSprintCallbackData
        && equalTo((ImmutableSprintCallbackData) another);
  }

  private boolean equalTo(ImmutableSprintCallbackData another) {
    return statusCode == another.statusCode
        && webURL.equals(another.webURL)
        && playStoreURL.equals(another.playStoreURL)
        && appStorURL.equals(another.appStorURL);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + statusCode;
    h += (h << 5) + webURL.hashCode();
    h += (h << 5) + playStoreURL.hashCode();
    h += (h << 5) + appStorURL.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("SprintCallbackData")
        .omitNullValues()
        .add("statusCode", statusCode)
        .add("webURL", webURL)
        .add("playStoreURL", playStoreURL)
        .add("appStorURL", appStorURL)
        .toString();
  }

  public static ImmutableSprintCallbackData copyOf(SprintCallbackData instance) {
    if (instance instanceof ImmutableSprintCallbackData) {
      return (ImmutableSprintCallbackData) instance;
    }
    return ImmutableSprintCallbackData.builder()
        .from(instance)
        .build();
  }

  public static ImmutableSprintCallbackData.Builder builder() {
    return new ImmutableSprintCallbackData.Builder();
  }

  @NotThreadSafe
  @Generated(from = "SprintCallbackData", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_STATUS_CODE = 0x1L;
    private static final long INIT_BIT_WEB_U_R_L = 0x2L;
    private static final long INIT_BIT_PLAY_STORE_U_R_L = 0x4L;
    private static final long INIT_BIT_APP_STOR_U_R_L = 0x8L;
    private long initBits = 0xfL;

    private int statusCode;
    private @Nullable String webURL;
    private @Nullable String playStoreURL;
    private @Nullable String appStorURL;

    private Builder() {
    }

    @CanIgnoreReturnValue
    public final Builder from(SprintCallbackData instance) {
      Preconditions.checkNotNull(instance, "instance");
      statusCode(instance.statusCode());
      webURL(instance.webURL());
      playStoreURL(instance.playStoreURL());
      appStorURL(instance.appStorURL());
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder statusCode(int statusCode) {
      this.statusCode = statusCode;
      initBits &= ~INIT_BIT_STATUS_CODE;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder webURL(String webURL) {
      this.webURL = Preconditions.checkNotNull(webURL, "webURL");
      initBits &= ~INIT_BIT_WEB_U_R_L;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder playStoreURL(String playStoreURL) {
      this.playStoreURL = Preconditions.checkNotNull(playStoreURL, "playStoreURL");
      initBits &= ~INIT_BIT_PLAY_STORE_U_R_L;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder appStorURL(String appStorURL) {
      this.appStorURL = Preconditions.checkNotNull(appStorURL, "appStorURL");
      initBits &= ~INIT_BIT_APP_STOR_U_R_L;
      return this;
    }

    public ImmutableSprintCallbackData build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSprintCallbackData(statusCode, webURL, playStoreURL, appStorURL);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_STATUS_CODE) != 0) attributes.add("statusCode");
      if ((initBits & INIT_BIT_WEB_U_R_L) != 0) attributes.add("webURL");
      if ((initBits & INIT_BIT_PLAY_STORE_U_R_L) != 0) attributes.add("playStoreURL");
      if ((initBits & INIT_BIT_APP_STOR_U_R_L) != 0) attributes.add("appStorURL");
      return "Cannot build SprintCallbackData, some of required attributes are not set " + attributes;
    }
  }
}
