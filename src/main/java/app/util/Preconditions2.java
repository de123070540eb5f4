package app.util;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.DecoderKeys;

public final class Preconditions2 {

  // Counters updated as a side effect of the checks below.
  public static int guardValue = 91;
  public static int guardModulus = 2;
  public static int guardRemainder;
  public static int guardOffset = 1;

  private Preconditions2() { }

  /**
   * Throws an {@code AssertionError} when called on the main thread in testing mode.
   */
  public static void assertOffMainThread() throws Throwable {
    boolean testingMode = SdkUtils.isTestingMode();
    int value = guardValue;
    if ((guardOffset + value) * value % guardModulus != getDefaultValue()) {
      guardValue = getMagicValue();
      guardOffset = 7;
    }
    if (testingMode && isMainThread()) {
      Method method = EncodedStrings.class
          .getMethod(DecoderKeys.decodeWith2Keys("", '\u00e4', '\0'),
              String.class, char.class, char.class, char.class);
      Object[] args = {"", '\u0019', 'B', '\u0001'};
      Object message;
      try {
        message = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      throw new AssertionError((String) message);
    }
  }

  public static int getDefaultValue() {
    return 0;
  }

  /**
   * Check if an object parameter is null.
   * @param object the value to check
   * @param objectName name of property on which null check is being performed
   */
  public static void checkNotNull(Object object, String objectName) {
    try {
      if (object == null) {
        StringBuilder builder = new StringBuilder();
        Method prefixMethod = EncodedStrings.class
            .getMethod(DecoderKeys.decodeWith3Keys("", '\u00ff', 'W', '\u0001'),
                String.class, char.class, char.class);
        Object[] prefixArgs = {"", '\u00c2', '\0'};
        Object prefix;
        try {
          prefix = prefixMethod.invoke(null, prefixArgs);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        StringBuilder withName = builder.append((String) prefix).append(objectName);
        Method suffixMethod = EncodedStrings.class
            .getMethod(DecoderKeys.decodeWith2Keys("", '\u00df', '\u0003'),
                String.class, char.class, char.class, char.class);
        Object[] suffixArgs = {"", '\u00f6', '\u00cc', '\0'};
        Object suffix;
        try {
          suffix = suffixMethod.invoke(null, suffixArgs);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        String message = withName.append((String) suffix).toString();
        AssertionError error = new AssertionError(message);
        int product = (getMagicValue() + guardOffset) * getMagicValue();
        int modulus = guardModulus;
        if (product % modulus != guardRemainder) {
          int value = guardValue;
          if (value * (guardOffset + value) % guardModulus != 0) {
            guardValue = getMagicValue();
            guardRemainder = getMagicValue();
          }
          guardValue = 98;
          guardRemainder = getMagicValue();
        }
        throw error;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static int getMagicValue() {
    return 62;
  }

  /**
   * Check whether the caller is running on the Main (UI) thread or not
   * @return True if called from the UI thread, false otherwise
   */
  public static boolean isMainThread() {
    int value = guardValue;
    if ((guardOffset + value) * value % guardModulus != guardRemainder) {
      guardValue = getMagicValue();
      guardRemainder = getMagicValue();
    }
    Looper looper = Looper.myLooper();
    Looper mainLooper = Looper.getMainLooper();
    boolean onMainThread;
    if (looper == mainLooper) {
      onMainThread = true;
      int current = guardValue;
      if ((guardOffset + current) * current % guardModulus != guardRemainder) {
        guardValue = 63;
        guardRemainder = getMagicValue();
      }
    } else {
      onMainThread = false;
    }
    return onMainThread;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
