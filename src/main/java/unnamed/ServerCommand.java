package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 服务器指令类
 */
public final class ServerCommand extends Packet {

	/**
	 * 指令类型
	 */
	private int typeCode;

	/**
	 * 指令参数
	 */
	private int subCode;

	/**
	 * 指令数据
	 */
	private String payload;

	/**
	 * Reads the base packet fields first, then two signed bytes and a UTF string, so the field
	 * order must match the sender's byte layout.
	 */
	public final void readFrom(DataInputStream input) throws IOException {
		super.readFrom(input);
		typeCode = input.readByte();
		subCode = input.readByte();
		payload = input.readUTF();
	}

	/**
	 * Passes the two codes unchanged and the payload with "D" put in front to the dialog display.
	 */
	public final void trigger() {
		SceneLoader.showDialog(null, typeCode, subCode, new StringBuffer()
				.append("D").append(payload).toString());
	}
}
