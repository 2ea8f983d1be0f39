package com.common.module.model;

/**
 * The server's answer to a saved consent selection.
 */
public class ConsentResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
