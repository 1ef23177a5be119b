/*
 * Reports the bytes written through a wrapped stream to the RUM service as POST data of one
 * network message, then passes them on unchanged. All three write overloads funnel into
 * updateService(byte[],int,int). That method caps how many reports one stream sends and how much
 * of each write is reported. The String overload then builds the message and posts it under the
 * stream's message id. Flush and close only log and delegate.
 */
package com.hp.rum.mobile.hooks;

import com.hp.rum.mobile.rmactions.IRMNetworkMsg;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;
import com.hp.rum.mobile.utils.RLog;
import com.hp.rum.mobile.utils.SystemHelpers;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Wraps an output stream, handling the dispatching required to post data to the RUM service.
 */
public class ReportOutputStream extends FilterOutputStream {

	private static final String TAG = "HTTP-Events-Aspect.Output-Stream";
    /**
     * Id given at construction; every report from this stream is filed under it.
     */
    private int messageId;
    /**
     * Counts report attempts on this stream, including those dropped once the limit is reached.
     */
    private int messageCounter = 0;

    /**
     * With the >= test in withinNetworkUpdateLimits, at most 99 reports are sent per stream.
     */
    public static final int NETWORK_UPDATE_LIMIT = 100;
    public static final int POST_DATA_LIMIT = 5120;

    public ReportOutputStream(int msgId, OutputStream os) {
        super(os);
        messageId = msgId;
        RLog.logTag('e', TAG, "Report Output Stream created for ID %s", msgId);
    }

    @Override
    public void write(int b) throws IOException {
    	if (SystemHelpers.isDebug()) {
    		RLog.logTag('i', TAG, "in write outputStream 1 %s", Arrays.asList(Thread.currentThread().getStackTrace()));
    	}
        // The service is updated before the byte reaches the wrapped stream, so a write that then
        // fails has already been reported.
        this.updateService(new byte[] {(byte) b}, 0, 1);
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
    	if (SystemHelpers.isDebug()) {
    		RLog.logTag('i', TAG, "in write outputStream 2 %s", Arrays.asList(Thread.currentThread().getStackTrace()));
    	}
        // A null array fails here with NullPointerException before anything is written.
        this.updateService(b, 0, b.length);
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
    	if (SystemHelpers.isDebug()) {
    		RLog.logTag('i', TAG, "in write outputStream 3 %s", Arrays.asList(Thread.currentThread().getStackTrace()));
    	}
        this.updateService(b, off, len);
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
    	RLog.logTag('i', TAG, "in flush outputStream");
        out.flush();
    }

    @Override
    public void close() throws IOException {
    	RLog.logTag('i', TAG, "in close outputStream");
        out.close();
    }

    private void updateService(String postData) {
        // The counter is advanced before the check, so the value tested is the same one the byte
        // overload tested as messageCounter + 1.
        if (withinNetworkUpdateLimits(++messageCounter)) {
            IRMNetworkMsg networkMsg = ProductMonitorServiceAPI.newNetworkMessage();
            networkMsg.setMsgId(messageId);
            networkMsg.setPostData(postData);
            networkMsg.setClientMethod("POST");

            RLog.logTag('i', TAG, "Updating post data reading time on service: %s", networkMsg.asString());
            ProductMonitorServiceAPI.updateNetworkMsg(messageId, networkMsg);
        }

    }

    private void updateService(byte[] b, int off, int len) {
        // Tests the value the String overload will reach and, past the limit, only counts.
        // Example: at 98 the check uses 99 and a report is sent, leaving 99. The next call checks
        // 100, fails and moves the counter to 100 without reporting.
        if (!withinNetworkUpdateLimits(messageCounter + 1)) {
            messageCounter++;
        } else {
            if (withinPostDataLimits(len)) {
                String data = new String(b, off, len);
                this.updateService(data);
            } else {
                // Longer writes are cut to their first POST_DATA_LIMIT bytes. For example, len
                // 8000 reports bytes off to off+5119, decoded with the platform default charset.
                String data = new String(b, off, POST_DATA_LIMIT);
                this.updateService(data);
            }
        }
    }

    /**
     * Returns false once the counter reaches NETWORK_UPDATE_LIMIT and logs a warning on each such
     * call.
     */
    public static boolean withinNetworkUpdateLimits(int currentCounter) {
        boolean withinLimits = true;
        if (currentCounter >= NETWORK_UPDATE_LIMIT) {
            RLog.log('w', "trying to write/read over %s network write messages from the same stream.", NETWORK_UPDATE_LIMIT);
            withinLimits = false;
        }
        return withinLimits;
    }

    public static boolean withinPostDataLimits(int postLength) {
        boolean withinLimits = true;
        if (postLength > POST_DATA_LIMIT) {
            RLog.log('w', "trying to post over %s bytes of data in the same write.", POST_DATA_LIMIT);
            withinLimits = false;
        }
        return withinLimits;
    }
}
