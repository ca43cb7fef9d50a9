/*
 * Draws a scrolling tile level on a 240 by 320 screen and moves its camera. setup loads the
 * background tile once and keeps the level, ball and collision resolver. update either follows the
 * ball (phase 0) or eases toward a target cell (phase 1, entered by start). render clears the
 * screen, draws a half-speed background, the 9 by 11 visible tiles, oscillators, particles and
 * resolver items, and draws the ball before or after all of these depending on whether it is
 * grounded. The camera position and map extents are static fields, shared by every instance and
 * set back by reset().
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    private SpriteBank tileRenderer;
    private Level tileMap;
    private Ball gameWorld;
    private CollisionResolver sceneState;
    private Image tileImage;
    /**
     * World coordinates are scaled by 32 pixels per cell. A larger scrollY moves content down the
     * screen, since world y grows upward and screen y downward.
     */
    private static int scrollX;
    private static int scrollY;
    private static int mapHeight;
    private boolean ready;
    private int visibleColumns;
    private static int visibleRows;
    private static int yExtent;
    private static int xExtent;
    /**
     * 0 follows the ball; 1 pans from startX/startY by deltaX/deltaY as elapsed approaches
     * duration.
     */
    private int phase = 0;
    private int startX;
    private int startY;
    private int deltaX;
    private int deltaY;
    private float duration;
    private float elapsed;
    /**
     * Indexed by a tile's flag minus one for tile types 1 and 16.
     */
    private static int levelColors[] = {
            0x5FC00D, 0x5E800D, 0x5D400D, 0x5C000D, 0x5AC00D, 0x59800D
    };
    /**
     * Indexed by bits 5 to 7 of a cell, so its eight entries cover every value from 0 to 7.
     */
    private static int dataColors[] = {
            0xA70000, 0xA84000, 0xA98000, 0xAAC000, 0xAC0000, 0xAD4000, 0xAE8000, 0xAFC000
    };

    public final void setup(Level level, Ball ball, CollisionResolver sceneState) {
        tileMap = level;
        gameWorld = ball;
        this.sceneState = sceneState;
        tileRenderer = SpriteBank.getInstance();
        // The background image is loaded only on the first setup of an instance. A failed load is
        // printed and leaves tileImage null.
        if (tileImage == null)
            try {
                InputStream inputstream = getClass().getResourceAsStream("/bg_tile.png");
                tileImage = Image.createImage(inputstream);
                inputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        mapHeight = level.getRows();
        ready = true;
        visibleColumns = 9;
        visibleRows = 11;
        // The 320 terms cancel, so a 20-row map gives 32 × (1 + 20 - 11) = 320.
        yExtent = 320 + -320 + 32 * (1 + mapHeight - visibleRows);
        // With 9 visible columns this is always 384 - 288 + 32 = 128.
        xExtent = 384 - 32 * visibleColumns + 32;
    }

    public final void start(float f) {
        PointF pointf = sceneState.findTopCell();
        startX = scrollX;
        startY = scrollY;
        // The deltas run from the current camera to the camera that would put the top cell at
        // pixel 120, 160.
        deltaX = toScreenX(pointf.x) - startX;
        deltaY = toScreenY(pointf.y) - startY;
        duration = 0.8F;
        elapsed = 0.0F;
        phase = 1;
    }

    public final void update(float f) {
        switch (phase) {
            case 0: // '\0'
                // In phase 0 the camera only rises. Example: ball y 10 gives 320, and with scrollY
                // 100 the gap 220 exceeds 160, so scrollY becomes 160. A falling ball never lowers
                // it.
                int i = (int) (32F * gameWorld.position.y);
                if (i - scrollY > 160)
                    scrollY = i - 160;
                // Horizontally the ball is always held at pixel 120.
                scrollX = (int) (32F * gameWorld.position.x) - 120;
                break;

            case 1: // '\001'
                // The ratio uses elapsed before adding f, so the first frame shows the start
                // exactly. The frame where it reaches 1 lands on the target and returns to phase
                // 0.
                float f1 = elapsed / duration;
                if (f1 >= 1.0F) {
                    f1 = 1.0F;
                    phase = 0;
                }
                scrollX = (int) ((float) startX + (float) deltaX * f1);
                scrollY = (int) ((float) startY + (float) deltaY * f1);
                // Panning never leaves the camera below 0 vertically.
                if (scrollY < 0)
                    scrollY = 0;
                elapsed += f;
                break;
        }
    }

    public final void render(Graphics g) {
        if (!ready)
            return;
        g.setClip(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);

        Graphics g1 = g;
        MapRenderer _this = this;

        g1.setClip(0, 0, 240, 320);
        int i = _this.tileImage.getHeight();
        int j = _this.tileImage.getWidth();
        // Background rows start at -50 and run to yExtent. Columns run one tile width past both
        // sides of the 0 to xExtent span.
        for (int k = -50; k < yExtent; k += i)
            for (int l = -j; l < xExtent + j * 2; l += j) {
                // The background moves at half the camera speed: scrollY 100 shifts it by 50
                // pixels. Tiles wholly off screen are skipped.
                int i1 = -k + (int) ((float)scrollY / 2F);
                int j1 = l - (int) ((float)scrollX / 2F);
                if (i1 + i < 0 || i1 >= 320 || j1 + j < 0 || j1 >= 240)
                    continue;
                g1.drawImage(_this.tileImage, j1, i1, 0);
            }

        // A grounded ball is drawn before the tiles, so tiles cover it; otherwise it is drawn
        // last.
        if (gameWorld.isGrounded())
            drawPlayer(g);

        Graphics g2 = g;
        for (int k = 0; k < visibleColumns; k++) {
            for (int l = 0; l < visibleRows; l++) {
                // The map cell is (k + scrollX/32, l + scrollY/32), and the pixel remainder shifts
                // the grid. Example: scrollX 70 starts at column 2 with the first column at x -6.
                // The shift l + 1 << 5 equals (l + 1) × 32, because + binds tighter than <<.
                int i1 = k * 32 - scrollX % 32;
                int j1 = 320 - (l + 1 << 5);
                j1 += scrollY % 32;
                // Java division truncates toward zero: scrollY -100 gives a row shift of -3 and a
                // remainder of -4, so row 0 is drawn at y 188.
                int k1 = l + scrollY / 32;
                int l1 = k + scrollX / 32;
                int i2 = 0;
                int j2;
                // Columns from 12 on and rows outside the map get Integer.MIN_VALUE, whose low
                // eight bits are all 0, so they decode as type 0 and draw nothing.
                if (l1 >= 12 || l1 < 0 || k1 >= mapHeight || k1 < 0) {
                    j2 = Integer.MIN_VALUE;
                } else {
                    j2 = _this.tileMap.getCell(l1, k1);
                    i2 = _this.tileMap.getFlag(l1, k1);
                }
                g2 = g;
                int cell = j2;
                int l2 = j1;
                int l3 = i1;
                Graphics g4 = g2;
                MapRenderer _this1 = _this;
                // The low five bits give the tile type and bits 5 to 7 the data value. Example:
                // cell 0x43 is type 3 with data 2.
                int l4 = cell & 0x1f;
                int i5 = (cell & 0xe0) >> 5;
                switch (l4) {
                    case 0: // '\0'
                        break;

                    // A flag n from 1 to 6 adds the overlay levelColors[n-1] on top of the base
                    // sprite; flags above 6 add none.
                    case 1: // '\001'
                    case 16: // '\020'
                        _this1.tileRenderer.paintSprite(g4, dataColors[i5], l3, l2);
                        i2--;
                        if (i2 < levelColors.length)
                            _this1.tileRenderer.paintSprite(g4, levelColors[i2], l3, l2);
                        break;

                    case 2:
                        // The sprite depends on the step count that the data value selects. A
                        // count other than 5, 10, 15, 25 or 50 throws. Each continue moves to the
                        // next row, which here has the same effect as break.
                        switch (Level.stepCounts[i5]) {
                            case 5:
                                _this1.tileRenderer.paintSprite(g4, 0x890000, l3, l2);
                                continue;
                            case 10:
                                _this1.tileRenderer.paintSprite(g4, 0x8A4000, l3, l2);
                                continue;
                            case 15:
                                _this1.tileRenderer.paintSprite(g4, 0x8B8000, l3, l2);
                                continue;
                            case 25:
                                _this1.tileRenderer.paintSprite(g4, 0x8CC000, l3, l2);
                                continue;
                            case 50:
                                _this1.tileRenderer.paintSprite(g4, 0x7F0000, l3, l2);
                                continue;
                            default:
                                throw new RuntimeException("ERROR IN GAME");
                        }

                    case 3:
                        switch (Level.stepCounts[i5]) {
                            case 5:
                                _this1.tileRenderer.paintSprite(g4, 0xB60000, l3, l2);
                                continue;
                            case 10:
                                _this1.tileRenderer.paintSprite(g4, 0xB74000, l3, l2);
                                continue;
                            case 15:
                                _this1.tileRenderer.paintSprite(g4, 0xB88000, l3, l2);
                                continue;
                            case 25:
                                _this1.tileRenderer.paintSprite(g4, 0xB9C000, l3, l2);
                                continue;
                            case 50:
                                _this1.tileRenderer.paintSprite(g4, 0xB10000, l3, l2);
                                continue;
                            default:
                                throw new RuntimeException("ERROR IN GAME");
                        }

                    case 4:
                        _this1.tileRenderer.paintSprite(g4, 0x930000, l3, l2);
                        break;

                    case 5:
                        _this1.tileRenderer.paintSprite(g4, 0x6C4000, l3, l2);
                        break;

                    case 6:
                        _this1.tileRenderer.paintSprite(g4, 0x6D8000, l3, l2);
                        break;

                    case 7:
                        // Type 7 accepts data 0 to 3; any other value throws.
                        switch (i5) {
                            case 0:
                                _this1.tileRenderer.paintSprite(g4, 0x9D0000, l3, l2);
                                continue;
                            case 1:
                                _this1.tileRenderer.paintSprite(g4, 0x9E4000, l3, l2);
                                continue;
                            case 2:
                                _this1.tileRenderer.paintSprite(g4, 0x9F8000, l3, l2);
                                continue;
                            case 3:
                                _this1.tileRenderer.paintSprite(g4, 0xA0C000, l3, l2);
                                continue;
                            default:
                                throw new RuntimeException("ERROR IN GAME");
                        }

                    case 8:
                        _this1.tileRenderer.paintSprite(g4, 0x958000, l3, l2);
                        break;

                    case 9:
                        _this1.tileRenderer.paintSprite(g4, 0x944000, l3, l2);
                        break;

                    case 10:
                        _this1.tileRenderer.paintSprite(g4, 0x78C000, l3, l2);
                        break;

                    case 11:
                        _this1.tileRenderer.paintSprite(g4, 0x778000, l3, l2);
                        break;

                    case 12:
                        _this1.tileRenderer.paintSprite(g4, 0x6B0000, l3, l2);
                        break;

                    case 13:
                        _this1.tileRenderer.paintSprite(g4, 0x6EC000, l3, l2);
                        break;

                    case 14:
                        // Type 14 accepts data 0 to 2; any other value throws.
                        switch (i5) {
                            case 0:
                                _this1.tileRenderer.paintSprite(g4, 0x804000, l3, l2);
                                continue;
                            case 1:
                                _this1.tileRenderer.paintSprite(g4, 0x818000, l3, l2);
                                continue;
                            case 2:
                                _this1.tileRenderer.paintSprite(g4, 0x82C000, l3, l2);
                                continue;
                            default:
                                throw new RuntimeException("ERROR IN GAME");
                        }

                    case 15:
                        // Type 15 is drawn as a bordered square via fillCell, not from the sprite
                        // bank.
                        fillCell(g4, l3, l2, 0xff00);
                        break;

                    case 17:
                        _this1.tileRenderer.paintSprite(g4, 0x96C000, l3, l2);
                        break;

                    default:
                        // An unknown type prints its type and data and is drawn as a bordered
                        // square so it stays visible.
                        System.out.println("type: " + l4);
                        System.out.println("data type: " + i5);
                        g4.setClip(0, 0, 3000, 3000);
                        g4.setColor(0);
                        g4.fillRect(l3, l2, 32, 32);
                        g4.setColor(0x562200);
                        g4.fillRect(l3 + 1, l2 + 1, 30, 30);
                        break;
                }
            }
        }

        // Oscillators are drawn at their own fractional position rather than on the tile grid.
        int count = tileMap.getSpriteCount();
        for (int j2 = 0; j2 < count; j2++) {
            Oscillator oscillator = tileMap.getSprites().get(j2);
            int k2 = (int) (32F * oscillator.xPos) - scrollX;
            int i3 = (int) (320F - (1.0F + oscillator.yPos) * 32F);
            i3 += scrollY;
            int j3 = (int) (32F * oscillator.xPos);
            int k3 = i3 - scrollY;
            // The paused field ends up true exactly when the oscillator lies inside the tested
            // window, and only those oscillators are drawn. It is rewritten every frame.
            if (j3 > scrollX + 240 || j3 < scrollX - 32 || k3 < -(scrollY + 32) || k3 >= -scrollY + 320)
                oscillator.paused = false;
            else
                oscillator.paused = true;
            if (oscillator.paused)
                if (oscillator.isHorizontal())
                    _this.tileRenderer.paintSprite(g2, 0x750000, k2, i3);
                else
                    _this.tileRenderer.paintSprite(g2, 0x764000, k2, i3);
        }

        // Particles use their own stored frame. Like the items below, they share the 32-pixel
        // world-to-screen mapping.
        ParticleList particlelist = _this.sceneState.getGrid();
        for (int l2 = 0; l2 < particlelist.size(); l2++) {
            Particle particle = particlelist.get(l2);
            int k3 = (int) (32F * particle.position.x) - scrollX;
            int l3 = (int) (320F - (1.0F + particle.position.y) * 32F);
            l3 += scrollY;
            _this.tileRenderer.paintSprite(g2, particle.frame, k3, l3);
        }

        WidgetList widgetlist = _this.sceneState.getMap();
        for (int i3 = 0; i3 < widgetlist.size(); i3++) {
            FrameAnimator frameanimator = widgetlist.get(i3);
            int i4 = (int) (32F * frameanimator.getX()) - scrollX;
            int k4 = (int) (320F - (1.0F + frameanimator.getY()) * 32F);
            k4 += scrollY;
            _this.tileRenderer.paintSprite(g2, frameanimator.getCurrentFrame(), i4, k4);
        }

        if (!gameWorld.isGrounded())
            drawPlayer(g);

        fillCell(g, 240, 320, 0xff0000);
    }

    /**
     * Only the last of each set of repeated calls is stored. The result puts the ball at pixel
     * 120, 160: ball x 5 gives scrollX 40.
     */
    public final void centerOnPlayer() {
        int i = toScreenY(gameWorld.position.y);
        int j = toScreenY(gameWorld.position.y);
        int k = toScreenY(gameWorld.position.y);
        scrollY = k;
        i = toScreenX(gameWorld.position.x);
        int l = toScreenX(gameWorld.position.x);
        int i1 = toScreenX(gameWorld.position.x);
        scrollX = i1;
    }

    /**
     * With scrollY -100 the map is drawn 100 pixels higher than at 0, e.g. row 0 at y 188 instead
     * of 288.
     */
    public static void reset() {
        scrollX = 0;
        scrollY = -100;
    }

    /**
     * Returns the scrollX that puts world x at pixel 120; x 5 gives 160 - 120 = 40.
     */
    private static int toScreenX(float f) {
        return (int) (32F * f) - 120;
    }

    /**
     * Returns the scrollY that puts world y at pixel 160, using the same 32-pixel scale.
     */
    private static int toScreenY(float f) {
        return (int) (32F * f) - 160;
    }

    private void drawPlayer(Graphics g) {
        // The clip is widened so that an earlier setClip cannot cut off the ball.
        g.setClip(0, 0, 5000, 5000);
        g.setColor(0xff00);
        int i = (int) (32F * gameWorld.position.y);
        int j = 320 - i;
        j += scrollY;
        int k = (int) (32F * gameWorld.position.x);
        k -= scrollX;
        gameWorld.render(g, k,  j);
    }

    /**
     * Paints a 32 by 32 black square, then a 30 by 30 square in the given color inset by one
     * pixel, leaving a one-pixel border. The clip is widened first so that earlier clips do not
     * cut it.
     */
    private static void fillCell(Graphics g, int i, int j, int k) {
        Graphics g1 = g;
        int i1 = i;
        int j1 = j;
        int k1 = k;

        g1.setClip(0, 0, 3000, 3000);
        g1.setColor(0);
        g1.fillRect(i1, j1, 32, 32);
        g1.setColor(k1);
        g1.fillRect(i1 + 1, j1 + 1, 30, 30);

    }
}
