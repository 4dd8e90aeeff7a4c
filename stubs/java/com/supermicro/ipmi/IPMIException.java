// Stand-in for the imported IPMI library: the error of a failed request (no reply or a non-zero completion code).
package com.supermicro.ipmi;

public class IPMIException extends Exception {
    public IPMIException(String message) {
        super(message);
    }
}
