/*
 * Defines the OAuth 1.0a API for Scribe, supplying the authorization, request-token and
 * access-token endpoints that ServiceBuilder uses in the signing request classes.
 */
package com.app.wooplr.network;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

public class WooplrApi extends DefaultApi10a {

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		return String.format("https://shop.example/rest/v1/authorize/2legged?token=%s", requestToken.getToken()); 
	}

	@Override
	public String getAccessTokenEndpoint() {
		return "https://www.shop.example/rest/v1/accessTokenShop";
	}

	@Override
	public String getRequestTokenEndpoint() {
		return "https://www.shop.example/rest/v1/requestTokenShop";
	}

}
