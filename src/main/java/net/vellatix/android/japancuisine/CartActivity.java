/*
 * Shows the ingredients stored in the shopping cart, with buttons to delete them all or add a new
 * one. The list is read from Ingredient.getIngredientsInCart, passed through Utils.shiftItems and
 * shown with a CartAdapter. onResume calls onCreate again, so each resume reloads the list from
 * storage. Static fields expose the current instance, its list view, its list container and the
 * edit listener to other classes, and each onCreate overwrites them. The add and edit screens
 * start as children of the parent TabGroupActivity.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.common.CartAdapter;
import net.vellatix.android.japancuisine.common.Utils;

public class CartActivity extends Activity {
	
	private static ListView _lv;
	private static CartActivity _cartActivity;
	private List<Ingredient> _items;
	public static ViewGroup _vGr;
	
	/**
	 * Shared click listener for editing a cart entry; it expects the clicked view's tag to hold
	 * that entry's Ingredient, and is replaced with a new instance on each onCreate.
	 */
	public static EditCartIngrListener _editIngrCart;
	
	private final int DELETE_ALL_DIALOG = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.setContentView(R.layout.cart_activity);

	    _editIngrCart = new EditCartIngrListener();		

	    _cartActivity = this;
		 
		_lv = (ListView) findViewById(android.R.id.list);
		_items = Ingredient.getIngredientsInCart(this);	
	        
		// An empty cart puts the empty-cart background on this list container; a non-empty one
		// sets the main tab content's background instead.
		_vGr = (ViewGroup) findViewById(R.id.cart_list);
		//установить фон в зависимости от того, пуст ли список покупок:
		if (_items.size() == 0)
			_vGr.setBackgroundResource(R.drawable.pred_korzina);
		else MainActivity._tabContent.setBackgroundResource(R.drawable.background);
		
		_items = Utils.shiftItems(new ArrayList(_items));
		_lv.setAdapter(new CartAdapter(this,
						   R.layout.cart_list_item, new ArrayList(_items)));
		
		Button delButt = (Button)findViewById(R.id.del_cart_butt);
		delButt.setOnClickListener(new DelAllInCartListener());
		Button addButt = (Button)findViewById(R.id.add_to_cart_butt);
		addButt.setOnClickListener(new AddIngrToCartListener());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// On first launch the system calls onCreate and then onResume, so this setup runs twice;
		// every later resume rebuilds the screen and the list from storage.
		onCreate(null);
	}
	
	public static CartActivity getCartActivity() {
		return _cartActivity;
	}
	
	public static ListView getListView(){
		return _lv;
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        AlertDialog alert;
        
        if(id == DELETE_ALL_DIALOG){
            builder = new AlertDialog.Builder(CartTabGroupActivity._cartTabContext);
            builder.setMessage(getResources().getString(R.string.clean_checked_ingridients))
            	   .setCancelable(false)
            	   .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            		   
        	            public void onClick(DialogInterface dialog, int id) {        	            	
        	            	// Deletes from storage first, then clears _items so
        	            	// DelAllInCartListener stops offering the dialog, swaps in an adapter
        	            	// over an empty list and shows the empty-cart background.
        	            	Ingredient.delAllIngredientsFromCart(CartActivity.this);
        	            	_items.clear();
        	            	
            	            ListView lv = CartActivity.getListView();
            	            lv.setAdapter(new CartAdapter(CartActivity.this,
    	                              R.layout.cart_list_item,
    	                              new ArrayList<Ingredient>()));
            	                	
            	            if(CartActivity._vGr!=null) CartActivity._vGr.setBackgroundResource(R.drawable.pred_korzina);
        	            }
        	        })
        	       .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int id) {
        	                 dialog.cancel();
        	            }
        	       });
            alert = builder.create();
        }
           
        else alert = null;
           
        return alert;
	}
	
	private class EditCartIngrListener implements View.OnClickListener {
	
    	public void onClick(View v){
    		
    		// Whatever attaches this listener must also tag the view with its Ingredient; without
    		// a tag currIngred is null and getName throws.
    		Ingredient currIngred = (Ingredient)v.getTag();
        
    		TabGroupActivity parent = (TabGroupActivity)getParent();
    		Intent intent = new Intent(CartActivity.this, EditIngredCartActivity.class);
            
    		// The entry's name, quantity, measure, ingredient id and status are passed as extras
    		// to EditIngredCartActivity.
    		Bundle bundle = new Bundle();
    		bundle.putString("ingredName", currIngred.getName());
    		bundle.putInt("ingredQuantity", currIngred.getQuantity());
    		bundle.putString("ingredMeasure", currIngred.getMeasure());
    		bundle.putInt("ingredID", currIngred.getIngredientID());
    		bundle.putInt("ingredStatus", currIngred.getStatus());
    		
    		intent.putExtras(bundle);
    		parent.startChildActivity(EditIngredCartActivity.class.getName(), intent);        	       		
    	}
	}
	
	private class DelAllInCartListener implements View.OnClickListener {
		public void onClick(View v) {
			
			// The dialog only appears while the list loaded in onCreate has entries; delete-all
			// empties it.
			if(_items.size()!=0)
				showDialog(DELETE_ALL_DIALOG);
		}
	}
	
	private class AddIngrToCartListener implements View.OnClickListener {
		public void onClick(View v) {	
				
				// getParent is cast to TabGroupActivity, so this screen must be hosted by one; the
				// add screen is started as a child of that group.
				TabGroupActivity parent = (TabGroupActivity)getParent();
	            
	            Intent intent = new Intent(CartActivity.this, AddIngredToCartActivity.class);
	            
	            //Стартуем Activity:
	            parent.startChildActivity(AddIngredToCartActivity.class.getName(), intent);  
    	}
    }
}
