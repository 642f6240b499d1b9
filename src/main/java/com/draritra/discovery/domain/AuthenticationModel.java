package com.draritra.discovery.domain;

/* Named by IAuthenticationService only; no job runs through it. */
public class AuthenticationModel {
}
