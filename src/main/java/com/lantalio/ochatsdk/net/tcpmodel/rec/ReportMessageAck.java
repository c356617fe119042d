package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 51, the answer to a message report.
 */
public class ReportMessageAck extends BaseRecAck {
}
