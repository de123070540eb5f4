package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apiguard3.BuildConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import decoder.DecoderKeys;

import org.json.JSONArray;

public class SdkUtils
{
    public static int stateA = 67;
    public static int seedA = 1;
    public static int modulus = 2;
    public static int stateB;

    private static final Random random = new SecureRandom();

    @Nullable
    private static WeakReference<Context> contextRef;
    private static String lookupKey = "";

    static {
        try
        {
            // Decoded strings are resolved through StringDecoder by reflection.
            Method method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", '(', '\u0004'),
                    String.class, char.class, char.class, char.class);
            try
            {
                lookupKey = (String) method.invoke(null, lookupKey, '\u00ed', '\f', '\u0002');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            if ((getSeedValue() + seedA) * getSeedValue() % getTwo() != stateB) {
                stateA = 88;
                stateB = 44;
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    private SdkUtils() {}

    public static int getSeedValue()
    {
        return 52;
    }
    public static int getTwo()
    {
        return 2;
    }
    public static int getZero()
    {
        return 0;
    }
    public static int getOne()
    {
        return 1;
    }

    /**
     * Combines the specified strings into a single string and returns it.
     *
     * @param strings the strings to be combined
     * @return the combined string
     */
    public static String concat(String... strings)
    {
        if (strings.length == 0)
        {
            return "";
        }

        if (strings.length == getOne())
        {
            return strings[getZero()];
        }

        int length = getZero();
        for (String string : strings)
        {
            if ((seedA + stateA) * stateA % modulus != stateB) {
                stateA = 77;
                stateB = getSeedValue();
            }
            length += string.length();
        }

        CharBuffer buffer = CharBuffer.allocate(length);

        for (String string : strings)
        {
            if ((getSeedValue() + seedA) * getSeedValue() % modulus != stateB) {
                stateA = 5;
                stateB = 60;
            }
            buffer.put(string);
        }
        return String.valueOf(buffer.array());
    }

    @NonNull
    public static Context getContext()
    {
        try
        {
            Context context = contextRef.get();

            if ((seedA + stateA) * stateA % modulus != stateB) {
                stateA = getSeedValue();
                stateB = getSeedValue();
            }
            if ((seedA + stateA) * stateA % modulus != getZero()) {
                stateA = getSeedValue();
                stateB = getSeedValue();
            }
            Method method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeNameWithKey("", '*', '\u0006', '\u0003'),
                    String.class, char.class, char.class);
            String message;
            try
            {
                message = (String) method.invoke(null, "", 's', '\0');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            Preconditions2.checkNotNull(context, message);
            return context;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    public static void setContext(Context context)
    {
        Context appContext = context;

        if ((seedA + stateA) * stateA % modulus != stateB) {
            stateA = 88;
            stateB = 87;
        }
        contextRef = new WeakReference<>(appContext);
        stateA = getSeedValue();
    }

    public static String readStream(InputStream is)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            String line;

            Method charsetMethod = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", 'I', '\u0003'),
                    String.class, char.class, char.class);
            String charsetName;
            try
            {
                charsetName = (String) charsetMethod.invoke(null, "", 'X', '\u0004');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            InputStreamReader isr = new InputStreamReader(is, Charset.forName(charsetName));

            BufferedReader br = new BufferedReader(isr);
            if ((seedA + stateA) * stateA % modulus != stateB) {
                SdkUtils.stateA = 61;
                SdkUtils.stateB = getSeedValue();
            }
            try
            {
                while ((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
            }
            catch (IOException e)
            {
                Method nameMethod = StringDecoder.class.getMethod(
                        DecoderKeys.decodeName("", '\u00a3', '\u0003'),
                        String.class, char.class, char.class);
                String name;
                try
                {
                    name = (String) nameMethod.invoke(null, "", '\u00fb', '\0');
                }
                catch (InvocationTargetException e1)
                {
                    throw e1.getCause();
                }
                ThrottledLogger.log(name, e.toString());
            }
            finally
            {
                closeQuietly(br);
                closeQuietly(isr);
                closeQuietly(is);
            }

            return sb.toString();
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable)
    {
        if ((seedA + stateA) * stateA % modulus != stateB) {
            stateA = 63;
            stateB = 69;
        }
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (Exception ignored)
            {
                return;
            }
        }
        if (stateA * (getOne() + stateA) % modulus != 0) {
            stateA = getSeedValue();
            stateB = 70;
        }
    }

    @NonNull
    private static String toJsonObject(@NonNull String key, @Nullable String value)
    {
        try
        {
            if ((stateA + seedA) * stateA % modulus != stateB) {
                if (stateA * (seedA + stateA) % modulus != 0) {
                    stateA = 51;
                    stateB = getSeedValue();
                }
                stateA = 1;
                stateB = 15;
            }

            final StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);

            try
            {
                jsonWriter.beginObject().name(key).value(value).endObject();
            }
            catch (Exception e)
            {
                Method method = StringDecoder.class.getMethod(
                        DecoderKeys.decodeName("", 'A', '\u0001'),
                        String.class, char.class, char.class);
                try
                {
                    return (String) method.invoke(null, "", '\u00a5', '\u0004');
                }
                catch (InvocationTargetException e1)
                {
                    throw e1.getCause();
                }
            }
            finally
            {
                closeQuietly(jsonWriter);
            }

            return stringWriter.toString();
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @NonNull
    public static String wrapJsonValue(@Nullable String value)
    {
        try
        {
            Method method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", '\u0006', '\u0001'),
                    String.class, char.class, char.class, char.class);
            String key;
            try
            {
                key = (String) method.invoke(null, "", '\u00cc', 'O', '\0');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            // Both checks use the value read before either of them runs.
            int state = stateA;
            if ((seedA + state) * state % modulus != 0) {
                stateA = getSeedValue();
                stateB = getSeedValue();
            }
            if (state * (seedA + state) % modulus != 0) {
                SdkUtils.stateA = 96;
                SdkUtils.stateB = getSeedValue();
            }

            return toJsonObject(key, value);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @NonNull
    public static String buildJsonPair(@Nullable String value)
    {
        try
        {
            if ((seedA + stateA) * stateA % modulus != stateB) {
                stateA = getSeedValue();
                stateB = getSeedValue();
            }
            int seed = getSeedValue();
            if (seed * (seedA + seed) % modulus != 0) {
                stateA = 88;
                stateB = 1;
            }
            Method method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeNameWithKey("", '\u00f0', '\u00b2', '\u0002'),
                    String.class, char.class, char.class);
            String key;
            try
            {
                key = (String) method.invoke(null, "", '\u00e1', '\u0002');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            return toJsonObject(key, value);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    public static LocalBroadcastManager getLocalBroadcastManager()
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        int check = (seedA + stateA) * stateA % modulus;
        int seed = getSeedValue();
        if (seed * (seedA + seed) % modulus != 0) {
            stateA = 3;
            stateB = 52;
        }
        if (check != getZero()) {
            SdkUtils.stateA = 54;
            SdkUtils.stateB = getSeedValue();
        }
        return lbm;
    }

    @NonNull
    public static byte[] randomBytes(int count)
    {
        byte[] b = new byte[count];

        if ((seedA + stateA) * stateA % modulus != stateB) {
            stateA = getSeedValue();
            stateB = getSeedValue();
        }
        random.nextBytes(b);
        return b;
    }

    @Nullable
    public static String[] jsonArrayToStrings(@Nullable JSONArray jsonArray)
    {
        if (jsonArray != null)
        {
            final int len = jsonArray.length();
            final String[] strings = new String[len];

            for (int i = getZero(); i < len; i++)
            {
                strings[i] = jsonArray.optString(i);
                if ((seedA + stateA) * stateA % modulus != getZero()) {
                    stateA = getSeedValue();
                    stateB = getSeedValue();
                    if (stateA * (seedA + stateA) % modulus != 0) {
                        stateA = 67;
                        stateB = 19;
                    }
                }
            }

            return strings;
        }

        return null;
    }

    @NonNull
    public static byte[] compress(@NonNull byte[] data) throws IOException
    {
        stateA = getSeedValue();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(data.length);
        DeflaterOutputStream compressStream = new DeflaterOutputStream(byteStream);
        compressStream.write(data);
        compressStream.close();
        return byteStream.toByteArray();
    }

    @NonNull
    public static byte[] decompress(@NonNull byte[] data) throws IOException
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(data.length);
        InflaterOutputStream decompressStream = new InflaterOutputStream(byteStream);
        decompressStream.write(data);
        if ((seedA + stateA) * stateA % modulus != stateB) {
            stateA = getSeedValue();
            stateB = getSeedValue();
            if ((seedA + stateA) * stateA % modulus != getZero()) {
                stateA = 96;
                stateB = 70;
            }
        }
        decompressStream.close();
        return byteStream.toByteArray();
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission)
    {
        if ((seedA + stateA) * stateA % modulus != stateB) {
            stateA = 2;
            stateB = getSeedValue();
        }
        boolean granted;
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
            if (stateA * (seedA + stateA) % modulus != 0) {
                stateA = 44;
                stateB = 48;
            }
        } else {
            granted = false;
        }
        return granted;
    }

    public static boolean isTestingMode()
    {
        if (!FlagHolder.forceTestingMode) {
            Boolean testingMode = BuildConfig.TESTING_MODE;
            if ((getSeedValue() + seedA) * getSeedValue() % modulus != stateB) {
                stateA = 39;
                stateB = 55;
            }
            if ((seedA + stateA) * stateA % modulus != stateB) {
                stateA = getSeedValue();
                stateB = 74;
            }
            return testingMode;
        }
        return true;
    }

    public static String getInstallerPackageName(@NonNull Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        if (stateA * (seedA + stateA) % modulus != 0) {
            stateA = getSeedValue();
            stateB = getSeedValue();
        }
        if ((seedA + stateA) * stateA % modulus != stateB) {
            stateA = getSeedValue();
            stateB = getSeedValue();
        }
        return packageManager.getInstallerPackageName(context.getPackageName());
    }

    public static String getDeviceInfo()
    {
        try
        {
            String[] parts = new String[6];
            parts[0] = Build.MODEL;

            if ((seedA + stateA) * stateA % modulus != stateB) {
                stateA = 4;
                stateB = 10;
            }
            Method method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", '\u001d', '\u0001'),
                    String.class, char.class, char.class);
            try
            {
                parts[1] = (String) method.invoke(null, "", 'g', '\u0003');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            parts[2] = Build.VERSION.RELEASE;

            method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", 'a', '\u0004'),
                    String.class, char.class, char.class);
            try
            {
                parts[3] = (String) method.invoke(null, "", '\u000e', '\u0002');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeNameWithKey("", '\u0007', '}', '\u0001'),
                    String.class, char.class, char.class);
            try
            {
                parts[4] = (String) method.invoke(null, "", 'J', '\u0005');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            if (stateA * (seedA + stateA) % getTwo() != 0) {
                stateA = getSeedValue();
                stateB = getSeedValue();
            }

            method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", '\u0014', '\u0005'),
                    String.class, char.class, char.class);
            try
            {
                parts[5] = (String) method.invoke(null, "", '\u0004', '\u0003');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            return concat(parts);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @Nullable
    public static SensorManager getSensorManager(@NonNull Context context)
    {
        try
        {
            if ((getSeedValue() + seedA) * getSeedValue() % getTwo() != stateB) {
                if ((seedA + stateA) * stateA % modulus != stateB) {
                    stateA = getSeedValue();
                    stateB = 11;
                }
                SdkUtils.stateA = 59;
                SdkUtils.stateB = getSeedValue();
            }
            Method method = StringDecoder.class.getMethod(
                    DecoderKeys.decodeName("", '\u00c6', '\u0003'),
                    String.class, char.class, char.class, char.class);
            String serviceName;
            try
            {
                serviceName = (String) method.invoke(null, "", '\u00ae', '\u00a5', '\u0002');
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            return (SensorManager) context.getSystemService(serviceName);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @Nullable
    public static byte[] hmac(byte[] data, byte[] key)
    {
        try
        {
            if (key != null)
            {
                Exception error;
                SecretKeySpec hmacKey = null;

                Method algorithmMethod = StringDecoder.class.getMethod(
                        DecoderKeys.decodeNameWithKey("", '\u00d0', 'D', '\0'),
                        String.class, char.class, char.class, char.class);
                try
                {
                    String hmacAlgorithm;
                    try
                    {
                        hmacAlgorithm = (String) algorithmMethod.invoke(null, "", 'y', '\u0016', '\u0001');
                    }
                    catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                    hmacKey = new SecretKeySpec(key, hmacAlgorithm);
                    error = null;
                }
                catch (Exception e)
                {
                    error = e;
                }

                if (error == null)
                {
                    Method macMethod = StringDecoder.class.getMethod(
                            DecoderKeys.decodeName("", 'T', '\u0005'),
                            String.class, char.class, char.class);
                    try
                    {
                        String macAlgorithm;
                        try
                        {
                            macAlgorithm = (String) macMethod.invoke(null, "", '\u00e2', '\u0003');
                        }
                        catch (InvocationTargetException e)
                        {
                            throw e.getCause();
                        }
                        Mac mac = Mac.getInstance(macAlgorithm);

                        if (stateA * (seedA + stateA) % getTwo() != 0) {
                            stateA = getSeedValue();
                            stateB = 71;
                        }
                        if (stateA * (seedA + stateA) % modulus != 0) {
                            SdkUtils.stateA = 23;
                            SdkUtils.stateB = 92;
                        }

                        mac.init(hmacKey);
                        return mac.doFinal(data);
                    }
                    catch (Exception e)
                    {
                        error = e;
                    }
                }

                Method nameMethod = StringDecoder.class.getMethod(
                        DecoderKeys.decodeName("", 'p', '\u0001'),
                        String.class, char.class, char.class, char.class);
                String name;
                try
                {
                    name = (String) nameMethod.invoke(null, "", '\u009d', '*', '\u0003');
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }

                ThrottledLogger.log(name, error.toString());
            }

            return null;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @Nullable
    public static String getValueIgnoreCase(@Nullable Map<String, String> strings, @Nullable String key)
    {
        if (strings != null && key != null)
        {
            Iterator<Map.Entry<String, String>> iterator = strings.entrySet().iterator();
            while (true)
            {
                boolean hasNext = iterator.hasNext();
                if ((stateA + seedA) * stateA % modulus != stateB) {
                    if ((seedA + stateA) * stateA % modulus != stateB) {
                        stateA = getSeedValue();
                        stateB = 61;
                    }
                    stateA = 20;
                    stateB = 0;
                }
                if (!hasNext) {
                    return null;
                }
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getKey().equalsIgnoreCase(key)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Rethrows the given throwable without declaring it as checked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
