package net.vellatix.android.japancuisine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tab host for the cart. Its context is stored before CartActivity starts, because the dialogs in
 * CartActivity and AddIngredToCartActivity are built on it.
 */
public class CartTabGroupActivity extends TabGroupActivity {

	 //Переменная для сохранения и получения контекста в любом месте
	public static Context _cartTabContext;
			
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _cartTabContext = this;
        
        //set view here...
        startChildActivity(CartTabGroupActivity.class.getName(), new Intent(this, CartActivity.class));
    }
}
