/*
 * The answer to isBind, carrying only the base status and the raw JSON.
 */
package com.sellanor.response;

public class IsBindResponse extends BaseResponse {
}
