/*
 * Client-side hook that binds the two menu types to their screens when RegisterMenuScreensEvent
 * fires.
 */
package com.belrovik.client;

import com.belrovik.BelroVik;
import com.belrovik.client.gui.ExtendedPatternTerminalScreen;
import com.belrovik.client.gui.SmartAutoCraftScreen;

import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ModClientEvents {
    private ModClientEvents() {
    }

    /**
     * Each lambda builds a fresh screen from the menu, player inventory and title the client is
     * opening.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(BelroVik.SMART_AUTOCRAFT_MENU.get(),
            (menu, inventory, title) -> new SmartAutoCraftScreen(menu, inventory, title));
        event.register(BelroVik.EXTENDED_PATTERN_TERMINAL_MENU.get(),
            (menu, inventory, title) -> new ExtendedPatternTerminalScreen(menu, inventory, title));
    }
}
