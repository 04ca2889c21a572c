/*
 * Static helpers: sizing a list view to its rows, converting dp to pixels, loading recipe images
 * from assets, moving ingredients with status 0 to the front, packing a fraction into a negative
 * int and reading it back, finding an id in a list, and checking for an active network.
 * getQuantityFromFraction encodes n/d as -((n-1)*10+d), and the two getQuantityFromNeg methods
 * reverse that encoding.
 */
package net.vellatix.android.japancuisine.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;

public class Utils 
{
	/* Call this method after setAdapter() for ListView */
	public static void setListViewHeightBasedOnChildren(ListView listView) 
	{
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter != null) 
	    {
	        int totalHeight = 0;
	        // Each row is built and measured with an unspecified size; for 3 rows of 50 px and a 2
	        // px divider the height is 150 + 3*2 = 156.
	        for (int i = 0; i < listAdapter.getCount(); i++) 
	        {
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
	        listView.setLayoutParams(params);
	    }
	}
	
	
	public static int convertDPtoPX(int dp, float screenDensity)
	{
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 7 dp at
		// density 1.5 is 10.5, plus 0.5 gives 11.
		return (int)(dp*screenDensity + 0.5f);
	}
	
	public static Bitmap loadBitmapToImgView(Context context, String imgPath, ImageView imgView, int defImageResId, float screenDensity)
	{
		AssetManager assetMngr = context.getResources().getAssets();
		InputStream istr = null;
    	Bitmap bitmap = null;
    	
    	try 
    	{
			// Images are read from the recipes_images asset folder; a missing file sets the
			// default drawable as background and returns null, and other read errors are ignored.
			istr = assetMngr.open("recipes_images/" + imgPath);
			bitmap = BitmapFactory.decodeStream(istr);
			
    		imgView.setImageBitmap(bitmap);  
    		context.getResources().getDisplayMetrics();
    		if (screenDensity == 240)
    		{
    			imgView.setAdjustViewBounds(true);
    			imgView.setMaxWidth(convertDPtoPX(60, screenDensity));
    			imgView.setMaxHeight(convertDPtoPX(60, screenDensity));
    		}
    
    	}
    	catch (FileNotFoundException e)
    	{
    		imgView.setBackgroundDrawable(context.getResources().getDrawable(defImageResId));
    	}
		catch (IOException e) {}
		finally 
        {
            if (istr != null)
                    try {istr.close();} catch (IOException e) {}
        }
		
		return bitmap;
	}
	
	public static List<Ingredient> shiftItems(List<Ingredient> items)
	{
		// The wrapper is backed by the caller's list, so the status-0 items are removed from it;
		// the result holds them first in their original order, then the rest.
		List<Ingredient> values = Collections.synchronizedList(items);
		List<Ingredient> shiftValues = Collections.synchronizedList( new ArrayList<Ingredient>());
			
		for (int i = 0; i < values.size(); i++)
		{
			Ingredient ingred = values.get(i);
			// indexOf finds the first equal element, which is index i unless an equal one comes
			// earlier.
			int currentIndex = values.indexOf(ingred);
			
			if (ingred.getStatus() == 0)
			{
				values.remove(currentIndex);
				shiftValues.add(ingred);
				// the scan starts again at the first item
				i = -1;
			}
		}
		
		if (values.size() > 0)
				shiftValues.addAll(values);
		
		return shiftValues;
	}
	
	public static int getQuantityFromFraction(int numerator, int denominator)
	{
		// A round trip needs a denominator from 1 to 9 and a numerator of at least 1: 3/2 gives
		// -(20+2) = -22.
		int totalPositive = ((numerator - 1) * 10) + denominator;
		return -1 * totalPositive;
	}
	
	public static String getQuantityFromNegative(int neg)
	{
		int quantCopy = 0;
		int quotient = 0;
		int remainder = 0;
		String quantity = "";
		
		if (neg >= 0)
		{
			quantCopy = neg;
			quantity = Integer.toString(quantCopy);
			if (quantCopy == 0)
				quantity = "";
		}
		else
		{
			// fraction
			quantCopy = Math.abs(neg);
			quotient = quantCopy / 10;
			remainder = quantCopy - (quotient * 10);
			
			// An improper fraction is shown as a one-decimal number and a proper one as n/d: -22
			// gives 3/2, shown as 1.5 in the default locale, while -2 gives 1/2.
			if ((quotient + 1) > remainder)
				quantity = String.format("%.1f", (float)(quotient + 1) / (float)remainder);
			else
				quantity = String.format("%d/%d", (quotient + 1), remainder);
		}
		
		return quantity;
	}
	
	public static int[] getQuantityFromNegToArray(int neg)
	{
		int quantCopy = 0;
		int quotient = 0;
		int remainder = 0;
		int[] fraction = new int[2];
		
		// A zero or positive value leaves both entries at 0.
		if (neg < 0)
		{
			// fraction
			quantCopy = Math.abs(neg);
			quotient = quantCopy / 10;
			remainder = quantCopy - (quotient * 10);
			
			fraction[0] = (quotient + 1);
			fraction[1] = remainder;
		}
		
		return fraction;
	}
	
	public static boolean findId(ArrayList<Integer> ingredIds, int searchId)
	{
		boolean foundId = false;
		for (Integer id: ingredIds)
		{
			if (id == searchId)
			{
				foundId = true;
				break;
			}
		}
		
		return foundId;
	}
	
	public static boolean isConnectedToInet(Context context)
	{
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
		// With no active network the info is null, so the result is false.
		result = nInfo != null && nInfo.isConnected();
		
		return result;
	}
	
}
