package net.vellatix.android.japancuisine;

import android.content.Intent;
import android.os.Bundle;

/**
 * Favourites tab host. Its first child is the list of favourite recipes.
 */
public class FavouritesTabGroupActivity extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startChildActivity(FavouritesTabGroupActivity.class.getName(), new Intent(this, FavouritesActivity.class));
	}
}
