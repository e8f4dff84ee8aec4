/*
 * Gives screens the canvas calls for exiting and repainting.
 */
package unnamed;

/**
 * GameScreen所在的画布(GameCanvas)
 */
public interface CanvasHost
{
    /**
     * 退出请求: 结束游戏循环
     */
    void requestExit();

    void repaint();

    void serviceRepaints();
}
