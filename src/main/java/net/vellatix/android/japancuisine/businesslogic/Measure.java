/*
 * Maps rows of the Measures table to immutable Measure objects and offers static lookups over
 * them. Every static method opens its own DbHelper and database, runs its query or insert, and
 * closes both in a finally block, so callers need no setup or shared connection.
 * getAllMeasuresToHash loads the whole table into a map keyed by ID, and both notation lookups
 * build on that full load rather than querying by notation. addMeasure writes the two notation
 * columns inside a transaction and returns the row ID the database assigns.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import net.vellatix.android.japancuisine.dal.DbHelper;

public class Measure {
	
	private int _id;
	private String _internNotation;
	private String _notation;

	public Measure(int id, String internNotation, String notation)
	{
		_id = id;
		_internNotation = internNotation;
		_notation = notation;
	}
	
	public int getId() { return _id; }
	public String getNotation() { return _notation; }
	public String getInternNotation() { return _internNotation; }
	
	/**
	 * Returns an empty map when the table has no rows, because moveToFirst on an empty cursor
	 * leaves isAfterLast true and the loop never runs. There is no catch block, so a query failure
	 * reaches the caller after the finally block runs.
	 */
	public static HashMap<Integer, Measure> getAllMeasuresToHash(Context context)
	{ 
		
		boolean dbHelperOpened = false;
		boolean databaseOpened = false;
		DbHelper dbHelper = null;
		SQLiteDatabase database = null;
		
		HashMap<Integer, Measure> hashResult = new HashMap<Integer, Measure>();
		
		try
		{
			dbHelper = new DbHelper(context);
			dbHelperOpened = true;
			
			database = dbHelper.getReadableDatabase();
			databaseOpened = true;
			
			final String query = "SELECT ID, InternationalNotation, Notation FROM Measures";
			Cursor c = database.rawQuery(query, null);			
			c.moveToFirst();
				
			int idCol = c.getColumnIndex("ID");
			int internNotCol = c.getColumnIndex("InternationalNotation");
			int notCol = c.getColumnIndex("Notation");
			
			while (!c.isAfterLast())
			{
				int mesId = c.getInt(idCol);
				String internNotation = c.getString(internNotCol);
				String notation = c.getString(notCol);
				
				Measure measure = new Measure(mesId, internNotation, notation);
				
				// Keyed by the ID column, so a second row with the same ID would replace the
				// first.
				hashResult.put(mesId, measure);
								
				c.moveToNext();
			}
				
			c.close();
		}
		finally
		{
			// Both flags are set only after getReadableDatabase returns, so if opening fails
			// nothing is closed here.
			if (databaseOpened & dbHelperOpened)
			{
				database.close();
				dbHelper.close();
			}
		}
		
		return hashResult;
	}
	
	/**
	 * The ID held in measure is not written; only the two notation columns are inserted, and the
	 * database picks the new ID. Returns that row ID, -1 if SQLiteDatabase.insert reports a
	 * failure, or 0 if an SQLException is caught before insert returns.
	 */
	public static long addMeasure(Context context, Measure measure)
	{
		long measureId = 0;
		
		boolean dbHelperOpened = false;
		boolean databaseOpened = false;
		DbHelper dbHelper = null;
		SQLiteDatabase database = null;
		
		try
		{
			dbHelper = new DbHelper(context);
			dbHelperOpened = true;
			
			database = dbHelper.getWritableDatabase();
			databaseOpened = true;
				
			database.beginTransaction();
			
			ContentValues vals = new ContentValues();
			vals.put("Notation", measure.getNotation());
			vals.put("InternationalNotation", measure.getInternNotation());
			
			measureId = database.insert("Measures", null, vals);
		
			// Marking success before endTransaction runs in finally makes the insert commit; if an
			// exception skips this line, endTransaction rolls the insert back.
			database.setTransactionSuccessful();
			
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			
		}
		finally
		{
			if (database != null)
				database.endTransaction();
			if (databaseOpened & dbHelperOpened)
			{
				database.close();
				dbHelper.close();
			}
		}
			
		return measureId;
	}
	
	/**
	 * Returns null when no row has the ID or when an SQLException is caught and printed. If
	 * several rows matched, each pass of the loop replaces measure, so the last row read wins.
	 */
	public static Measure getMeasureById(Context context, long measureId)
	{
		Measure measure = null;
		
		boolean dbHelperOpened = false;
		boolean databaseOpened = false;
		DbHelper dbHelper = null;
		SQLiteDatabase database = null;
		
		try
		{
			dbHelper = new DbHelper(context);
			dbHelperOpened = true;
			
			database = dbHelper.getReadableDatabase();
			databaseOpened = true;
			String query = "SELECT ID, InternationalNotation, Notation FROM Measures WHERE ID=?";
			Cursor c = database.rawQuery(query, new String[] {new Long(measureId).toString()});			
			c.moveToFirst();
				
			int idCol = c.getColumnIndex("ID");
			int internNotCol = c.getColumnIndex("InternationalNotation");
			int notCol = c.getColumnIndex("Notation");
			
			while (!c.isAfterLast())
			{
				int mesId = c.getInt(idCol);
				String internNotation = c.getString(internNotCol);
				String notation = c.getString(notCol);
				
				measure = new Measure(mesId, internNotation, notation);
				
				c.moveToNext();
			}
				
			c.close();
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		finally
		{
			if (databaseOpened & dbHelperOpened)
			{
				database.close();
				dbHelper.close();
			}
		}
			
		return measure;
	}
	
	/**
	 * Exact, case-sensitive comparison; the loop does not stop at the first hit, so every call
	 * costs a full table load plus a full scan.
	 */
	public static boolean findMeasure(Context context, String measNotation)
	{
		boolean findMeasure = false;
		HashMap<Integer, Measure> hashMeasures = getAllMeasuresToHash(context);
		
		for (Measure measure : hashMeasures.values())
			if (measure.getNotation().equals(measNotation))
				findMeasure = true;
				
		return findMeasure;
	}
	
	public static Measure getMeasureByNotation(Context context, String measNotation)
	{
		Measure meas = null;
		HashMap<Integer, Measure> hashMeasures = getAllMeasuresToHash(context);
		
		// HashMap iteration order is unspecified, so when two measures share a notation, which one
		// is returned is not fixed.
		for (Measure measure : hashMeasures.values())
			if (measure.getNotation().equals(measNotation))
				{
					meas = measure;
					break;
				}
				
		return meas;
	}
	

}
