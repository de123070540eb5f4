package app.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.DecoderKeys;

public final class ReportHelper {
  private ReportHelper() {}

  public static TaskResult<Boolean> sendAndReport(final Context context, final String bundle)
      throws Throwable {
    final TaskResult<Boolean> result;
    result = new TaskResult<>();
    try {
      if (SdkUtils.isMainThread()) {
        Reporter.sendWithCallback(
            context,
            bundle,
            new Reporter.Callback2() {
              @Override
              public void onSuccess() {
                result.setResult(true);
              }

              @Override
              public void onFailure(Throwable cause) {
                try {
                  // Log texts are decoded by methods looked up at runtime.
                  Method tagMethod = StringHelper.class.getMethod(
                      DecoderKeys.decodeNameExtended("", '~', '\u0017', '\0'),
                      String.class, char.class, char.class);
                  Object[] tagArgs = {"", 'x', '\u0002'};
                  String tag;
                  try {
                    tag = (String) tagMethod.invoke(null, tagArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getCause();
                  }
                  String causeText = cause.toString();
                  Method separatorMethod = StringHelper.class.getMethod(
                      DecoderKeys.decodeNameExtended("", '\u0011', '\r', '\u0002'),
                      String.class, char.class, char.class, char.class);
                  Object[] separatorArgs = {"", '\u00d3', '^', '\u0002'};
                  String separator;
                  try {
                    separator = (String) separatorMethod.invoke(null, separatorArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getCause();
                  }
                  ThrottledLogger.log(
                      tag,
                      causeText + separator + ContextInfo.getInstallerPackageName(context));
                  result.setResult(false);
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              }

              @SuppressWarnings("unchecked")
              private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
                throw (E) thrown;
              }
            });
      } else {
        Reporter.sendSimple(context, bundle);
        result.setResult(true);
      }
    } catch (Throwable th) {
      Method tagMethod = StringHelper.class.getMethod(
          DecoderKeys.decodeName("", '"', '\u0005'), String.class, char.class, char.class);
      Object[] tagArgs = {"", '3', '\u0005'};
      String tag;
      try {
        tag = (String) tagMethod.invoke(null, tagArgs);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      String causeText = th.toString();
      Method separatorMethod = StringHelper.class.getMethod(
          DecoderKeys.decodeName("", '\u00a3', '\u0001'), String.class, char.class, char.class);
      Object[] separatorArgs = {"", '\u00c1', '\u0001'};
      String separator;
      try {
        separator = (String) separatorMethod.invoke(null, separatorArgs);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      ThrottledLogger.log(
          tag,
          causeText + separator + ContextInfo.getInstallerPackageName(context));
      result.setResult(false);
    }
    return result;
  }
}
