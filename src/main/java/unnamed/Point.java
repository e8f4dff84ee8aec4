package unnamed;

/**
 * 表示二维坐标点的类
 */
public final class Point {
    public int x;
    public int y;

    /**
     * 默认构造函数，创建坐标为(0,0)的点
     */
    public Point() {
    }

    /**
     * 构造函数，使用指定的x和y坐标创建点
     * @param x x坐标
     * @param y y坐标
     */
    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 平移点的位置
     * @param deltaX x轴平移量
     * @param deltaY y轴平移量
     */
    public final void translate(final int deltaX, final int deltaY) {
        // No overflow check; coordinates wrap like any int addition.
        this.x += deltaX;
        this.y += deltaY;
    }

    /**
     * 返回点的字符串表示
     * @return 点的字符串表示
     */
    public final String toString() {
        // Format is "pt x y", for example "pt 3 -4".
        return new StringBuffer().append("pt ").append(this.x).append(" ").append(this.y).toString();
    }
}
