/*
 * Holds one global static flag, which starts false.
 */
package unnamed;

/**
 * 声音设置: muted为true时不播放音乐
 */
public final class AudioSettings {

	public static boolean muted;
}
