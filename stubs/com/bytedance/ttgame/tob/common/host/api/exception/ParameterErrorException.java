// Stand-in for the host SDK's exception for a bad parameter.
package com.bytedance.ttgame.tob.common.host.api.exception;

public class ParameterErrorException extends RuntimeException {
    public ParameterErrorException(String message) {
        super(message);
    }

    public ParameterErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
