// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
	private final ItemStack result;
	private String[] shape;
	private final Map<Character, Material> ingredients = new HashMap<>();

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ItemStack getResult() {
		return result.clone();
	}

	public ShapedRecipe shape(String... shape) {
		this.shape = shape.clone();
		return this;
	}

	public String[] getShape() {
		return shape.clone();
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		// Any key is kept here, while Bukkit throws for a key that is not in the shape.
		ingredients.put(key, ingredient);
		return this;
	}

	public Map<Character, Material> getIngredientMap() {
		return new HashMap<>(ingredients);
	}
}
