/*
 * Mutable box for one int, which setValue overwrites and toString prints after a fixed prefix.
 */
package unnamed;

/**
 * 整数类
 */
public final class IntValue implements ValueHolder {

	/**
	 * 整数数值
	 */
	public int value;

	/**
	 * 设置整数数值
	 */
	public final void setValue(int value) {
		// No range check, so any int, including negatives, is kept as given.
		this.value = value;
	}

	public final String toString() {
		return new StringBuffer().append((String) null).append("x").append(
				value).toString();
	}
}
