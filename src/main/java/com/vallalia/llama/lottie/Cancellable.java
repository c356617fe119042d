package com.vallalia.llama.lottie;

/**
 * Functional interface for cancelling an action.
 */
@Deprecated
public interface Cancellable {
  /**
   * Marked deprecated, so code implementing or calling this gets compiler warnings.
   */
  public void cancel();
}
