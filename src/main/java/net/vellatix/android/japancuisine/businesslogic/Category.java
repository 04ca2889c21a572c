/*
 * Holds a category id and name, and loads every category from the Categories table. An extra entry
 * with id -1, labelled with the all_receps string, is placed first, so the list is never empty.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.MainActivity;
import net.vellatix.android.japancuisine.R;
import net.vellatix.android.japancuisine.dal.DbHelper;

public class Category {
	
	private int _id;
	private String _name;
	
	public Category(int id, String name) {
		_id = id;
		_name = name;
	}
	
	public String getName() {
		return _name;
	}
	
	public int getId() {
		return _id;
	}
	
	public static List<Category> getAllCategories(Context context){
		List<Category> categories = new ArrayList<Category>();
		// The -1 entry needs MainActivity.getMainActivity() to be available; it stands before all
		// database rows.
		categories.add(new Category(-1,MainActivity.getMainActivity().getString(R.string.all_receps)));
		DbHelper dbOpener = null;
		try {
			dbOpener = new DbHelper(context);
			SQLiteDatabase db = dbOpener.getReadableDatabase();
			String query = "SELECT ID, Name FROM Categories ORDER BY ID ASC";
			Cursor c = db.rawQuery(query, null);
			
			int id, idColumnIndex, nameColumnIndex;
			String name;
			Category category;
			// On an empty table moveToFirst finds no row, isAfterLast is true, the loop is
			// skipped, and only the -1 entry is returned; otherwise rows follow in ascending ID
			// order.
			c.moveToFirst();
			idColumnIndex = c.getColumnIndex("ID");
			nameColumnIndex = c.getColumnIndex("Name");
			while (!c.isAfterLast()) {
				id =c.getInt(idColumnIndex);
				name = c.getString(nameColumnIndex);
				
				category = new Category(id, name);
				categories.add(category);
				
				c.moveToNext();
			}
			c.close();
			db.close();
			
			}
		finally
		{
			// The helper is closed even when the query throws, but then the exception still leaves
			// the method.
			if(dbOpener != null)
				dbOpener.close();
		}
		return categories;
	}
}
