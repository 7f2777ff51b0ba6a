/*
 * Static helpers for sender icons, avatar initials, unit conversions, locale switching, quota
 * text, attachment colors and small Android tasks. Sender icons take two steps:
 * getIconForTopWebsites turns an address into an integer type, then getPredefineIcon maps that
 * type through DomainNames.findByType to a drawable, with types 1 and 404 handled outside the
 * enum. Avatar initials all go through the two-argument getLettersForAvatar, which the other
 * avatar helpers feed. Several helpers read resources through the shared application context, so
 * calling changeAppLanguage, which replaces that context, changes the locale those helpers use
 * afterwards.
 */
package com.norlatra.ToolsAndConstants;

import app.account.AppUtils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * utils class with static functions
 */
@Instrumented
public abstract class Utils {

    /**
     * Each entry ties an address suffix, including its leading @, to an icon type and a drawable.
     * Several entries share a type, and in every such case they also share the drawable, so a
     * lookup by type gives the right icon whichever of them it returns.
     */
    public enum DomainNames {
        AMAZON_COM(6, R.drawable.amazon_com, "@amazon.com"),
        AMAZON_CO_JP(6, R.drawable.amazon_com, "@amazon.co.jp"),
        BLOGSPOTS_COM(10, R.drawable.blogspot_com, "@blogspot.com"),
        FACEBOOK(11, R.drawable.facebookmail_com, "@facebookmail.com"),
        TWITTER(12, R.drawable.twitter_com, "@twitter.com"),
        GOOGLE_PLUS(13, R.drawable.plus_google_com, "@plus.google.com"),
        GOOGLE(14, R.drawable.google_com, "@google.com"),
        YOUTUBE(15, R.drawable.youtube_com, "@youtube.com"),
        WIKIPEDIA(16, R.drawable.wikipedia_org, "@wikipedia.org"),
        WIKIMEDIA(16, R.drawable.wikipedia_org, "@wikimedia.org"),
        LINKEDIN(5, R.drawable.linkedin_com, "@linkedin.com"),
        SRTTEL(27, R.drawable.srt_com, "@telcomail.example"),
        SMARTHUB(28, R.drawable.srt_com, "@smarthub.coop"),
        E_LINKEDIN(5, R.drawable.linkedin_com, "@e.linkedin.com"),
        WORDPRESS(17, R.drawable.wordpress_com, "@wordpress.com"),
        YAHHO(18, R.drawable.yahoogroups_com, "@yahoogroups.com"),
        PRINTEREST(9, R.drawable.pinterest_com, "@pinterest.com"),
        NETFLIX(19, R.drawable.netflix_com, "@netflix.com"),
        MAIL_NETFLIX(19, R.drawable.netflix_com, "@mailer.netflix.com"),
        REDDIT(20, R.drawable.reddit_com, "@reddit.com"),
        EBAY(3, R.drawable.ebay_com, "@ebay.com"),
        EBAY_DE(3, R.drawable.ebay_com, "@ebay.de"),
        EBAY_UK(3, R.drawable.ebay_com, "@ebay.co.uk"),
        EBAY_IT(3, R.drawable.ebay_com, "@ebay.it"),
        MICROSOFT(4, R.drawable.microsoft_com, "@microsoft.com"),
        LIFE(4, R.drawable.microsoft_com, "@live.com"),
        TUMBLR(21, R.drawable.tumblr_com, "@tumblr.com"),
        PAYPAL(22, R.drawable.paypal_com, "@paypal.com"),
        APLE(8, R.drawable.apple_com, "@apple.com"),
        ITUNES(23, R.drawable.new_itunes_com, "@new.itunes.com"),
        ADOBE(24, R.drawable.adobesystems_com, "@adobesystems.com"),
        CNN(2, R.drawable.cnn_com, "@cnn.com"),
        CNF(2, R.drawable.cnn_com, "@cnf.cnn.com"),
        AMERICANEXPRESS(25, R.drawable.americanexpress_com, "@americanexpress.com"),
        TECHCRUNCH(26, R.drawable.techcrunch_com, "@techcrunch.com"),
        DELL(7, R.drawable.dell_com, "@dell.com"),
        HOME_DELL(7, R.drawable.dell_com, "@home.dell.com"),
        E_MICROSOFT(4, R.drawable.microsoft_com, "@e-mail.microsoft.com"),
        TIKTOK_COM(29, R.drawable.tiktok_com, "@tiktok.com"),
        SHOPIFY_COM(30, R.drawable.shopify_com, "@shopify.com"),
        MYSHOPIFY_COM(31, R.drawable.shopify_com, "@myshopify.com"),
        ALIEXPRESS_COM(32, R.drawable.aliexpress_com, "@aliexpress.com"),
        ALIPAY_COM(33, R.drawable.aliexpress_com, "@alipay.com"),
        CHASE_COM(34, R.drawable.chase_com, "@chase.com"),
        BANKOFAMERICA_COM(35, R.drawable.bankofamerica_com, "@bankofamerica.com"),
        ATT_COM(36, R.drawable.att_com, "@att.com"),
        OFFICE_COM(37, R.drawable.office_com, "@office.com"),
        MSN_COM(71, R.drawable.msn_com, "@msn.com"),
        SKYPE_COM(38,R.drawable.skype_com,"@skype.com"),
        XBOX_COM(39,R.drawable.xbox_com,"@xbox.com"),
        MICROSOFTSTOREEMAIL_COM(40,R.drawable.microsoftstoreemail_com,"@microsoftstoreemail.com"),
        SONYENTERTAIMENTNETWORK_COM(41,R.drawable.sonyentertainmentnetwork_com,"@sonyentertainmentnetwork.com"),
        HUFFPOST_COM(42,R.drawable.huffpost_com,"@huffpost.com"),
        BBC_COM(43,R.drawable.bbc_com,"@bbc.com"),
        TWITCH_COM(44,R.drawable.twitch_tv,"@twitch.tv"),
        EA_COM(45,R.drawable.ea_com,"@ea.com"),
        STREAMPOWERED_COM(46,R.drawable.steampowered_com,"@steampowered.com"),
        STORESTREAMPOWERED_COM(46,R.drawable.steampowered_com,"@store.steampowered.com"),
        HELPSTREAMPOWERED_COM(46,R.drawable.steampowered_com,"@help.steampowered.com"),
        SUPPORTSTREAMPOWERED_COM(46,R.drawable.steampowered_com,"@support.steampowered.com"),
        EPICGAMES_COM(47,R.drawable.epicgames_com,"@epicgames.com"),
        ACCEPICGAMES_COM(47,R.drawable.epicgames_com,"@accts.epicgames.com"),
        WALMART_COM(48,R.drawable.walmart_com,"@walmart.com"),
        TYPE_CRAIGSLIST_COM(49,R.drawable.craigslist_org,"@craigslist.org"),
        WEATHER_COM(50,R.drawable.weather_com,"@weather.com"),
        ESPN_COM(51,R.drawable.espn_com,"@espn.com"),
        TMALL_COM(52,R.drawable.tmall_com,"@tmall.com"),
        ETSY_COM(53,R.drawable.etsy_com,"@etsy.com"),
        PM6_COM(54,R.drawable.pm6_com,"@6pm.com"),
        ZAPPOS_COM(55,R.drawable.zappos_com,"@zappos.com"),
        WISH_COM(56,R.drawable.wish_com,"@wish.com"),
        UBER_COM(57,R.drawable.uber_com,"@uber.com"),
        OVERSTOCK_COM(58,R.drawable.overstock_com,"@overstock.com"),
        ZOOM_COM(59,R.drawable.zoom_us,"@zoom.us"),
        STC_COM(60,R.drawable.stc_com,"@stc.com.sa"),
        MOBILY_COM(61,R.drawable.mobily_com,"@mobily.com.sa"),
        BRITISHAIRWAYS_COM(62,R.drawable.britishairways_com,"@britishairways.com"),
        LUFTHANSA_COM(63,R.drawable.lufthansa_com,"@lufthansa.com"),
        FITBIT_COM(64,R.drawable.fitbit_com,"@fitbit.com"),
        IKEA_COM(65,R.drawable.ikea_com,"@ikea.com"),
        TRIPADVISOR_COM(66,R.drawable.tripadvisor_com,"@tripadvisor.com"),
        EXPEDIA_COM(67,R.drawable.expedia_com,"@expedia.com"),
        BOOKING_COM(68,R.drawable.booking_com,"@booking.com"),
        PRICELINE_COM(69,R.drawable.priceline_com,"@priceline.com"),
        HOTELS_COM(70,R.drawable.hotels_com,"@hotels.com")
        ;
        private int m_type;
        private final int m_DrawIcon;
        private final String m_DomainName;
        /**
         * The type becomes the key of the lookup map. The domain string is matched with contains,
         * so it keeps the @ to avoid matching longer host names that merely end in the same text.
         */
        private DomainNames(int type , int iconId, String domainName) {
            m_type = type;
            m_DrawIcon = iconId;
            m_DomainName = domainName;
        }

