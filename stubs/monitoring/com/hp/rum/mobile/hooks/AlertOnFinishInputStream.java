// Stand-in for the monitoring library's response stream wrapper: when the body is read to its end or closed, the network message with that response id is completed.
package com.hp.rum.mobile.hooks;

import com.hp.rum.mobile.rmactions.IRMNetworkMsg;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlertOnFinishInputStream extends FilterInputStream {

	private final int mId;
	private long mCount;
	private boolean mEnd, mAlerted;

	public AlertOnFinishInputStream(InputStream in, int id) {
		super(in);
		mId = id;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		counted(b < 0 ? -1 : 1);
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return counted(in.read(b, off, len));
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		mCount += skipped;
		return skipped;
	}

	@Override
	public void close() throws IOException {
		alert();
		in.close();
	}

	private int counted(int n) {
		if (n < 0) {
			mEnd = true;
			alert();
		} else {
			mCount += n;
		}
		return n;
	}

	private synchronized void alert() {
		if (mAlerted) {
			return;
		}
		mAlerted = true;
		IRMNetworkMsg msg = ProductMonitorServiceAPI.newNetworkMessage();
		msg.setMsgId(mId);
		if (mEnd) {
			msg.setResponseSize(mCount);
		}
		msg.setResponseEnd(System.currentTimeMillis());
		msg.setReadyForSending(true);
		ProductMonitorServiceAPI.updateNetworkMsg(mId, msg);
	}
}
