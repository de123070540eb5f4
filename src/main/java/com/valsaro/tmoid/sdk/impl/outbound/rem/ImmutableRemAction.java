package com.valsaro.tmoid.sdk.impl.outbound.rem;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Booleans;
import com.google.common.primitives.Longs;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.json.JSONObject;

@CheckReturnValue
@ParametersAreNonnullByDefault
@Immutable
@Generated(from = "RemAction", generator = "Immutables")
public final class ImmutableRemAction extends RemAction {
  private final String name;
  private final String value;
  private final String apiName;
  private final boolean keepLogIn;
  private final long eventTime;
  private final String errorCode;
  private final String errorDescription;
  private final JSONObject responseBody;

  private ImmutableRemAction(
      String name,
      String value,
      String apiName,
      boolean keepLogIn,
      long eventTime,
      String errorCode,
      String errorDescription,
      JSONObject responseBody) {
    this.name = name;
    this.value = value;
    this.apiName = apiName;
    this.keepLogIn = keepLogIn;
    this.eventTime = eventTime;
    this.errorCode = errorCode;
    this.errorDescription = errorDescription;
    this.responseBody = responseBody;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public String name() {
    return name;
  }

  /**
   * @return The value of the {@code value} attribute
   */
  @Override
  public String value() {
    return value;
  }

  /**
   * @return The value of the {@code apiName} attribute
   */
  @Override
  public String apiName() {
    return apiName;
  }

  /**
   * @return The value of the {@code keepLogIn} attribute
   */
  @Override
  public boolean keepLogIn() {
    return keepLogIn;
  }

  /**
   * @return The value of the {@code eventTime} attribute
   */
  @Override
  public long eventTime() {
    return eventTime;
  }

  /**
   * @return The value of the {@code errorCode} attribute
   */
  @Override
  public String errorCode() {
    return errorCode;
  }

  /**
   * @return The value of the {@code errorDescription} attribute
   */
  @Override
  public String errorDescription() {
    return errorDescription;
  }

  /**
   * @return The value of the {@code responseBody} attribute
   */
  @Override
  public JSONObject responseBody() {
    return responseBody;
  }

  /**
   * Copy current instance with <b>name</b> attribute changed.
   * An equality check is used on attribute value to prevent copying of similar value.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withName(String value) {
    String newValue = Preconditions.checkNotNull(value, "name");
    if (this.name.equals(newValue)) return this;
    return new ImmutableRemAction(newValue, this.value, this.apiName, this.keepLogIn, this.eventTime, this.errorCode, this.errorDescription, this.responseBody);
  }

  /**
   * Copy current instance with <b>value</b> attribute changed.
   * An equality check is used on attribute value to prevent copying of similar value.
   * @param value A new value for value
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withValue(String value) {
    String newValue = Preconditions.checkNotNull(value, "value");
    if (this.value.equals(newValue)) return this;
    return new ImmutableRemAction(this.name, newValue, this.apiName, this.keepLogIn, this.eventTime, this.errorCode, this.errorDescription, this.responseBody);
  }

  /**
   * Copy current instance with <b>apiName</b> attribute changed.
   * An equality check is used on attribute value to prevent copying of similar value.
   * @param value A new value for apiName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withApiName(String value) {
    String newValue = Preconditions.checkNotNull(value, "apiName");
    if (this.apiName.equals(newValue)) return this;
    return new ImmutableRemAction(this.name, this.value, newValue, this.keepLogIn, this.eventTime, this.errorCode, this.errorDescription, this.responseBody);
  }

  /**
   * Copy current instance with <b>keepLogIn</b> attribute changed.
   * @param value A new value for keepLogIn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withKeepLogIn(boolean value) {
    if (this.keepLogIn == value) return this;
    return new ImmutableRemAction(this.name, this.value, this.apiName, value, this.eventTime, this.errorCode, this.errorDescription, this.responseBody);
  }

  /**
   * Copy current instance with <b>eventTime</b> attribute changed.
   * @param value A new value for eventTime
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withEventTime(long value) {
    if (this.eventTime == value) return this;
    return new ImmutableRemAction(this.name, this.value, this.apiName, this.keepLogIn, value, this.errorCode, this.errorDescription, this.responseBody);
  }

  /**
   * Copy current instance with <b>errorCode</b> attribute changed.
   * An equality check is used on attribute value to prevent copying of similar value.
   * @param value A new value for errorCode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withErrorCode(String value) {
    String newValue = Preconditions.checkNotNull(value, "errorCode");
    if (this.errorCode.equals(newValue)) return this;
    return new ImmutableRemAction(this.name, this.value, this.apiName, this.keepLogIn, this.eventTime, newValue, this.errorDescription, this.responseBody);
  }

  /**
   * Copy current instance with <b>errorDescription</b> attribute changed.
   * An equality check is used on attribute value to prevent copying of similar value.
   * @param value A new value for errorDescription
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withErrorDescription(String value) {
    String newValue = Preconditions.checkNotNull(value, "errorDescription");
    if (this.errorDescription.equals(newValue)) return this;
    return new ImmutableRemAction(this.name, this.value, this.apiName, this.keepLogIn, this.eventTime, this.errorCode, newValue, this.responseBody);
  }

  /**
   * Copy current instance with <b>responseBody</b> attribute changed.
   * A reference equality check is used to prevent copying of the same value.
   * @param value A new value for responseBody
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemAction withResponseBody(JSONObject value) {
    if (this.responseBody == value) return this;
    JSONObject newValue = Preconditions.checkNotNull(value, "responseBody");
    return new ImmutableRemAction(this.name, this.value, this.apiName, this.keepLogIn, this.eventTime, this.errorCode, this.errorDescription, newValue);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableRemAction
        && equalTo((ImmutableRemAction) another);
  }

  private boolean equalTo(ImmutableRemAction another) {
    return name.equals(another.name)
        && value.equals(another.value)
        && apiName.equals(another.apiName)
        && keepLogIn == another.keepLogIn
        && eventTime == another.eventTime
        && errorCode.equals(another.errorCode)
        && errorDescription.equals(another.errorDescription)
        && responseBody.equals(another.responseBody);
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code value}, {@code apiName}, {@code keepLogIn}, {@code eventTime}, {@code errorCode}, {@code errorDescription}, {@code responseBody}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + name.hashCode();
    h += (h << 5) + value.hashCode();
    h += (h << 5) + apiName.hashCode();
    h += (h << 5) + Booleans.hashCode(keepLogIn);
    h += (h << 5) + Longs.hashCode(eventTime);
    h += (h << 5) + errorCode.hashCode();
    h += (h << 5) + errorDescription.hashCode();
    h += (h << 5) + responseBody.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code RemAction} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("RemAction")
        .omitNullValues()
        .add("name", name)
        .add("value", value)
        .add("apiName", apiName)
        .add("keepLogIn", keepLogIn)
        .add("eventTime", eventTime)
        .add("errorCode", errorCode)
        .add("errorDescription", errorDescription)
        .add("responseBody", responseBody)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link RemAction} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable RemAction instance
   */
  public static ImmutableRemAction copyOf(RemAction instance) {
    if (instance instanceof ImmutableRemAction) {
      return (ImmutableRemAction) instance;
    }
    return ImmutableRemAction.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableRemAction ImmutableRemAction}.
   * @return A new ImmutableRemAction builder
   */
  public static ImmutableRemAction.Builder builder() {
    return new ImmutableRemAction.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableRemAction ImmutableRemAction}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "RemAction", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_NAME = 0x1L;
    private static final long INIT_BIT_VALUE = 0x2L;
    private static final long INIT_BIT_API_NAME = 0x4L;
    private static final long INIT_BIT_KEEP_LOG_IN = 0x8L;
    private static final long INIT_BIT_EVENT_TIME = 0x10L;
    private static final long INIT_BIT_ERROR_CODE = 0x20L;
    private static final long INIT_BIT_ERROR_DESCRIPTION = 0x40L;
    private static final long INIT_BIT_RESPONSE_BODY = 0x80L;
    private long initBits = 0xffL;

    private @Nullable String name;
    private @Nullable String value;
    private @Nullable String apiName;
    private boolean keepLogIn;
    private long eventTime;
    private @Nullable String errorCode;
    private @Nullable String errorDescription;
    private @Nullable JSONObject responseBody;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code RemAction} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(RemAction instance) {
      Preconditions.checkNotNull(instance, "instance");
      name(instance.name());
      value(instance.value());
      apiName(instance.apiName());
      keepLogIn(instance.keepLogIn());
      eventTime(instance.eventTime());
      errorCode(instance.errorCode());
      errorDescription(instance.errorDescription());
      responseBody(instance.responseBody());
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#name() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder name(String name) {
      this.name = Preconditions.checkNotNull(name, "name");
      initBits &= ~INIT_BIT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#value() value} attribute.
     * @param value The value for value 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder value(String value) {
      this.value = Preconditions.checkNotNull(value, "value");
      initBits &= ~INIT_BIT_VALUE;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#apiName() apiName} attribute.
     * @param apiName The value for apiName 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder apiName(String apiName) {
      this.apiName = Preconditions.checkNotNull(apiName, "apiName");
      initBits &= ~INIT_BIT_API_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#keepLogIn() keepLogIn} attribute.
     * @param keepLogIn The value for keepLogIn 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder keepLogIn(boolean keepLogIn) {
      this.keepLogIn = keepLogIn;
      initBits &= ~INIT_BIT_KEEP_LOG_IN;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#eventTime() eventTime} attribute.
     * @param eventTime The value for eventTime 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder eventTime(long eventTime) {
      this.eventTime = eventTime;
      initBits &= ~INIT_BIT_EVENT_TIME;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#errorCode() errorCode} attribute.
     * @param errorCode The value for errorCode 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder errorCode(String errorCode) {
      this.errorCode = Preconditions.checkNotNull(errorCode, "errorCode");
      initBits &= ~INIT_BIT_ERROR_CODE;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#errorDescription() errorDescription} attribute.
     * @param errorDescription The value for errorDescription 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder errorDescription(String errorDescription) {
      this.errorDescription = Preconditions.checkNotNull(errorDescription, "errorDescription");
      initBits &= ~INIT_BIT_ERROR_DESCRIPTION;
      return this;
    }

    /**
     * Initializes the value for the {@link RemAction#responseBody() responseBody} attribute.
     * @param responseBody The value for responseBody 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder responseBody(JSONObject responseBody) {
      this.responseBody = Preconditions.checkNotNull(responseBody, "responseBody");
      initBits &= ~INIT_BIT_RESPONSE_BODY;
      return this;
    }

    /**
     * Builds a new {@link ImmutableRemAction ImmutableRemAction}.
     * @return An immutable instance of RemAction
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableRemAction build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableRemAction(name, value, apiName, keepLogIn, eventTime, errorCode, errorDescription, responseBody);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
      if ((initBits & INIT_BIT_VALUE) != 0) attributes.add("value");
      if ((initBits & INIT_BIT_API_NAME) != 0) attributes.add("apiName");
      if ((initBits & INIT_BIT_KEEP_LOG_IN) != 0) attributes.add("keepLogIn");
      if ((initBits & INIT_BIT_EVENT_TIME) != 0) attributes.add("eventTime");
      if ((initBits & INIT_BIT_ERROR_CODE) != 0) attributes.add("errorCode");
      if ((initBits & INIT_BIT_ERROR_DESCRIPTION) != 0) attributes.add("errorDescription");
      if ((initBits & INIT_BIT_RESPONSE_BODY) != 0) attributes.add("responseBody");
      return "Cannot build RemAction, some of required attributes are not set " + attributes;
    }
  }
}
