/*
 * Runs on an executor as a Callable: POSTs to the list URL that the given MyMagazineCache builds,
 * through the shared HttpClient, and returns the resulting NameCount, or null when building or
 * executing the request throws.
 */
package com.pelneto.comments;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

class FetchTask2 implements Callable {
   final MyMagazineCache magazineCache;

   FetchTask2(MyMagazineCache magazineCache) {
      this.magazineCache = magazineCache;
   }

   @Override
   public Object call() {
      NameCount response = null;

      try {
         RequestConfig request = new RequestConfig();
         request.setUrl(this.magazineCache.buildListUrl());
         request.setMethod("POST");
         response = HttpClient.getInstance().execute(request);
      } catch (Exception e) {
         // a failed request yields a null response
      }

      return response;
   }
}
