package com.galbevo.commonbusiness.services;

import h.b.a.a.d.e.c;

/**
 * Router service interface with no members of its own.
 */
public interface PartnerService extends c {

}
