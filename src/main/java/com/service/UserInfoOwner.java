/*
 * Supplies the current user's id, serial number and login state.
 */
package com.service;

public interface UserInfoOwner {

    String userId();

    boolean isLogined();

    String serialNumber();

}
