package unnamed;

/**
 * 整数持有类，用于封装整数值
 */
public final class IntHolder {
    /**
     * The public mutable field lets one shared instance carry an int between callers.
     */
    public int value;        // 存储整数值的公共字段
    
    /**
     * 重写toString方法，返回null
     * @return null
     */
    public final String toString() {
        return null;
    }
}
