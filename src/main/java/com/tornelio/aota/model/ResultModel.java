package com.tornelio.aota.model;

/**
 * Reply of the mail-record server: {"status":0,"msg":"...","data":true}; status 0 is success.
 */
public class ResultModel {
    private int status;
    private String msg;
    private boolean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isData() {
        return data;
    }
}
