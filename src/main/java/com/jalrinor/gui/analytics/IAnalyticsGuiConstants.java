package com.jalrinor.gui.analytics;

/**
 * Names sent to analytics as they are. Screen names go to sendScreenView, and categories and
 * actions go to sendEvent. Changing a value makes later hits appear under a new name, apart from
 * earlier data.
 */
public interface IAnalyticsGuiConstants {
    /**
     * Categories: Screen, Exception, Ad, Preferences, Affiliate, Rate, Permission, Request, Cast<br>
     * Screen: A screenView represents an app view or screen. Think of a screenView as representing a view in the Activity lifecycle. Same as Page concept in Universal Analytics.<br>
     * Exception: Exception event is useful to log exceptions that occur in app logic and learn what is most frequent problem.<br>
     * Ad: Ads, otherwise known as self-promotion, are banners or offers that promote your app to users outside your app.<br>
     * Preferences: Preferences are the set of values user sets as he likes app to work.<br>
     * Affiliate: Affiliate allows you send analytics on ad clickthroughs.<br>
     * Rate: Rate allows you show popup for user rating your app.<br>
     * Permission: Application for resources during user interaction or within apllication user scenario.<br>
     * Request: Internet request, HTTP/HTTPS.<br>
     * Cast: Google Cast.
     */
    /**
     * Screen categories
     */
    public static final String ANALYTICS_SCREEN_ABOUT = "About";
    /**
     * Screen names are recorded only when they are non-empty.
     */
    public static final String ANALYTICS_SCREEN_FACEBOOK = "Facebook";
    /**
     * Event categories
     */
    public static final String ANALYTICS_CATEGORY_DEVELOPER = "Developer";
    /**
     * Category names are the first key of an event. "Exception" is used by
     * GoogleAnalyticsTracker.sendException, which puts the exception class in the action.
     */
    public static final String ANALYTICS_CATEGORY_RATE = "Rate";
    public static final String ANALYTICS_CATEGORY_PERMISSION = "Permission";
    public static final String ANALYTICS_CATEGORY_PREFERENCE = "Preference";
    public static final String ANALYTICS_CATEGORY_EXCEPTION = "Exception";
    public static final String ANALYTICS_CATEGORY_AD = "Ad";
    public static final String ANALYTICS_CATEGORY_REQUEST = "Request";
    public static final String ANALYTICS_CATEGORY_CAST = "Cast";
    public static final String ANALYTICS_CATEGORY_AFFILIATE = "Affiliate";
    /**
     * Event actions
     */
    // Preference actions
    public static final String ANALYTICS_ACTION_FILL = "Fill";
    // Rate actions
    public static final String ANALYTICS_ACTION_RATE_SHOW = "Show";
    /**
     * Action words such as "Yes" or "Error" are generic. They identify an event only together with
     * the category they were sent with.
     */
    public static final String ANALYTICS_ACTION_RATE_YES = "Yes";
    public static final String ANALYTICS_ACTION_RATE_NO = "No";
    public static final String ANALYTICS_ACTION_RATE_LATER = "Later";
    // Permission actions
    public static final String ANALYTICS_ACTION_PERMISSION_DENIED = "Denied";
    public static final String ANALYTICS_ACTION_PERMISSION_GRANTED = "Granted";
    // Ad action
    public static final String ANALYTICS_ACTION_IMPRESSION = "Impression";
    public static final String ANALYTICS_ACTION_CLICK = "Click";
    public static final String ANALYTICS_ACTION_LOAD = "Load";
    public static final String ANALYTICS_ACTION_ERROR = "Error";
    public static final String ANALYTICS_ACTION_MORE = "More";
    // Request action
    public static final String ANALYTICS_ACTION_REQUEST_POST = "POST";
    public static final String ANALYTICS_ACTION_REQUEST_GET = "GET";
    // Cast
    public static final String ANALYTICS_ACTION_CAST_DATA = "Data";
    public static final String ANALYTICS_ACTION_CAST_IMAGE = "Image";
    // Mail action
    public static final String ANALYTICS_ACTION_MAIL = "Mail";
    // Share action
    public static final String ANALYTICS_ACTION_SHARE= "Share";
    // Store action
    public static final String ANALYTICS_ACTION_STORE = "Store";
}
