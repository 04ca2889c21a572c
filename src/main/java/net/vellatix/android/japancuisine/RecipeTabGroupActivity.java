package net.vellatix.android.japancuisine;

import android.content.Intent;
import android.os.Bundle;

/**
 * Recipes tab host. Its first child is the list of categories.
 */
public class RecipeTabGroupActivity extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startChildActivity(RecipeTabGroupActivity.class.getName(), new Intent(this, CategoriesActivity.class));
	}
}
