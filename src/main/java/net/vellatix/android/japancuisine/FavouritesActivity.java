package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Favourite;
import net.vellatix.android.japancuisine.businesslogic.Recipe;
import net.vellatix.android.japancuisine.common.RecipeAdapter;

/**
 * First screen of the favourites tab. The list is read again on every resume, so it is current
 * when the tab is shown again after a recipe was added or removed.
 */
public class FavouritesActivity extends Activity {
	
	private ListView _lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_activity);
		
		TextView tvUpper = (TextView) findViewById(R.id.upper_text_in_cat);
		tvUpper.setText(R.string.fav_text);
		
		_lv = (ListView) findViewById(android.R.id.list);
		_lv.setOnItemClickListener(new RecipeActivity.OpenRecipeListener());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		List<Recipe> favourites = Favourite.getAllFavourites(this);
		_lv.setAdapter(new RecipeAdapter(this, R.layout.recipe_list_item, favourites));
		// placeholder background while there are no favourites
		findViewById(R.id.rcps_list).setBackgroundResource(favourites.size() == 0 ? R.drawable.pred_recepts : R.drawable.background);
	}
}
