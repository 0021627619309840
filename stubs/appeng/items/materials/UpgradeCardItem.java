// Stand-in for AE2's UpgradeCardItem.
package appeng.items.materials;

import net.minecraft.world.item.Item;

/**
 * Shows no tooltip, unlike AE2's card, which lists the machines that accept it.
 */
public class UpgradeCardItem extends Item {
    public UpgradeCardItem(Properties properties) { super(properties); }
}
