/*
 * Unlike ValueHolder, this adds getValue, so the same int can be read back after setting.
 */
package unnamed;

/**
 * 可读写的整数值 (脚本变量)
 */
public interface ValueSource {
	int getValue();

	void setValue(int value);
}
