/*
 * Binds cart ingredients to rows built fresh in getView. The check box and the delete button write
 * straight to storage through Ingredient. Edit is handed to a listener shared by all rows, which
 * learns the row's item from the button tag.
 */
package net.vellatix.android.japancuisine.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import net.vellatix.android.japancuisine.CartActivity;
import net.vellatix.android.japancuisine.R;
import net.vellatix.android.japancuisine.businesslogic.Ingredient;

/**
 * Rows of the shopping cart: a check box for the status (0 unchecked, 1 checked), the name with
 * quantity and measure, an edit and a delete button.
 */
public class CartAdapter extends ArrayAdapter<Ingredient> {
	
	public CartAdapter(Context context, int textViewResourceId, ArrayList<Ingredient> items) {
		super(context, textViewResourceId, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.cart_list_item, parent, false);
		final Ingredient ingred = getItem(position);
		
		TextView text = (TextView) v.findViewById(R.id.ingred_cart_text);
		// The quantity is formatted by Utils, because quantities below zero encode fractions.
		text.setText(ingred.getName() + " " + Utils.getQuantityFromNegative(ingred.getQuantity()) + " " + ingred.getMeasure());
		
		CheckBox check = (CheckBox) v.findViewById(R.id.check_status);
		// Only status 1 shows as checked; any other value shows unchecked.
		check.setChecked(ingred.getStatus() == 1);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The in-memory item is updated first, so editStatus stores the new status.
				ingred.setStatus(((CheckBox) view).isChecked() ? 1 : 0);
				Ingredient.editStatus(getContext(), ingred);
			}
		});
		
		Button edit = (Button) v.findViewById(R.id.edit_ingred_cat_butt);
		// The shared CartActivity._editIngrCart listener reads the item from the button's tag.
		edit.setTag(ingred);
		edit.setOnClickListener(CartActivity._editIngrCart);
		
		Button del = (Button) v.findViewById(R.id.del_ingred_cat_butt);
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The item is removed from storage and then from the adapter. ArrayAdapter.remove
				// refreshes the list and lowers getCount.
				Ingredient.delIngredientFromCart(getContext(), ingred);
				remove(ingred);
				// the empty-cart background once the last item is gone
				if (getCount() == 0)
					CartActivity._vGr.setBackgroundResource(R.drawable.pred_korzina);
			}
		});
		return v;
	}
}
