package com.valsaro.popsigning;

import io.reactivex.functions.Consumer;

/** A subscriber's success callback. */
public abstract class ConsumerCallback<T> implements Consumer<T> {
}
