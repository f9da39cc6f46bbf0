/*
 * Draws one page of the quest board as a 768x384 canvas of 24-bit RGB ints, then turns each pixel
 * into a Minecraft map color byte. renderRgb paints onto a fresh instance in a fixed order:
 * background, torn paper sheet, centered watermark, up to four quest rows, page label and arrows.
 * Later shapes overwrite earlier ones. render then passes every pixel through nearest. The
 * palette, the nearest-color cache, the icons and the watermark are static and filled lazily on
 * first use, so every render after the first reuses them.
 */
package me.allavan.pointgame;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.world.level.material.MapColor;

/**
 * Server-side renderer voor het questbord.
 *
 * Tekent één afbeelding van 768x384 (6x3 kaarten van 128x128) met een papieren vel,
 * rafelrand, watermerk, quest-rijen en pagina-pijlen, en zet die per pixel om naar
 * de dichtstbijzijnde Minecraft-mapkleur (MapColor-id's met alle helderheden).
 * De afstand is gewogen (dG:dR:dB = 4:2:3).
 */
public final class BoardRenderer {

    public static final int W = 768;   // = 6 kaarten x 128 px
    public static final int H = 384;   // = 3 kaarten x 128 px

    // ---- mapkleuren (Minecraft MapColor, basis-kleur per id) ----
    private static int[] palRgb;   // RGB per paletkandidaat
    /**
     * Parallel to palRgb: the packed map byte at index i belongs to the RGB at index i.
     */
    private static byte[] palId;   // map-byte per kandidaat
    /**
     * Builds the palette once; a non-null palRgb marks it as done. Each usable color id from 1 to
     * 63 gives one candidate per brightness level. Each channel is scaled by modifier/255, so a
     * channel of 200 with a modifier of 180 becomes 200*180/255 = 141.
     */
    private static synchronized void initPalette() {
        if (palRgb != null) return;
        int n = 0; int[] tr = new int[256]; byte[] tid = new byte[256];
        for (int id = 1; id < 64; id++) {
            MapColor mc = MapColor.byId(id);
            // Ids without a usable base color are left out, so they can never be chosen as a
            // nearest match.
            if (mc == null || mc == MapColor.NONE || mc.col == 0) continue;
            for (MapColor.Brightness b : MapColor.Brightness.values()) {
                int mul = b.modifier;
                int r = ((mc.col >> 16) & 255) * mul / 255;
                int g = ((mc.col >> 8) & 255) * mul / 255;
                int bl = (mc.col & 255) * mul / 255;
                tr[n] = (r << 16) | (g << 8) | bl;
                tid[n] = mc.getPackedId(b);
                n++;
            }
        }
        // The 256-slot buffers are cut down to the n candidates actually filled, so nearest scans
        // no empty slots.
        palRgb = Arrays.copyOf(tr, n);
        palId = Arrays.copyOf(tid, n);
    }

    // Dichtstbijzijnde paletkleur per RGB-waarde; de uitkomst wordt gecachet.
    private static final Map<Integer, Byte> CACHE = new HashMap<>();
    /**
     * On a cache miss, scans every palette candidate and keeps the one with the smallest weighted
     * squared distance. The comparison is strict, so on a tie the earlier candidate wins. For
     * example, differences dr=10, dg=5, db=0 give 2*100 + 4*25 + 0 = 300.
     */
    private static byte nearest(int rgb) {
        Byte c = CACHE.get(rgb);
        if (c != null) return c;
        initPalette();
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int best = 0; int bestD = Integer.MAX_VALUE;
        for (int i = 0; i < palRgb.length; i++) {
            int pr = (palRgb[i] >> 16) & 0xFF, pg = (palRgb[i] >> 8) & 0xFF, pb = palRgb[i] & 0xFF;
            int dr = r - pr, dg = g - pg, db = b - pb;
            int d = 2 * dr * dr + 4 * dg * dg + 3 * db * db;   // G zwaarst, dan B, dan R
            if (d < bestD) { bestD = d; best = i; }
        }
        // Results are cached per exact RGB value, so the cache holds one entry for each distinct
        // color ever rendered.
        byte out = palId[best]; CACHE.put(rgb, out); return out;
    }

