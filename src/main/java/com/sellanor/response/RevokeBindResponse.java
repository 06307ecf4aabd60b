/*
 * The answer to a revoke-bind request, carrying only the base status and the raw JSON.
 */
package com.sellanor.response;

public class RevokeBindResponse extends BaseResponse {
}
