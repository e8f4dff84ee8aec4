package unnamed;

/**
 * /PlaneLevel.bin中的一条记录; 其数值读出后不保留
 */
public final class LevelEntry {
}
