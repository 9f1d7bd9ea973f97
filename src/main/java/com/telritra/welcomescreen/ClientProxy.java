/*
 * Reuses the shared login and logout handling without adding behavior.
 */
package com.telritra.welcomescreen;

public class ClientProxy extends CommonProxy {
    @Override
    public void init() {
        // Without this call, this proxy's event handlers would never be registered.
        super.init();
    }
}
