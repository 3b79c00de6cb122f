/*
 * A UserInfoOwner with no user: both ids are null and isLogined is always false.
 */
package com.service;

public class EmptyUserInfoOwner implements UserInfoOwner {
    @Override
    public String userId() {
        return null;
    }


    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public String serialNumber() {
        return null;
    }
}
