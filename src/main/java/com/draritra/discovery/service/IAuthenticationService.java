/*
 * Declares one operation that authenticates an AuthenticationModel and returns a model.
 */
package com.draritra.discovery.service;

import com.draritra.discovery.domain.AuthenticationModel;

public interface IAuthenticationService {
	AuthenticationModel authenticateAsync(AuthenticationModel au) throws Exception;
}
