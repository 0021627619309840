package com.belrovik.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers all custom payloads for the Smart Extended Crafting mod.
 */
public class ModNetwork {

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Bump this version whenever any payload's wire format changes, so mismatched client and
        // server builds are rejected.
        PayloadRegistrar registrar = event.registrar("belrovik")
            .versioned("1.0");

        TerminalPayloads.register(registrar);
    }
}
