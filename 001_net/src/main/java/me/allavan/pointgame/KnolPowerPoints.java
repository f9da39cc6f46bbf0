/*
 * Runs a per-world points game on a Fabric server. Breaking listed blocks adds points keyed by
 * player name. Kills, mined blocks, tames and breeds count toward quests keyed by player UUID, and
 * each quest finished adds one point. A marked portal frame spends a point on a weighted random
 * loot draw, shown with client-only fireworks, flames and text holograms. Quest boards made of 6x3
 * map item frames are drawn per player from their progress. All state is held in static fields;
 * SERVER_STARTING resets it and reloads the world-folder JSON files, so every save path is null
 * until a world has started. One tick handler then drives tame checks, breeding scans, periodic
 * saves, mark checks, animations, holograms and board sending.
 */
package me.allavan.pointgame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * Fabric entry point; onInitialize registers every event, command and the creative tab once, while
 * the world-specific data is swapped in each time a server starts.
 */
public class KnolPowerPoints implements ModInitializer {

    /**
     * Flat reward per broken block, looked up by the Block object, so every block state of a block
     * shares one value; blocks absent from the map give no points but still count toward MINE
     * quests.
     */
    private static final Map<Block, Integer> POINTS = new HashMap<>();

    static {
        // Ores and their deepslate variants always get the same value, e.g. breaking a diamond ore
        // and then a deepslate diamond ore adds 100 + 100 = 200.
        POINTS.put(Blocks.STONE, 1);
        POINTS.put(Blocks.COAL_ORE, 10);
        POINTS.put(Blocks.DEEPSLATE_COAL_ORE, 10);
        POINTS.put(Blocks.GOLD_ORE, 50);
        POINTS.put(Blocks.DEEPSLATE_GOLD_ORE, 50);
        POINTS.put(Blocks.LAPIS_ORE, 75);
        POINTS.put(Blocks.DEEPSLATE_LAPIS_ORE, 75);
        POINTS.put(Blocks.DIAMOND_ORE, 100);
        POINTS.put(Blocks.DEEPSLATE_DIAMOND_ORE, 100);
        POINTS.put(Blocks.OBSIDIAN, 150);
        POINTS.put(Blocks.SPAWNER, 250);
        POINTS.put(Blocks.EMERALD_ORE, 500);
        POINTS.put(Blocks.DEEPSLATE_EMERALD_ORE, 500);
    }

    /**
     * One pretty-printing Gson instance serialises every JSON file; the field names of the private
     * holder classes become the JSON keys, so renaming a field changes the file format and stops
     * old files from loading into it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Path of the points file inside the world folder; assigned on SERVER_STARTING before load(),
     * and save() relies on it being set.
     */
    private static Path file;
    /**
     * Per-world folder holding points, boards, progress, marks and protected blocks; every load
     * method resolves its file against it, so they can only run after it is assigned.
     */
    private static Path worldDir;

    /**
     * Root object of the points file. messages holds text templates with %Points% and %PlayerName%
     * placeholders, players maps a display name to points, and ids maps a display name to a UUID
     * string so offline players can still be matched to their quest progress.
     */
    private static class Data {
        /**
         * LinkedHashMap keeps insertion order, so the JSON file lists entries in the order they
         * were first added.
         */
        Map<String, String> messages = new LinkedHashMap<>();
        /**
         * Keyed by name rather than UUID, so a renamed player starts again at 0 under the new
         * name.
         */
        Map<String, Integer> players = new LinkedHashMap<>();
        /**
         * Can be null after loading an older file without this key, which is why the join handler
         * and doClear recreate it before use.
         */
        Map<String, String> ids = new LinkedHashMap<>();
    }

    /**
     * Replaced wholesale by load() when a world starts; code that holds a reference to the old
     * object would not see later changes.
     */
    private static Data data = new Data();

