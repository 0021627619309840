/*
 * Matches a list of grid stacks against Extended Crafting recipe types and vanilla crafting. It
 * returns the output, one unit of each occupied slot as consumed inputs, a duration and a power
 * figure. solveRecipe pads the grid for the table tier and tries the Ender or Flux crafter when
 * the tier names one. It then tries the table recipe for the tier's level, and for the basic tier
 * a vanilla 3x3 recipe. solveAnyRecipe chains that path with the Ender, Flux and Combination
 * solvers. Any exception during a lookup is caught and reported as RecipeResult.EMPTY, so a
 * failure looks the same as no match.
 */
package com.belrovik.recipe;

import com.blakebr0.extendedcrafting.api.TableCraftingInput;
import com.blakebr0.extendedcrafting.api.crafting.ICombinationRecipe;
import com.blakebr0.extendedcrafting.api.crafting.IEnderCrafterRecipe;
import com.blakebr0.extendedcrafting.api.crafting.IFluxCrafterRecipe;
import com.blakebr0.extendedcrafting.api.crafting.ITableRecipe;
import com.blakebr0.extendedcrafting.init.ModRecipeTypes;
import com.belrovik.block.entity.TableTier;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Utility class for solving recipes using ExtendedCrafting's TableCraftingInput.
 * Handles matching crafting grid items to ExtendedCrafting recipes.
 */
public final class ExtendedRecipeSolver {
    
    private ExtendedRecipeSolver() {}
    
    /**
     * Result of solving a recipe
     */
    public record RecipeResult(
        ItemStack output,
        List<ItemStack> consumedInputs,
        int duration,
        int powerRequired
    ) {
        /**
         * Three-argument form for recipes that need no power; powerRequired is set to 0.
         */
        public RecipeResult(ItemStack output, List<ItemStack> consumedInputs, int duration) {
            this(output, consumedInputs, duration, 0);
        }
        
        /**
         * Shared no-match value; isEmpty is true because its output is ItemStack.EMPTY.
         */
        public static final RecipeResult EMPTY = new RecipeResult(
            ItemStack.EMPTY, 
            List.of(),
            0,
            0
        );
        
        /**
         * Emptiness is judged by the output alone, so a result with an empty output counts as no
         * match whatever its other fields hold.
         */
        public boolean isEmpty() {
            return output.isEmpty();
        }
    }
    
