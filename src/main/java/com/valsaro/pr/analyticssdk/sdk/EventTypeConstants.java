/*
 * Defines the string identifiers for analytics events, grouped by category: user actions,
 * lifecycle, page views, info snapshots, purchases, store, callback, login and notification
 * clicks. Most values are dotted names whose middle segment gives the category. All members are
 * plain compile-time constants on an annotation type that is kept only in source.
 */
package com.valsaro.pr.analyticssdk.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the compiler drops the annotation itself, so reflection cannot see it at
 * runtime. The String fields still work as ordinary constants because annotation-interface members
 * are implicitly public static final. Being compile-time constants, they are inlined into callers,
 * so changing a value means recompiling every user.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventTypeConstants {
    //app interactions
    String CARD_CLICK_EVENT_TYPE = "analytics.useraction.card_click";
    String BUTTON_CLICK_EVENT_TYPE = "analytics.useraction.button_click";
    String LINK_CLICK_EVENT_TYPE = "analytics.useraction.link_click";
    String TAB_CLICK_EVENT_TYPE = "analytics.useraction.tab_click";
    /**
     * The value sent is menu_selection even though the constant is named for a menu click, so
     * searches for this event's text must use that value.
     */
    String MENU_CLICK_EVENT_TYPE = "analytics.useraction.menu_selection";
    String NAVIGATE = "analytics.useraction.navigate";
    String ICON_CLICK_EVENT_TYPE = "analytics.useraction.icon_click";
    String SWITCH_CLICK_EVENT = "analytics.useraction.switch_click";
    String ALERT_CLICK_EVENT_TYPE = "analytics.useraction.alert_click";

    //activity lifecycle events
    String ACTIVITY_EVENT_LAUNCH = "analytics.lifecycle.activity_launch";
    String ACTIVITY_EVENT_DESTROY = "analytics.lifecycle.activity_destroy";
    /**
     * The value reads card_page_start, not page_load_start, despite the constant's name.
     */
    String PAGE_LOAD_START = "analytics.lifecycle.card_page_start";
    String PAGE_FETCH_START_EVENT_TYPE = "analytics.lifecycle.page_fetch_start";
    String PAGE_FETCH_STOP_EVENT_TYPE = "analytics.lifecycle.page_fetch_stop";
    String DEEP_LINK = "analytics.lifecycle.deeplink";
    /**
     * CARD_LOAD_START and CARD_LOAD_STOP form a start/stop pair that differs only by suffix.
     */
    String CARD_LOAD_START = "analytics.lifecycle.card_load_start";
    String CARD_LOAD_STOP = "analytics.lifecycle.card_load_stop";
    // application lifecycle events
    String FOREGROUND_START_EVENT_TYPE = "analytics.lifecycle.foreground_start";
    /**
     * The foreground and service events come in start/stop pairs that share a stem and differ only
     * by suffix.
     */
    String FOREGROUND_STOP_EVENT_TYPE = "analytics.lifecycle.foreground_stop";
    String SERVICE_START_EVENT = "analytics.lifecycle.service_start";
    String SERVICE_STOP_EVENT = "analytics.lifecycle.service_stop";
    //page view events
    String PAGE_VIEW_EVENT = "analytics.activity.page_view";
    /**
     * The start and stop variants share the page_view stem with PAGE_VIEW_EVENT and differ only by
     * suffix.
     */
    String PAGE_VIEW_START_EVENT = "analytics.activity.page_view_start";
    String PAGE_VIEW_STOP_EVENT = "analytics.activity.page_view_stop";
    String PAGE_VIEW_ADOBE = "analytics.activity.page_view_adobe";
    String ALERT_VIEW = "analytics.activity.alert_view";
    // info types
    String APP_SETTINGS = "analytics.info.app_settings";
    String APP_INFO = "analytics.info.app_info";
    String USER_INFO = "analytics.info.user_info";
    String ADVERTISING_INFO = "analytics.info.advertising_info";
    String ADOBE_INFO = "analytics.info.adobe_info";
    String PERMISSIONS = "analytics.info.permissions";
    String INSTALL_REFERRER_DETAILS = "analytics.info.install_referrer_details";
    String DEVICE_INFO = "analytics.info.device_info";
    /**
     * Although it is listed among the info types, this value carries the useraction segment.
     */
    String CARD_VIEW = "analytics.useraction.card_view";
    String NETWORK_ENVIRONMENT = "analytics.info.network_environment";
    //purchase
    String PAYMENT_ATTEMPT = "analytics.useraction.payment_attempt";
    String PAYMENT_OUTCOME = "analytics.useraction.payment_outcome";
    // idp purchase
    String IDP_PURCHASE_ATTEMPT = "analytics.useraction.idp_purchase_attempt";
    String IDP_PURCHASE_OUTCOME = "analytics.useraction.idp_purchase_outcome";
    //store
    String STORE_SEARCH_ATTEMPT = "analytics.useraction.store_search_attempt";
    String STORE_SEARCH_OUTCOME = "analytics.useraction.store_search_outcome";
    String STORE_GETINLINE_ATTEMPT = "analytics.useraction.store_getinline_attempt";
    String STORE_GETINLINE_OUTCOME = "analytics.useraction.store_getinline_outcome";
    String STORE_APPOINTMENT_ATTEMPT = "analytics.useraction.store_appt_attempt";
    String STORE_APPOINTMENT_CANCELLED = "analytics.useraction.store_appt_cancelled";
    String STORE_APPOINTMENT_OUTCOME = "analytics.useraction.store_appt_outcome";
    // Callback
    String SCHEDULE_CALL_BACK = "analytics.useraction.schedule_callback";
    String CALL_BACK_CANCELLED = "analytics.useraction.callback_cancelled";
    // Login
    String USER_LOGIN_ATTEMPT = "tmoid.asdk.login_attempt";
    /**
     * The two login constants use a tmoid.asdk prefix instead of the analytics prefix shared by
     * every other value here, so filtering on analytics. will not match them.
     */
    String USER_LOGIN_OUTCOME = "tmoid.asdk.login_outcome";
    //Notification Click Event
    String NOTIFICATION_CLICK_EVENT = "analytics.useraction.notification_click";
}