    @Override
    public void onInitialize() {
        // Runs before players connect, so the reset and all loads happen before any event can read
        // or write this world's data.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Alle per-wereld data (punten, quest-borden) zit in de
            // wereldmap van elke wereld → geen overlap tussen werelden.
            worldDir = server.getWorldPath(LevelResource.ROOT)
                    .resolve("knolpowerpoints");
            // A failure is only logged; the later writes into the missing folder then fail and are
            // logged one by one.
            try { Files.createDirectories(worldDir); } catch (IOException e) {
                System.err.println("[KnolPowerPoints] Kon wereldmap niet maken: " + e);
            }
            // Schone state voor deze wereld (world-change-veilig)
            data = new Data();
            // Every per-world holder is replaced here so a second world opened in the same process
            // does not inherit the first world's boards, marks or progress.
            progress = new Progress();
            boards = new Boards();
            marks = new Marks();
            prot = new Prot();
            // protSet, anims, holos and viewers are final maps, so they are cleared in place; the
            // holo and viewer maps describe entities and maps that clients of the previous world
            // were sent.
            protSet.clear();
            anims.clear();
            holos.clear();
            viewers.clear();

            // Must be set before load(), which reads this path and then immediately saves defaults
            // back to it.
            file = worldDir.resolve("knolpowerpoints.json");
            // Each later load assigns its own file path before reading, so the matching save
            // methods work only after these calls have run.
            load();
            loadBoards();
            loadProgress();
            loadMarks();
            loadProt();
        });

        // Voortgang en borden opslaan vóór de wereld sluit.
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
            // saveProgress writes only when progressDirty is set; points, marks and protected
            // blocks are already written at the moment they change, so they need no save here.
            saveProgress();
            saveBoards();
        });

        // On every join the player's name is linked to their UUID and given a zero balance if new.
        ServerPlayConnectionEvents.JOIN.register((h, s, srv) -> {
            String name = h.getPlayer().getName().getString();
            // Forgets which holograms and board maps this player was sent, so the tick handler
            // recreates them for the fresh client.
            resetClientState(h.getPlayer().getUUID());
            // Nieuwe sessie → beginnen op pagina 1.
            for (Board b : boards.boards.values()) b.page = 0;
            // Persists the page reset done just above, which sends every board in the world back
            // to page 1 for all players whenever anyone joins.
            saveBoards();
            if (data.ids == null) data.ids = new LinkedHashMap<>();
            String idStr = h.getPlayer().getUUID().toString();
            // Map.put returns the previous UUID; changed is true for a first-time name (previous
            // null) or a name now used by another account, and only then is the file rewritten.
            boolean changed = !idStr.equals(data.ids.put(name, idStr));
            // A known name keeps its points; only an unseen name is added with 0.
            if (!data.players.containsKey(name)) {
                data.players.put(name, 0);
            }
            // The zero entry added above is also written by this save, because a name missing from
            // players is normally also missing from ids, making changed true.
            if (changed) save();
        });
        // Quest-borden zijn onbreekbaar voor spelers in survival (in
        // creative mogen ze nog wel gebroken worden).
        try {
            // Registration is wrapped in a catch of Throwable so a missing callback class only
            // logs instead of stopping the mod from initialising.
            AttackEntityCallback.EVENT.register(
                    (player, level, hand, entity, hit) -> {
                        // Any survival left-click on a frame tagged with the board prefix returns
                        // FAIL, which cancels the attack, so board frames cannot be knocked out;
                        // creative players fall through to PASS.
                        if (!player.isCreative() && entity instanceof ItemFrame f) {
                            for (String tag : f.entityTags())
                                if (tag.startsWith(TAG_PREFIX))
                                    return InteractionResult.FAIL;
                        }
                        return InteractionResult.PASS;
                    });
        } catch (Throwable t) {
            System.err.println("[KnolPowerPoints] AttackEntityCallback niet beschikbaar: " + t);
        }
        // Returning false from BEFORE cancels the break; creative players and the client side
        // always return true.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
            if (world.isClientSide() || player.isCreative()) return true;
            // Grass, dirt and short grass are checked before protection, so these blocks can be
            // broken in survival even when they belong to the placed building.
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.SHORT_GRASS))
                return true; // planten/gras breken mag in survival
            // Both building blocks recorded in protSet and marked note or portal blocks are
            // unbreakable in survival.
            if (isProtected(world, pos) || markAt(world, pos) != null) {
                // The true flag shows the message in the action bar instead of the chat.
                if (player instanceof ServerPlayer sp)
                    sp.sendSystemMessage(Component.literal("§cDit kun je niet breken."), true);
                return false;
            }
            return true;
        });
        // Runs only after a break that was allowed, including creative breaks, and does the
        // cleanup and scoring in a fixed order.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, be) -> {
            if (world.isClientSide()) return;
            // Markeer-blok verwijderd → markering opruimen.
            Mark removed = markAt(world, pos);
            // A creative player breaking a mark removes it from the list and from disk, so no
            // holograms are shown for it any more.
            if (removed != null) { marks.list.remove(removed); saveMarks(); }
            // Keeps protSet in step with the world; unprotect saves only when the position was
            // actually protected.
            unprotect(world, pos);
            if (player instanceof ServerPlayer sp) {
                // getPath drops the namespace, so quest rules see ids like "diamond_ore" rather
                // than "minecraft:diamond_ore".
                String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
                // Quest progress is recorded for every broken block, including blocks that earn no
                // points and breaks by creative players.
                record(sp, QuestRules.Kind.MINE, blockId);
            }
            Integer points = POINTS.get(state.getBlock());
            // Blocks without a table entry stop here, after quest progress has already been
            // counted.
            if (points == null) return;
            String name = player.getName().getString();
            // merge adds to an existing total or starts at the table value, e.g. 40 points plus an
            // emerald ore gives 540.
            data.players.merge(name, points, Integer::sum);
            // The whole points file is rewritten after every scoring break.
            save();
        });

        // Quests come from the shared config folder, not from the world folder, so they are read
        // once at start-up and stay the same across worlds.
        loadQuests();
        // Must run during mod initialisation, because it adds a tab to the built-in registry.
        registerCreativeTab();
        // Right-click on a block is checked in a fixed order: marked portal frame, mark item,
        // building item, board item; anything else returns PASS and vanilla handling continues.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            BlockPos clicked = hit.getBlockPos();
            // The clicked frame must be an end portal frame and also a recorded portal mark, so
            // ordinary end portal frames behave as usual.
            if (world.getBlockState(clicked).is(Blocks.END_PORTAL_FRAME)
                    && isPortalMark(world, clicked)) {
                // Only the server's main-hand call reaches usePortal, so one click spends at most
                // one coin even though the callback also fires for the off hand.
                if (!world.isClientSide() && hand == InteractionHand.MAIN_HAND
                        && player instanceof ServerPlayer sp) usePortal(sp, (ServerLevel) world, clicked);
                // SUCCESS on both sides stops vanilla from using the frame, e.g. inserting an eye
                // of ender.
                return InteractionResult.SUCCESS;
            }
            ItemStack held = player.getItemInHand(hand);
            // Returns the stored "knolmark" string or null; any value other than "note" below
            // places a portal frame.
            String kind = markKind(held);
            if (kind != null) {
                // The client only reports SUCCESS; all world changes and saving happen in the
                // server call.
                if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.SUCCESS;
                // The new block goes into the space next to the clicked face, as with normal block
                // placement.
                BlockPos put = hit.getBlockPos().relative(hit.getDirection());
                // An occupied target gives FAIL and leaves the held item untouched.
                if (!world.getBlockState(put).isAir()) return InteractionResult.FAIL;
                boolean note = kind.equals("note");
                // UPDATE_ALL updates neighbours and sends the change to clients. Any kind other than
                // "note" places a portal frame.
                world.setBlock(put, (note ? Blocks.NOTE_BLOCK : Blocks.END_PORTAL_FRAME).defaultBlockState(),
                        Block.UPDATE_ALL);
                // The mark records the position and kind, which makes the block unbreakable in
                // survival and gives it holograms.
                Mark mark = new Mark();
                // Dimension ids are stored as strings, e.g. "minecraft:overworld", and every mark
                // and board lookup compares against that string.
                mark.dim = world.dimension().identifier().toString();
                mark.x = put.getX(); mark.y = put.getY(); mark.z = put.getZ(); mark.note = note;
                marks.list.add(mark);
                // Written at once so a mark survives a crash before the next stop.
                saveMarks();
                // Creative players keep the item; survival players use up one.
                if (!player.isCreative()) held.shrink(1);
                return InteractionResult.SUCCESS;
            }
            // The building is anchored at the clicked block itself, not at the neighbouring space,
            // and turned to the player's horizontal facing.
            if (isBuildingItem(held)) {
                if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.SUCCESS;
                if (placeBuilding((ServerLevel) world, hit.getBlockPos(),
                        player.getDirection(), (ServerPlayer) player)) {
                    // The item is consumed only when placeBuilding reports success, i.e. when the
                    // building file could be loaded.
                    if (!player.isCreative()) held.shrink(1);
                    ((ServerPlayer) player).sendSystemMessage(
                            Component.literal("§aQuest Hub geplaatst."));
                }
                // SUCCESS is returned even when placement failed, so the click is not passed on to
                // vanilla.
                return InteractionResult.SUCCESS;
            }
            // Anything that is not one of the mod's items leaves the click to vanilla.
            if (!isBoardItem(held)) return InteractionResult.PASS;
            if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.SUCCESS;
            // Board items only work in creative; survival players get a message and FAIL.
            if (!player.isCreative()) {
                ((ServerPlayer) player).sendSystemMessage(
                        Component.literal("§cAlleen in creative te gebruiken."));
                return InteractionResult.FAIL;
            }
            ServerLevel sl = (ServerLevel) world;
            Direction face = hit.getDirection();
            // Top and bottom faces are refused because the board needs a vertical wall behind it.
            if (face.getAxis().isVertical()) {
                ((ServerPlayer) player).sendSystemMessage(
                        Component.literal("§cKlik op de zijkant van een muur."));
                return InteractionResult.FAIL;
            }
            // Ruimte controleren: voor elk vakje van het 6x3-bord moet de plek
            // ervoor lucht zijn en het blok erachter (steun) stevig.
            BlockPos start = hit.getBlockPos().relative(face);
            // Columns run toward the counter-clockwise side of the face, e.g. clicking a wall's
            // north face gives right = WEST, which is the right-hand side of a player looking
            // south at it.
            Direction right = face.getCounterClockWise();
            // Holds the frame positions found during the check so the placement loop can reuse
            // them; corner slots stay null.
            BlockPos[][] spot = new BlockPos[ROWS][COLS];
            // Every present slot is checked before anything is placed, so a failed check leaves
            // the world unchanged.
            for (int row = 0; row < ROWS; row++) for (int col = 0; col < COLS; col++) {
                if (!present(row, col)) continue; // hoeken overgeslagen
                // start is the leftmost slot of the middle row; above(1 - row) puts row 0 one
                // block higher and row 2 one block lower, e.g. row 0, col 1 is one block right and
                // one up from start.
                BlockPos f = start.relative(right, col).above(1 - row);
                // The support block is the one behind the slot, on the side opposite the facing.
                BlockPos behind = f.relative(face.getOpposite());
                // Each slot must be air and its support must have a sturdy face toward the frame;
                // the first failure ends the check with a message.
                if (!sl.getBlockState(f).isAir()
                        || !sl.getBlockState(behind).isFaceSturdy(sl, behind, face)) {
                    ((ServerPlayer) player).sendSystemMessage(Component.literal(
                            "§cGeen ruimte: je hebt een vlakke muur van 6 breed en 3 hoog"
                            + " nodig (hoeken boven en onder mogen leeg zijn)."
                            + " Klik op het blok waar het meest linkse frame van de"
                            + " middelste rij moet komen."));
                    return InteractionResult.FAIL;
                }
                spot[row][col] = f;
            }
            // Bord aanmaken en plaatsen
            int boardId = boards.next++;
            // New boards start with every map entry at -1, marking slots without a map.
            Board b = new Board();
            // Cells are numbered row * 6 + col; the four corners 0, 5, 12 and 17 are skipped, so
            // each board uses 14 maps.
            for (int cell = 0; cell < ROWS * COLS; cell++) {
                if (!present(cell / COLS, cell % COLS)) continue;
                // Each cell gets its own newly allocated map id, so the board's images never share
                // map data with players' own maps.
                MapId mId = sl.getFreeMapId();
                // The map data is created at scale 0 without position or tracking, keyed to a
                // mod-namespaced dimension id rather than to this level.
                sl.setMapData(mId, MapItemSavedData
                        .createFresh(0, 0, (byte) 0, false, false,
                                ResourceKey.create(
                                        Registries.DIMENSION,
                                        Identifier.fromNamespaceAndPath("knolpowerpoints", "board"))));
                // Only the numeric id is stored; the board JSON keeps these ids and the frames
                // refer to them.
                b.maps[cell] = mId.id();
            }
            b.dim = sl.dimension().identifier().toString();
            b.bx = start.getX(); b.by = start.getY(); b.bz = start.getZ();
            // Boards placed here know their position at once; only boards loaded without
            // coordinates go through the auto-locate step in onTick.
            b.located = true;
            // The board is stored under its id as a string, the same string that follows
            // TAG_PREFIX in the frame tags.
            boards.boards.put(String.valueOf(boardId), b);
            // Fills the shared map data with page 1 without any progress; players near the board
            // later get their own version through sendBoard.
            renderBoard(sl, b);
            for (int row = 0; row < ROWS; row++) for (int col = 0; col < COLS; col++) {
                if (!present(row, col)) continue; // gat in de muur
                int cell = row * COLS + col;
                // Each frame hangs in its checked slot and faces away from the wall.
                ItemFrame frame = new ItemFrame(sl, spot[row][col], face);
                ItemStack mapItem = new ItemStack(Items.FILLED_MAP);
                mapItem.set(DataComponents.MAP_ID, new MapId(b.maps[cell]));
                frame.setItem(mapItem, false);
                // Invulnerability is set through reflection, because the matching setter is looked
                // up by name.
                makeInvulnerable(frame);
                // The board tag links the frame to its board for attack blocking, paging and
                // auto-locating; the cell tag records the slot index, e.g. "knolcell_7" for row 1,
                // column 1.
                frame.addTag(TAG_PREFIX + boardId);
                frame.addTag(CELL_PREFIX + cell);
                sl.addFreshEntity(frame);
            }
            // Written after the frames are spawned, so the saved next counter already excludes the
            // id just used.
            saveBoards();
            ((ServerPlayer) player).sendSystemMessage(Component.literal(
                    "§aQuest-bord geplaatst. §7Rechtsklik = volgende pagina, sneaken + rechtsklik = vorige."));
            return InteractionResult.SUCCESS;
        });
        // Bladeren: klik op het uiterste rechter- of linkervakje van het bord.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Clicks on non-frame entities feed the breeding and taming trackers and then PASS, so
            // vanilla feeding and taming still happen.
            if (!(entity instanceof ItemFrame)) {
                if (!world.isClientSide() && player instanceof ServerPlayer spo) watchInteraction(spo, entity);
                return InteractionResult.PASS;
            }
            // Takes the id from the last tag with the prefix; frames without one are ordinary
            // frames and pass through.
            String boardId = null;
            for (String tag : entity.entityTags()) {
                if (tag.startsWith(TAG_PREFIX)) boardId = tag.substring(TAG_PREFIX.length());
            }
            if (boardId == null) return InteractionResult.PASS;
            // The client only confirms the click; paging happens on the server.
            if (world.isClientSide()) return InteractionResult.SUCCESS;
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.SUCCESS;
            Board b = boards.boards.get(boardId);
            // A tagged frame whose board was removed from the JSON file behaves like a normal
            // frame.
            if (b == null) return InteractionResult.PASS;
            // Boards saved with a different number of maps, e.g. 12 for the older 4x3 layout,
            // cannot be paged and only get a message.
            if (b.maps.length != ROWS * COLS) {
                player.sendSystemMessage(Component.literal(
                        "§cDit is een oud bord (4x3). Haal het weg en plaats een nieuw Quest Bord."));
                return InteractionResult.SUCCESS;
            }
            // The page count is recomputed each click, so editing the quest file changes the
            // number of pages at the next start.
            int pmax = pageCount();
            // Welk uiterste vakje geraakt is, op basis van de horizontale
            // positie van deze frame t.o.v. alle vakjes van hetzelfde bord.
            ItemFrame hitFrame = (ItemFrame) entity;
            // Uses the same right-hand axis as placement, taken from the frame's own facing.
            Direction right = hitFrame.getDirection().getCounterClockWise();
            String tag = TAG_PREFIX + boardId;
            // Finds the other frames of the same board within 12 blocks of the clicked frame,
            // which covers the 6-wide board.
            List<ItemFrame> group = world.getEntitiesOfClass(ItemFrame.class,
                    hitFrame.getBoundingBox().inflate(12.0),
                    f -> f.entityTags().contains(tag));
            // Projects the frame position onto the right axis; the steps are -1, 0 or 1, so with
            // right = WEST this is -x and a larger value is always further right.
            double hc = hitFrame.position().x * right.getStepX()
                    + hitFrame.position().z * right.getStepZ();
            // Starting from the clicked frame means a board whose other frames are not found still
            // yields a defined range.
            double minC = hc, maxC = hc;
            for (ItemFrame f : group) {
                double fc = f.position().x * right.getStepX()
                        + f.position().z * right.getStepZ();
                minC = Math.min(minC, fc);
                maxC = Math.max(maxC, fc);
            }
            // Only the leftmost column (within 0.1 block) turns back a page and only the rightmost
            // turns forward; every middle cell maps to 1, which is ignored.
            int cell = Math.abs(hc - minC) < 0.1 ? 0
                    : Math.abs(hc - maxC) < 0.1 ? 5 : 1;
            int wanted;
            // Left edge asks for the previous page, right edge for the next.
            if (cell == 0) wanted = b.page - 1;
            else if (cell == 5) wanted = b.page + 1;
            else return InteractionResult.SUCCESS; // binnenste vakjes
            // The result is clamped to the valid pages, e.g. with 3 pages on page 3 (index 2) a
            // right-edge click asks for 3, is clamped back to 2 and changes nothing.
            wanted = Math.max(0, Math.min(pmax - 1, wanted));
            // A board without coordinates takes the clicked frame's block position, which is near
            // enough for the 64-block range test in onTick.
            if (!b.located) {
                b.dim = ((ServerLevel) world).dimension().identifier().toString();
                b.bx = hitFrame.getBlockX();
                b.by = hitFrame.getBlockY();
                b.bz = hitFrame.getBlockZ();
                b.located = true;
                saveBoards();
            }
            // Clicking at the first or last page ends here without resending or saving.
            if (wanted == b.page) return InteractionResult.SUCCESS;
            b.page = wanted;
            // Alle kijkers het bord opnieuw laten versturen.
            for (Map<String, Viewer> vm : viewers.values()) {
                // Resetting sig to MIN_VALUE makes the next tick pass send the new page to every
                // player currently viewing this board.
                Viewer vw = vm.get(boardId);
                if (vw != null) vw.sig = Integer.MIN_VALUE;
            }
            // The page is persisted, but the join handler and the clear commands set every board
            // back to page 1.
            saveBoards();
            return InteractionResult.SUCCESS;
        });

        // Loot-tabel voor het portal laden.
        loadLoot();

        // ── Quest-progressie: kill / tame / breed / mine ──────────
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            // Only server-side deaths of non-player entities count toward KILL quests.
            if (victim.level().isClientSide()) return;
            if (victim instanceof Player) return;
            // Credit goes only when the damage source's entity is a server player; other deaths
            // are ignored.
            if (source.getEntity() instanceof ServerPlayer sp)
                record(sp, QuestRules.Kind.KILL, entityPath(victim));
        });
        // One handler runs every tick; see onTick for how the work is spread across tick
        // intervals.
        ServerTickEvents.END_SERVER_TICK.register(KnolPowerPoints::onTick);

        // ── /clear commando's (alleen de eigenaar) ───────
        CommandRegistrationCallback.EVENT.register((d, reg, env) -> { registerClearCmd(d); registerCommands(d); });
    }

    /** Console, de eigenaar van een singleplayer-wereld of een OP met eigenaar-rechten op een dedicated server. */
    private static boolean isOwner(CommandSourceStack src) {
        // Any failure while checking turns into false, so an unexpected error denies the command
        // rather than allowing it.
        try {
            ServerPlayer player = src.getPlayer();
            // A source without a player, such as the console or a command block, always counts as
            // owner.
            if (player == null) return true; // console
            // Singleplayer: alleen de eigenaar van de wereld.
            try {
                // Each check has its own catch, so an error in the singleplayer check still lets
                // the dedicated-server check run.
                if (src.getServer().isSingleplayerOwner(player.nameAndId())) return true;
            } catch (Throwable ignored) {}
            // Dedicated server: OPs met eigenaar-rechten.
            try {
                // Owner-level permission counts only on a dedicated server; on an integrated
                // server anyone except the host falls through to false.
                return src.getServer().isDedicatedServer()
                        && Commands.hasPermission(Commands.LEVEL_OWNERS).test(src);
            } catch (Throwable ignored) {}
            return false;
        } catch (Throwable t) { return false; }
    }

    /**
     * Builds three owner-only forms that reset coins or achievements: /clear all ..., /clear
     * player <name> ..., and /clear <name> .... Brigadier merges repeated registrations of the
     * "clear" literal into one node, and registerClear adds a "progress" branch to it.
     */
    private void registerClearCmd(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /clear all — iedereen in deze wereld
        LiteralArgumentBuilder<CommandSourceStack> all = Commands.literal("all")
                .then(Commands.literal("coins")
                        .executes(c -> doClear(c.getSource(), null, true)))
                .then(Commands.literal("achievements")
                        .executes(c -> doClear(c.getSource(), null, false)));
        // /clear <speler> — één speler
        RequiredArgumentBuilder<CommandSourceStack, String> playerTarget =
                Commands.argument("speler", StringArgumentType.word())
                        .then(Commands.literal("coins")
                                .executes(c -> doClear(c.getSource(),
                                        StringArgumentType.getString(c, "speler"), true)))
                        .then(Commands.literal("achievements")
                                .executes(c -> doClear(c.getSource(),
                                        StringArgumentType.getString(c, "speler"), false)));
        // /clear player <speler> ...
        LiteralArgumentBuilder<CommandSourceStack> playerCmd = Commands.literal("player")
                .then(Commands.argument("speler", StringArgumentType.word())
                        .then(Commands.literal("coins")
                                .executes(c -> doClear(c.getSource(),
                                        StringArgumentType.getString(c, "speler"), true)))
                        .then(Commands.literal("achievements")
                                .executes(c -> doClear(c.getSource(),
                                        StringArgumentType.getString(c, "speler"), false))));
        // requires hides the branches from non-owners in suggestions; doClear checks ownership
        // again when it runs.
        dispatcher.register(Commands.literal("clear")
                .then(all.requires(KnolPowerPoints::isOwner))
                .then(playerCmd.requires(KnolPowerPoints::isOwner)));
        // /clear <speler> coins|achievements
        dispatcher.register(Commands.literal("clear")
                .then(playerTarget.requires(KnolPowerPoints::isOwner)));
    }

    /**
     * target null means everyone in the world; coins true zeroes points, false wipes quest
     * progress and resets the boards.
     */
    private int doClear(CommandSourceStack src, String target, boolean coins) {
        // Repeats the owner check, so a call that bypasses the requires clause still cannot reset
        // data.
        if (!isOwner(src)) {
            src.sendFailure(Component.literal("§cAlleen de eigenaar van de wereld mag dit."));
            return 0;
        }
        // Older files may lack the ids map, which the name lookup below needs.
        if (data.ids == null) data.ids = new LinkedHashMap<>();
        String targetUuid = null;
        if (target != null) {
            // Match op bekende naam (case-insensitief) uit punten-lijst of id-lijst.
            String name = null;
            // Matching ignores case and the last match wins; the ids map is scanned second, so its
            // spelling of the name is used.
            for (String n : data.players.keySet()) if (n.equalsIgnoreCase(target)) { name = n; }
            for (String n : data.ids.keySet()) if (n.equalsIgnoreCase(target)) { name = n; }
            // Online speler? Dan weten we zijn UUID exact.
            ServerPlayer online = src.getServer().getPlayerList().getPlayerByName(target);
            // An online player overrides the stored lookup with their exact name and current UUID.
            if (online != null) {
                name = online.getName().getString();
                targetUuid = online.getUUID().toString();
            }
            // Names found neither in the files nor online are rejected without changing anything.
            if (name == null) {
                src.sendFailure(Component.literal("§cSpeler " + target
                        + " is nooit in deze wereld geweest."));
                return 0;
            }
            // From here on target is the stored spelling, so the reset hits the existing entry and
            // does not create a second one with different case.
            target = name;
            // Offline players fall back to the stored UUID; a name that only exists in players
            // leaves targetUuid null, so its quest progress stays.
            if (targetUuid == null) targetUuid = data.ids.get(name);
        }
        if (coins) {
            if (target == null) {
                // Iterates over a copy of the names while writing zeros; every player keeps their
                // entry with 0 points.
                for (String n : new ArrayList<>(data.players.keySet())) data.players.put(n, 0);
            } else {
                // Creates an entry with 0 when the name had none, e.g. a player known only from
                // the ids map.
                data.players.put(target, 0); // zet hem ook als hij er niet stond
            }
            // Only the points file changes for a coin reset; progress and boards are left alone.
            save();
        } else {
            if (target == null) {
                // Wipes every player's quest counters in this world.
                progress.players.clear();
            } else if (targetUuid != null) {
                // A player without a stored UUID keeps their counters, but the board reset below
                // still happens.
                progress.players.remove(targetUuid);
            }
            // Borden terug naar pagina 1 + bij iedereen opnieuw versturen.
            for (Board b : boards.boards.values()) b.page = 0;
            // Forcing every viewer's signature to MIN_VALUE resends all boards to all nearby
            // players with the cleared progress.
            for (Map<String, Viewer> vm : viewers.values())
                for (Viewer vw : vm.values()) vw.sig = Integer.MIN_VALUE;
            // Set before saving because saveProgress writes nothing unless the dirty flag is set.
            progressDirty = true;
            saveProgress();
            saveBoards();
        }
        // The reply reports either the matched stored name or "everyone", and says which kind of
        // data was reset.
        send(src, "§aDe " + (coins ? "KnolPower coins" : "achievements en quest bord")
                + " van " + (target == null ? "iedereen in deze wereld" : target)
                + " zijn gereset.");
        return 1;
    }

    /**
     * /points with no argument shows one's own points; help and shop both print the help text;
     * clear <player> needs game-master permission; any other single word is taken as a player
     * name.
     */
    private void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The /clear progress and /clearprogress commands are registered together with /points so
        // they share this registration callback.
        registerClear(dispatcher);
        dispatcher.register(Commands.literal("points")
                .executes(ctx -> showOwn(ctx.getSource()))
                .then(Commands.literal("help")
                        .executes(ctx -> help(ctx.getSource())))
                .then(Commands.literal("shop")
                        .executes(ctx -> help(ctx.getSource())))
                .then(Commands.literal("progress")
                        .executes(ctx -> showProgress(ctx.getSource())))
                // Admin: quest-voortgang van een speler resetten.
                .then(Commands.literal("clear")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(ctx -> clearProgress(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "player")))))
                .then(Commands.literal("players")
                        .executes(ctx -> players(ctx.getSource())))
                .then(Commands.argument("player", StringArgumentType.word())
                        .executes(ctx -> showOther(ctx.getSource(),
                                StringArgumentType.getString(ctx, "player")))));
    }

    /** /clear progress &lt;speler&gt; — reset quest-voortgang. */
    private void registerClear(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Adds a "progress" branch to the merged /clear node; unlike the other clear forms it
        // needs only game-master permission, not owner rights.
        dispatcher.register(Commands.literal("clear")
                .then(Commands.literal("progress")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(ctx -> clearProgress(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "player"))))));
        // Hetzelfde als los commando /clearprogress <speler>.
        dispatcher.register(Commands.literal("clearprogress")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("player", StringArgumentType.word())
                        .executes(ctx -> clearProgress(ctx.getSource(),
                                StringArgumentType.getString(ctx, "player")))));
    }

    /**
     * Players only; the console gets a failure because it has no name to look up.
     */
    private int showOwn(CommandSourceStack src) {
        ServerPlayer player = src.getPlayer();
        if (player == null) {
            src.sendFailure(Component.literal("§cThe console can't run the commands of the mod!"));
            return 0;
        }
        String name = player.getName().getString();
        // Both templates are ensured by load(); the placeholders are replaced literally, e.g.
        // "&aYou have: %Points% Points." with 12 points becomes "§aYou have: 12 Points." after
        // send converts the ampersand.
        send(src, data.messages.get("PlayerPoints")
                .replace("%Points%", String.valueOf(data.players.getOrDefault(name, 0)))
                .replace("%PlayerName%", name));
        return 1;
    }

    private int showOther(CommandSourceStack src, String target) {
        // The lookup is exact and case-sensitive, so "steve" does not find "Steve".
        Integer points = data.players.get(target);
        if (points == null) {
            src.sendFailure(Component.literal("§cPlayer " + target + " not found."));
            return 0;
        }
        send(src, data.messages.get("PlayerSel")
                .replace("%Points%", String.valueOf(points))
                .replace("%PlayerName%", target));
        return 1;
    }

    /** Admin: wist alle quest-voortgang van een online speler en trekt de punten van voltooide tasks af. */
    private int clearProgress(CommandSourceStack src, String target) {
        // Only online players can be reset here, because the UUID is taken from the live player.
        ServerPlayer tp = src.getServer().getPlayerList().getPlayerByName(target);
        if (tp == null) {
            src.sendFailure(Component.literal("§cSpeler " + target + " is niet online."));
            return 0;
        }
        // remove both clears and returns the player's counters, which are needed to work out how
        // many points they had earned from quests.
        Map<String, Integer> removed = progress.players.remove(tp.getUUID().toString());
        // Punten opnieuw uitrekenen: per unieke quest-naam tel je er 1 af als
        // hij ook echt voltooid was (dubbele namen tellen 1x).
        int award = 0;
        // Each distinct quest name that had reached its count gives one point back, e.g. quests
        // named A, B, A with A and B finished give award = 2.
        if (removed != null) {
            Set<String> tally = new HashSet<>();
            for (Quest q : quests)
                if (tally.add(q.name())
                        && removed.getOrDefault(q.name(), 0) >= q.count()) award++;
        }
        String name = tp.getName().getString();
        // Subtracted points are floored at 0, so a player who already spent coins cannot go
        // negative.
        data.players.put(name,
                Math.max(0, data.players.getOrDefault(name, 0) - award));
        // Marks progress dirty so the immediate save actually writes the removed counters.
        progressDirty = true;
        saveProgress();
        save();
        send(src, "§aVoortgang van " + name + " is gereset ("
                + award + " punten van tasks afgetrokken).");
        return 1;
    }

    /**
     * Prints the raw counter of every quest name the player has touched, in the order first
     * recorded; the console returns 0 silently.
     */
    private int showProgress(CommandSourceStack src) {
        ServerPlayer player = src.getPlayer();
        if (player == null) return 0;
        Map<String, Integer> mine = progress.players.get(player.getUUID().toString());
        // An empty map can remain after counters were recorded and later cleared, so both cases
        // print the same message.
        if (mine == null || mine.isEmpty()) {
            send(src, "§cNog niets bijgehouden.");
            return 1;
        }
        for (Map.Entry<String, Integer> e : mine.entrySet())
            send(src, "§6" + e.getKey() + ": §a" + e.getValue());
        return 1;
    }

    /**
     * Prints fixed text; the lines starting with § are colour codes and pass through send
     * unchanged.
     */
    private int help(CommandSourceStack src) {
        send(src, "§6+==========[ §aKnolpowerPoints §6]==========+");
        send(src, "§6+ /points §a(Main Command)");
        send(src, "§6+ /points playername §aSee points of player");
        send(src, "§6+ /points players §aPoints of players online");
        send(src, "§6+================[ §aV0.1§6 ]================+");
        return 1;
    }

    /**
     * Lists online players only; names without a stored balance show 0.
     */
    private int players(CommandSourceStack src) {
        for (ServerPlayer player : src.getServer().getPlayerList().getPlayers()) {
            String name = player.getName().getString();
            send(src, "§6" + name + ": §a"
                    + data.players.getOrDefault(name, 0));
        }
        return 1;
    }

    /**
     * Every '&' in the text becomes a formatting character, so config templates can use & for
     * colours.
     */
    private void send(CommandSourceStack src, String text) {
        Component message = Component.literal(text.replace('&', '§'));
        // The false flag keeps the feedback from being broadcast to other operators.
        src.sendSuccess(() -> message, false);
    }

    // ── Quest-borden (6x3 kaarten) ────────────────────
    private static final int COLS = 6;
    /**
     * Boards are a 6-column by 3-row grid of 128x128 maps; these two constants size the map arrays
     * and the pixel slicing.
     */
    private static final int ROWS = 3;
    /** Boven- en onderrij missen de hoekvakjes. */
    private static boolean present(int row, int col) {
        // Only the middle row is full; the top and bottom rows use columns 1 to 4, e.g. (0,0) is
        // false and (2,4) is true, giving 14 of the 18 slots.
        return row == 1 || (col >= 1 && col <= 4);
    }
    /**
     * The text after this prefix is the board id, e.g. "knolquest_3" for board 3.
     */
    private static final String TAG_PREFIX = "knolquest_";
    /**
     * Followed by the cell index row * 6 + col.
     */
    private static final String CELL_PREFIX = "knolcell_";
    /**
     * page is a 0-based page index; maps holds one map id per cell with -1 for the corners; dim
     * and bx/by/bz locate the board for the range check, and located says whether those
     * coordinates are known.
     */
    private static class Board { int page; int[] maps = new int[ROWS * COLS]; String dim; int bx, by, bz; boolean located;
        /**
         * Filling with -1 marks every cell as without a map until placement assigns ids to the
         * present cells.
         */
        Board() { java.util.Arrays.fill(maps, -1); } }
    /**
     * next is the id for the next board and is saved with the boards, so ids keep rising across
     * restarts of the same world.
     */
    private static class Boards { int next = 1; Map<String, Board> boards = new LinkedHashMap<>(); }
    /**
     * Replaced by loadQuests; the list order decides how quests are paged and which index
     * progressFor fills.
     */
    private static List<Quest> quests = new ArrayList<>();
    private static Path questFile;
    private static Path boardFile;
    private static Boards boards = new Boards();
    /**
     * Four quests per page, rounded up, with at least one page, e.g. 9 quests give (9 + 3) / 4 = 3
     * pages and 0 quests give 1.
     */
    private static int pageCount() { return Math.max(1, (quests.size() + 3) / 4); }

    private static void loadQuests() {
        // The quest list is shared by all worlds because it lives in the config folder.
        questFile = FabricLoader.getInstance().getConfigDir().resolve("knolpowerpoints_questbord_v10.json");
        try {
            if (Files.exists(questFile)) {
                // The TypeToken keeps the generic element type, so Gson builds Quest objects
                // instead of generic maps.
                List<Quest> loaded = GSON.fromJson(Files.readString(questFile),
                        new TypeToken<List<Quest>>() {}.getType());
                // An empty or null list is treated as missing and falls through to the defaults.
                if (loaded != null && !loaded.isEmpty()) { quests = loaded; return; }
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[KnolPowerPoints] Kon quests niet lezen: " + exception);
        }
        // Used when the file is missing, empty or unreadable; the defaults are then written back
        // to the same path.
        quests = Quests.defaultQuests();
        try { Files.writeString(questFile, GSON.toJson(quests)); } catch (IOException ignored) {}
    }

    private static void loadBoards() {
        // Assigned here, so saveBoards only works after this load has run for the current world.
        boardFile = worldDir.resolve("knolpowerpoints_boards.json");
        try {
            if (Files.exists(boardFile)) {
                Boards loaded = GSON.fromJson(Files.readString(boardFile), Boards.class);
                // A parse result without a boards map keeps the fresh, empty Boards object.
                if (loaded != null && loaded.boards != null) boards = loaded;
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[KnolPowerPoints] Kon borden niet lezen: " + exception);
        }
    }

    private static void saveBoards() {
        // Rewrites the whole file each call, so any change to any board writes all of them.
        try { Files.writeString(boardFile, GSON.toJson(boards)); }
        catch (IOException exception) {
            System.err.println("[KnolPowerPoints] Kon borden niet opslaan: " + exception);
        }
    }

    /**
     * A paper item marked by a "knolquest" custom-data key; isBoardItem only checks that the key
     * exists, not its value.
     */
    private static ItemStack boardItem() {
        ItemStack item = new ItemStack(Items.PAPER);
        item.set(DataComponents.CUSTOM_NAME,
                Component.literal("§6§lQuest Bord"));
        CompoundTag marker = new CompoundTag();
        marker.putBoolean("knolquest", true);
        item.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        return item;
    }

    // ── Quest Hub-gebouw uit een resource plaatsen; alle geplaatste blokken
    //    worden beschermd tegen breken. ────
    private static class PalEntry { String name; Map<String, String> props; }
    /**
     * base is the board's position in building-local coordinates, converted by worldPos like every
     * other block.
     */
    private static class BuildBoard { int[] base; String face; }
    /**
     * size holds the x, y, z extents; palette lists block states by name and properties; blocks
     * holds one palette index per cell, flattened with x fastest, then z, then y.
     */
    private static class BuildingData {
        int[] size; List<PalEntry> palette; int[] blocks; BuildBoard board;
    }
    /**
     * Cached after the first successful load; a failed load leaves it null so the next use tries
     * again.
     */
    private static BuildingData questHub;

    /**
     * Same pattern as boardItem, with a "knolbuilding" marker key instead.
     */
    private static ItemStack buildingItem() {
        ItemStack item = new ItemStack(Items.PAPER);
        item.set(DataComponents.CUSTOM_NAME,
                Component.literal("§6§lFinn Quest Building"));
        CompoundTag marker = new CompoundTag();
        marker.putBoolean("knolbuilding", true);
        item.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        return item;
    }

    private static boolean isBuildingItem(ItemStack item) {
        // copyTag returns a copy of the item's custom data, so reading it never changes the stack.
        CustomData cd = item.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().contains("knolbuilding");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Comparable<T>> BlockState withProp(
            BlockState s, Property<T> p, String v) {
        // Parses the string as a value of the property; an unparsable value leaves the state
        // unchanged, e.g. facing=sideways keeps the default facing.
        return p.getValue(v).map(t -> s.setValue(p, t)).orElse(s);
    }

    private static BuildingData loadBuilding() {
        // Returns the cached structure after the first successful read.
        if (questHub != null) return questHub;
        // A missing resource yields a null stream, the reader then throws a NullPointerException,
        // and the catch below logs it and returns null.
        try (InputStream in = KnolPowerPoints.class.getResourceAsStream(
                "/assets/knolpowerpoints/building/quest_hub.json")) {
            questHub = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    BuildingData.class);
        } catch (IOException | RuntimeException e) {
            System.err.println("[KnolPowerPoints] Kon gebouw niet laden: " + e);
        }
        return questHub;
    }

    private static boolean placeBuilding(ServerLevel level, BlockPos wall,
                    Direction face, ServerPlayer placer) {
        // Returns false only when the structure cannot be loaded; otherwise the whole building and
        // board are placed without any space check.
        BuildingData building = loadBuilding();
        if (building == null) {
            placer.sendSystemMessage(Component.literal("§cGebouw-bestand ontbreekt."));
            return false;
        }
        // Aantal kwartslagen bepalen vanuit de kijkrichting van de speler.
        Direction back = face.getOpposite();
        // Counts clockwise quarter turns from WEST to the opposite of the player's facing, e.g.
        // facing NORTH gives back SOUTH after WEST, NORTH, EAST, so q = 3; facing EAST gives q =
        // 0.
        Direction f = Direction.WEST;
        int q = 0;
        for (int i = 0; i < 4 && f != back; i++, q++) f = f.getClockWise();
        // Rotation.values() is in the order NONE, CLOCKWISE_90, CLOCKWISE_180,
        // COUNTERCLOCKWISE_90, so q selects the block-state rotation matching the turns used by
        // worldPos.
        Rotation rot = Rotation.values()[q % 4];
        // Sizes come from the resource, which must list exactly lx * ly * lz palette indices in
        // blocks.
        int lx = building.size[0], ly = building.size[1], lz = building.size[2];

        BlockState[] pal = new BlockState[building.palette.size()];
        // Remembers which palette entries are the note block and the end portal frame so those
        // cells can be registered as marks; with duplicates the last entry wins.
        int noteIdx = -1, portalIdx = -1;
        for (int i = 0; i < pal.length; i++) {
            PalEntry pe = building.palette.get(i);
            if (pe.name.equals("minecraft:note_block")) noteIdx = i;
            if (pe.name.equals("minecraft:end_portal_frame")) portalIdx = i;
            // Names are full ids like "minecraft:stone", parsed into identifiers for the registry
            // lookup.
            Block blk = BuiltInRegistries.BLOCK.getValue(Identifier.parse(pe.name));
            BlockState s = blk.defaultBlockState();
            // Property names the block does not have are skipped, and bad values are ignored by
            // withProp.
            if (pe.props != null) for (var e : pe.props.entrySet()) {
                var prop = blk.getStateDefinition().getProperty(e.getKey());
                if (prop != null) s = withProp(s, prop, e.getValue());
            }
            // Rotating each palette state once turns directional blocks such as stairs to match
            // the building's rotation.
            pal[i] = s.rotate(rot);
        }
        String dim = level.dimension().identifier().toString();
        // Loops in the same order the blocks array is stored in.
        for (int y = 0; y < ly; y++) for (int z = 0; z < lz; z++) for (int x = 0; x < lx; x++) {
            // Flat index (y * lz + z) * lx + x, e.g. with lx = 9 and lz = 11 the cell (x 3, y 1, z
            // 2) is (1 * 11 + 2) * 9 + 3 = 120.
            int idx = building.blocks[(y * lz + z) * lx + x];
            BlockPos bp = worldPos(wall, x, y, z, q);
            // Air cells are skipped, so existing terrain inside the building's footprint stays
            // where the structure has air.
            if (pal[idx].isAir()) continue;
            // UPDATE_CLIENTS sends the block to clients without neighbour updates.
            level.setBlock(bp, pal[idx], Block.UPDATE_CLIENTS);
            // Every placed block is protected, keyed by dimension and packed position, so survival
            // players cannot break any part of the building.
            protSet.computeIfAbsent(dim, d -> new HashSet<>()).add(bp.asLong());
            // Note block en portal-frame als markering opslaan
            if (idx == noteIdx || idx == portalIdx) {
                // An earlier mark at the same position is replaced, so placing the building twice
                // on the same spot does not create duplicate marks.
                Mark old = markAt(level, bp);
                if (old != null) marks.list.remove(old);
                Mark m = new Mark();
                m.dim = dim; m.x = bp.getX(); m.y = bp.getY(); m.z = bp.getZ();
                // note true marks the statistics note block, false the coin portal frame.
                m.note = (idx == noteIdx);
                marks.list.add(m);
            }
        }
        // Marks and protection are written once after the loop rather than per block.
        saveMarks();
        saveProt();
        // Quest-bord op de meegegeven plek
        BlockPos bb = worldPos(wall, building.board.base[0], building.board.base[1],
                building.board.base[2], q);
        // The board faces WEST turned clockwise q times, the same turns used for the block
        // positions, e.g. q = 3 gives SOUTH.
        Direction bf = Direction.WEST; for (int i = 0; i < q; i++) bf = bf.getClockWise();
        // Unlike the board item, this placement does not check for space or a supporting wall.
        placeBoardAt(level, bb, bf);
        return true;
    }

    // ── Beschermde blokken van het gebouw (per dimensie) ──
    private static class Prot { Map<String, List<Long>> blocks = new LinkedHashMap<>(); }
    /**
     * JSON form of the protected set, one list of packed positions per dimension; only used for
     * reading and writing.
     */
    private static Prot prot = new Prot();
    /**
     * Runtime lookup form of prot; saveProt rebuilds prot from it before writing, so this set is
     * the one to change.
     */
    private static final Map<String, Set<Long>> protSet = new HashMap<>();
    private static Path protFile;

    /**
     * Rebuilds the lookup sets after reading, so protection survives restarts.
     */
    private static void loadProt() {
        protFile = worldDir.resolve("knolpowerpoints_protected.json");
        try {
            if (Files.exists(protFile)) {
                Prot loaded = GSON.fromJson(Files.readString(protFile), Prot.class);
                if (loaded != null && loaded.blocks != null) prot = loaded;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[KnolPowerPoints] Kon beschermde blokken niet lezen: " + e);
        }
        protSet.clear();
        // Copies each list into a HashSet for constant-time contains checks in the break handler.
        for (var e : prot.blocks.entrySet()) protSet.put(e.getKey(), new HashSet<>(e.getValue()));
    }

    /**
     * Clears the JSON form first, so dimensions whose set is gone are not written again.
     */
    private static void saveProt() {
        prot.blocks.clear();
        for (var e : protSet.entrySet()) prot.blocks.put(e.getKey(), new ArrayList<>(e.getValue()));
        try { Files.writeString(protFile, GSON.toJson(prot)); }
        catch (IOException e) { System.err.println("[KnolPowerPoints] Kon beschermde blokken niet opslaan: " + e); }
    }

    /**
     * Positions are compared as packed longs from BlockPos.asLong, per dimension id.
     */
    private static boolean isProtected(Level level, BlockPos pos) {
        Set<Long> s = protSet.get(level.dimension().identifier().toString());
        return s != null && s.contains(pos.asLong());
    }

    private static void unprotect(Level level, BlockPos pos) {
        Set<Long> s = protSet.get(level.dimension().identifier().toString());
        // Saves only when a position was actually removed, so ordinary breaks outside the building
        // cause no write.
        if (s != null && s.remove(pos.asLong())) saveProt();
    }

    // ── Onkwetsbaar zetten via reflectie (eerste setter met "invulnerable"
    //    in de naam en één boolean-parameter) ─────────────
    private static void makeInvulnerable(Entity entity) {
        // Walks from the entity's own class up through its superclasses, checking each class's
        // declared methods.
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                // Only methods taking exactly one boolean are considered.
                if (m.getParameterCount() != 1
                        || m.getParameterTypes()[0] != boolean.class) continue;
                String n = m.getName().toLowerCase();
                // The name must start with "set" and contain "invulnerable" in any letter case.
                if (!n.contains("invulnerable") || !n.startsWith("set")) continue;
                // The first method that can be called with true ends the search; a failing
                // candidate is skipped and the search goes on.
                try { m.setAccessible(true); m.invoke(entity, true); return; }
                catch (ReflectiveOperationException | RuntimeException ignored) {}
            }
        }
    }

    // ── Hologram (TextDisplay) bouwen via reflectie (entity-types verschillen
    //    per versie: EntityTypes vs EntityType) ───────────────────────────
    private static Display.TextDisplay newTextDisplay(Level level) {
        try {
            Class<?> types = null;
            // Tries two class names for the entity-type holder and keeps the first that loads.
            for (String cn : new String[]{"net.minecraft.world.entity.EntityTypes",
                        "net.minecraft.world.entity.EntityType"}) {
                try { types = Class.forName(cn); break; } catch (ClassNotFoundException ignored) {}
            }
            // If neither class exists, types stays null and the resulting NullPointerException is
            // caught below, giving null.
            Object tt = types.getField("TEXT_DISPLAY").get(null);
            // The first public constructor with two parameters gets (type, level); the entity is
            // never added to the world and only supplies an id, UUID and synced data for packets.
            for (var ctor : Display.TextDisplay.class.getConstructors())
                if (ctor.getParameterCount() == 2)
                    return (Display.TextDisplay) ctor.newInstance(tt, level);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            System.err.println("[KnolPowerPoints] Hologram maken mislukt: " + e);
        }
        return null;
    }

    // ── Gebouw-plaatsing ──────────────────────────────────────────────────
    private static BlockPos worldPos(BlockPos wall, int lx, int ly, int lz, int q) {
        // The building's local cell (4, 5) lands on the clicked block, so every other cell is
        // offset from it.
        int ux = lx - 4, uz = lz - 5; // ankerpunt van het gebouw ligt op (4, 5)
        // Each quarter turn maps (ux, uz) to (-uz, ux), e.g. local offset (1, 0) becomes (0, 1)
        // after one turn and (-1, 0) after two.
        for (int i = 0; i < q; i++) { int t = -uz; uz = ux; ux = t; }
        // Height is not rotated: local y 0 is the clicked block's level.
        return new BlockPos(wall.getX() + ux, wall.getY() + ly, wall.getZ() + uz);
    }

    // Quest-bord (6x3 kaarten) op een vaste plek neerzetten, zonder ruimtecontrole.
    private static void placeBoardAt(ServerLevel sl, BlockPos start, Direction face) {
        // Same layout as the board item: start is the leftmost slot of the middle row and columns
        // run to the counter-clockwise side.
        Direction right = face.getCounterClockWise();
        BlockPos[][] spot = new BlockPos[ROWS][COLS];
        for (int row = 0; row < ROWS; row++) for (int col = 0; col < COLS; col++) {
            if (!present(row, col)) continue;
            spot[row][col] = start.relative(right, col).above(1 - row);
        }
        // Takes a new id from the saved counter exactly as manual placement does.
        int boardId = boards.next++;
        Board b = new Board();
        // Allocates 14 new map ids, one for each present cell.
        for (int cell = 0; cell < ROWS * COLS; cell++) {
            if (!present(cell / COLS, cell % COLS)) continue;
            MapId mId = sl.getFreeMapId();
            sl.setMapData(mId, MapItemSavedData
                    .createFresh(0, 0, (byte) 0, false, false,
                            ResourceKey.create(
                                    Registries.DIMENSION,
                                    Identifier.fromNamespaceAndPath("knolpowerpoints", "board"))));
            b.maps[cell] = mId.id();
        }
        b.dim = sl.dimension().identifier().toString();
        b.bx = start.getX(); b.by = start.getY(); b.bz = start.getZ();
        b.located = true;
        boards.boards.put(String.valueOf(boardId), b);
        // The shared map data shows page 1 without progress until a nearby player receives their
        // own version.
        renderBoard(sl, b);
        for (int row = 0; row < ROWS; row++) for (int col = 0; col < COLS; col++) {
            if (!present(row, col)) continue;
            int cell = row * COLS + col;
            ItemFrame frame = new ItemFrame(sl, spot[row][col], face);
            ItemStack mapItem = new ItemStack(Items.FILLED_MAP);
            mapItem.set(DataComponents.MAP_ID, new MapId(b.maps[cell]));
            frame.setItem(mapItem, false);
            // Frames are tagged the same way as with the board item, so paging, attack blocking
            // and auto-locating work on hub boards too.
            makeInvulnerable(frame);
            frame.addTag(TAG_PREFIX + boardId);
            frame.addTag(CELL_PREFIX + cell);
            sl.addFreshEntity(frame);
        }
        // A single save covers the new board and the increased next counter.
        saveBoards();
    }

    /**
     * Detects the board item by the "knolquest" custom-data key alone.
     */
    private static boolean isBoardItem(ItemStack item) {
        CustomData customData = item.get(DataComponents.CUSTOM_DATA);
        return customData != null && customData.copyTag().contains("knolquest");
    }

    /** Vult onze creative-tab: bord-, gebouw- en markeer-items plus loot met
        een hoofd of model. Reflectief via CreativeModeTab$Output. */
    private static void addToTab(Object output) {
        // The Output interface's accept method is looked up by name and called reflectively on the
        // object passed in.
        try {
            java.lang.reflect.Method accept = Class.forName(
                    "net.minecraft.world.item.CreativeModeTab$Output").getMethod("accept", ItemStack.class);
            accept.setAccessible(true);
            // The four mod items always come first in the tab, before any loot entries.
            accept.invoke(output, boardItem());
            accept.invoke(output, buildingItem());
            accept.invoke(output, markItem(true));
            accept.invoke(output, markItem(false));
            // The tab can be filled before any world has started, so the loot list may still be
            // empty here.
            if (loot.isEmpty()) loadLoot(); // loot nog niet geladen
            for (LootEntry ld : loot) {
                // Only entries with a head or a model are shown, e.g. a plain slime block entry is
                // left out.
                if (ld.head == null && ld.model == null) continue; // alleen hoofden en modellen
                // No level is passed; an entry that also has an enchantment would hit the catch
                // inside buildLoot and appear without it.
                accept.invoke(output, buildLoot(ld, null));
            }
        } catch (ReflectiveOperationException e) {
            System.err.println("[KnolPowerPoints] Kon item niet aan creative-tab toevoegen: " + e);
        }
    }

    /**
     * Builds the tab without a fixed position and fills its items through a reflective proxy, then
     * registers it in the built-in registry.
     */
    private static void registerCreativeTab() {
        CreativeModeTab.Builder b = new CreativeModeTab.Builder(null, -1)
                .title(Component.literal("KnolPowerPoints"))
                .icon(KnolPowerPoints::boardItem);
        // displayItems vullen via proxy + reflectie.
        try {
            // The item generator interface is created as a dynamic proxy instead of a lambda.
            Class<?> gen = Class.forName("net.minecraft.world.item.CreativeModeTab$DisplayItemsGenerator");
            // The proxy answers only calls named "accept", passing their second argument to
            // addToTab; every other method returns null.
            Object proxy = java.lang.reflect.Proxy.newProxyInstance(
                    gen.getClassLoader(), new Class<?>[]{gen}, (p, m, a) -> {
                        if (m.getName().equals("accept"))
                            addToTab(a[1]); // tweede parameter is de Output
                        return null;
                    });
            // displayItems is looked up by its exact parameter type and called reflectively on the
            // builder.
            CreativeModeTab.Builder.class.getMethod("displayItems", gen).invoke(b, proxy);
        } catch (ReflectiveOperationException e) {
            System.err.println("[KnolPowerPoints] Kon creative-tab niet vullen: " + e);
        }
        CreativeModeTab tab = b.build();
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.fromNamespaceAndPath("knolpowerpoints", "tab"));
        // Registered under the mod namespace id "tab".
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, tab);
    }

    private static void renderBoard(ServerLevel sl, Board b) {
        // Renders page 1 of the quest list without progress values into one image covering the
        // whole 6x3 grid.
        byte[] pixels = BoardRenderer.render(quests, 0, pageCount());
        for (int cell = 0; cell < ROWS * COLS; cell++) {
            // Corner cells have -1 and no map data.
            if (b.maps[cell] < 0) continue; // gat (hoek)
            MapId id = new MapId(b.maps[cell]);
            MapItemSavedData md = sl.getMapData(id);
            // Missing map data is recreated under the same id, so the existing frames show the
            // image again.
            if (md == null) {
                md = MapItemSavedData.createFresh(0, 0, (byte) 0, false, false,
                        ResourceKey.create(Registries.DIMENSION,
                                Identifier.fromNamespaceAndPath("knolpowerpoints", "board")));
                sl.setMapData(id, md);
            }
            // The image is 6 * 128 pixels wide; each cell copies its own 128x128 window, e.g. cell
            // 7 (row 1, column 1) starts at pixel (128, 128).
            int ox = (cell % COLS) * 128, oy = (cell / COLS) * 128;
            for (int y = 0; y < 128; y++) for (int x = 0; x < 128; x++)
                md.updateColor(x, y, pixels[(oy + y) * (COLS * 128) + ox + x]);
        }
    }

    /**
     * Outer key is a player UUID string, inner key a quest name, value the count reached; quests
     * sharing a name share one counter.
     */
    private static class Progress { Map<String, Map<String, Integer>> players = new LinkedHashMap<>(); }
    private static Progress progress = new Progress();
    private static Path progressFile;
    /**
     * Set whenever counters change; saveProgress writes only while it is true.
     */
    private static boolean progressDirty;

    private static void loadProgress() {
        // Assigned here, so saveProgress only works after this load has run for the current world.
        progressFile = worldDir.resolve("knolpowerpoints_progress.json");
        try {
            if (Files.exists(progressFile)) {
                Progress loaded = GSON.fromJson(Files.readString(progressFile), Progress.class);
                if (loaded != null && loaded.players != null) progress = loaded;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[KnolPowerPoints] Kon voortgang niet lezen: " + e);
        }
    }

    private static void saveProgress() {
        // Skipping clean state keeps the periodic 200-tick save from writing an unchanged file.
        if (!progressDirty) return;
        try {
            Files.writeString(progressFile, GSON.toJson(progress));
            // Cleared only after a successful write, so a failed write is tried again on the next
            // save.
            progressDirty = false;
        } catch (IOException e) {
            System.err.println("[KnolPowerPoints] Kon voortgang niet opslaan: " + e);
        }
    }

    private static String entityPath(Entity entity) {
        // Returns the entity type id without namespace, e.g. "cow", which is compared with quest
        // rules and feed records.
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
    }

    // ── Temmen en fokken bijhouden ──
    private static class Pending { ServerPlayer player; Entity entity; int until; }
    /**
     * A right-click on an animal: who clicked, the animal's type, the tick and where the animal
     * stood.
     */
    private static class Feed { ServerPlayer player; String type; int tick; double x,y,z; }
    /**
     * Untamed animals a player clicked, watched until tamed, removed or past the deadline in
     * until.
     */
    private static final List<Pending> pendingTames = new ArrayList<>();
    /**
     * Recent feed clicks, oldest first; capped at 200 entries.
     */
    private static final List<Feed> feeds = new ArrayList<>();
    /**
     * Set at the start of each onTick; all tick-based deadlines in the trackers compare against
     * it.
     */
    private static int nowTick;
    /**
     * UUIDs of babies already credited, so a baby found again in a later scan is not counted
     * twice.
     */
    private static final Set<UUID> countedBabies = new HashSet<>();
    /**
     * Last dimension seen per player, used by onTick to notice dimension changes.
     */
    private static final Map<UUID, String> lastDim = new HashMap<>();
    /**
     * Tamable animals and horses use their own flags; ocelots use a reflective call to isTrusting;
     * any other entity, or a reflection failure, counts as not tamed.
     */
    private static boolean tamedNow(Entity entity) {
        if (entity instanceof net.minecraft.world.entity.TamableAnimal t) return t.isTame();
        if (entity instanceof net.minecraft.world.entity.animal.equine.AbstractHorse h) return h.isTamed();
        if (entity instanceof net.minecraft.world.entity.animal.feline.Ocelot) {
            try {
                java.lang.reflect.Method m = entity.getClass().getDeclaredMethod("isTrusting");
                m.setAccessible(true);
                return (boolean) m.invoke(entity);
            } catch (ReflectiveOperationException ignored) {}
        }
        return false;
    }

    /**
     * Every right-click on an animal is recorded as a feed, whatever the player holds; the baby
     * scan later decides whether it led to breeding.
     */
    private static void watchInteraction(ServerPlayer player, Entity entity) {
        if (entity instanceof net.minecraft.world.entity.animal.Animal animal) {
            Feed f = new Feed();
            f.player = player;
            f.type = entityPath(entity);
            f.tick = nowTick;
            f.x = animal.getX();
            f.y = animal.getY();
            f.z = animal.getZ();
            feeds.add(f);
            // When the list passes 200 entries the oldest feed is dropped first.
            if (feeds.size() > 200) feeds.remove(0); // dwangbuis tegen onbeperkte groei
        }
        boolean tameable = entity instanceof net.minecraft.world.entity.TamableAnimal
                || entity instanceof net.minecraft.world.entity.animal.equine.AbstractHorse
                || entity instanceof net.minecraft.world.entity.animal.feline.Ocelot;
        // Already tamed animals and entities that cannot be tamed are not watched.
        if (!tameable || tamedNow(entity)) return;
        Pending p = new Pending();
        p.player = player; p.entity = entity;
        // Horses get a 12000-tick window, the others 40 ticks, before the pending tame expires.
        p.until = nowTick + (entity instanceof net.minecraft.world.entity.animal.equine.AbstractHorse ? 12000 : 40);
        pendingTames.add(p);
    }

    /** Elke 5 ticks: feed-interacties koppelen aan nieuwe babies in de buurt. */
    private static void scanBabies() {
        // Feeds older than 1200 ticks are dropped before the scan.
        feeds.removeIf(f -> nowTick - f.tick > 1200); // oude feeds weg
        // Loops over a copy, because crediting a baby removes feeds from the live list.
        for (Feed f : new ArrayList<>(feeds)) {
            // Searches a box 16 wide and 8 high centred on where the fed animal stood.
            net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                    f.x - 8, f.y - 4, f.z - 8, f.x + 8, f.y + 4, f.z + 8);
            // The age filter keeps only animals whose age is below -23000, so only very young
            // animals are matched.
            for (net.minecraft.world.entity.animal.Animal a : f.player.level()
                    .getEntitiesOfClass(net.minecraft.world.entity.animal.Animal.class, box,
                            b -> b.getAge() < -23000)) {
                // The baby must be the same type as the fed animal.
                if (!entityPath(a).equals(f.type)) continue;
                // add returns false for a UUID already credited, so each baby counts once.
                if (!countedBabies.add(a.getUUID())) continue; // al geteld
                // Eén feed = één baby; een baby telt maar 1x.
                ServerPlayer feeder = f.player;
                String type = f.type;
                // Removes all of this player's feeds of this type, so one pair fed by one player
                // earns one breed.
                feeds.removeIf(o -> o.player == feeder && o.type.equals(type)); // 1 feed = 1 baby
                onBreed(feeder, a);
                // Stops after the first new baby for this feed.
                break;
            }
        }
        // The set is cleared once it holds over 2000 UUIDs.
        if (countedBabies.size() > 2000) countedBabies.clear(); // dwangbuis
    }

    /** Directe koppeling van een nieuwe baby aan de laatste feeder in de buurt. */
    private static void onBabyBorn(net.minecraft.world.entity.animal.Animal baby) {
        // Only very young animals are handled, the same age rule as in scanBabies.
        if (baby.getAge() > -23000) return;
        String type = entityPath(baby);
        ServerPlayer feeder = null;
        // Keeps the last matching feed in list order, i.e. the most recent one within 1200 ticks
        // and 32 blocks (squared distance 1024).
        for (Feed f : feeds)
            if (nowTick - f.tick <= 1200 && f.type.equals(type)
                    && baby.distanceToSqr(f.x, f.y, f.z) <= 1024) feeder = f.player;
        if (feeder == null) return;
        ServerPlayer fp = feeder;
        // Like scanBabies, all of the feeder's feeds of this type are used up.
        feeds.removeIf(f -> f.player == fp && f.type.equals(type)); // 1 feed = 1 baby
        onBreed(fp, baby);
    }

    /**
     * Runs every tick; tamed entries are credited and removed, expired or despawned entries are
     * removed without credit.
     */
    private static void checkPending() {
        java.util.Iterator<Pending> it = pendingTames.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            if (tamedNow(p.entity)) { it.remove(); onTame(p.player, p.entity); }
            else if (nowTick > p.until || p.entity.isRemoved()) it.remove();
        }
    }

    /**
     * Both helpers only turn the entity into its type path and pass it to record.
     */
    public static void onBreed(ServerPlayer player, Entity baby) { record(player, QuestRules.Kind.BREED, entityPath(baby)); }
    public static void onTame(ServerPlayer player, Entity pet) { record(player, QuestRules.Kind.TAME, entityPath(pet)); }

    /**
     * Central quest counter used by all four event kinds.
     */
    private static void record(ServerPlayer player, QuestRules.Kind kind, String type) {
        // Every counted event is also printed to the server log.
        System.out.println("[KnolPowerPoints] " + player.getName().getString() + " " + kind + " " + type);
        // Creates an empty counter map on the player's first event.
        Map<String, Integer> mine = progress.players.computeIfAbsent(
                player.getUUID().toString(), identity -> new LinkedHashMap<>());
        // Elke quest krijgt zijn eigen voortgang (op naam); alle quests die
        // bij dit type passen tellen mee.
        Set<String> done = new HashSet<>();
        // One event can advance several quests at once, e.g. a kill can count toward both a zombie
        // quest and a general kill quest if QuestRules.matches accepts both.
        for (Quest q : quests) {
            if (!QuestRules.matches(q, kind, type)) continue;
            // A second quest with the same name is skipped, so their shared counter moves once per
            // event.
            if (!done.add(q.name())) continue; // dubbele naam telt maar 1x
            int value = mine.getOrDefault(q.name(), 0);
            // Finished quests stop counting, so the point below is paid only once per name.
            if (value >= q.count()) continue; // al gehaald → niet nog een keer
            value++;
            mine.put(q.name(), value);
            progressDirty = true;
            // Reaching the target pays out once, e.g. with count 3 the step from 2 to 3 triggers
            // the title, the fireworks and one point.
            if (value >= q.count()) {
                announce(player, q);
                firework(player);
                // 1 punt pas bij 100%.
                String pn = player.getName().getString();
                // The reward is added by player name to the same balance that block breaking uses
                // and the portal spends.
                data.players.merge(pn, 1, Integer::sum);
                save();
            }
        }
    }

    /** "Gefeliciteerd!" als titel + "gehaald"-regel als ondertitel,
        allebei in het kleine quest-font. */
    private static void announce(ServerPlayer player, Quest q) {
        // Both lines use the mod's "small" font resource, which is where the private-use glyphs
        // from smallText are drawn.
        net.minecraft.network.chat.FontDescription.Resource font =
                new net.minecraft.network.chat.FontDescription.Resource(
                        Identifier.fromNamespaceAndPath("knolpowerpoints", "small"));
        Component title = Component.literal(smallText("Gefeliciteerd!"))
                .withStyle(s ->
                        s.withFont(font).withColor(ChatFormatting.RED).withoutShadow());
        // The quest name is lower-cased before the glyph lookup, so words.txt needs lower-case
        // entries to match it.
        Component subtitle = Component.literal(smallText(
                "Je hebt de achievement '" + q.name().toLowerCase() + "' gehaald!"))
                .withStyle(s ->
                        s.withFont(font).withColor(ChatFormatting.WHITE).withoutShadow());
        // The fade in, stay and fade out times (10, 80 and 20 ticks) are sent before the texts so
        // the title uses them.
        player.connection.send(new net.minecraft.network.protocol.game
                .ClientboundSetTitlesAnimationPacket(10, 80, 20)); // fade in / stay / fade out
        player.connection.send(new net.minecraft.network.protocol.game
                .ClientboundSetTitleTextPacket(title));
        player.connection.send(new net.minecraft.network.protocol.game
                .ClientboundSetSubtitleTextPacket(subtitle));
    }

    /**
     * Only forgets the server's record of what this client was sent; no remove packets are sent,
     * so this suits a fresh client after a join or a dimension change.
     */
    private static void resetClientState(UUID uuid) {
        viewers.remove(uuid);
        holos.remove(uuid);
    }

    // ── Woorden uit words.txt krijgen een eigen teken (PUA E000+) in het
    //    quest-font; onbekende woorden blijven zoals ze zijn.
    private static Map<String, Character> words;

    /**
     * Replaces whole words found in words.txt with one private-use character each and leaves all
     * other words as they are.
     */
    private static String smallText(String text) {
        // The file is read once; a missing resource leaves an empty map, so the text is returned
        // unchanged.
        if (words == null) {
            words = new HashMap<>();
            try (InputStream in = KnolPowerPoints.class
                    .getResourceAsStream("/assets/knolpowerpoints/words.txt")) {
                if (in != null) {
                    String[] list = new String(in.readAllBytes(),
                            StandardCharsets.UTF_8).split("\n");
                    // Line i maps to character 0xE000 + i, e.g. the third line becomes U+E002.
                    for (int i = 0; i < list.length; i++)
                        words.put(list[i], (char) (0xE000 + i));
                }
            } catch (IOException ignored) {}
        }
        StringBuilder sb = new StringBuilder();
        // Splits on single spaces and matches words exactly, so a word with attached punctuation,
        // such as the quoted quest name, is not replaced.
        for (String word : text.split(" ")) {
            if (sb.length() > 0) sb.append(' ');
            Character glyph = words.get(word);
            sb.append(glyph != null ? glyph.toString() : word);
        }
        return sb.toString();
    }

    private static void firework(ServerPlayer player) {
        // Drie salvo's: links, rechts en hoger in het midden, elk in eigen kleuren.
        int[][] palette = {
                {0xD8212B, 0xFFFFFF}, // rood / wit
                {0xFFFFFF, 0xD8212B},  // wit / rood
                {0xD8212B, 0xFFD700}  // rood / goud
        };
        // Column 0 shifts x, column 2 is added to the height above eye level + 0.6, and column 1
        // shifts z; e.g. the third burst sits 1.6 above the eyes and 1.4 further along z.
        double[][] offset = {{-1.4, 0, 0.5}, {1.4, 0, 0.5}, {0, 1.4, 1.0}};
        for (int i = 0; i < palette.length; i++) {
            burst(player.level(),
                    player.getX() + offset[i][0], player.getEyeY() + 0.6 + offset[i][2],
                    player.getZ() + offset[i][1], palette[i][0], palette[i][1]);
        }
    }

    /**
     * Shows a firework explosion to players within 64 blocks without creating a real entity in the
     * world.
     */
    private static void burst(ServerLevel level, double x, double y, double z, int color, int bright) {
        try {
            // Client-only raket: toevoegen, laten ontploffen en direct weer verwijderen.
            net.minecraft.world.item.component.FireworkExplosion explosion =
                    new net.minecraft.world.item.component.FireworkExplosion(
                            net.minecraft.world.item.component.FireworkExplosion.Shape.LARGE_BALL,
                            it.unimi.dsi.fastutil.ints.IntList.of(color, bright),
                            it.unimi.dsi.fastutil.ints.IntList.of(0xFFFFFF), false, true);
            ItemStack fw = new ItemStack(Items.FIREWORK_ROCKET);
            // The explosion has a large-ball shape, the two given colours, a white fade and
            // twinkle; the flight value is 1.
            fw.set(DataComponents.FIREWORKS, new net.minecraft.world.item.component.Fireworks(
                    1, List.of(explosion)));
            // Built only to supply an id, UUID, type and the synced firework item for the packets
            // below.
            FireworkRocketEntity rocket = new FireworkRocketEntity(level, x, y, z, fw);
            // The rocket is never added to the level. Clients within 64 blocks get add, data,
            // explode (FIREWORKS_EXPLODE) and remove, in that order.
            var add = new ClientboundAddEntityPacket(rocket.getId(), rocket.getUUID(),
                    x, y, z, 0, 0, rocket.getType(), 0, Vec3.ZERO, 0);
            // getNonDefaultValues carries the firework item so the client knows which explosion to
            // show.
            var data = new ClientboundSetEntityDataPacket(rocket.getId(),
                    rocket.getEntityData().getNonDefaultValues());
            var event = new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(rocket, EntityEvent.FIREWORKS_EXPLODE);
            var remove = new ClientboundRemoveEntitiesPacket(rocket.getId());
            // Players are chosen by squared distance, 64 * 64 for a 64-block radius.
            for (ServerPlayer player : level.getPlayers(pl -> pl.distanceToSqr(x, y, z) < 64 * 64)) {
                player.connection.send(add);
                player.connection.send(data);
                player.connection.send(event); // ontploft
                player.connection.send(remove); // client ruimt hem op
            }
        } catch (RuntimeException ex) {
            // Any runtime failure only skips this burst; the quest completion has already been
            // recorded.
            System.err.println("[KnolPowerPoints] Vuurwerk mislukt: " + ex);
        }
    }

    // ── Portal-loot ───────────────────────
    private static class LootEntry {
        /**
         * Field defaults apply to any loot JSON entry that leaves a field out, because Gson fills
         * fields of a new instance.
         */
        String item = "minecraft:slime_block";
        String name = "Slimeblock";
        /**
         * Free text shown on the reveal hologram; the draw itself uses weight, not this label.
         */
        String rarity = "NORMAAL";
        /**
         * Hex colour for the rarity line; a leading # is allowed, and an unparsable value falls
         * back to FFAA00.
         */
        String color = "FFAA00";
        /**
         * Relative chance in usePortal; values below 1 count as 1.
         */
        int weight = 1;
        /**
         * Total number of items dropped; runAnims splits it into stacks no larger than the item's
         * stack size.
         */
        int count = 1;
        /**
         * Stored as a book enchantment when the item is an enchanted book, otherwise applied
         * directly.
         */
        String enchant;     // optioneel (id zonder namespace)
        int level = 1;
        /**
         * Any non-null value makes buildLoot set a profile, and addToTab lists the entry.
         */
        String head;        // optioneel: spelernaam voor het hoofd
        String itemName;    // eigen weergavenaam
        boolean luck;       // optioneel: Potion of Luck
        /**
         * A 32-character hex UUID without dashes; it is only used together with skin.
         */
        String uuid;        // optioneel: spelers-UUID voor de vaste skin
        String skin;        // optioneel: skin-hash
        /**
         * Also enough on its own to list the entry in the creative tab.
         */
        String model;       // optioneel: item-model
        /**
         * Any value other than the three names gives Potion of Luck.
         */
        String potion;      // pijlpunt: invisibility/strength/poison (anders luck)
        int power;          // optioneel: vuurwerk-power (0 = geen)
        /**
         * When set, each stack built picks one of these ids at random in place of item.
         */
        List<String> pick; // optioneel: kies 1 van deze items bij uitstorten
    }

    /**
     * Builds an entry with the given item, name, rarity, weight and count, keeping the other
     * defaults.
     */
    private static LootEntry lootOf(String item,String name,String rarity,int weight,int count){LootEntry e=new LootEntry();e.item=item;e.name=name;e.rarity=rarity;e.weight=weight;e.count=count;return e;}

    /**
     * Books default to rarity ZELDZAAM and weight 4; callers change both for rarer books.
     */
    private static LootEntry book(String name,String enchant,int level){
        LootEntry e=lootOf("minecraft:enchanted_book",name,"ZELDZAAM",4,1);
        e.enchant=enchant;e.level=level;return e;
    }

    /**
     * Rocket stacks carry the flight power through the power field.
     */
    private static LootEntry rocket(String name,int power,int count){
        LootEntry e=lootOf("minecraft:firework_rocket",name,"NORMAAL",10,count);
        e.power=power;return e;
    }

    private static LootEntry arrow(String name,String potion,int count){
        LootEntry e=lootOf("minecraft:tipped_arrow",name,"NORMAAL",10,count);
        e.potion=potion;return e;
    }

    private static LootEntry withName(LootEntry e,String name){
        e.itemName=name;return e;
    }

    /**
     * Head entries get a display name of the head value plus "'s Head", which withName can
     * replace.
     */
    private static LootEntry skull(String name,String head,String uuid,String skin){
        LootEntry e=lootOf("minecraft:player_head",name,"ZELDZAAM",4,1);
        e.head=head;e.uuid=uuid;e.skin=skin;e.itemName=head+"'s Head";return e;
    }

    /**
     * Tries to build a head with a fixed skin in two reflective ways when both skin and uuid are
     * set, and otherwise falls back to a profile resolved by name.
     */
    private static ResolvableProfile headProfile(LootEntry ld) {
        if (ld.skin != null && ld.uuid != null) {
            try {
                // Route 1: rechtstreeks een GameProfile bouwen met de vaste skin.
                String json = "{\"textures\":{\"SKIN\":{\"url\":"
                        + "\"http://textures.minecraft.net/texture/" + ld.skin + "\"}}}";
                // The texture JSON is Base64-encoded because the textures property carries its
                // value in that form.
                String b64 = java.util.Base64.getEncoder().encodeToString(
                        json.getBytes(StandardCharsets.UTF_8));
                com.google.gson.JsonObject prop = new com.google.gson.JsonObject();
                prop.addProperty("name", "textures");
                prop.addProperty("value", b64);
                com.google.gson.JsonArray props = new com.google.gson.JsonArray();
                props.add(prop);
                com.google.gson.JsonObject prof = new com.google.gson.JsonObject();
                // Inserts dashes in the 8-4-4-4-12 pattern, e.g.
                // "0123456789abcdef0123456789abcdef" becomes
                // "01234567-89ab-cdef-0123-456789abcdef", so UUID.fromString accepts it.
                prof.addProperty("id", UUID.fromString(
                        ld.uuid.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})","$1-$2-$3-$4-$5")).toString());
                prof.addProperty("name", ld.head);
                prof.add("properties", props);
                // GameProfile + ResolvableProfile direct bouwen via reflectie.
                try {
                    // All three classes are looked up by name, so only the constructor shapes
                    // matter, not their exact signatures.
                    Class<?> propCls = Class.forName("com.mojang.authlib.properties.Property");
                    Class<?> pmCls = Class.forName("com.mojang.authlib.properties.PropertyMap");
                    Class<?> gpCls = Class.forName("com.mojang.authlib.GameProfile");
                    Object propObj = null;
                    // The first two-argument Property constructor receives the name "textures" and
                    // the encoded value.
                    for (var c : propCls.getConstructors())
                        if (c.getParameterCount() == 2) { propObj = c.newInstance("textures", b64); break; }
                    Object pm = null;
                    // Picks a one-argument PropertyMap constructor whose parameter type can hold
                    // an ImmutableMultimap.
                    for (var c : pmCls.getConstructors())
                        if (c.getParameterCount() == 1
                                && c.getParameterTypes()[0].isAssignableFrom(
                                        com.google.common.collect.ImmutableMultimap.class)) {
                            pm = c.newInstance(com.google.common.collect.ImmutableMultimap.of("textures", propObj));
                            break;
                        }
                    Object gp = null;
                    UUID u = UUID.fromString(ld.uuid.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})","$1-$2-$3-$4-$5"));
                    // The three-argument GameProfile constructor is used only when a PropertyMap
                    // was built.
                    for (var c : gpCls.getConstructors())
                        if (c.getParameterCount() == 3 && pm != null) {
                            gp = c.newInstance(u, ld.head, pm); break;
                        }
                    if (gp != null) {
                        // createResolved wraps the finished profile so the head needs no lookup by
                        // name.
                        for (var m : ResolvableProfile.class.getMethods())
                            if (m.getName().equals("createResolved") && m.getParameterCount() == 1)
                                return (ResolvableProfile) m.invoke(null, gp);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // A failure here is logged and the codec route is tried next.
                    System.err.println("[KnolPowerPoints] Route 1 vaste skin mislukt (" + ld.head + "): " + e);
                }
                // Route 2 (backup): via de Codec.
                Object jsonOps = Class.forName("com.mojang.serialization.JsonOps")
                        .getField("INSTANCE").get(null);
                // The same JSON object built above is parsed through the profile codec as a second
                // route.
                Codec<ResolvableProfile> codec = ResolvableProfile.CODEC;
                // 'parse' zit op Decoder-interface; codec is een Codec (Encoder+Decoder)
                java.lang.reflect.Method m = null;
                // parse is declared on the Decoder interface, so it is searched there rather than
                // on the codec's own class.
                for (var c : Class.forName("com.mojang.serialization.Decoder").getMethods())
                    if (c.getName().equals("parse") && c.getParameterCount() == 2) { m = c; break; }
                Object result = m.invoke(codec, jsonOps, prof);
                // DataResult: .result() is Optional<ResolvableProfile>
                java.lang.reflect.Method resultM = result.getClass().getMethod("result");
                resultM.setAccessible(true);
                // An empty result means parsing failed, and the method falls back to the name-only
                // profile at the end.
                Optional<?> opt = (Optional<?>) resultM.invoke(result);
                if (opt.isPresent()) {
                    Object rp = opt.get();
                    // partialProfile is read reflectively and passed to createResolved when that
                    // method exists.
                    Object resolved = rp.getClass().getMethod("partialProfile").invoke(rp);
                    // Bouw een resolved ResolvableProfile via createResolved
                    for (var c : ResolvableProfile.class.getMethods())
                        if (c.getName().equals("createResolved") && c.getParameterCount() == 1) {
                            return (ResolvableProfile) c.invoke(null, resolved);
                        }
                    // Without createResolved, the parsed profile is returned as it is.
                    return (ResolvableProfile) rp;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                System.err.println("[KnolPowerPoints] Vaste skin mislukt voor " + ld.head + ": " + e);
            }
        }
        // Reached when skin or uuid is missing or both routes fail; the head is then resolved from
        // the head value alone.
        return ResolvableProfile.createUnresolved(ld.head);
    }

    /**
     * Builds one stack for a loot entry; enchantments need the level's registries, so a null level
     * only works for entries without an enchantment.
     */
    private static ItemStack buildLoot(LootEntry ld, ServerLevel sl) {
        String usedItem = ld.item;
        // A pick list replaces the item id, chosen again for every stack built.
        if (ld.pick != null && !ld.pick.isEmpty())
            usedItem = ld.pick.get(new java.util.Random().nextInt(ld.pick.size()));
        // The item id is parsed and looked up in the item registry.
        ItemStack result = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(usedItem)), 1);
        // The count is kept between 1 and the stack size, e.g. 192 dead bushes give one stack of
        // 64 here and runAnims adds the remaining 128.
        result.setCount(Math.min(Math.max(1, ld.count), Math.max(1, result.getMaxStackSize())));
        try {
            // With no level, sl.registryAccess() throws and the catch below returns the stack
            // without the remaining components.
            if (ld.enchant != null) {
                var registry = sl.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                var ench = registry.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT,
                        Identifier.parse(ld.enchant)));
                var enchMap = new net.minecraft.world.item.enchantment.ItemEnchantments.Mutable(
                        net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY);
                enchMap.set(ench, Math.max(1, ld.level));
                // Uses the entry's item rather than the picked one to choose between stored and
                // applied enchantments.
                result.set(ld.item.endsWith("enchanted_book")
                        ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                        enchMap.toImmutable());
            }
            // A power above 0 sets the rocket's flight power with no explosions.
            if (ld.power > 0)
                result.set(DataComponents.FIREWORKS, new net.minecraft.world.item.component.Fireworks(
                        ld.power, new ArrayList<>()));
            // Sets potion contents for tipped arrows or potions from the potion field.
            if (ld.potion != null) {
                var potionHolder = switch (ld.potion) {
                    case "invisibility" -> net.minecraft.world.item.alchemy.Potions.INVISIBILITY;
                    case "strength" -> net.minecraft.world.item.alchemy.Potions.STRENGTH;
                    case "poison" -> net.minecraft.world.item.alchemy.Potions.POISON;
                    default -> net.minecraft.world.item.alchemy.Potions.LUCK;
                };
                result.set(DataComponents.POTION_CONTENTS,
                        new net.minecraft.world.item.alchemy.PotionContents(potionHolder));
            }
            // Set after the potion field, so luck = true overrides any potion named there.
            if (ld.luck) result.set(DataComponents.POTION_CONTENTS,
                    new net.minecraft.world.item.alchemy.PotionContents(
                            net.minecraft.world.item.alchemy.Potions.LUCK));
            // Italics are turned off so the custom name looks like a normal item name.
            if (ld.itemName != null) result.set(DataComponents.CUSTOM_NAME,
                    Component.literal(ld.itemName).withStyle(s -> s.withItalic(false)));
            if (ld.model != null)
                result.set(DataComponents.ITEM_MODEL, Identifier.parse(ld.model));
            // Heads get their profile last, after the name and model.
            if (ld.head != null) result.set(DataComponents.PROFILE, headProfile(ld));
        } catch (RuntimeException e) {
            System.err.println("[KnolPowerPoints] Loot-item bouwen mislukt: " + e);
        }
        // On failure the stack is returned with the components set so far.
        return result;
    }

    // ── Portal-spel: vuurwerk, vlammen-spiraal (tick 5–45), daarna de loot ──
    private static class Anim {
        /**
         * Player, level and frame position of a running draw, plus the tick it started on.
         */
        ServerPlayer p; ServerLevel level; BlockPos pos; int start;
        /**
         * win is fixed at payment time; holoIds are the client-only text entities to remove later;
         * started and revealed make each step run once.
         */
        LootEntry win; List<Integer> holoIds = new ArrayList<>(); boolean revealed, started;
        /**
         * The first dropped item entity; its removal ends the animation.
         */
        net.minecraft.world.entity.item.ItemEntity item;
    }
    /**
     * The shared loot list, filled by loadLoot from the config folder or from the defaults below.
     */
    private static List<LootEntry> loot = new ArrayList<>();

    private static void loadLoot() {
        // Loot lives in the config folder, so all worlds share one list.
        Path list = FabricLoader.getInstance().getConfigDir()
                .resolve("knolpowerpoints_loot_v19.json");
        try {
            if (Files.exists(list)) {
                List<LootEntry> loaded = GSON.fromJson(Files.readString(list),
                        new TypeToken<List<LootEntry>>() {}.getType());
                // A non-empty file replaces the defaults completely.
                if (loaded != null && !loaded.isEmpty()) { loot = loaded; return; }
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[KnolPowerPoints] Kon loot niet lezen: " + exception);
        }
        // NAAM in de lijst = wat spelers in het portal zien.
        loot = new ArrayList<>();
        loot.add(lootOf("minecraft:slime_block","Slimeblock","NORMAAL",10,1));
        loot.add(lootOf("minecraft:chorus_fruit","3x Chorus Fruit","NORMAAL",10,3));
        LootEntry fortune=lootOf("minecraft:enchanted_book","Fortune III Boek","ZELDZAAM",4,1);
        fortune.enchant="fortune";fortune.level=3;loot.add(fortune);
        // A head entry with fixed uuid and skin makes headProfile build a textured head.
        LootEntry bram=lootOf("minecraft:player_head","Bram Hoofd","ZELDZAAM",4,1);
        bram.head="speler_bram";bram.itemName="Bram's Head";bram.uuid="5366997522ac4b0ab0f91bb424d1d5f9";bram.skin="72f12999f7bbf540861ac8ca7c439980b08ecc0a19d428d9d5045c6c9f6d0795";loot.add(bram);
        loot.add(lootOf("minecraft:golden_carrot","3x Golden Carrot","NORMAAL",10,3));
        loot.add(book("Frost Walker II Boek","frost_walker",2));
        loot.add(lootOf("minecraft:zombie_head","Zombie Hoofd","ZELDZAAM",4,1));
        loot.add(book("Thorns III Boek","thorns",3));
        // Rarity and weight are set after book(), making this entry weight 1 instead of 4.
        LootEntry power5=book("Power V Boek","power",5);power5.rarity="LEGENDARISCH";power5.weight=1;loot.add(power5);
        loot.add(lootOf("minecraft:creeper_head","Creeper Hoofd","ZELDZAAM",4,1));
        loot.add(lootOf("minecraft:skeleton_skull","Skeleton Hoofd","ZELDZAAM",4,1));
        loot.add(lootOf("minecraft:end_rod","3x End Rod","ZELDZAAM",4,3));
        loot.add(book("Silk Touch Boek","silk_touch",1));
        loot.add(skull("Tom Hoofd","speler_tom","8ca6b4f3528944598be06a96e53e5644","7f7bf2bf2785427ca24331f0e9d8d99333dee36b33eca89972ad0d35636e4c10"));
        LootEntry luck=lootOf("minecraft:potion","Potion of Luck","NORMAAL",10,1);luck.luck=true;loot.add(luck);
        loot.add(book("Infinity Boek","infinity",1));
        loot.add(skull("Lars Hoofd","speler_lars","fd7fb38b78b543309749531b0e0a26f3","22a4e8f260339b4b4b5d1654c760933b1b37d1342c9d0496e9a76ab4dc41cf73"));
        loot.add(withName(skull("Finn Hoofd","speler_finn","db83d446b526474b9613f3526b0c3287","9af8bc9a8dd0210529d0fffa5610feefe30f34e1ebfbd19ef37c9c9b9192a0ec"),"Finn's Head"));
        loot.add(withName(skull("Ruben Hoofd","speler_ruben","f2ba2c02a67a4a9fbbc62d033fceb586","bbf288753f166a30bd93324655bd9063b756b7342e7cbccb5e09878c87876d94"),"Ruben's Head"));
        loot.add(lootOf("minecraft:infested_stone","Stone Monster Egg","NORMAAL",10,1));
        loot.add(lootOf("minecraft:bookshelf","Bookshelf","NORMAAL",10,1));
        loot.add(lootOf("minecraft:enchanting_table","Enchantment Table","NORMAAL",10,1));
        loot.add(book("Looting III Boek","looting",3));
        LootEntry beacon=lootOf("minecraft:beacon","Beacon","LEGENDARISCH",1,1);loot.add(beacon);
        loot.add(lootOf("minecraft:beetroot_seeds","4x Beetroot Seeds","NORMAAL",10,4));
        loot.add(lootOf("minecraft:ice","Block of Ice","NORMAAL",10,1));
        loot.add(book("Mending Boek","mending",1));
        loot.add(withName(skull("Noor Hoofd","speler_noor","304d6a96e25342eba89231142bcdd008","4e5217f4efa5518d9461809eff8653d6fab37874bda528aa9d5c02a33f3dee4a"),"Noor's Head"));
        loot.add(withName(skull("Daan Hoofd","speler_daan","037cd92e41214ebe9fc32e36a4552f7c","ad4608a45e52d14f6e5599ae4f4482c1c4877d72d0b936081f6581ae0ec953c1"),"Daan's Head"));
        loot.add(lootOf("minecraft:name_tag","Name Tag","NORMAAL",10,1));
        loot.add(lootOf("minecraft:golden_apple","Golden Apple","NORMAAL",10,1));
        loot.add(lootOf("minecraft:gold_block","Block of Gold","NORMAAL",10,1));
        loot.add(lootOf("minecraft:enderman_spawn_egg","Enderman Spawn Egg","NORMAAL",10,1));
        loot.add(lootOf("minecraft:cake","Cake","NORMAAL",10,1));
        loot.add(lootOf("minecraft:experience_bottle","64x Enchantment Bottle","NORMAAL",10,64));
        loot.add(lootOf("minecraft:rabbit_spawn_egg","Rabbit Spawn Egg","NORMAAL",10,1));
        loot.add(lootOf("minecraft:wolf_spawn_egg","Wolf Spawn Egg","ZELDZAAM",4,1));
        LootEntry mooshroom=lootOf("minecraft:mooshroom_spawn_egg","Mushroom Cow Spawn Egg","LEGENDARISCH",1,1);loot.add(mooshroom);
        loot.add(arrow("32x Arrow of Invisibility","invisibility",32));
        loot.add(lootOf("minecraft:bricks","64x Bricks","NORMAAL",10,64));
        loot.add(lootOf("minecraft:saddle","2x Zadel","NORMAAL",10,2));
        loot.add(withName(skull("Joep Hoofd","speler_joep","4571e3e6215c4ead9596673647d32a81","cd46190a1543a74a831e03ca60034ea77e564ca90efb13c082868fc4690d7f50"),"Joep's Head"));
        loot.add(arrow("64x Arrow of Strength","strength",64));
        loot.add(arrow("32x Arrow of Poison","poison",32));
        loot.add(lootOf("minecraft:polar_bear_spawn_egg","Polarbear Spawn Egg","LEGENDARISCH",1,1));
        loot.add(lootOf("minecraft:spectral_arrow","64x Spectral Arrow","NORMAAL",10,64));
        loot.add(lootOf("minecraft:diamond_block","3x Block of Diamond","ZELDZAAM",4,3));
        loot.add(lootOf("minecraft:ender_pearl","4x Ender Pearl","NORMAAL",10,4));
        loot.add(lootOf("minecraft:ghast_spawn_egg","Ghast Spawn Egg","ZELDZAAM",4,1));
        loot.add(lootOf("minecraft:diamond_horse_armor","Diamond Horse Armor","ZELDZAAM",4,1));
        loot.add(lootOf("minecraft:wither_skeleton_skull","Wither Skeleton Skull","ZELDZAAM",4,1));
        LootEntry punch2=lootOf("minecraft:bow","Punch II Bow","ZELDZAAM",4,1);punch2.enchant="punch";punch2.level=2;loot.add(punch2);
        loot.add(lootOf("minecraft:villager_spawn_egg","Villager Spawn Egg","NORMAAL",10,1));
        // Changes the entry just added through the last list index.
        loot.add(book("Sharpness V Boek","sharpness",5));loot.get(loot.size()-1).rarity="LEGENDARISCH";loot.get(loot.size()-1).weight=1;
        loot.add(rocket("Knolpower Raket 128x (Power 1)",1,128));
        loot.add(withName(skull("Stijn Hoofd","speler_stijn","ca8771b5528d4c49bdca551e0f20a304","26241c02771d94d53b00d1a4882bc04dd00b6323e29257b83abda47abfdc1704"),"Stijn's Head"));
        LootEntry rocket64=rocket("Knolpower Raket 64x (Power 3)",3,64);rocket64.rarity="ZELDZAAM";rocket64.weight=4;loot.add(rocket64);
        loot.add(rocket("Knolpower Raket 100x (Power 2)",2,100));
        LootEntry ocelot=lootOf("minecraft:ocelot_spawn_egg","Ocelot Spawn Egg","LEGENDARISCH",1,1);loot.add(ocelot);
        LootEntry terracotta=lootOf("minecraft:terracotta","Terracotta Blokken","NORMAAL",10,64);
        // Every stack of this entry is one of these colours, chosen again for each stack.
        terracotta.pick=new ArrayList<>(List.of("terracotta","white_terracotta","orange_terracotta","magenta_terracotta","light_blue_terracotta","yellow_terracotta","lime_terracotta","pink_terracotta","gray_terracotta","light_gray_terracotta","cyan_terracotta","purple_terracotta","blue_terracotta","brown_terracotta","green_terracotta","red_terracotta","black_terracotta"));
        // Prefixes each short name with the namespace, as the registry lookup needs full ids.
        for(int i=0;i<terracotta.pick.size();i++)terracotta.pick.set(i,"minecraft:"+terracotta.pick.get(i));
        loot.add(terracotta);
        loot.add(lootOf("minecraft:parrot_spawn_egg","Parrot Spawn Egg","NORMAAL",10,1));
        loot.add(lootOf("minecraft:enchanted_golden_apple","Enchanted Golden Apple","LEGENDARISCH",1,1));
        loot.add(lootOf("minecraft:red_banner","16x Red Banner","NORMAAL",10,16));
        loot.add(withName(skull("Mats Hoofd","speler_mats","df0e524b81eb4fa1ac10310173b3a335","cd75ffee1a781ca225ed43e8a17f5c786d77cd999dac25874c1c2b704cb21afa"),"Mats's Head"));
        LootEntry smite=book("Smite V Boek","smite",5);smite.rarity="NORMAAL";smite.weight=10;loot.add(smite);
        loot.add(book("Respiration III Boek","respiration",3));
        loot.add(lootOf("minecraft:dead_bush","192x Dead Bush","NORMAAL",10,192));
        loot.add(lootOf("minecraft:tnt","32x TNT","NORMAAL",10,32));
        loot.add(lootOf("minecraft:magma_block","Magma Block","ZELDZAAM",4,1));
        loot.add(book("Flame I Boek","flame",1));
        LootEntry koen=lootOf("minecraft:player_head","Koen Hoofd","ZELDZAAM",4,1);koen.itemName="Koen's Head";koen.head="speler_koen";koen.uuid="8e1f6361afb6412aaaab1e21c8cd63e8";koen.skin="6641f7bff337374f78d33f1c48e65308f46b4f45680125d6c0fcec842a74ea43";loot.add(koen);
        loot.add(lootOf("minecraft:elytra","Elytra","LEGENDARISCH",1,1));
        // The defaults are written back so the file can be edited; a write failure is ignored.
        try { Files.writeString(list, GSON.toJson(loot)); } catch (IOException ignored) {}
    }

    /**
     * A recorded position per dimension: note true is a statistics note block, false a coin portal
     * frame.
     */
    private static class Mark { String dim; int x, y, z; boolean note; }
    /**
     * Wrapper object so the JSON file holds a single object with a list.
     */
    private static class Marks { List<Mark> list = new ArrayList<>(); }
    /**
     * Checked by the break guard, the portal click and the hologram update.
     */
    private static Marks marks = new Marks();
    private static Path marksFile;

    private static void loadMarks() {
        // Assigned here, so saveMarks only works after this load has run for the current world.
        marksFile = worldDir.resolve("knolpowerpoints_blocks.json");
        try {
            if (Files.exists(marksFile)) {
                Marks loaded = GSON.fromJson(Files.readString(marksFile), Marks.class);
                // A parse result without a list keeps the fresh empty Marks.
                if (loaded != null && loaded.list != null) marks = loaded;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[KnolPowerPoints] Kon blokken niet lezen: " + e);
        }
    }

    private static void saveMarks() {
        // Rewrites the whole list on every change.
        try { Files.writeString(marksFile, GSON.toJson(marks)); }
        catch (IOException e) { System.err.println("[KnolPowerPoints] Kon blokken niet opslaan: " + e); }
    }

    /**
     * Linear scan comparing coordinates and the dimension string; returns the first match or null.
     */
    private static Mark markAt(Level level, BlockPos pos) {
        String dim = level.dimension().identifier().toString();
        for (Mark m : marks.list)
            if (m.x == pos.getX() && m.y == pos.getY() && m.z == pos.getZ()
                    && m.dim.equals(dim)) return m;
        return null;
    }

    private static ItemStack markItem(boolean note) {
        // Each mark item is the real block it places, with a custom name and a "knolmark" key
        // saying which kind.
        ItemStack item = new ItemStack(note ? Items.NOTE_BLOCK : Items.END_PORTAL_FRAME);
        item.set(DataComponents.CUSTOM_NAME, Component.literal(note
                ? "§6§lStatistieken Note Block" : "§6§lKnolPower Coin Inleveren"));
        CompoundTag marker = new CompoundTag();
        // The stored string is read back by markKind; "note" places a note block and anything else
        // a portal frame.
        marker.putString("knolmark", note ? "note" : "portal");
        item.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        return item;
    }

    private static String markKind(ItemStack item) {
        CustomData cd = item.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return null;
        CompoundTag tag = cd.copyTag();
        // A "knolmark" key holding a non-string gives "", which is then treated as a portal frame.
        return tag.contains("knolmark") ? tag.getStringOr("knolmark", "") : null;
    }

    /**
     * Removes marks whose block has gone, e.g. broken in creative or replaced by other means.
     */
    private static void validateMarks(MinecraftServer server) {
        boolean dirty = false;
        java.util.Iterator<Mark> it = marks.list.iterator();
        while (it.hasNext()) {
            Mark m = it.next();
            // Marks whose dimension no level matches are never visited and stay in the list.
            for (ServerLevel level : server.getAllLevels()) {
                if (!level.dimension().identifier().toString().equals(m.dim)) continue;
                BlockPos pos = new BlockPos(m.x, m.y, m.z);
                // Unloaded chunks are skipped, so a mark is only dropped after its chunk has been
                // seen without the block.
                if (!level.hasChunkAt(pos)) continue;
                if (!level.getBlockState(pos).is(m.note ? Blocks.NOTE_BLOCK : Blocks.END_PORTAL_FRAME)) {
                    // Iterator.remove is used because the list is modified while it is being
                    // iterated.
                    it.remove(); dirty = true;
                }
            }
        }
        if (dirty) saveMarks();
    }

    /**
     * Only portal-kind marks count; a note block at the same spot does not open the portal.
     */
    private static boolean isPortalMark(Level level, BlockPos pos) {
        Mark m = markAt(level, pos);
        return m != null && !m.note; // een door ons gemarkeerd portal-frame
    }

    /**
     * True when the position is within 20 blocks of a located board in the same dimension.
     */
    private static boolean portalNearBoardOld(Level level, BlockPos pos) {
        String dim = level.dimension().identifier().toString();
        for (Board b : boards.boards.values())
            if (b.located && dim.equals(b.dim)
                    && pos.distSqr(new BlockPos(b.bx, b.by, b.bz)) <= 20 * 20) return true;
        return false;
    }

    // ── Vuurwerk: fase 0 omhoog + geluid, fase 1 explosie ────────────
    private static class Rocket { FireworkRocketEntity e; ServerLevel lvl; double x, y, z; int explodeAt; }
    /**
     * Pending client-only rockets; runRockets sends their launch and explosion at the right ticks.
     */
    private static final List<Rocket> rockets = new ArrayList<>();

    /**
     * explodeAt is a delay in ticks; the rocket launches 12 ticks before it explodes, so delays of
     * at least 12 are needed for the launch to be sent, e.g. 14 launches 2 ticks after the call.
     */
    private static void launchRocket(ServerLevel lvl, double x, double y, double z,
                                     int c1, int c2, int explodeAt) {
        // Witte ster bij de knal
        net.minecraft.world.item.component.FireworkExplosion ex =
                new net.minecraft.world.item.component.FireworkExplosion(
                        net.minecraft.world.item.component.FireworkExplosion.Shape.STAR,
                        it.unimi.dsi.fastutil.ints.IntList.of(0xFFFFFF),
                        it.unimi.dsi.fastutil.ints.IntList.of(0xFFFFFF), false, true);
        ItemStack item = new ItemStack(Items.FIREWORK_ROCKET);
        // The stored explosion is a white star; this rocket is never added to the world and only
        // supplies packet data.
        item.set(DataComponents.FIREWORKS, new net.minecraft.world.item.component.Fireworks(
                1, List.of(ex)));
        Rocket r = new Rocket();
        r.e = new FireworkRocketEntity(lvl, x, y, z, item);
        // explodeAt is stored as an absolute tick, so runRockets can compare it directly with the
        // tick count.
        r.lvl = lvl; r.x = x; r.y = y; r.z = z; r.explodeAt = nowTick + explodeAt;
        rockets.add(r);
    }

    private static void runRockets(int t) {
        java.util.Iterator<Rocket> it = rockets.iterator();
        while (it.hasNext()) {
            Rocket r = it.next();
            // Sent exactly once, 12 ticks early, with a small upward speed so clients draw the
            // rising rocket themselves.
            if (t == r.explodeAt - 12) { // lanceren; de client animeert de vlucht zelf
                var add = new ClientboundAddEntityPacket(r.e.getId(), r.e.getUUID(),
                        r.x, r.y, r.z, 0, 0, r.e.getType(), 0, new Vec3(0, 0.08, 0), 0);
                var data = new ClientboundSetEntityDataPacket(r.e.getId(),
                        r.e.getEntityData().getNonDefaultValues());
                // The launch is sent to players within 64 blocks.
                for (ServerPlayer pl : r.lvl.getPlayers(p -> p.distanceToSqr(r.x, r.y, r.z) < 64 * 64)) {
                    pl.connection.send(add); pl.connection.send(data);
                }
                r.lvl.playSound(null, r.x, r.y, r.z, SoundEvents.FIREWORK_ROCKET_LAUNCH,
                        SoundSource.AMBIENT, 1f, 1f);
            } else if (t >= r.explodeAt) {
                var evt = new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(r.e, EntityEvent.FIREWORKS_EXPLODE);
                var rem = new ClientboundRemoveEntitiesPacket(r.e.getId());
                for (ServerPlayer pl : r.lvl.getPlayers(p -> p.distanceToSqr(r.x, r.y, r.z) < 10496.0)) {
                    pl.connection.send(evt); pl.connection.send(rem);
                }
                // Removed from the list once exploded, so each rocket explodes once.
                it.remove();
            }
        }
    }

    // ── Portal-activatie: coin afschrijven en opslaan, dan loot kiezen en
    //    de animatie starten. ──────
    private static final Map<UUID, Anim> anims = new HashMap<>();

    /**
     * Spends one coin, picks a prize by weight and starts a timed animation that runRanims drives
     * tick by tick.
     */
    private static void usePortal(ServerPlayer p, ServerLevel level, BlockPos pos) {
        // A player with a draw still running cannot start another one.
        if (anims.containsKey(p.getUUID())) return;
        String name = p.getName().getString();
        int coins = data.players.getOrDefault(name, 0);
        // Players with no coins only get a message; nothing is charged.
        if (coins < 1) {
            p.sendSystemMessage(Component.literal("Je hebt geen ").withStyle(ChatFormatting.WHITE)
                    .append(Component.literal("KNOLPOWER").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                    .append(Component.literal(" coins meer!").withStyle(ChatFormatting.WHITE)));
            return;
        }
        data.players.put(name, coins - 1);
        // The coin is saved before the prize is drawn, so a crash during the animation never
        // returns the coin.
        save(); // eerst betalen en opslaan
        int total = 0;
        // Each weight counts at least 1, e.g. weights 10, 4 and 1 give a total of 15.
        for (LootEntry l : loot) total += Math.max(1, l.weight);
        // With that total, a pick of 12 subtracts 10 to leave 2, then 4 to go below zero, so the
        // second entry wins.
        int pick = new java.util.Random().nextInt(total);
        // loot.get(0) is only a starting value; the loop always finds a winner because pick is
        // below the total.
        LootEntry win = loot.get(0);
        for (LootEntry l : loot) { pick -= Math.max(1, l.weight); if (pick < 0) { win = l; break; } }
        Anim a = new Anim(); a.p = p; a.level = level; a.pos = pos; a.start = nowTick; a.win = win;
        // Storing the animation also hides this player's portal holograms, which updateHolos skips
        // while a draw runs.
        anims.put(p.getUUID(), a);
        // Portal-hologrammen direct bijwerken (verborgen zolang de animatie loopt).
        updateHolos(p, level.dimension().identifier().toString(), nowTick);
    }

    /** Temp-hologram (bv. de loot in het portal). Geeft ent-id terug, -1 als het niet lukt. */
    private static int tempHolo(ServerPlayer p, ServerLevel level, double x, double y, double z, Component text) {
        // Returns -1 when no text entity could be created.
        Display.TextDisplay h = newTextDisplay(level);
        if (h == null) return -1;
        h.setPos(x, y, z);
        // The display setters are called reflectively, by name and exact parameter type.
        reflect(h, "setBillboardConstraints", Display.BillboardConstraints.class, Display.BillboardConstraints.VERTICAL);
        reflect(h, "setText", Component.class, text);
        reflect(h, "setLineWidth", int.class, 1000);
        // Only the drawing player is sent these packets, so other players do not see the prize
        // text.
        p.connection.send(new ClientboundAddEntityPacket(h.getId(), h.getUUID(), x, y, z, 0, 0,
                h.getType(), 0, Vec3.ZERO, 0));
        p.connection.send(new ClientboundSetEntityDataPacket(h.getId(), h.getEntityData().getNonDefaultValues()));
        return h.getId();
    }

    /**
     * Advances every running draw; age is the number of ticks since payment.
     */
    private static void runAnims(int t) {
        java.util.Iterator<Anim> it = anims.values().iterator();
        while (it.hasNext()) {
            Anim a = it.next();
            int age = t - a.start;
            double cx = a.pos.getX() + 0.5, cy = a.pos.getY(), cz = a.pos.getZ() + 0.5;
            // A player who disconnects loses the draw; the coin stays spent and no item is
            // dropped.
            if (a.p.hasDisconnected()) { it.remove(); continue; } // weg = items kwijt (kan niet dupliceren)
            // Three rockets explode 14, 20 and 26 ticks after the start, at the centre and 0.3
            // blocks to each side.
            if (!a.started) {
                a.started = true;
                // 3 vuurwerk-raketten
                launchRocket(a.level, cx, cy + 1.0, cz, 0xD8212B, 0xFFFFFF, 14);
                launchRocket(a.level, cx - 0.3, cy + 1.0, cz, 0xFFFFFF, 0xD8212B, 20);
                launchRocket(a.level, cx + 0.3, cy + 1.0, cz, 0xD8212B, 0xFFD700, 26);
            }
            // Vlam-spiraal: 3 armen dalen omlaag naar de stand (2 sec = 40 ticks)
            if (age >= 5 && age <= 45) {
                double f = (age - 5) / 40.0; // 0..1
                double radius = 3.0 * (1.0 - f); // 3 blokken → 0
                double y = cy + 0.95 + 4.5 * (1.0 - f); // van boven (5.45) naar beneden (0.95)
                for (int arm = 0; arm < 3; arm++) {
                    // The angle grows 0.45 radians per tick, with the arms a third of a turn
                    // apart.
                    double angle = age * 0.45 + arm * (Math.PI * 2 / 3);
                    a.level.sendParticles(ParticleTypes.FLAME,
                            cx + Math.cos(angle) * radius, y, cz + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
                }
            }
            // The prize is revealed exactly at age 45; revealed keeps it from happening again.
            if (age == 45 && !a.revealed) {
                // Na 45 ticks: loot tonen
                a.revealed = true;
                LootEntry w = a.win;
                // The first stack is built in full, including enchantments, because the level is
                // passed.
                ItemStack loot = buildLoot(w, a.level);
                // Het gewonnen item verschijnt boven de stand
                a.item = new net.minecraft.world.entity.item.ItemEntity(a.level, cx, cy + 1.0, cz, loot);
                a.item.setDeltaMovement(0, 0, 0);
                // The short pickup delay keeps the item visible for a moment before it can be
                // collected.
                a.item.setPickUpDelay(10);
                a.level.addFreshEntity(a.item);
                // Resterende stuks direct erbij, zodat het volle aantal naar hun inventaris gaat
                int left = Math.max(1, w.count) - loot.getCount();
                while (left > 0) {
                    // Each extra stack is rebuilt, so pick entries may drop different items per
                    // stack.
                    ItemStack part = buildLoot(w, a.level);
                    part.setCount(Math.min(left, part.getMaxStackSize()));
                    left -= part.getCount();
                    var extra = new net.minecraft.world.entity.item.ItemEntity(a.level, cx, cy + 1.0, cz, part);
                    extra.setDeltaMovement(0, 0, 0);
                    extra.setPickUpDelay(10);
                    a.level.addFreshEntity(extra);
                }
                a.level.playSound(null, cx, cy + 1.0, cz, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1f, 1f);
                int color;
                // The hex colour drives the rarity line; a bad value gives the default orange.
                try { color = Integer.parseInt(w.color.replace("#", ""), 16); } catch (NumberFormatException n) { color = 0xFFAA00; }
                // Three lines appear above the frame: the prize name, a fixed caption and the
                // rarity in its colour.
                a.holoIds.add(tempHolo(a.p, a.level, cx, cy + 2.15, cz, Component.literal(w.name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD)));
                a.holoIds.add(tempHolo(a.p, a.level, cx, cy + 1.78, cz, Component.literal("Kans om te vinden").withStyle(ChatFormatting.WHITE)));
                a.holoIds.add(tempHolo(a.p, a.level, cx, cy + 1.50, cz, Component.literal(w.rarity).withColor(color).withStyle(ChatFormatting.BOLD)));
            }
            // The draw ends once the first item entity is removed, e.g. picked up or despawned;
            // extra stacks are not tracked.
            if (a.revealed && a.item != null && a.item.isRemoved()) {
                // The text entities existed only on this client, so remove packets are the only
                // way to clear them.
                for (int id : a.holoIds) a.p.connection.send(new ClientboundRemoveEntitiesPacket(id));
                it.remove();
            }
        }
    }

    // ── Hologrammen (client-only TextDisplays) per speler ─────────
    private static class Holo { Display.TextDisplay ent; String last = ""; boolean bob; double x, y, z; }

    /**
     * Searches declared methods from the object's class upward for the exact name and parameter
     * type, invokes the first found and returns null after logging on any failure.
     */
    private static Object reflect(Object o, String name, Class<?> ptype, Object val) {
        try {
            java.lang.reflect.Method m = null;
            for (Class<?> c = o.getClass(); c != null && m == null; c = c.getSuperclass()) {
                try { m = c.getDeclaredMethod(name, ptype); } catch (NoSuchMethodException ignored) {}
            }
            if (m == null) throw new NoSuchMethodException(name);
            m.setAccessible(true);
            return m.invoke(o, val);
        } catch (ReflectiveOperationException e) {
            System.err.println("[KnolPowerPoints] reflectie " + name + " mislukt: " + e);
            return null;
        }
    }
    /**
     * Player UUID to hologram id to Holo, so each client's text entities are tracked separately.
     */
    private static final Map<UUID, Map<Long, Holo>> holos = new HashMap<>();
    // Note-blok-cache per bord (scant 25x25x9 blokken rond het bord):
    private static final Map<String, List<BlockPos>> noteCache = new HashMap<>();
    /**
     * Tick at which each cache entry was filled; entries older than 100 ticks are rebuilt.
     */
    private static final Map<String, Integer> noteCacheTick = new HashMap<>();
    // Hoogtes van de hologram-regels boven portal- en note-blok.
    private static final double[] PORTAL_Y = {1.35, 1.8, 2.1};
    /**
     * Heights follow the bottom-to-top order of the part arrays: stats lines at 2.0, 2.45 and 3.3,
     * portal lines at 1.35 (bobbing), 1.8 and 2.1.
     */
    private static final double[] PART_Y = {2.0, 2.45, 3.3};
    /**
     * Player UUID to board id to Viewer, holding what each player was last sent for each board.
     */
    private static final Map<UUID, Map<String, Viewer>> viewers = new HashMap<>();
    /**
     * Board distance for sending, compared as a square: 64 * 64 = 4096.
     */
    private static final double RANGE = 64.0;

    /**
     * Cached scan for note blocks and portal frames in a 25 by 25 by 9 block box around the board,
     * which is 5625 positions.
     */
    private static List<BlockPos> notesNear(ServerLevel level, String key, Board b, int t) {
        Integer at = noteCacheTick.get(key);
        if (at != null && t - at < 100) return noteCache.get(key);
        List<BlockPos> found = new ArrayList<>();
        BlockPos center = new BlockPos(b.bx, b.by, b.bz);
        for (int dx = -12; dx <= 12; dx++) for (int dz = -12; dz <= 12; dz++) for (int dy = -4; dy <= 4; dy++) {
            BlockPos bp = center.offset(dx, dy, dz);
            // Unloaded chunks are skipped, so blocks in them are missing until a later rescan.
            if (level.hasChunkAt(bp) && (level.getBlockState(bp).is(Blocks.NOTE_BLOCK)
                    || level.getBlockState(bp).is(Blocks.END_PORTAL_FRAME))) found.add(bp);
        }
        noteCache.put(key, found);
        noteCacheTick.put(key, t);
        return found;
    }

    /**
     * Counts distinct quest names whose counter reached the target, the same rule clearProgress
     * uses to take points back.
     */
    private static int tasksDone(ServerPlayer p) {
        Map<String, Integer> mine = progress.players.get(p.getUUID().toString());
        if (mine == null) return 0;
        int done = 0; Set<String> seen = new HashSet<>();
        for (Quest q : quests)
            if (seen.add(q.name()) && mine.getOrDefault(q.name(), 0) >= q.count()) done++;
        return done;
    }

    /**
     * The statistics panel is built per viewer, so each player sees their own name, coins and
     * achievements.
     */
    private static Component[] statsParts(ServerPlayer p) {
        String name = p.getName().getString();
        int tasks = tasksDone(p);
        int pts = data.players.getOrDefault(name, 0);
        Component s1 = Component.literal("Statistieken ").withStyle(ChatFormatting.WHITE)
                .append(Component.literal(name).withStyle(ChatFormatting.RED));
        Component s2 = Component.literal("KNOLPOWER").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                .append(Component.literal(" COINS").withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .append(Component.literal("\n" + pts).withStyle(ChatFormatting.WHITE));
        Component s3 = Component.literal("Achievements gehaald totaal: ").withStyle(ChatFormatting.WHITE)
                .append(Component.literal(String.valueOf(tasks)).withStyle(ChatFormatting.RED));
        // Returned bottom line first to match the PART_Y heights.
        return new Component[]{s3, s2, s1}; // van onder naar boven
    }

    /**
     * Same text for every player; only the first line bobs.
     */
    private static Component[] portalParts() {
        Component line1 = Component.literal(">> ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("Klik om een ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("KNOLPOWER").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal(" coin te gebruiken").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" <<").withStyle(ChatFormatting.GRAY));
        Component line2 = Component.literal("KNOLPOWER").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                .append(Component.literal(" COINS").withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        Component line3 = Component.literal("inleveren").withStyle(ChatFormatting.WHITE);
        // Bottom line first to match the PORTAL_Y heights.
        return new Component[]{line1, line3, line2}; // van onder naar boven
    }

    /**
     * Moves this player's bobbing holograms with teleport packets every 2 ticks.
     */
    private static void bobHolos(ServerPlayer p, int t) {
        Map<Long, Holo> mine = holos.get(p.getUUID());
        if (mine == null) return;
        // Offset of ±0.07 blocks on a sine of t / 8, which repeats about every 50 ticks.
        double off = Math.sin(t / 8.0) * 0.07; // één op-en-neer per ~2,5 seconde
        for (Holo h : mine.values()) {
            if (!h.bob) continue;
            // Only the client's copy moves; the Holo keeps its base height for the next offset.
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket(
                    h.ent.getId(), new net.minecraft.world.entity.PositionMoveRotation(
                    new Vec3(h.x, h.y + off, h.z), Vec3.ZERO, 0f, 0f), Set.of(), false));
        }
    }

    /**
     * Creates, updates and removes this player's client-only text entities for marks within 40
     * blocks.
     */
    private static void updateHolos(ServerPlayer p, String dim, int t) {
        Map<Long, Holo> mine = holos.computeIfAbsent(p.getUUID(), x -> new HashMap<>());
        Set<Long> alive = new HashSet<>();
        ServerLevel level = p.level();
        // Hologrammen boven alle markeringen binnen 40 blokken.
        for (Mark m : new ArrayList<>(marks.list)) {
            if (!dim.equals(m.dim)) continue;
            BlockPos pos = new BlockPos(m.x, m.y, m.z);
            // Marks more than 40 blocks away are left out and so removed below.
            if (p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 40 * 40) continue;
            boolean stats = m.note;
            // While this player's draw runs the portal lines are left out, so they are removed and
            // come back when the draw ends.
            if (!stats && anims.containsKey(p.getUUID())) continue; // lege plek in het portal
            Component[] parts = stats ? statsParts(p) : portalParts();
            for (int i = 0; i < parts.length; i++) {
                // Six ids per block position, e.g. for packed position L the second stats line is
                // 6L + 1 and the first portal line is 6L + 3.
                long id = pos.asLong() * 6 + i + (stats ? 0 : 3); // 6 regels per blok: 0-2 stats, 3-5 portal
                alive.add(id);
                Component part = parts[i];
                // The plain text decides whether an update is needed, so a change only in colour
                // would not be resent.
                String raw = part.getString();
                Holo h = mine.get(id);
                if (h == null) {
                    h = new Holo();
                    h.ent = newTextDisplay(level);
                    // A failed entity is not stored, so it is tried again on the next update.
                    if (h.ent == null) continue; // mislukt → dit paneel overslaan, rest laden
                    h.bob = !stats && i == 0;
                    h.x = pos.getX() + 0.5; h.y = pos.getY() + (stats ? PART_Y[i] : PORTAL_Y[i]); h.z = pos.getZ() + 0.5;
                    Display.TextDisplay d = h.ent;
                    d.setPos(h.x, h.y, h.z);
                    reflect(d, "setBillboardConstraints", Display.BillboardConstraints.class, Display.BillboardConstraints.VERTICAL);
                    reflect(d, "setText", Component.class, part);
                    if (h.bob) reflect(d, "setLineWidth", int.class, 1000); // geen regel-wrap op de zwevende knop
                    // The entity is never added to the world; only this player receives it.
                    p.connection.send(new ClientboundAddEntityPacket(d.getId(), d.getUUID(), h.x, h.y, h.z, 0, 0, d.getType(), 0, Vec3.ZERO, 0));
                    p.connection.send(new ClientboundSetEntityDataPacket(d.getId(), d.getEntityData().getNonDefaultValues()));
                    h.last = raw;
                    mine.put(id, h);
                } else if (!raw.equals(h.last)) {
                    Display.TextDisplay d = h.ent;
                    reflect(d, "setText", Component.class, part);
                    // packDirty sends only the fields changed since the last pack, here the new
                    // text.
                    List<SynchedEntityData.DataValue<?>> dirty = d.getEntityData().packDirty();
                    if (dirty != null) p.connection.send(new ClientboundSetEntityDataPacket(d.getId(), dirty));
                    h.last = raw;
                }
            }
        }
        // wat niet meer leeft (verwijderd, buiten de range) wegzetten
        var it = mine.entrySet().iterator();
        // Anything not produced this pass, because it moved out of range, its mark was removed or
        // a draw is running, is removed on the client and forgotten.
        while (it.hasNext()) {
            var e = it.next();
            if (!alive.contains(e.getKey())) {
                p.connection.send(new ClientboundRemoveEntitiesPacket(e.getValue().ent.getId()));
                it.remove();
            }
        }
    }

    /**
     * enter is the tick the player came within range, or -1; sig is the last board signature sent;
     * late and late2 track the first send and the one repeat about 10 seconds later.
     */
    private static class Viewer { long enter = -1; int sig = Integer.MIN_VALUE; boolean late, late2; }

    /**
     * One counter per quest in list order; quests sharing a name get the same value.
     */
    private static int[] progressFor(ServerPlayer p) {
        Map<String, Integer> mine = progress.players.get(p.getUUID().toString());
        int[] values = new int[quests.size()];
        if (mine != null) for (int i = 0; i < values.length; i++)
            values[i] = mine.getOrDefault(quests.get(i).name(), 0);
        return values;
    }

    /**
     * Runs every server tick and spreads its work over fixed intervals.
     */
    private static void onTick(MinecraftServer server) {
        // Called before anything else in the tick.
        ExplosionGuard.tick(server);
        int t = server.getTickCount();
        // Stored so handlers outside the tick can read the current tick.
        nowTick = t;
        checkPending();
        // The baby scan runs every 5 ticks.
        if (t % 5 == 0) scanBabies();
        // Progressie-save: elke 10 sec, alleen als er iets veranderd is.
        if (t % 200 == 0) saveProgress();
        // Markeringen controleren; portal-spel (raketten, animaties) doorlopen.
        if (t % 100 == 50) validateMarks(server);
        // Rockets and draws advance every tick while any exist.
        if (!rockets.isEmpty()) runRockets(t);
        if (!anims.isEmpty()) runAnims(t);
        if (t % 2 == 0) { // zwevende knop: elke 2 ticks bijwerken
            for (ServerPlayer p : server.getPlayerList().getPlayers()) bobHolos(p, t);
        }
        // Everything below runs every 5 ticks.
        if (t % 5 != 0) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            String dim = p.level().dimension().identifier().toString();
            // Dimensiewissel = hologrammen + kaartcache zijn weg bij
            // de client, dus helemaal opnieuw opbouwen.
            String prev = lastDim.put(p.getUUID(), dim);
            // A change of dimension makes the client drop its text entities and map data, so the
            // server's record is cleared to resend everything.
            if (prev != null && !prev.equals(dim)) resetClientState(p.getUUID());
            // Viewer-staat ophalen: een dimensiewissel heeft hem
            // hierboven mogelijk gewist.
            Map<String, Viewer> mine = viewers.computeIfAbsent(p.getUUID(), x -> new HashMap<>());
            // Holograms refresh every 10 ticks, half as often as the board check.
            if (t % 10 == 0) updateHolos(p, dim, t); // zwevende knop + portal-paneel (halve snelheid)
            // Progress values are built at most once per player per pass, and only when a board is
            // near.
            int[] values = null; // lazy
            // Auto-locate: een bord zonder coördinaten krijgt ze zodra een
            // speler in de buurt van een van zijn frames is.
            if (t % 40 == 0) for (ItemFrame f : p.level().getEntitiesOfClass(
                    ItemFrame.class, p.getBoundingBox().inflate(48), x -> true)) {
                // Every 40 ticks, board frames within 48 blocks give unlocated boards the frame's
                // position and the player's dimension.
                for (String tag : f.entityTags()) {
                    if (!tag.startsWith(TAG_PREFIX)) continue;
                    Board b = boards.boards.get(tag.substring(TAG_PREFIX.length()));
                    if (b == null || b.located) continue;
                    b.dim = dim; b.bx = f.getBlockX(); b.by = f.getBlockY(); b.bz = f.getBlockZ();
                    b.located = true;
                    saveBoards();
                }
            }
            // Each board keeps its own viewer state per player.
            for (Map.Entry<String, Board> e : boards.boards.entrySet()) {
                Board b = e.getValue();
                Viewer v = mine.computeIfAbsent(e.getKey(), x -> new Viewer());
                // A board counts as near only when it is located, in the same dimension, has 18
                // map slots and is within 64 blocks.
                boolean near = b.located && dim.equals(b.dim)
                        && b.maps.length == ROWS * COLS
                        && p.distanceToSqr(b.bx + 0.5, b.by + 0.5, b.bz + 0.5) < RANGE * RANGE;
                if (!near) {
                    // Leaving range resets the state, so coming back waits and sends again.
                    v.enter = -1; v.late = v.late2 = false; v.sig = Integer.MIN_VALUE;
                    continue;
                }
                if (v.enter < 0) v.enter = t;
                // The first send waits 40 ticks after coming into range.
                if (t - v.enter < 40) continue; // ~2 seconden na binnenlopen
                if (values == null) values = progressFor(p);
                // Opnieuw sturen bij gewijzigde voortgang/pagina, de eerste keer
                // en nog één keer na 10 seconden.
                int sig = java.util.Arrays.hashCode(values) * 31 + b.page;
                // A send is due on the first pass and once more at the first check at least 200
                // ticks after entering; e.g. entering at tick T sends at T + 40 and T + 200, and
                // otherwise only when sig changes.
                boolean dueLate = !(v.late && (v.late2 || t - v.enter < 200));
                // sig mixes the progress values with the page, so a new counter or a page turn
                // resends the board.
                if (sig != v.sig || dueLate) { sendBoard(p, b, values); v.sig = sig; v.late = true; if (t - v.enter >= 200) v.late2 = true; }
            }
        }
    }

    /**
     * Sends this player their own rendering of the board's current page with their progress,
     * without touching the shared map data.
     */
    private static void sendBoard(ServerPlayer p, Board b, int[] values) {
        byte[] pixels = BoardRenderer.render(quests, b.page, pageCount(), values);
        for (int cell = 0; cell < ROWS * COLS; cell++) {
            if (b.maps[cell] < 0) continue; // gat (hoek)
            int ox = (cell % COLS) * 128, oy = (cell / COLS) * 128;
            byte[] slice = new byte[128 * 128];
            // Copies the cell's 128x128 window row by row out of the 768-pixel-wide image, e.g.
            // cell 13 (row 2, column 1) starts at x 128, y 256.
            for (int y = 0; y < 128; y++) System.arraycopy(pixels, (oy + y) * (COLS * 128) + ox, slice, y * 128, 128);
            // Each packet replaces the whole 128x128 map with scale 0 and locked set, and carries
            // no decorations.
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundMapItemDataPacket(
                    new MapId(b.maps[cell]),
                    (byte) 0, true, Optional.empty(),
                    Optional.of(new MapItemSavedData.MapPatch(0, 0, 128, 128, slice))));
        }
    }

    /**
     * Loads the points file for the current world, fills in missing parts and writes the result
     * back at once.
     */
    private void load() {
        try {
            if (Files.exists(file)) {
                Data loaded = GSON.fromJson(Files.readString(file), Data.class);
                // A null result keeps the fresh Data created on server start.
                if (loaded != null) data = loaded;
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[KnolPowerPoints] Kon config niet lezen: " + exception);
        }

        // Files without these keys get empty maps, so later lookups never hit null.
        if (data.messages == null) data.messages = new LinkedHashMap<>();
        if (data.players == null) data.players = new LinkedHashMap<>();

        // putIfAbsent keeps templates edited in the file and only adds missing ones.
        data.messages.putIfAbsent("PlayerPoints", "&aYou have: %Points% Points.");
        data.messages.putIfAbsent("PlayerSel", "&a%PlayerName% has %Points% Points.");
        // Writing right away creates the file with the default templates on a world's first start.
        save();
    }

    private static void save() {
        try {
            // Writes the whole points file; errors are only logged, so the in-memory data keeps
            // going after a failed write.
            Files.writeString(file, GSON.toJson(data));
        } catch (IOException exception) {
            System.err.println("[KnolPowerPoints] Kon config niet opslaan: " + exception);
        }
    }
}
