/*
 * Holds the app's brand colours, colour state lists and image URIs as annotated fields, and
 * exposes each one through a @Bindable getter for data binding. Values arrive in two ways.
 * initialize copies styled attributes from the context's current theme into fields matched by
 * their Brandable themeAttr. processThemeConfig parses theme-data XML into one fresh BrandTheme
 * per theme element, stores the XML in the app files directory, picks one theme and copies it into
 * this instance. All field access is reflective and keyed on the XmlPath and Brandable
 * annotations, so a field's annotation path is its contract with the XML. copy ends by notifying
 * the registered callbacks so bound views re-read every getter.
 */
package com.norlerel.edison.core.databinding;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.utils.ColorUtils;
import com.norlerel.edison.core.view.AttrUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.ConfigXmlParser;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

/**
 * Contains branding theme data
 */
public class BrandTheme extends DynamicThemeBase implements Observable
{
  /**
   * Log tag passed to every FileLogUtils call in this class, including the calls made by the
   * nested XML listener.
   */
  private static final String TAG = "BrandTheme";

  /**
   * File name under the app files directory where processThemeConfig stores the last XML that
   * parsed successfully. Later calls compare new data against this copy and skip rewriting it when
   * the two match.
   */
  public static final String THEME_CONFIG_FILE = "theme_config.xml";
  public static final String THEME_CONFIG_DEBUG_FILE = "theme_config_debug.xml";

  /**
   * Shared instance handed out by getInstance. It is assigned only when it is still null, so once
   * created this class never replaces it.
   */
  private static BrandTheme sInstance;

  /**
   * Returns the shared instance, building it on the first call with the declared field defaults.
   * Later calls return the same object, so state set on it by initialize or processThemeConfig is
   * seen by every caller of getInstance.
   */
  public static BrandTheme getInstance()
  {
    if( sInstance == null )
    {
      sInstance = new BrandTheme(  );
    }

    return sInstance;
  }
  // The constructor is private to enforce the singleton pattern.
  private BrandTheme()
  {
  }

  /**
   * Builds a separate instance that is not stored in sInstance. Its fields start at the declared
   * defaults, and changes to it reach neither the shared theme nor that theme's binding callbacks.
   */
  static BrandTheme getNewInstance()
  {
    return new BrandTheme(  );
  }

  /**
   * Theme name, taken from the theme element's name attribute. processThemeConfig matches it
   * against the requested or persisted selection and adds it to the list of dynamic themes. The
   * default equals the single entry of getDefaultDynamicThemes. Because it carries an XmlPath,
   * copy also carries it over from the applied theme.
   */
  @XmlPath( path = "/theme:name" ) public String         name                  = "magenta";
  /**
   * Accent, taken from the theme element's accent attribute, which handleThemeStart requires to be
   * non-empty. copy carries it over like the name; no other code in this class reads it.
   */
  @XmlPath( path = "/theme:accent" ) public String       accent                = "light";
  /**
   * Set from the theme element's default attribute. When no theme is selected by name,
   * processThemeConfig applies the first parsed theme with this flag set, or the first theme in
   * the list if none has it.
   */
  @XmlPath( path = "/theme:default" ) public boolean     isDefault             = true;

