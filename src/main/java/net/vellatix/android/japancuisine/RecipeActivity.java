/*
 * Shows one recipe from the extras that the static open() packs and then drives its cart and
 * favourite buttons. A list screen's OpenRecipeListener calls open(), which copies the recipe and
 * its steps into a bundle and starts this activity inside the parent tab's stack. onCreate reads
 * those extras, loads the ingredients by recipe id and appends one row per ingredient and one view
 * per step. The cart and favourite listeners share the loaded ingredients and the favourite flag.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Favourite;
import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.businesslogic.ReceipeStep;
import net.vellatix.android.japancuisine.businesslogic.Recipe;
import net.vellatix.android.japancuisine.common.Utils;

/**
 * One recipe: its name, picture, description, ingredients and, for a step-by-step recipe, its
 * steps. Its buttons put all the ingredients into the cart and add it to, or remove it from, the
 * favourites.
 */
public class RecipeActivity extends Activity {
	
	/**
	 * Keys both the ingredient lookup and the favourites store.
	 */
	private int _recId;
	/**
	 * Loaded once in onCreate. Each cart click adds these same objects again.
	 */
	private List<Ingredient> _ingredients;
	/**
	 * Written only through showFavourite, so the flag and the button picture always agree.
	 */
	private boolean _isFavourite;
	private Button _favButt;
	private Favourite _favourite = new Favourite();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_activity);
		
		Bundle extras = getIntent().getExtras();
		_recId = extras.getInt("recId");
		// Read once and passed to every image load, including each step's image.
		float density = getResources().getDisplayMetrics().density;
		
		TextView name = (TextView) findViewById(R.id.upper_text_in_ingred);
		name.setText(extras.getString("recName"));
		Utils.loadBitmapToImgView(this, extras.getString("recImgPath"), (ImageView) findViewById(R.id.recipe_img), R.drawable.cook, density);
		TextView desc = (TextView) findViewById(R.id.desc_text_in_ingred);
		desc.setText(extras.getString("recDesc"));
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.receip_linear_layout);
		LayoutInflater inflater = getLayoutInflater();
		// Ingredients come from storage by recipe id, not from the extras. Inflating without
		// attaching and then calling addView appends the rows in list order.
		_ingredients = Ingredient.getIngredientsByReciept(this, _recId);
		for (Ingredient ingred : _ingredients) {
			View row = inflater.inflate(R.layout.ingredient_list_item, layout, false);
			((TextView) row.findViewById(R.id.ingred_name)).setText(ingred.getName());
			((TextView) row.findViewById(R.id.ingred_weight)).setText(Utils.getQuantityFromNegative(ingred.getQuantity()) + " " + ingred.getMeasure());
			layout.addView(row);
		}
		
		// The steps come as two parallel lists, index i of each belonging to step i.
		ArrayList<String> images = extras.getStringArrayList("IMG_PATH_ARRAY");
		ArrayList<String> texts = extras.getStringArrayList("DESC_ARRAY");
		// open() puts both lists only when the recipe has at least one step, filling them one
		// entry per step. The loop runs over texts, which relies on the two lists having the same
		// length.
		if (images != null && texts != null) {
			for (int i = 0; i < texts.size(); i++) {
				View step = inflater.inflate(R.layout.step_element, layout, false);
				((TextView) step.findViewById(R.id.TextView01)).setText(getString(R.string.step) + " " + (i + 1) + "\n" + texts.get(i));
				Utils.loadBitmapToImgView(this, images.get(i), (ImageView) step.findViewById(R.id.recipe_img), R.drawable.cook, density);
				layout.addView(step);
			}
		}
		
		Button cartButt = (Button) findViewById(R.id.add_ingr_to_cart_button);
		cartButt.setOnClickListener(new AddToCartListener());
		_favButt = (Button) findViewById(R.id.add_rec_to_fav_butt);
		_favButt.setOnClickListener(new FavouriteListener());
		// The button's first state comes from whether the saved favourite ids contain this recipe.
		showFavourite(_favourite.getFavReceiptIDs(this).contains(_recId));
	}
	
	private void showFavourite(boolean isFavourite) {
		_isFavourite = isFavourite;
		_favButt.setBackgroundResource(isFavourite ? R.drawable.love : R.drawable.no_love);
	}
	
	private class AddToCartListener implements View.OnClickListener {
		public void onClick(View v) {
			// There is one call per ingredient on every click.
			for (Ingredient ingred : _ingredients)
				Ingredient.addIngredToCart(RecipeActivity.this, ingred, false);
		}
	}
	
	private class FavouriteListener implements View.OnClickListener {
		public void onClick(View v) {
			if (_isFavourite)
				_favourite.delFavourite(RecipeActivity.this, _recId);
			else
				_favourite.addFavourite(RecipeActivity.this, _recId);
			// The flip happens after the store has changed, so the flag and the picture follow the
			// stored state.
			showFavourite(!_isFavourite);
		}
	}
	
	/**
	 * Opens the recipe inside the tab of the list it was chosen from, with the extras that onCreate
	 * reads. The category, favourites and found-recipes lists all open recipes here.
	 */
	public static void open(Activity from, Recipe selectedItem) {
        String desc = selectedItem.getDescription();
     
        int recId = selectedItem.getId();
        String name = selectedItem.getName();
        String imgPath = selectedItem.getPicturePath();
        
        Intent intent = new Intent(from, RecipeActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putInt("recId", recId);
        bundle.putString("recDesc", desc);
        bundle.putString("recName", name);
        bundle.putString("recImgPath", imgPath);
        bundle.putString("screen", "CategoryActivity");
        
     // Добавим в bundle массив шагов рецепта
	 // извлекаем список шагов рецепта:
		List<ReceipeStep> steps = selectedItem.getSteps();
        
		// With no steps, the step lists are not put, and onCreate shows only the ingredients.
		if (steps != null && steps.size()>0) {
			ArrayList <String> str_img_array = new ArrayList <String>();
			ArrayList <String> str_desc_array = new ArrayList <String>();

			for (ReceipeStep step : steps) {
				str_img_array.add(step.getStrPicturePaths());
				str_desc_array.add(step.getStrText());
			}
			bundle.putStringArrayList("IMG_PATH_ARRAY", str_img_array);	
			bundle.putStringArrayList("DESC_ARRAY", str_desc_array);
		} else if (steps == null) { 
            bundle.putString("e16_step", "steps is null");
        } else if (steps.size() > 0) {
			bundle.putString("e16_step", "or size <=0 ");
         }
        
        intent.putExtras(bundle);
            
        // The calling screen must be embedded in a TabGroupActivity. The id is always the class
        // name, so startChildActivity moves an earlier recipe screen to the end rather than
        // stacking a second one: with [first screen, recipe], opening another recipe leaves [first
        // screen, recipe].
        TabGroupActivity parentActivity = (TabGroupActivity)from.getParent();
        parentActivity.startChildActivity(RecipeActivity.class.getName(), intent);
	}
	
	/**
	 * Opens the tapped recipe of a RecipeAdapter list.
	 */
	public static class OpenRecipeListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The list's context is the activity that hosts it, and that activity is used as from.
			open((Activity) parent.getContext(), (Recipe) parent.getItemAtPosition(position));
		}
	}
}
