package com.velmerix.goodnight2014;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class CustomHttpClient {

	private static HttpClient customHttpClient;

	// One client shared by the whole app; it follows the JVM's proxy settings.
	// Plain http only: the framework's own org.apache.http.conn.ssl classes hide the library's.
	public static synchronized HttpClient getHttpClient() {
		if (customHttpClient == null) {
			customHttpClient = HttpClientBuilder.create()
					.useSystemProperties()
					.setConnectionManager(new PoolingHttpClientConnectionManager(
							RegistryBuilder.<ConnectionSocketFactory>create()
									.register("http", PlainConnectionSocketFactory.getSocketFactory())
									.build()))
					.build();
		}
		return customHttpClient;
	}
}
