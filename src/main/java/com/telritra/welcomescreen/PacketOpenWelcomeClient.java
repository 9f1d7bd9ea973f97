/*
 * Client-only step that builds a GuiWelcomeScreen from the message and passes it to m_91152_ on
 * Minecraft.m_91087_().
 */
package com.telritra.welcomescreen;

import net.minecraft.client.Minecraft;

public final class PacketOpenWelcomeClient {
        private PacketOpenWelcomeClient() {}

        public static void showScreen(PacketOpenWelcome message) {
            Minecraft.m_91087_().m_91152_(new GuiWelcomeScreen(message));
        }
    }