    /**
     * Solves a Table recipe from the given crafting grid items.
     */
    public static RecipeResult solveRecipe(Level level, TableTier tier, List<ItemStack> inputs) {
        // A null level or an empty input list gives EMPTY at once; the same guard opens each solve
        // method here.
        if (level == null || inputs.isEmpty()) {
            return RecipeResult.EMPTY;
        }
        
        // Get grid size based on tier
        int size = tier.getGridSize();
        // Level number passed to TableCraftingInput. Ender and Flux share level 1 with the basic
        // table, and the advanced, elite and ultimate tiers get 2, 3 and 4.
        int tableLevel = switch (tier) {
            case BASIC, ENDER, FLUX -> 1;
            case ADVANCED -> 2;
            case ELITE -> 3;
            case ULTIMATE -> 4;
        };
        
        // Fill grid to expected size
        List<ItemStack> gridItems = new ArrayList<>();
        // Builds exactly size*size slots from copies. With a grid size of 3 and four inputs, slots
        // 4 to 8 are EMPTY; any input beyond size*size is dropped.
        for (int i = 0; i < size * size; i++) {
            if (i < inputs.size()) {
                gridItems.add(inputs.get(i).copy());
            } else {
                gridItems.add(ItemStack.EMPTY);
            }
        }
        
        // First try Ender Crafter recipe if selected
        if (tier == TableTier.ENDER) {
            // The padded grid is passed on, and solveEnderRecipe keeps only its first nine slots.
            // On no match, control goes on to the table recipe rather than returning.
            RecipeResult enderRes = solveEnderRecipe(level, gridItems);
            if (!enderRes.isEmpty()) {
                return enderRes;
            }
        }
        
        // Try Flux Crafter recipe if selected
        if (tier == TableTier.FLUX) {
            // As with Ender, a miss falls through to the table lookup.
            RecipeResult fluxRes = solveFluxRecipe(level, gridItems);
            if (!fluxRes.isEmpty()) {
                return fluxRes;
            }
        }
        
        // Fallback to ExtendedCrafting's Table Recipe
        try {
            // Width and height are both the tier's grid size, so the table recipe sees a square
            // grid together with the tableLevel computed above.
            TableCraftingInput tableInput = TableCraftingInput.of(
                size, size, 
                gridItems,
                tableLevel
            );
            
            Optional<RecipeHolder<ITableRecipe>> recipeHolder = level.getRecipeManager()
                .getRecipeFor(ModRecipeTypes.TABLE.get(), tableInput, level);
            
            if (recipeHolder.isPresent()) {
                ITableRecipe recipe = recipeHolder.get().value();
                // The assembled stack is copied, so the returned result holds its own instance
                // rather than the one assemble produced.
                ItemStack output = recipe.assemble(tableInput, level.registryAccess()).copy();
                
                if (!output.isEmpty()) {
                    // Consumed inputs: one of each non-empty grid item
                    List<ItemStack> consumed = new ArrayList<>();
                    for (ItemStack item : gridItems) {
                        if (!item.isEmpty()) {
                            // Each occupied slot counts once with count 1. Two slots holding the
                            // same item give two entries, and a slot holding 64 still gives one.
                            consumed.add(item.copyWithCount(1));
                        }
                    }
                    
                    // Table and vanilla results use the tier's base craft time and report no
                    // power.
                    return new RecipeResult(output, consumed, tier.getBaseCraftTime());
                }
            }
        } catch (Exception e) {
            // Fall through to vanilla fallback
        }
        
        // For Basic Table, always try vanilla Minecraft crafting as fallback
        if (tier == TableTier.BASIC) {
            try {
                // Reached only when the table lookup found nothing or threw. The first nine slots
                // of the padded grid are read as a 3x3 vanilla grid.
                CraftingInput vanillaInput = CraftingInput.of(3, 3, 
                    gridItems.subList(0, 9));
                
                Optional<RecipeHolder<CraftingRecipe>> vanillaRecipeHolder = level.getRecipeManager()
                    .getRecipeFor(RecipeType.CRAFTING, vanillaInput, level);
                
                if (vanillaRecipeHolder.isPresent()) {
                    CraftingRecipe vanillaRecipe = vanillaRecipeHolder.get().value();
                    ItemStack output = vanillaRecipe.assemble(vanillaInput, level.registryAccess()).copy();
                    
                    if (!output.isEmpty()) {
                        List<ItemStack> consumed = new ArrayList<>();
                        // Consumption is counted over those same nine slots, matching the grid the
                        // vanilla recipe saw.
                        for (int i = 0; i < 9; i++) {
                            ItemStack item = gridItems.get(i);
                            if (!item.isEmpty()) {
                                consumed.add(item.copyWithCount(1));
                            }
                        }
                        
                        return new RecipeResult(output, consumed, tier.getBaseCraftTime());
                    }
                }
            } catch (Exception e) {
                // Fall through
            }
        }
        
        return RecipeResult.EMPTY;
    }
    
    /**
     * Solves an Ender Crafter recipe (vanilla-style 3x3)
     */
    public static RecipeResult solveEnderRecipe(Level level, List<ItemStack> inputs) {
        if (level == null || inputs.isEmpty()) {
            return RecipeResult.EMPTY;
        }
        
        // Ender Crafter uses 3x3 vanilla grid
        List<ItemStack> gridItems = new ArrayList<>();
        // Truncates or pads to nine: a list of 4 gets five EMPTY slots, and a list of 12 loses its
        // last three.
        for (int i = 0; i < 9; i++) {
            gridItems.add(i < inputs.size() ? inputs.get(i).copy() : ItemStack.EMPTY);
        }
        
        try {
            CraftingInput craftingInput = CraftingInput.of(3, 3, gridItems);
            
            Optional<RecipeHolder<IEnderCrafterRecipe>> recipeHolder = level.getRecipeManager()
                .getRecipeFor(ModRecipeTypes.ENDER_CRAFTER.get(), craftingInput, level);
            
            if (recipeHolder.isPresent()) {
                IEnderCrafterRecipe recipe = recipeHolder.get().value();
                ItemStack output = recipe.assemble(craftingInput, level.registryAccess()).copy();
                
                if (!output.isEmpty()) {
                    List<ItemStack> consumed = new ArrayList<>();
                    for (ItemStack item : gridItems) {
                        if (!item.isEmpty()) {
                            consumed.add(item.copyWithCount(1));
                        }
                    }
                    
                    // Duration is getCraftingTime()*20/4 with a floor of 20. A value of 10 gives
                    // 200/4 = 50, while 3 gives 15 and is raised to 20.
                    int craftTime = Math.max(20, recipe.getCraftingTime() * 20 / 4);
                    return new RecipeResult(output, consumed, craftTime);
                }
            }
        } catch (Exception e) {
            // Fall through
        }
        
        return RecipeResult.EMPTY;
    }
    
