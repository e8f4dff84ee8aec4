/*
 * Holds the numbers, content strings, prompt text, count and unit price of one charge entry, plus
 * a pending flag, a retry count, an error code and a timestamp. The string fields start as empty
 * strings, so a fresh object prints no "null" text. The numeric and flag fields are not read
 * anywhere here. toString renders most of the fields as labelled text.
 */
package unnamed;

/**
 * 收费信息类
 */
public final class ChargeInfo {

	/**
	 * 免费号码
	 */
	public String freeNumber = "";

	/**
	 * 免费内容
	 */
	public String freeContent = "";

	/**
	 * 收费号码
	 */
	public String chargeNumber = "";

	/**
	 * 收费内容
	 */
	public String chargeContent = "";

	/**
	 * 收费提示语
	 */
	public String chargeTip = "";

	/**
	 * 收费条数
	 */
	public int chargeCount;

	/**
	 * 收费单价
	 */
	public int unitPrice;

	/**
	 * 收费状态
	 */
	public boolean pending;

	/**
	 * 发送重试次数
	 */
	public int retryCount = 0;
	/**
	 * 错误码
	 */
	public int errorCode = 0;
	/**
	 * 时间戳
	 */
	public long timestamp;

	/**
	 * Writes seven labelled lines in a fixed order: free number, free content, charge number,
	 * charge content, count, unit price and prompt text. pending, retryCount, errorCode and
	 * timestamp are left out. The prompt line ends with a blank line, so several records appended
	 * together stay visually separated.
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(new StringBuffer().append("免费号码:").append(freeNumber)
				.append("\n").toString());

		buffer.append(new StringBuffer().append("免费内容:").append(freeContent)
				.append("\n").toString());

		buffer.append(new StringBuffer().append("收费号码:")
				.append(chargeNumber).append("\n").toString());

		buffer.append(new StringBuffer().append("收费内容:")
				.append(chargeContent).append("\n").toString());

		buffer.append(new StringBuffer().append("收费条数:").append(chargeCount)
				.append("\n").toString());

		buffer.append(new StringBuffer().append("收费单价:").append(unitPrice)
				.append("\n").toString());

		buffer.append(new StringBuffer().append("收费提示语:").append(chargeTip)
				.append("\n\n").toString());

		return buffer.toString();

	}
}
