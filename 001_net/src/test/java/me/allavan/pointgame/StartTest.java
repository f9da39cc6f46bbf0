/*
 * Checks the work done once when the mod loads: the quest and loot config files written to the
 * config folder, and the single creative tab with its items. It then checks that a quest file
 * already present is read instead of the defaults.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

class StartTest extends HostTest {
    @Test
    void initWritesConfigAndRegistersTheTab() throws Exception {
        String quests = Files.readString(FMLPaths.CONFIGDIR.get().resolve("knolpowerpoints_questbord_v10.json"));
        assertTrue(quests.contains("TEM EEN WOLF"));
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("knolpowerpoints_loot_v19.json")).contains("minecraft:beacon"));

        List<CreativeModeTab> tabs = BuiltInRegistries.CREATIVE_MODE_TAB.values();
        assertEquals(1, tabs.size());
        assertEquals("KnolPowerPoints", tabs.get(0).getDisplayName().getString());
        // Items are read by custom name, and the first four are the mod's tools in a fixed order.
        List<String> names = tabs.get(0).getDisplayItems().stream()
                .map(s -> s.get(DataComponents.CUSTOM_NAME).getString()).toList();
        assertEquals(List.of("§6§lQuest Bord", "§6§lFinn Quest Building", "§6§lStatistieken Note Block",
                "§6§lKnolPower Coin Inleveren"), names.subList(0, 4));
        assertTrue(names.contains("Bram's Head") && names.contains("Koen's Head"));
        assertTrue(tabs.get(0).getDisplayItems().stream().skip(4).map(ItemStack::getItem)
                .allMatch(i -> BuiltInRegistries.ITEM.getKey(i).getPath().equals("player_head")));
        // The sixth item's profile carries a fixed UUID and a textures property whose Base64 value
        // decodes to JSON holding a skin URL.
        GameProfile tom = tabs.get(0).getDisplayItems().get(5).get(DataComponents.PROFILE).profile();
        assertEquals(UUID.fromString("8ca6b4f3-5289-4459-8be0-6a96e53e5644"), tom.id());
        String textures = tom.properties().properties().get("textures").iterator().next().value();
        assertTrue(new String(Base64.getDecoder().decode(textures)).contains("\"url\":\"http://textures.minecraft.net/texture/"
                + "7f7bf2bf2785427ca24331f0e9d8d99333dee36b33eca89972ad0d35636e4c10\""));
    }

    @Test
    void questFileIsReadBackWhenPresent() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("knolpowerpoints_questbord_v10.json");
        // loadQuests is private and static, so it is called by reflection with a null target.
        Method load = KnolPowerPoints.class.getDeclaredMethod("loadQuests");
        load.setAccessible(true);
        try {
            Files.writeString(file, "[{\"name\": \"DOOD 2 BLAZES\", \"difficulty\": \"LASTIG\", \"count\": 2}]");
            load.invoke(null);
            // Only the blaze kill counts, because the file replaced the default list that held a
            // zombie quest.
            String out = run("join Bob", "kill Bob " + spawn("blaze 1 64 1"), "kill Bob " + spawn("zombie 1 64 1"), "Bob /points progress");
            assertTrue(out.contains("[Bob] §6DOOD 2 BLAZES: §a1"), out);
            assertTrue(!out.contains("ZOMBIES"));
        } finally {
            // The mod is loaded once per process, so its quest list is shared; deleting the file
            // and loading again rewrites and reloads the defaults for the other tests.
            Files.delete(file);
            load.invoke(null);
        }
        assertTrue(Files.readString(file).contains("TEM EEN WOLF"));
    }
}
