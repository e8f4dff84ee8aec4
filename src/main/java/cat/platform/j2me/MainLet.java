/*
 * Entry point that builds the game once: it records the canvas size in GameData, creates
 * GameScreen, links screen and canvas both ways, shows the canvas and runs it on its own thread.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameData;
import unnamed.GameScreen;

/**
 * 游戏入口MIDlet - 创建画布和游戏屏幕并启动游戏循环
 */
public class MainLet extends MIDlet {

    /**
     * 当前MIDlet实例
     */
    public static MainLet instance;

    /**
     * 显示对象
     */
    public Display display;

    /**
     * 游戏画布
     */
    public GameCanvas canvas;

    protected void startApp() {
        // The platform may call startApp again after pauseApp; this guard keeps a second canvas
        // and thread from starting.
        if (instance != null) {
            return;
        }
        instance = this;
        display = Display.getDisplay(this);
        canvas = new GameCanvas();
        GameData.viewWidth = canvas.getWidth();
        GameData.viewHeight = canvas.getHeight();
        GameScreen screen = new GameScreen();
        canvas.setScreen(screen);
        screen.setCanvas(canvas);
        display.setCurrent(canvas);
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * 退出游戏
     */
    public static void quitApp() {
        // startApp must have run first.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
