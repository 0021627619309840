// Stand-in for AE2's PatternDetailsTooltip.
package appeng.api.crafting;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class PatternDetailsTooltip {
    private final List<GenericStack> inputs = new ArrayList<>();
    private final List<GenericStack> outputs = new ArrayList<>();

    /**
     * Ignores the output method, which AE2's tooltip keeps and returns.
     */
    public PatternDetailsTooltip(Component outputMethod) {
    }

    public void addInput(AEKey what, long amount) { inputs.add(new GenericStack(what, amount)); }
    public void addOutput(AEKey what, long amount) { outputs.add(new GenericStack(what, amount)); }

    public List<GenericStack> getInputs() { return inputs; }
    public List<GenericStack> getOutputs() { return outputs; }
}
