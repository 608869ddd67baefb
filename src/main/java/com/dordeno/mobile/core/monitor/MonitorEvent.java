/*
 * Holds one monitored occurrence and exposes every field as a string, turning the enum members
 * into their getValue text and the numeric error code into decimal, ready to be copied into a
 * key-value report.
 */
package com.dordeno.mobile.core.monitor;

public class MonitorEvent {
    private MonitorBusiness business;
    private LogLevel logLevel;
    private EventResult result;
    private long errorCode;
    private String pageName;
    private String message;

    public MonitorEvent(MonitorBusiness business, LogLevel logLevel,
                        EventResult result, long errorCode) {
        this.business = business;
        this.logLevel = logLevel;
        this.result = result;
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBusiness() {
        return business.getValue();
    }

    public String getLogLevel() {
        return logLevel.getValue();
    }

    public String getPageName() {
        return pageName;
    }

    public String getResult() {
        return result.getValue();
    }

    public String getMessage() {
        return message;
    }

    /**
     * String.valueOf gives signed decimal text, so an error code of -5 becomes "-5" and 0 becomes
     * "0".
     */
    public String getErrorCode() {
        return String.valueOf(errorCode);
    }
}
