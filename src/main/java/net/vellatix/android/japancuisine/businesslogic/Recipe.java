/*
 * Represents a recipe row from the Receipts table and provides static queries that build Recipe
 * objects from it. Each query opens its own DbHelper and readable database and closes both in a
 * finally block. Constructing a Recipe with the step-by-step flag set runs a further query through
 * ReceipeStep, so the loaders may open the database again for each row. findRecipesByIngredIDs
 * joins these pieces: it matches ReceiptComponents rows against ingredient IDs, loads each
 * matching recipe by ID, counts the matches, and returns one Recipe per ID carrying that count.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.vellatix.android.japancuisine.common.Utils;
import net.vellatix.android.japancuisine.dal.DbHelper;

public class Recipe
{
	private int _id;
	private int _categoryId;
	private String _name;
	private String _description;
	private String _picturePath;
	private String _smallPicturePath;
	/**
	 * Number of matching ingredient component rows for this recipe; set by findRecipesByIngredIDs,
	 * while the other loaders leave it at 0.
	 */
	private int _findedIngredsCount = 0;
	private boolean _isStepByStep = false;
	private String _author = "";
	private String _receiptUrl = "";
	/**
	 * Stays null unless the recipe is step by step, in which case the constructor fills it.
	 */
	private List<ReceipeStep> steps = null;	
	
	/**
	 * context is used only to load steps, and only when isSbyS is true; that load hits the
	 * database from inside the constructor.
	 */
	public Recipe(int id, int categoryId, String name, String description, String picturePath, String smallPicturePath, boolean isSbyS, String author, String receiptUrl, Context context) 
	{
		_id = id;
		_categoryId = categoryId;
		_name = name;
		_description = description;
		_picturePath = picturePath;
		_smallPicturePath = smallPicturePath;
		setIsStepByStep(isSbyS);
		setAuthor(author);
		setReceiptUrl(receiptUrl);
		// Must follow setIsStepByStep, since isStepByStep() reads the field it sets; _id is
		// already assigned for the step query.
		if (isStepByStep())
			setSteps(ReceipeStep.getAllRecipesSteps(context, _id));
	}
	
	public int getFindedIngredsCount() 
	{
		return _findedIngredsCount;
	}

	public void setFindedIngredsCount(int findedIngredsCount) 
	{
		_findedIngredsCount = findedIngredsCount;
	}

	public int getId() { return _id; }

	public int getCategoryId() { return _categoryId; }

	public String getName() { return _name; }
	
	public void setName(String name) { _name = name; }

	public String getDescription() { return _description; }

	public String getPicturePath() { return _picturePath; }

	public String getSmallPicturePath() { return _smallPicturePath; }
	
	
	/**
	 * Returns every recipe ordered by Name, or an empty list for an empty table. Exceptions are
	 * not caught; they reach the caller after the finally block closes the database.
	 */
	public static List<Recipe> getAllRecipes(Context context) 
	{
		List<Recipe> result = new ArrayList<Recipe>();
		
		boolean dbHelperOpened = false;
		boolean databaseOpened = false;
		DbHelper dbHelper = null;
		SQLiteDatabase database = null;
		
		Recipe recipe;
		
		int id;
		int categoryId;
		String name;
		String description;
		String picturePath;
		String smallPicturePath;
		boolean isStepByStep;
		String author;
		String receiptUrl;
		
		try
		{
			dbHelper = new DbHelper(context);
			dbHelperOpened = true;
			
			database = dbHelper.getReadableDatabase();
			databaseOpened = true;
			
			Cursor c = database.rawQuery("SELECT ID, CategoryID, Name, Description, PicturePath, SmallPicturePath, IsStepByStep, Author, ReceiptURL FROM Receipts ORDER BY Name ASC",null );			
			c.moveToFirst();
				
			int idCol = c.getColumnIndex("ID");
			int catIdCol = c.getColumnIndex("CategoryID");
			int nameCol = c.getColumnIndex("Name");
			int descCol = c.getColumnIndex("Description");
			int picPathCol = c.getColumnIndex("PicturePath");
			int smallPicPathCol = c.getColumnIndex("SmallPicturePath");
			int isStepByStepCol = c.getColumnIndex("IsStepByStep");
			int authorCol = c.getColumnIndex("Author");
			int receiptUrlCol = c.getColumnIndex("ReceiptURL");
			
			while (!c.isAfterLast())
			{
				id = c.getInt(idCol);
				categoryId = c.getInt(catIdCol);
				name = c.getString(nameCol);
				description = c.getString(descCol);
				picturePath = c.getString(picPathCol);
				smallPicturePath = c.getString(smallPicPathCol);
				// Any positive integer counts as step by step; 0 or a negative value gives false.
				isStepByStep = c.getInt(isStepByStepCol) > 0;
				author = c.getString(authorCol);
				receiptUrl = c.getString(receiptUrlCol);
								
				recipe = new Recipe(id, categoryId, name, description, picturePath, smallPicturePath, isStepByStep, author, receiptUrl, context);
				
				result.add(recipe);
				
				c.moveToNext();
			}
			c.close();	
		
		}
		finally
		{
			if (databaseOpened & dbHelperOpened)
			{
				database.close();
				dbHelper.close();
			}
		}
		
		return result;
	}
	
	
	/**
	 * A categoryId of -1 means no filter and delegates to getAllRecipes.
	 */
	public static List<Recipe> getRecipesByCatId(Context context, int categoryId)
	{
		List<Recipe> result = new ArrayList<Recipe>();
		DbHelper dbHelper = null;
		
		if (categoryId == -1)
			result = getAllRecipes(context);
		else
		{
			boolean databaseOpened = false;
			SQLiteDatabase database = null;
			
			Recipe recipe;
			
			int id;
			String name;
			String description;
			String picturePath;
			String smallPicturePath;
			boolean isStepByStep;
			String author;
			String receiptUrl;
			
			try
			{
				dbHelper = new DbHelper(context);
				
				database = dbHelper.getReadableDatabase();
				databaseOpened = true;
				
				// CategoryID is not selected because every row matches the parameter; the
				// constructor below reuses the categoryId argument instead.
				Cursor c = database.rawQuery("SELECT ID, Name, Description, PicturePath, SmallPicturePath, IsStepByStep, Author, ReceiptURL  FROM Receipts WHERE CategoryID = ? ORDER BY Name ASC", new String[] { new Integer(categoryId).toString() } );			
				c.moveToFirst();
					
				int idCol = c.getColumnIndex("ID");
				int nameCol = c.getColumnIndex("Name");
				int descCol = c.getColumnIndex("Description");
				int picPathCol = c.getColumnIndex("PicturePath");
				int smallPicPathCol = c.getColumnIndex("SmallPicturePath");
				int isStepByStepCol = c.getColumnIndex("IsStepByStep");
				int authorCol = c.getColumnIndex("Author");
				int receiptUrlCol = c.getColumnIndex("ReceiptURL");
				
				while (!c.isAfterLast())
				{
					id = c.getInt(idCol);
					name = c.getString(nameCol);
					description = c.getString(descCol);
					picturePath = c.getString(picPathCol);
					smallPicturePath = c.getString(smallPicPathCol);
					isStepByStep = c.getInt(isStepByStepCol) > 0;
					author = c.getString(authorCol);
					receiptUrl = c.getString(receiptUrlCol);
					
					recipe = new Recipe(id, categoryId, name, description, picturePath, smallPicturePath, isStepByStep, author, receiptUrl, context);
					
					result.add(recipe);
					
					c.moveToNext();
				}
				c.close();	
			
			}
			finally
			{
				// databaseOpened is set only after getReadableDatabase returns, so a failed open
				// closes neither object.
				if (databaseOpened & (dbHelper != null))
				{
					database.close();
					dbHelper.close();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when no row has the ID; if several rows matched, the last one read wins.
	 */
	public static Recipe getRecipeByID(Context context, int recId)
	{
		Recipe result = null;
		DbHelper dbHelper = null;
		
		boolean databaseOpened = false;
		SQLiteDatabase database = null;
		
		int id;
		int categoryId;
		String name;
		String description;
		String picturePath;
		String smallPicturePath;
		boolean isStepByStep;
		String author;
		String receiptUrl;
		
		try
		{
			dbHelper = new DbHelper(context);
			
			database = dbHelper.getReadableDatabase();
			databaseOpened = true;
			
			Cursor c = database.rawQuery("SELECT ID, CategoryID, Name, Description, PicturePath, SmallPicturePath, IsStepByStep, Author, ReceiptURL  FROM Receipts WHERE ID = ? ", new String[] { new Integer(recId).toString() } );			
			c.moveToFirst();
				
			int idCol = c.getColumnIndex("ID");
			int catIdCol = c.getColumnIndex("CategoryID");
			int nameCol = c.getColumnIndex("Name");
			int descCol = c.getColumnIndex("Description");
			int picPathCol = c.getColumnIndex("PicturePath");
			int smallPicPathCol = c.getColumnIndex("SmallPicturePath");
			int isStepByStepCol = c.getColumnIndex("IsStepByStep");
			int authorCol = c.getColumnIndex("Author");
			int receiptUrlCol = c.getColumnIndex("ReceiptURL");
			
			while (!c.isAfterLast())
			{
				id = c.getInt(idCol);
				categoryId = c.getInt(catIdCol);
				name = c.getString(nameCol);
				description = c.getString(descCol);
				picturePath = c.getString(picPathCol);
				smallPicturePath = c.getString(smallPicPathCol);
				isStepByStep = c.getInt(isStepByStepCol) > 0;
				author = c.getString(authorCol);
				receiptUrl = c.getString(receiptUrlCol);
				
				result = new Recipe(id, categoryId, name, description, picturePath, smallPicturePath, isStepByStep, author, receiptUrl, context);
				
				c.moveToNext();
			
			}
			
			c.close();	
		}
		
		finally
		{
			if (databaseOpened & (dbHelper != null))
			{
				database.close();
				dbHelper.close();
			}
		}
		
		return result;
	}
	
	public static List<Recipe> findRecipesByIngredIDs(Context context, ArrayList<Integer> ids)
	{
		List<Recipe> result = new ArrayList<Recipe>();
		List<Recipe> findedRecipes = new ArrayList<Recipe>();
		ArrayList<Integer> recIds = new ArrayList<Integer>();
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
				
		DbHelper dbHelper = null;
		SQLiteDatabase database = null;
		
		try
		{
			dbHelper = new DbHelper(context);
			
			database = dbHelper.getReadableDatabase();
				
			// WHERE 0=1 matches nothing, so each ID can be appended as an OR term and an empty ids
			// list yields no rows. For ids [3, 7] the query ends with WHERE 0=1 OR IngredientID=3
			// OR IngredientID=7.
			String query = "SELECT ID, ReceiptID, IngredientID, Quantity, MeasureID FROM ReceiptComponents WHERE 0=1 ";
			
			for (Integer id : ids)
				query += " " + "OR IngredientID=" + id;
			
			Cursor c = database.rawQuery(query, null);
						
			c.moveToFirst();
				
			int idCol = c.getColumnIndex("ID");
			int recIdCol = c.getColumnIndex("ReceiptID");
			int ingrIdCol = c.getColumnIndex("IngredientID");
			int quantCol = c.getColumnIndex("Quantity");
			int measIdCol = c.getColumnIndex("MeasureID");
			
			int recipeId;
			
			while (!c.isAfterLast())
			{
				// Only ReceiptID is used; the other columns are read and discarded.
				c.getInt(idCol);
				recipeId = c.getInt(recIdCol);
				c.getInt(ingrIdCol);
				c.getInt(quantCol);
				c.getInt(measIdCol);
				
				// Each matching component row loads its recipe again, opening the database once
				// more and, for step-by-step recipes, once more for the steps; the result is null
				// if no Receipts row has that ID.
				Recipe recipe = getRecipeByID(context, recipeId);
					
				// map counts matching component rows per recipe: a recipe with components for both
				// ingredient 3 and ingredient 7 ends with a count of 2.
				if (!Utils.findId(recIds, recipeId))
				{
					recIds.add(recipeId);
					map.put(recipeId, 1);
				}
				else
					map.put(recipeId, map.get(recipeId) + 1);
				
				findedRecipes.add(recipe);
				c.moveToNext();
			}
				
			c.close();
		}
		finally
		{
			database.close();
			if (dbHelper != null)
				dbHelper.close();
		}
		
		// findedRecipes may hold several objects for the same recipe, one per matching row; each
		// gets its count, and findRecipe keeps only the first per ID in result. Result order
		// follows HashMap key iteration, not recipe name.
		for (Integer recId : map.keySet())
		for (Recipe rcp : findedRecipes)
			{
				// Skips entries for which getRecipeByID found no recipe.
				if (rcp != null)
				if (recId == rcp.getId())
				{
					rcp.setFindedIngredsCount(map.get(recId));
					if (!findRecipe(result, rcp))
						result.add(rcp);
				}
			}
		
		return result;
	}
	
	/**
	 * Compares by ID, not by reference, and scans the whole list even after a match.
	 */
	public static boolean findRecipe(List<Recipe> recipes, Recipe rcp)
	{
		boolean find = false;
		
		for (Recipe recipe : recipes)
		{
			if (recipe.getId() == rcp.getId())
				find = true;
		}
		
		return find;
	}

	public void setIsStepByStep(boolean _isStepByStep) {
		this._isStepByStep = _isStepByStep;
	}

	public boolean isStepByStep() {
		return _isStepByStep;
	}

	public void setAuthor(String _author) {
		this._author = _author;
	}

	public String getAuthor() {
		return _author;
	}

	public void setReceiptUrl(String _receiptUrl) {
		this._receiptUrl = _receiptUrl;
	}

	public String getReceiptUrl() {
		return _receiptUrl;
	}

	public void setSteps(List<ReceipeStep> steps) {
		this.steps = steps;
	}

	public List<ReceipeStep> getSteps() {
		return steps;
	}
}
