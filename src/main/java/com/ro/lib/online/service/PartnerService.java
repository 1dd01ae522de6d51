/*
 * Exposes partner lookup by id as a Spring bean registered under the name PartnerService;
 * getPartnerById returns null when no partner has that id.
 */
package com.ro.lib.online.service;

import com.ro.lib.online.entity.PartnerEntity;
import com.ro.lib.online.repo.PartnerRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("PartnerService")
public class PartnerService {

	@Autowired
	private PartnerRepository partnerRepo;

	public PartnerEntity getPartnerById(long partnerId) {
		return partnerRepo.findOne(partnerId);
	}

}