        /**
         * Built once when the enum class loads; keys are types and values are entries.
         */
        private static final Map<Integer, DomainNames> map;
        static {
            map = new HashMap<Integer, DomainNames>();
            // Entries are put in declaration order, so for a shared type the later entry
            // overwrites the earlier one; for type 6 the second declared entry is the one stored.
            for (DomainNames d_type : DomainNames.values()) {
                map.put(d_type.m_type, d_type);
            }
        }

        /**
         * finding domain by type
         * @param type domain type
         * @return DomainNames
         */
        public static DomainNames findByType(int type) {
            // Unknown types such as 0 or 404 return null, so callers must handle those before
            // dereferencing the result.
            if(map.containsKey(type)){
                return map.get(type);
            }
            return null;
        }

        public String getDomainName() {
            return m_DomainName;
        }

        public int getM_DrawIcon() {
            return m_DrawIcon;
        }

        public int getType() {
            return m_type;
        }
    }


    /**
     * checking if the current version of app is RTL
     *
     * @param context
     * @return is RTL or not
     */
    public static boolean isRTL(Context context) {
        // True only for the two right-to-left languages; any other setting gives false.
        return M2WUserSettingsWrapper.getAppLanguage(context) == UserAppSettings.AppLanguage.ARABIC ||
                M2WUserSettingsWrapper.getAppLanguage(context) == UserAppSettings.AppLanguage.HEBREW;
    }

