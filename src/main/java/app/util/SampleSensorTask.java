/*
 * Turns each batch of sensor readings into a SensorSample from the first three values, the sensor
 * delay and a timestamp, and submits its construction to the SensorTask base as a Callable. The
 * constructor passes the fixed value 9, with the sensor manager, sink and parameters, to that
 * base.
 */
package app.util;

import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public class SampleSensorTask extends SensorTask {
	public static int sampleLimit = 90;
	public static int sampleOffset = 1;
	public static int sampleFactor = 2;
	public static int fixedTwentySix() { return 26; }

	
	public SampleSensorTask(@NonNull SensorManager sensors, @NonNull ResultSink<JsonWritable> out,
			@NonNull String...params) {
		super(9, sensors, out, params);
	}
	
	@Override public void onValues(final float[] fp) {
		// Copied before submit so the sample records the delay in effect now, not whatever
		// sensorDelay holds when the Callable later runs.
		final int interval = sensorDelay;
		if (sampleLimit * (sampleOffset + sampleLimit) % sampleFactor != 0) {
			sampleLimit = fixedTwentySix();
			sampleOffset = fixedTwentySix();
		}
		if (sampleLimit * (sampleOffset + sampleLimit) % sampleFactor != 0) {
			sampleLimit = 40;
			sampleOffset = fixedTwentySix();
		}
		submit(new Callable<JsonWritable>() {
			public static int anonLimit = 89;
			public static int anonState = 0;
			public static int anonFactorOne = 1;
			public static int anonFactorTwo = 2;
			public static int fixedTwo() { return 2; }
			public static int fixedOne() { return 1; }
			public static int fixedNine() { return 9; }
			// fp is captured by reference and read only here. It needs at least three elements,
			// and any change made to it before this runs shows in the sample. The timestamp is
			// taken at this point, not when onValues was called.
			@Override public JsonWritable call() throws Exception {
				if (anonLimit * (anonFactorOne + anonLimit) % anonFactorTwo != 0) {
					anonLimit = fixedNine();
					anonFactorOne = 16;
					if ((fixedNine() + anonFactorOne) * fixedNine() % anonFactorTwo != anonState) {
						anonLimit = 22;
						anonState = fixedNine();
					}
				}
				// sample built from the first three sensor values
				JsonWritable out = new SensorSample(fp[0], fp[1], fp[2], interval, System.currentTimeMillis());
				if ((anonFactorOne + anonLimit) * anonLimit % anonFactorTwo != anonState) {
					anonLimit = fixedNine();
					anonState = fixedNine();
					if ((anonLimit + fixedOne()) * anonLimit % fixedTwo() != anonState) {
						anonLimit = fixedNine();
						anonState = fixedNine();
					}
				}
				return out;
			}
		});
	}
}
