/*
 * Checks the smart machines as AE2 crafting providers. onGrid places a block, loads patterns into
 * its first slots, ticks once and only then joins its node to a grid. The tests then check which
 * patterns the grid's crafting service sees, what pushPattern accepts, what reaches grid storage
 * and how much grid power a craft takes. One test decodes an extended pattern through AE2's helper
 * and checks its condensed inputs, output, tooltip and equality.
 */
package com.belrovik;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.me.Grid;
import appeng.me.helpers.IGridConnectedBlockEntity;
import com.belrovik.block.entity.BaseSmartMachineBlockEntity;
import com.belrovik.block.entity.ISmartCraftingMachine;
import com.belrovik.block.entity.SmartAutoCraftTableBlockEntity;
import com.belrovik.item.ExtendedPatternItem;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

class Ae2GridTest {
    static final BlockPos POS = new BlockPos(0, 0, 0);

    /**
     * Every pattern here is for grid size 3 and gives outCount diamonds; inputs keep their order,
     * empty stacks included.
     */
    static ItemStack pattern(Level level, int outCount, ItemStack... in) {
        return ExtendedPatternItem.createEncodedPattern(level.registryAccess(), 3, List.of(in), new ItemStack(Host.DIAMOND, outCount));
    }

    /**
     * Pattern i goes into slot i, the pattern slots 0-8. The placed block entity must be both an
     * ISmartCraftingMachine and an IGridConnectedBlockEntity, or the casts throw.
     */
    static <T extends BlockEntity> T onGrid(Level level, Supplier<? extends Block> block, Grid grid, ItemStack... patterns) {
        T be = Host.place(level, POS, block);
        for (int i = 0; i < patterns.length; i++) ((ISmartCraftingMachine) be).getInventory().setStackInSlot(i, patterns[i]);
        Host.tick(level, 1);
        grid.connect(((IGridConnectedBlockEntity) be).getMainNode().getNode());
        return be;
    }

