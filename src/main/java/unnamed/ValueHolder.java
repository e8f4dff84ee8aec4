/*
 * Write-only int target: implementers take a value through setValue but offer no getter.
 */
package unnamed;

/**
 * 可设置的整数值
 */
public interface ValueHolder {
	void setValue(int value);
}
