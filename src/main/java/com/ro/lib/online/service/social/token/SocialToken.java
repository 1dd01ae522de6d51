/*
 * Lombok data pair of a token and its secret, set through the constructor.
 */
package com.ro.lib.online.service.social.token;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SocialToken {

	private String token;

	private String secret;
}