    /**
     * Solves a Flux Crafter recipe (vanilla-style 3x3 + power)
     */
    public static RecipeResult solveFluxRecipe(Level level, List<ItemStack> inputs) {
        if (level == null || inputs.isEmpty()) {
            return RecipeResult.EMPTY;
        }
        
        // Flux Crafter uses 3x3 vanilla grid
        List<ItemStack> gridItems = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            gridItems.add(i < inputs.size() ? inputs.get(i).copy() : ItemStack.EMPTY);
        }
        
        try {
            CraftingInput craftingInput = CraftingInput.of(3, 3, gridItems);
            
            Optional<RecipeHolder<IFluxCrafterRecipe>> recipeHolder = level.getRecipeManager()
                .getRecipeFor(ModRecipeTypes.FLUX_CRAFTER.get(), craftingInput, level);
            
            if (recipeHolder.isPresent()) {
                IFluxCrafterRecipe recipe = recipeHolder.get().value();
                ItemStack output = recipe.assemble(craftingInput, level.registryAccess()).copy();
                
                if (!output.isEmpty()) {
                    List<ItemStack> consumed = new ArrayList<>();
                    for (ItemStack item : gridItems) {
                        if (!item.isEmpty()) {
                            consumed.add(item.copyWithCount(1));
                        }
                    }
                    
                    // Flux results use a fixed duration of 60 and carry the recipe's
                    // getPowerRequired as the power figure.
                    int craftTime = 60;
                    return new RecipeResult(output, consumed, craftTime, recipe.getPowerRequired());
                }
            }
        } catch (Exception e) {
            // Fall through
        }
        
        return RecipeResult.EMPTY;
    }
    
    /**
     * Solves a Combination recipe (up to 16 ingredients)
     */
    public static RecipeResult solveCombinationRecipe(Level level, List<ItemStack> inputs) {
        if (level == null || inputs.isEmpty()) {
            return RecipeResult.EMPTY;
        }
        
        try {
            // All inputs form a single row capped at 16 entries; with 5 inputs, the grid is 5 wide
            // and 1 high.
            int width = Math.min(inputs.size(), 16);
            
            CraftingInput craftingInput = CraftingInput.of(width, 1, inputs);
            
            Optional<RecipeHolder<ICombinationRecipe>> recipeHolder = level.getRecipeManager()
                .getRecipeFor(ModRecipeTypes.COMBINATION.get(), craftingInput, level);
            
            if (recipeHolder.isPresent()) {
                ICombinationRecipe recipe = recipeHolder.get().value();
                ItemStack output = recipe.assemble(craftingInput, level.registryAccess()).copy();
                
                if (!output.isEmpty()) {
                    List<ItemStack> consumed = new ArrayList<>();
                    // Takes one unit per non-empty entry of the row that was matched.
                    for (ItemStack item : inputs.subList(0, width)) {
                        if (!item.isEmpty()) {
                            consumed.add(item.copyWithCount(1));
                        }
                    }
                    
                    int craftTime = 100;
                    // Fixed duration of 100, with the recipe's getPowerCost reported as power.
                    return new RecipeResult(output, consumed, craftTime, recipe.getPowerCost());
                }
            }
        } catch (Exception e) {
            // Fall through
        }
        
        return RecipeResult.EMPTY;
    }
    
    /**
     * Tries to solve any matching recipe type
     */
    public static RecipeResult solveAnyRecipe(Level level, TableTier tier, List<ItemStack> inputs) {
        if (level == null || inputs.isEmpty()) {
            return RecipeResult.EMPTY;
        }
        
        RecipeResult res;
        
        // The first non-empty result wins, in this order: the tier's table path (with its Ender,
        // Flux and vanilla branches), then Ender, Flux and Combination. Ender and Flux are 3x3, so
        // a larger grid is not cut down to its first nine slots for them.
        res = solveRecipe(level, tier, inputs);
        if (!res.isEmpty()) return res;
        
        // For the ENDER and FLUX tiers, solveRecipe has already tried that crafter on the first
        // nine slots of its padded grid before reaching this point.
        res = inputs.size() <= 9 ? solveEnderRecipe(level, inputs) : RecipeResult.EMPTY;
        if (!res.isEmpty()) return res;
        
        res = inputs.size() <= 9 ? solveFluxRecipe(level, inputs) : RecipeResult.EMPTY;
        if (!res.isEmpty()) return res;
        
        // Combination is tried last and for any list length, with the row capped at 16 entries
        // inside solveCombinationRecipe.
        res = solveCombinationRecipe(level, inputs);
        if (!res.isEmpty()) return res;
        
        return RecipeResult.EMPTY;
    }
}
