package com.sellanor.response;

/**
 * The logged-in user that the SDK hands to the game: a login answer.
 */
public class UserResponse extends LoginResponse {
}
