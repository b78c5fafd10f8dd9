package com.melverio.find_haunted_houses_2012;

/**
 * One haunted house, as DbHelper reads it from a row of the store table.
 */
public class store {
	public String name;
	public String street;
	public String city;
	public String state;
	public int zipcode;
	public double latitude;
	public double longitude;
	public String info;
	public String description;
	public boolean featured;
}
