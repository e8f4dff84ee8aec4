/*
 * Adapter between the canvas and GameScreen: each SceneManager call is forwarded to its abstract
 * counterpart, and keys set a single shared pressed-key value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * GameScreen的基类: 把GameCanvas的SceneManager调用转给GameScreen, 并把按键记入GameData.pressedKey
 */
public abstract class GameBase implements SceneManager
{

    /**
     * 待处理的事件, GameData.clearEvents清空
     */
    public static Vector messageQueue = new Vector();

    public abstract void updateGame();

    public abstract void paint(Graphics g);

    public abstract void pauseGame();

    public abstract void resumeGame();

    public void update()
    {
        updateGame();
    }

    public void render(Graphics g)
    {
        paint(g);
    }

    public void pause()
    {
        pauseGame();
    }

    public void resume()
    {
        resumeGame();
    }

    /**
     * 按下的键成为当前事件
     */
    public void keyPressed(int keyCode)
    {
        // A new press replaces any earlier key.
        GameData.pressedKey = GameData.normalizeKey(keyCode);
    }

    /**
     * 松开当前事件的键时清除事件
     */
    public void keyReleased(int keyCode)
    {
        // Only releasing the key stored last clears it: press A, press B, release A, and B stays
        // the current event.
        if(GameData.pressedKey == GameData.normalizeKey(keyCode))
            GameData.pressedKey = 0;
    }
}
