package com.melverio.find_haunted_houses_2012;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;

import java.util.Locale;

/**
 * The zipcode database (table zipcode: zip, latitude, longitude), copied from the app assets and
 * opened as DbHelper does.
 */
public class ZipcodeDbHelper extends DbHelper {

	public ZipcodeDbHelper(Context context, String name) {
		super(context, name);
	}

	/**
	 * The coordinates of the zip, or null when it is unknown.
	 */
	public Address FindLocationByZip(String zip) {
		Cursor cursor = data.rawQuery("select latitude, longitude from zipcode where zip=?", new String[] { zip });
		try {
			if (!cursor.moveToFirst())
				return null;
			Address ad = new Address(Locale.US);
			ad.setLatitude(cursor.getDouble(0));
			ad.setLongitude(cursor.getDouble(1));
			return ad;
		} finally {
			cursor.close();
		}
	}
}
