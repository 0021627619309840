/*
 * Checks which recipe ExtendedRecipeSolver picks for a tier and what it reports. Each test builds
 * a level holding only its own recipes, all shapeless over iron and gold. Results are compared
 * through show's one-line form: output, consumed inputs, duration and power. solveRecipe follows a
 * tier's own path, solveCombinationRecipe takes only combination recipes, and solveAnyRecipe tries
 * the tier's path and then combination.
 */
package com.belrovik;

import static com.belrovik.block.entity.TableTier.*;
import static com.belrovik.recipe.ExtendedRecipeSolver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrovik.block.entity.TableTier;
import com.blakebr0.extendedcrafting.crafting.recipe.*;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class RecipeSolverTest {
    static final Item IRON = Host.IRON, GOLD = Host.GOLD, DIAMOND = Host.DIAMOND, CLOCK = Host.CLOCK, REDSTONE = Host.REDSTONE,
            EMERALD = Host.vanilla("emerald");
    /** What a table or machine hands over: its non-empty input slots in slot order. */
    static final List<ItemStack> IN = List.of(new ItemStack(IRON, 5), new ItemStack(GOLD, 3));
    /**
     * Only one of each input is consumed, though IN holds 5 iron and 3 gold.
     */
    static final String TAKES = " [1 minecraft:iron_ingot, 1 minecraft:gold_ingot] ";

    /**
     * The last argument is, in turn, the table tier, the ender time, the flux power and the
     * combination cost.
     */
    static Recipe<?> table(Item out, int tier) { return new ShapelessTableRecipe(new ItemStack(out), Host.ingredients(IRON, GOLD), tier); }
    static Recipe<?> ender(Item out, int time) { return new ShapelessEnderCrafterRecipe(new ItemStack(out), Host.ingredients(IRON, GOLD), time); }
    static Recipe<?> flux(Item out, int power) { return new ShapelessFluxCrafterRecipe(new ItemStack(out), Host.ingredients(IRON, GOLD), power); }
    static Recipe<?> combination(Item out, int cost) { return new CombinationRecipe(new ItemStack(out), Host.ingredients(IRON, GOLD), cost); }

    /**
     * For example "1 minecraft:diamond [1 minecraft:iron_ingot, 1 minecraft:gold_ingot] 100 0"; an
     * empty result reads "0 minecraft:air [] 0 0".
     */
    static String show(RecipeResult r) { return r.output() + " " + r.consumedInputs() + " " + r.duration() + " " + r.powerRequired(); }

    @Test
    void tableRecipeMatchesOnlyOnTheTableOfItsLevelAndTakesTheTiersTime() {
        TableTier[] tables = { BASIC, ADVANCED, ELITE, ULTIMATE };
        // A recipe of tier t matches only tables[t - 1] and then lasts times[t - 1] ticks, from
        // 100 on BASIC to 320 on ULTIMATE; every other table gets the empty result.
        int[] times = { 100, 160, 240, 320 };
        for (int recipeTier = 1; recipeTier <= 4; recipeTier++) {
            Level level = Host.level(table(DIAMOND, recipeTier));
            for (int t = 0; t < 4; t++) {
                RecipeResult r = solveRecipe(level, tables[t], IN);
                assertEquals(t + 1 == recipeTier ? "1 minecraft:diamond" + TAKES + times[t] + " 0" : "0 minecraft:air [] 0 0", show(r), tables[t] + " tier " + recipeTier);
            }
        }
    }

    @Test
    void enderAndFluxTiersTryTheirOwnRecipesFirstThenLevelOneTables() {
        Level level = Host.level(table(DIAMOND, 1), ender(CLOCK, 10), flux(REDSTONE, 5000));
        // With a level-1 table recipe also present, ENDER and FLUX still take their own recipes.
        // Ender time 10 gives 50 ticks, flux power 5000 gives 60 ticks and 5000 power, and ender
        // time 3 gives 20 ticks.
        assertEquals("1 minecraft:clock" + TAKES + "50 0", show(solveRecipe(level, ENDER, IN)));
        assertEquals("1 minecraft:redstone" + TAKES + "60 5000", show(solveRecipe(level, FLUX, IN)));
        assertEquals(20, solveRecipe(Host.level(ender(CLOCK, 3)), ENDER, IN).duration());
        Level tablesOnly = Host.level(table(DIAMOND, 1));
        for (TableTier tier : List.of(ENDER, FLUX)) assertEquals("1 minecraft:diamond" + TAKES + "100 0", show(solveRecipe(tablesOnly, tier, IN)));
        // Only level-1 table recipes serve as a fallback; a level-2 one does not match on ENDER.
        assertTrue(solveRecipe(Host.level(table(DIAMOND, 2)), ENDER, IN).isEmpty());
    }

    @Test
    void vanillaCraftingOnlyOnBasicAndAfterTableRecipes() {
        Recipe<?> vanilla = new ShapelessRecipe(new ItemStack(EMERALD), Host.ingredients(IRON, GOLD));
        Level level = Host.level(vanilla);
        assertEquals("1 minecraft:emerald" + TAKES + "100 0", show(solveRecipe(level, BASIC, IN)));
        for (TableTier tier : List.of(ADVANCED, ELITE, ULTIMATE, ENDER, FLUX)) assertTrue(solveRecipe(level, tier, IN).isEmpty(), tier.name());
        // With both recipes present on BASIC, the table recipe wins over the vanilla one. A single
        // input, or none at all, matches nothing.
        assertSame(DIAMOND, solveRecipe(Host.level(vanilla, table(DIAMOND, 1)), BASIC, IN).output().getItem());
        assertTrue(solveRecipe(level, BASIC, List.of(new ItemStack(IRON))).isEmpty());
        assertTrue(solveRecipe(level, BASIC, List.of()).isEmpty());
    }

    @Test
    void combinationRecipesOnlyThroughTheCombinationSolverWithTheirPowerCost() {
        Level level = Host.level(combination(EMERALD, 80000));
        assertEquals("1 minecraft:emerald" + TAKES + "100 80000", show(solveCombinationRecipe(level, IN)));
        // A combination recipe of cost 80000 reports 100 ticks and 80000 power, yet no tier's
        // solveRecipe ever matches it.
        for (TableTier tier : TableTier.values()) assertTrue(solveRecipe(level, tier, IN).isEmpty(), tier.name());
    }

    @Test
    void solveAnyRecipeTriesTheTiersPathThenCombination() {
        List<Recipe<?>> recipes = new ArrayList<>(List.of(ender(CLOCK, 10), table(DIAMOND, 1), combination(EMERALD, 1)));
        // as a terminal passes its matrix: every slot, empty ones included
        List<ItemStack> matrix = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        matrix.set(0, new ItemStack(IRON));
        matrix.set(4, new ItemStack(GOLD));
        for (Item expected : List.of(CLOCK, DIAMOND, EMERALD)) {
            RecipeResult r = solveAnyRecipe(Host.level(recipes.toArray(new Recipe<?>[0])), ENDER, matrix);
            assertEquals(expected + TAKES, r.output().getItem() + " " + r.consumedInputs() + " ");
            // Dropping the first recipe on each pass shows the order: the ender recipe wins, then
            // the table recipe, then the combination recipe.
            recipes.remove(0);
        }
        // A level with no recipes gives the empty result.
        assertTrue(solveAnyRecipe(Host.level(), ENDER, matrix).isEmpty());
        // a 5x5 matrix is not cut to its first nine slots for the 3x3 ender and flux recipes
        matrix.addAll(Collections.nCopies(16, ItemStack.EMPTY));
        assertTrue(solveAnyRecipe(Host.level(ender(CLOCK, 10), flux(CLOCK, 1)), ADVANCED, matrix).isEmpty());
    }
}
