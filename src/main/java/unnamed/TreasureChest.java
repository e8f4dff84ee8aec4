/*
 * A fixed actor that hands out a reward once: openChest on a closed chest may raise
 * GameData.storeDatas values and GameData.curSeq, queues an ItemReward listing what was gained and
 * marks itself open, while later calls only queue a notice. The opened flag sets openState, which
 * drawAnimation passes to the animation as the sequence to show.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TreasureChest extends Actor2 {
    private boolean opened;
    private int openState;

    static {
        String[] names = { "宝箱", "宝箱", "宝箱" };
        new StringBuffer().append("/").append(GameSettings.boxSprite).toString();
    }

    /**
     * 宝箱是 typeId 为 -2 的角色 (GameWorld.update 按E打开)，不会移动，所以不需要寻路和地图
     */
    public TreasureChest() {
        super(-2, null, null, null);
    }

    /**
     * The assignment inside the condition stores the flag and picks the animation state in one
     * step: 1 when open, 0 when closed.
     */
    public final void setOpened(final boolean opened) {
        if (this.opened = opened) {
            this.openState = 1;
        }
        else {
            this.openState = 0;
        }
    }
    
    @Override
    public final boolean isFixed() {
        return true;
    }

    public final void openChest() {
        if (this.opened) {
            // Already open: only a 1500-duration notice is queued and nothing is granted.
            GameData.itemList.addElement(new MessageBox("D箱子是开着的", 1500, true));
            GameData.clearEvents();
            return;
        }
        final Vector itemNames = new Vector<>();      //物品名称列表
        final Vector itemCounts = new Vector<>();     //物品数量列表
        // Each store entry gets its own chance roll; the added amount comes from
        // GameUtil.randomRange.
        for (int i = 0; i < GameData.storeDatas.length; ++i) {
            if (GameUtil.chance(0, 100)) {    //随机概率判断
                final int amount = GameUtil.randomRange(0, 0);    //随机获取数量
                GameData.storeDatas[i].value += amount;
            }
        }

        final int seqValue = GameUtil.randomRange(0, 0);    //随机金钱数量
        // Money is listed only when the rolled amount is non-zero, keeping itemNames and
        // itemCounts the same length.
        if (seqValue != 0) {
            itemNames.addElement("金钱");            //添加"金钱"到名称列表
            GameData.curSeq += seqValue;
            itemCounts.addElement(new Integer(seqValue));
        }
        GameData.itemList.addElement(new ItemReward(itemNames, itemCounts, 10000, true));
        // Marking it opened sends every later call down the early-return branch.
        this.setOpened(true);                   //设置为已打开
        GameData.clearEvents();                //清除事件
    }
    
    /**
     * 重写绘制动画方法，添加调试模式下的绿色方块绘制
     */
    @Override
    public final void drawAnimation(final Graphics graphics, final int x, final int y) {
        if (GameSettings.verbose) {
            graphics.setColor(-16711936);
            // Outline two pixels wider than a tile on each side, placed at tile origin shifted by
            // -x and -y.
            graphics.fillRect(0 * TileMap.tileSize - x - 2, 0 * TileMap.tileSize - y - 2, TileMap.tileSize + 4, TileMap.tileSize + 4);
        }
        if (this.visible) {                  //检查是否可见
            this.animation.advance(this.openState, -1);       //设置动画帧
            this.animation.paint(graphics, posX - x, getBottom() - y);   //绘制动画
        }
    }

}
