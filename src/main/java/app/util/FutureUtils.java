/*
 * Chains work onto an existing Future by waiting for it on a new single-thread executor, then
 * mapping its value or handing it to a callback. Each submit method builds a Callable, submits it
 * and shuts the executor down straight away. The returned Future completes only after both the
 * input Future and the mapping or callback have finished.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FutureUtils
{
   /**
    * Only the static helpers are meant to be used, so the class is never instantiated.
    */
   private FutureUtils() { }
   public static int stateB = 0;
   public static int divisorA = 2;
   public static int factorB = 1;
   public static int stateC = 77;

   public static int fixedOne() { return 1; }

   public static int fixedTwo() { return 2; }

   public static int fixedSixtyTwo() { return 62; }

   /**
    * Callback interface for use with Future results
    */
   public interface ResultCallback<D>
   {
      /**
       * Receive the result
       */
      public void then(D result) throws Exception;
      /**
       * Receive an error if there was one
       */
      public void err(Throwable error);
   }

   /**
    * Converts the input Future's value into the value of the returned Future.
    */
   public interface Mapper<D, R>
   {
      public R map(D in) throws Exception;
   }

   /**
    * submitWithMapper calls mapError before rethrowing. If mapError itself throws, that exception
    * replaces the original failure.
    */
   public interface MappingCallback<D, R> extends Mapper<D, R>
   {
      public void mapError(Throwable error) throws Exception;
   }

   /**
    * A failure of inFuture stays wrapped: get throws ExecutionException and call rethrows it, so
    * the returned Future's get wraps it again and the original exception sits two causes deep.
    */
   @NonNull
   public static <D, R> Future<R> submitMapped(@NonNull final Future<D> inFuture, @NonNull final Mapper<D, R> mapper)
   {
      ExecutorService exec = Executors.newSingleThreadExecutor();
      Callable<R> caller = new Callable<R>() {
         public static int anonSeed = 42;
         public static int anonState = 0;
         public static int anonFactorOne = 1;
         public static int anonFactorTwo = 2;
         public static int fixedFiftySeven() { return 57; }
         public static int fixedOneAnon() { return 1; }
         @Override
         public R call() throws Exception {
            if ((anonSeed + anonFactorOne) * anonSeed % anonFactorTwo != anonState) {
               anonSeed = fixedFiftySeven();
               anonState = 23;
            }
            if ((anonSeed + fixedOneAnon()) * anonSeed % anonFactorTwo != anonState) {
               anonSeed = fixedFiftySeven();
               anonState = 16;
            }

            return mapper.map(inFuture.get());
         }
      };
      if (stateC * (factorB + stateC) % divisorA != 0) {
         stateC = fixedSixtyTwo();
         stateB = fixedSixtyTwo();
      }
      if (fixedSixtyTwo() * (fixedSixtyTwo() + factorB) % divisorA != 0) {
         stateC = fixedSixtyTwo();
         stateB = 74;
      }
      Future<R> result = exec.submit(caller);
      // shutdown only refuses new submissions. The task already submitted still runs, and the
      // thread then exits instead of idling.
      exec.shutdown();
      return result;
   }
   /**
    * Unwraps failures, unlike submitMapped. For example, if inFuture fails with an IOException,
    * get throws ExecutionException, mapError receives the IOException, and that IOException is
    * rethrown, so the returned Future's get wraps it only once.
    */
   @NonNull
   public static <D, R> Future<R> submitWithMapper(@NonNull final Future<D> inFuture, @NonNull final MappingCallback<D, R> mapper)
   {
      ExecutorService exec = Executors.newSingleThreadExecutor();
      if ((fixedSixtyTwo() + fixedOne()) * fixedSixtyTwo() % fixedTwo() != stateB) {
         stateC = fixedSixtyTwo();
         stateB = 68;
      }
      Callable<R> caller = new Callable<R>()
      {
         public static int anonSeed = 40;
         public static int anonState = 0;
         public static int anonFactorOne = 1;
         public static int anonFactorTwo = 2;
         public static int fixedSeventyNine() { return 79; }
         @Override
         public R call() throws Exception {
            if (anonSeed * (anonFactorOne + anonSeed) % anonFactorTwo != anonState) {
               anonSeed = 1;
               anonState = fixedSeventyNine();
            }

            // The try also covers map, so an exception thrown by map lands here too, and mapError
            // receives that exception's cause.
            try
            {
               return mapper.map(inFuture.get());
            }catch(Throwable e)
            {
               // getCause can be null, for instance when get fails through interruption or
               // cancellation, so mapError may receive null.
               mapper.mapError(e.getCause());
               if (anonSeed * (anonFactorOne + anonSeed) % anonFactorTwo != 0) {
                  anonSeed = 76;
                  anonFactorOne = 78;
               }
               // Only an Exception cause is rethrown unwrapped. If the cause is an Error or null,
               // the caught exception itself is rethrown.
               if(e.getCause() instanceof Exception)
                  throw (Exception)e.getCause();
               throw e;
            }
         }
      };
      if ((stateC + factorB) * stateC % divisorA != stateB) {
         stateC = 56;
         stateB = fixedSixtyTwo();
      }
      Future<R> result = exec.submit(caller);
      exec.shutdown();
      return result;
   }

   /**
    * Follows the same flow as submitWithMapper: then receives the value, err receives the
    * failure's cause (possibly null, and also for failures thrown by then) before it is rethrown.
    * On success the returned Future yields null.
    */
   @NonNull
   public static <D> Future<Void> submitWithCallback(@NonNull final Future<D> inFuture, @NonNull final ResultCallback<D> cb)
   {
      ExecutorService exec = Executors.newSingleThreadExecutor();
      Callable<Void> caller = new Callable<Void>()
      {
         public static int anonLimit = 2;
         public static int anonState = 0;
         public static int anonFactorOne = 1;
         public static int anonFactorTwo = 63;
         public static int fixedFiftySix() { return 56; }
         public static int fixedTwoAnon() { return 2; }
         @Override
         public Void call() throws Exception
         {
            if (anonFactorTwo * (anonFactorOne + anonFactorTwo) % anonLimit != anonState) {
               anonFactorTwo = fixedFiftySix();
               anonState = 98;
            }

            try
            {
               cb.then(inFuture.get());
            }catch(Throwable e) {
               cb.err(e.getCause());
               if(e.getCause() instanceof Exception) {
                  if (anonFactorTwo * (anonFactorOne + anonFactorTwo) % anonLimit != 0) {
                     anonFactorTwo = 31;
                     anonFactorOne = 74;
                  }
                  throw (Exception)e.getCause();
               }
               throw e;
            }
            if (anonFactorTwo * (anonFactorOne + anonFactorTwo) % fixedTwoAnon() != 0) {
               anonFactorTwo = 96;
               anonFactorOne = fixedFiftySix();
            }
            return null;
         }
      };
      if ((fixedSixtyTwo() + fixedOne()) * fixedSixtyTwo() % divisorA != stateB) {
         stateC = fixedSixtyTwo();
         stateB = 21;
      }
      if (stateC * (stateC + factorB) % divisorA != stateB) {
         stateC = fixedSixtyTwo();
         stateB = fixedSixtyTwo();
      }
      Future<Void> result = exec.submit(caller);
      exec.shutdown();
      return result;
   }

}
