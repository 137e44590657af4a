/*
 * Collects shape set description entries, each pairing a shape file with its spatial index file.
 * getShapeFile and getSpatialIndexFile read the entry last returned by next. The current entry is
 * null until next has been called.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

/**
 * This iterator iterates over shape set description file entries.
 */
public class ShapeFileIterator extends AbstractIterator {
	private ShapeElement current;
	
    protected void add(String shapeFile, String spatialFile) {
        super.add(new ShapeElement(shapeFile, spatialFile));
    }

	public String getShapeFile() {
		return current.getShapeFile();
	}
	
	public String getSpatialIndexFile() {
		return current.getSpatialFile();
	}

	public Object next() {
		current = (ShapeElement) super.next();
		return current;
	}
	
	/**
	 * Holds one entry's file names, set only at construction.
	 */
	private class ShapeElement {
		private String shapeFile;
		private String spatialFile;
		
		ShapeElement(String shpFile, String ssxFile) {
			this.shapeFile = shpFile;
			this.spatialFile = ssxFile;
		}
		
		public String getShapeFile() {
			return shapeFile;
		}

		public String getSpatialFile() {
			return spatialFile;
		}
	}
}