  // Branded theme attributes used as defaults
  // color-palette
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#color-primary" )
  @ColorInt protected                                     int colorPrimary = 0xFFFFFFFF;
  /**
   * getBrandableMap admits only fields with a nonzero themeAttr, so a colour field with themeAttr
   * 0 changes only through XML parsing or copy, never through initialize. The XmlPath is the exact
   * key that handleColor rebuilds from parentPath, the element name and the name attribute.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#color-primary-dark" )
  @ColorInt protected                                     int colorPrimaryDark = 0xFFF2F2F2;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#color-primary-inverse" )
  @ColorInt protected                                     int colorPrimaryInverse = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#color-secondary" )
  @ColorInt protected                                     int colorSecondary = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#text-color-primary" )
  @ColorInt protected                                     int textColorPrimary = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#text-color-secondary" )
  @ColorInt protected                                     int textColorSecondary = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#text-color-three" )
  @ColorInt protected                                     int textColorThree = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#text-color-four" )
  @ColorInt protected                                     int textColorFour = 0xFF6A6A6A;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#text-color-warning" )
  @ColorInt protected                                     int textColorWarning = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#text-color-primary-inverse" )
  @ColorInt protected                                     int textColorPrimaryInverse = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-primary-default" )
  @ColorInt protected                                     int iconTintPrimaryDefault = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-primary-pressed" )
  @ColorInt protected                                     int iconTintPrimaryPressed = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-primary-activated" )
  @ColorInt protected                                     int iconTintPrimaryActivated = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-primary-disabled" )
  @ColorInt protected                                     int iconTintPrimaryDisabled = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-inverse" )
  @ColorInt protected                                     int iconTintInverse = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-search-default" )
  @ColorInt protected                                     int iconTintSearchDefault = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#icon-tint-search-activated" )
  @ColorInt protected                                     int iconTintSearchActivated = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-default" )
  @ColorInt protected                                     int buttonDefault = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-activated" )
  @ColorInt protected                                     int buttonActivated = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-disabled" )
  @ColorInt protected                                     int buttonDisabled = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#background-primary" )
  @ColorInt protected                                     int backgroundPrimary = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#background-secondary" )
  @ColorInt protected                                     int backgroundSecondary = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#background-three" )
  @ColorInt protected                                     int backgroundThree = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#background-four" )
  @ColorInt protected                                     int backgroundFour = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#message-bubble-background-incoming" )
  @ColorInt protected                                     int messageBubbleBackgroundIncoming = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#message-bubble-background-outgoing-ogc" )
  @ColorInt protected                                     int messageBubbleBackgroundOutgoingOgc = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#message-bubble-background-outgoing-cgc" )
  @ColorInt protected                                     int messageBubbleBackgroundOutgoingCgc = 0xFFE8E6EE;
  /**
   * An alpha byte of 00 makes this default fully transparent whatever its RGB part. A parsed value
   * stays transparent only if it is written with eight hex digits, because parseColorInt forces
   * six-digit values to opaque.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#background-transparent" )
  @ColorInt protected                                     int backgroundTransparent = 0x00FFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#audio-button-recording" )
  @ColorInt protected                                     int audioButtonRecording = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#blade-divider" )
  @ColorInt protected                                     int bladeDivider = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-background-call" )
  @ColorInt protected                                     int buttonBackgroundCall = 0xFF078A14;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-background-call-end" )
  @ColorInt protected                                     int buttonBackgroundCallEnd = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-background-call-hold" )
  @ColorInt protected                                     int buttonBackgroundCallHold = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#banner-background-active-call" )
  @ColorInt protected                                     int bannerBackgroundActiveCall = 0xFF51D85E;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/color-palette/color#button-background-message" )
  @ColorInt protected                                     int buttonBackgroundMessage = 0xFF5056A4;

  // components
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#toolbar-background" )
  @ColorInt protected                                     int toolbarBackground = 0xFFFFFFFF;
  /**
   * Component colours use the components/component path segment. In the XML they therefore sit in
   * component elements under components, and a colour with the same name placed under
   * color-palette builds a different key and is ignored as unknown.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#toolbar-foreground" )
  @ColorInt protected                                     int toolbarForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#status-bar-background" )
  @ColorInt protected                                     int statusBarBackground = 0xFFF2F2F2;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#progress-dots" )
  @ColorInt protected                                     int progressDots = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#window-background-secondary" )
  @ColorInt protected                                     int windowBackgroundSecondary = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#window-background" )
  @ColorInt protected                                     int windowBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#window-blade-separator" )
  @ColorInt protected                                     int windowBladeSeparator = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#end-call-button-foreground" )
  @ColorInt protected                                     int endCallButtonForeground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#end-call-button-background" )
  @ColorInt protected                                     int endCallButtonBackground = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#call-button-icon" )
  @ColorInt protected                                     int callButtonIcon = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#call-button-background" )
  @ColorInt protected                                     int callButtonBackground = 0xFF078A14;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#hold-button-icon" )
  @ColorInt protected                                     int holdButtonIcon = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#hold-button-background" )
  @ColorInt protected                                     int holdButtonBackground = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#active-call-banner-txt" )
  @ColorInt protected                                     int activeCallBannerTxt = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#active-call-banner-background" )
  @ColorInt protected                                     int activeCallBannerBackground = 0xFF51D85E;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#fab-background" )
  @ColorInt protected                                     int fabBackground = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#fab-icon" )
  @ColorInt protected                                     int fabIcon = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#icon-activated" )
  @ColorInt protected                                     int iconActivated = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#icon-default" )
  @ColorInt protected                                     int iconDefault = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#icon-disabled" )
  @ColorInt protected                                     int iconDisabled = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#tab-activated-line" )
  @ColorInt protected                                     int tabActivatedLine = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#tab-title" )
  @ColorInt protected                                     int tabTitle = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#tab-background" )
  @ColorInt protected                                     int tabBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#bottom-nav-bar-background" )
  @ColorInt protected                                     int bottomNavBarBackground = 0xFFFFFFFF;
  /**
   * Default list that gives checked views one colour and all other views another. ColorStateList
   * returns the colour of the first row whose states match, so the empty row, which matches any
   * state, must stay last. A parsed list replaces this object as a whole in
   * handleColorStateListEnd.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#bottom-nav-bar-icon" )
  protected                                               ColorStateList bottomNavBarIcon = new ColorStateList(
      new int[][]
      {
          new int[]{android.R.attr.state_checked}, // checked
          new int[]{}                              // default
      },
      new int[]
      {
          0xFFE20074, // checked color
          0xFF000000                 // default color
      } );
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#search-bar-cursor" )
  @ColorInt protected                                     int searchBarCursor = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#search-bar-query-text" )
  @ColorInt protected                                     int searchBarQueryText = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#search-bar-hint-txt" )
  @ColorInt protected                                     int searchBarHintTxt = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#search-bar-results-txt" )
  @ColorInt protected                                     int searchBarResultsTxt = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#search-bar-background" )
  @ColorInt protected                                     int searchBarBackground = 0xFFF8F8F8;
  /**
   * Same two-row checked/default shape as bottomNavBarIcon. An XML search-bar list with activated
   * and default states produces the same rows in the same order.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#search-bar" )
  protected                                               ColorStateList searchBar = new ColorStateList(
      new int[][]
      {
          new int[]{android.R.attr.state_checked}, // checked
          new int[]{}                              // default
      },
      new int[]
      {
          0xFFE20074, // checked color
          0xFF9B9B9B                 // default color
      } );
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-unread-indicator" )
  @ColorInt protected                                     int bladeUnreadIndicator = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-txt-highlight" )
  @ColorInt protected                                     int bladeTxtHighlight = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-title-txt" )
  @ColorInt protected                                     int bladeTitleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-subtitle-txt-icons" )
  @ColorInt protected                                     int bladeSubtitleTxtIcons = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-timestamp-txt" )
  @ColorInt protected                                     int bladeTimestampTxt = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-swipe-to-call-foreground" )
  @ColorInt protected                                     int bladeSwipeToCallForeground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-separator" )
  @ColorInt protected                                     int bladeSeparator = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-background" )
  @ColorInt protected                                     int bladeBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-swipe-to-call-background" )
  @ColorInt protected                                     int bladeSwipeToCallBackground = 0xFF078A14;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#blade-swipe-to-message-background" )
  @ColorInt protected                                     int bladeSwipeToMessageBackground = 0xFF5056A4;
  /**
   * A single empty row, so every view state gets the one colour. An XML list for this field needs
   * at least a default state and may add pressed, disabled or activated rows ahead of it.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#blade-icon" )
  protected                                               ColorStateList bladeIcon = new ColorStateList(
      new int[][]
      {
          new int[]{}, //default
      },
      new int[]
      {
          0xFF000000, // default color
      } );
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#avatar-selected-background" )
  @ColorInt protected                                     int avatarSelectedBackground = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#avatar-group-txt" )
  @ColorInt protected                                     int avatarGroupTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#avatar-txt" )
  @ColorInt protected                                     int avatarTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#border" )
  @ColorInt protected                                     int border = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#avatar-selected-icon" )
  @ColorInt protected                                     int avatarSelectedIcon = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#avatar-group-paraticipants-background" )
  @ColorInt protected                                     int avatarGroupParaticipantsBackground = 0xFFDDDCDC;
  /**
   * Transparent by default, like backgroundTransparent, so whatever lies beneath shows through
   * unless the XML supplies a colour with a nonzero alpha.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#avatar-background" )
  @ColorInt protected                                     int avatarBackground = 0x00FFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-button-txt" )
  @ColorInt protected                                     int dialogButtonTxt = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-title" )
  @ColorInt protected                                     int dialogTitle = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-message" )
  @ColorInt protected                                     int dialogMessage = 0xFF6A6A6A;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-background" )
  @ColorInt protected                                     int dialogBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-number-chooser-foreground" )
  @ColorInt protected                                     int dialogNumberChooserForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-number-chooser-icon-background" )
  @ColorInt protected                                     int dialogNumberChooserIconBackground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-number-chooser-border" )
  @ColorInt protected                                     int dialogNumberChooserBorder = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-number-chooser-button-txt" )
  @ColorInt protected                                     int dialogNumberChooserButtonTxt = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-number-chooser-icon-foreground" )
  @ColorInt protected                                     int dialogNumberChooserIconForeground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialog-number-chooser-background" )
  @ColorInt protected                                     int dialogNumberChooserBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-blade-title-txt" )
  @ColorInt protected                                     int settingBladeTitleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-blade-subtitle-txt" )
  @ColorInt protected                                     int settingBladeSubtitleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-blade-background" )
  @ColorInt protected                                     int settingBladeBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-blade-divider" )
  @ColorInt protected                                     int settingBladeDivider = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-button-txt" )
  @ColorInt protected                                     int settingButtonTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-button-border" )
  @ColorInt protected                                     int settingButtonBorder = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#setting-button-background" )
  @ColorInt protected                                     int settingButtonBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialer-digit-txt" )
  @ColorInt protected                                     int dialerDigitTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialer-alpha-txt" )
  @ColorInt protected                                     int dialerAlphaTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#dialer-background" )
  @ColorInt protected                                     int dialerBackground = 0xFFFFFFFF;
  /**
   * One-row list like bladeIcon, so any view state resolves to its single colour.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#dialer-icon" )
  protected                                               ColorStateList dialerIcon = new ColorStateList(
      new int[][]
      {
          new int[]{}, // default
      },
      new int[]
      {
          0xFF000000, // default color
      } );
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#recipient-bubble-txt" )
  @ColorInt protected                                     int recipientBubbleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#recipient-bubble-icon" )
  @ColorInt protected                                     int recipientBubbleIcon = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#recipient-bubble-background" )
  @ColorInt protected                                     int recipientBubbleBackground = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#alpha-search-bar-txt" )
  @ColorInt protected                                     int alphaSearchBarTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#alpha-search-bar-background" )
  @ColorInt protected                                     int alphaSearchBarBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#alpha-search-bar-border" )
  @ColorInt protected                                     int alphaSearchBarBorder = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#remote-party-detail-card-name-txt" )
  @ColorInt protected                                     int remotePartyDetailCardNameTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#remote-party-detail-card-timer-txt" )
  @ColorInt protected                                     int remotePartyDetailCardTimerTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#remote-party-detail-card-background" )
  @ColorInt protected                                     int remotePartyDetailCardBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#in-call-screen-background" )
  @ColorInt protected                                     int inCallScreenBackground = 0xFFF8F8F8;
  /**
   * A leading minus on a state attribute makes the row match when that state is absent. Row 0
   * therefore applies to disabled views and the empty row to all others. handleColorStateListEnd
   * builds the same first row for an XML disabled state.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#in-call-button" )
  protected                                               ColorStateList inCallButton = new ColorStateList(
      new int[][]
      {
          new int[]{-android.R.attr.state_enabled }, //disabled
          new int[]{}, // default
      },
      new int[]
      {
          0xFF9B9B9B, // disabled color
          0xFF000000, // default colors
      } );
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#multicall-blade-foreground" )
  @ColorInt protected                                     int multicallBladeForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#multicall-blade-call-held-contact-name" )
  @ColorInt protected                                     int multicallBladeCallHeldContactName = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#multicall-blade-background" )
  @ColorInt protected                                     int multicallBladeBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#media-screen-date-txt" )
  @ColorInt protected                                     int mediaScreenDateTxt = 0xFF6A6A6A;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#media-screen-background" )
  @ColorInt protected                                     int mediaScreenBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#media-screen-image-background" )
  @ColorInt protected                                     int mediaScreenImageBackground = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#share-bottom-sheet-title" )
  @ColorInt protected                                     int shareBottomSheetTitle = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#share-bottom-sheet-background" )
  @ColorInt protected                                     int shareBottomSheetBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-history-date" )
  @ColorInt protected                                     int messageHistoryDate = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-history-background" )
  @ColorInt protected                                     int messageHistoryBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mo-message-bubble-txt" )
  @ColorInt protected                                     int moMessageBubbleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mo-message-bubble-time" )
  @ColorInt protected                                     int moMessageBubbleTime = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mo-message-bubble-checks" )
  @ColorInt protected                                     int moMessageBubbleChecks = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mo-message-bubble-background" )
  @ColorInt protected                                     int moMessageBubbleBackground = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mt-ogc-message-bubble-txt" )
  @ColorInt protected                                     int mtOgcMessageBubbleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mt-ogc-message-bubble-time" )
  @ColorInt protected                                     int mtOgcMessageBubbleTime = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mt-ogc-message-bubble-background" )
  @ColorInt protected                                     int mtOgcMessageBubbleBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mt-cgc-message-bubble-txt" )
  @ColorInt protected                                     int mtCgcMessageBubbleTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#mt-cgc-message-bubble-background" )
  @ColorInt protected                                     int mtCgcMessageBubbleBackground = 0xFFE8E6EE;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attachment-bar-delete-icon-background" )
  @ColorInt protected                                     int messageAttachmentBarDeleteIconBackground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attachment-bar-background" )
  @ColorInt protected                                     int messageAttachmentBarBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attachment-bar-delete-icon-foreground" )
  @ColorInt protected                                     int messageAttachmentBarDeleteIconForeground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attachment-bar-delete-icon-border" )
  @ColorInt protected                                     int messageAttachmentBarDeleteIconBorder = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attachment-bar-border" )
  @ColorInt protected                                     int messageAttachmentBarBorder = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#compose-message-bar-cursor" )
  @ColorInt protected                                     int composeMessageBarCursor = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#compose-message-bar-txt" )
  @ColorInt protected                                     int composeMessageBarTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#compose-message-bar-hint" )
  @ColorInt protected                                     int composeMessageBarHint = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#compose-message-bar-background" )
  @ColorInt protected                                     int composeMessageBarBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#compose-message-bar-icon" )
  protected                                               ColorStateList composeMessageBarIcon = new ColorStateList(
      new int[][]
      {
          new int[]{}, // default
      },
      new int[]
      {
          0xFF000000, // default color
      });
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-audio-attached-foreground" )
  @ColorInt protected                                     int messageAudioAttachedForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-audio-attached-background" )
  @ColorInt protected                                     int messageAudioAttachedBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-audio-recording-dot" )
  @ColorInt protected                                     int messageAudioRecordingDot = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#messages-audio-paused-foreground" )
  @ColorInt protected                                     int messagesAudioPausedForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#messages-audio-paused-background" )
  @ColorInt protected                                     int messagesAudioPausedBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attach-bottom-sheet-txt" )
  @ColorInt protected                                     int messageAttachBottomSheetTxt = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attach-bottom-sheet-foreground" )
  @ColorInt protected                                     int messageAttachBottomSheetForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-attach-bottom-sheet-background" )
  @ColorInt protected                                     int messageAttachBottomSheetBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-history-message-selected-button-background" )
  @ColorInt protected                                     int messageHistoryMessageSelectedButtonBackground = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-history-message-selected-button-foreground" )
  @ColorInt protected                                     int messageHistoryMessageSelectedButtonForeground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-history-message-unselected-button-background" )
  @ColorInt protected                                     int messageHistoryMessageUnselectedButtonBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#message-history-message-unselected-button-border" )
  @ColorInt protected                                     int messageHistoryMessageUnselectedButtonBorder = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#new-message-alpha-search-bar-txt" )
  @ColorInt protected                                     int newMessageAlphaSearchBarTxt = 0xFF000000;
  /**
   * Another transparent default, so this search bar shows its container's background unless the
   * XML gives an eight-digit value with a nonzero alpha or any six-digit value.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#new-message-alpha-search-bar-background" )
  @ColorInt protected                                     int newMessageAlphaSearchBarBackground = 0x00FFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#group-details-participants-header-foreground" )
  @ColorInt protected                                     int groupDetailsParticipantsHeaderForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#group-details-participants-header-background" )
  @ColorInt protected                                     int groupDetailsParticipantsHeaderBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#group-details-participants-card-background" )
  @ColorInt protected                                     int groupDetailsParticipantsCardBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#group-details-participants-blade-contact-name" )
  @ColorInt protected                                     int groupDetailsParticipantsBladeContactName = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#group-details-participants-blade-role" )
  @ColorInt protected                                     int groupDetailsParticipantsBladeRole = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#group-details-participants-blade-background" )
  @ColorInt protected                                     int groupDetailsParticipantsBladeBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#view-file-history-card-foreground" )
  @ColorInt protected                                     int viewFileHistoryCardForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#view-file-history-card-background" )
  @ColorInt protected                                     int viewFileHistoryCardBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#code-entry-error-screen-txt-highlight" )
  @ColorInt protected                                     int codeEntryErrorScreenTxtHighlight = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#code-entry-error-screen-txt" )
  @ColorInt protected                                     int codeEntryErrorScreenTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#code-entry-error-screen-error-txt" )
  @ColorInt protected                                     int codeEntryErrorScreenErrorTxt = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#code-entry-error-screen-background" )
  @ColorInt protected                                     int codeEntryErrorScreenBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#code-entry-error-screen-code-digit-underline" )
  @ColorInt protected                                     int codeEntryErrorScreenCodeDigitUnderline = 0xFFDDDCDC;
  /**
   * Rows are tried in order: disabled, then checked, then the empty default. Because disabled
   * comes first, a view that is both disabled and checked gets the disabled colour. The XML
   * builder emits rows as pressed, disabled, activated, default, which keeps this precedence.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/color-state-list#oobe-button" )
  protected                                               ColorStateList oobeButton = new ColorStateList(
      new int[][]
      {
          new int[]{-android.R.attr.state_enabled }, // disabled
          new int[]{android.R.attr.state_checked }, // activated
          new int[]{}, // default
      },
      new int[]
      {
          0xFF9B9B9B, // disabled color
          0xFFE20074, // activated color
          0xFFE20074, // default colors
      } );
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-screen-background" )
  @ColorInt protected                                     int contactDetailsScreenBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-contact-card-txt" )
  @ColorInt protected                                     int contactDetailsContactCardTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-contact-card-background" )
  @ColorInt protected                                     int contactDetailsContactCardBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-contact-card-blade-txt" )
  @ColorInt protected                                     int contactDetailsContactCardBladeTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-contact-card-blade-background" )
  @ColorInt protected                                     int contactDetailsContactCardBladeBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-log-card-foreground" )
  @ColorInt protected                                     int contactDetailsLogCardForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-log-card-background" )
  @ColorInt protected                                     int contactDetailsLogCardBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#contact-details-log-blade-date" )
  @ColorInt protected                                     int contactDetailsLogBladeDate = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#settings-draw-header-foreground" )
  @ColorInt protected                                     int settingsDrawHeaderForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#settings-drawer-header-background" )
  @ColorInt protected                                     int settingsDrawerHeaderBackground = 0xFFF8F8F8;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#settings-drawer-menu-foreground" )
  @ColorInt protected                                     int settingsDrawerMenuForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#settings-drawer-menu-background" )
  @ColorInt protected                                     int settingsDrawerMenuBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#settings-screen-foreground" )
  @ColorInt protected                                     int settingsScreenForeground = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#settings-screen-background" )
  @ColorInt protected                                     int settingsScreenBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-txt-highlight" )
  @ColorInt protected                                     int twoFactorAuthScreenTxtHighlight = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-code-digit-highlight" )
  @ColorInt protected                                     int twoFactorAuthScreenCodeDigitHighlight = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-txt" )
  @ColorInt protected                                     int twoFactorAuthScreenTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-error-txt" )
  @ColorInt protected                                     int twoFactorAuthScreenErrorTxt = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-button-txt" )
  @ColorInt protected                                     int twoFactorAuthScreenButtonTxt = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-button-border" )
  @ColorInt protected                                     int twoFactorAuthScreenButtonBorder = 0xFF9B9B9B;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-background" )
  @ColorInt protected                                     int twoFactorAuthScreenBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#two-factor-auth-screen-code-digit-underline" )
  @ColorInt protected                                     int twoFactorAuthScreenCodeDigitUnderline = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#vm-greeting-highlight" )
  @ColorInt protected                                     int vmGreetingHighlight = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#vm-greeting-primary-txt" )
  @ColorInt protected                                     int vmGreetingPrimaryTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#vm-greeting-secondary-txt" )
  @ColorInt protected                                     int vmGreetingSecondaryTxt = 0xFF6A6A6A;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#vm-greeting-background" )
  @ColorInt protected                                     int vmGreetingBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#audio-button-border" )
  @ColorInt protected                                     int audioButtonBorder = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#audio-button-background" )
  @ColorInt protected                                     int audioButtonBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#audio-button-foreground" )
  @ColorInt protected                                     int audioButtonForeground = 0xFFE8200D;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#report-a-problem-highlight" )
  @ColorInt protected                                     int reportAProblemHighlight = 0xFFE20074;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#report-a-problem-txt-primary" )
  @ColorInt protected                                     int reportAProblemTxtPrimary = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#report-a-problem-txt-secondary" )
  @ColorInt protected                                     int reportAProblemTxtSecondary = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#report-a-problem-background" )
  @ColorInt protected                                     int reportAProblemBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#report-a-problem-separator" )
  @ColorInt protected                                     int reportAProblemSeparator = 0xFFDDDCDC;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#my-accounts-blade-txt" )
  @ColorInt protected                                     int myAccountsBladeTxt = 0xFF000000;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#my-accounts-blade-background" )
  @ColorInt protected                                     int myAccountsBladeBackground = 0xFFFFFFFF;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/components/component/color#my-accounts-divider" )
  @ColorInt protected                                     int myAccountsDivider = 0xFFDDDCDC;

  // Logos
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/images/url#logo-small" )         protected Uri logoSmall;
  /**
   * Logo URIs start as null and are set only by url elements during parsing or by copy from the
   * applied theme. getBrandableMap admits only int fields, so initialize never reaches them.
   */
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/images/url#logo-medium" )        protected Uri logoMedium;
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/images/url#logo-large" )         protected Uri logoLarge;

