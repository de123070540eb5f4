package com.valsaro.pr.androidcommon.system.reflection;

import android.content.ContentResolver;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Method;

/**
 * Reads and writes the Wi-Fi calling setting through the getBoolean and putBoolean accessors of
 * the given settings class. The key name comes from its CELL_ONLY field.
 */
public class TmoWiFiCallingReflection extends TmoBaseReflection {

  /**
   * This method enables or disables the wfc settings on the UE.
   *
   * @param settingsGlobalClass The global class object.
   * @param context              The current context.
   * @param enable               Whether to enable or disable WFC.
   */
  public static void toggleWiFiCalling(@NonNull Class settingsGlobalClass, @NonNull Context context,
                                       boolean enable) {
    TmoLog.i("Trying to " + ((enable) ? "enable" : "disable") + " Wi-Fi Calling...");

    // A missing method or field is only logged, so the caller gets no sign that the setting was
    // not written.
    try {
      //putBoolean(ContentResolver cr, String name, boolean value)
      Method method = findMethod(settingsGlobalClass, TmoReflectionConstants.Methods.PUT_BOOLEAN_NAME,
          ContentResolver.class, String.class, boolean.class);

      // Enable WFC to the value the caller requested.
      // NOTE: we have to flip the value in the reflection call, since CELL_ONLY works backwards.
      invokeMethod(method, settingsGlobalClass,
          context.getContentResolver(), getCellOnlyField(settingsGlobalClass), !enable);

    } catch (NoSuchMethodException | NoSuchFieldException | IllegalAccessException e) {
      logReflectionFailure("toggleWiFiCalling", e);
    }

  }

  /**
   * This method returns the value of the global settings CELL_ONLY_NAME.
   *
   * @param wiFiCallingClass The settings class where CELL_ONLY_NAME resides.
   * @return The value of CELL_ONLY_NAME as string.
   * @throws IllegalAccessException   Thrown if the field cannot be accessed
   * @throws NoSuchFieldException     Thrown if the CELL_ONLY_NAME setting is not found
   */
  private static String getCellOnlyField(@NonNull Class wiFiCallingClass)
      throws IllegalAccessException, NoSuchFieldException {
    // The class object is passed as the receiver, which works only when the field is static. The
    // field's value is the settings key string, not the setting itself.
    return (String) findField(wiFiCallingClass, TmoReflectionConstants.Fields.CELL_ONLY_NAME)
        .get(wiFiCallingClass);
  }

  /**
   * This method returns whether wfc is currently on,off, or unknown
   *
   * @param settingsGlobalClass The settings class where CELL_ONLY_NAME resides.
   * @param context              The current context.
   * @return null is indeterminate
   * @throws Exception wrapping any reflection failure
   */
  @Nullable
  public static Boolean isWifiCallEnabled(@NonNull Class settingsGlobalClass,
                                          @NonNull Context context) throws Exception {
    // The setting is read twice, with opposite defaults, to tell a stored value from a fallback.
    try {
      Method method = findMethod(settingsGlobalClass,
          TmoReflectionConstants.Methods.GET_BOOLEAN_NAME,
          ContentResolver.class, String.class, boolean.class);

      // Invoke the getBoolean property with a true default.
      boolean settingOnDefault = (boolean) invokeMethod(method,
          settingsGlobalClass, context.getContentResolver(), getCellOnlyField(settingsGlobalClass),
          true);

      // Invoke the getBoolean property with a false default.
      boolean settingOffDefault = (boolean) invokeMethod(method,
          settingsGlobalClass, context.getContentResolver(), getCellOnlyField(settingsGlobalClass),
          false);

      // A stored value gives the same answer for both calls. With no stored value the calls return
      // true and false, so the state is unknown.
      if (settingOnDefault != settingOffDefault) {
        // The result depends on the default passed in, so the real value cannot be determined.
        TmoLog.i("isWifiCallingEnabled: unknown - cannot fetch real value.");
        return null;
      }

      // The logged value is already inverted, so it matches what is returned.
      TmoLog.i("isWifiCallingEnabled: %s ", !settingOnDefault);

      // NOTE: we have to flip the value in from the reflection call, since CELL_ONLY works backwards.
      return !settingOnDefault;

    } catch (Exception e) {
      logReflectionFailure("isWifiCallEnabled", e);
      // Failures are rethrown instead of being mapped to null. A null result means only that no
      // value is stored.
      throw new Exception(e);
    }
  }

}
