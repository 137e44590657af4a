package com.brabenix.locationtag.sdk.map;

/**
 * Generic Map Provider exception, should be thrown when there is a
 * failure in the processing of a particular operation.
 */
public class MapProviderException extends Exception {

  /**
   * Wrapping constructors keep the cause so provider failures can be traced back.
   */
  public MapProviderException() {
    super();
  }

  public MapProviderException(String msg) {
    super(msg);
  }

  public MapProviderException(Throwable th) {
    super(th);
  }

  public MapProviderException(String msg, Throwable th) {
    super(msg, th);
  }
}