    // ---- 5x7 minimale hoofdletter-pixelfont (alleen wat de labels nodig hebben) ----
    private static final Map<Character, String[]> FONT = new HashMap<>();
    static { // elk teken: 7 rijen, 5 kolommen, '1' = aan
        // Each glyph is seven comma-separated rows of five pixels. text skips characters without a
        // glyph, such as lowercase letters and space, but still advances past them, so a space
        // leaves an empty cell.
        g('A',"01110,10001,10001,11111,10001,10001,10001");
        g('B',"11110,10001,10001,11110,10001,10001,11110");
        g('C',"01110,10001,10000,10000,10000,10001,01110");
        g('D',"11110,10001,10001,10001,10001,10001,11110");
        g('E',"11111,10000,10000,11110,10000,10000,11111");
        g('F',"11111,10000,10000,11110,10000,10000,10000");
        g('G',"01110,10001,10000,10111,10001,10001,01111");
        g('H',"10001,10001,10001,11111,10001,10001,10001");
        g('I',"01110,00100,00100,00100,00100,00100,01110");
        g('J',"00111,00010,00010,00010,00010,10010,01100");
        g('K',"10001,10010,10100,11000,10100,10010,10001");
        g('L',"10000,10000,10000,10000,10000,10000,11111");
        g('M',"10001,11011,10101,10101,10001,10001,10001");
        g('N',"10001,11001,10101,10011,10001,10001,10001");
        g('O',"01110,10001,10001,10001,10001,10001,01110");
        g('P',"11110,10001,10001,11110,10000,10000,10000");
        g('Q',"01110,10001,10001,10001,10101,10010,01101");
        g('R',"11110,10001,10001,11110,10100,10010,10001");
        g('S',"01111,10000,10000,01110,00001,00001,11110");
        g('T',"11111,00100,00100,00100,00100,00100,00100");
        g('U',"10001,10001,10001,10001,10001,10001,01110");
        g('V',"10001,10001,10001,10001,10001,01010,00100");
        g('W',"10001,10001,10001,10101,10101,11011,10001");
        g('X',"10001,10001,01010,00100,01010,10001,10001");
        g('Y',"10001,10001,01010,00100,00100,00100,00100");
        g('Z',"11111,00001,00010,00100,01000,10000,11111");
        g('0',"01110,10001,10011,10101,11001,10001,01110");
        g('1',"00100,01100,00100,00100,00100,00100,01110");
        g('2',"01110,10001,00001,00010,00100,01000,11111");
        g('3',"11110,00001,00001,01110,00001,00001,11110");
        g('4',"00010,00110,01010,10010,11111,00010,00010");
        g('5',"11111,10000,11110,00001,00001,10001,01110");
        g('6',"00110,01000,10000,11110,10001,10001,01110");
        g('7',"11111,00001,00010,00100,01000,01000,01000");
        g('8',"01110,10001,10001,01110,10001,10001,01110");
        g('9',"01110,10001,10001,01111,00001,00010,01100");
        g('/',"00001,00001,00010,00100,01000,10000,10000");
        g(':',"00000,00100,00000,00000,00000,00100,00000");
        g('.',"00000,00000,00000,00000,00000,00000,00100");
        g('-',"00000,00000,00000,11111,00000,00000,00000");
        g('!',"00100,00100,00100,00100,00100,00000,00100");
        g('?',"01110,10001,00001,00010,00100,00000,00100");
    }
    /**
     * text reads rows 0 to 6 and columns 0 to 4, so each glyph string needs seven rows of at least
     * five characters.
     */
    private static void g(char c, String rows) { FONT.put(c, rows.split(",")); }

    // ---- canvas ----
    private final int[] px = new int[W * H];

