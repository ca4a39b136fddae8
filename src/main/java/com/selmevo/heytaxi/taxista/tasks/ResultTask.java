/*
 * A RequestTask that runs the configured request through its superclass. When the request
 * finishes, the task wraps the result's toString() in a Result payload and hands it to the
 * callback on the UI thread.
 */
package com.selmevo.heytaxi.taxista.tasks;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.network.Result;
import com.selmevo.heytaxi.network.ResultListener;

public final class ResultTask extends RequestTask {

		final RequestParams requestParams;
		final ResultListener callback;

		public ResultTask(RequestParams requestParams, RequestConfig requestConfig, ResultListener callback) {
			super(requestConfig);
			this.requestParams = requestParams;
			this.callback = callback;
		}

		@Override
		protected final Object doInBackground(final Object... params) {
			return super.doInBackground(params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The result must be non-null, because toString is called on it directly.
			super.onPostExecute(result);
			Result res = new Result();				
			res.payload = result.toString();
			callback.onResult(res);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

	}
