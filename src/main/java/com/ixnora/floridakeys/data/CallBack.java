package com.ixnora.floridakeys.data;

/**
 * Call-back interface for a task/API call success and failure.
 *
 */
public interface CallBack<T> {
    /**
     * Varargs lets a caller pass any number of values, including none.
     */
    public void onSuccess(T... data);

    public void onError(T... data);
}