    /**
     * getting the DomainNames type for a sender address.
     *
     * @param fromEmail String
     * @return icon type, 0 if none matches
     */
    public static int getIconForTopWebsites(String fromEmail) {
        String email = null;
        // A null address skips every check and falls through to 0.
        if(fromEmail!=null) {
            email = fromEmail.toLowerCase();
            // Lowercasing first makes every comparison below case-insensitive. Exact addresses are
            // tested before the patterns because the patterns or the suffix loop could otherwise
            // claim them.
            if(email.equals("calendarnotification@outlook.com") ||
                    email.equals("noreply@insideicloud.icloud.com")){
                return 1;
            }
            if (email.equals("help@telco.example")) {
                return 27;
            }
            if (email.equals("email@telco.example")) {
                return 27;
            }
            // String.matches needs the whole address to fit, and each pattern needs at least one
            // character before the brand word. These loose patterns run before the suffix loop, so
            // they also catch subdomains and country variants that the suffix list would miss.
            if (email.matches(".+\\.cnn\\..+")) {
                return 2;
            }
            if (email.matches(".+ebay\\..+")) {
                return 3;
            }
            if (email.matches(".+microsoft\\.com")) {
                return 4;
            }
            if (email.matches(".+amazon\\..+")) {
                return 6;
            }
            if (email.matches(".+linkedin\\..+")) {
                return 5;
            }
            if (email.matches(".+dell\\.com")) {
                return 7;
            }
            if (email.matches(".+apple\\.com")) {
                return 8;
            }
            if (email.matches(".+pinterest\\.com")) {
                return 9;
            }
            if (email.matches(".+telcomail\\.example")) {
                return 27;
            }
            if (email.matches(".+smarthub\\.coop")) {
                return 28;
            }

            // The first match in declaration order wins. Because each suffix starts with @, a
            // sender on a subdomain of a listed domain only matches if that subdomain has its own
            // entry.
            for (DomainNames domain : DomainNames.values()) {
                if (email.contains(domain.getDomainName())) {
                    return domain.getType();
                }
            }
            // Bounce addresses are checked after the list, so a bounce from a listed domain gets
            // that domain's type rather than 404.
            if(email.contains("mailer-daemon@")){
                return 404;
            }
            if(email.contains("postmaster@")){
                return 404;
            }

        }
        // 0 means no predefined icon applies.
        return 0;
    }

