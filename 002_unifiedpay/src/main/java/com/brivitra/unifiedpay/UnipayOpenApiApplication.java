package com.brivitra.unifiedpay;

import com.brivitra.commons.exception.EnableMicroException;
import com.brivitra.microservice.config.ConfigureTypeEnum;
import com.brivitra.microservice.config.EnableDefaultConfigure;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * Extends SpringBootServletInitializer so the application can start either from main or inside a
 * servlet container.
 */
@EnableMicroException(apiService = true)
@EnableDefaultConfigure(type = ConfigureTypeEnum.NON_REDIS)
@SpringBootApplication
public class UnipayOpenApiApplication extends SpringBootServletInitializer {

    public static void main(String[] args) {

        SpringApplication.run(UnipayOpenApiApplication.class, args);
    }
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Registers this class as the configuration source when a servlet container, not main,
        // starts the application.
        return builder.sources(UnipayOpenApiApplication.class);
    }

}
