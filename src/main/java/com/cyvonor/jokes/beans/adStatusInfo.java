/*
 * Holds the status string read from the offer-wall status response.
 */
package com.cyvonor.jokes.beans;

public class adStatusInfo {
    String status;

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
