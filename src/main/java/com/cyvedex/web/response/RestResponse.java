/*
 * Reply body holding code, message and data: success uses code 200 with message "success" unless
 * one is given, and error uses code 500 with null data.
 */
package com.cyvedex.web.response;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RestResponse {
    public static final int SUCCESS = 200;
    public static final int ERROR = 500;

    private int code;
    private String message;
    private Object data;

    public static RestResponse success(Object data) {
        return new RestResponse(SUCCESS, "success", data);
    }

    public static RestResponse success(Object data, String message) {
        return new RestResponse(SUCCESS, message, data);
    }

    public static RestResponse error(String message) {
        return new RestResponse(ERROR, message, null);
    }
}
