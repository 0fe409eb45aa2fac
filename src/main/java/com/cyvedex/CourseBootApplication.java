/*
 * Boots the Spring application with asynchronous method execution enabled, registering as MyBatis
 * mappers only interfaces under the base package that carry the MyBatisJpaMapper annotation.
 */
package com.cyvedex;

import com.simple.mybatis.MyBatisJpaMapper;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
@MapperScan(basePackages = "com.cyvedex", annotationClass = MyBatisJpaMapper.class)
public class CourseBootApplication {
	public static void main(String[] args) {
		SpringApplication.run(CourseBootApplication.class, args);
    }
}
