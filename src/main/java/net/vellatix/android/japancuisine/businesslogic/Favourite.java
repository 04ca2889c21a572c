/*
 * Manages favourite recipe IDs in the Favourites table and loads the full Receipts rows for them.
 * All methods share one static DbHelper field, and each read or delete assigns a fresh helper to
 * it. addFavourite creates none: it calls getFavReceiptIDs first and then reuses the helper that
 * call left in the field. getAllFavourites joins Favourites to Receipts through a subquery and
 * builds a Recipe per row.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.dal.DbHelper;

public class Favourite {
	
	/**
	 * Shared by every instance and by the static getAllFavourites, so whichever method ran last
	 * decides the helper addFavourite opens for writing.
	 */
	static DbHelper dbOpener;
	
	 public synchronized void addFavourite(Context context, int receiptID){
		 
		 List<Integer> receiptIDs = getFavReceiptIDs(context);
		 
		 // Linear scan for a duplicate, e.g. with IDs [3, 7] adding 7 sets find and no row is
		 // inserted; the database is then just closed.
		 boolean find = false;
		 
		 for(Integer number : receiptIDs){
				if (number == receiptID){
					find = true;
				}
			}
		 
		  dbOpener.openForWriteDataBase();
		  SQLiteDatabase dataBase = dbOpener.getDB();
		  if (!find){
			  try {
				// The insert is kept only if setTransactionSuccessful is reached; on SQLException
				// the trace is printed and endTransaction rolls back.
				dataBase.beginTransaction();

				ContentValues initialValues = new ContentValues();
				
				initialValues.put("ReceiptID", receiptID);
			
				dataBase.insert("Favourites", null, initialValues);
				
				dataBase.setTransactionSuccessful();
				  
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				dataBase.endTransaction();
				dataBase.close();
				if (dbOpener != null)
					dbOpener.close();
			}
		  }
		  else
			  dataBase.close();
	 }
	 //------------------------------------------------------------
	 
	 public synchronized void delFavourite(Context context, int receiptID){
		  SQLiteDatabase db = null;
		  try {
			  dbOpener = new DbHelper(context);
			  db = dbOpener.getWritableDatabase();
			  db.beginTransaction();
			  // Removes every row holding this ReceiptID; when none match, nothing changes.
			  String query = "DELETE FROM Favourites WHERE ReceiptID=" + receiptID;
			  
			  db.execSQL(query);
			  
			  db.setTransactionSuccessful();
			  
		  } catch (SQLException e) {
			  e.printStackTrace();
		  }
		  finally
		  {
			  // Cleanup runs only when both the database and the helper were obtained.
			  if(db!=null & dbOpener != null)
			  {
				  db.endTransaction();
				  db.close();
				  dbOpener.close();
			  }
		  }
	 }
	 //------------------------------------------------------------
	 
	 public List<Integer> getFavReceiptIDs(Context context){
		 
		 List<Integer> ReceiptIDs = new ArrayList<Integer>();
		 
		 int receiptID;
		 
		 try {
			 dbOpener = new DbHelper(context);
			 
			 SQLiteDatabase db = dbOpener.getReadableDatabase();
			 String query = "SELECT ReceiptID FROM Favourites";
			 
			 Cursor c = db.rawQuery(query, null);
			 
			 // An empty Favourites table yields an empty list.
			 c.moveToFirst();
			 int receiptIDIndex = c.getColumnIndex("ReceiptID");
			 
			 while(!c.isAfterLast()) {
				 receiptID = c.getInt(receiptIDIndex);
				 ReceiptIDs.add(receiptID);
				 c.moveToNext();
			 }
			 c.close();
			 db.close();
		 }
		 finally 
		 {
			 if(dbOpener != null)
				 dbOpener.close();
		 }
		return ReceiptIDs;
	 }
	 
	 public static List<Recipe> getAllFavourites(Context context){

		 List<Recipe> Receps = new ArrayList<Recipe> ();
		 
		 int recID, catID;
	     String name, imgURL, desc, smallImgURL, author, receiptURL;
	     boolean isSBS = false;
	     
	     try {
	    	 dbOpener = new DbHelper(context);
			 
			 SQLiteDatabase db = dbOpener.getReadableDatabase();
			 String query = "SELECT ID, CategoryID, Name, Description, PicturePath, SmallPicturePath, IsStepByStep, " +
			 		"Author, ReceiptURL FROM Receipts";
			 
			 // The subquery limits results to favourite recipes; sorting is by name, not by the
			 // order they were added.
			 query += " WHERE ID IN (SELECT ReceiptID FROM Favourites ) ORDER BY Name ASC";
			 
			 Cursor c = db.rawQuery(query, null);
			 
			 c.moveToFirst();
			 int recIDIndex, catIDIndex, nameIndex, descIndex, imgURLIndex, smallImgURLIndex, isSBSIndex,
			 	authorIndex, receiptURLIndex; 
			 recIDIndex = c.getColumnIndex("ID");
			 catIDIndex = c.getColumnIndex("CategoryID");
			 nameIndex =c.getColumnIndex("Name");
			 descIndex = c.getColumnIndex("Description");
			 imgURLIndex = c.getColumnIndex("PicturePath");
			 smallImgURLIndex = c.getColumnIndex("SmallPicturePath");
			 isSBSIndex = c.getColumnIndex("IsStepByStep");
			 authorIndex = c.getColumnIndex("Author");
			 receiptURLIndex = c.getColumnIndex("ReceiptURL");
			 while (!c.isAfterLast()) {
				 recID = c.getInt(recIDIndex);
				 catID = c.getInt(catIDIndex);
				 name = c.getString(nameIndex);
				 desc = c.getString(descIndex);
				 imgURL = c.getString(imgURLIndex);
				 smallImgURL = c.getString(smallImgURLIndex);
				 // IsStepByStep is stored as an integer, and any value above 0 reads as true.
				 isSBS = c.getInt(isSBSIndex) > 0;
				 author = c.getString(authorIndex);
				 receiptURL = c.getString(receiptURLIndex);
				 Recipe recipe = new Recipe(recID, catID, name, desc, imgURL, smallImgURL, isSBS, author,
						 receiptURL, context);
				 Receps.add(recipe);
				 c.moveToNext();
			 }
			 
			 c.close();
			 db.close();
	     }
		 finally 
		 {
			if(dbOpener!=null)
				dbOpener.close();
		 }
		 
		 return Receps;
	 }
	
}
