/*
 * Collects map set description entries, each pairing a map file with a transition scale. It
 * exposes the fields of the entry last returned by next. The getters dereference the current
 * entry, so calling them before the first next fails with a NullPointerException.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

/**
 * This iterator iterates over map set description file entries.
 */
public class MapFileIterator extends AbstractIterator {
	private MapElement current;
	
    protected void add(String mapFile, float transitionScale) {
        super.add(new MapElement(mapFile, transitionScale));
    }

	public String getMapFile() {
		return current.getMapFile();
	}
	
	public float getTransitionScale() {
		return current.getTransitionScale();
	}

	public Object next() {
		current = (MapElement) super.next();
		return current;
	}
	
    /**
     * Holds one entry's values, which are set only through the constructor.
     */
    private class MapElement {
    	private String mapFile;
    	private float transition;

    	MapElement(String mapFile, float transition) {
    		this.mapFile = mapFile;
    		this.transition = transition;
    	}

    	public String getMapFile() {
    		return mapFile;
    	}

    	public float getTransitionScale() {
    		return transition;
    	}
    }
}
