/*
 * Full-screen MIDP canvas that hosts the active scene: a separate thread runs run(), which on each
 * pass calls the scene's update, repaints, waits for that paint to finish, then sleeps to fill out
 * GameSettings.baseSpeed milliseconds. Key and pointer callbacks go to the same scene. The static
 * paused flag is set when the canvas is hidden during play; it switches painting to a prompt and
 * makes the next key press, key release or pointer release resume the scene instead of passing the
 * input on. paint, the key handlers and run use the scene reference without a null check, so
 * setScreen has to be called first.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏主画布 - 继承Canvas处理渲染和输入
 *
 * 实现了CanvasHost接口以与其它组件通信
 * 包含游戏主循环在单独的线程中运行
 */

public final class GameCanvas extends Canvas implements CanvasHost, Runnable {

    /**
     * 当前活动屏幕
     */
    private SceneManager scene;

    /**
     * 帧计数
     */
    private static long frameTicks = 0L;

    /**
     * 退出标志
     */
    private static boolean exitRequested;

    /**
     * 暂停状态标志
     */
    public static boolean paused;

    /**
     * 构造函数
     */
    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    /**
     * 当画布被隐藏时调用
     */
    protected final void hideNotify() {
        // Pausing happens only while a game is in progress, and queued input events are discarded
        // before the scene is paused.
        super.hideNotify();
        if (GameScreen.inGame) {
            GameData.clearEvents();
            this.scene.pause();
            GameCanvas.paused = true;
        }
    }

    /**
     * 当画布被显示时调用
     */
    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * 绘制屏幕
     */
    public final void paint(Graphics graphics) {
        // Paused view: black full-screen fill with white text; anchor 65 is HCENTER|BASELINE, so
        // the prompt's baseline is centred on the screen midpoint.
        if (GameCanvas.paused) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("按任意键继续", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 65);
        } else {
            this.scene.render(graphics);
        }
    }

    /**
     * 设置当前屏幕
     */
    public final void setScreen(SceneManager scene) {
        this.scene = scene;
    }

    /**
     * 按键事件处理
     */
    protected final void keyPressed(int keyCode) {
        // 55 is the MIDP key code for the 7 key; the debug toggle happens even while paused, and
        // that same press then also resumes.
        if (keyCode == 55) {
            GameCanvas.debugEnabled = !GameCanvas.debugEnabled;
        }
        // While paused, a key press only resumes and is not forwarded to the scene.
        if (GameCanvas.paused) {
            this.scene.resume();
            GameCanvas.paused = false;
        } else {
            this.scene.keyPressed(keyCode);
        }
    }

    /**
     * 按键释放事件处理
     */
    protected final void keyReleased(int keyCode) {
        if (GameCanvas.paused) {
            this.scene.resume();
            GameCanvas.paused = false;
        } else {
            this.scene.keyReleased(keyCode);
        }
    }

    /**
     * 指针按下事件处理
     */
    protected final void pointerPressed(int x, int y) {

    }

    /**
     * 指针释放事件处理
     */
    protected final void pointerReleased(int x, int y) {
        // Pointer release acts only as a resume; when not paused, pointer input is ignored.
        if (paused) {
            this.scene.resume();
            paused = false;
        }
    }

    /**
     * 指针拖拽事件处理
     */
    protected final void pointerDragged(int x, int y) {
    }

    /**
     * 运行循环实现
     */
    public final void run() {
        System.currentTimeMillis();
        // Runs until requestExit sets the flag, then leaves through MainLet.quitApp; the flag is
        // static, so one request stops the loop of any instance.
        while (!GameCanvas.exitRequested) {
            GameCanvas.frameTicks += 1000L;
            // start is taken one millisecond early, so elapsed is always at least 1.
            long start = System.currentTimeMillis() - 1L;
            this.scene.update();
            this.repaint();
            // serviceRepaints blocks until paint has run, so elapsed covers both update and
            // drawing.
            this.serviceRepaints();
            long elapsed = System.currentTimeMillis() - start;
            // Example: with baseSpeed 50, a 20 ms frame sleeps 30 ms; a frame at or over budget
            // only yields.
            if (elapsed >= GameSettings.baseSpeed) {
                Thread.yield();
            } else {
                try {
                    Thread.sleep(GameSettings.baseSpeed - elapsed);
                } catch (InterruptedException e) {
                }
            }
            System.currentTimeMillis();
            System.currentTimeMillis();
        }
        MainLet.quitApp();
    }

    /**
     * 退出游戏请求
     */
    public final void requestExit() {
        GameCanvas.exitRequested = true;
    }

    /**
     * 按7键切换的标志
     */
    public static boolean debugEnabled = false;

}
