/*
 * Lombok value holder carrying one ClientEntity, built through the all-arguments constructor.
 */
package com.ro.lib.online.event;

import com.ro.lib.common.entity.client.ClientEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SignupGuestEvent {

    private ClientEntity client;
}
