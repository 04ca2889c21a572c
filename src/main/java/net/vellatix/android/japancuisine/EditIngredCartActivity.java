package net.vellatix.android.japancuisine;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.common.Utils;

/**
 * Edits one cart item on the add_to_cart screen. The fields are read and checked as in
 * AddIngredToCartActivity; OK puts the changed item in place of the old one, keeping its status.
 */
public class EditIngredCartActivity extends AddIngredToCartActivity {
	
	// the cart item as CartActivity sent it
	private Ingredient _ingred;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		_ingred = new Ingredient(-1, extras.getString("ingredName"), extras.getString("ingredMeasure"), extras.getInt("ingredQuantity"));
		_ingred.setIngredientID(extras.getInt("ingredID"));
		_ingred.setStatus(extras.getInt("ingredStatus"));
		
		TextView tvUpper = (TextView) findViewById(R.id.upper_text_in_cat);
		tvUpper.setText(R.string.edit_inrgred_text);
		
		// A fraction is shown as a/b, the form that the quantity field reads back.
		int quant = _ingred.getQuantity();
		int[] fraction = Utils.getQuantityFromNegToArray(quant);
		((EditText) findViewById(R.id.edit_or_add_ingred_name)).setText(_ingred.getName());
		((EditText) findViewById(R.id.edit_or_add_ingred_quant)).setText(quant < 0 ? fraction[0] + "/" + fraction[1] : String.valueOf(quant));
		((EditText) findViewById(R.id.edit_or_add_ingred_measure)).setText(_ingred.getMeasure());
	}
	
	@Override
	protected void saveToCart(Ingredient ingred) {
		Ingredient.delIngredientFromCart(this, _ingred);
		ingred.setStatus(_ingred.getStatus());
		Ingredient.addIngredToCart(this, ingred, true);
	}
}
