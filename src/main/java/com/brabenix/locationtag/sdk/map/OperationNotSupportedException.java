package com.brabenix.locationtag.sdk.map;

/**
 * Exception thrown when the map provider does not support a particular
 * operation.
 */
public class OperationNotSupportedException extends MapProviderException {

  /**
   * Subclass of MapProviderException, so callers catching the general exception also catch this
   * one.
   */
  public OperationNotSupportedException() {
    super("Operation not supported by MapProvider");
  }
}
