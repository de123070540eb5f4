/*
 * Maps Android data binding layouts to their binding classes, and converts between root-view tag
 * strings, layout resource ids and binding-variable ids. A static table turns a layout resource id
 * into a small local index from 1 to 8. That index picks the switch branch that checks the root
 * view's tag and builds the matching binding. getLayoutId goes the other way, from tag string to
 * resource id. Two nested holder classes keep the name tables, and collectDependencies returns the
 * mappers of the base adapters library and of one more module.
 */
package com.norlerel.ucc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.ucc.databinding.ActivityBaseBindingImpl;
import com.norlerel.ucc.databinding.ActivityMainBindingImpl;
import com.norlerel.ucc.databinding.FragmentCallForwardingNewBindingImpl;
import com.norlerel.ucc.databinding.FragmentLineSettingsBindingImpl;
import com.norlerel.ucc.databinding.NoInternetBannerBindingImpl;
import com.norlerel.ucc.databinding.SettingsHeaderUserLinesBindingImpl;
import com.norlerel.ucc.databinding.SettingsUserLinesItemBindingImpl;
import com.norlerel.ucc.databinding.SupportticketsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the static tables, which are filled once in static initializers and only read afterwards
 * in this class, it keeps no state, so one instance can answer any number of calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * stay free to mean that this mapper does not handle the layout.
   */
  private static final int LAYOUT_ACTIVITYBASE = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_FRAGMENTCALLFORWARDINGNEW = 3;

  private static final int LAYOUT_FRAGMENTLINESETTINGS = 4;

  private static final int LAYOUT_NOINTERNETBANNER = 5;

  private static final int LAYOUT_SETTINGSHEADERUSERLINES = 6;

  private static final int LAYOUT_SETTINGSUSERLINESITEM = 7;

  private static final int LAYOUT_SUPPORTTICKETS = 8;

  /**
   * Keyed by layout resource id, with the local index above as the value. The initial capacity of
   * 8 matches the eight entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // Filled when the class is initialized, so the table is complete before any getDataBinder call
    // reads it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base, LAYOUT_ACTIVITYBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_forwarding_new, LAYOUT_FRAGMENTCALLFORWARDINGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_line_settings, LAYOUT_FRAGMENTLINESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_internet_banner, LAYOUT_NOINTERNETBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_header_user_lines, LAYOUT_SETTINGSHEADERUSERLINES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_user_lines_item, LAYOUT_SETTINGSUSERLINESITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.supporttickets, LAYOUT_SUPPORTTICKETS);
  }

  /**
   * Builds the binding for a single root view. The layout id selects a case through the local
   * index, the view's tag confirms that the view comes from that layout, and the result is a new
   * binding over the view with the given component.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id not in the table gives 0, so the block is skipped and the method
    // returns null. R.layout.activity_main gives 2 and reaches the second case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the only thing checked to tie the view to the expected layout file, so a
      // missing tag is a hard error here rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so the eight indices stored in the table
      // never fall out of the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASE: {
          // equals is called on the literal, so a tag that is not a String just fails the
          // comparison instead of causing a cast error. Each literal must match the key stored for
          // the same layout in InnerLayoutIdLookup.
          if ("layout/activity_base_0".equals(tag)) {
            return new ActivityBaseBindingImpl(component, view);
          }
          // A tag for a different layout, for example "layout/activity_main_0" arriving with the
          // activity_base id, ends here, and the received tag goes into the message.
          throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALLFORWARDINGNEW: {
          if ("layout/fragment_call_forwarding_new_0".equals(tag)) {
            return new FragmentCallForwardingNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_forwarding_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINESETTINGS: {
          if ("layout/fragment_line_settings_0".equals(tag)) {
            return new FragmentLineSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_line_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_NOINTERNETBANNER: {
          if ("layout/no_internet_banner_0".equals(tag)) {
            return new NoInternetBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for no_internet_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSHEADERUSERLINES: {
          if ("layout/settings_header_user_lines_0".equals(tag)) {
            return new SettingsHeaderUserLinesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_header_user_lines is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSUSERLINESITEM: {
          if ("layout/settings_user_lines_item_0".equals(tag)) {
            return new SettingsUserLinesItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_user_lines_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SUPPORTTICKETS: {
          if ("layout/supporttickets_0".equals(tag)) {
            return new SupportticketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for supporttickets is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every known
    // index returns or throws inside the switch.
    return null;
  }

  /**
   * Overload for a layout whose root is given as several views. It checks the input and the first
   * view's tag in the same way as the single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so the views[0] access below cannot go
    // out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. Any other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload returns null for the eight known
    // layouts as well as for unknown ones.
    return null;
  }

  /**
   * Converts a root tag string back into its layout resource id by using the holder table
   * InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, which callers read as "no layout", the same
    // meaning 0 has in the local index table.
    if (tag == null) {
      return 0;
    }
    // This first access to InnerLayoutIdLookup runs its static initializer. The Integer is unboxed
    // only after the null check, so an unknown tag cannot cause a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup, with no range check of its
   * own.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id outside 0 to 222 gives null. The
    // ids are dense, so for example 193 gives "position".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this module depends on. It makes fresh instances on each call and does not
   * cache them.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.norlerel.meetingsdk.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: the JVM initializes it only on first access to sKeys, so the large name table is
   * built only when convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    /**
     * 224 is only a sizing hint, and the entries run from 0 to 222 with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(224);

    static {
      // Keys are put in ascending order. Each id appears once, so no later put overwrites an
      // earlier name.
      sKeys.put(0, "_all");
      sKeys.put(1, "branding");
      sKeys.put(2, "twoFactorAuthScreenBackground");
      sKeys.put(3, "bladeDivider");
      sKeys.put(4, "tabBackground");
      sKeys.put(5, "avatarBackground");
      sKeys.put(6, "twoFactorAuthScreenCodeDigitUnderline");
      sKeys.put(7, "recipientBubbleIcon");
      sKeys.put(8, "multicallBladeCallHeldContactName");
      sKeys.put(9, "searchBarCursor");
      sKeys.put(10, "textColorFour");
      sKeys.put(11, "brand");
      sKeys.put(12, "buttonBackgroundMessage");
      sKeys.put(13, "mediaScreenImageBackground");
      sKeys.put(14, "contactDetailsContactCardTxt");
      sKeys.put(15, "holdButtonBackground");
      sKeys.put(16, "codeEntryErrorScreenTxt");
      sKeys.put(17, "avatarTxt");
      sKeys.put(18, "composeMessageBarTxt");
      sKeys.put(19, "bladeSeparator");
      sKeys.put(20, "settingButtonBorder");
      sKeys.put(21, "vmGreetingHighlight");
      sKeys.put(22, "bladeTimestampTxt");
      sKeys.put(23, "buttonActivated");
      sKeys.put(24, "mtOgcMessageBubbleTxt");
      sKeys.put(25, "remotePartyDetailCardTimerTxt");
      sKeys.put(26, "logoMedium");
      sKeys.put(27, "contactDetailsContactCardBackground");
      sKeys.put(28, "bottomNavBarBackground");
      sKeys.put(29, "mtOgcMessageBubbleBackground");
      sKeys.put(30, "colorSecondary");
      sKeys.put(31, "messageAudioAttachedForeground");
      sKeys.put(32, "logoSmall");
      sKeys.put(33, "textColorWarning");
      sKeys.put(34, "buttonDefault");
      sKeys.put(35, "messageAttachmentBarDeleteIconBorder");
      sKeys.put(36, "viewFileHistoryCardForeground");
      sKeys.put(37, "activeCallBannerTxt");
      sKeys.put(38, "contactDetailsContactCardBladeBackground");
      sKeys.put(39, "bannerBackgroundActiveCall");
      sKeys.put(40, "remotePartyDetailCardBackground");
      sKeys.put(41, "avatarGroupTxt");
      sKeys.put(42, "avatarSelectedBackground");
      sKeys.put(43, "iconDefault");
      sKeys.put(44, "searchBarQueryText");
      sKeys.put(45, "composeMessageBarBackground");
      sKeys.put(46, "dialogButtonTxt");
      sKeys.put(47, "audioButtonRecording");
      sKeys.put(48, "settingsDrawHeaderForeground");
      sKeys.put(49, "alphaSearchBarBorder");
      sKeys.put(50, "avatarSelectedIcon");
      sKeys.put(51, "bladeIcon");
      sKeys.put(52, "mediaScreenDateTxt");
      sKeys.put(53, "dialogNumberChooserIconForeground");
      sKeys.put(54, "backgroundFour");
      sKeys.put(55, "settingsDrawerMenuForeground");
      sKeys.put(56, "dialogNumberChooserForeground");
      sKeys.put(57, "alphaSearchBarBackground");
      sKeys.put(58, "settingButtonBackground");
      sKeys.put(59, "entitlements");
      sKeys.put(60, "messageAttachBottomSheetTxt");
      sKeys.put(61, "messageHistoryMessageUnselectedButtonBorder");
      sKeys.put(62, "reportAProblemBackground");
      sKeys.put(63, "contactDetailsLogCardBackground");
      sKeys.put(64, "windowBladeSeparator");
      sKeys.put(65, "settingBladeDivider");
      sKeys.put(66, "iconActivated");
      sKeys.put(67, "tabTitle");
      sKeys.put(68, "bladeSwipeToMessageBackground");
      sKeys.put(69, "myAccountsBladeBackground");
      sKeys.put(70, "inCallButton");
      sKeys.put(71, "audioButtonBackground");
      sKeys.put(72, "endCallButtonBackground");
      sKeys.put(73, "mediaScreenBackground");
      sKeys.put(74, "settingButtonTxt");
      sKeys.put(75, "progressDots");
      sKeys.put(76, "callButtonBackground");
      sKeys.put(77, "bladeSwipeToCallForeground");
      sKeys.put(78, "backgroundThree");
      sKeys.put(79, "messageBubbleBackgroundOutgoingCgc");
      sKeys.put(80, "searchBar");
      sKeys.put(81, "avatarGroupParaticipantsBackground");
      sKeys.put(82, "dialogNumberChooserBackground");
      sKeys.put(83, "twoFactorAuthScreenCodeDigitHighlight");
      sKeys.put(84, "settingsDrawerMenuBackground");
      sKeys.put(85, "messageAttachmentBarBorder");
      sKeys.put(86, "messageHistoryMessageSelectedButtonBackground");
      sKeys.put(87, "buttonBackgroundCallEnd");
      sKeys.put(88, "settingBladeBackground");
      sKeys.put(89, "iconTintPrimaryDisabled");
      sKeys.put(90, "activeCallBannerBackground");
      sKeys.put(91, "dialerIcon");
      sKeys.put(92, "messageAttachBottomSheetBackground");
      sKeys.put(93, "buttonBackgroundCallHold");
      sKeys.put(94, "bladeSwipeToCallBackground");
      sKeys.put(95, "shareBottomSheetTitle");
      sKeys.put(96, "dialogNumberChooserButtonTxt");
      sKeys.put(97, "messageAttachmentBarDeleteIconBackground");
      sKeys.put(98, "moMessageBubbleTime");
      sKeys.put(99, "videoCallingEnabled");
      sKeys.put(100, "remotePartyDetailCardNameTxt");
      sKeys.put(101, "groupDetailsParticipantsBladeRole");
      sKeys.put(102, "bladeTitleTxt");
      sKeys.put(103, "oobeButton");
      sKeys.put(104, "fabIcon");
      sKeys.put(105, "noEmailEnabled");
      sKeys.put(106, "messageAudioAttachedBackground");
      sKeys.put(107, "fabBackground");
      sKeys.put(108, "messageAttachBottomSheetForeground");
      sKeys.put(109, "contactDetailsLogCardForeground");
      sKeys.put(110, "iconTintInverse");
      sKeys.put(111, "twoFactorAuthScreenErrorTxt");
      sKeys.put(112, "vmGreetingPrimaryTxt");
      sKeys.put(113, "bladeTxtHighlight");
      sKeys.put(114, "recipientBubbleTxt");
      sKeys.put(115, "groupDetailsParticipantsCardBackground");
      sKeys.put(116, "mtCgcMessageBubbleBackground");
      sKeys.put(117, "vmGreetingBackground");
      sKeys.put(118, "endCallButtonForeground");
      sKeys.put(119, "backgroundSecondary");
      sKeys.put(120, "moMessageBubbleChecks");
      sKeys.put(121, "newMessageAlphaSearchBarBackground");
      sKeys.put(122, "splashScreen");
      sKeys.put(123, "settingBladeTitleTxt");
      sKeys.put(124, "messageHistoryMessageUnselectedButtonBackground");
      sKeys.put(125, "messageHistoryBackground");
      sKeys.put(126, "iconTintPrimaryPressed");
      sKeys.put(127, "windowBackgroundSecondary");
      sKeys.put(128, "audioButtonForeground");
      sKeys.put(129, "bladeUnreadIndicator");
      sKeys.put(130, "colorPrimary");
      sKeys.put(131, "groupDetailsParticipantsBladeBackground");
      sKeys.put(132, "twoFactorAuthScreenButtonBorder");
      sKeys.put(133, "dialogBackground");
      sKeys.put(134, "multicallBladeForeground");
      sKeys.put(135, "alphaSearchBarTxt");
      sKeys.put(136, "textColorThree");
      sKeys.put(137, "dialogNumberChooserIconBackground");
      sKeys.put(138, "messageBubbleBackgroundIncoming");
      sKeys.put(139, "windowBackground");
      sKeys.put(140, "groupDetailsParticipantsBladeContactName");
      sKeys.put(141, "dialogTitle");
      sKeys.put(142, "mtOgcMessageBubbleTime");
      sKeys.put(143, "vmGreetingSecondaryTxt");
      sKeys.put(144, "contactDetailsContactCardBladeTxt");
      sKeys.put(145, "messageAttachmentBarDeleteIconForeground");
      sKeys.put(146, "twoFactorAuthScreenButtonTxt");
      sKeys.put(147, "toolbarForeground");
      sKeys.put(148, "contactDetailsLogBladeDate");
      sKeys.put(149, "bladeSubtitleTxtIcons");
      sKeys.put(150, "searchBarResultsTxt");
      sKeys.put(151, "audioButtonBorder");
      sKeys.put(152, "reportAProblemTxtSecondary");
      sKeys.put(153, "bladeBackground");
      sKeys.put(154, "iconTintSearchActivated");
      sKeys.put(155, "twoFactorAuthScreenTxtHighlight");
      sKeys.put(156, "reportAProblemSeparator");
      sKeys.put(157, "searchBarBackground");
      sKeys.put(158, "reportAProblemHighlight");
      sKeys.put(159, "messageHistoryMessageSelectedButtonForeground");
      sKeys.put(160, "messagesAudioPausedForeground");
      sKeys.put(161, "settingsDrawerHeaderBackground");
      sKeys.put(162, "colorPrimaryInverse");
      sKeys.put(163, "codeEntryErrorScreenErrorTxt");
      sKeys.put(164, "reportAProblemTxtPrimary");
      sKeys.put(165, "colorPrimaryDark");
      sKeys.put(166, "contactDetailsScreenBackground");
      sKeys.put(167, "newMessageAlphaSearchBarTxt");
      sKeys.put(168, "backgroundTransparent");
      sKeys.put(169, "dialogMessage");
      sKeys.put(170, "composeMessageBarIcon");
      sKeys.put(171, "dialerBackground");
      sKeys.put(172, "composeMessageBarCursor");
      sKeys.put(173, "messageAttachmentBarBackground");
      sKeys.put(174, "codeEntryErrorScreenBackground");
      sKeys.put(175, "textColorSecondary");
      sKeys.put(176, "statusBarBackground");
      sKeys.put(177, "iconTintPrimaryActivated");
      sKeys.put(178, "iconDisabled");
      sKeys.put(179, "dialerAlphaTxt");
      sKeys.put(180, "twoFactorAuthScreenTxt");
      sKeys.put(181, "iconTintSearchDefault");
      sKeys.put(182, "border");
      sKeys.put(183, "codeEntryErrorScreenCodeDigitUnderline");
      sKeys.put(184, "toolbarBackground");
      sKeys.put(185, "moMessageBubbleTxt");
      sKeys.put(186, "myAccountsDivider");
      sKeys.put(187, "myAccountsBladeTxt");
      sKeys.put(188, "messageHistoryDate");
      sKeys.put(189, "bottomNavBarIcon");
      sKeys.put(190, "holdButtonIcon");
      sKeys.put(191, "messageBubbleBackgroundOutgoingOgc");
      sKeys.put(192, "logoLarge");
      sKeys.put(193, "position");
      sKeys.put(194, "composeMessageBarHint");
      sKeys.put(195, "buttonBackgroundCall");
      sKeys.put(196, "messagesAudioPausedBackground");
      sKeys.put(197, "textColorPrimaryInverse");
      sKeys.put(198, "settingsScreenForeground");
      sKeys.put(199, "groupDetailsParticipantsHeaderForeground");
      sKeys.put(200, "messageAudioRecordingDot");
      sKeys.put(201, "callButtonIcon");
      sKeys.put(202, "ticketmodel");
      sKeys.put(203, "backgroundPrimary");
      sKeys.put(204, "mtCgcMessageBubbleTxt");
      sKeys.put(205, "recipientBubbleBackground");
      sKeys.put(206, "shareBottomSheetBackground");
      sKeys.put(207, "viewFileHistoryCardBackground");
      sKeys.put(208, "multicallBladeBackground");
      sKeys.put(209, "dialogNumberChooserBorder");
      sKeys.put(210, "groupDetailsParticipantsHeaderBackground");
      sKeys.put(211, "tabActivatedLine");
      sKeys.put(212, "moMessageBubbleBackground");
      sKeys.put(213, "dialerDigitTxt");
      sKeys.put(214, "settingsScreenBackground");
      sKeys.put(215, "iconTintPrimaryDefault");
      sKeys.put(216, "textColorPrimary");
      sKeys.put(217, "codeEntryErrorScreenTxtHighlight");
      sKeys.put(218, "buttonDisabled");
      sKeys.put(219, "inCallScreenBackground");
      sKeys.put(220, "searchBarHintTxt");
      sKeys.put(221, "settingBladeSubtitleTxt");
      sKeys.put(222, "meetingsEnabled");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder. The same eight tag strings must appear here and in
   * the switch, or getLayoutId and getDataBinder would disagree about which layout a tag means.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 8 is a sizing hint for the eight tags put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      // Example: "layout/activity_base_0" resolves to R.layout.activity_base, which
      // INTERNAL_LAYOUT_ID_LOOKUP then turns into local index 1.
      sKeys.put("layout/activity_base_0", com.norlerel.ucc.R.layout.activity_base);
      sKeys.put("layout/activity_main_0", com.norlerel.ucc.R.layout.activity_main);
      sKeys.put("layout/fragment_call_forwarding_new_0", com.norlerel.ucc.R.layout.fragment_call_forwarding_new);
      sKeys.put("layout/fragment_line_settings_0", com.norlerel.ucc.R.layout.fragment_line_settings);
      sKeys.put("layout/no_internet_banner_0", com.norlerel.ucc.R.layout.no_internet_banner);
      sKeys.put("layout/settings_header_user_lines_0", com.norlerel.ucc.R.layout.settings_header_user_lines);
      sKeys.put("layout/settings_user_lines_item_0", com.norlerel.ucc.R.layout.settings_user_lines_item);
      sKeys.put("layout/supporttickets_0", com.norlerel.ucc.R.layout.supporttickets);
    }
  }
}
