/*
 * Static helpers used across the SDK: lenient converters that turn any object's string form into a
 * boolean, int, long or double with a fallback, Base64 and hex formatting, file copy, read and
 * save helpers, device queries (OS name, core count, CPU maximum frequency, total RAM, screen
 * size), GMT timestamps, bitmap capture and network checks. Most methods catch exceptions, log
 * them through Dlog and return a neutral value such as "", -1, false or null instead of throwing.
 * Two static caches keep the CPU frequency and the RAM size after their first successful read.
 * mDensityScale is filled only by setContext, so px2Dpi depends on setContext having been called
 * first. The screen and app-version queries read the context held by WebRtcImpl.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public final class WebRtcUtils {

    private static final String TAG = "WebRtcUtils";

    /**
     * Accepts "1" or "true" and "0" or "false" in any case; any other text goes to
     * Boolean.parseBoolean, which yields false rather than defValue (for example "yes" gives
     * false), so defValue comes back only for null input or if toString throws.
     */
    protected static boolean getBoolean(Object v, boolean defValue) {
        if (v == null) {
            return defValue;
        }

        try {
            String value = v.toString();

            if (value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true")) {
                return true;
            } else if (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("false")) {
                return false;
            }
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Parses v.toString() as a decimal int with no trimming; null, empty text or a parse failure
     * return defValue, e.g. "12.5", " 7" or "3000000000" (which overflows int) all give defValue.
     */
    protected static int getInt(Object v, int defValue) {
        if (v == null) {
            return defValue;
        }
        try {
            String value = v.toString();

            if (value.length() == 0) {
                return defValue;
            }
            return Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Same contract as getInt but with long range, so "3000000000" parses while "12.5" still gives
     * defValue.
     */
    protected static long getLong(Object v, long defValue) {
        if (v == null) {
            return defValue;
        }

        try {
            String value = v.toString();

            if (value.length() == 0) {
                return defValue;
            }
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Double.parseDouble tolerates surrounding whitespace and exponent forms, so "1e3" gives
     * 1000.0; null, empty or unparsable text gives defValue.
     */
    protected static double getDouble(Object v, double defValue) {
        if (v == null) {
            return defValue;
        }
        try {
            String value = v.toString();

            if (value.length() == 0) {
                return defValue;
            }
            return Double.parseDouble(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Base64.DEFAULT wraps output with newlines every 76 characters and at the end; with trim set,
     * those are removed so the result is a single line.
     */
    public static byte[] base64Encode(byte[] data, boolean trim) {
        byte[] array = Base64.encode(data, Base64.DEFAULT);
        if (trim) {
            String base64String = new String(array);
            return base64String.replace("\n", "").getBytes();
        }
        return array;
    }

    public static byte[] base64Decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * Encodes the text's bytes in the platform default charset; null or empty text returns ""
     * rather than an encoding, and removeSpecialCharacters strips the line breaks as in the byte
     * variant.
     */
    protected static String base64Encode(String text, boolean removeSpecialCharacters) {
        try {
            if (!TextUtils.isEmpty(text)) {
                byte[] array = Base64.encode(text.getBytes(), Base64.DEFAULT);
                String base64 = new String(array);
                if (removeSpecialCharacters) {
                    base64 = base64.replace("\n", "");
                }
                return base64;
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }

        return "";
    }

    /**
     * Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is logged here and
     * turned into "", the same result as for null or empty input.
     */
    protected static String base64Decode(String encoded) {
        try {
            if (!TextUtils.isEmpty(encoded)) {
                final byte[] byteArrayDecode = Base64.decode(encoded, Base64.DEFAULT);
                return new String(byteArrayDecode);
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return "";
    }

    /**
     * Renders the entries as "[{k1=v1}, {k2=v2}]" in the map's iteration order; a null or empty
     * map gives "".
     */
    protected static String getMapContents(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        if (map == null || map.size() == 0) {
            return sb.toString();
        }

        Set<String> keySet = map.keySet();

        sb.append("[");
        for (String key : keySet) {
            String value = map.get(key);
            sb.append("{");
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("}");
            sb.append(", ");
        }

        // Each entry appends a trailing ", ", so these two deletions remove the final space and
        // comma; the non-empty check above guarantees they exist.
        sb.deleteCharAt(sb.length() - 1);
        sb.deleteCharAt(sb.length() - 1);

        sb.append("]");
        return sb.toString();
    }

    /**
     * Copies in 2048-byte chunks, creating or truncating dst; returns true only when the whole
     * read/write loop finished, and an error while closing is logged without resetting the result.
     */
    protected static boolean copyFile(String src, String dst) {
        boolean ret = false;
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[2048];

            int len = 0;

            while ((len = in.read(buf)) > 0) {

                out.write(buf, 0, len);

            }

            ret = true;
        } catch (Exception e) {
            Dlog.logE(TAG, "copyFile exp1:" + e);
        } finally {
            try {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();
            } catch (Exception e) {

                Dlog.logE(TAG, "copyFile exp2:" + e);
            }
        }
        return ret;
    }

    /**
     * Treats an empty file as absent: true only for a non-empty path naming an existing file whose
     * length is above zero.
     */
    protected static boolean isFileExist(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return ((file.exists()) && (file.length() > 0));
        }
        return false;
    }

    /**
     * Returns the content with every line ended by '\n', so "\r\n" endings become '\n' and a
     * missing final newline is added; a missing or unreadable file gives "".
     */
    protected static String readFile(String filePath) {
        StringBuilder aBuffer = new StringBuilder();
        try {
            File f = new File(filePath);
            if (f.exists() && f.canRead()) {
                BufferedReader input = new BufferedReader(new FileReader(f));
                String line;
                while ((line = input.readLine()) != null) {
                    aBuffer.append(line).append('\n');
                }
                input.close();
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return aBuffer.toString();
    }

    /**
     * Scans Build.VERSION_CODES constants in reflection order and returns on the first whose value
     * equals SDK_INT; names starting with L, M or N map to a display name, others are returned as
     * the constant name, and no match gives "".
     */
    protected static String getOsVersionName() {
        String name = "";
        try {
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            Field[] fields = Build.VERSION_CODES.class.getFields();
            if (fields != null && fields.length != 0) {
                int intval = -1;
                for (Field field : fields) {
                    name = field.getName();

                    try {
                        // These are static fields, so the instance passed to getInt is ignored.
                        intval = field.getInt(new Object());
                    } catch (Exception exp) {
                        Dlog.logE(TAG, "getVersionName Exp:" + exp);
                    }

                    if (intval == currentApiVersion) {

                        name = (name == null) ? "" : name;

                        // Prefix matching folds related constants together, e.g. LOLLIPOP_MR1 also
                        // returns "LOLLIPOP" and N_MR1 returns "Nougat".
                        if (name.startsWith("L"))
                            return "LOLLIPOP";
                        if (name.startsWith("M"))
                            return "Marshmallow";
                        if (name.startsWith("N"))
                            return "Nougat";

                        return name;
                    }

                }
            }
        } catch (Exception ex) {

            Dlog.error(TAG, ex);
        }

        return "";
    }

    /**
     * Names only 1, 2, 4 and 8 cores, e.g. 4 gives "Quad-Core (4) " with a trailing space; any
     * other count comes back as just the number, e.g. 6 gives "6".
     */
    protected static String getProcessorType() {
        int processors = -1;
        try {
            processors = Runtime.getRuntime().availableProcessors();

            if (processors == 1) {

                return "Single-Core" + " " + "(" + processors + ") ";
            } else if (processors == 2) {

                return "Dual-Core" + " " + "(" + processors + ") ";
            } else if (processors == 4) {

                return "Quad-Core" + " " + "(" + processors + ") ";
            } else if (processors == 8) {
                return "Octa-Core" + " " + "(" + processors + ") ";
            }

        } catch (Exception exp) {

            Dlog.logE(TAG, "getProcessorType Exp:" + exp);
        }
        return "" + processors;
    }

    /**
     * Cached maximum CPU frequency; -1 means not read yet or the read failed, so a failed read is
     * retried on the next call.
     */
    private static int mProcessorSpeedInKHz = -1;

    /**
     * Runs cat on cpu0's cpuinfo_max_freq file and parses its output as an int; a later call
     * returns the cached value without starting a process.
     */
    protected static int getProcessorSpeedInKHz() {

        if (mProcessorSpeedInKHz != -1) {
            return mProcessorSpeedInKHz;
        }

        String[] CMD = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};

        try {

            StringBuffer output = new StringBuffer();
            InputStream ips_in = null;
            byte[] byte_arr = new byte[1024];
            Process process = null;

            try {

                ProcessBuilder processBuilder = new ProcessBuilder(CMD);
                process = processBuilder.start();

            } catch (Exception e) {

                Dlog.error(TAG, e);
                return mProcessorSpeedInKHz;
            }

            try {

                ips_in = process.getInputStream();

                while (ips_in.read(byte_arr) != -1) {

                    output.append(new String(byte_arr));
                }

                // For output such as "1800000\n" followed by zero padding, trim leaves "1800000";
                // anything unparsable keeps the cache at -1.
                mProcessorSpeedInKHz = getInt(output.toString().trim(), -1);
            } catch (Exception e) {

                Dlog.error(TAG, e);
            } finally {

                if (ips_in != null) {

                    ips_in.close();
                }
            }
        } catch (Exception e) {

            Dlog.error(TAG, e);
        }

        return mProcessorSpeedInKHz;
    }

    /**
     * Cached total RAM; -1 until a read of /proc/meminfo succeeds.
     */
    private static long mTotalRamInKb = -1;

    /**
     * Takes the first line of /proc/meminfo, e.g. "MemTotal: 3882000 kB", and strips every
     * non-digit to get 3882000; an empty line or missing file leaves -1.
     */
    protected static long getTotalRamInKB() {

        if (mTotalRamInKb != -1) {
            return mTotalRamInKb;
        }

        RandomAccessFile reader = null;
        try {

            reader = new RandomAccessFile("/proc/meminfo", "r");
            mTotalRamInKb = Long.valueOf(reader.readLine().replaceAll("[^0-9]", "").toString());
        } catch (Exception e) {

            Dlog.error(TAG, e);
        } finally {

            try {

                if (reader != null) {
                    reader.close();
                }

            } catch (IOException ioe) {

                Dlog.error(TAG, ioe);
            }
        }

        return mTotalRamInKb;
    }

    /**
     * Appends a random 36-character UUID (hyphenated) to the prefix.
     */
    protected static String GUID(String prefix) {

        String uuid = UUID.randomUUID().toString();
        return prefix + uuid;
    }

    public static String GUID() {

        return GUID("");
    }

    /**
     * Returns the text between the first <tag> and the first </tag> after it, e.g. tag "id" in
     * "<a><id>42</id></a>" gives "42"; no nesting is tracked, and a missing tag or null input
     * gives "".
     */
    protected static String getSubString(String fullString, String tag) {

        String subString = "";
        try {

            String startTag = "<" + tag + ">";
            int iFirst = fullString.indexOf(startTag);

            if (iFirst != -1) {

                String endTag = "</" + tag + ">";

                int iSecond = fullString.indexOf(endTag, iFirst);

                if (iSecond != -1) {

                    iFirst = iFirst + startTag.length();
                    subString = fullString.substring(iFirst, iSecond);

                    if (null == subString) {
                        subString = "";
                    }
                }
            }
        } catch (Exception ex) {
            Dlog.error("", ex);
        }

        return subString;
    }

    /**
     * Lowercase two-digit hex per byte; the formatter treats a negative byte as unsigned, so -1
     * becomes "ff".
     */
    protected static String bytesToHex(byte[] bytes) {

        StringBuilder result = new StringBuilder();

        for (byte byt : bytes) {
            result.append(String.format("%02x", byt));
        }

        return result.toString();
    }

    /**
     * Display density from setContext; stays 0 until then, which makes px2Dpi return 0.
     */
    private static float mDensityScale;

    protected static void setContext(Context context) {

        mDensityScale = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the density and rounds half up, e.g. 10 at density 2.75 gives 27.5 + 0.5, cast
     * to 28.
     */
    protected static int px2Dpi(int px) {

        return (int) (px * mDensityScale + 0.5f);
    }

    /**
     * Width and height in pixels of the default display, or {-1, -1} if the context or window
     * service is unavailable.
     */
    protected static int[] getScreenResolution() {

        int result[] = new int[]{-1, -1};
        try {
            WindowManager wm = (WindowManager) WebRtcImpl.mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            result[0] = metrics.widthPixels;
            result[1] = metrics.heightPixels;
        } catch (Exception ex) {
            Dlog.error(TAG, ex);
        }

        return result;
    }

    /**
     * Cuts from the last '.'; pos > 0 keeps a leading-dot name such as ".nomedia" unchanged.
     */
    protected static String removeFileExt(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int pos = filePath.lastIndexOf(".");
        return (pos > 0) ? filePath.substring(0, pos) : filePath;
    }

    /**
     * Text after the last '.', e.g. "photo.JPG" gives "JPG"; a trailing dot ("a.") or a
     * leading-only dot (".bashrc") gives "".
     */
    protected static String getFileExt(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int pos = filePath.lastIndexOf(".");
        return ((pos > 0) && (pos + 1 < filePath.length())) ? filePath.substring(pos + 1, filePath.length()) : "";
    }

    /**
     * Current time in GMT with milliseconds, formatted as year-month-day 'T'
     * hours:minutes:seconds.millis followed by a literal 'Z'.
     */
    protected static String getGMT() {
        String dateString = "";
        try {

            Calendar timeZone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(timeZone.getTimeZone());
            dateString = sdf.format(timeZone.getTime());
        } catch (Exception exp) {
            Dlog.error(TAG, exp);
        }

        return dateString;
    }

    /**
     * Date only, taken in GMT, so near midnight it can differ from the device's local date.
     */
    protected static String getDate() {
        String dateString = "";
        try {
            Calendar timeZone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(timeZone.getTimeZone());
            dateString = sdf.format(timeZone.getTime());
        } catch (Exception exp) {
            Dlog.error(TAG, exp);
        }

        return dateString;
    }

    /**
     * Manufacturer, model, SDK level and release string joined by single spaces.
     */
    protected static String getBuildString() {
        String buildString = "";
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String sdkversion = Build.VERSION.SDK_INT + "";
        String deviceosversion = Build.VERSION.RELEASE;

        buildString = brand + " " + model + " " + sdkversion + " " + deviceosversion;
        return buildString;
    }

    /**
     * Returns the versionCode of the app's own package; -1 when WebRtcImpl holds no context, and a
     * lookup failure is rethrown as a RuntimeException rather than returned.
     */
    public static int getAppVersion() {

        Context context = WebRtcImpl.getContext();

        if (context == null) {
            return -1;
        }

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exp) {
            throw new RuntimeException("Could not get package name", exp);
        }
    }

    /**
     * Returns true when the window had a focused view and the hide request was sent, not whether a
     * keyboard was actually showing.
     */
    public static boolean hideSoftKeypad(Context context, Window window) {
        boolean isHidden = false;
        try {
            InputMethodManager imm = null;

            View myView = null;

            myView = window.getCurrentFocus();

            if (myView != null) {
                IBinder binder = myView.getWindowToken();

                imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binder, 0);

                isHidden = true;
            }
        } catch (Exception ex) {
            Dlog.error(TAG, ex);
        }

        return isHidden;
    }

    protected static String CDATA(String text) {
        return "<![CDATA[" + text + "]]>";
    }

    /**
     * Reads the file in one call into an array sized by available() and returns Base64 with line
     * breaks kept; a missing or empty file or any exception gives null.
     */
    public static String base64Image(String path) {

        String base64 = null;
        try {
            File file = new File(path);

            if (file.exists() && file.length() > 0) {

                FileInputStream imageInFile = new FileInputStream(file);
                byte imageData[] = new byte[imageInFile.available()];

                imageInFile.read(imageData);
                imageInFile.close();

                base64 = new String(WebRtcUtils.base64Encode(imageData, false));
            }
        } catch (Exception e) {
        }

        return base64;
    }

    /**
     * Lowercasing lets MimeTypeMap, which matches lowercase extensions, resolve "PHOTO.JPG" to
     * "image/jpeg"; when getFileExtensionFromUrl yields nothing, getFileExt is tried, and an
     * unknown extension gives "".
     */
    public static String getMimeType(String filePath) {

        String mimeType = "";
        if (!TextUtils.isEmpty(filePath)) {

            filePath = filePath.toLowerCase();
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(filePath);

            if (TextUtils.isEmpty(extension)) {

                extension = getFileExt(filePath);
            }

            if (!TextUtils.isEmpty(extension)) {

                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }

            if (mimeType == null) {
                mimeType = "";
            }
        }

        return mimeType;
    }

    /**
     * Uses JPEG only when the extension is "jpg" in any case; everything else, including "jpeg",
     * is saved as PNG with the extension replaced, e.g. "/x/a.jpeg" becomes "/x/a.png". An empty
     * path writes to the temp location under a fixed name. Returns the absolute path, or null on
     * failure.
     */
    public static String saveAsFile(Bitmap bm, String fullPath) {
        String filePath = null;
        try {
            String nameWithExt = null;
            CompressFormat format = CompressFormat.PNG;

            if (TextUtils.isEmpty(fullPath)) {

                nameWithExt = getTempLocation() + "13953888621395388862";
            } else {

                String ext = getFileExt(fullPath);
                if (!TextUtils.isEmpty(ext) && ext.equalsIgnoreCase("jpg")) {
                    format = CompressFormat.JPEG;
                }

                nameWithExt = removeFileExt(fullPath);
            }

            nameWithExt = (format.equals(CompressFormat.JPEG)) ? (nameWithExt + ".jpg") : (nameWithExt + ".png");

            File file = new File(nameWithExt);
            file.delete();

            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            bm.compress(format, 100, fos);
            fos.close();

            filePath = file.getAbsolutePath();

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }

        return filePath;
    }

    /**
     * Draws the view at its current size over its background, or over white when it has none; a
     * view not yet laid out has zero size, so createBitmap throws and null is returned.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {

            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {

            Dlog.error(TAG, e);
        }

        return bitmap;
    }

    /**
     * Uppercase hex with a prefix per byte, e.g. {10, -1} gives "[ 0x0A 0xFF ]".
     */
    public static String byteArrayPrint(byte[] array) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");

        for (byte b : array) {
            sb.append(String.format("0x%02X ", b));
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Builds a tel: URI for plain phone numbers: "tel:15551234567" becomes "tel:+15551234567",
     * "15551234567" becomes "tel:+15551234567", "5551234" becomes "tel:5551234", and anything
     * containing "@" is returned unchanged; did must be non-null.
     */
    public static String formatAsTelIfDID(final String did) {
        if (did.startsWith("tel:")) {
            // Handle the case when 1 is at the beginning already.
            return did.startsWith("tel:1") ? did.replace("tel:1", "tel:+1") : did;
        } else if (!did.contains("@") && PhoneNumberUtils.isGlobalPhoneNumber(did)) {
            String prefix = did.startsWith("1") ? "+" : "";

            return "tel:" + prefix + did;
        }
        return did;
    }

    /**
     * Packs the API name, tenant, current GMT timestamp, response code and description into one
     * JSON object string, returning a fixed failure text if building it throws.
     */
    public static String generateAPIErrorJson(final String sdkApi
            , final String tenantId
            , final int responseCode
            , final String responseDesc) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("SDKAPI", sdkApi);
            jsonObject.put("TenantID", tenantId);
            jsonObject.put("Date", getGMT());
            jsonObject.put("ResponseCode", responseCode);
            jsonObject.put("ResponseDescription", responseDesc);

            return jsonObject.toString();
        } catch (Exception e) {
            return "generateAPIErrorJson FAILED!";
        }
    }

    /**
     * True only when the active network exists, is of mobile type and is connected.
     */
    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;

        if (connectivityManager != null) {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        }

        return activeNetInfo != null
                && (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                && activeNetInfo.isConnected();
    }

    /**
     * Returns the connected state of the first Wi-Fi entry found, so any later Wi-Fi entries are
     * not checked; no Wi-Fi entry gives false.
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = new NetworkInfo[0];

        if (connMan != null) {
            netInfo = connMan.getAllNetworkInfo();
        }

        if (netInfo != null) {
            for (NetworkInfo info : netInfo) {
                if (null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return info.isConnected();
                }
            }
        }

        return false;
    }

    /**
     * Reinterprets 8 random bytes as a double, takes its absolute value and strips '-', '+', 'E'
     * and '.', e.g. 1.234E-5 prints as "1.234E-5" and becomes "12345"; bit patterns that decode to
     * NaN or Infinity come out as those words.
     */
    public static String generateRandomBoundary() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        double d = Math.abs(ByteBuffer.wrap(bytes).getDouble());
        return String.valueOf(d).replace("-", "").replace("+", "").replace("E", "").replace(".", "");
    }

    /**
     * Fixed directory used by saveAsFile when no path is given.
     */
    protected static String getTempLocation() {
        return "/sdcard/";
    }
}
