/*
 * Shows the recipes tab's list of categories and opens the tapped one inside the tab. The
 * categories are loaded once in onCreate. Their names fill the list in the same order, so a row
 * position is also an index into _categories.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Category;

/**
 * First screen of the recipes tab: "all recipes", then the categories. A tap opens
 * CategoryActivity inside the tab. It is created while MainActivity is still in onCreate, so it
 * leaves MainActivity._tabContent alone.
 */
public class CategoriesActivity extends Activity {
	
	private List<Category> _categories;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_tab);
		
		// The list is kept in a field so the click listener can map a position back to its
		// Category.
		_categories = Category.getAllCategories(this);
		List<String> names = new ArrayList<String>();
		for (Category category : _categories)
			names.add(category.getName());
		
		ListView lv = (ListView) findViewById(R.id.recipes_list);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.category_list_item, R.id.list_text, names));
		lv.setOnItemClickListener(new CategoryClickListener());
	}
	
	private class CategoryClickListener implements AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// This works only while the adapter's names and _categories stay in the same order and
			// length.
			Category category = _categories.get(position);
			
			Intent intent = new Intent(CategoriesActivity.this, CategoryActivity.class);
			intent.putExtra("catId", category.getId());
			intent.putExtra("catName", category.getName());
			
			// The cast requires this screen to be hosted by a TabGroupActivity; started any other
			// way, getParent would not be one.
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			// The class name is used as the stack id, so opening a second category replaces the
			// earlier CategoryActivity entry instead of stacking another.
			parentActivity.startChildActivity(CategoryActivity.class.getName(), intent);
		}
	}
}