    /**
     * Clips to the canvas, so shapes partly off the edge draw only their visible part. A zero or
     * negative width or height draws nothing.
     */
    private void rect(int x, int y, int w, int h, int c) {
        for (int j = Math.max(0, y); j < Math.min(H, y + h); j++)
            for (int i = Math.max(0, x); i < Math.min(W, x + w); i++) px[j * W + i] = c;
    }
    /**
     * Fills every point of the (2r+1)-square whose distance from the center is at most r; r=13
     * covers a 27x27 box.
     */
    private void disc(int cx, int cy, int r, int c) {
        for (int j = -r; j <= r; j++) for (int i = -r; i <= r; i++)
            if (i*i + j*j <= r*r) rect(cx+i, cy+j, 1, 1, c);
    }
    /**
     * Each character takes 5 columns plus a 1-column gap, times the scale; the last gap is
     * dropped. "PAGINA 1 VAN 1" at scale 2 gives 14*12 - 2 = 166.
     */
    private int strWidth(String s, int sc) { return s.length() * 6 * sc - sc; }
    private void text(String s, int x, int y, int sc, int col) {
        for (char ch : s.toCharArray()) {
            String[] bm = FONT.get(ch);
            // Above scale 1, each font pixel is drawn one pixel wider and taller than its cell, so
            // neighboring dots overlap and strokes look solid.
            if (bm != null) for (int r = 0; r < 7; r++) for (int c = 0; c < 5; c++)
                if (bm[r].charAt(c) == '1') rect(x + c*sc, y + r*sc, sc + (sc > 1 ? 1 : 0), sc + (sc > 1 ? 1 : 0), col);
            x += 6 * sc;
        }
    }

    // ---- quest-iconen: resource knolicons/<KEY>.png (64x64); alpha > 100 = zichtbare pixel ----
    private static final Map<String, int[]> ICONS = new HashMap<>();
    /**
     * Watermark pixels are cached together with their width and height, because the watermark has
     * no fixed size.
     */
    private static int[] wmData; private static int wmW, wmH;
    /**
     * Empty-array sentinel for a failed load. It is non-null, so both caches store it and a
     * missing resource is not looked up again.
     */
    private static final int[] NO_ICON = new int[0];
    /**
     * Set only by a successful load. watermark and icon are both synchronized on the class, so a
     * load and the read of these sizes right after it cannot interleave.
     */
    private static int lastW, lastH;   // afmetingen van de laatst geladen afbeelding
    /**
     * Returns row-major ARGB ints. A negative wantW turns off the size check; a wrong size, a
     * missing resource or any Exception or Error gives NO_ICON.
     */
    private static int[] loadImage(String resPath, int wantW, int wantH) {
        try (InputStream in = BoardRenderer.class.getResourceAsStream(resPath)) {
            if (in == null) return NO_ICON;
            BufferedImage img = ImageIO.read(in);
            if (img == null || (wantW >= 0 && (img.getWidth() != wantW || img.getHeight() != wantH))) return NO_ICON;
            lastW = img.getWidth(); lastH = img.getHeight();
            return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        } catch (Exception | Error e) { return NO_ICON; }
    }
    /**
     * Loaded on the first call only. A failed load leaves wmData as the empty sentinel, which
     * renderRgb skips.
     */
    private static synchronized int[] watermark() {
        if (wmData == null) {
            wmData = loadImage("/knolicons/watermark.png", -1, -1);
            wmW = lastW; wmH = lastH;
        }
        return wmData;
    }
    private static synchronized int[] icon(String key) {
        return ICONS.computeIfAbsent(key, k -> loadImage("/knolicons/" + k + ".png", 64, 64));
    }
    /**
     * Assumes a 64x64 array, which icon guarantees through its size check. Pixels with alpha above
     * 100 are drawn opaque with their alpha dropped; the rest are left out.
     */
    private void drawIcon(int[] argb, int dx, int dy) {
        for (int j = 0; j < 64; j++) for (int i = 0; i < 64; i++) {
            int c = argb[j * 64 + i];
            if ((c >>> 24) > 100) rect(dx + i, dy + j, 1, 1, c & 0xFFFFFF);
        }
    }
    // driehoek die in de x-richting loopt (dir +1 = naar rechts, -1 = naar links)
    private void triangle(int cx, int cy, int len, int half, int col, int dir) {
        for (int i = 0; i < len; i++) {
            // The column height shrinks linearly from the base. With half=32 and len=40: i=0 gives
            // h=32, a 65-pixel column; i=20 gives 16; i=39 gives 32 - 31 = 1, a 3-pixel tip.
            int h = half - (half * i / len);
            rect(cx + dir * i, cy - h, 1, h * 2 + 1, col);
        }
    }
    // Pagina-pijl: staaf plus driehoekige punt.
    private void arrow(int cx, int cy, boolean right) {
        int d = right ? 1 : -1;
        // staaf
        int bx0 = cx - d * 34, bx1 = cx + d * 2;
        rect(Math.min(bx0, bx1), cy - 14, Math.abs(bx1 - bx0), 29, 0xFFFFFF);
        // pijlkop (driehoek, spits naar buiten)
        triangle(cx, cy, 40, 32, 0xFFFFFF, d);
    }

