/*
 * Connects this mod's blocks to JEI, which finds the class through the @JeiPlugin annotation and
 * then calls its registration methods. registerRecipeCatalysts lists each pattern terminal item
 * and each smart crafting item beside the Extended Crafting recipe category it serves, and the
 * basic tier also beside vanilla crafting. registerRecipeTransferHandlers lets JEI's "+" button
 * fill either the pattern terminal menu, through ExtendedPatternTerminalTransferHandler, or the
 * smart autocraft menu, through JEI's built-in slot-mapping handler. The item and menu suppliers
 * are resolved with get() at registration time.
 */
package com.belrovik.compat.jei;

import com.blakebr0.extendedcrafting.compat.jei.category.CombinationCraftingCategory;
import com.blakebr0.extendedcrafting.compat.jei.category.EnderCrafterCategory;
import com.blakebr0.extendedcrafting.compat.jei.category.FluxCraftingCategory;
import com.blakebr0.extendedcrafting.compat.jei.category.table.AdvancedTableCategory;
import com.blakebr0.extendedcrafting.compat.jei.category.table.BasicTableCategory;
import com.blakebr0.extendedcrafting.compat.jei.category.table.EliteTableCategory;
import com.blakebr0.extendedcrafting.compat.jei.category.table.UltimateTableCategory;
import com.belrovik.BelroVik;
import com.belrovik.menu.SmartAutoCraftMenu;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class BelroVikJeiPlugin implements IModPlugin {
    /**
     * Namespaced ID that JEI uses to identify this plugin; getPluginUid returns it unchanged, so
     * it must not clash with another plugin's ID.
     */
    public static final ResourceLocation PLUGIN_ID = ResourceLocation.fromNamespaceAndPath("belrovik", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Pattern Terminals: catalyst for their own recipe type;
        // the basic one also for the crafting table recipe type
        registration.addRecipeCatalyst(new ItemStack(BelroVik.BASIC_PATTERN_TERMINAL_ITEM.get()),
                BasicTableCategory.RECIPE_TYPE, RecipeTypes.CRAFTING);
        // From the advanced tier on, each terminal is a catalyst for exactly one category, so it
        // appears only on that category's recipe pages.
        registration.addRecipeCatalyst(new ItemStack(BelroVik.ADVANCED_PATTERN_TERMINAL_ITEM.get()),
                AdvancedTableCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.ELITE_PATTERN_TERMINAL_ITEM.get()),
                EliteTableCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.ULTIMATE_PATTERN_TERMINAL_ITEM.get()),
                UltimateTableCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.ENDER_PATTERN_TERMINAL_ITEM.get()),
                EnderCrafterCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.FLUX_PATTERN_TERMINAL_ITEM.get()),
                FluxCraftingCategory.RECIPE_TYPE);

        // Smart tables: also show as catalysts for their own recipe types
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_BASIC_TABLE_ITEM.get()),
                BasicTableCategory.RECIPE_TYPE, RecipeTypes.CRAFTING);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_ADVANCED_TABLE_ITEM.get()),
                AdvancedTableCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_ELITE_TABLE_ITEM.get()),
                EliteTableCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_ULTIMATE_TABLE_ITEM.get()),
                UltimateTableCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_ENDER_CRAFTER_ITEM.get()),
                EnderCrafterCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_FLUX_CRAFTER_ITEM.get()),
                FluxCraftingCategory.RECIPE_TYPE);
        // The crafting core is the only item listed for combination crafting, and no pattern
        // terminal is registered for that category, either here or among the transfer handlers.
        registration.addRecipeCatalyst(new ItemStack(BelroVik.SMART_CRAFTING_CORE_ITEM.get()),
                CombinationCraftingCategory.RECIPE_TYPE);
    }

    /**
     * JEI asks each handler whether the open menu can take a recipe of the given type, and shows
     * the fill button only when one matches.
     */
    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Register transfer handlers for each pattern terminal so JEI shows "+" button
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(RecipeTypes.CRAFTING), RecipeTypes.CRAFTING);
        // Each category, like vanilla crafting above, gets its own handler instance bound to that
        // RecipeType, and all of them target ExtendedPatternTerminalMenu whatever the terminal's
        // tier. On transfer the handler copies each displayed input as a one-count stack, writes
        // the list into the matrix on the client and sends the same list to the server.
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(BasicTableCategory.RECIPE_TYPE), BasicTableCategory.RECIPE_TYPE);
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(AdvancedTableCategory.RECIPE_TYPE), AdvancedTableCategory.RECIPE_TYPE);
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(EliteTableCategory.RECIPE_TYPE), EliteTableCategory.RECIPE_TYPE);
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(UltimateTableCategory.RECIPE_TYPE), UltimateTableCategory.RECIPE_TYPE);
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(EnderCrafterCategory.RECIPE_TYPE), EnderCrafterCategory.RECIPE_TYPE);
        registration.addRecipeTransferHandler(new ExtendedPatternTerminalTransferHandler<>(FluxCraftingCategory.RECIPE_TYPE), FluxCraftingCategory.RECIPE_TYPE);
        // The smart autocraft menu uses JEI's basic transfer info instead: the four numbers are
        // the first recipe-slot index, the recipe-slot count, the first inventory-slot index and
        // the inventory-slot count in SmartAutoCraftMenu, so JEI pulls from menu slots 35 to 70
        // into slots 13 to 30. Only vanilla crafting and the four table categories are registered
        // for this menu.
        registration.addRecipeTransferHandler(SmartAutoCraftMenu.class, BelroVik.SMART_AUTOCRAFT_MENU.get(), RecipeTypes.CRAFTING, 13, 18, 35, 36);
        registration.addRecipeTransferHandler(SmartAutoCraftMenu.class, BelroVik.SMART_AUTOCRAFT_MENU.get(), BasicTableCategory.RECIPE_TYPE, 13, 18, 35, 36);
        registration.addRecipeTransferHandler(SmartAutoCraftMenu.class, BelroVik.SMART_AUTOCRAFT_MENU.get(), AdvancedTableCategory.RECIPE_TYPE, 13, 18, 35, 36);
        registration.addRecipeTransferHandler(SmartAutoCraftMenu.class, BelroVik.SMART_AUTOCRAFT_MENU.get(), EliteTableCategory.RECIPE_TYPE, 13, 18, 35, 36);
        registration.addRecipeTransferHandler(SmartAutoCraftMenu.class, BelroVik.SMART_AUTOCRAFT_MENU.get(), UltimateTableCategory.RECIPE_TYPE, 13, 18, 35, 36);
    }
}
