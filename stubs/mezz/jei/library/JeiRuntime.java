// Stand-in for JEI's runtime: runs the plugins' registrations, keeps the catalysts and transfer
// handlers, and does what JEI's "+" button does for a recipe while a menu's screen is open. Its
// basic handler moves matching items from the player's slots into the recipe slots, one per input.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class JeiRuntime implements IRecipeCatalystRegistration, IRecipeTransferRegistration {
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<Map.Entry<RecipeType<?>, IRecipeTransferHandler<?, ?>>> transferHandlers = new ArrayList<>();

    public static JeiRuntime load(List<IModPlugin> plugins) {
        JeiRuntime runtime = new JeiRuntime();
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipeCatalysts(runtime);
            plugin.registerRecipeTransferHandlers(runtime);
        }
        return runtime;
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(ingredient);
    }

    public List<ItemStack> getCatalysts(RecipeType<?> type) { return catalysts.getOrDefault(type, List.of()); }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        transferHandlers.add(Map.entry(recipeType, handler));
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, MenuType<C> menuType, RecipeType<R> recipeType,
            int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        addRecipeTransferHandler(new IRecipeTransferHandler<C, R>() {
            @Override public Class<? extends C> getContainerClass() { return containerClass; }
            @Override public Optional<MenuType<C>> getMenuType() { return Optional.of(menuType); }
            @Override public RecipeType<R> getRecipeType() { return recipeType; }

            @Override
            public IRecipeTransferError transferRecipe(C container, R recipe, IRecipeSlotsView recipeSlots, Player player, boolean maxTransfer, boolean doTransfer) {
                // Unlike JEI's basic handler, a check-only call (doTransfer false) returns no
                // error even when the player lacks the items, so for these handlers the check step
                // in transfer always passes.
                if (!doTransfer) return null;
                List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
                // maxTransfer is ignored and one item goes in per input, whereas JEI moves full
                // stacks on a max transfer.
                for (int i = 0; i < Math.min(inputs.size(), recipeSlotCount); i++) {
                    ItemStack wanted = inputs.get(i).getDisplayedItemStack().orElse(ItemStack.EMPTY);
                    for (int s = inventorySlotStart; s < inventorySlotStart + inventorySlotCount && !wanted.isEmpty(); s++) {
                        Slot from = container.slots.get(s);
                        if (!ItemStack.isSameItemSameComponents(from.getItem(), wanted)) continue;
                        ItemStack left = container.slots.get(recipeSlotStart + i).safeInsert(from.remove(1));
                        if (!left.isEmpty()) from.safeInsert(left);
                        break;
                    }
                }
                container.broadcastChanges();
                return null;
            }
        }, recipeType);
    }

    /** JEI's "+" on a shown recipe: returns whether a handler for it and the open menu took it. */
    @SuppressWarnings("unchecked")
    public <R> boolean transfer(RecipeType<R> type, R recipe) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.screen instanceof AbstractContainerScreen<?> screen)) return false;
        AbstractContainerMenu menu = screen.getMenu();
        IRecipeSlotsView slots = role -> role != RecipeIngredientRole.INPUT ? List.of() : inputsOf(recipe);
        for (Map.Entry<RecipeType<?>, IRecipeTransferHandler<?, ?>> entry : transferHandlers) {
            IRecipeTransferHandler<AbstractContainerMenu, R> handler = (IRecipeTransferHandler<AbstractContainerMenu, R>) entry.getValue();
            if (entry.getKey().equals(type) && handler.getContainerClass().isInstance(menu)
                    && handler.transferRecipe(menu, recipe, slots, minecraft.player, false, false) == null) {
                return handler.transferRecipe(menu, recipe, slots, minecraft.player, false, true) == null;
            }
        }
        return false;
    }

    private static List<IRecipeSlotView> inputsOf(Object recipe) {
        Recipe<?> value = recipe instanceof RecipeHolder<?> holder ? holder.value() : (Recipe<?>) recipe;
        List<IRecipeSlotView> views = new ArrayList<>();
        for (Ingredient ingredient : value.getIngredients()) {
            // Only the first stack of each ingredient is shown, where JEI cycles through all of
            // them, so the basic handler looks only for that one item.
            ItemStack shown = ingredient.getItems().length == 0 ? ItemStack.EMPTY : ingredient.getItems()[0];
            views.add(() -> Optional.of(shown.copy()));
        }
        return views;
    }
}
