/*
 * Walks the recipes tab from the categories list to one category's recipes and on to a recipe
 * screen, then checks the cart and the favourites that a recipe screen writes to. category and
 * recipe click into a list and then read the tab's current screen again, because each click puts a
 * new screen on top. texts picks the ingredient and step rows out of the single layout the recipe
 * screen fills. The last two tests work on the quantity encoding directly:
 * Utils.getQuantityFromFraction packs a fraction into a stored int, getQuantityFromNegative turns
 * a stored int back into text, and addIngredToCart adds amounts of the same ingredient into one
 * row.
 */
package net.vellatix.android.japancuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.common.Utils;

public class RecipesTest extends AppTest {
	
	/** Opens the category at this position of the categories list; 0 is all recipes. */
	private Activity category(TabGroupActivity recipes, int position) {
		clickItem(screen(recipes), R.id.recipes_list, position);
		return screen(recipes);
	}
	
	private Activity recipe(TabGroupActivity recipes, int categoryPosition, int recipePosition) {
		// A category's recipes are listed under android.R.id.list, not recipes_list.
		clickItem(category(recipes, categoryPosition), android.R.id.list, recipePosition);
		return screen(recipes);
	}
	
	/** Each text that the recipe screen shows under this id, in order. */
	private static List<String> texts(Activity recipe, int id) {
		List<String> texts = new ArrayList<String>();
		// Ingredient rows and step rows are children of the same layout, so only children that
		// hold a view with the asked id are read, which keeps the two kinds apart.
		ViewGroup layout = (ViewGroup) recipe.findViewById(R.id.receip_linear_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).findViewById(id) != null)
				texts.add(text(layout.getChildAt(i), id));
		}
		return texts;
	}
	
	/** The cart as name: quantity text and measure. */
	private Map<String, String> cart() {
		// A map, so the order of the cart does not matter; a repeated name would overwrite the
		// earlier entry.
		Map<String, String> cart = new HashMap<String, String>();
		for (Ingredient ingred : Ingredient.getIngredientsInCart(main))
			cart.put(ingred.getName(), Utils.getQuantityFromNegative(ingred.getQuantity()) + " " + ingred.getMeasure());
		return cart;
	}
	
	@Test
	public void categoryListsItsRecipesWithTheirPictures() {
		// Position 1 of the categories list is Soups.
		Activity soups = category(tab(0), 1);
		assertEquals("Soups", text(soups, R.id.upper_text_in_cat));
		ListView list = (ListView) soups.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Miso soup", "Ramen"), items(list));
		// Miso soup has its own picture, set as the image's drawable.
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.recipe_list_left)).getDrawable());
		// Ramen's picture is missing: the default one shows
		assertEquals(R.drawable.cook, background(row(list, 1).findViewById(R.id.recipe_list_left)));
	}
	
	@Test
	public void searchFiltersAllRecipesByNameIgnoringCase() {
		Activity all = category(tab(0), 0);
		assertEquals(View.VISIBLE, all.findViewById(R.id.search_bar).getVisibility());
		ListView list = (ListView) all.findViewById(android.R.id.list);
		// All six seed recipes are listed before a query is typed.
		assertEquals(6, list.getCount());
		
		// "SUSHI" finds "Nigiri sushi", so the match ignores case and looks for the query anywhere
		// in the name.
		setText(all, R.id.search_query, "SUSHI");
		assertEquals(Arrays.asList("Nigiri sushi"), items(list));
		setText(all, R.id.search_query, "xyz");
		assertEquals(0, list.getCount());
		// With no match, the list shows the pred_searsh picture behind it.
		assertEquals(R.drawable.pred_searsh, background(all.findViewById(R.id.rcps_list)));
		
		// Cancel empties the query and brings all six recipes back.
		click(all, R.id.cancel_search);
		assertEquals("", ((EditText) all.findViewById(R.id.search_query)).getText().toString());
		assertEquals(6, ((ListView) all.findViewById(android.R.id.list)).getCount());
	}
	
	@Test
	public void recipeShowsIngredientsWithQuantitiesAndItsSteps() {
		// Category 1 (Soups), recipe 0 is Miso soup.
		Activity miso = recipe(tab(0), 1, 0);
		assertTrue(miso instanceof RecipeActivity);
		assertEquals("Miso soup", text(miso, R.id.upper_text_in_ingred));
		assertTrue(text(miso, R.id.desc_text_in_ingred).startsWith("A light soup"));
		assertNotNull(((ImageView) miso.findViewById(R.id.recipe_img)).getDrawable());
		assertEquals(Arrays.asList("Dashi", "Miso paste", "Tofu", "Wakame"), texts(miso, R.id.ingred_name));
		// The quantity and measure are read from the same row as each ingredient's name, and a
		// fraction such as 1/2 shows as typed.
		assertEquals(Arrays.asList("500 ml", "3 tbsp", "150 g", "1/2 tbsp"), texts(miso, R.id.ingred_weight));
		List<String> steps = texts(miso, R.id.TextView01);
		assertEquals(3, steps.size());
		// Each step reads "Step N", a line break, then the step's text.
		assertEquals("Step 1\nHeat the dashi without boiling it.", steps.get(0));
		assertEquals("Step 3\nAdd the tofu and wakame and serve.", steps.get(2));
	}
	
	@Test
	public void recipeButtonPutsItsIngredientsIntoTheCart() {
		Activity maki = recipe(tab(0), 2, 0);
		// Pressed twice: the cart holds one row per ingredient, with both amounts added together.
		click(maki, R.id.add_ingr_to_cart_button);
		click(maki, R.id.add_ingr_to_cart_button);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("Rice", "400 g");
		expected.put("Nori", "4 pcs");
		expected.put("Cucumber", "1 pcs");
		expected.put("Rice vinegar", "2 tbsp");
		assertEquals(expected, cart());
	}
	
	@Test
	public void favouriteButtonAddsAndRemovesAndTheFavouritesTabListsThem() {
		// The favourites tab is tab 4. With no favourites it shows the pred_recepts picture.
		TabGroupActivity favourites = tab(4);
		assertEquals(R.drawable.pred_recepts, background(screen(favourites).findViewById(R.id.rcps_list)));
		Activity miso = recipe(tab(0), 1, 0);
		// The heart button's background tells whether the recipe is a favourite: no_love before
		// the click, love after it.
		assertEquals(R.drawable.no_love, background(miso.findViewById(R.id.add_rec_to_fav_butt)));
		click(miso, R.id.add_rec_to_fav_butt);
		assertEquals(R.drawable.love, background(miso.findViewById(R.id.add_rec_to_fav_butt)));
		
		// Back on the favourites tab, its list now holds the recipe that was marked on the recipes
		// tab.
		tab(4);
		assertEquals(Arrays.asList("Miso soup"), items((ListView) screen(favourites).findViewById(android.R.id.list)));
		clickItem(screen(favourites), android.R.id.list, 0);
		Activity again = screen(favourites);
		assertEquals("Miso soup", text(again, R.id.upper_text_in_ingred));
		assertEquals(R.drawable.love, background(again.findViewById(R.id.add_rec_to_fav_butt)));
		// This unmarks the recipe opened from favourites, so after back the favourites list is
		// empty again.
		click(again, R.id.add_rec_to_fav_butt);
		
		pressBack();
		assertEquals(0, ((ListView) screen(favourites).findViewById(android.R.id.list)).getCount());
		assertEquals(R.drawable.pred_recepts, background(screen(favourites).findViewById(R.id.rcps_list)));
	}
	
	@Test
	public void quantityTextOfWholeNumbersAndFractions() {
		assertEquals("3", Utils.getQuantityFromNegative(3));
		// Zero has no text at all.
		assertEquals("", Utils.getQuantityFromNegative(0));
		assertEquals("3/4", Utils.getQuantityFromNegative(Utils.getQuantityFromFraction(3, 4)));
		// 3/2 prints with one decimal, formatted the way String.format does in the default locale.
		assertEquals(String.format("%.1f", 1.5f), Utils.getQuantityFromNegative(Utils.getQuantityFromFraction(3, 2)));
	}
	
	private void addToCart(int ingredId, int quantity) {
		Ingredient ingred = new Ingredient(0, "", "", quantity);
		ingred.setIngredientID(ingredId);
		// Measure 1 for all. Ids 1 to 4 read back as Tofu, Miso paste, Wakame and Dashi.
		ingred.setMeasureID(1);
		Ingredient.addIngredToCart(main, ingred, false);
	}
	
	@Test
	public void addingToTheCartMergesWholesAndFractions() {
		// Sums: 2 + 3 = 5; 2 + 1/2 = 5/2; 1/3 + 1/3 = 2/3; 7 stays on its own.
		addToCart(1, 2);
		addToCart(1, 3);
		addToCart(2, 2);
		addToCart(2, Utils.getQuantityFromFraction(1, 2));
		addToCart(3, Utils.getQuantityFromFraction(1, 3));
		addToCart(3, Utils.getQuantityFromFraction(1, 3));
		addToCart(4, 7);
		
		Map<String, Integer> quantities = new HashMap<String, Integer>();
		for (Ingredient ingred : Ingredient.getIngredientsInCart(main))
			quantities.put(ingred.getName(), ingred.getQuantity());
		// Four ids give four rows, so each repeated id merged into the row it already had.
		assertEquals(4, quantities.size());
		assertEquals(5, (int) quantities.get("Tofu"));
		assertEquals(Utils.getQuantityFromFraction(5, 2), (int) quantities.get("Miso paste"));
		assertEquals(Utils.getQuantityFromFraction(2, 3), (int) quantities.get("Wakame"));
		assertEquals(7, (int) quantities.get("Dashi"));
	}
}
