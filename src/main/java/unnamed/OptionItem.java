/*
 * Holds a named integer option whose name is matched against OptionNames.NAMES: index 1 reads and
 * writes GameData.curSeq, index 3 always reads 0, other names use the stored value.
 */
package unnamed;

public final class OptionItem implements ValueSource {
	public String name;
	private int value;

	public OptionItem(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public final int getValue() {
		for (int i = 0; i < OptionNames.NAMES.length; i++) {
			if (name.equals(OptionNames.NAMES[i])) {
				switch (i) {
					case 1:
						return GameData.curSeq;
					case 3:
						return 0;
				}
			}
		}
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
		for (int i = 0; i < OptionNames.NAMES.length; i++) {
			if (name.equals(OptionNames.NAMES[i])) {
				switch (i) {
					case 1:
						GameData.curSeq = value;
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Shows the stored value, which for index 1 can differ from getValue.
	 */
	public final String toString() {
		return new StringBuffer().append(name).append(" ").append(value).toString();
	}
}