  // Splash Screen
  @Brandable( themeAttr = 0 ) @XmlPath( path = "/theme-data-root/theme/images/url#splash-screen" )      protected Uri splashScreen;

  // Other static data
  protected static final int[]     EMPTY_STATE_SET                = new int[] {};
  /**
   * Registry of data-binding callbacks, created by the first addOnPropertyChangedCallback. It
   * stays null until then, which is why removal and notifyChange both check for null.
   */
  private                  PropertyChangeRegistry mCallbacks;

  /**
   * Returns a new insertion-ordered set that holds only the built-in theme name matching the name
   * field's default. Each call builds a fresh set, so changing the returned set does not affect
   * later calls.
   */
  public static Set<String> getDefaultDynamicThemes()
  {
    Set<String> dynamicThemes = new LinkedHashSet<>( 1 );
    dynamicThemes.add( "magenta" );
    return dynamicThemes;
  }

  @Bindable
  public Uri getLogoSmall(  )
  {
    return logoSmall;
  }


  @Bindable
  public Uri getLogoMedium(  )
  {
    return logoMedium;
  }


  @Bindable
  public Uri getLogoLarge(  )
  {
    return logoLarge;
  }


  /**
   * Null until a splash-screen url element has been parsed into the applied theme and copied here.
   */
  @Bindable
  public Uri getSplashScreen(  )
  {
    return splashScreen;
  }


  /**
   * Returns the packed ARGB int held in the field. It is the declared default, a value from
   * parseColorInt, a resolved @ reference, or a value copied from the applied theme.
   */
  @Bindable
  public int getColorPrimary(  )
  {
    return colorPrimary;
  }


  @Bindable
  public int getColorPrimaryDark(  )
  {
    return colorPrimaryDark;
  }


  @Bindable
  public int getColorPrimaryInverse(  )
  {
    return colorPrimaryInverse;
  }


  @Bindable
  public int getColorSecondary(  )
  {
    return colorSecondary;
  }


  @Bindable
  public int getTextColorPrimary(  )
  {
    return textColorPrimary;
  }


  @Bindable
  public int getTextColorSecondary(  )
  {
    return textColorSecondary;
  }


  @Bindable
  public int getTextColorThree(  )
  {
    return textColorThree;
  }


  @Bindable
  public int getTextColorFour(  )
  {
    return textColorFour;
  }


  @Bindable
  public int getTextColorWarning(  )
  {
    return textColorWarning;
  }


  @Bindable
  public int getTextColorPrimaryInverse(  )
  {
    return textColorPrimaryInverse;
  }


  @Bindable
  public int getIconTintPrimaryDefault(  )
  {
    return iconTintPrimaryDefault;
  }


  @Bindable
  public int getIconTintPrimaryPressed(  )
  {
    return iconTintPrimaryPressed;
  }


  @Bindable
  public int getIconTintPrimaryActivated(  )
  {
    return iconTintPrimaryActivated;
  }


  @Bindable
  public int getIconTintPrimaryDisabled(  )
  {
    return iconTintPrimaryDisabled;
  }


  @Bindable
  public int getIconTintInverse(  )
  {
    return iconTintInverse;
  }


  @Bindable
  public int getIconTintSearchDefault(  )
  {
    return iconTintSearchDefault;
  }


  @Bindable
  public int getIconTintSearchActivated(  )
  {
    return iconTintSearchActivated;
  }


  @Bindable
  public int getButtonDefault(  )
  {
    return buttonDefault;
  }


  @Bindable
  public int getButtonActivated(  )
  {
    return buttonActivated;
  }


  @Bindable
  public int getButtonDisabled(  )
  {
    return buttonDisabled;
  }


  @Bindable
  public int getBackgroundPrimary(  )
  {
    return backgroundPrimary;
  }


  @Bindable
  public int getBackgroundSecondary(  )
  {
    return backgroundSecondary;
  }


  @Bindable
  public int getBackgroundThree(  )
  {
    return backgroundThree;
  }


  @Bindable
  public int getBackgroundFour(  )
  {
    return backgroundFour;
  }


  @Bindable
  public int getMessageBubbleBackgroundIncoming( )
  {
    return messageBubbleBackgroundIncoming;
  }

  @Bindable
  public int getMessageBubbleBackgroundOutgoingOgc( )
  {
    return messageBubbleBackgroundOutgoingOgc;
  }

  @Bindable
  public int getMessageBubbleBackgroundOutgoingCgc( )
  {
    return messageBubbleBackgroundOutgoingCgc;
  }

  /**
   * By default the alpha byte is zero, so a background bound to this value draws nothing visible.
   */
  @Bindable
  public int getBackgroundTransparent(  )
  {
    return backgroundTransparent;
  }


  @Bindable
  public int getAudioButtonRecording(  )
  {
    return audioButtonRecording;
  }


  @Bindable
  public int getBladeDivider(  )
  {
    return bladeDivider;
  }


  @Bindable
  public int getButtonBackgroundCall(  )
  {
    return buttonBackgroundCall;
  }


  @Bindable
  public int getButtonBackgroundCallEnd(  )
  {
    return buttonBackgroundCallEnd;
  }


  @Bindable
  public int getButtonBackgroundCallHold(  )
  {
    return buttonBackgroundCallHold;
  }


  @Bindable
  public int getBannerBackgroundActiveCall(  )
  {
    return bannerBackgroundActiveCall;
  }


  @Bindable
  public int getButtonBackgroundMessage(  )
  {
    return buttonBackgroundMessage;
  }


  @Bindable
  public int getToolbarBackground(  )
  {
    return toolbarBackground;
  }


  @Bindable
  public int getToolbarForeground(  )
  {
    return toolbarForeground;
  }


  @Bindable
  public int getStatusBarBackground(  )
  {
    return statusBarBackground;
  }


  @Bindable
  public int getProgressDots(  )
  {
    return progressDots;
  }


  @Bindable
  public int getWindowBackgroundSecondary(  )
  {
    return windowBackgroundSecondary;
  }


  @Bindable
  public int getWindowBackground(  )
  {
    return windowBackground;
  }


  @Bindable
  public int getWindowBladeSeparator(  )
  {
    return windowBladeSeparator;
  }


  @Bindable
  public int getEndCallButtonForeground(  )
  {
    return endCallButtonForeground;
  }


  @Bindable
  public int getEndCallButtonBackground(  )
  {
    return endCallButtonBackground;
  }


  @Bindable
  public int getCallButtonIcon(  )
  {
    return callButtonIcon;
  }


  @Bindable
  public int getCallButtonBackground(  )
  {
    return callButtonBackground;
  }


  @Bindable
  public int getHoldButtonIcon(  )
  {
    return holdButtonIcon;
  }


  @Bindable
  public int getHoldButtonBackground(  )
  {
    return holdButtonBackground;
  }


  @Bindable
  public int getActiveCallBannerTxt(  )
  {
    return activeCallBannerTxt;
  }


  @Bindable
  public int getActiveCallBannerBackground(  )
  {
    return activeCallBannerBackground;
  }


  @Bindable
  public int getFabBackground(  )
  {
    return fabBackground;
  }


  @Bindable
  public int getFabIcon(  )
  {
    return fabIcon;
  }


  @Bindable
  public int getIconActivated(  )
  {
    return iconActivated;
  }


  @Bindable
  public int getIconDefault(  )
  {
    return iconDefault;
  }


  @Bindable
  public int getIconDisabled(  )
  {
    return iconDisabled;
  }


  @Bindable
  public int getTabActivatedLine(  )
  {
    return tabActivatedLine;
  }


  @Bindable
  public int getTabTitle(  )
  {
    return tabTitle;
  }


  @Bindable
  public int getTabBackground(  )
  {
    return tabBackground;
  }


  @Bindable
  public int getBottomNavBarBackground(  )
  {
    return bottomNavBarBackground;
  }


  /**
   * Returns the list object itself. After copy this is the same ColorStateList instance held by
   * the parsed theme it came from.
   */
  @Bindable
  public ColorStateList getBottomNavBarIcon(  )
  {
    return bottomNavBarIcon;
  }


  @Bindable
  public int getSearchBarCursor(  )
  {
    return searchBarCursor;
  }


  @Bindable
  public int getSearchBarQueryText(  )
  {
    return searchBarQueryText;
  }


