/*
 * Stand-in for Biscuit (com.seek.biscuit), which no registry serves: the result callback, called
 * on the main thread.
 */
package com.seek.biscuit;

public interface CompressListener {

    void onSuccess(String compressedPath);

    void onError(CompressException e);
}
