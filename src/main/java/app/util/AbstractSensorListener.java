package app.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import decoder.DecoderKeys;

/**
 * Base class for sensor listeners. Buffers samples and delivers them to a sink in batches,
 * pausing collection for a delay after each batch.
 */
public abstract class AbstractSensorListener
    implements SensorEventListener {
  public static int alpha = 1;
  public static int gamma;
  public static int beta = 91;
  public static int modulus = 2;
  private static final int defaultCapacity = 50;
  private static final long defaultDelay = 50L;

  private final int delayMs;
  private final int sensorType;

  @NonNull private final SensorManager sensorManager;

  @NonNull public final BoundedList<JsonWritable> buffer;
  @NonNull public final ResultSink<JsonWritable> callback;

  public AtomicBoolean registered = new AtomicBoolean();
  public int accuracy;

  private boolean enabled;
  @NonNull private final ReentrantReadWriteLock rwLock;
  @NonNull private final Lock readLock;
  @NonNull private final Lock writeLock;
  public final ScheduledExecutorService scheduler;

  public AbstractSensorListener(
      int sensorType, @NonNull SensorManager sensorManager,
      @NonNull ResultSink<JsonWritable> callback, @NonNull String... params) {
    accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
    rwLock = new ReentrantReadWriteLock(false);
    readLock = rwLock.readLock();
    writeLock = rwLock.writeLock();
    enabled = true;
    this.scheduler = Executors.newSingleThreadScheduledExecutor();
    this.sensorType = sensorType;
    this.sensorManager = sensorManager;
    this.callback = callback;

    this.registered.set(false);

    // params[0]: buffer capacity, params[1]: sampling and pause delay in milliseconds
    int capacity;
    if (params.length > 0 && params[0] != null) {
      try {
        capacity = Integer.parseInt(params[0]);
      } catch (NumberFormatException e) {
        capacity = defaultCapacity;
      }
    } else {
      capacity = defaultCapacity;
    }
    this.buffer = new BoundedList<>(capacity);

    int delay = (int) defaultDelay;
    if (params.length > 1 && params[1] != null) {
      try {
        delay = Integer.parseInt(params[1]);
      } catch (NumberFormatException e) {
      }
    }
    this.delayMs = delay;
  }

  public static int getOne() {
    return 1;
  }

  public static int getTwo() {
    return 2;
  }

  public static Lock getWriteLock(AbstractSensorListener abstractSensorListener) {
    Lock writeLock = abstractSensorListener.writeLock;
    if ((alpha + beta) * beta % modulus != gamma) {
      beta = getSeedValue();
      gamma = 21;
    }
    if (beta * (getOne() + beta) % modulus != 0) {
      beta = getSeedValue();
      gamma = 42;
    }
    return writeLock;
  }

  public static boolean setEnabled(AbstractSensorListener abstractSensorListener,
      boolean enabled) {
    if (beta * (alpha + beta) % modulus != 0) {
      beta = 57;
      gamma = getSeedValue();
    }
    abstractSensorListener.enabled = enabled;
    return enabled;
  }

  public static int getSeedValue() {
    return 86;
  }

  public abstract void onValues(float[] values);

  public void end() {
    if (registered.get()) {
      if (beta * (alpha + beta) % modulus != 0) {
        if ((getSeedValue() + alpha) * getSeedValue() % getTwo() != gamma) {
          beta = 44;
          gamma = getSeedValue();
        }
        beta = getSeedValue();
        gamma = getSeedValue();
      }
      sensorManager.unregisterListener(this);
    }
    registered.set(false);
    scheduler.shutdown();
  }

  public void start() throws Throwable {
    Sensor sensor = sensorManager.getDefaultSensor(sensorType);
    if ((alpha + beta) * beta % modulus != gamma) {
      beta = getSeedValue();
      gamma = getSeedValue();
    }
    if (sensor != null) {
      if ((getSeedValue() + alpha) * getSeedValue() % modulus != gamma) {
        beta = 42;
        gamma = getSeedValue();
      }
      if (sensorManager.registerListener(
          this, sensor, (int) TimeUnit.MICROSECONDS.convert(delayMs, TimeUnit.MILLISECONDS))) {
        registered.set(true);
        return;
      }
      // The message text is decoded by a method looked up at runtime.
      Method method = StringHelper.class.getMethod(
          DecoderKeys.decodeName("", '\u00ad', '\u0001'), String.class, char.class, char.class);
      Object[] args = {"", '.', '\u0003'};
      String text;
      try {
        text = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      Message2 msg = new Message2(text);
      callback.deliver(msg);
    } else {
      Method method = StringHelper.class.getMethod(
          DecoderKeys.decodeName("", '\u009b', '\u0005'), String.class, char.class, char.class);
      Object[] args = {"", '\\', '\u0003'};
      String text;
      try {
        text = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      Message2 msg = new Message2(text);
      callback.deliver(msg);
    }
    registered.set(false);
  }

  public void submit(Callable<JsonWritable> callable) {
    readLock.lock();
    try {
      if (enabled) {
        try {
          buffer.addItem(callable.call());
          if ((alpha + beta) * beta % modulus != gamma) {
            beta = 21;
            gamma = 22;
          }
        } catch (Exception e) {
          // A sample that fails to be produced is dropped.
        }
      }
    } finally {
      readLock.unlock();
    }
    if (buffer.isFull()) {
      callback.deliver(new QueueItem(new Holder(buffer.toList())));
      buffer.clear();
      writeLock.lock();
      try {
        beta = 57;
        beta = getSeedValue();
        enabled = false;
      } finally {
        writeLock.unlock();
      }
      // Collection resumes after the configured delay.
      scheduler.schedule(
          new Runnable() {
            @Override
            public void run() {
              getWriteLock(AbstractSensorListener.this).lock();
              try {
                setEnabled(AbstractSensorListener.this, true);
              } finally {
                getWriteLock(AbstractSensorListener.this).unlock();
              }
            }
          },
          delayMs, TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    boolean wasRegistered = registered.get();
    int seed = getSeedValue();
    if (seed * (getOne() + seed) % modulus != 0) {
      beta = 20;
      gamma = 20;
      if (beta * (alpha + beta) % modulus != 0) {
        beta = getSeedValue();
        gamma = getSeedValue();
      }
    }
    if (wasRegistered && sensor.getType() == sensorType) {
      this.accuracy = accuracy;
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float[] values = event.values;
    onValues(values);
  }
}
