package com.renvazo.renvazo.okhttp.util;

import com.renvazo.renvazo.utils.YRLog;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * For Flowable.retryWhen: subscribes again after each error, waiting delayMillis, up to maxRetries
 * times; then the last error goes on. The error message only labels the retries in the log.
 */
public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int delayMillis;
    private String errorMessage = "";

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    public RetryWithDelay setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        final int[] retryCount = {0};
        return errors.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) {
                if (++retryCount[0] <= maxRetries) {
                    YRLog.e("RetryWithDelay", errorMessage + " retry " + retryCount[0] + "/" + maxRetries + ": " + throwable);
                    return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Flowable.error(throwable);
            }
        });
    }
}
