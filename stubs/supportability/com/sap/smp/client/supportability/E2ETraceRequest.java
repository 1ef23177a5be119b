// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): one traced request with its times.
package com.sap.smp.client.supportability;

public class E2ETraceRequest {
    private final int id;
    private final long start = System.currentTimeMillis();
    private long end;

    E2ETraceRequest(int id) {
        this.id = id;
    }

    public synchronized void endRequest() {
        if (end == 0) {
            end = System.currentTimeMillis();
        }
    }

    synchronized void appendTo(StringBuilder sb) {
        sb.append("    <Request id=\"").append(id).append('"');
        E2ETraceTransaction.times(sb, start, end);
        sb.append("/>\n");
    }
}
