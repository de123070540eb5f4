/*
 * Integer ids for data-binding variables and observable properties, one public constant per name,
 * used as keys when a binding variable is set or a property change is signalled.
 * DataBinderMapperImpl turns ids 0 and 1 back into their names. Each field is a static final int
 * with a constant initializer, so Java copies the value into every class that reads it. A changed
 * value therefore only reaches callers after they are recompiled.
 */
package com.norlerel.meetingsdk;

public class BR {
  /**
   * Id 0 is the data-binding convention for "every property changed", so a change notification
   * with it refreshes all bound expressions rather than one. InnerBrLookup in DataBinderMapperImpl
   * maps 0 back to the string "_all".
   */
  public static final int _all = 0;

  /**
   * Values do not follow declaration order: this field comes first after _all and holds 90, while
   * the next holds 37. Callers must refer to a constant by its name, never by its position or by a
   * hard-coded number.
   */
  public static final int activeCallBannerBackground = 90;

  public static final int activeCallBannerTxt = 37;

  public static final int alphaSearchBarBackground = 57;

  public static final int alphaSearchBarBorder = 49;

  public static final int alphaSearchBarTxt = 135;

  public static final int audioButtonBackground = 71;

  public static final int audioButtonBorder = 151;

  public static final int audioButtonForeground = 128;

  public static final int audioButtonRecording = 47;

  public static final int avatarBackground = 5;

  public static final int avatarGroupParaticipantsBackground = 81;

  public static final int avatarGroupTxt = 41;

  public static final int avatarSelectedBackground = 42;

  public static final int avatarSelectedIcon = 50;

  public static final int avatarTxt = 17;

  public static final int backgroundFour = 54;

  public static final int backgroundPrimary = 203;

  public static final int backgroundSecondary = 119;

  public static final int backgroundThree = 78;

  public static final int backgroundTransparent = 168;

  /**
   * This id (39) and activeCallBannerBackground (90) are separate ints, so notifying a change on
   * one does not refresh expressions bound to the other.
   */
  public static final int bannerBackgroundActiveCall = 39;

  public static final int bladeBackground = 153;

  public static final int bladeDivider = 3;

  public static final int bladeIcon = 51;

  public static final int bladeSeparator = 19;

  public static final int bladeSubtitleTxtIcons = 149;

  public static final int bladeSwipeToCallBackground = 94;

  public static final int bladeSwipeToCallForeground = 77;

  public static final int bladeSwipeToMessageBackground = 68;

  public static final int bladeTimestampTxt = 22;

  public static final int bladeTitleTxt = 102;

  public static final int bladeTxtHighlight = 113;

  public static final int bladeUnreadIndicator = 129;

  public static final int border = 182;

  public static final int bottomNavBarBackground = 28;

  public static final int bottomNavBarIcon = 189;

  public static final int brand = 11;

  /**
   * Value 1, the only nonzero id InnerBrLookup resolves. convertBrIdToString(1) returns
   * "branding", while convertBrIdToString(90) for activeCallBannerBackground returns null.
   */
  public static final int branding = 1;

  public static final int buttonActivated = 23;

  public static final int buttonBackgroundCall = 195;

  public static final int buttonBackgroundCallEnd = 87;

  public static final int buttonBackgroundCallHold = 93;

  public static final int buttonBackgroundMessage = 12;

  public static final int buttonDefault = 34;

  public static final int buttonDisabled = 218;

  public static final int callButtonBackground = 76;

  public static final int callButtonIcon = 201;

  public static final int codeEntryErrorScreenBackground = 174;

  public static final int codeEntryErrorScreenCodeDigitUnderline = 183;

  public static final int codeEntryErrorScreenErrorTxt = 163;

  public static final int codeEntryErrorScreenTxt = 16;

  public static final int codeEntryErrorScreenTxtHighlight = 217;

  /**
   * The colorPrimary family uses unrelated values (130, 165, 162). Nothing can be derived from one
   * of them, such as an offset to reach another.
   */
  public static final int colorPrimary = 130;

  public static final int colorPrimaryDark = 165;

  public static final int colorPrimaryInverse = 162;

  public static final int colorSecondary = 30;

  public static final int composeMessageBarBackground = 45;

  public static final int composeMessageBarCursor = 172;

  public static final int composeMessageBarHint = 194;

  public static final int composeMessageBarIcon = 170;

  public static final int composeMessageBarTxt = 18;

  public static final int contactDetailsContactCardBackground = 27;

  public static final int contactDetailsContactCardBladeBackground = 38;

  public static final int contactDetailsContactCardBladeTxt = 144;

