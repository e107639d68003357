package com.raldeto.maiysdk.interfaces;

/**
 * Result of a role report.
 */
public interface OnReportedDataListener {
    void reporteSuccess(ReportedDataCallback reportedDataCallback);

    /**
     * Both results carry only the server's message text.
     */
    void reporteError(ReporteErrorMsg reporteErrorMsg);
}
