/*
 * Exercises the cart tab, putting ingredients in either straight through
 * Ingredient.addIngredToCart or by typing them on the add screen, and reading the result back both
 * from storage and from the list on screen. putInCart stores an item by its ids with a check
 * status. add drives the add screen from the cart tab. cart() orders stored items through
 * Utils.shiftItems, so the expected order can be asserted as one list. The tests cover the check
 * and delete buttons, the confirm dialog of delete all, how typed quantities and measures are read
 * and merged, shiftItems itself and the edit screen.
 */
package net.vellatix.android.japancuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import net.vellatix.android.japancuisine.businesslogic.Ingredient;
import net.vellatix.android.japancuisine.common.Utils;

public class CartTest extends AppTest {
	
	/**
	 * Only ids, quantity and status are set here; the name and measure come from those ids, as the
	 * tests show: ingredient 1 reads back as Tofu, 5 as Rice and measure 1 as g.
	 */
	private void putInCart(int ingredId, int measureId, int quantity, int status) {
		Ingredient ingred = new Ingredient(0, "", "", quantity);
		ingred.setIngredientID(ingredId);
		ingred.setMeasureID(measureId);
		ingred.setStatus(status);
		Ingredient.addIngredToCart(main, ingred, true);
	}
	
	/** The cart as "name quantity measure [status]", in the order the cart screen shows it. */
	private List<String> cart() {
		List<String> cart = new ArrayList<String>();
		// Quantities are stored as ints with fractions encoded by Utils.getQuantityFromFraction,
		// so getQuantityFromNegative turns them back into text such as 150 or 1/2.
		for (Ingredient ingred : Utils.shiftItems(Ingredient.getIngredientsInCart(main)))
			cart.add(ingred.getName() + " " + Utils.getQuantityFromNegative(ingred.getQuantity()) + " " + ingred.getMeasure() + " [" + ingred.getStatus() + "]");
		return cart;
	}
	
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}
	
	/** Opens the add screen from the cart, fills it in and presses OK. */
	private Activity add(TabGroupActivity cart, String name, String quantity, String measure) {
		// The tab's current screen is read again after each click because a click can put a new
		// activity on top: this one opens the add screen, and OK goes back to the cart or, on bad
		// input, leaves the add screen up.
		click(screen(cart), R.id.add_to_cart_butt);
		Activity add = screen(cart);
		setText(add, R.id.edit_or_add_ingred_name, name);
		setText(add, R.id.edit_or_add_ingred_quant, quantity);
		setText(add, R.id.edit_or_add_ingred_measure, measure);
		click(add, R.id.ok_edit_ingred);
		return screen(cart);
	}
	
	@Test
	public void cartListsUncheckedFirstAndItemsAreCheckedAndDeleted() {
		// Rice is stored checked (status 1) and Tofu unchecked, so the screen lists Tofu first.
		putInCart(5, 1, 200, 1);
		putInCart(1, 1, 150, 0);
		Activity cart = screen(tab(1));
		ListView list = list(cart);
		assertEquals(Arrays.asList("Tofu 150 g", "Rice 200 g"), Arrays.asList(text(row(list, 0), R.id.ingred_cart_text), text(row(list, 1), R.id.ingred_cart_text)));
		
		// Both items are checked now, so cart() keeps them in the order they were stored.
		click(row(list, 0).findViewById(R.id.check_status));
		assertEquals(Arrays.asList("Rice 200 g [1]", "Tofu 150 g [1]"), cart());
		// The list on screen keeps its rows where they were after a check, so row 1 is still Rice,
		// which goes back to unchecked.
		click(row(list, 1).findViewById(R.id.check_status));
		assertEquals(Arrays.asList("Rice 200 g [0]", "Tofu 150 g [1]"), cart());
		
		// Row 1 is still Rice here, so deleting it leaves only Tofu.
		click(row(list, 1).findViewById(R.id.del_ingred_cat_butt));
		assertEquals(Arrays.asList("Tofu"), items(list));
		click(row(list, 0).findViewById(R.id.del_ingred_cat_butt));
		assertEquals(0, list.getCount());
		assertTrue(cart().isEmpty());
		// An empty cart shows the pred_korzina picture behind its list.
		assertEquals(R.drawable.pred_korzina, background(cart.findViewById(R.id.cart_list)));
	}
	
	@Test
	public void deleteAllAsksFirst() {
		putInCart(5, 1, 200, 0);
		Activity cart = screen(tab(1));
		click(cart, R.id.del_cart_butt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The item is still there until the dialog's positive button is pressed.
		assertEquals(1, cart().size());
		
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(cart().isEmpty());
		assertEquals(0, list(cart).getCount());
	}
	
	@Test
	public void addByHandTakesNameQuantityAndMeasure() {
		TabGroupActivity cart = tab(1);
		// A blank name keeps the add screen up with a dialog and stores nothing.
		Activity add = add(cart, " ", "2", "");
		assertTrue(add instanceof AddIngredToCartActivity);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(cart().isEmpty());
		
		// Back leaves the add screen and the dialog for the cart.
		pressBack();
		assertTrue(add(cart, "Tofu", "2", "") instanceof CartActivity);
		add(cart, "Sugar", "1/2", "cup");
		// The same name merges into the existing row: 2 + 3 = 5, and the measure becomes pcs.
		add(cart, "Tofu", "3", "pcs");
		assertEquals(Arrays.asList("Tofu 5 pcs [0]", "Sugar 1/2 cup [0]"), cart());
		assertEquals(Arrays.asList("Tofu", "Sugar"), items(list(screen(cart))));
	}
	
	@Test
	public void quantityIsWholeOrFractionAndElseOne() {
		TabGroupActivity cart = tab(1);
		// Each entry holds a name, the quantity as typed and the expected text. Every input that
		// is neither a whole number nor a full fraction, such as "1/", "x/2", "" or "abc", becomes
		// 1.
		String[][] entries = {{"A", "7", "7 g"}, {"B", "3/4", "3/4 g"}, {"C", "1/", "1 g"}, {"D", "x/2", "1 g"}, {"E", "", "1 g"}, {"F", "abc", "1 g"}};
		List<String> expected = new ArrayList<String>();
		for (String[] entry : entries) {
			add(cart, entry[0], entry[1], "g");
			expected.add(entry[0] + " " + entry[2] + " [0]");
		}
		List<String> shown = cart();
		// The names A to F sort into the order of the entries, so sorting removes any dependence
		// on the cart's own order.
		Collections.sort(shown);
		assertEquals(expected, shown);
	}
	
	@Test
	public void noMeasureIsPiecesFromTwoOnAndElseAnEmptyMeasure() {
		TabGroupActivity cart = tab(1);
		add(cart, "Egg", "2", "");
		add(cart, "Lemon", "1", "");
		// With no measure, a quantity of 2 gets pcs, while 1 gets an empty measure, which leaves
		// two spaces in "Lemon 1  [0]".
		assertEquals(Arrays.asList("Egg 2 pcs [0]", "Lemon 1  [0]"), cart());
	}
	
	@Test
	public void addingToAFractionCountsBothInCommonParts() {
		TabGroupActivity cart = tab(1);
		add(cart, "Sugar", "1/2", "cup");
		add(cart, "Sugar", "1/3", "cup");
		add(cart, "Sake", "1/2", "cup");
		add(cart, "Sake", "1", "cup");
		// Amounts are added over a common denominator: 1/2 + 1/3 = 3/6 + 2/6 = 5/6. Adding 1/2 + 1
		// gives 3/2, which shows as 1.5 because a fraction above one prints with one decimal.
		assertEquals(Arrays.asList("Sugar 5/6 cup [0]", "Sake 1.5 cup [0]"), cart());
	}
	
	/**
	 * Each status gives one ingredient named i0, i1 and so on, and the shifted list's text is
	 * compared as a whole.
	 */
	private static String shifted(int... statuses) {
		List<Ingredient> items = new ArrayList<Ingredient>();
		for (int i = 0; i < statuses.length; i++) {
			Ingredient ingred = new Ingredient(i, "i" + i);
			ingred.setStatus(statuses[i]);
			items.add(ingred);
		}
		return Utils.shiftItems(items).toString();
	}
	
	@Test
	public void shiftItemsPutsUncheckedItemsFirstInTheirOrder() {
		// Statuses 1,0,1,0: the unchecked i1 and i3 come first and the checked i0 and i2 follow,
		// each group keeping its order.
		assertEquals("[i1, i3, i0, i2]", shifted(1, 0, 1, 0));
		assertEquals("[i0, i1, i3, i2]", shifted(0, 0, 1, 0));
	}
	
	@Test
	public void editChangesTheItemAndKeepsItsStatus() {
		putInCart(1, 1, 150, 1);
		TabGroupActivity cart = tab(1);
		click(row(list(screen(cart)), 0).findViewById(R.id.edit_ingred_cat_butt));
		Activity edit = screen(cart);
		assertTrue(edit instanceof EditIngredCartActivity);
		assertEquals("Edit ingredient", text(edit, R.id.upper_text_in_cat));
		assertEquals(Arrays.asList("Tofu", "150", "g"), Arrays.asList(text(edit, R.id.edit_or_add_ingred_name),
				text(edit, R.id.edit_or_add_ingred_quant), text(edit, R.id.edit_or_add_ingred_measure)));
		setText(edit, R.id.edit_or_add_ingred_name, "Rice");
		// Cancel throws away the typed name, and the stored item keeps its name and its checked
		// status.
		click(edit, R.id.cancel_edit_ingred);
		assertEquals(Arrays.asList("Tofu 150 g [1]"), cart());
		
		click(row(list(screen(cart)), 0).findViewById(R.id.edit_ingred_cat_butt));
		edit = screen(cart);
		setText(edit, R.id.edit_or_add_ingred_name, "Silken tofu");
		setText(edit, R.id.edit_or_add_ingred_quant, "1/2");
		setText(edit, R.id.edit_or_add_ingred_measure, "kg");
		// A new name, a fraction and a new measure are all saved, and status 1 is kept.
		click(edit, R.id.ok_edit_ingred);
		assertTrue(screen(cart) instanceof CartActivity);
		assertEquals(Arrays.asList("Silken tofu 1/2 kg [1]"), cart());
		assertEquals("Silken tofu 1/2 kg", text(row(list(screen(cart)), 0), R.id.ingred_cart_text));
	}
}
