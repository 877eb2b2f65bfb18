/*
 * Mutable pair of a command header and its raw body bytes; the body may be null, and equality
 * stays Object identity.
 */
package app.ipc;

import com.skyworth.framework.skysdk.schema.SkyCmdHeader;

/**
 * 命令封装
 */
public class CmdEnvelope {
	public SkyCmdHeader header;
	public byte[] body;

	public CmdEnvelope(SkyCmdHeader header, byte[] body) {
		this.header = header;
		this.body = body;
	}

	public void setHeader(SkyCmdHeader header) {
		this.header = header;
	}

	public SkyCmdHeader getHeader() {
		return header;
	}

	public byte[] getBody() {
		return body;
	}
}