    /**
     * Any level name other than the three listed gets red.
     */
    private static int diffColor(String lvl) {
        switch (lvl) {
            case "MAKKELIJK": return 0x5CA81F;
            case "GEMIDDELD": return 0x9A9A24;
            case "LASTIG":    return 0xD27A2E;
            default:          return 0xD01F1F;
        }
    }

    // ---- public: rendert de pagina en geeft de map-bytes van het hele bord terug ----
    public static byte[] render(List<Quest> quests, int page, int totalPages) {
        return render(quests, page, totalPages, null);
    }

    // Met voortgang: prog[i] = voortgang van quest i; null = alles 0.
    public static byte[] render(List<Quest> quests, int page, int totalPages, int[] prog) {
        // Quantizes all 768*384 = 294,912 pixels one by one; repeated colors hit the cache.
        int[] rgb = renderRgb(quests, page, totalPages, prog);
        byte[] mapColors = new byte[W * H];
        for (int i = 0; i < mapColors.length; i++) mapColors[i] = nearest(rgb[i]);
        return mapColors;
    }

    /** Puur gerenderd in 24-bit RGB (één int per pixel), vóór de Minecraft-kleurkwantisatie. */
    public static int[] renderRgb(List<Quest> quests, int page, int totalPages) {
        return renderRgb(quests, page, totalPages, null);
    }