    /**
     * getting icon id
     *
     * @param email String
     * @return int
     */
    public static int getPredefineIcon(Context context, String email){
        // Turns the address type into a drawable resource id; -1 is returned when the type is 0.
        int icon_valueTypeForDissplay = getIconForTopWebsites(email);
        int drawable = -1;

        if(icon_valueTypeForDissplay != 0) {
            // The lookup runs before the special cases. For 1 and 404 it returns null, but that
            // result is not used in those branches.
            DomainNames domainNames = Utils.DomainNames.findByType(icon_valueTypeForDissplay);

            if(icon_valueTypeForDissplay == 404){
                drawable = R.drawable.postmaster;
            } else if (icon_valueTypeForDissplay == 1) {
                drawable = R.drawable.calendar;
            } else {
                // Every other non-zero type that getIconForTopWebsites can return is present in
                // the enum, so findByType finds an entry here.
                drawable = domainNames.getM_DrawIcon();
            }
        }
        return drawable;
    }

    /**
     * method for converting the DP unit to equivalent pixels, depending on device density
     * @param dp a value in DP
     * @return converted value in pixels.
     */
    public static int dpToPx(int dp) {
        // Uses the physical horizontal dpi rather than the density bucket, divided by the 160 dpi
        // baseline. With an xdpi of 320, 10 dp becomes Math.round(10 * 2.0) = 20 px. It reads the
        // application context, so it needs no Context argument.
        DisplayMetrics displayMetrics = Mail2WorldApplication.getAppContext().getResources().getDisplayMetrics();
        int px = Math.round((dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)));
        return px;
    }

    /**
     * @return current time in milliseconds
     */
    public static Long getCurrentTimeStamp(){
        return System.currentTimeMillis();
    }


    /**
     * logic for avatar Chars pulling
     *
     * @param pWholeName the title to take the chars from. if no char is left, the first char of fromName is taken
     * @param fromName   fallback text, may be null
     * @return a String with two chars, one char, or empty.
     */
    public static String getLettersForAvatar(String pWholeName, String fromName) {
        String toReturn = "";
        // Removes the listed punctuation and symbols, then trims, so "(Anna)" becomes "Anna".
        // pWholeName must not be null.
        String wholeName = pWholeName.replaceAll("[!@#$%^&*()_+=:;'\"|/?.,<>\u2116{}\\[\\]¶§±®©▲▼◄►▶◢◥◤◥▸▴▾◀◂`~-]", "").trim();
        if (!wholeName.isEmpty()) {
            String buff = wholeName.trim();
            // Pairs of spaces are collapsed in a single pass, not repeatedly. "a   b" with three
            // spaces becomes "a  b", which splits into "a", "" and "b"; the empty second token
            // gives no last initial, so the result is "A".
            buff = buff.replaceAll("  ", " ");
            String[] names = buff.split(" ");
            // Only the first two words count, so "mary ann lee" gives "MA".
            if (names.length > 1) {
                String firstChar = names[0].length() > 0 ? names[0].substring(0, 1).toUpperCase() : "";
                String lastChar = names[1].length() > 0 ? names[1].substring(0, 1).toUpperCase() : "";
                // A second filter for characters the first pattern keeps, such as the euro sign,
                // so a leading symbol never becomes an initial.
                if ("~!@©#$%^&*()_+{}|:\"<>?``€[]\\;',./".contains(firstChar))
                    firstChar = "";
                if ("~!@©#$%^&*()_+{}|:\"<>?``€[]\\;',./".contains(lastChar))
                    lastChar = "";
                toReturn = AppUtils.concatStrings(firstChar, lastChar);
            } else {
                // wholeName is non-empty in this branch, so substring(0, 1) cannot fail.
                String one = wholeName.substring(0, 1).toUpperCase();
                if (!"~!@©#$%^&*()_+{}|:\"<>?``€[]\\;',./".contains(one)) {
                    toReturn = one;
                }
            }
        }
        // When the name yields nothing, the uppercase first character of fromName is used instead.
        // With no usable name and a null or empty fromName, the result is "".
        if (toReturn.isEmpty()) {
            if (fromName != null && !fromName.isEmpty()) {
                toReturn = fromName.substring(0, 1).toUpperCase();
            }
        }
        return toReturn;
    }

    /**
     * logic for avatar Chars pulling
     *
     * @param firstName  the first name to take the char from.
     * @param lastName   the last name to take the char from.
     * @param fromName   fallback text, may be null
     * @return a String with two chars, one char, or empty.
     */
    public static String getLettersForAvatar(String firstName,String lastName, String fromName) {
        // Joining with a space lets the two-word branch take one initial from each name. An empty
        // first name leaves a leading space that trim removes, so "" and "Lee" give "L".
        String wholeName = firstName + " " + lastName;
        return getLettersForAvatar(wholeName,fromName);
    }

    /**
     * parsing the Name to last user name
     *
     * @param title
     * @return a String of last name
     */
    public static String parseTitleLastName(String title){
        // Expects "Last, First": "Smith, John" returns "Smith". A title without a comma makes
        // indexOf return -1, and substring then throws.
        int firstComa = title.indexOf(",");
        String lastName = title.substring(0,firstComa);
        return lastName;
    }

    /**
     * parsing the Name to first user name
     *
     * @param title
     * @return a String of first name
     */
    public static String parseTitleFirstName(String title){
        // Takes everything after the first ", ", so "Smith, John" gives "John". Without that
        // separator the index is -1, so the result is the title minus its first character.
        int index = title.indexOf(", ");
        String firstName = title.substring(index+2,title.length());
        return firstName;
    }

    /**
     * cancel AsyncTask command if it is not null
     * @param task task to be canceled
     */
    public static void cancelAsyncTask(AsyncTask task){
        if(task != null){
            // Passing true lets the task's running thread be interrupted, not only its pending
            // work skipped.
            task.cancel(true);
        }
    }

    public static boolean isWiFi(Context context) {
        // getActiveNetworkInfo is null when no network is active, and that case counts as not
        // Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Wi-Fi allows 250 events per batch; any other connection, or none, allows 100.
     */
    public static int getEventCountForInitialSync(Context context) {
        int value;

        if (isWiFi(context)) {
            value = 250;
        }  else {
            value = 100;
        }

        return value;
    }

    /**
     * Gives the same counts as getEventCountForInitialSync: 250 on Wi-Fi and 100 otherwise.
     */
    public static int getEventCountForRegularSync(Context context) {
        int value;

        if (isWiFi(context)) {
            value = 250;
        }  else {
            value = 100;
        }

        return value;
    }


    /**
     * Starts the given service intent from the application context
     */
    public static void getServiceForApi(Intent intent) {
        // Any exception from startService is caught and logged, so this method never throws to its
        // callers.
        try {
            Mail2WorldApplication
                    .getAppContext()
                    .startService(intent);
        } catch (Exception ignored) {
            Log.d("","");
        }
    }

    // region Avatar
    public static String EmptyIfNull(String str) {
        // This helper and the two below replace null with "", false or 0L, so callers can
        // concatenate or unbox the result directly.
        return str==null ? "" : str;
    }
    public static Boolean FalseIfNull(Boolean value) {
        return value==null ? false : value;
    }
    public static Long NilIfNull(Long value) {
        return value==null ? 0L : value;
    }
    /**
     * Prefers the contact's compound name, then the message's sender name. With neither, an empty
     * name makes getLettersForAvatar fall back to the display email's first letter. Both arguments
     * must be non-null.
     */
    public static String getLettersAvatar(ContactDisplayItem contactDisplayItem, Message message) {
        String letters = "";
        if (!TextUtils.isEmpty(contactDisplayItem.getCompoundName())) {
            letters = Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), message.getDisplayEmail());
        } else {
            if (!TextUtils.isEmpty(message.getFromName())) {
                letters = Utils.getLettersForAvatar(message.getFromName(), message.getDisplayEmail());
            } else {
                letters = Utils.getLettersForAvatar("", message.getDisplayEmail());
            }
        }
        return letters;
    }

    // endregion

    public static boolean isTelephonyEnabled(Context context) {
        // True only when a SIM is present and ready, not merely when the device has telephony
        // hardware; a null manager gives false.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = "";
        try {
            // Prefixes the platform's per-device identifier. If reading it throws, the messaging
            // token is used instead.
            id = "acme-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch(Exception ignored) {
            try
            {
                // Tasks.await blocks the calling thread until the token task finishes. If that
                // task fails or the wait is interrupted, id stays "", so callers can receive an
                // empty string.
                id = Tasks.await(FirebaseMessaging.getInstance().getToken());
            }
            catch (ExecutionException | InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return id;
    }

    public static void changeAppLanguage(Context context, String appLanguage, String appLocale) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale locale = null;

        // A null region builds a language-only locale such as "ar"; otherwise the locale has both
        // a language and a region, such as "en" with "US".
        if (appLocale == null) {
            locale = new Locale(appLanguage);
        } else {
            locale = new Locale(appLanguage, appLocale);
        }

        // Changes the live configuration object of these resources. It also sets the JVM default
        // locale, so String.format and other locale-aware calls follow the app language.
        conf.setLocale(locale);
        Locale.setDefault(locale);
        Log.d("saveLanguageSettings", "changeAppLanguage " + locale);
        // Takes the layout direction from the locale, so right-to-left languages mirror the
        // layouts.
        conf.setLayoutDirection(locale);

        // The new context carries the changed configuration. Storing it as the application context
        // makes later resource reads through getAppContext, such as the quota strings, use the new
        // language.
        Context con = context.createConfigurationContext(conf);

        Mail2WorldApplication.setAppContext(con);
        // update the deprecated one
        res.updateConfiguration(conf, dm);
    }

    public static Spanned fromHtml(String source) {
        // FROM_HTML_MODE_LEGACY separates block elements with blank lines as older versions did;
        // this overload exists from API 24.
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    public static int getColorForPredefinedExtension(Context context, String extension) {
        // Starts from the no-extension color, so null, empty and unrecognised extensions all end
        // with it.
        int color = ContextCompat.getColor(context, R.color.no_extension);

        try {

            if (extension != null && !extension.isEmpty()) {

                // Despite its name, getIdentifierByColorName returns a resolved color value, with
                // 0 meaning no match.
                color = getIdentifierByColorName(context, extension);

                if (color == 0) {
                    color = ContextCompat.getColor(context, R.color.no_extension);
                }
            }

        } catch (Resources.NotFoundException ex) {
            // A missing color resource falls back to the no-extension color instead of propagating
            // the exception.
            ex.printStackTrace();
            color = ContextCompat.getColor(context, R.color.no_extension);
        }

        return color;
    }

    public static int getIdentifierByColorName(Context context, String pExtensionName) {
        int identifier = 0;

        if (pExtensionName != null) {
            // Lowercasing makes "PDF" and "pdf" match. matches with a plain word acts as an exact
            // comparison, so "docx" gets the doc color but "pptx" matches nothing and returns 0.
            String extension = pExtensionName.toLowerCase();

            if (extension.matches("doc") || extension.matches("docx")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_doc);
            } else if (extension.matches("xls") || extension.matches("xlsx")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_xls);
            } else if (extension.matches("pdf")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_pdf);
            } else if (extension.matches("zip") || extension.matches("rar")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_zip);
            } else if (extension.matches("txt")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_txt);
            } else if (extension.matches("ppt")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_ppt);
            } else if (extension.matches("psd")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_psd);
            } else if (extension.matches("html") || extension.matches("htm")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_html);
            } else if (extension.matches("mdb")) {
                identifier = ContextCompat.getColor(context, R.color.attachment_extension_mdb);
            }
        }

        return identifier;
    }

    public static void hideSoftKeyboard(View view, Context context) {
        // Only a non-null view gives a window token to hide the keyboard from; with a null view
        // nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * returns the quota as a percentage
     * @param account  parent account
     * @return  quota percentage
     */
    public static int getAccountQuotaProgress(Account account){
        int progressStatus;
        // A quota of zero or less yields 0 to avoid dividing by zero. Otherwise the ratio is
        // truncated, so 333 used of 1000 gives 33, and usage above the quota gives more than 100.
        if(account.getMailboxQuota() > 0) {
            float quotaProgress = (float)account.getMailboxUsed()/(float) account.getMailboxQuota();
            progressStatus = (int) (quotaProgress * 100);
        } else {
            progressStatus = 0;
        }
        return progressStatus;

    }

    /**
     * formatting the quota used message for account.
     * @param context  current context
     * @param account  parent account
     * @return  quota description
     */
    public static String getFormattedAccountQuota(Context context, Account account) {
        // IMAP accounts show no quota text.
        if(account.getIsIMAPAccount()) return "";

        // A quota of 0 shows the default text. A negative quota skips the percentage branch and
        // shows the unlimited text with only the used size.
        if (account.getMailboxQuota() == 0) {
            return Mail2WorldApplication.getAppContext().getResources().getString(R.string.default_quota_info_account_item_side_menu);
        }
        // Used and quota values are treated as megabytes, and the L suffix keeps the
        // multiplication in long. With 512 used of 2048, the text gets "25", "512.0 MB" and "2.00
        // GB".
        String quotaUsed = getHumanReadableFileSize(account.getMailboxUsed() * 1024L * 1024L);
        if (account.getMailboxQuota() > 0) {
            String quotaLimit = getHumanReadableFileSize(account.getMailboxQuota() * 1024L * 1024L);
            // This value is rounded, unlike getAccountQuotaProgress: 2 used of 3 shows 67 here but
            // 66 there.
            int quotaUsedPercent = Math.round((float)account.getMailboxUsed() / (float)account.getMailboxQuota() * 100);
            return Mail2WorldApplication.getAppContext().getResources().getString(
                    R.string.formatted_quota_info_account_item_side_menu, String.valueOf(quotaUsedPercent), quotaUsed, quotaLimit);
        }
        return Mail2WorldApplication.getAppContext().getResources().getString(
                R.string.formatted_quota_info_unlimited_account_item_side_menu, quotaUsed);
    }

    /**
     * formatting Bytes size into representation
     * @param bytes  size in Bytes.
     * @return size in a representive format
     */
    public static String getHumanReadableFileSize(long bytes) {
        String bytesValue = String.valueOf(bytes);
        // Each unit applies once the size reaches it: 1536 gives "1.5 KB", 1048576 gives "1.0 MB",
        // and 1023 stays "1023 bytes". GB uses two decimals, MB and KB one. String.format uses the
        // default locale, so the decimal separator follows the language set in changeAppLanguage.
        if ((float) bytes >= 1024 * 1024 * 1024) {
            float size = (float) bytes / (float) (1024 * 1024 * 1024);
            return String.format("%.2f GB", size);
        } else if ((float) bytes >= 1024 * 1024) {
            float size = (float) bytes / (float) (1024 * 1024);
            return String.format("%.1f MB", size);
        } else if ((float) bytes >= 1024) {
            float size = (float) bytes / (float) 1024;
            return String.format("%.1f KB", size);
        }
        return String.format("%d bytes", bytes);
    }

    public static Uri getUriFromPath(String path) {
        // Looks up the MediaStore file row whose stored path matches the given path and builds a
        // content URI from that row's id.
        Uri fileUri = MediaStore.Files.getContentUri("external");

        String[] filePathColumn = {MediaStore.Files.FileColumns._ID};

        ContentResolver contentResolver = Mail2WorldApplication.getAppContext().getContentResolver();

        // The path is used as a LIKE pattern, so % and _ in it act as wildcards, and the first
        // matching row is used.
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        String[] args = new String[] {path};

        Cursor cursor = contentResolver.query(fileUri, filePathColumn, selection, args, null);
        long id = 0;

        // With no matching row, id stays 0, so the returned URI ends in "/0" rather than being
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            id = cursor.getLong(columnIndex);
        }

        if (cursor != null) {
            cursor.close();
        }

        return Uri.parse(fileUri.toString() + "/" + id);
    }

    public static Toast showToast(Context context, @StringRes int messageId, int duration) {
        // Resolves the string resource in the given context, then uses the text overload.
        return Utils.showToast(context, context.getString(messageId), duration);
    }

    public static Toast showToast(Context context, String messageText, int duration) {
        // Below API 30, the toast's own view gets the toast background and is then replaced by a
        // TextView with that background, white text and the toast text size. From API 30, getView
        // returns null for text toasts in apps targeting that level, so only the plain toast is
        // shown.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Toast toast = Toast.makeText(context, messageText,duration);
            toast.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.toast));

            TextView textView = new TextView(context);
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.toast));
            textView.setText(messageText);
            // Uses COMPLEX_UNIT_PX because getDimension already returns pixels; passing the value
            // as sp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toastm_text_size));
            textView.setTextColor(Color.WHITE);
            toast.setView(textView);
            toast.show();
            return toast;
        } else {
            Toast toast = Toast.makeText(context, messageText, duration);
            toast.show();
            return toast;
        }
    }
}
