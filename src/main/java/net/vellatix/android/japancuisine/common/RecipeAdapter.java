/*
 * Builds recipe rows for the category, favourites and found-recipes lists. Each call inflates a
 * new row, sets the name, and loads the small picture.
 */
package net.vellatix.android.japancuisine.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.vellatix.android.japancuisine.R;
import net.vellatix.android.japancuisine.businesslogic.Recipe;

/**
 * Rows of recipes: the name and the small picture, or the default picture when it is missing.
 */
public class RecipeAdapter extends ArrayAdapter<Recipe> {
	
	public RecipeAdapter(Context context, int textViewResourceId, List<Recipe> items) {
		super(context, textViewResourceId, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		// convertView is never reused; each row is inflated anew.
		View v = LayoutInflater.from(context).inflate(R.layout.recipe_list_item, parent, false);
		Recipe recipe = getItem(position);
		
		TextView name = (TextView) v.findViewById(R.id.recipe_list_text);
		name.setText(recipe.getName());
		ImageView picture = (ImageView) v.findViewById(R.id.recipe_list_left);
		// Utils loads the small picture, falls back to R.drawable.cook, and is given the screen
		// density for sizing.
		Utils.loadBitmapToImgView(context, recipe.getSmallPicturePath(), picture, R.drawable.cook,
				context.getResources().getDisplayMetrics().density);
		return v;
	}
}
