/*
 * Checks user-entered configuration strings: numeric fields are parsed and range-checked, while
 * the device name and password need at least four characters after trimming. Each numeric check
 * lets 0 through without a range test, and text that does not parse fails. One lazily created
 * instance is shared through getInstance.
 */
package com.brabenix.locationtag.util;

public class LTValidator {
	// references to the Validator singleton
	// -------------------------------------
	private static LTValidator instance;

	// static accessor methods for
	// Validator as a singleton
	// ---------------------------------------------
	public synchronized static LTValidator getInstance() {
		// Created on first use; the synchronized accessor keeps two threads from making two
		// instances.
		if (instance == null) {
			instance = new LTValidator();
		}

		return instance;
	}


	private LTValidator() {
	}

	public boolean validateAlt(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			// Float.parseFloat throws NullPointerException for null, which this catch does not
			// handle.
			value = Float.parseFloat(evalValue);

			// Zero skips the range test, so "0" and "-1000" pass while "20001" fails.
			if (value != 0f) {
				retVal = (value >= -1000f && value <= 20000f);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateDeviceName(String name) {
		// A null name fails without calling trim; "  abc  " trims to length 3 and fails.
		return name != null && name.trim().length() >= 4; 
	}

	public boolean validateDevicePassword(String password) {
		return password != null && password.trim().length() >= 4;
	}
	
	public boolean validateDistance(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			value = Float.parseFloat(evalValue);

			if (value != 0f) {
				// The bound 0.1 is a double, so the parsed float is widened; "0.1" parses to a
				// float slightly above 0.1 and passes.
				retVal = (value >= 0.1 && value <= 100f);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateEvalTime(String evalValue) {
		boolean retVal = true;
		int value = 0;

		try {
			// Integer parsing makes "5.5" fail; the accepted range of 5 to 14400 seconds spans up
			// to four hours.
			value = Integer.parseInt(evalValue);

			if (value != 0) {
				retVal = (value >= 5 && value <= 14400);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateOdometer(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			value = Float.parseFloat(evalValue);

			if (value != 0f) {
				retVal = (value >= 0.1 && value <= 500000f);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateProximity(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			value = Float.parseFloat(evalValue);

			if (value != 0f) {
				retVal = (value >= 0.1 && value <= 100f);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateSpeed(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			value = Float.parseFloat(evalValue);

			if (value != 0f) {
				// Speed has a lower bound of 0.05 rather than 0.1, so "0.05" passes here.
				retVal = (value >= 0.05 && value <= 1300f);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateZLat(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			value = Float.parseFloat(evalValue);

			if (value != 0f) {
				// Latitude must lie within -90 to 90 degrees, and longitude below within -180 to
				// 180.
				retVal = (value >= -90 && value <= 90);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}

	public boolean validateZLon(String evalValue) {
		boolean retVal = true;
		float value = 0f;

		try {
			value = Float.parseFloat(evalValue);

			if (value != 0f) {
				retVal = (value >= -180 && value <= 180);
			}
		} catch (NumberFormatException ne) {
			retVal = false;
		}

		return retVal;
	}
}
