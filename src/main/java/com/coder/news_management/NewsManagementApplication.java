/*
 * Boots the Spring Boot application that serves the news endpoints and, through
 * @EnableDiscoveryClient, registers it with the configured service-discovery registry.
 */
package com.coder.news_management;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class NewsManagementApplication {

	public static void main(String[] args) {
		SpringApplication.run(NewsManagementApplication.class, args);
	}

}