  @Bindable
  public int getSearchBarHintTxt(  )
  {
    return searchBarHintTxt;
  }


  @Bindable
  public int getSearchBarResultsTxt(  )
  {
    return searchBarResultsTxt;
  }


  @Bindable
  public int getSearchBarBackground(  )
  {
    return searchBarBackground;
  }


  @Bindable
  public ColorStateList getSearchBar(  )
  {
    return searchBar;
  }


  @Bindable
  public int getBladeUnreadIndicator(  )
  {
    return bladeUnreadIndicator;
  }


  @Bindable
  public int getBladeTxtHighlight(  )
  {
    return bladeTxtHighlight;
  }


  @Bindable
  public int getBladeTitleTxt(  )
  {
    return bladeTitleTxt;
  }


  @Bindable
  public int getBladeSubtitleTxtIcons(  )
  {
    return bladeSubtitleTxtIcons;
  }


  @Bindable
  public int getBladeTimestampTxt(  )
  {
    return bladeTimestampTxt;
  }


  @Bindable
  public int getBladeSwipeToCallForeground(  )
  {
    return bladeSwipeToCallForeground;
  }


  @Bindable
  public int getBladeSeparator(  )
  {
    return bladeSeparator;
  }


  @Bindable
  public int getBladeBackground(  )
  {
    return bladeBackground;
  }


  @Bindable
  public int getBladeSwipeToCallBackground(  )
  {
    return bladeSwipeToCallBackground;
  }


  @Bindable
  public int getBladeSwipeToMessageBackground(  )
  {
    return bladeSwipeToMessageBackground;
  }


  @Bindable
  public ColorStateList getBladeIcon(  )
  {
    return bladeIcon;
  }


  @Bindable
  public int getAvatarSelectedBackground(  )
  {
    return avatarSelectedBackground;
  }


  @Bindable
  public int getAvatarGroupTxt(  )
  {
    return avatarGroupTxt;
  }


  @Bindable
  public int getAvatarTxt(  )
  {
    return avatarTxt;
  }


  @Bindable
  public int getBorder(  )
  {
    return border;
  }


  @Bindable
  public int getAvatarSelectedIcon(  )
  {
    return avatarSelectedIcon;
  }


  @Bindable
  public int getAvatarGroupParaticipantsBackground(  )
  {
    return avatarGroupParaticipantsBackground;
  }


  @Bindable
  public int getAvatarBackground(  )
  {
    return avatarBackground;
  }


  @Bindable
  public int getDialogButtonTxt(  )
  {
    return dialogButtonTxt;
  }


  @Bindable
  public int getDialogTitle(  )
  {
    return dialogTitle;
  }


  @Bindable
  public int getDialogMessage(  )
  {
    return dialogMessage;
  }


  @Bindable
  public int getDialogBackground(  )
  {
    return dialogBackground;
  }


  @Bindable
  public int getDialogNumberChooserForeground(  )
  {
    return dialogNumberChooserForeground;
  }


  @Bindable
  public int getDialogNumberChooserIconBackground(  )
  {
    return dialogNumberChooserIconBackground;
  }


  @Bindable
  public int getDialogNumberChooserBorder(  )
  {
    return dialogNumberChooserBorder;
  }


  @Bindable
  public int getDialogNumberChooserButtonTxt(  )
  {
    return dialogNumberChooserButtonTxt;
  }


  @Bindable
  public int getDialogNumberChooserIconForeground(  )
  {
    return dialogNumberChooserIconForeground;
  }


  @Bindable
  public int getDialogNumberChooserBackground(  )
  {
    return dialogNumberChooserBackground;
  }


  @Bindable
  public int getSettingBladeTitleTxt(  )
  {
    return settingBladeTitleTxt;
  }


  @Bindable
  public int getSettingBladeSubtitleTxt(  )
  {
    return settingBladeSubtitleTxt;
  }


  @Bindable
  public int getSettingBladeBackground(  )
  {
    return settingBladeBackground;
  }


  @Bindable
  public int getSettingBladeDivider(  )
  {
    return settingBladeDivider;
  }


  @Bindable
  public int getSettingButtonTxt(  )
  {
    return settingButtonTxt;
  }


  @Bindable
  public int getSettingButtonBorder(  )
  {
    return settingButtonBorder;
  }


  @Bindable
  public int getSettingButtonBackground(  )
  {
    return settingButtonBackground;
  }


  @Bindable
  public int getDialerDigitTxt(  )
  {
    return dialerDigitTxt;
  }


  @Bindable
  public int getDialerAlphaTxt(  )
  {
    return dialerAlphaTxt;
  }


  @Bindable
  public int getDialerBackground(  )
  {
    return dialerBackground;
  }


  @Bindable
  public ColorStateList getDialerIcon(  )
  {
    return dialerIcon;
  }


  @Bindable
  public int getRecipientBubbleTxt(  )
  {
    return recipientBubbleTxt;
  }


  @Bindable
  public int getRecipientBubbleIcon(  )
  {
    return recipientBubbleIcon;
  }


  @Bindable
  public int getRecipientBubbleBackground(  )
  {
    return recipientBubbleBackground;
  }


  @Bindable
  public int getAlphaSearchBarTxt(  )
  {
    return alphaSearchBarTxt;
  }


  @Bindable
  public int getAlphaSearchBarBackground(  )
  {
    return alphaSearchBarBackground;
  }


  @Bindable
  public int getAlphaSearchBarBorder(  )
  {
    return alphaSearchBarBorder;
  }


  @Bindable
  public int getRemotePartyDetailCardNameTxt(  )
  {
    return remotePartyDetailCardNameTxt;
  }


  @Bindable
  public int getRemotePartyDetailCardTimerTxt(  )
  {
    return remotePartyDetailCardTimerTxt;
  }


  @Bindable
  public int getRemotePartyDetailCardBackground(  )
  {
    return remotePartyDetailCardBackground;
  }


  @Bindable
  public int getInCallScreenBackground(  )
  {
    return inCallScreenBackground;
  }


  /**
   * The default list gives disabled views a separate colour. A parsed list keeps that only if its
   * XML includes a disabled state.
   */
  @Bindable
  public ColorStateList getInCallButton(  )
  {
    return inCallButton;
  }


  @Bindable
  public int getMulticallBladeForeground(  )
  {
    return multicallBladeForeground;
  }


  @Bindable
  public int getMulticallBladeCallHeldContactName(  )
  {
    return multicallBladeCallHeldContactName;
  }


  @Bindable
  public int getMulticallBladeBackground(  )
  {
    return multicallBladeBackground;
  }


  @Bindable
  public int getMediaScreenDateTxt(  )
  {
    return mediaScreenDateTxt;
  }


  @Bindable
  public int getMediaScreenBackground(  )
  {
    return mediaScreenBackground;
  }


  @Bindable
  public int getMediaScreenImageBackground(  )
  {
    return mediaScreenImageBackground;
  }


  @Bindable
  public int getShareBottomSheetTitle(  )
  {
    return shareBottomSheetTitle;
  }


  @Bindable
  public int getShareBottomSheetBackground(  )
  {
    return shareBottomSheetBackground;
  }


  @Bindable
  public int getMessageHistoryDate(  )
  {
    return messageHistoryDate;
  }


  @Bindable
  public int getMessageHistoryBackground(  )
  {
    return messageHistoryBackground;
  }


  @Bindable
  public int getMoMessageBubbleTxt(  )
  {
    return moMessageBubbleTxt;
  }


  @Bindable
  public int getMoMessageBubbleTime(  )
  {
    return moMessageBubbleTime;
  }


  @Bindable
  public int getMoMessageBubbleChecks(  )
  {
    return moMessageBubbleChecks;
  }


  @Bindable
  public int getMoMessageBubbleBackground(  )
  {
    return moMessageBubbleBackground;
  }


  @Bindable
  public int getMtOgcMessageBubbleTxt(  )
  {
    return mtOgcMessageBubbleTxt;
  }


  @Bindable
  public int getMtOgcMessageBubbleTime(  )
  {
    return mtOgcMessageBubbleTime;
  }


  @Bindable
  public int getMtOgcMessageBubbleBackground(  )
  {
    return mtOgcMessageBubbleBackground;
  }


  @Bindable
  public int getMtCgcMessageBubbleTxt(  )
  {
    return mtCgcMessageBubbleTxt;
  }


  @Bindable
  public int getMtCgcMessageBubbleBackground(  )
  {
    return mtCgcMessageBubbleBackground;
  }


  @Bindable
  public int getMessageAttachmentBarDeleteIconBackground(  )
  {
    return messageAttachmentBarDeleteIconBackground;
  }


  @Bindable
  public int getMessageAttachmentBarBackground(  )
  {
    return messageAttachmentBarBackground;
  }


  @Bindable
  public int getMessageAttachmentBarDeleteIconForeground(  )
  {
    return messageAttachmentBarDeleteIconForeground;
  }


  @Bindable
  public int getMessageAttachmentBarDeleteIconBorder(  )
  {
    return messageAttachmentBarDeleteIconBorder;
  }


  @Bindable
  public int getMessageAttachmentBarBorder(  )
  {
    return messageAttachmentBarBorder;
  }


  @Bindable
  public int getComposeMessageBarCursor(  )
  {
    return composeMessageBarCursor;
  }


  @Bindable
  public int getComposeMessageBarTxt(  )
  {
    return composeMessageBarTxt;
  }


  @Bindable
  public int getComposeMessageBarHint(  )
  {
    return composeMessageBarHint;
  }


  @Bindable
  public int getComposeMessageBarBackground(  )
  {
    return composeMessageBarBackground;
  }


  @Bindable
  public ColorStateList getComposeMessageBarIcon(  )
  {
    return composeMessageBarIcon;
  }


  @Bindable
  public int getMessageAudioAttachedForeground(  )
  {
    return messageAudioAttachedForeground;
  }


  @Bindable
  public int getMessageAudioAttachedBackground(  )
  {
    return messageAudioAttachedBackground;
  }


  @Bindable
  public int getMessageAudioRecordingDot(  )
  {
    return messageAudioRecordingDot;
  }


  @Bindable
  public int getMessagesAudioPausedForeground(  )
  {
    return messagesAudioPausedForeground;
  }


  @Bindable
  public int getMessagesAudioPausedBackground(  )
  {
    return messagesAudioPausedBackground;
  }


  @Bindable
  public int getMessageAttachBottomSheetTxt(  )
  {
    return messageAttachBottomSheetTxt;
  }


  @Bindable
  public int getMessageAttachBottomSheetForeground(  )
  {
    return messageAttachBottomSheetForeground;
  }


  @Bindable
  public int getMessageAttachBottomSheetBackground(  )
  {
    return messageAttachBottomSheetBackground;
  }


  @Bindable
  public int getMessageHistoryMessageSelectedButtonBackground(  )
  {
    return messageHistoryMessageSelectedButtonBackground;
  }


  @Bindable
  public int getMessageHistoryMessageSelectedButtonForeground(  )
  {
    return messageHistoryMessageSelectedButtonForeground;
  }


  @Bindable
  public int getMessageHistoryMessageUnselectedButtonBackground(  )
  {
    return messageHistoryMessageUnselectedButtonBackground;
  }


  @Bindable
  public int getMessageHistoryMessageUnselectedButtonBorder(  )
  {
    return messageHistoryMessageUnselectedButtonBorder;
  }


  @Bindable
  public int getNewMessageAlphaSearchBarTxt(  )
  {
    return newMessageAlphaSearchBarTxt;
  }


  @Bindable
  public int getNewMessageAlphaSearchBarBackground(  )
  {
    return newMessageAlphaSearchBarBackground;
  }


  @Bindable
  public int getGroupDetailsParticipantsHeaderForeground(  )
  {
    return groupDetailsParticipantsHeaderForeground;
  }


