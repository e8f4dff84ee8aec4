/*
 * Static shop data: itemNames and itemDescriptions are parallel four-entry arrays, with index i
 * describing one item, alongside a counts array and fixed contact and code strings.
 */
package unnamed;

/**
 * 商店配置类
 * 用于管理游戏中商店相关的配置信息
 */
public final class ShopConfig {
    /**
     * Four entries, one per entry of itemNames.
     */
    public static int[] counts = {4, 2, 2, 2};
    public static String[] itemNames = {"正版验证", "无限复活", "获取能量", "超级炸弹"};  //商品名称数组
    public static String[] itemDescriptions = {
        "未来空间战争才刚开始，拯救世界，预感未来，快来上演属于你自己的传奇。激活关卡计费（另赠送1000能量）。",
        "拯救世界重任在身，英雄怎能倒下？立刻激活无限复活，体验无限快感",
        "战机火力不够不爽、能量总是不够用不爽，立刻获得5000能量（另赠送超级炸弹2个）",
        "想要更爽快？更加无敌？只要超级炸弹在手，立刻获得20个超级炸弹（另附赠1000能量）"
    };  //商品描述数组
    public static String supportPhone = "000-00000000";  //客服电话
    public static String regionCode = "574";
    public static String areaCode = "025";
}
