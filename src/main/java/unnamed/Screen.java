/*
 * TitleScreen implements it: update reads input and paint draws the current state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏屏幕接口 - GameScreen对当前屏幕调用的四个方法
 */
public interface Screen
{
    /**
     * 离开屏幕时释放资源
     */
    void clear();

    /**
     * 进入屏幕时初始化
     */
    void init();

    void update();

    void paint(Graphics g);
}
