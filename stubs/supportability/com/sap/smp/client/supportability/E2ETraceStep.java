// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): one step of a traced transaction, holding its requests.
package com.sap.smp.client.supportability;

import java.util.ArrayList;
import java.util.List;

public class E2ETraceStep {
    private final E2ETraceTransaction transaction;
    private final int id;
    private final long start = System.currentTimeMillis();
    private long end;
    private final List<E2ETraceRequest> requests = new ArrayList<E2ETraceRequest>();

    E2ETraceStep(E2ETraceTransaction transaction, int id) {
        this.transaction = transaction;
        this.id = id;
    }

    public synchronized E2ETraceRequest startRequest() {
        E2ETraceRequest request = new E2ETraceRequest(transaction.nextRequestId());
        requests.add(request);
        return request;
    }

    public synchronized void endStep() {
        if (end == 0) {
            end = System.currentTimeMillis();
        }
    }

    synchronized void appendTo(StringBuilder sb) {
        sb.append("  <TransactionStep id=\"").append(id).append('"');
        E2ETraceTransaction.times(sb, start, end);
        sb.append(">\n");
        for (E2ETraceRequest request : requests) {
            request.appendTo(sb);
        }
        sb.append("  </TransactionStep>\n");
    }
}
