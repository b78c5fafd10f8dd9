/*
 * Plain holder for a route's look, name, points and coordinate rows, all starting empty.
 */
package com.melverio.find_haunted_houses_2012;

public class Road {
	public int mWidth;
	public String mDescription;
	public String mName;
	public int mColor;
	public Point[] mPoints;
	public double[][] mRoute = new double [0][];
	
	public Road()
	{
		mPoints = new Point[0];
	}
}
