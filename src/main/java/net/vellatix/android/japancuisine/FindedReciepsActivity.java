/*
 * Turns the ingredient ids from the "checkedIngreds" extra into a list of matching recipes.
 * Recipe.findRecipesByIngredIDs fills each recipe's matched-ingredient count. The list is sorted
 * on that count and shown with RecipeAdapter, and a tap opens the recipe through RecipeActivity.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Recipe;
import net.vellatix.android.japancuisine.common.RecipeAdapter;

/**
 * Recipes that use the ingredients checked in AssistantActivity, those using more of them first.
 */
public class FindedReciepsActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finded_recieps_activity);
		
		TextView tvUpper = (TextView) findViewById(R.id.upper_text_in_cat);
		tvUpper.setText(R.string.finded_recps_text);
		
		ArrayList<Integer> checkedIngreds = getIntent().getIntegerArrayListExtra("checkedIngreds");
		List<Recipe> recipes = Recipe.findRecipesByIngredIDs(this, checkedIngreds);
		Collections.sort(recipes, new Comparator<Recipe>() {
			public int compare(Recipe first, Recipe second) {
				// Sorts in descending order. With counts 1 for first and 3 for second, 3 − 1 = 2 >
				// 0, so second comes first. Recipes with equal counts keep no particular order.
				return second.getFindedIngredsCount() - first.getFindedIngredsCount();
			}
		});
		
		// With no matches, the message replaces the default text, and the empty list below is
		// still given an adapter.
		if (recipes.size() == 0) {
			TextView notFound = (TextView) findViewById(R.id.search_list_text);
			notFound.setText(R.string.not_found_recps);
		}
		
		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setAdapter(new RecipeAdapter(this, R.layout.recipe_list_item, recipes));
		// The shared listener opens the tapped recipe inside the current tab.
		lv.setOnItemClickListener(new RecipeActivity.OpenRecipeListener());
	}
}
