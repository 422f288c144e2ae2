/*
 * Units in which canvas and photo sizes are stored: centimetres or inches.
 */
package com.talrizo.idphoto.CountryList;

public enum SizeType {
	CM, INCH;
}
