/*
 * Plays a frame-indexed cutscene: update fires each packet whose frame equals the current index,
 * advances the index up to maxFrames, and then hands control back to the play state. paint clears
 * to black, picks the first object definition whose range holds the index, and sets the frame rate
 * by interpolating across that range. It then clips to a centred window sized as a percentage of
 * the screen and draws from the definition's camera point. In mode 1 drawing goes through the
 * reader's tile map; otherwise the owner's three sprite layers are drawn in turn. clear drops
 * layers, packets and definitions, and needs cutscene to be set.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class CutsceneScreen implements Screen {

    public int frameIndex;
    public boolean playing;
    public int maxFrames;
    public Packet[] packets;
    public boolean exiting;
    public ObjectListReader cutscene;
    public int mode;
    public TileMap renderer;
    public CutsceneSprite[] backLayer;
    public CutsceneSprite[] midLayer;
    public CutsceneSprite[] sprites;
    public CutsceneSprite[] farLayer;
    public GameScreen canvas;

    public CutsceneScreen(GameScreen canvas) {
        this.canvas = canvas;
    }

    public final void init() {
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        if (cutscene == null) {
            return;
        }

        ObjectListReader reader = cutscene;
        // find the definition whose frame range contains the current frame
        ObjectDef def = null;
        for (int i = 0; i < reader.elements.length; i++) {
            ObjectDef candidate = reader.elements[i];
            // Frame ranges are inclusive, from firstFrame to lastFrame. The first match wins.
            if (candidate.firstFrame <= frameIndex && candidate.lastFrame >= frameIndex) {
                def = candidate;
                break;
            }
        }

        if (def != null) {
            // Example: startFps 10, endFps 20, firstFrame 10, lastFrame 60 at frame 35 gives
            // 10 + 25 * 10 / 50 = 15.
            GameData.setFps(def.startFps + (frameIndex - def.firstFrame) * (def.endFps - def.startFps) / (def.lastFrame - def.firstFrame));
            // Width and height are percentages of the screen: 50 on a 240-wide screen gives 120
            // pixels.
            int w = def.width * GameData.screenWidth / 100;
            int h = def.height * GameData.screenHeight / 100;
            Point pos;
            if ((pos = def.getFrame(frameIndex)) != null) {
                // Shifting the camera point by half the window size turns it into the window's
                // top-left in world terms. Example: w 120 and h 80 move it by (-60, -40).
                pos.translate(-w >> 1, -h >> 1);
                // The clip is centred: on a 240 by 320 screen, a 120 by 80 window starts at (60,
                // 120).
                g.setClip(GameData.screenWidth - w >> 1, GameData.screenHeight - h >> 1, w, h);
                // The mode checked is that of reader.owner, not of this screen, so the owner
                // decides the drawing path.
                if (reader.owner.mode == 1) {
                    // All three sort flags are set on every paint, before the camera moves and the
                    // map renders at offset (0, 0).
                    reader.resources.sortNeeded = true;
                    reader.resources.frontSortNeeded = true;
                    reader.resources.backSortNeeded = true;
                    reader.resources.setCameraPosition(pos.x, pos.y);
                    reader.resources.render(g, 0, 0, false);
                    return;
                }

                CutsceneScreen owner = reader.owner;
                // Layers are drawn back, mid, then far, each sprite offset by the camera point, so
                // later layers appear on top.
                for (int i = 0; i < owner.backLayer.length; i++) {
                    owner.backLayer[i].drawSelf(g, pos.x, pos.y);
                }
                for (int i = 0; i < owner.midLayer.length; i++) {
                    owner.midLayer[i].drawSelf(g, pos.x, pos.y);
                }
                for (int i = 0; i < owner.farLayer.length; i++) {
                    owner.farLayer[i].drawSelf(g, pos.x, pos.y);
                }
            }

        }
    }

    /**
     * In mode 1, with layers still present, the three layers are first taken out of the renderer's
     * layers 0, 1 and 2; in other modes they are just dropped.
     */
    public final void clear() {
        if (midLayer != null && mode == 1) {
            renderer.removeObjects(backLayer, 0);
            renderer.removeObjects(midLayer, 1);
            renderer.removeObjects(farLayer, 2);
        }

        backLayer = null;
        midLayer = null;
        farLayer = null;
        int i;
        if (packets != null) {
            for (i = 0; i < packets.length; ++i) {
                packets[i] = null;
            }

            packets = null;
        }

        // cutscene must be non-null here. Each definition slot is nulled before the array itself
        // is dropped.
        for (i = 0; i < cutscene.elements.length; ++i) {
            cutscene.elements[i] = null;
        }

        cutscene.elements = null;
        cutscene = null;
    }

    public final void update() {
        // Nothing advances while paused, so packets keep their frame and fire once play resumes.
        if (playing && !GameData.paused) {
            int idx;
            if (packets != null) {
                for (idx = 0; idx < packets.length; ++idx) {
                    // A packet fires only when frameIndex equals its frame. frameIndex only
                    // increases, so each packet fires once per playback.
                    if (packets[idx].frame == frameIndex) {
                        packets[idx].trigger();
                    }
                }
            }

            // The index runs up to maxFrames inclusive: with maxFrames 100, the update at frame
            // 100 fires its packets and then ends playback.
            if (frameIndex < maxFrames) {
                ++frameIndex;
            } else {
                playing = false;
                if (exiting) {
                    // The cutscene's own map is dropped and the play map, whose images were
                    // cleared when the cutscene started, is rebuilt.
                    renderer.release();
                    renderer = canvas.playState.scene;
                    renderer.reload();
                    canvas.setGameState(canvas.playState, 0, true, true, true);
                } else {
                    // In mode 1 the cutscene's layers are removed from the shared renderer and the
                    // reference is dropped. The play state is then re-entered without the map
                    // reload that the exiting branch performs.
                    if (mode == 1) {
                        renderer.sortNeeded = true;
                        renderer.removeObjects(backLayer, 0);
                        renderer.removeObjects(midLayer, 1);
                        renderer.removeObjects(farLayer, 2);
                        renderer = null;
                    }

                    canvas.setGameState(canvas.playState, -1, false, false, false);
                }
            }
        }
    }


    public final void read(DataInputStream stream) {
    }

    public final void handleEvent(SaveRecord event) {

    }
}
