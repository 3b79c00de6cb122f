/*
 * Two-state network availability flag: lost or available.
 */
package com.service.bean;

public enum NetworkStatus {
    lost,
    available,
}
