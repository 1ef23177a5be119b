// Stand-in for the mobile platform supportability library (com.sap.smp.client.supportability): a traced business transaction, its steps and their requests, given as XML text by getBTX().
package com.sap.smp.client.supportability;

import java.util.ArrayList;
import java.util.List;

public class E2ETraceTransaction {
    private final E2ETraceManager manager;
    private final String name;
    private final long start = System.currentTimeMillis();
    private long end;
    private final List<E2ETraceStep> steps = new ArrayList<E2ETraceStep>();
    private int requestCount;

    E2ETraceTransaction(E2ETraceManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    public synchronized E2ETraceStep startStep() {
        E2ETraceStep step = new E2ETraceStep(this, steps.size() + 1);
        steps.add(step);
        return step;
    }

    synchronized int nextRequestId() {
        return ++requestCount;
    }

    public void endTransaction() {
        synchronized (this) {
            if (end != 0) {
                return;
            }
            for (E2ETraceStep step : steps) {
                step.endStep();
            }
            end = System.currentTimeMillis();
        }
        manager.ended(this);
    }

    /** The trace as business transaction XML; steps and requests are left out at level NONE. */
    public String getBTX() throws E2ETraceException {
        E2ETraceLevel level = manager.getE2ETraceLevel();
        synchronized (this) {
            if (end != 0) {
                throw new E2ETraceException("transaction " + name + " has ended");
            }
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            sb.append("<BusinessTransaction name=\"").append(escape(name)).append("\" traceLevel=\"").append(level)
                    .append('"');
            times(sb, start, 0);
            sb.append(">\n");
            if (level != E2ETraceLevel.NONE) {
                for (E2ETraceStep step : steps) {
                    step.appendTo(sb);
                }
            }
            return sb.append("</BusinessTransaction>\n").toString();
        }
    }

    static void times(StringBuilder sb, long start, long end) {
        sb.append(" start=\"").append(java.time.Instant.ofEpochMilli(start)).append('"');
        if (end != 0) {
            sb.append(" end=\"").append(java.time.Instant.ofEpochMilli(end)).append("\" durationMs=\"")
                    .append(end - start).append('"');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
