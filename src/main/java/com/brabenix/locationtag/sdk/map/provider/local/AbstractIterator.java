/*
 * Holds an ordered list of entries with one read cursor: subclasses fill it through add, next
 * returns null past the end, and reset rewinds for another pass.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIterator {

  private List    list;
  private int     index;

  AbstractIterator() {
    list = new ArrayList();
  }

  protected void add(Object entry) {
    list.add(entry);
  }

  public Object next() {
    Object retVal = null;
    if (hasNext()) {
      retVal = list.get(index++);
    }
    return retVal;
  }

  public boolean hasNext() {
    return index < size();
  }

  public int size() {
    return list.size();
  }

  public void reset() {
    index = 0;
  }
}
