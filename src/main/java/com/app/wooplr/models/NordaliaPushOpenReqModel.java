package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class NordaliaPushOpenReqModel {

    @JsonField
    private String traceId;

    @JsonField
    private String device;

    @JsonField
    private String runId;

    @JsonField
    private String trigId;

    /**
     * @return The traceId
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * @param traceId The traceId
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * @return The device
     */
    public String getDevice() {
        return device;
    }

    /**
     * @param device The device
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * @return The runId
     */
    public String getRunId() {
        return runId;
    }

    /**
     * @param runId The runId
     */
    public void setRunId(String runId) {
        this.runId = runId;
    }

    /**
     * @return The trigId
     */
    public String getTrigId() {
        return trigId;
    }

    /**
     * @param trigId The trigId
     */
    public void setTrigId(String trigId) {
        this.trigId = trigId;
    }

}
