/*
 * Contract for the typed extra payloads that ChatMessage.extraObject holds.
 */
package com.service.bean;

public interface ExrtaObject {
    void update(ExrtaObject old);
}
