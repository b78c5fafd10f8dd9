/*
 * Copies a prebuilt SQLite file from the app's assets into the app's database folder the first
 * time it is missing, then opens it read-write and turns rows of the store table into store
 * objects. The calls must run in order: the constructor sets the static name and path,
 * createDataBase copies, openDataBase sets data, and only then can the two list methods query.
 * Because DB_NAME and DB_PATH are static, each new DbHelper replaces them for every existing
 * instance.
 */
package com.melverio.find_haunted_houses_2012;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	private static String DB_PATH = "/data/data/com.melverio.find_haunted_houses_2012/databases/";
	public SQLiteDatabase data;
	public static String DB_NAME;
	private final Context myContext;

	public DbHelper(Context context, String name) {
		// Version 1 with no cursor factory; since onCreate and onUpgrade do nothing, the schema
		// and rows come only from the copied asset.
		super(context, name, null, 1);
		DB_NAME = name;
		// The real folder comes from getDatabasePath, so the path written above is overwritten on
		// every construction.
		DB_PATH = context.getDatabasePath(name).getParent() + "/";
		this.myContext = context;
	}

	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			try {
				// Creates an empty database file, and the folder it sits in, so the copy below has
				// a place to write; a failure here is only printed.
				this.getWritableDatabase();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				copyDataBase();
			} catch (IOException e) {
				// A copy failure becomes an Error, which a caller catching IOException will not
				// catch.
				throw new Error("Error copying database");
			}
		}
	}

	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			// A missing or unopenable file throws SQLiteException, which is swallowed so it counts
			// as "not there" and triggers a fresh copy.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Streams the asset over the target file in 1024-byte chunks. Failures are printed, the file is
	 * removed and the caller's IOException handler gets them; the streams are closed either way.
	 */
	private void copyDataBase() throws IOException {
		OutputStream myOutput = null;
		InputStream myInput = null;
		try {
			String outFileName = DB_PATH + DB_NAME;

			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			myInput = myContext.getAssets().open(DB_NAME);

			byte[] buffer = new byte[1024];

			int length;
			// read returns -1 at the end of the asset, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// No half-copied file stays, so the next start copies again.
			myContext.deleteDatabase(DB_NAME);
			throw new IOException("Error copying " + DB_NAME);
		} finally {
			// Close the streams
			if (myInput != null)
				myInput.close();
			if (myOutput != null)
				myOutput.close();
		}
	}

	/**
	 * Must follow createDataBase; throws SQLException if the file is absent, and leaves data null
	 * for the list methods.
	 */
	public void openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		data = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// data is null when openDataBase never ran, so it is closed only if set.
		if (data != null) {
			data.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Columns are read by position: 0 name, 1 street, 2 city, 3 state, 4 zipcode, 5 coordinates, 6
	 * info, 7 description, 8 featured flag. On any exception the rows built so far are returned.
	 */
	public List<store> getListnonfeatured() {
		List<store> rs = new ArrayList<store>();
		try {

			Cursor cursor = data.rawQuery("select * from store where featured='no'", null);
			while (cursor.moveToNext()) {
				store res = new store();
				res.name = cursor.getString(0);
				res.street = cursor.getString(1);
				res.city = cursor.getString(2);
				res.state = cursor.getString(3);
				res.zipcode = cursor.getInt(4);
				// Column 5 holds "lat,long" text; for "40.7, -74.0" the split gives "40.7" and "
				// -74.0", which trim and parse to 40.7 and -74.0.
				String[] ll = cursor.getString(5).split(",");
				res.latitude = Double.parseDouble(ll[0].trim());
				res.longitude = Double.parseDouble(ll[1].trim());
				res.info = cursor.getString(6);
				res.description = cursor.getString(7);

				// Only rows equal to 'no' match the query, so this is always false here.
				res.featured = (cursor.getString(8).trim().compareTo("yes") == 0) ? true : false;
				rs.add(res);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Same column mapping as getListnonfeatured, but for rows whose flag is 'yes', so featured
	 * comes out true.
	 */
	public List<store> getListfeatured() {
		List<store> rs = new ArrayList<store>();
		try {

			Cursor cursor = data.rawQuery("select * from store where featured='yes'", null);
			while (cursor.moveToNext()) {
				store res = new store();
				res.name = cursor.getString(0);
				res.street = cursor.getString(1);
				res.city = cursor.getString(2);
				res.state = cursor.getString(3);
				res.zipcode = cursor.getInt(4);
				String[] ll = cursor.getString(5).split(",");
				res.latitude = Double.parseDouble(ll[0].trim());
				res.longitude = Double.parseDouble(ll[1].trim());
				res.info = cursor.getString(6);
				res.description = cursor.getString(7);

				res.featured = (cursor.getString(8).trim().compareTo("yes") == 0) ? true : false;
				rs.add(res);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
}
