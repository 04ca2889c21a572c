/*
 * Keeps ingredient records in SQLite: the master Ingredients table, the ingredients of each recipe
 * in ReceiptComponents, and a ShoppingCart table that these methods read, add to, merge, restatus
 * and delete from. Each static method opens its own DbHelper, stores it in the shared dbOpener
 * field, and closes both helper and database before returning. Recipe and cart reads turn
 * ingredient and measure IDs into names and notations through two static maps that are shared
 * between calls. Cart writes first read the whole cart to decide whether to insert a row or update
 * one.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.vellatix.android.japancuisine.common.Utils;
import net.vellatix.android.japancuisine.dal.DbHelper;

public class Ingredient implements Cloneable{
	
	/**
	 * Shared by every static method; each call replaces it with a new helper, so calls are not
	 * meant to overlap.
	 */
	static DbHelper dbOpener = null;
	/**
	 * Ingredient ID to name cache; getIngredientsByReciept fills it only when it or the measure
	 * map is null, while getIngredientsInCart reloads it on every call.
	 */
	static HashMap<Integer, Ingredient> _allIngreds = null;
	static HashMap<Integer, Measure> _allMeasures = null;
	
	/**
	 * Row ID of whichever table the object was read from (Ingredients, ReceiptComponents or
	 * ShoppingCart), so it is only an ingredient ID for master-list entries.
	 */
	private int _id;
	private String _name;
	private String _measure;
	private int _quantity;
	/**
	 * Master ingredient ID; cart matching, updates and deletes all key on this, and it stays 0
	 * unless a setter or loader assigns it.
	 */
	private int _ingredientID;
	/**
	 * 0 means no measure, and loaders then leave the notation empty.
	 */
	private int _measureID;
	private int _status;
	
	public Ingredient(int id, String name, String measure, int quantity){
		_id = id;
		_name = name;
		_measure = measure;
		_quantity = quantity;
	}
	
	public Ingredient(int id, String name){
		_id = id;
		_name = name;
		_measure = "";
		_quantity = 0;
	}
	
	public int getId(){
		return _id;
	}
	
	public String getName(){
		return _name;
	}
	
	public String getMeasure(){
		return _measure;
	}
	
	/**
	 * Copies the text; a null argument throws NullPointerException from the String constructor.
	 */
	public void setMeasure(String measure){
		_measure = new String(measure);
	}
	
	public int getQuantity(){
		return _quantity;
	}
	
	public void setQuantity(int quantity){
		_quantity = quantity;
	}
	
	public void setIngredientID(int ingredId){
		_ingredientID = ingredId;
	}
	
	public void setMeasureID(int measureId){
		_measureID = measureId;
	}
	
	
	public int getIngredientID(){
		return _ingredientID;
	}
	
	public int getMeasureID(){
		return _measureID;
	}
	
	public void setStatus(int stat){
		_status = stat;
	}
	
	public int getStatus(){
		return _status;
	}
	
	
	/**
	 * Returns one Ingredient per ReceiptComponents row of the recipe, with the name and notation
	 * taken from the cached maps; the result is empty when the recipe has no rows.
	 */
	public static List<Ingredient> getIngredientsByReciept(Context context, int recId){
		List<Ingredient> ingredients = new ArrayList<Ingredient>();
		SQLiteDatabase db = null;
		
		// Both maps are reloaded together when either is missing; once set they are reused, so
		// ingredients added later are only picked up after getIngredientsInCart refreshes them.
		if(_allIngreds == null | _allMeasures == null){
			_allIngreds = getAllIngredientsToHash(context);
			_allMeasures = Measure.getAllMeasuresToHash(context);
		}
		
		try{
			dbOpener = new DbHelper(context);
			db = dbOpener.getReadableDatabase();
			
			String query = "SELECT ID, IngredientID, Quantity, MeasureID ";
			query += "FROM ReceiptComponents WHERE ReceiptID = ? ";
			
			Cursor c = db.rawQuery(query, new String[]{new Integer(recId).toString()});		
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// below runs zero times.
			c.moveToFirst();		
			
			int idCol = c.getColumnIndex("ID");
			int ingredIdCol = c.getColumnIndex("IngredientID");
			int quantCol = c.getColumnIndex("Quantity");
			int measureIdCol = c.getColumnIndex("MeasureID");
			
			
			while(!c.isAfterLast()){
				
				int id = c.getInt(idCol);
				int ingredId = c.getInt(ingredIdCol);
				int quantity = c.getInt(quantCol);
				int measureId = c.getInt(measureIdCol);
				// Each IngredientID must be present in the cache, because get() on an absent key
				// returns null and the getName() call on it throws.
				String name = _allIngreds.get(ingredId).getName();
				
				String measure = "";
				if (measureId != 0){
					measure = _allMeasures.get(measureId).getNotation();
				}
				
				Ingredient ingredient = new Ingredient(id, name, measure, quantity);
				ingredient.setIngredientID(ingredId);
				ingredient.setMeasureID(measureId);
				ingredients.add(ingredient);
				c.moveToNext();
			}
			
			c.close();
			
		}finally{
			db.close();
			if(dbOpener != null)
				dbOpener.close();
		}	
		
		return ingredients;
	}
	
	/**
	 * Unlike the hash variant, this keeps the case-insensitive name order and sets ingredientID
	 * equal to the row ID.
	 */
	public static List<Ingredient> getAllIngredients(Context context){
		
		List<Ingredient> listResult = new ArrayList<Ingredient>();
		SQLiteDatabase db = null;
		
		try{		
			dbOpener = new DbHelper(context);		
			db = dbOpener.getReadableDatabase();
			
			String query = "SELECT ID, Name FROM Ingredients ORDER BY Name COLLATE NOCASE";
			
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();
			
			int idCol = c.getColumnIndex("ID");
			int nameCol = c.getColumnIndex("Name");
			
			while(!c.isAfterLast()){
				
				int id = c.getInt(idCol);
				String ingredName = c.getString(nameCol);
				
				Ingredient ingred = new Ingredient(id, ingredName);
				ingred.setIngredientID(id);
				listResult.add(ingred);
				
				c.moveToNext();
			}
			
			c.close();
		}
		finally{
			db.close();
			if (dbOpener != null)
				dbOpener.close();
		}
		
		return listResult;
	}
	
	/**
	 * Keys the whole Ingredients table by ID; the ORDER BY has no effect on a HashMap, and
	 * ingredientID is left at 0 on these objects, so callers use getId().
	 */
	public static HashMap<Integer, Ingredient> getAllIngredientsToHash(Context context){
		
		HashMap<Integer, Ingredient> hashResult = new HashMap<Integer, Ingredient>();
		SQLiteDatabase db = null;
		
		try{		
			dbOpener = new DbHelper(context);		
			db = dbOpener.getReadableDatabase();
			
			String query = "SELECT ID, Name FROM Ingredients ORDER BY Name COLLATE NOCASE";
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();
			
			int idCol = c.getColumnIndex("ID");
			int nameCol = c.getColumnIndex("Name");
			
			while(!c.isAfterLast()){
				
				int id = c.getInt(idCol);
				String ingredName = c.getString(nameCol);
				
				Ingredient ingred = new Ingredient(id, ingredName);
				hashResult.put(id, ingred);
				
				c.moveToNext();
			}
			
			c.close();
		}
		finally{
			db.close();
			if (dbOpener != null)
				dbOpener.close();
		}		
		
		return hashResult;
	}
	
	/**
	 * Adds ingred to the cart or, if a row with the same ingredient ID exists, stores the summed
	 * quantity in it; editFlag decides whether the incoming status or 0 is written on insert.
	 */
	public static void addIngredToCart(Context context, Ingredient ingred, boolean editFlag){
		List<Ingredient> ingredsInCart = getIngredientsInCart(context);
		boolean searchFlag = false;
		Ingredient findedIngred = null;
		
		// If several cart rows share the ingredient ID, the last one cloned is the one merged
		// with.
		for(Ingredient ingr : ingredsInCart){
			if(ingr.getIngredientID() == ingred.getIngredientID()){
				searchFlag = true;
				try {
					// A shallow copy through Object.clone, which the Cloneable marker permits, so
					// the exception branch is not reached.
					findedIngred = ((Ingredient)ingr.clone());
				} catch (CloneNotSupportedException ce) {
					ce.printStackTrace();
				}				
			}
		}	
			
		if(!searchFlag){
			SQLiteDatabase db = null;
				
			try{
				dbOpener = new DbHelper(context);		
				db = dbOpener.getWritableDatabase();
									
				db.beginTransaction();
						
				ContentValues values = new ContentValues();			
				values.put("IngredientID", ingred.getIngredientID());
				values.put("MeasureID", ingred.getMeasureID());
				values.put("Quantity", ingred.getQuantity());
				
				if(editFlag)
					values.put("Status", ingred.getStatus());
				else
					values.put("Status", 0);
				
				// Android's insert reports failure by returning -1 instead of throwing, so a
				// failed insert is silently ignored here.
				db.insert("ShoppingCart", null, values);
						
				db.setTransactionSuccessful();		
					
			}catch(SQLException e){
				e.printStackTrace();	
			}finally{	
				if(db != null)
					db.endTransaction();
				if(db != null & dbOpener != null){
					db.close();
					dbOpener.close();
				}
			}
		}
		else if (findedIngred != null){
			
			int newQuant;
			
			// A negative quantity, new or in the cart, is a fraction encoding, split by Utils into
			// [0] count in parts and [1] parts per whole.
			if(ingred.getQuantity() < 0 || findedIngred.getQuantity() < 0){
				
				// Whole numbers in the cart are scaled to the new fraction's parts, leaving [1] at
				// 0: cart 2 with new 1/2 gives 4 halves and no denominator of its own.
				int[] quantNewIngredData = Utils.getQuantityFromNegToArray(ingred.getQuantity());
				//Quantity finded ingredient[0 - in pieces, 1 - in parts]
				int[] quantFindIngredData = new int [2];
				
				if(findedIngred.getQuantity() < 0)
					quantFindIngredData = Utils.getQuantityFromNegToArray(findedIngred.getQuantity());
				else
					quantFindIngredData[0] = findedIngred.getQuantity()*quantNewIngredData[1];
				
				// A whole new quantity is counted in the parts of the fraction in the cart.
				if(ingred.getQuantity() >= 0){
					quantNewIngredData[0] = ingred.getQuantity()*quantFindIngredData[1];
					quantNewIngredData[1] = quantFindIngredData[1];
				}
				// Fractions of two denominators are both counted in parts of their least common
				// multiple: 1/2 and 1/3 give 3 and 2 sixths.
				if(quantFindIngredData[1] != 0 && quantFindIngredData[1] != quantNewIngredData[1]){
					// Walks multiples of the cart denominator until one divides by the new one; 2
					// with 3 tries 2, 4, 6.
					int common = quantFindIngredData[1];
					while(common % quantNewIngredData[1] != 0)
						common += quantFindIngredData[1];
					quantFindIngredData[0] *= common/quantFindIngredData[1];
					quantNewIngredData[0] *= common/quantNewIngredData[1];
					quantNewIngredData[1] = common;
				}
				
				// Sum in common parts, e.g. 3 + 2 = 5 sixths, or 4 + 1 = 5 halves in the
				// whole-plus-fraction case.
				int tmpQuantDivided = quantFindIngredData[0] + quantNewIngredData[0];
				int division = quantNewIngredData[1];		
				
				// An even total becomes a plain whole quantity (1/2 + 1/2 gives 2 halves, stored
				// as 1); any remainder is re-encoded as a fraction by
				// Utils.getQuantityFromFraction.
				if(tmpQuantDivided >= division)
					if(tmpQuantDivided%division == 0)
						newQuant = tmpQuantDivided/division;
					else
						newQuant = Utils.getQuantityFromFraction(tmpQuantDivided, division);
				else
					newQuant = Utils.getQuantityFromFraction(tmpQuantDivided, division);
		
			}
			else
				newQuant = findedIngred.getQuantity() + ingred.getQuantity();
				
			SQLiteDatabase db = null;
				
			try{
				dbOpener = new DbHelper(context);		
				db = dbOpener.getWritableDatabase();
									
				db.beginTransaction();
										
				ContentValues values = new ContentValues();
				values.put("Quantity", newQuant);
				// Updates every cart row with this ingredient ID; the measure of the incoming item
				// is not written, only the quantity.
				db.update("ShoppingCart", values, "IngredientID=?", 
					new String[]{new Integer(ingred.getIngredientID()).toString()});	
				db.setTransactionSuccessful();	
					
			}catch(SQLException e){
				e.printStackTrace();	
			}finally{	
				if(db != null)
					db.endTransaction();		
				if(db != null & dbOpener != null){
					db.close();
					dbOpener.close();	
				}
			}		
		}			
	}
	
	/**
	 * Reloads both caches, then returns each cart row with its row ID, ingredient and measure IDs,
	 * status and resolved names; an SQLException leaves the list as filled so far.
	 */
	public static List<Ingredient> getIngredientsInCart(Context context){
		List<Ingredient> result = new ArrayList<Ingredient>();	
		SQLiteDatabase db = null;	
		_allIngreds = getAllIngredientsToHash(context);
		_allMeasures = Measure.getAllMeasuresToHash(context);	
		
		try{		
			dbOpener = new DbHelper(context);		
			db = dbOpener.getReadableDatabase();
			
			String query = "SELECT Status,ID,IngredientID,Quantity,MeasureID FROM ShoppingCart";
			
			Cursor c = db.rawQuery(query, null);
			c.moveToFirst();
			
			int statCol = c.getColumnIndex("Status");
			int idCol = c.getColumnIndex("ID");
			int ingrIDCol = c.getColumnIndex("IngredientID");
			int quantCol = c.getColumnIndex("Quantity");
			int measIDCol = c.getColumnIndex("MeasureID");
			
			while(!c.isAfterLast()){
				
				int status = c.getInt(statCol);
				int id = c.getInt(idCol);
				int ingredID = c.getInt(ingrIDCol);
				int quantity = c.getInt(quantCol);
				int measureID = c.getInt(measIDCol);				
				
				String name = _allIngreds.get(ingredID).getName();
				String measure = "";
				
				if(measureID != 0){
					measure = _allMeasures.get(measureID).getNotation();		
				}
								
				Ingredient ingredient = new Ingredient(id, name, measure, quantity);
				ingredient.setIngredientID(ingredID);
				ingredient.setMeasureID(measureID);
				ingredient.setStatus(status);
				result.add(ingredient);				
				c.moveToNext();
			}			
			c.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		finally{		
			if(db != null & dbOpener != null){
				db.close();
				dbOpener.close();
			}
		}
		return result;
	}
	
	/**
	 * String conversion yields only the name, not the quantity or measure.
	 */
	public String toString(){
		return _name;
	}
	
	/**
	 * Deletes every cart row with the ingredient ID, and only after reading the cart to confirm
	 * one exists.
	 */
	public static void delIngredientFromCart(Context context, Ingredient ingred){
		List<Ingredient> ingredsInCart = getIngredientsInCart(context);
		boolean searchFlag = false;
		
		for(Ingredient ingr : ingredsInCart){
			if(ingr.getIngredientID() == ingred.getIngredientID())
				searchFlag = true;	
			}
			
		if(searchFlag){
			SQLiteDatabase db = null;
				
			try{
				dbOpener = new DbHelper(context);		
				db = dbOpener.getWritableDatabase();
											
				db.beginTransaction();
											
				int ingredId = ingred.getIngredientID();
				db.delete("ShoppingCart", "IngredientID=?", new String[]{new Integer(ingredId).toString()});
						
				db.setTransactionSuccessful();	
					
			} catch (SQLException e) {			
				e.printStackTrace();			
			} finally{
				if(db != null)
					db.endTransaction();
				if(db != null & dbOpener != null){
					db.close();
					dbOpener.close();
				}
			}
		}	
	}
	
	/**
	 * Empties the ShoppingCart table in one transaction; an SQLException is printed and the cart
	 * is left unchanged.
	 */
	public static void delAllIngredientsFromCart(Context context){
		SQLiteDatabase db = null;
			
		try{
			dbOpener = new DbHelper(context);		
			db = dbOpener.getWritableDatabase();
								
			db.beginTransaction();
									
			db.delete("ShoppingCart", null, null);
		
			db.setTransactionSuccessful();	
				
		}catch(SQLException e){
			e.printStackTrace();	
		}finally{	
			if(db != null)
				db.endTransaction();						
			if(db != null & dbOpener != null){
				db.close();
				dbOpener.close();
			}
		}
	}
	
	/**
	 * Writes ingred's status to all cart rows with its ingredient ID; when none match the update
	 * changes nothing.
	 */
	public static void editStatus(Context context, Ingredient ingred){
		String ingrId = new Integer(ingred.getIngredientID()).toString();
			
		SQLiteDatabase db = null;
			
		try{
			dbOpener = new DbHelper(context);
			db = dbOpener.getWritableDatabase();
				
			db.beginTransaction();
										
			ContentValues vals = new ContentValues();
			vals.put("Status", ingred.getStatus());
			db.update("ShoppingCart", vals, "IngredientID=?", new String[]{ingrId});
				
			db.setTransactionSuccessful();
			
		}catch (SQLException e) {
			
			e.printStackTrace();
			
		}finally{
			if(db != null)
				db.endTransaction();
				
			if(db != null & dbOpener != null){
				db.close();
				dbOpener.close();
			}
		}	
	}
		
	/**
	 * Inserts the name into Ingredients unless an existing row has the same ID as ingred.getId();
	 * names are not compared, so findIngredient is the check for duplicate names.
	 */
	public static long addNewIngred(Context context, Ingredient ingred){
		HashMap<Integer, Ingredient> allIngreds = Ingredient.getAllIngredientsToHash(context);
		boolean searchIngred = false;
		long ingredId = 0;
		
		for(Ingredient ingr : allIngreds.values()){
			if(ingr.getId() == ingred.getId())
				searchIngred = true;	
			}
		
		if(!searchIngred){
			SQLiteDatabase db = null;
			
			try{
				dbOpener = new DbHelper(context);		
				db = dbOpener.getWritableDatabase();
									
				db.beginTransaction();
								
				ContentValues vals = new ContentValues();
				vals.put("Name", ingred.getName());
				// New row ID on success, -1 if insert fails; the method returns 0 when the ID
				// already exists or an SQLException is caught.
				ingredId = db.insert("Ingredients", null, vals);
				db.setTransactionSuccessful();	
					
			}catch(SQLException e){
				e.printStackTrace();	
			}finally{	
				if(db != null)
					db.endTransaction();
				if(db != null & dbOpener != null){
					db.close();
					dbOpener.close();
				}
			}
		}
			
		return ingredId;		
		
	}
	
	/**
	 * Reads the whole Ingredients table and compares names exactly, so the match is case-sensitive
	 * and keeps scanning after a hit.
	 */
	public static boolean findIngredient(Context context, String ingredName){
		boolean findIngred = false;
		HashMap<Integer, Ingredient> hashIngredients = getAllIngredientsToHash(context);
				 
		for(Ingredient ingr : hashIngredients.values()){
			if(ingr.getName().equals(ingredName))
				findIngred = true;	
		}
		return findIngred;
	}

	/**
	 * Returns the first exact, case-sensitive name match, or null; with duplicate names the one
	 * returned depends on HashMap iteration order.
	 */
	public static Ingredient getIngredientByName(Context context, String ingrName){
		Ingredient ingr = null;	
		HashMap<Integer, Ingredient> hashIngredients = getAllIngredientsToHash(context);
		
		for(Iterator<Ingredient> iterator = hashIngredients.values().iterator(); iterator.hasNext();) {
			Ingredient ingredient = iterator.next();		
			if(ingredient.getName().equals(ingrName))
				return ingredient;
		}
		return ingr;
	}
}
