/*
 * Extends ExternalUserSummary with name, email, gender and a zone-free Joda birth date, all with
 * Lombok getters and setters.
 */
package com.ro.lib.online.service.social;

import com.ro.lib.common.domain.person.Gender;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDate;

@Getter
@Setter
public class ExternalUserProfile extends ExternalUserSummary {

	private static final long serialVersionUID = 1L;

	private String firstName;

	private String lastName;

	private String emailAddress;

	private LocalDate birthDate;

	private Gender gender;
}
