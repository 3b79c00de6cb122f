/*
 * Plain constants naming network change events, with no codes or behavior.
 */
package com.service.bean;

public enum NetworkEvent {
    onAvailable,
    onCapabilitiesChanged,
    onLinkPropertiesChanged,
    onUnavailable,
    onLosing,
    onLost,
}
