// Stand-in for AE2's MachineSource.
package appeng.me.helpers;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;

public record MachineSource(IActionHost machine) implements IActionSource {
}