  public static final int contactDetailsContactCardTxt = 14;

  public static final int contactDetailsLogBladeDate = 148;

  public static final int contactDetailsLogCardBackground = 63;

  public static final int contactDetailsLogCardForeground = 109;

  public static final int contactDetailsScreenBackground = 166;

  public static final int dialerAlphaTxt = 179;

  public static final int dialerBackground = 171;

  public static final int dialerDigitTxt = 213;

  public static final int dialerIcon = 91;

  public static final int dialogBackground = 133;

  public static final int dialogButtonTxt = 46;

  public static final int dialogMessage = 169;

  public static final int dialogNumberChooserBackground = 82;

  public static final int dialogNumberChooserBorder = 209;

  public static final int dialogNumberChooserButtonTxt = 96;

  public static final int dialogNumberChooserForeground = 56;

  public static final int dialogNumberChooserIconBackground = 137;

  public static final int dialogNumberChooserIconForeground = 53;

  public static final int dialogTitle = 141;

  public static final int endCallButtonBackground = 72;

  public static final int endCallButtonForeground = 118;

  public static final int entitlements = 59;

  public static final int fabBackground = 107;

  public static final int fabIcon = 104;

  public static final int groupDetailsParticipantsBladeBackground = 131;

  public static final int groupDetailsParticipantsBladeContactName = 140;

  public static final int groupDetailsParticipantsBladeRole = 101;

  public static final int groupDetailsParticipantsCardBackground = 115;

  public static final int groupDetailsParticipantsHeaderBackground = 210;

  public static final int groupDetailsParticipantsHeaderForeground = 199;

  public static final int holdButtonBackground = 15;

  public static final int holdButtonIcon = 190;

  public static final int iconActivated = 66;

  public static final int iconDefault = 43;

  public static final int iconDisabled = 178;

  public static final int iconTintInverse = 110;

  public static final int iconTintPrimaryActivated = 177;

  public static final int iconTintPrimaryDefault = 215;

  public static final int iconTintPrimaryDisabled = 89;

  public static final int iconTintPrimaryPressed = 126;

  public static final int iconTintSearchActivated = 154;

  public static final int iconTintSearchDefault = 181;

  public static final int inCallButton = 70;

  public static final int inCallScreenBackground = 219;

  public static final int logoLarge = 192;

  public static final int logoMedium = 26;

  public static final int logoSmall = 32;

  public static final int mediaScreenBackground = 73;

  public static final int mediaScreenDateTxt = 52;

  public static final int mediaScreenImageBackground = 13;

  /**
   * Like every constant in this class, this is only a numeric key. It says nothing about the type
   * of value bound under the name, so the id alone gives no way to tell these feature-style names
   * from the colour-style ones.
   */
  public static final int meetingsEnabled = 222;

  public static final int messageAttachBottomSheetBackground = 92;

  public static final int messageAttachBottomSheetForeground = 108;

  public static final int messageAttachBottomSheetTxt = 60;

  public static final int messageAttachmentBarBackground = 173;

  public static final int messageAttachmentBarBorder = 85;

  public static final int messageAttachmentBarDeleteIconBackground = 97;

  public static final int messageAttachmentBarDeleteIconBorder = 35;

  public static final int messageAttachmentBarDeleteIconForeground = 145;

  public static final int messageAudioAttachedBackground = 106;

  public static final int messageAudioAttachedForeground = 31;

  public static final int messageAudioRecordingDot = 200;

  public static final int messageBubbleBackgroundIncoming = 138;

  public static final int messageBubbleBackgroundOutgoingCgc = 79;

  public static final int messageBubbleBackgroundOutgoingOgc = 191;

  public static final int messageHistoryBackground = 125;

  public static final int messageHistoryDate = 188;

  public static final int messageHistoryMessageSelectedButtonBackground = 86;

  public static final int messageHistoryMessageSelectedButtonForeground = 159;

  public static final int messageHistoryMessageUnselectedButtonBackground = 124;

  public static final int messageHistoryMessageUnselectedButtonBorder = 61;

  public static final int messagesAudioPausedBackground = 196;

  public static final int messagesAudioPausedForeground = 160;

  public static final int moMessageBubbleBackground = 212;

  public static final int moMessageBubbleChecks = 120;

  public static final int moMessageBubbleTime = 98;

  public static final int moMessageBubbleTxt = 185;

  public static final int mtCgcMessageBubbleBackground = 116;

  public static final int mtCgcMessageBubbleTxt = 204;

  public static final int mtOgcMessageBubbleBackground = 29;

  public static final int mtOgcMessageBubbleTime = 142;

