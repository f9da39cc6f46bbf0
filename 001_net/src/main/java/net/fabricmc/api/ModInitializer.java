package net.fabricmc.api;

/**
 * Entry point of the mod; KnolNeo calls onInitialize once, on the creative-tab RegisterEvent.
 */
public interface ModInitializer {
    void onInitialize();
}
