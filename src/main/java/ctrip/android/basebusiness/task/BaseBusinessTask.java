package ctrip.android.basebusiness.task;

import java.io.Serializable;

/**
 * The data a pay page is opened with; it travels by ExchangeModel's cache or as a Serializable
 * extra, and pages create their own subclass when none is handed in.
 */
public class BaseBusinessTask implements Serializable {
}
