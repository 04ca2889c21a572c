/*
 * Holds one step of a recipe and loads all steps of a given recipe from the ReceiptSteps table.
 * getAllRecipesSteps opens its own DbHelper and readable database, reads the rows for one
 * ReceiptID sorted by StepNumber ascending, and closes both in a finally block. Recipe calls it
 * from its constructor when a recipe is marked step by step.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.dal.DbHelper;

public class ReceipeStep 
{
	
	/**
	 * The step row's ID. Nothing reads it back.
	 */
	private int id = -1;
	/**
	 * The -1 and empty-string defaults are replaced by the constructor, which sets every field.
	 */
	private int receiptId = -1;
	private int stepNumber = -1;
	private String strText = "";
	private String strPicturePaths = "";
			
	public ReceipeStep(int id, int receiptId, int stepNumber, String text, String picPaths)
	{
		this.id = id;
		setReceiptId(receiptId);
		setStepNumber(stepNumber);
		setStrText(text);
		setStrPicturePaths(picPaths);
		
	}
	
	/**
	 * Returns an empty list when the recipe has no step rows; the list keeps the ascending
	 * StepNumber order of the query. No exception is caught, so a query failure reaches the caller
	 * after the database is closed.
	 */
	public static List<ReceipeStep> getAllRecipesSteps(Context context, int recId) {
		
		List<ReceipeStep> result = new ArrayList<ReceipeStep>();
		
		boolean dbHelperOpened = false;
		boolean databaseOpened = false;
		DbHelper dbHelper = null;
		SQLiteDatabase database = null;
		
		ReceipeStep step;
				
		try
		{
			dbHelper = new DbHelper(context);
			dbHelperOpened = true;
			
			database = dbHelper.getReadableDatabase();
			databaseOpened = true;
			
			// The single argument binds to the named :ReceiptID placeholder by position, since
			// SQLite numbers named parameters in order; recId 12 is passed as the string "12".
			Cursor c = database.rawQuery("SELECT ID, ReceiptID, StepNumber, Text, PicturePaths FROM ReceiptSteps WHERE ReceiptID = :ReceiptID ORDER BY StepNumber ASC", new String[]{new Integer(recId).toString()});			
			c.moveToFirst();
				
			int idCol = c.getColumnIndex("ID");
			int receiptIdCol = c.getColumnIndex("ReceiptID");
			int stepNumberCol = c.getColumnIndex("StepNumber");
			int textCol = c.getColumnIndex("Text");
			int picPathCol = c.getColumnIndex("PicturePaths");
			
			while (!c.isAfterLast())
			{
				int id = c.getInt(idCol);
				int receiptId = c.getInt(receiptIdCol);
				int stepNumber = c.getInt(stepNumberCol);
				String text = c.getString(textCol);
				String picPath = c.getString(picPathCol);
								
				step = new ReceipeStep(id, receiptId, stepNumber, text, picPath);
				
				Toast.makeText(context, step.getStrPicturePaths(), 10000);
				result.add(step);
				
				c.moveToNext();
			}
			c.close();	
		
		}
		finally
		{
			// Closing only when both flags are set skips cleanup if getReadableDatabase threw.
			if (databaseOpened & dbHelperOpened)
			{
				database.close();
				dbHelper.close();
			}
		}
		
		return result;
	}
	
	public void setStrPicturePaths(String strPicturePaths) {
		this.strPicturePaths = strPicturePaths;
	}
	public String getStrPicturePaths() {
		return strPicturePaths;
	}
	public void setStrText(String strText) {
		this.strText = strText;
	}
	public String getStrText() {
		return strText;
	}
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}
	public int getStepNumber() {
		return stepNumber;
	}
	public void setReceiptId(int receiptId) {
		this.receiptId = receiptId;
	}
	public int getReceiptId() {
		return receiptId;
	}
}