    /**
     * page is zero-based and each page shows four quests, so page 2 shows list entries 8 to 11.
     * prog is indexed like quests, not like the rows on the page.
     */
    public static int[] renderRgb(List<Quest> quests, int page, int totalPages, int[] prog) {
        BoardRenderer r = new BoardRenderer();
        // achtergrond
        r.rect(0, 0, W, H, 0xA3191F);
        // donkere stroken boven en onder
        r.rect(0, 0, W, 6, 0x7C1015); r.rect(0, H - 6, W, 6, 0x7C1015);
        // papieren vel in het midden
        r.rect(132, 14, 504, 356, 0xFBF7EC);
        // rafelrand (deterministische uitsparingen langs de randen van het vel)
        for (int i = 0; i < 504; i++) {
            // Multiplying the index by a constant modulo 5 gives notch depths from 1 to 5 that
            // look random but are the same on every render. For example, i=1 gives 7919 % 5 = 4,
            // so the top notch is 5 pixels deep.
            int hTop = 1 + ((i * 7919) % 5), hBot = 1 + ((i * 104729) % 5);
            r.rect(132 + i, 14, 1, hTop, 0xA3191F);
            r.rect(132 + i, 370 - hBot, 1, hBot, 0xA3191F);
        }
        for (int j = 0; j < 356; j++) {
            // The product is done in long because j can reach 355, and 355 * 15485863 is about 5.5
            // billion, which would overflow an int.
            int wL = 1 + ((j * 6151) % 5), wR = 1 + (int) ((j * 15485863L) % 5);
            r.rect(132, 14 + j, wL, 1, 0xA3191F);
            r.rect(636 - wR, 14 + j, wR, 1, 0xA3191F);
        }
        // gecentreerd watermerk (pixels met alpha > 128)
        int[] wmPx = watermark();
        if (wmPx.length > 0) {
            // Centers the image on the canvas. A watermark larger than the canvas is still safe to
            // draw, because rect clips.
            int wx = W / 2 - wmW / 2, wy = H / 2 - wmH / 2;
            for (int j = 0; j < wmH; j++) for (int i = 0; i < wmW; i++) {
                // Only the watermark's shape is used: every pixel with alpha above 128 gets the
                // same faint tint, whatever its own color.
                int c = wmPx[j * wmW + i]; if ((c >>> 24) > 128) r.rect(wx + i, wy + j, 1, 1, 0xDDDAD2);
            }
        }
        // quest-rijen: icoon(64) | naam+moeilijkheid | doel-cirkel + "x VAN count"
        for (int row = 0; row < 4; row++) {
            // Stops at the first missing index, because every later row on the page would be out
            // of range too.
            int idx = page * 4 + row;
            if (idx >= quests.size()) break;
            Quest q = quests.get(idx);
            // Rows are 72 pixels apart, starting at y = 28, 100, 172 and 244.
            int ry = 28 + row * 72;
            int[] ic = icon(q.iconKey());
            if (ic.length > 0) r.drawIcon(ic, 152, ry);
            else { r.rect(164, ry + 12, 44, 44, 0x4A3B25); r.rect(166, ry + 14, 40, 40, 0x8A6B3F);
                   // When no icon PNG loaded, draws a brown tile with the first letter of the icon
                   // key at scale 5.
                   r.text(q.iconKey().substring(0, 1), 174, ry + 24, 5, 0xFFFFFF); }  // fallback bij ontbrekend PNG
            r.text(q.name(), 224, ry + 14, 2, 0x2B2118);
            r.text(q.difficulty(), 224, ry + 40, 2, diffColor(q.difficulty()));
            // Progress is clamped to count and is 0 when prog is absent or too short. A count of 0
            // or less therefore counts as done.
            int progress = (prog != null && idx < prog.length) ? Math.min(prog[idx], q.count()) : 0;
            int cx = 486;
            if (progress >= q.count()) {                      // klaar → groene cirkel + wit vinkje
                r.disc(cx, ry + 34, 13, 0x179C3B);
                // The check mark is made of 3x3 stamps: five steps down-right for the short
                // stroke, then ten steps up-right for the long one.
                for (int t = 0; t <= 4; t++) r.rect(cx - 7 + t, ry + 34 + t - 1, 3, 3, 0xFFFFFF);
                for (int t = 0; t <= 9; t++) r.rect(cx - 3 + t, ry + 38 - t - 1, 3, 3, 0xFFFFFF);
            } else {                                          // bezig → rode cirkel + wit kruisje
                r.disc(cx, ry + 34, 13, 0xD8212B);
                // Two 13-step diagonals of 3x3 stamps cross at the circle's center to form the X.
                for (int t = -6; t <= 6; t++) { r.rect(cx + t - 1, ry + 34 + t - 1, 3, 3, 0xFFFFFF);
                                                r.rect(cx + t - 1, ry + 34 - t - 1, 3, 3, 0xFFFFFF); }
            }
            // Shows progress over target, for example "3 VAN 10".
            String tally = progress + " VAN " + q.count();
            r.text(tally, 508, ry + 27, 2, 0x2B2118);
            // The divider goes under the first three rows only, so none is drawn below the last
            // possible row.
            if (row < 3) r.rect(152, ry + 69, 464, 2, 0xB9B4A8);   // zachte splitser tussen quests
        }
        // paginanummer rechtsonder op het vel
        String pg = "PAGINA " + (page + 1) + " VAN " + totalPages;
        // Right-aligned so the label ends at x = 618. A label 166 pixels wide starts at 452.
        r.text(pg, 618 - r.strWidth(pg, 2), 338, 2, 0x2B2118);
        // pagina-pijlen
        if (page > 0) r.arrow(64, H / 2, false);
        if (page < totalPages - 1) r.arrow(704, H / 2, true);
        // Returns the instance's own pixel array; each call works on a new instance, so no canvas
        // is shared between calls.
        return r.px;
    }
}
