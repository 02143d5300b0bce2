/*
 * Runs as a Spring Boot web service or, when the first argument is a plain word, as a one-shot
 * admin tool. In tool mode it builds a non-web context, runs one command against the agent or SaaS
 * app service, prints the result as JSON and exits. The web server is never started in that case.
 */
package com.brivitra.unifiedpay;

import com.brivitra.commons.exception.EnableMicroException;
import com.brivitra.microservice.config.ConfigureTypeEnum;
import com.brivitra.microservice.config.EnableDefaultConfigure;
import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.service.AgentService;
import com.brivitra.unifiedpay.service.SaasAppService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Extends SpringBootServletInitializer so the application can start either from main or inside a
 * servlet container.
 */
@EnableMicroException(apiService = true)
@EnableDefaultConfigure(type = ConfigureTypeEnum.NON_REDIS)
@SpringBootApplication
public class UnipayOpenApiApplication extends SpringBootServletInitializer {

    public static void main(String[] args) {
        // Spring options such as "--server.port=8080" start with "-", so they fall through to the
        // web start. An argument like "create-app shop" takes the command path.
        if (args.length > 0 && !args[0].startsWith("-")) {
            // 运维命令：create-agent 名称 | create-app 名称 | list-apps，打印结果后退出
            ConfigurableApplicationContext context = new SpringApplicationBuilder(UnipayOpenApiApplication.class)
                    .web(WebApplicationType.NONE).run(args);
            runCommand(context, args);
            // System.exit ends the JVM here, so the web start below is never reached after a
            // command. SpringApplication.exit closes the context first and supplies the exit code.
            System.exit(SpringApplication.exit(context));
        }
        SpringApplication.run(UnipayOpenApiApplication.class, args);
    }

    static void runCommand(ApplicationContext context, String[] args) {
        // With only the command given, for example "create-agent", name is null and is passed on
        // as null.
        String name = args.length > 1 ? args[1] : null;
        switch (args[0]) {
            case "create-agent":
                System.out.println(JSON.toJSONString(context.getBean(AgentService.class).createAgent(name)));
                break;
            case "create-app":
                System.out.println(JSON.toJSONString(context.getBean(SaasAppService.class).createApp(name)));
                break;
            case "list-apps":
                System.out.println(JSON.toJSONString(context.getBean(SaasAppService.class).findSaasList()));
                break;
            default:
                // An unknown command prints usage but still exits through the same path as a known
                // one.
                System.out.println("unknown command: " + args[0] + " (create-agent NAME | create-app NAME | list-apps)");
        }
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Registers this class as the configuration source when a servlet container, not main,
        // starts the application.
        return builder.sources(UnipayOpenApiApplication.class);
    }

}
