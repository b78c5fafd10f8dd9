/*
 * Plain holder for a named, described point with coordinates and an icon string.
 */
package com.melverio.find_haunted_houses_2012;

public class Point {
	String mName;
	String mDescription;
	double mLatitude;
	double mLongitude;
	String mIconUrl;
	
}
