package com.belrovik.compat.jei;

import com.belrovik.BelroVik;
import com.belrovik.menu.ExtendedPatternTerminalMenu;
import com.belrovik.network.TerminalPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Transfer handler for the Extended Pattern Terminal.
 * Allows JEI to show the "+" (fill) button that populates the pattern grid.
 * The recipe ingredients are sent as ghost recipe data to the server,
 * which places them into the pattern terminal's crafting matrix.
 */
public class ExtendedPatternTerminalTransferHandler<R> implements IRecipeTransferHandler<ExtendedPatternTerminalMenu, R> {
    private final RecipeType<R> recipeType;

    public ExtendedPatternTerminalTransferHandler(RecipeType<R> recipeType) {
        this.recipeType = recipeType;
    }

    @Override
    public Class<? extends ExtendedPatternTerminalMenu> getContainerClass() {
        return ExtendedPatternTerminalMenu.class;
    }

    @Override
    public Optional<MenuType<ExtendedPatternTerminalMenu>> getMenuType() {
        return Optional.of(BelroVik.EXTENDED_PATTERN_TERMINAL_MENU.get());
    }

    @Override
    public RecipeType<R> getRecipeType() {
        return recipeType;
    }

    @Nullable
    @Override
    public IRecipeTransferError transferRecipe(ExtendedPatternTerminalMenu container, R recipe,
                                                 IRecipeSlotsView recipeSlotsView, Player player,
                                                 boolean maxTransfer, boolean doTransfer) {
        // JEI calls this with doTransfer false only to decide whether to offer the "+" button.
        // Returning null there allows it and changes nothing.
        if (!doTransfer) {
            return null;
        }

        // Collect input ingredients from the recipe
        List<IRecipeSlotView> inputSlots = recipeSlotsView.getSlotViews(RecipeIngredientRole.INPUT);

        // Build ghost recipe list: index = grid slot position
        List<ItemStack> inputs = new ArrayList<>();
        // Index i here becomes matrix slot i, so the order of JEI's input slot views decides where
        // each ingredient lands.
        for (IRecipeSlotView slotView : inputSlots) {
            Optional<ItemStack> displayed = slotView.getDisplayedItemStack();
            // Empty recipe positions still add an EMPTY entry so later ingredients keep their
            // index. Every stack is cut to count 1, as the grid holds markers rather than real
            // items.
            inputs.add(displayed.orElse(ItemStack.EMPTY).copyWithCount(1));
        }

        // Fills the client copy at once. The same list then goes to the server so both sides
        // agree.
        container.setGhostRecipe(inputs);

        // Send to server to set the slots
        PacketDistributor.sendToServer(new TerminalPayloads.SetGhostRecipePayload(inputs));

        return null; // No error
    }
}