  public static final int mtOgcMessageBubbleTxt = 24;

  public static final int multicallBladeBackground = 208;

  public static final int multicallBladeCallHeldContactName = 8;

  public static final int multicallBladeForeground = 134;

  public static final int myAccountsBladeBackground = 69;

  public static final int myAccountsBladeTxt = 187;

  public static final int myAccountsDivider = 186;

  public static final int newMessageAlphaSearchBarBackground = 121;

  public static final int newMessageAlphaSearchBarTxt = 167;

  public static final int noEmailEnabled = 105;

  public static final int oobeButton = 103;

  /**
   * A BR id belongs to a variable name, not to a layout, so every layout variable called position
   * shares 193.
   */
  public static final int position = 193;

  public static final int progressDots = 75;

  public static final int recipientBubbleBackground = 205;

  public static final int recipientBubbleIcon = 7;

  public static final int recipientBubbleTxt = 114;

  public static final int remotePartyDetailCardBackground = 40;

  public static final int remotePartyDetailCardNameTxt = 100;

  public static final int remotePartyDetailCardTimerTxt = 25;

  public static final int reportAProblemBackground = 62;

  public static final int reportAProblemHighlight = 158;

  public static final int reportAProblemSeparator = 156;

  public static final int reportAProblemTxtPrimary = 164;

  public static final int reportAProblemTxtSecondary = 152;

  public static final int searchBar = 80;

  public static final int searchBarBackground = 157;

  public static final int searchBarCursor = 9;

  public static final int searchBarHintTxt = 220;

  public static final int searchBarQueryText = 44;

  public static final int searchBarResultsTxt = 150;

  public static final int settingBladeBackground = 88;

  public static final int settingBladeDivider = 65;

  public static final int settingBladeSubtitleTxt = 221;

  public static final int settingBladeTitleTxt = 123;

  public static final int settingButtonBackground = 58;

  public static final int settingButtonBorder = 20;

  public static final int settingButtonTxt = 74;

  public static final int settingsDrawHeaderForeground = 48;

  public static final int settingsDrawerHeaderBackground = 161;

  public static final int settingsDrawerMenuBackground = 84;

  public static final int settingsDrawerMenuForeground = 55;

  public static final int settingsScreenBackground = 214;

  public static final int settingsScreenForeground = 198;

  public static final int shareBottomSheetBackground = 206;

  public static final int shareBottomSheetTitle = 95;

  public static final int splashScreen = 122;

  public static final int statusBarBackground = 176;

  public static final int tabActivatedLine = 211;

  public static final int tabBackground = 4;

  public static final int tabTitle = 67;

  public static final int textColorFour = 10;

  public static final int textColorPrimary = 216;

  public static final int textColorPrimaryInverse = 197;

  public static final int textColorSecondary = 175;

  public static final int textColorThree = 136;

  public static final int textColorWarning = 33;

  /**
   * Kept in lower case exactly as declared. Java names are case-sensitive, so a differently
   * capitalised spelling would be a different field.
   */
  public static final int ticketmodel = 202;

  public static final int toolbarBackground = 184;

  public static final int toolbarForeground = 147;

  public static final int twoFactorAuthScreenBackground = 2;

  public static final int twoFactorAuthScreenButtonBorder = 132;

  public static final int twoFactorAuthScreenButtonTxt = 146;

  public static final int twoFactorAuthScreenCodeDigitHighlight = 83;

  public static final int twoFactorAuthScreenCodeDigitUnderline = 6;

  public static final int twoFactorAuthScreenErrorTxt = 111;

  public static final int twoFactorAuthScreenTxt = 180;

  public static final int twoFactorAuthScreenTxtHighlight = 155;

  /**
   * Value 99 sits between ids of unrelated names (98 is moMessageBubbleTime, 100 is
   * remotePartyDetailCardNameTxt). Adjacent numbers imply no grouping.
   */
  public static final int videoCallingEnabled = 99;

  public static final int viewFileHistoryCardBackground = 207;

  public static final int viewFileHistoryCardForeground = 36;

  public static final int vmGreetingBackground = 117;

  public static final int vmGreetingHighlight = 21;

  public static final int vmGreetingPrimaryTxt = 112;

  public static final int vmGreetingSecondaryTxt = 143;

  public static final int windowBackground = 139;

  public static final int windowBackgroundSecondary = 127;

  /**
   * Last field by name, holding 64. A new id must be a value not already used here, because two
   * names sharing one int would be indistinguishable in change notifications and lookups.
   */
  public static final int windowBladeSeparator = 64;
}