  @Bindable
  public int getGroupDetailsParticipantsHeaderBackground(  )
  {
    return groupDetailsParticipantsHeaderBackground;
  }


  @Bindable
  public int getGroupDetailsParticipantsCardBackground(  )
  {
    return groupDetailsParticipantsCardBackground;
  }


  @Bindable
  public int getGroupDetailsParticipantsBladeContactName(  )
  {
    return groupDetailsParticipantsBladeContactName;
  }


  @Bindable
  public int getGroupDetailsParticipantsBladeRole(  )
  {
    return groupDetailsParticipantsBladeRole;
  }


  @Bindable
  public int getGroupDetailsParticipantsBladeBackground(  )
  {
    return groupDetailsParticipantsBladeBackground;
  }


  @Bindable
  public int getViewFileHistoryCardForeground(  )
  {
    return viewFileHistoryCardForeground;
  }


  @Bindable
  public int getViewFileHistoryCardBackground(  )
  {
    return viewFileHistoryCardBackground;
  }


  @Bindable
  public int getCodeEntryErrorScreenTxtHighlight(  )
  {
    return codeEntryErrorScreenTxtHighlight;
  }


  @Bindable
  public int getCodeEntryErrorScreenTxt(  )
  {
    return codeEntryErrorScreenTxt;
  }


  @Bindable
  public int getCodeEntryErrorScreenErrorTxt(  )
  {
    return codeEntryErrorScreenErrorTxt;
  }


  @Bindable
  public int getCodeEntryErrorScreenBackground(  )
  {
    return codeEntryErrorScreenBackground;
  }


  @Bindable
  public int getCodeEntryErrorScreenCodeDigitUnderline(  )
  {
    return codeEntryErrorScreenCodeDigitUnderline;
  }


  /**
   * With the default three-row list, a disabled view gets the disabled colour even when it is also
   * checked, because that row is tried first.
   */
  @Bindable
  public ColorStateList getOobeButton(  )
  {
    return oobeButton;
  }


  @Bindable
  public int getContactDetailsScreenBackground(  )
  {
    return contactDetailsScreenBackground;
  }


  @Bindable
  public int getContactDetailsContactCardTxt(  )
  {
    return contactDetailsContactCardTxt;
  }


  @Bindable
  public int getContactDetailsContactCardBackground(  )
  {
    return contactDetailsContactCardBackground;
  }


  @Bindable
  public int getContactDetailsContactCardBladeTxt(  )
  {
    return contactDetailsContactCardBladeTxt;
  }


  @Bindable
  public int getContactDetailsContactCardBladeBackground(  )
  {
    return contactDetailsContactCardBladeBackground;
  }


  @Bindable
  public int getContactDetailsLogCardForeground(  )
  {
    return contactDetailsLogCardForeground;
  }


  @Bindable
  public int getContactDetailsLogCardBackground(  )
  {
    return contactDetailsLogCardBackground;
  }


  @Bindable
  public int getContactDetailsLogBladeDate(  )
  {
    return contactDetailsLogBladeDate;
  }


  @Bindable
  public int getSettingsDrawHeaderForeground(  )
  {
    return settingsDrawHeaderForeground;
  }


  @Bindable
  public int getSettingsDrawerHeaderBackground(  )
  {
    return settingsDrawerHeaderBackground;
  }


  @Bindable
  public int getSettingsDrawerMenuForeground(  )
  {
    return settingsDrawerMenuForeground;
  }


  @Bindable
  public int getSettingsDrawerMenuBackground(  )
  {
    return settingsDrawerMenuBackground;
  }


  @Bindable
  public int getSettingsScreenForeground(  )
  {
    return settingsScreenForeground;
  }


  @Bindable
  public int getSettingsScreenBackground(  )
  {
    return settingsScreenBackground;
  }


  @Bindable
  public int getTwoFactorAuthScreenTxtHighlight(  )
  {
    return twoFactorAuthScreenTxtHighlight;
  }


  @Bindable
  public int getTwoFactorAuthScreenCodeDigitHighlight(  )
  {
    return twoFactorAuthScreenCodeDigitHighlight;
  }


  @Bindable
  public int getTwoFactorAuthScreenTxt(  )
  {
    return twoFactorAuthScreenTxt;
  }


  @Bindable
  public int getTwoFactorAuthScreenErrorTxt(  )
  {
    return twoFactorAuthScreenErrorTxt;
  }


  @Bindable
  public int getTwoFactorAuthScreenButtonTxt(  )
  {
    return twoFactorAuthScreenButtonTxt;
  }


  @Bindable
  public int getTwoFactorAuthScreenButtonBorder(  )
  {
    return twoFactorAuthScreenButtonBorder;
  }


  @Bindable
  public int getTwoFactorAuthScreenBackground(  )
  {
    return twoFactorAuthScreenBackground;
  }


  @Bindable
  public int getTwoFactorAuthScreenCodeDigitUnderline(  )
  {
    return twoFactorAuthScreenCodeDigitUnderline;
  }


  @Bindable
  public int getVmGreetingHighlight(  )
  {
    return vmGreetingHighlight;
  }


  @Bindable
  public int getVmGreetingPrimaryTxt(  )
  {
    return vmGreetingPrimaryTxt;
  }


  @Bindable
  public int getVmGreetingSecondaryTxt(  )
  {
    return vmGreetingSecondaryTxt;
  }


  @Bindable
  public int getVmGreetingBackground(  )
  {
    return vmGreetingBackground;
  }


  @Bindable
  public int getAudioButtonBorder(  )
  {
    return audioButtonBorder;
  }


  @Bindable
  public int getAudioButtonBackground(  )
  {
    return audioButtonBackground;
  }


  @Bindable
  public int getAudioButtonForeground(  )
  {
    return audioButtonForeground;
  }


  @Bindable
  public int getReportAProblemHighlight(  )
  {
    return reportAProblemHighlight;
  }


  @Bindable
  public int getReportAProblemTxtPrimary(  )
  {
    return reportAProblemTxtPrimary;
  }


  @Bindable
  public int getReportAProblemTxtSecondary(  )
  {
    return reportAProblemTxtSecondary;
  }


  @Bindable
  public int getReportAProblemBackground(  )
  {
    return reportAProblemBackground;
  }


  @Bindable
  public int getReportAProblemSeparator(  )
  {
    return reportAProblemSeparator;
  }


  @Bindable
  public int getMyAccountsBladeTxt(  )
  {
    return myAccountsBladeTxt;
  }


  @Bindable
  public int getMyAccountsBladeBackground(  )
  {
    return myAccountsBladeBackground;
  }


  @Bindable
  public int getMyAccountsDivider(  )
  {
    return myAccountsDivider;
  }


