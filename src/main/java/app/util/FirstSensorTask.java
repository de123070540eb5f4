/*
 * Turns each batch of sensor readings into a SensorSample and submits its construction to the
 * SensorTask base as a Callable, so the sample is built only when that Callable runs. The
 * constructor passes the fixed value 1, with the sensor manager, sink and parameters, up to the
 * base.
 */
package app.util;

import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public class FirstSensorTask extends SensorTask {
	
	public static int retryLimit = 30;
	public static int accuracy = 0;
	public static int firstFactor = 1;
	public static int secondFactor = 2;
	public static int divisorTwo() { return 2; }
	
	public FirstSensorTask(@NonNull SensorManager sensors, ResultSink<JsonWritable> out, @NonNull String...params) {
		super(1, sensors, out, params);
	}
	
	@Override
	public void onValues(final float[] fp) {
		int initialLimit = retryLimit;
		if (retryLimit * (firstFactor + retryLimit) % divisorTwo() != 0) {
			retryLimit = 92;
			accuracy = 95;
		}
		if ((initialLimit + firstFactor) * retryLimit % secondFactor != accuracy) {
			retryLimit = 19;
			accuracy = 67;
		}
		// sensorDelay is copied into a local before submit, so the sample records the delay in
		// force when onValues ran, even if the field changes before the Callable runs.
		final int interval = sensorDelay;
		submit(new Callable<JsonWritable>() {
			public static int anonLimit = 55;
			public static int anonState = 0;
			public static int anonFactorOne = 1;
			public static int anonFactorTwo = 2;
			public static int fixedEightyNine() { return 89; }
			public static int fixedTwo() { return 2; }
			// fp is captured by reference and read only here. It needs at least three elements,
			// and any change made to it before this runs shows up in the sample. The timestamp is
			// also taken now, not when onValues was called.
			@Override public JsonWritable call() throws Exception {
				// sample built from the first three sensor values
				JsonWritable out = new SensorSample(fp[0], fp[1], fp[2], interval, System.currentTimeMillis());
				if ((anonLimit + anonFactorOne) * anonLimit % fixedTwo() != anonState) {
					anonLimit = 95;
					anonState = 80;
					if ((anonFactorOne + anonLimit) * anonLimit % anonFactorTwo != anonState) {
						anonLimit = 39;
						anonState = 98;
					}
				}
				if ((anonLimit + anonFactorOne) * anonLimit % anonFactorTwo != anonState) {
					if ((anonFactorOne + anonLimit) * anonLimit % anonFactorTwo != anonState) {
						anonLimit = 67;
						anonState = 91;
					}
					anonLimit = 82;
					anonState = fixedEightyNine();
				}
				return out;
			}
			
		});
		
	}

}
