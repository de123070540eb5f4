package com.valsaro.tmoid.sdk;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Booleans;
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
@Generated(from = "NalOverride", generator = "Immutables")
@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableNalOverride extends NalOverride {
  private final boolean showKLMI;
  private final boolean showUserId;
  private final boolean showDefaultReturnHeaderImage;
  private final boolean showDefaultReturnHeaderText;
  private final boolean showNotMe;
  private final boolean showGetTmoidButton;
  private final boolean showBackButton;
  private final UserCustomDetails userCustomDetails;

  private ImmutableNalOverride(
      boolean showKLMI,
      boolean showUserId,
      boolean showDefaultReturnHeaderImage,
      boolean showDefaultReturnHeaderText,
      boolean showNotMe,
      boolean showGetTmoidButton,
      boolean showBackButton,
      UserCustomDetails userCustomDetails) {
    this.showKLMI = showKLMI;
    this.showUserId = showUserId;
    this.showDefaultReturnHeaderImage = showDefaultReturnHeaderImage;
    this.showDefaultReturnHeaderText = showDefaultReturnHeaderText;
    this.showNotMe = showNotMe;
    this.showGetTmoidButton = showGetTmoidButton;
    this.showBackButton = showBackButton;
    this.userCustomDetails = userCustomDetails;
  }

  @Override
  public boolean showKLMI() {
    return showKLMI;
  }

  @Override
  public boolean showUserId() {
    return showUserId;
  }

  @Override
  public boolean showDefaultReturnHeaderImage() {
    return showDefaultReturnHeaderImage;
  }

  @Override
  public boolean showDefaultReturnHeaderText() {
    return showDefaultReturnHeaderText;
  }

  @Override
  public boolean showNotMe() {
    return showNotMe;
  }

  @Override
  public boolean showGetTmoidButton() {
    return showGetTmoidButton;
  }

  @Override
  public boolean showBackButton() {
    return showBackButton;
  }

  @Override
  public UserCustomDetails userCustomDetails() {
    return userCustomDetails;
  }

  public final ImmutableNalOverride withShowKLMI(boolean value) {
    if (this.showKLMI == value) return this;
    return new ImmutableNalOverride(
        value,
        this.showUserId,
        this.showDefaultReturnHeaderImage,
        this.showDefaultReturnHeaderText,
        this.showNotMe,
        this.showGetTmoidButton,
        this.showBackButton,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withShowUserId(boolean value) {
    if (this.showUserId == value) return this;
    return new ImmutableNalOverride(
        this.showKLMI,
        value,
        this.showDefaultReturnHeaderImage,
        this.showDefaultReturnHeaderText,
        this.showNotMe,
        this.showGetTmoidButton,
        this.showBackButton,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withShowDefaultReturnHeaderImage(boolean value) {
    if (this.showDefaultReturnHeaderImage == value) return this;
    return new ImmutableNalOverride(
        this.showKLMI,
        this.showUserId,
        value,
        this.showDefaultReturnHeaderText,
        this.showNotMe,
        this.showGetTmoidButton,
        this.showBackButton,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withShowDefaultReturnHeaderText(boolean value) {
    if (this.showDefaultReturnHeaderText == value) return this;
    return new ImmutableNalOverride(
        this.showKLMI,
        this.showUserId,
        this.showDefaultReturnHeaderImage,
        value,
        this.showNotMe,
        this.showGetTmoidButton,
        this.showBackButton,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withShowNotMe(boolean value) {
    if (this.showNotMe == value) return this;
    return new ImmutableNalOverride(
        this.showKLMI,
        this.showUserId,
        this.showDefaultReturnHeaderImage,
        this.showDefaultReturnHeaderText,
        value,
        this.showGetTmoidButton,
        this.showBackButton,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withShowGetTmoidButton(boolean value) {
    if (this.showGetTmoidButton == value) return this;
    return new ImmutableNalOverride(
        this.showKLMI,
        this.showUserId,
        this.showDefaultReturnHeaderImage,
        this.showDefaultReturnHeaderText,
        this.showNotMe,
        value,
        this.showBackButton,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withShowBackButton(boolean value) {
    if (this.showBackButton == value) return this;
    return new ImmutableNalOverride(
        this.showKLMI,
        this.showUserId,
        this.showDefaultReturnHeaderImage,
        this.showDefaultReturnHeaderText,
        this.showNotMe,
        this.showGetTmoidButton,
        value,
        this.userCustomDetails);
  }

  public final ImmutableNalOverride withUserCustomDetails(UserCustomDetails value) {
    if (this.userCustomDetails == value) return this;
    UserCustomDetails newValue = Preconditions.checkNotNull(value, "userCustomDetails");
    return new ImmutableNalOverride(
        this.showKLMI,
        this.showUserId,
        this.showDefaultReturnHeaderImage,
        this.showDefaultReturnHeaderText,
        this.showNotMe,
        this.showGetTmoidButton,
        this.showBackButton,
        newValue);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableNalOverride
        && equalTo((ImmutableNalOverride) another);
  }

  private boolean equalTo(ImmutableNalOverride another) {
    return showKLMI == another.showKLMI
        && showUserId == another.showUserId
        && showDefaultReturnHeaderImage == another.showDefaultReturnHeaderImage
        && showDefaultReturnHeaderText == another.showDefaultReturnHeaderText
        && showNotMe == another.showNotMe
        && showGetTmoidButton == another.showGetTmoidButton
        && showBackButton == another.showBackButton
        && userCustomDetails.equals(another.userCustomDetails);
  }

  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Booleans.hashCode(showKLMI);
    h += (h << 5) + Booleans.hashCode(showUserId);
    h += (h << 5) + Booleans.hashCode(showDefaultReturnHeaderImage);
    h += (h << 5) + Booleans.hashCode(showDefaultReturnHeaderText);
    h += (h << 5) + Booleans.hashCode(showNotMe);
    h += (h << 5) + Booleans.hashCode(showGetTmoidButton);
    h += (h << 5) + Booleans.hashCode(showBackButton);
    h += (h << 5) + userCustomDetails.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("NalOverride")
        .omitNullValues()
        .add("showKLMI", showKLMI)
        .add("showUserId", showUserId)
        .add("showDefaultReturnHeaderImage", showDefaultReturnHeaderImage)
        .add("showDefaultReturnHeaderText", showDefaultReturnHeaderText)
        .add("showNotMe", showNotMe)
        .add("showGetTmoidButton", showGetTmoidButton)
        .add("showBackButton", showBackButton)
        .add("userCustomDetails", userCustomDetails)
        .toString();
  }

  public static ImmutableNalOverride copyOf(NalOverride instance) {
    if (instance instanceof ImmutableNalOverride) {
      return (ImmutableNalOverride) instance;
    }
    return ImmutableNalOverride.builder()
        .from(instance)
        .build();
  }

  public static ImmutableNalOverride.Builder builder() {
    return new ImmutableNalOverride.Builder();
  }

  @NotThreadSafe
  @Generated(from = "NalOverride", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_SHOW_K_L_M_I = 0x1L;
    private static final long INIT_BIT_SHOW_USER_ID = 0x2L;
    private static final long INIT_BIT_SHOW_DEFAULT_RETURN_HEADER_IMAGE = 0x4L;
    private static final long INIT_BIT_SHOW_DEFAULT_RETURN_HEADER_TEXT = 0x8L;
    private static final long INIT_BIT_SHOW_NOT_ME = 0x10L;
    private static final long INIT_BIT_SHOW_GET_TMOID_BUTTON = 0x20L;
    private static final long INIT_BIT_SHOW_BACK_BUTTON = 0x40L;
    private static final long INIT_BIT_USER_CUSTOM_DETAILS = 0x80L;
    private long initBits = 0xffL;

    private boolean showKLMI;
    private boolean showUserId;
    private boolean showDefaultReturnHeaderImage;
    private boolean showDefaultReturnHeaderText;
    private boolean showNotMe;
    private boolean showGetTmoidButton;
    private boolean showBackButton;
    private @Nullable UserCustomDetails userCustomDetails;

    private Builder() {
    }

    @CanIgnoreReturnValue
    public final Builder from(NalOverride instance) {
      Preconditions.checkNotNull(instance, "instance");
      showKLMI(instance.showKLMI());
      showUserId(instance.showUserId());
      showDefaultReturnHeaderImage(instance.showDefaultReturnHeaderImage());
      showDefaultReturnHeaderText(instance.showDefaultReturnHeaderText());
      showNotMe(instance.showNotMe());
      showGetTmoidButton(instance.showGetTmoidButton());
      showBackButton(instance.showBackButton());
      userCustomDetails(instance.userCustomDetails());
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showKLMI(boolean showKLMI) {
      this.showKLMI = showKLMI;
      initBits &= ~INIT_BIT_SHOW_K_L_M_I;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showUserId(boolean showUserId) {
      this.showUserId = showUserId;
      initBits &= ~INIT_BIT_SHOW_USER_ID;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showDefaultReturnHeaderImage(boolean showDefaultReturnHeaderImage) {
      this.showDefaultReturnHeaderImage = showDefaultReturnHeaderImage;
      initBits &= ~INIT_BIT_SHOW_DEFAULT_RETURN_HEADER_IMAGE;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showDefaultReturnHeaderText(boolean showDefaultReturnHeaderText) {
      this.showDefaultReturnHeaderText = showDefaultReturnHeaderText;
      initBits &= ~INIT_BIT_SHOW_DEFAULT_RETURN_HEADER_TEXT;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showNotMe(boolean showNotMe) {
      this.showNotMe = showNotMe;
      initBits &= ~INIT_BIT_SHOW_NOT_ME;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showGetTmoidButton(boolean showGetTmoidButton) {
      this.showGetTmoidButton = showGetTmoidButton;
      initBits &= ~INIT_BIT_SHOW_GET_TMOID_BUTTON;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder showBackButton(boolean showBackButton) {
      this.showBackButton = showBackButton;
      initBits &= ~INIT_BIT_SHOW_BACK_BUTTON;
      return this;
    }

    @CanIgnoreReturnValue
    public final Builder userCustomDetails(UserCustomDetails userCustomDetails) {
      this.userCustomDetails = Preconditions.checkNotNull(userCustomDetails, "userCustomDetails");
      initBits &= ~INIT_BIT_USER_CUSTOM_DETAILS;
      return this;
    }

    public ImmutableNalOverride build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableNalOverride(
          showKLMI,
          showUserId,
          showDefaultReturnHeaderImage,
          showDefaultReturnHeaderText,
          showNotMe,
          showGetTmoidButton,
          showBackButton,
          userCustomDetails);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_SHOW_K_L_M_I) != 0) attributes.add("showKLMI");
      if ((initBits & INIT_BIT_SHOW_USER_ID) != 0) attributes.add("showUserId");
      if ((initBits & INIT_BIT_SHOW_DEFAULT_RETURN_HEADER_IMAGE) != 0) attributes.add("showDefaultReturnHeaderImage");
      if ((initBits & INIT_BIT_SHOW_DEFAULT_RETURN_HEADER_TEXT) != 0) attributes.add("showDefaultReturnHeaderText");
      if ((initBits & INIT_BIT_SHOW_NOT_ME) != 0) attributes.add("showNotMe");
      if ((initBits & INIT_BIT_SHOW_GET_TMOID_BUTTON) != 0) attributes.add("showGetTmoidButton");
      if ((initBits & INIT_BIT_SHOW_BACK_BUTTON) != 0) attributes.add("showBackButton");
      if ((initBits & INIT_BIT_USER_CUSTOM_DETAILS) != 0) attributes.add("userCustomDetails");
      return "Cannot build NalOverride, some of required attributes are not set " + attributes;
    }
  }
}