    @Test
    void j14_tableOnGridOffersPatternsAndCraftsIntoStorage() {
        Level level = Host.level();
        // The first argument is the grid's stored power, which the power check below subtracts
        // from.
        Grid grid = new Grid(10000, 10000);
        AEItemKey diamond = AEItemKey.of(Host.DIAMOND);
        ItemStack ext = pattern(level, 1, new ItemStack(Host.IRON), new ItemStack(Host.GOLD));
        ItemStack ae = PatternDetailsHelper.encodeProcessingPattern(List.of(new GenericStack(AEItemKey.of(Host.REDSTONE), 2)), List.of(new GenericStack(diamond, 1)));
        SmartAutoCraftTableBlockEntity be = onGrid(level, BelroVik.SMART_BASIC_TABLE, grid, ext, ae);
        IInWorldGridNodeHost host = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, POS, Direction.NORTH);
        assertSame(be, host);
        assertSame(be.getMainNode().getNode(), host.getGridNode(Direction.NORTH));
        // The grid lists the patterns in slot order, with the extended one from slot 0 first.
        List<IPatternDetails> seen = List.copyOf(grid.getCraftingService().getCraftingFor(diamond));
        assertEquals(List.of(PatternDetailsHelper.decodePattern(ext, level), PatternDetailsHelper.decodePattern(ae, level)), seen);
        assertTrue(be.pushPattern(seen.get(0), new KeyCounter[0]));
        // The AE2 processing pattern is offered to the grid, but this push is refused.
        assertFalse(be.pushPattern(seen.get(1), new KeyCounter[0]));
        Host.tick(level, 100); // basic table: 100 ticks at 40 FE = 20 AE
        // The diamond lands in grid storage rather than in output slot 31. The machine's own
        // buffer ends at 0, so the whole 100 × 20 = 2000 AE came from the grid, leaving 8000.
        assertEquals(1, grid.getAvailableStacks().get(diamond));
        assertTrue(be.getInventory().getStackInSlot(31).isEmpty());
        assertEquals(0, be.getEnergyStorage().getEnergyStored());
        assertEquals(10000 - 100 * 20, grid.getStoredPower(), 1e-9);
        // a pattern for a larger grid than the block's is not offered, so the grid cannot push it
        for (Supplier<? extends Block> block : List.of(BelroVik.SMART_BASIC_TABLE, BelroVik.SMART_ENDER_CRAFTER)) {
            Level small = Host.level();
            Grid other = new Grid(10000, 10000);
            // Each block gets a fresh level and grid. The pattern is for grid size 5, so neither
            // the basic table nor the ender crafter offers it.
            onGrid(small, block, other, ExtendedPatternItem.createEncodedPattern(small.registryAccess(), 5, List.of(new ItemStack(Host.IRON)), new ItemStack(Host.DIAMOND)));
            assertTrue(other.getCraftingService().getCraftingFor(diamond).isEmpty());
        }
    }

    @Test
    void aeDecodesExtendedPatternWithCondensedInputs() {
        Level level = Host.level();
        // The inputs iron, empty, gold and iron×3 condense to iron 4 then gold 1: the empty slot
        // drops out, and equal items add up in order of first appearance.
        ItemStack p = pattern(level, 2, new ItemStack(Host.IRON), ItemStack.EMPTY, new ItemStack(Host.GOLD), new ItemStack(Host.IRON, 3));
        IPatternDetails d = PatternDetailsHelper.decodePattern(p, level);
        List<GenericStack> in = List.of(new GenericStack(AEItemKey.of(Host.IRON), 4), new GenericStack(AEItemKey.of(Host.GOLD), 1));
        assertEquals(in, Arrays.stream(d.getInputs()).map(i -> new GenericStack(i.getPossibleInputs()[0].what(), i.getMultiplier())).toList());
        assertEquals(new GenericStack(AEItemKey.of(Host.DIAMOND), 2), d.getPrimaryOutput());
        PatternDetailsTooltip tip = d.getTooltip(level, TooltipFlag.NORMAL);
        assertEquals(in, tip.getInputs());
        assertEquals(List.of(d.getPrimaryOutput()), tip.getOutputs());
        // Equality and hash come from the pattern's content, so a copied stack decodes equal,
        // while a pattern with other inputs and output does not.
        IPatternDetails again = PatternDetailsHelper.decodePattern(p.copy(), level);
        assertEquals(d, again);
        assertEquals(d.hashCode(), again.hashCode());
        assertNotEquals(d, PatternDetailsHelper.decodePattern(pattern(level, 1, new ItemStack(Host.IRON)), level));
    }

    /**
     * Returns progress (data slot 0) after one tick of a pattern pushed to a block whose grid
     * holds storedPower AE.
     */
    static int progressAfterOneTick(Supplier<? extends Block> block, double storedPower) {
        Level level = Host.level();
        BlockEntity be = onGrid(level, block, new Grid(storedPower, 1000));
        ((ICraftingProvider) be).pushPattern(PatternDetailsHelper.decodePattern(pattern(level, 1, new ItemStack(Host.IRON)), level), new KeyCounter[0]);
        Host.tick(level, 1);
        return be instanceof SmartAutoCraftTableBlockEntity t ? t.dataAccess.get(0) : ((BaseSmartMachineBlockEntity) be).dataAccess.get(0);
    }

    /**
     * With the figures below, 18 AE is enough for the basic table and 17.99 is not; for the ender
     * crafter, 45 is enough and 44.99 is not.
     */
    @Test
    void craftTickNeedsNinetyPercentOfItsRequestFromTheGrid() {
        // a basic table asks 40 FE = 20 AE a tick, the ender crafter 100 FE = 50 AE
        assertEquals(1, progressAfterOneTick(BelroVik.SMART_BASIC_TABLE, 20 * 0.9));
        assertEquals(0, progressAfterOneTick(BelroVik.SMART_BASIC_TABLE, 20 * 0.9 - 0.01));
        assertEquals(1, progressAfterOneTick(BelroVik.SMART_ENDER_CRAFTER, 50 * 0.9));
        assertEquals(0, progressAfterOneTick(BelroVik.SMART_ENDER_CRAFTER, 50 * 0.9 - 0.01));
    }
}
