/*
 * GameBase implements it, forwarding each call to an abstract method its subclass supplies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * GameCanvas驱动的场景: 每帧更新和绘制, 按键, 暂停和恢复
 */
public interface SceneManager
{
    void update();

    void render(Graphics g);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void pause();

    void resume();
}
