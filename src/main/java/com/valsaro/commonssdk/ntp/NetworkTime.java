/*
 * Supplies a wall-clock time that does not rely on a user-set clock. When automatic time and time
 * zone are both on, System.currentTimeMillis is trusted; otherwise an SNTP request to the host
 * runs on the io scheduler with retries. Each good result is stored by Prefs as the time, an
 * elapsedRealtime reference and the round-trip time, and later reads add the realtime elapsed
 * since that reference to the stored time. The constructor starts a fetch; captureRemoteTime
 * refetches under a throttle and registers the NetworkUtils connectivity receiver while offline,
 * and captureTimeOnNetworkChange reruns it after a 3 s delay.
 */
package com.valsaro.commonssdk.ntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Pair;

import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.TimeNotAvailableException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NetworkTime
{
	/**
	 * Persistent cache shared by all read and write paths; callGap and getCachedTime compare its
	 * stored reference with SystemClock.elapsedRealtime.
	 */
	private final Prefs prefs;
	
	private SntpClient sntpClient;
	private static NetworkTime networkTime;
	private Context context;
	private final static int TIMEOUT = 5000;
	private String host;
	/**
	 * Subscription of the latest captureRemoteTime fetch; it is disposed before a new one is
	 * stored, so only one fetch is tracked at a time.
	 */
	Disposable fetchTimeDisposable;

	/**
	 * Compared against callGap, which is in milliseconds because it is built from elapsedRealtime
	 * values.
	 */
	private static final long CALL_INTERVAL = 20L;

	private static final int RETRY_WAIT_TIME = 2;
	private static final int MAX_RETRY = 3;

	/**
	 * A null context or empty host is reported through ExceptionHandler before the instance check.
	 * An existing instance is kept and only its host is replaced when it differs, so no new
	 * constructor fetch runs; the new host is used from the next SNTP request, because the
	 * callable reads it when it executes.
	 */
	public static synchronized NetworkTime getInstance(Context context, String host) throws ASDKException {

		ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();

		if(context == null) {
			exceptionHandler.handleCustomException(
					ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Requires Application Context");
		}

		if(host == null || host.isEmpty()) {
			exceptionHandler.handleCustomException(
					ExceptionCode.MISSING_INPUT,
					"host need to be passed as parameter");
		}

		if (networkTime == null) {
			networkTime = new NetworkTime(context, host);
		}
		else {
			if(!networkTime.host.equals(host)) {
				networkTime.setHost(host);
			}
		}

		return networkTime;
	}
	

	public static synchronized NetworkTime getInstance(Context context) throws ASDKException {


		// Delegates with time.google.com as the host, so an existing instance that was set to
		// another host is switched back to it.
		return getInstance(context, "time.google.com");

	}


	private NetworkTime(Context context) throws ASDKException {
		this(context, "time.google.com");
	}


	private NetworkTime(Context context, String host) throws ASDKException {
		this.host = host;
		this.sntpClient = new SntpClientImpl();
		this.context = context;
		this.prefs = new Prefs(this.context);
		// Starts the first fetch at once; with automatic settings on, the system time is saved
		// before the constructor returns, otherwise the SNTP request runs on the io scheduler.
		callGetSystemOrNetworkTime();
	}


	private void clearFetchTimeDisposable() {
		if (fetchTimeDisposable != null && !fetchTimeDisposable.isDisposed()) {
			fetchTimeDisposable.dispose();
		}
		fetchTimeDisposable = null;
	}

	public synchronized void captureRemoteTime() {

		Timber.v("making the remote call -> captureRemoteTime()");

		long callGap = callGap();

		// Example: a reference saved at elapsedRealtime 5,000 and a call at 5,010 give a gap of
		// 10, below 20, so no request is made; with nothing cached the reference is 0 and the gap
		// is the whole uptime.
		if(callGap < CALL_INTERVAL) {
			return;
		}


		try {
			// When offline, the receiver is registered first so a later connectivity change can
			// lead to a retry, and then NO_NETWORK is reported; if that report throws, the catch
			// block clears any pending fetch instead of starting one.
			if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
				NetworkUtils.getInstance(context).registerInternetChangeListener();
				ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_NETWORK,
						ExceptionCode.NO_NETWORK.error_description);
			}
			clearFetchTimeDisposable();
			fetchTimeDisposable = fetchNetworkTime();
		} catch (Exception e) {
			clearFetchTimeDisposable();
			Timber.e(e);
		}
	}

	public synchronized void captureTimeOnNetworkChange() {

		Timber.v("making the remote call when network change -> captureTimeOnNetworkChange()");

		final long currentMillis = System.currentTimeMillis();

		Timer timer = new Timer();

		// Each call creates its own Timer and runs captureRemoteTime once, 3000 ms later, on the
		// timer's thread; spaceBetween is only logged, in whole seconds.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long spaceBetween = (System.currentTimeMillis() - currentMillis)/1000;
				Timber.v("spaceBetween: %d", spaceBetween);

				captureRemoteTime();
			}
		}, 3000);

	}


	private Disposable fetchNetworkTime()
	{
		Timber.v("call sntpClient -> fetchNetworkTime()");

		// The success consumer only logs a lost network, since saving the result happens upstream
		// in doOnNext; the error consumer clears the stored subscription.
		return fetchNetworkTimeObservable()
				.subscribe(new Consumer<TimeInfo>() {
					@Override
					public void accept(TimeInfo timeInfo) throws Exception {
						if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
							Timber.v("fetchNetworkTime: NO NETWORK");
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						clearFetchTimeDisposable();
					}
				});
	}




	public Observable<TimeInfo> fetchNetworkTimeObservable() {
		// With a positive cached time, it emits the cached TimeInfo with its time replaced by
		// getCurrentTimeFromNetwork, computed at subscription; without one, it fetches afresh.
		if (this.prefs.containsTime()) {
			return Observable.create(new ObservableOnSubscribe<TimeInfo>() {
				@Override
				public void subscribe(ObservableEmitter<TimeInfo> e) throws Exception {
					long currentTime = getCurrentTimeFromNetwork();
					TimeInfo timeInfo = prefs.getTimeInfo();
					timeInfo.setTime(currentTime);
					e.onNext(timeInfo);
				}
			});
		}
		else {
			return getSystemOrNetworkTime();
		}
	}


	private Observable<TimeInfo> getSystemOrNetworkTime() {
		try {

			// With automatic time and zone both on, the system clock is taken as correct: it is
			// saved with the current elapsedRealtime as reference and a zero round trip, and no
			// network call is made.
			if(!NetworkTimeUtils.isAutoDateTimeSettingsDisabled(context)) {
				TimeInfo timeInfo = new TimeInfo(
						System.currentTimeMillis(), //time
						SystemClock.elapsedRealtime(),		//timeReference
						0L									//roundTripTime
				);
				prefs.saveOrUpdateTimeInfo(timeInfo);
				return Observable.just(timeInfo);

			}

			return Observable.fromCallable(new Callable<TimeInfo>() {
				@Override
				public TimeInfo call() throws Exception {
					// Checked on each attempt, so if this report throws, the NO_NETWORK failure
					// goes through the retry logic below like any SNTP failure.
					if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
						ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_NETWORK,
								ExceptionCode.NO_NETWORK.error_description);
					}
					TimeInfo timeInfo = sntpClient.requestTimeInfo(host, TIMEOUT );
					Timber.v( "callable sntpClient.requestTimeInfo(host, TIMEOUT), time: %s",  timeInfo != null ? timeInfo : "");
					return timeInfo;
				}
			})
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.io())
					.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
						@Override
						public ObservableSource<?> apply(
								Observable<Throwable> throwableObservable) throws Exception {

							//each error is paired with its attempt number (1..MAX_RETRY)
							//on the MAX_RETRY attempt the throwable is emitted
							//before that an Observable.timer sets the wait before the next call
							//the wait is 2 raised to the attempt number in seconds: 2^1, 2^2

							return throwableObservable
									.zipWith(Observable.range(1, MAX_RETRY),
											new BiFunction<Throwable, Integer, Pair<Throwable, Integer>>() {
												@Override
												public Pair<Throwable, Integer> apply(
														Throwable throwable, Integer integer)
														throws Exception {
													return new Pair<Throwable, Integer>(throwable, integer);
												}
											})
									.flatMap(new Function<Pair<Throwable, Integer>, ObservableSource<?>>() {
										@Override
										public ObservableSource<?> apply(
												Pair<Throwable, Integer> pair) throws Exception {
											int callCount = pair.second;
											Timber.d("RetryWhen call count %s",String.valueOf(callCount));
											if (callCount == MAX_RETRY) {
												return Observable.error(pair.first);
											}
											return Observable.timer((long) Math.pow(2,callCount), TimeUnit.SECONDS);
										}
									});
						}
					})
					.doOnNext(new Consumer<TimeInfo>() {
						@Override
						public void accept(TimeInfo timeInfo) throws Exception {
							// doOnNext sits before onErrorReturn, so only real SNTP results reach
							// it and the fallback built below is never saved; a zero time is
							// skipped too. Once a time is saved the connectivity receiver is no
							// longer needed and is unregistered.
							if (timeInfo.getTime() != 0){
								Timber.v("Time successfully obtained: %s", timeInfo);
								prefs.saveOrUpdateTimeInfo(timeInfo);

								NetworkUtils.getInstance(context).unRegisterIntenetChangeListener();

							}
						}
					})
					.doOnError(new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							// Runs once, after the retries are used up, before onErrorReturn
							// replaces the error.
							Timber.e(throwable, "Time is null register broadcast for future update when network available");

							//if we don't have internet we can do one time the registration and wait for network up
							if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
								NetworkUtils.getInstance(context).registerInternetChangeListener();
							}

						}
					})
					.onErrorReturn(new Function<Throwable, TimeInfo>() {
						@Override
						public TimeInfo apply(Throwable throwable) throws Exception {
							Timber.e(throwable, "the time couldn't be fetched, returning null");

							// The fallback uses the system clock with a zero reference and carries
							// the failure: a NoNetworkException is kept as it is, anything else
							// becomes TimeNotAvailableException, so subscribers get an item
							// instead of an error.
							TimeInfo timeInfo = new TimeInfo(System.currentTimeMillis(), 0, 0);

							if(throwable instanceof NoNetworkException) {
								timeInfo.setException((NoNetworkException) throwable);
							}
							else {
								timeInfo.setException(new TimeNotAvailableException("Time not available"));
							}

							return timeInfo;
						}
					});
		}
		catch (ASDKException e) {
			// Catches an ASDKException raised while reading the settings or saving the system
			// time; this fallback carries no exception.
			Timber.e(e,"the time couldn't be fetched, returning null");
			return Observable.just( new TimeInfo(System.currentTimeMillis(), 0, 0));
		}
	}



	private void callGetSystemOrNetworkTime() {
		// Subscribes only for the side effects of saving the time and registering the receiver.
		// Both consumers ignore their input, and the error consumer keeps errors from reaching
		// RxJava's global error handler.
		getSystemOrNetworkTime()
				.observeOn(Schedulers.io())
				.subscribe(new Consumer<TimeInfo>() {
					@Override
					public void accept(TimeInfo timeInfo) throws Exception {
						return;
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						return;
					}
				});

	}


	public long getCurrentTimeFromNetwork() throws ASDKException {

		// Same rule as getSystemOrNetworkTime: automatic settings on means the system clock,
		// otherwise the cached time advanced by the elapsed realtime.
		if(!NetworkTimeUtils.isAutoDateTimeSettingsDisabled(context)) {
			return System.currentTimeMillis();
		}

		Timber.v("getCachedTime -> getCurrentTimeFromNetwork()");

		return getCachedTime();
	}


	private long getCachedTime() throws ASDKException {

		Timber.v("getCachedTime directly from preferences and calculate current time -> getCachedTime()");

		// getTimeInfo returns zeros for missing keys, so an empty cache arrives here as time 0 and
		// takes the else branch.
		TimeInfo timeInfo = this.prefs.getTimeInfo();

		long time = timeInfo.getTime();
		long timeReference = timeInfo.getTimeReference();

		long deltaTime = 0L;

		// Example: cached time 1,000,000 taken at reference 5,000 and elapsedRealtime now 65,000
		// gives 1,060,000. A reference later than elapsedRealtime predates a reboot, so the cache
		// is dropped and reported as not available.
		long now = SystemClock.elapsedRealtime();
		if(time != 0L && now >= timeReference) {
			deltaTime = now - timeReference;
		}
		else {
			// A zero time means nothing has been cached. A stale cache is removed.
			prefs.deleteTimeInfo();
			ExceptionHandler.getInstance().handleCustomException(
					ExceptionCode.TIME_NOT_AVAILABLE,
					"No Time Available from cache");
		}

		// The elapsed offset stays 0 unless the first branch ran.
		return time + deltaTime;
	}


	private long callGap() {

		Timber.v("callGap() -> checking device boot difference...");

		TimeInfo timeInfo = this.prefs.getTimeInfo();

		long timeReference = timeInfo.getTimeReference();

		// The absolute value keeps the gap positive when the stored reference is larger than the
		// current elapsedRealtime, as after a reboot, so such a call is not throttled.
		return Math.abs(timeReference - SystemClock.elapsedRealtime());
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Clears the singleton so the next getInstance builds a new instance, which starts a new
	 * fetch.
	 */
	public void onDestroy(){
		context = null;
		networkTime = null;
	}


	/**
	 * SharedPreferences wrapper that stores the three TimeInfo fields under fixed keys in a
	 * private file; one Editor is created in the constructor and reused, and each write ends with
	 * a synchronous commit.
	 */
	public static class Prefs {

		private final static String NETWORK_PREFERENCES_NAME = "com.valsaro.commonssdk_ASDK_NETWORK_TIME";
		private static final String PREFS_NETWORK_TIME_KEY = "com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedTime";
		private static final String PREFS_NETWORK_ELAPSED_TIME_KEY = "com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedElapsedTime";
		private static final String PREFS_NETWORK_ROUND_TRIP_TIME_KEY = "com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedRoundTripTime";
		private SharedPreferences pm;
		private SharedPreferences.Editor editor;


		public Prefs(Context context) throws ASDKException {
			ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();

			if(context == null) {
				exceptionHandler.handleCustomException(
						ExceptionCode.MISSING_APPLICATION_CONTEXT,
						"Requires Application Context");
			}

			this.pm = context.getSharedPreferences (NETWORK_PREFERENCES_NAME, Context.MODE_PRIVATE);
			if (pm == null) throw new IllegalStateException ("unable to fetch SharedPreferences");

			this.editor = pm.edit ();
		}



		public boolean containsTime() {

			Timber.v( "containsTime()");

			// Both conditions must hold, so a stored time of 0 or below counts as absent.
			return pm.contains(PREFS_NETWORK_TIME_KEY) && pm.getLong(PREFS_NETWORK_TIME_KEY, 0L) > 0L;
		}



		/**
		 * Writes only the time key; the reference and round-trip values stay as they were.
		 */
		public void saveOrUpdateTime(long time) {

			Timber.v( "saveOrUpdateTime()");

			editor.putLong (PREFS_NETWORK_TIME_KEY, time);

			editor.commit ();
		}



		public long getTime() throws ASDKException {

			Timber.v( "getTime()");

			long time = pm.getLong(PREFS_NETWORK_TIME_KEY, 0L);

			// A missing key reads as 0 and, like any value that is not positive, is reported as
			// TIME_NOT_AVAILABLE.
			if (time <= 0) {
				ExceptionHandler.getInstance().handleCustomException(
						ExceptionCode.TIME_NOT_AVAILABLE,
						"Time not available");
			}

			return time;
		}



		public void deleteTime() {

			Timber.v( "deleteTime()");

			editor.remove(PREFS_NETWORK_TIME_KEY);

			editor.commit();
		}



		public void saveOrUpdateTimeInfo(TimeInfo timeInfo) throws ASDKException {

			Timber.v( "saveOrUpdateTimeInfo()");

			if(timeInfo == null) {
				ExceptionHandler.getInstance().handleCustomException(
						ExceptionCode.MISSING_INPUT,
						"TimeInfo object is mandatory");
			}

			// All three keys go into one commit, so the time and its reference are written
			// together.
			editor.putLong (PREFS_NETWORK_TIME_KEY, timeInfo.getTime());

			editor.putLong (PREFS_NETWORK_ELAPSED_TIME_KEY, timeInfo.getTimeReference());

			editor.putLong (PREFS_NETWORK_ROUND_TRIP_TIME_KEY, timeInfo.getRoundTripTime());

			editor.commit();
		}



		/**
		 * Never returns null; each missing key reads as 0.
		 */
		public TimeInfo getTimeInfo() {

			Timber.v( "getTimeInfo()");

			long time = pm.getLong (PREFS_NETWORK_TIME_KEY, 0L);

			long timeReference = pm.getLong (PREFS_NETWORK_ELAPSED_TIME_KEY, 0L);

			long roundTripTime = pm.getLong (PREFS_NETWORK_ROUND_TRIP_TIME_KEY, 0L);

			return new TimeInfo(time, timeReference, roundTripTime);
		}



		public void deleteTimeInfo() {

			Timber.v( "deleteTimeInfo()");

			// Removes all three keys, unlike deleteTime, which removes only the time.
			editor.remove(PREFS_NETWORK_TIME_KEY);

			editor.remove(PREFS_NETWORK_ELAPSED_TIME_KEY);

			editor.remove(PREFS_NETWORK_ROUND_TRIP_TIME_KEY);

			editor.commit();
		}





		public void clear() {

			// Wipes every key in this preferences file, not only the time entries.
			editor.clear();

			editor.commit();
		}

	}
}