  /**
   * ===============================================
   *     P R O P E R T Y    C H A N G E R S
   * ===============================================
   */
  @Override public synchronized void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback)
  {
    // Synchronized on this instance, like removal and notifyChange, so the registry is created
    // only once and is not modified while callbacks are being notified.
    if( mCallbacks == null )
    {
      mCallbacks = new PropertyChangeRegistry(  );
    }
    mCallbacks.add( callback );
  }


  /**
   * Removing a callback before any was added does nothing, because the registry does not exist
   * yet.
   */
  @Override public synchronized void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback)
  {
    if( mCallbacks != null )
    {
      mCallbacks.remove( callback );
    }
  }


  private synchronized void notifyChange(  )
  {
    if( mCallbacks != null )
    {
      mCallbacks.notifyCallbacks( this, 0, null );
    }
  }


  /**
   * ===============================================
   *   M I S C   S T A T I C   U T I L I T Y   M E T H O D S
   * ===============================================
   */

  @NonNull
  public static ColorDrawable getDrawable( @ColorInt int color )
  {
    // Wraps a packed ARGB int in a new ColorDrawable on every call. Nothing is cached, so two
    // calls with the same colour return distinct objects.
    return new ColorDrawable( color );
  }


  /**
   * Builds a short label for logging. A null drawable gives the literal null, a ColorDrawable
   * gives its class simple name followed by its colour in ColorUtils.toRgb form in parentheses,
   * and any other drawable gives only its class simple name.
   */
  public static String toString( @Nullable Drawable drawable )
  {
    if( drawable == null )
    {
      return "null";
    }
    else
    {
      String drawableStr;

      if( drawable instanceof ColorDrawable )
      {
        ColorDrawable colorDrawable = (ColorDrawable) drawable;
        drawableStr = drawable.getClass().getSimpleName() + "(" + ColorUtils.toRgb( colorDrawable.getColor() ) + ")";
      }
      else
      {
        drawableStr = drawable.getClass().getSimpleName();
      }

      return drawableStr;
    }
  }


  /**
   * ===============================================
   *               P U B L I C    A P I
   * ===============================================
   */

  /**
   * Dumps the a complete list of all theme fields and there current values
   *
   * @return A string containing the complete list of all theme fields and there current values
   */
  public String dump()
  {
    // Builds a single string for logging. Fields are read by reflection and split into colours and
    // assets; each group is sorted by field name and written as name=value pairs inside
    // BrandTheme{...}, colours first.
    StringBuilder sb = new StringBuilder();

    List<Pair<String, String>> colors = new ArrayList<>();
    List<Pair<String, String>> assets = new ArrayList<>();

    // getDeclaredFields also returns private and static members, which is why each branch tests
    // the field type. Only this class's own fields are listed, not fields inherited from
    // DynamicThemeBase.
    for( Field f : this.getClass().getDeclaredFields() )
    {
      XmlPath xmlPathAnnotation = f.getAnnotation( XmlPath.class );
      // Only int fields with an XmlPath count as colours. ColorStateList, String and boolean
      // fields fall through to the Uri test and are left out of the dump.
      if( xmlPathAnnotation != null && f.getType() == int.class )
      {
        try
        {
          // The colour text is whatever ColorUtils.toRgb produces for the packed int.
          colors.add( new Pair<String, String>( f.getName(), ColorUtils.toRgb( f.getInt( this ) ) ) );
        }
        catch( IllegalAccessException e )
        {
          // A field that cannot be read is logged and left out, and the dump still completes with
          // the remaining fields.
          FileLogUtils.e( TAG, "dump(): " + e );
        }
      }
      else
      {
        // Uri fields are included whether or not they are annotated, and a null value is written
        // as the text null rather than skipped.
        if( f.getType() == Uri.class )
        {
          Uri uri = null;
          try
          {
            uri = (Uri) f.get( this );
          }
          catch( IllegalAccessException e )
          {
            FileLogUtils.e( TAG, "dump(): " + e );
          }
          String val = (uri == null ? "null" : uri.toString());
          assets.add( new Pair<String, String>( f.getName(), val ) );
        }
      }
    }

    // Sorting by field name makes the output independent of the order of getDeclaredFields, which
    // the reflection API does not guarantee.
    Collections.sort( colors, new Comparator<Pair<String, String>>()
    {
      @Override public int compare( Pair<String, String> o1, Pair<String, String> o2 )
      {
        // String.compareTo orders by character code, so with camelCase field names the first
        // differing letter decides the order.
        return o1.first.compareTo( o2.first );
      }
    } );

    Collections.sort( assets, new Comparator<Pair<String, String>>()
    {
      @Override public int compare( Pair<String, String> o1, Pair<String, String> o2 )
      {
        return o1.first.compareTo( o2.first );
      }
    } );

    sb.append( "BrandTheme{" );
    Iterator<Pair<String, String>> cIt = colors.iterator();
    while( cIt.hasNext() )
    {
      Pair<String, String> entry = cIt.next();
      sb.append( entry.first );
      sb.append( "=" );
      sb.append( entry.second );
      // A separator is appended only when another entry follows, so no comma trails the last pair
      // in the group.
      if( cIt.hasNext() )
      {
        sb.append( ", " );
      }
    }

    // The two groups are joined with a separator only when both are non-empty. Example: two
    // colours and one asset give BrandTheme{a=…, b=…, logoX=…}; with no assets the last colour
    // runs straight into the closing brace.
    if( !colors.isEmpty() && !assets.isEmpty() )
    {
      sb.append( ", " );
    }

    Iterator<Pair<String, String>> aIt = assets.iterator();
    while( aIt.hasNext() )
    {
      Pair<String, String> entry = aIt.next();
      sb.append( entry.first );
      sb.append( "=" );
      sb.append( entry.second );
      if( aIt.hasNext() )
      {
        sb.append( ", " );
      }
    }

    sb.append( "}" );

    return sb.toString();
  }


  /**
   * Loads the theme attributes from the default theme style.
   *
   * @param context A context for loading resources.
   */
  public void initialize( @NonNull Context context )
  {
    // The map's keys are Brandable themeAttr values, and each is compared with what
    // TypedArray.getIndex returns. A field is therefore filled only when its themeAttr equals that
    // index.
    final Map<Integer, Field> brandableMap = getBrandableMap();

    // The styleable array passes through AttrUtils.sortStyleable first, because
    // obtainStyledAttributes expects attribute ids in ascending order.
    TypedArray a = context.getTheme()
                          .obtainStyledAttributes( AttrUtils.sortStyleable( R.styleable.BrandTheme ) );
    // getIndexCount covers only the attributes the theme actually defines, so fields for undefined
    // attributes keep their current values.
    for( int i = 0; i < a.getIndexCount(); i++ )
    {
      final int attr = a.getIndex( i );
      // A null result means no brandable field uses this index, and the attribute is skipped.
      final Field f = brandableMap.get( attr );

      if( f != null )
      {
        if( f.getType() == int.class )
        {
          try
          {
            // The colour is written straight into the int field. initialize never calls
            // notifyChange, so bindings observing this instance are not told about the change.
            f.setInt( this, a.getColor( attr, Color.TRANSPARENT ) );
          }
          catch( IllegalAccessException e )
          {
            FileLogUtils.e( TAG, "initialize(): " + e );
          }
        }
        else
        {
          if( f.getType() == Uri.class )
          {
            // A zero id means the attribute does not reference a resource, so the field keeps its
            // current value.
            int theID = a.getResourceId( attr, 0 );
            if( theID != 0 )
            {
              // Wraps the numeric resource id in an android.resource URI, so the field holds a Uri
              // in the same form as the parsed image fields.
              Uri assetUri = Uri.parse( ContentResolver.SCHEME_ANDROID_RESOURCE + "://uccapp.example/" + theID );
              try
              {
                // A field that cannot be set is logged by name, and the loop continues with the
                // next attribute.
                f.set( this, assetUri );
              }
              catch( IllegalAccessException e )
              {
                FileLogUtils.e( TAG, "initialize(): can't set field: " + f.getName() );
              }
            }
          }
        }
      }
    }
    // Returns the TypedArray to the framework's pool. It must not be read after this call.
    a.recycle();
  }


  private Map<Integer, Field> getBrandableMap()
  {
    // Builds the themeAttr-to-field map used by initialize. A field qualifies only if it has
    // Brandable, a nonzero themeAttr and the int type. If two fields share a themeAttr, the later
    // one in getDeclaredFields order wins, because put replaces the earlier entry.
    Field[] fields = this.getClass().getDeclaredFields();
    Map<Integer, Field> map = new HashMap<>( fields.length );

    for( Field f : fields )
    {
      Brandable annotation = f.getAnnotation( Brandable.class );
      if( annotation != null )
      {
        int theAttr = annotation.themeAttr();
        if( theAttr != 0 && f.getType() == int.class )
        {
          map.put( theAttr, f );
        }
      }
    }

    return map;
  }


  /**
   * Copies all fields annotated with @XmlPath from the source BrandTheme to the "this"
   *
   * @param theme - the source BrandTheme
   */
  public void copy( BrandTheme theme )
  {
    // Copies every XmlPath field from the given theme, choosing the setter by type. int and
    // boolean values are copied, while Uri, ColorStateList and String fields end up sharing the
    // source's objects. Fields without XmlPath, such as the callback registry and sInstance, are
    // left alone. Passing null fails on the first reflective read.
    for( Field f : this.getClass().getDeclaredFields() )
    {
      XmlPath xmlPath = f.getAnnotation( XmlPath.class );
      if( xmlPath != null )
      {
        try
        {
          if( f.getType() == int.class )
          {
            // Reading the same Field object from the source works because both objects are
            // BrandTheme instances.
            f.setInt( this, f.getInt( theme ) );
          }
          else
          {
            if( f.getType() == Uri.class )
            {
              // Only the reference is assigned, so after copy this instance and the parsed theme
              // point to the same Uri object. The ColorStateList and String branches below behave
              // the same way.
              f.set( this, f.get( theme ) );
            }
            else
            {
              if( f.getType() == ColorStateList.class )
              {
                f.set( this, f.get( theme ) );
              }
              else
              {
                if( f.getType() == String.class )
                {
                  f.set( this, f.get( theme ) );
                }
                else
                {
                  if( f.getType() == boolean.class )
                  {
                    // This branch carries isDefault over from the source theme.
                    f.setBoolean( this, f.getBoolean( theme ) );
                  }
                }
              }
            }
          }
        }
        catch( IllegalAccessException e )
        {
          // A field that fails is logged and skipped, and copying continues. The target can then
          // hold a mix of copied values and its previous ones.
          FileLogUtils.e( TAG, "copy(): " + e );
        }
      }
    }

    // Bindings are notified once, after all fields are written, so views see the complete new
    // theme rather than a partly copied one.
    notifyChange();
  }


  /**
   * Processes the theme-data XML and applies the corresponding theme
   * <p>
   * This is equivalent to calling {@link #processThemeConfig(String, String)} with the following code:<br>
   * <code>
   * processThemeConfig( xmlThemeData, null );
   * </code>
   *
   * @param xmlThemeData - The XML theme data
   */
  public void processThemeConfig( String xmlThemeData )
  {
    // Passes no explicit selection, so the persisted user choice decides what is applied, then the
    // default-flagged theme, then the first theme.
    processThemeConfig( xmlThemeData, null );
  }


  /**
   * Processes the theme-data XML and applies the corresponding theme.
   *
   * @param xmlThemeData  - The XML theme data
   * @param selectedTheme - The name of the theme to apply.
   */
  public void processThemeConfig( String xmlThemeData, @Nullable String selectedTheme )
  {
    // Null or empty input is rejected with an exception instead of being logged, unlike the parse
    // errors handled below.
    if( TextUtils.isEmpty( xmlThemeData ) )
    {
      throw new IllegalArgumentException( "argument 'xmlThemeData' is empty" );
    }

    // Collects one BrandTheme per theme element, in document order. The listener casts this list
    // back to ArrayList, so it must stay an ArrayList.
    ArrayList<BrandTheme> brandThemeList = new ArrayList<>(  );
    try
    {
      ConfigXmlParser parser = new ConfigXmlParser();
      // A RuntimeException from the listener's handlers, such as a missing attribute or a bad
      // colour, aborts the whole parse. The partly filled list is discarded, nothing is saved, and
      // this theme keeps its current values.
      parser.parse( xmlThemeData, new XmlParseEventListener( brandThemeList ) );
    }
    catch( RuntimeException re )
    {
      FileLogUtils.e( TAG, "processThemeConfig() ERROR parsing Theme Data XML", re );
      return;
    }

    // A document with no theme elements parses without error but leaves nothing to apply. It is
    // logged, and both the stored file and the current theme stay as they are.
    if( brandThemeList.isEmpty() )
    {
      FileLogUtils.e( TAG, "processThemeConfig() ERROR parsing Theme Data XML. brandThemeList.size() == 0" );
      return;
    }

    /**** save theme config into file ****/
    File configXmlFile = new File( EdisonApp.getInstance().getFilesDir(), THEME_CONFIG_FILE );

    // The XML is saved only after parsing has succeeded, so a malformed document never replaces
    // the stored copy.
    boolean isSameData = false;
    if ( configXmlFile.exists() )
    {
      try
      {
        // Reads the whole stored copy. Any read failure is logged at debug level and treated as
        // different data, which leads to a rewrite.
        String fileContent = FileUtils.convertStreamToString( new FileInputStream( configXmlFile ) );
        // When the stored copy equals the new data, ignoring letter case, only the file write is
        // skipped. The theme list is still updated and a theme is still selected and copied.
        if ( fileContent.equalsIgnoreCase( xmlThemeData ) )
        {
          FileLogUtils.d( TAG, "theme data is same, ignore updating" );
          isSameData = true;
        }
      }
      catch ( Exception ex )
      {
        FileLogUtils.d( TAG, "exception checking if file exists " + ex.getMessage() );
      }
    }

    if ( !isSameData )
    {
      // try-with-resources closes the writer even if write fails. An IOException is only logged,
      // and theme selection continues with the parsed data.
      try (FileWriter fileWriter = new FileWriter(configXmlFile))
      {
        fileWriter.write(xmlThemeData);
      }
      catch (IOException e)
      {
        FileLogUtils.e( TAG, "Error saving file: " + THEME_CONFIG_FILE, e );
      }
    }

    // Locate the currently selected theme, if there is one.
    BrandTheme selectedBrandTheme = null;

    // A null or empty selection falls back to the name the user chose earlier, as stored by
    // PersistenceManager.
    if( TextUtils.isEmpty( selectedTheme ) )
    {
      // No theme is explicitly selected, see if the user has previously selected a theme
      selectedTheme = PersistenceManager.getInstance().getUserSelectedTheme();
    }

    // Picks the first parsed theme whose name equals the selection exactly, letter case included,
    // so duplicate names resolve to the earliest one.
    if( !TextUtils.isEmpty( selectedTheme ) )
    {
      for( BrandTheme brandTheme: brandThemeList )
      {
        if( Objects.equals( selectedTheme, brandTheme.name ) )
        {
          selectedBrandTheme = brandTheme;
          break;
        }
      }
    }

    // Update the list of dynamic themes available on the device
    Set<String> dynamicThemes = new LinkedHashSet<>( brandThemeList.size() );
    // Names are stored in document order. The LinkedHashSet keeps that order and drops repeated
    // names, so three themes named a, b, a store a and b.
    for( BrandTheme brandTheme: brandThemeList )
    {
      dynamicThemes.add( brandTheme.name );
    }
    // The list of available themes is persisted before any theme is applied, whatever the outcome
    // of the name match.
    PersistenceManager.getInstance().setDynamicThemes( dynamicThemes );

    // Now apply the the correct theme.
    if( selectedBrandTheme == null )
    {
      // Either no theme is selected explicitly, nor the user's preferred theme or the selected theme
      // or the preferred theme is not available in dynamic theme list.

      // Now clear the user selected theme.
      PersistenceManager.getInstance().setUserSelectedTheme( null );

      // Find default theme
      for( BrandTheme brandTheme: brandThemeList )
      {
        // Takes the first theme flagged default, in document order. Example: themes a (default
        // false) and b (default true) with a persisted choice c. No name matches, the stored
        // choice is cleared, and b is copied; if neither were flagged, a would be copied.
        if( brandTheme.isDefault )
        {
          selectedBrandTheme = brandTheme;
          break;
        }
      }

      // If all else fails, just apply the first theme in the list.
      copy( selectedBrandTheme == null ? brandThemeList.get( 0 ) : selectedBrandTheme );
    }
    else
    {
      // A named theme was found, so it is copied and the stored user choice is left as it was.
      copy( selectedBrandTheme == null ? brandThemeList.get( 0 ) : selectedBrandTheme );
    }
  }


  @Override public String getVariableName()
  {
    // Returns the fixed variable name brand required by the DynamicThemeBase contract.
    return "brand";
  }


  /**
   * Handles parsing my Theme Data XML configuration document.
   * <p>
   * Processes theme data XML and populates a list of BrandTheme.
   */
  private class XmlParseEventListener implements ConfigXmlParser.ParsingListener
  {
    /**
     * Output list shared with processThemeConfig; each theme element appends one new instance.
     */
    private ArrayList<BrandTheme> brandThemeList;
    /**
     * Maps the XmlPath of every annotated field of BrandTheme to that field, built once per
     * listener. Handlers look up their rebuilt parentPath/element#name keys here and ignore names
     * that have no entry.
     */
    private Map<String, Field>           brandableMap;
    /**
     * States of the color-state-list currently open, keyed by state name. It is replaced when a
     * list starts and cleared when a list that matches a field ends.
     */
    private Map<String, Integer>         colorStatesMap;
    /**
     * Maps colour names to ARGB ints for the theme being parsed, for duplicate checks and for
     * resolving @ references. It is cleared when a new theme starts, so a reference never resolves
     * against another theme.
     */
    private Map<String, Integer>         resolvedColors;
    /**
     * Maps a colour name to the name it references, for @ references whose target had not been
     * seen yet. handleThemeEnd resolves them once the whole theme has been read.
     */
    private Map<String, String>          unresolvedColors;
    /**
     * The field to set for each entry of unresolvedColors, under the same key.
     */
    private Map<String, Field>           unresolvedFields;
    /**
     * Attributes of each open element, pushed at its start and popped at its end, so the top entry
     * always belongs to the element being handled.
     */
    private Stack<Map<String, String>>   attributeStack;
    // The current target of the theme modification
    private BrandTheme                   workingTheme;


    /**
     * Indexes the annotated fields of BrandTheme by their XmlPath. Passing any List other than an
     * ArrayList fails at the cast.
     */
    public XmlParseEventListener( List<BrandTheme> brandThemeList )
    {
      this.brandThemeList = (ArrayList<BrandTheme>) brandThemeList;
      Field[] fields = BrandTheme.class.getDeclaredFields();
      brandableMap = new HashMap<>( fields.length );
      for( Field f : fields )
      {
        XmlPath xmlPathAnnotation = f.getAnnotation( XmlPath.class );
        if( xmlPathAnnotation != null )
        {
          // If two fields declared the same path, the later one in getDeclaredFields order would
          // replace the earlier.
          brandableMap.put( xmlPathAnnotation.path(), f );
        }
      }

      resolvedColors = new HashMap<>( fields.length );
      unresolvedColors = new HashMap<>();
      unresolvedFields = new HashMap<>();
      attributeStack = new Stack<>();
    }


    /**
     * Attributes are pushed before dispatching, so this element's value callback and its end
     * handler can read them with peek. Only theme and color-state-list starts need extra work.
     */
    @Override public void onElementStart( String parentPath, String element, XmlPullParser pullParser )
    {
      attributeStack.push( getAttributes( pullParser ) );
      if( "theme".equals( element ) )
      {
        handleThemeStart( parentPath, element, pullParser );
      }
      else
      {
        if( "color-state-list".equals( element ) )
        {
          handleColorStateListStart( parentPath, element, pullParser );
        }
      }
    }


    /**
     * Dispatches before popping, because handleColorStateListEnd reads the list's name from the
     * top of the stack. Popping first would expose the parent element's attributes instead.
     */
    @Override public void onElementEnd( String parentPath, String element )
    {
      if( "theme".equals( element ) )
      {
        handleThemeEnd( parentPath, element );
      }
      else
      {
        if( "color-state-list".equals( element ) )
        {
          handleColorStateListEnd( parentPath, element );
        }
      }
      // This pop balances the push in onElementStart, keeping exactly one stack entry per open
      // element.
      attributeStack.pop();
    }


    /**
     * Values of color, url and state elements go to their handlers, and values of any other
     * element are ignored. A state value is stored in the map of the most recently opened
     * color-state-list.
     */
    @Override public void onElementValue( String parentPath, String element, String value )
    {
      if( "color".equals( element ) )
      {
        handleColor( parentPath, element, value );
      }
      else
      {
        if( "url".equals( element ) )
        {
          handleUrl( parentPath, element, value );
        }
        else
        {
          if( "state".equals( element ) )
          {
            handleColorState( parentPath, element, value );
          }
        }
      }
    }


    /**
     * Copies every attribute of the current start tag into a map; if a name repeats, the last
     * value wins.
     */
    private Map<String, String> getAttributes( XmlPullParser pullParser )
    {
      Map<String, String> aMap = new HashMap<>( pullParser.getAttributeCount() );
      for( int i = 0; i < pullParser.getAttributeCount(); ++i )
      {
        aMap.put( pullParser.getAttributeName( i ), pullParser.getAttributeValue( i ) );
      }
      return aMap;
    }


    /**
     * Handles the start of a "theme" element.
     * <p>
     * Error checking is performed.
     * A new BrandTheme object is created along with other "houskeeping" details.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     * @param pullParser - The XmlPullParser instance being used to perform the parsing. It is positioned at the start of the element.
     */
    private void handleThemeStart( String parentPath, String element, XmlPullParser pullParser )
    {
      // Null means the default attribute was absent. Any value that is present parses to true or
      // false, so only absence triggers the error below.
      Boolean isDefault = null;
      String theName = null;
      String theAccent = null;
      // Extract name, accent, and default attributes
      for( int i = 0; i < pullParser.getAttributeCount(); ++i )
      {
        if( "name".equals( pullParser.getAttributeName( i ) ) )
        {
          // If an attribute repeats on the element, its last occurrence wins.
          theName = pullParser.getAttributeValue( i );
        }
        else
        {
          if( "accent".equals( pullParser.getAttributeName( i ) ) )
          {
            theAccent = pullParser.getAttributeValue( i );
          }
          else
          {
            if( "default".equals( pullParser.getAttributeName( i ) ) )
            {
              // Boolean.parseBoolean returns true only for true in any letter case, so values such
              // as yes or 1 give false.
              isDefault = Boolean.parseBoolean( pullParser.getAttributeValue( i ) );
            }
          }
        }
      }

      // All three attributes are required. A missing one throws, and processThemeConfig turns that
      // into a logged failure for the whole document.
      if( TextUtils.isEmpty( theName ) )
      {
        throw new RuntimeException( "Invalid XML data. theme element is missing name attribute: parentElements="
            + parentPath + ", element=" + element + ", name=" + theName );
      }
      if( TextUtils.isEmpty( theAccent ) )
      {
        throw new RuntimeException( "Invalid XML data. theme element is missing accent attribute: parentElements="
            + parentPath + ", element=" + element + ", accent=" + theAccent );
      }
      if( isDefault == null )
      {
        throw new RuntimeException( "Invalid XML data. theme element is missing default attribute: parentElements="
            + parentPath + ", element=" + element + ", default=" + isDefault );
      }

      // Resets per-theme colour tracking, so names and references from the previous theme neither
      // count as duplicates nor resolve here.
      unresolvedColors.clear();
      unresolvedFields.clear();
      resolvedColors.clear();

      // A fresh instance starts from the declared defaults, so any colour, list or URL the XML
      // leaves out keeps its built-in value.
      workingTheme = new BrandTheme();
      workingTheme.name = theName;
      workingTheme.accent = theAccent;
      workingTheme.isDefault = isDefault;
      // Add the new theme to our list.
      brandThemeList.add( workingTheme );
    }


    /**
     * Handles the end of the "theme" element.
     * <p>
     * Color references are resolved.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     */
    private void handleThemeEnd( String parentPath, String element )
    {
      // Resolve unresolved color names
      if( unresolvedColors.size() > 0 )
      {
        // Resolves each deferred reference whose target is known by now, and records the result
        // under the referring name. Later entries can see that record, so a chain a→b→c resolves
        // only if the HashMap happens to visit b before a. References still unresolved leave their
        // fields at the defaults and are not reported.
        for( Map.Entry<String, String> entry: unresolvedColors.entrySet() )
        {
          final String unresolvedName = entry.getKey();
          final String colorReference = entry.getValue();
          if( resolvedColors.containsKey( colorReference ) )
          {
            int color = resolvedColors.get( colorReference );
            resolvedColors.put( unresolvedName, color );
            try
            {
              // handleColor stored the field next to the name, so this lookup finds it for every
              // deferred entry.
              unresolvedFields.get( unresolvedName ).setInt( workingTheme, color );
            }
            catch( IllegalAccessException e )
            {
              throw new RuntimeException( "Can't set color field: name=" + unresolvedName + ", value=@" + colorReference, e );
            }
          }
        }
      }
    }


    /**
     * Handles the value of a "color" element
     * <p>
     * Error checking is performed, and color attribute is set.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     * @param value      The value of the color element (i.e. hex RGB digits or a color reference).
     */
    private void handleColor( String parentPath, String element, String value )
    {
      // An empty value is rejected first, because the first-character test below needs at least
      // one character.
      if( TextUtils.isEmpty( value ) )
      {
        throw new RuntimeException( "Invalid XML data. color element is missing a value: parentElements=" + parentPath
            + ", element=" + element + ", name=" + BrandTheme.this.name + ", value=" + value );
      }

      // Reads the name from the color element's own attributes, pushed by onElementStart.
      final Map<String, String> attributes = attributeStack.peek();
      String colorName = attributes.get( "name" );
      if( TextUtils.isEmpty( colorName ) )
      {
        throw new RuntimeException( "Invalid XML data. color element is missing name attribute: parentElements="
            + parentPath + ", element=" + element + ", name=" + colorName + ", value=" + value );
      }

      // A name may appear once per theme, whether its value was a hex literal or a pending
      // reference. State names recorded by handleColorState from hex values also count.
      if( resolvedColors.containsKey( colorName ) || unresolvedColors.containsKey( colorName ) )
      {
        throw new RuntimeException( "Invalid XML data. color element name not unique: parentElements=" + parentPath
            + ", element=" + element + ", name=" + colorName + ", value=" + value );
      }

      // Rebuilds the annotation key. Example: with parentPath /theme-data-root/theme/color-palette
      // and name color-primary, the key is
      // /theme-data-root/theme/color-palette/color#color-primary, which matches colorPrimary's
      // XmlPath.
      final String path = parentPath + "/" + element + "#" + colorName;
      final Field field = brandableMap.get( path );
      // Unknown names are only logged, so XML with extra colours still parses. The unknown value
      // is not recorded either, so a later @ reference to it cannot resolve.
      if( null == field )
      {
        // Ignore unknown colors.
        FileLogUtils.w( TAG, "onElementValue() Unknown color, ignoring: parentElements=" + parentPath + ", element="
            + element + ", name=" + colorName + ", value=" + value );
        return;
      }

      // The first character selects the form: # for a hex literal, @ for a reference to another
      // colour in this theme. Anything else is invalid.
      final String type = value.substring( 0, 1 );
      if( "#".equals( type ) )
      {
        // Color is an RGB(A) hex value
        try
        {
          // The value is recorded before the field is set, so later @ references to this name
          // resolve at once.
          final int color = parseColorInt( value );
          resolvedColors.put( colorName, color );
          // The value goes into workingTheme, the theme under construction, not into the outer
          // instance.
          field.setInt( workingTheme, color );
        }
        catch( NumberFormatException e )
        {
          // A NumberFormatException from parseColorInt, for example for #12345 or for non-hex
          // digits, is rethrown as invalid data and aborts the document.
          throw new RuntimeException( "Invalid XML data. Bad color element value: parentElements=" + parentPath
              + ", element=" + element + ", name=" + colorName + ", value=" + value );
        }
        catch( IllegalAccessException e )
        {
          throw new RuntimeException( "Can't set color field: parentElements=" + parentPath + ", element=" + element
              + ", name=" + colorName + ", value=" + value, e );
        }
      }
      else
      {
        if( "@".equals( type ) )
        {
          // Color is a reference to another color
          final String colorReference = value.substring( 1 );
          // A reference to a colour already seen resolves immediately. Example: #336699 given
          // earlier for name x, then @x here, stores 0xFF336699 under this name and in its field.
          if( resolvedColors.containsKey( colorReference ) )
          {
            int color = resolvedColors.get( colorReference );
            resolvedColors.put( colorName, color );
            try
            {
              field.setInt( workingTheme, color );
            }
            catch( IllegalAccessException e )
            {
              throw new RuntimeException( "Can't set color field: parentElements=" + parentPath + ", element=" + element
                  + ", name=" + colorName + ", value=" + value, e );
            }
          }
          else
          {
            // Add unresolved color to existing unresolved colors. Will be resolved at the end of the theme.
            unresolvedColors.put( colorName, colorReference );
            // Forward references wait for handleThemeEnd. Until then the pending name is not in
            // resolvedColors, so a state element that references it fails.
            unresolvedFields.put( colorName, field );
          }
        }
        else
        {
          // A value such as red, with neither prefix, is rejected.
          throw new RuntimeException( "Invalid XML data. Bad color element value: parentElements=" + parentPath
              + ", element=" + element + ", name=" + colorName + ", value=" + value );
        }
      }
    }


    /**
     * Extracts and RGB or ARGB int value from an RGB hex string
     *
     * @param hexValue - The hex format value
     * @return the RGB(A) color
     * @throws NumberFormatException
     */
    private int parseColorInt( String hexValue )
    {
      // Accepts only # followed by six or eight hex digits; any other shape throws
      // NumberFormatException, which the callers turn into an invalid-data RuntimeException.
      String value = hexValue;
      final String type = value.substring( 0, 1 );
      if( !"#".equals( type ) )
      {
        throw new NumberFormatException( "RGB color value does not start with '#': value=" + hexValue );
      }

      value = value.substring( 1 );
      if( !TextUtils.isEmpty( value ) )
      {
        // Eight digits are parsed as a long because values with a high alpha byte exceed
        // Integer.MAX_VALUE, and Integer.parseInt would reject them. The cast keeps the low 32
        // bits. Example: #80336699 parses to 2150852249, which casts to the int 0x80336699.
        if( value.length() == 8 )
        {
          // Extract ARGB value
          return (int) Long.parseLong( value, 16 );
        }
        else
        {
          // Six digits get their alpha forced to FF. Example: #336699 parses to 0x336699, and
          // ORing with 0xFF000000 gives 0xFF336699. Other lengths, including three digits, fall
          // through to the exception.
          if( value.length() == 6 )
          {
            // Extract RBG value and make opaque
            return 0xFF000000 | Integer.parseInt( value, 16 );
          }
          else
          {
            throw new NumberFormatException( "Invalid RGB color value. Length must be 6 or 8 characters: value="
                + hexValue );
          }
        }
      }
      else
      {
        // A lone # leaves an empty string and is rejected here.
        throw new NumberFormatException( "Invalid RGB color value: value=" + hexValue );
      }
    }


    /**
     * Handles the value of a "url" element
     * <p>
     * Error checking is performed, and url attribute is set.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     * @param value      The value of the url element.
     */
    private void handleUrl( String parentPath, String element, String value )
    {
      // Requires a value and a name attribute, as handleColor does. Unlike colours, repeated names
      // are not rejected; a later url with the same name overwrites the earlier one.
      if( TextUtils.isEmpty( value ) )
      {
        throw new RuntimeException( "Invalid XML data. url element is missing a value: parentElements="
            + parentPath + ", element=" + element + ", name=" + BrandTheme.this.name + ", value=" + value );
      }
      final Map<String, String> attributes = attributeStack.peek();
      String urlName = attributes.get( "name" );
      if( TextUtils.isEmpty( urlName ) )
      {
        throw new RuntimeException( "Invalid XML data. url element is missing name attribute: parentElements="
            + parentPath + ", element=" + element + ", name=" + urlName + ", value=" + value );
      }
      // Example: parentPath /theme-data-root/theme/images with name logo-small builds the key that
      // matches logoSmall's XmlPath.
      final String path = parentPath + "/" + element + "#" + urlName;
      final Field field = brandableMap.get( path );
      if( null == field )
      {
        // Ignore unknown url elements.
        FileLogUtils.w( TAG, "onElementValue() Unknown url element, ignoring: parentElements=" + parentPath + ", element="
            + element + ", name=" + urlName + ", value=" + value );
        return;
      }

      Uri uri;
      try
      {
        // Uri.parse does little validation, so most strings yield a Uri. The checks below catch
        // only the failures it does signal.
        uri = Uri.parse( value );
      }
      catch( Exception e )
      {
        throw new RuntimeException( "Invalid Uri element value: "
            + " parentElements=" + parentPath + ", element=" + element + ", name=" + urlName + ", value=" + value, e );
      }
      if( null == uri )
      {
        throw new RuntimeException( "Invalid Uri element value: "
            + " parentElements=" + parentPath + ", element=" + element + ", name=" + urlName + ", value=" + value );
      }
      try
      {
        // The URI is set on the theme being parsed; it reaches this instance only through copy.
        field.set( workingTheme, uri );
      }
      catch( IllegalAccessException e )
      {
        throw new RuntimeException( "Can't set Uri field: parentElements=" + parentPath + ", element=" + element
            + ", name=" + urlName + ", value=" + value, e );
      }
    }


    /**
     * Handles the start of a "color-state-list" element
     * <p>
     * A new map of state colors is started.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     * @param pullParser - The XmlPullParser instance
     *                   Unused
     */
    private void handleColorStateListStart( String parentPath, String element, XmlPullParser pullParser )
    {
      // Starts an empty state map for the new list. Every state parsed before the list ends goes
      // into it.
      colorStatesMap = new HashMap<>();
    }


    /**
     * Handles a "state" element encountered while processing a "color-state-list" element.
     * <p>
     * Error checking is performed.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     * @param value      The value of the color element (i.e. hex RGB digits or a color reference).
     */
    private void handleColorState( String parentPath, String element, String value )
    {
      // Turns one state's value into an ARGB int and stores it under the state name in the open
      // list's map.
      if( TextUtils.isEmpty( value ) )
      {
        throw new RuntimeException( "Invalid XML data. state element is missing a value: parentElements=" + parentPath
            + ", element=" + element + ", name=" + BrandTheme.this.name + ", value=" + value );
      }
      final Map<String, String> attributes = attributeStack.peek();
      String stateName = attributes.get( "name" );
      if( TextUtils.isEmpty( stateName ) )
      {
        throw new RuntimeException( "Invalid XML data. state element is missing name attribute: parentElements="
            + parentPath + ", element=" + element + ", name=" + stateName + ", value=" + value );
      }

      int color;
      final String type = value.substring( 0, 1 );
      if( "#".equals( type ) )
      {
        // Color is an RGB(A) hex value
        try
        {
          color = parseColorInt( value );
          // Hex state colours are also recorded in the theme's resolvedColors under the state
          // name. Later color elements can therefore reference them with @, and a later colour
          // with the same name fails the duplicate check.
          resolvedColors.put( stateName, color );
        }
        catch( NumberFormatException e )
        {
          throw new RuntimeException( "Invalid XML data. Bad color element value: parentElements=" + parentPath
              + ", element=" + element + ", name=" + stateName + ", value=" + value );
        }
      }
      else
      {
        if( "@".equals( type ) )
        {
          // Color is a reference to another color
          final String colorReference = value.substring( 1 );
          // A reference must name a colour already resolved earlier in this theme. Unlike color
          // elements there is no deferral, so a forward reference throws.
          if( resolvedColors.containsKey( colorReference ) )
          {
            color = resolvedColors.get( colorReference );
          }
          else
          {
            throw new RuntimeException( "Invalid XML data. Bad state element value: parentElements=" + parentPath
                + ", element=" + element + ", name=" + stateName + ", value=" + value );
          }
        }
        else
        {
          throw new RuntimeException( "Invalid XML data. Bad state element value: parentElements=" + parentPath
              + ", element=" + element + ", name=" + stateName + ", value=" + value );
        }
      }
      // Each state name holds one colour; if a state name repeats, the last value wins.
      colorStatesMap.put( stateName, color );
    }


    /**
     * Handles the end of a "color-state-list" element.
     * <p>
     * The ColorStateList is instantiated and set to the associated field.
     *
     * @param parentPath - The parent path.
     * @param element    - The element.
     */
    private void handleColorStateListEnd( String parentPath, String element )
    {
      // Still sees the list's own attributes, because onElementEnd pops only after this handler
      // returns.
      final Map<String, String> attributes = attributeStack.peek();
      String colorListName = attributes.get( "name" );
      if( TextUtils.isEmpty( colorListName ) )
      {
        throw new RuntimeException( "Invalid XML data. color state list element is missing name attribute: parentElements="
            + parentPath + ", element=" + element + ", name=" + colorListName );
      }

      final String path = parentPath + "/" + element + "#" + colorListName;
      final Field field = brandableMap.get( path );
      if( null == field )
      {
        // Ignore unknown color state lists.
        FileLogUtils.w( TAG, "onElementValue() Unknown color state list, ignoring: parentElements=" + parentPath +
            ", element=" + element + ", name=" + colorListName );
        // An unknown list returns without clearing the map. handleColorStateListStart replaces the
        // map at the next list, so these states are not carried over.
        return;
      }

      // Process color-state-list data
      int count = colorStatesMap.size();
      // Rows are sized from the number of distinct state names seen, with one state attribute per
      // row.
      int[][] theColorSets = new int[count][1];
      int[] theColors = new int[count];
      int i = 0;

      // Rows are filled in a fixed order, pressed, disabled, activated, then default, whatever the
      // order in the XML, because ColorStateList uses the first row that matches. Example: states
      // default and disabled give two rows, {-state_enabled} and then the empty set.
      if( colorStatesMap.containsKey( "pressed" ) )
      {
        theColorSets[i][0] = android.R.attr.state_pressed;
        theColors[i] = colorStatesMap.get( "pressed" );
        ++i;
      }

      if( colorStatesMap.containsKey( "disabled" ) )
      {
        theColorSets[i][0] = -android.R.attr.state_enabled;
        theColors[i] = colorStatesMap.get( "disabled" );
        ++i;
      }

      // The XML name activated maps to the checked state, matching the checked rows of the
      // built-in defaults such as bottomNavBarIcon.
      if( colorStatesMap.containsKey( "activated" ) )
      {
        theColorSets[i][0] = android.R.attr.state_checked;
        theColors[i] = colorStatesMap.get( "activated" );
        ++i;
      }

      // Every list needs a default state so that some row matches a view in any state. A list
      // without one rejects the whole document.
      if( !colorStatesMap.containsKey( "default" ) )
      {
        throw new RuntimeException(
            "Invalid XML data. color state list element is missing default color: parentElements=" +
                parentPath + ", element=" + element + ", name=" + colorListName );
      }

      // The shared empty array makes the last row match every state.
      theColorSets[i] = EMPTY_STATE_SET;
      theColors[i] = colorStatesMap.get( "default" );

      // ColorStateList takes parallel arrays, pairing row n of states with colour n.
      ColorStateList stateList = new ColorStateList( theColorSets, theColors );
      try
      {
        // Replaces the field's object on the theme being parsed. That theme's built-in default
        // list is dropped, not merged.
        field.set( workingTheme, stateList );
      }
      catch( IllegalAccessException e )
      {
        throw new RuntimeException( "Can't set ColorStateList field: parentElements=" + parentPath + ", element=" +
            element + ", name=" + colorListName, e );
      }

      // Clears the map ready for the next list.
      colorStatesMap.clear();
    }
  }
}
