/*
 * Runs a single GET request against the topics URL that its owning loader builds, and returns the
 * client's NameCount result so an executor can wait for it.
 */
package com.pelneto.search;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

class FetchTopicsTask implements Callable {

	final MagazineSuggestionLoader owner;
	
	FetchTopicsTask(MagazineSuggestionLoader agr) {
		owner = agr;
	}
	
	@Override
	public Object call()  {
		// Stays null when building the URL or running the request throws, because the catch below
		// swallows the exception, so callers must accept a null return.
		NameCount result = null;
		try {
			RequestConfig cfg = new RequestConfig();
			String uri = owner.buildTopicsUrl();
			cfg.setUrl(uri);
			cfg.setMethod("GET");
			HttpClient client = HttpClient.getInstance();
			result = client.execute(cfg);
		} catch (Exception e) {
		}
		return result;
	}

}
